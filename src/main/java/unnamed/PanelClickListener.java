/*
 * Handles taps on the VolumePanelMain screen, choosing the behaviour by the byte code fixed at
 * construction. Many codes open a colour swatch dialog for a gradient preference, passing the
 * current colour and a PanelActionTask or DelayedRunnable to run afterwards. Others clear stored
 * colours, gate shortcut features behind the pro unlock, request widget pins or reset the panel
 * surface image. Every branch works through the activity's methods and preferences, and the
 * default branch opens the shortcut sorting screen for the selected shortcuts.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import galrotix.volumepanel.R;
import galrotix.volumepanel.VolumePanelMain;
import galrotix.volumepanel.activities.SortWidgetShortcuts;
import galrotix.volumepanel.widgets.VolumePanelWidget;

public final class PanelClickListener implements View.OnClickListener {

    /**
     * Selects the branch in onClick; values with no case, negatives included, open the shortcut
     * sort screen.
     */
    public final byte actionId;
    public final VolumePanelMain panel;

    public PanelClickListener(VolumePanelMain panel, byte actionId) {
        this.actionId = actionId;
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        byte action = this.actionId;
        VolumePanelMain volumePanelMain = panel;
        switch (action) {
            case 0: {
                byte[] encoded = VolumePanelMain.encodedBytes;
                // Gradient keys are stored per theme: with a currentTheme of 3 this removes
                // gradMid3, and then the styles are reapplied and the preview rebuilt.
                volumePanelMain.prefs.edit().remove("gradMid" + volumePanelMain.currentTheme).apply();
                volumePanelMain.applyThemeStyles();
                volumePanelMain.refreshThemePreview(false);
                return;
            }
            case 1: {
                byte[] encoded = VolumePanelMain.encodedBytes;
                // Same as code 0, but for the end colour key.
                volumePanelMain.prefs.edit().remove("gradEnd" + volumePanelMain.currentTheme).apply();
                volumePanelMain.applyThemeStyles();
                volumePanelMain.refreshThemePreview(false);
                return;
            }
            case 2: {
                byte[] encoded = VolumePanelMain.encodedBytes;
                // Each swatch dialog gets the preference key it edits, the current colour from the
                // matching getter, a label and a callback. Here the callback is PanelActionTask
                // code 27, which reapplies the styles and rebuilds the preview.
                volumePanelMain.showSwatchDialog("sliderBackGradStart", volumePanelMain.getSliderBackGradStart(), volumePanelMain.getString(R.string.start), new PanelActionTask(volumePanelMain, (byte) 27));
                return;
            }
            case 3: {
                byte[] encoded = VolumePanelMain.encodedBytes;
                // Codes 3 to 7 follow the same pattern for the other slider colours, alternating
                // PanelActionTask and DelayedRunnable callbacks.
                volumePanelMain.showSwatchDialog("sliderBackGradMid", volumePanelMain.getSliderBackGradMid(), volumePanelMain.getString(R.string.center), new DelayedRunnable(volumePanelMain, (byte) 7));
                return;
            }
            case 4: {
                byte[] encoded = VolumePanelMain.encodedBytes;
                volumePanelMain.showSwatchDialog("sliderBackGradEnd", volumePanelMain.getSliderBackGradEnd(), volumePanelMain.getString(R.string.end), new PanelActionTask(volumePanelMain, (byte) 28));
                return;
            }
            case 5: {
                byte[] encoded = VolumePanelMain.encodedBytes;
                volumePanelMain.showSwatchDialog("sliderBorderGradStart", volumePanelMain.getSliderBorderGradStart(), volumePanelMain.getString(R.string.start), new DelayedRunnable(volumePanelMain, (byte) 0));
                return;
            }
            case 6: {
                byte[] encoded = VolumePanelMain.encodedBytes;
                volumePanelMain.showSwatchDialog("sliderBorderGradMid", volumePanelMain.getSliderBorderGradMid(), volumePanelMain.getString(R.string.center), new PanelActionTask(volumePanelMain, (byte) 26));
                return;
            }
            case 7: {
                byte[] encoded = VolumePanelMain.encodedBytes;
                volumePanelMain.showSwatchDialog("sliderBorderGradEnd", volumePanelMain.getSliderBorderGradEnd(), volumePanelMain.getString(R.string.end), new DelayedRunnable(volumePanelMain, (byte) 9));
                return;
            }
            case 8: {
                byte[] encoded = VolumePanelMain.encodedBytes;
                volumePanelMain.openPlayStoreListing();
                return;
            }
            case 9: {
                byte[] encoded = VolumePanelMain.encodedBytes;
                // When a pending action is set, it runs instead of the reset; it is run but not
                // cleared here.
                Runnable pendingAction = volumePanelMain.pendingAction;
                if (pendingAction != null) {
                    pendingAction.run();
                    return;
                } else {
                    volumePanelMain.resetAudioProfilesState();
                    return;
                }
            }
            case 10: {
                byte[] encoded = VolumePanelMain.encodedBytes;
                // Without the pro unlock, the premium dialog is shown for the custom_app_shortcuts
                // feature with a follow-up DelayedRunnable; the count dialog opens only when the
                // unlock is present.
                if (!ProfileUtils.isProUnlocked(volumePanelMain)) {
                    volumePanelMain.showPremiumDialog("custom_app_shortcuts", new DelayedRunnable(volumePanelMain, (byte) 4));
                    return;
                } else {
                    boolean bool = VolumePanelWidget.debugLogging;
                    // Code 10 edits the separate widget shortcut targets preferences file, opened
                    // with mode 0 (MODE_PRIVATE), and passes true; code 11 uses the main prefs and
                    // passes false.
                    volumePanelMain.showFavoriteCountDialog(volumePanelMain.getSharedPreferences("VolumePanelWidgetShortcutTargets", 0), true);
                    return;
                }
            }
            case 11: {
                byte[] encoded = VolumePanelMain.encodedBytes;
                if (!ProfileUtils.isProUnlocked(volumePanelMain)) {
                    volumePanelMain.showPremiumDialog("custom_app_shortcuts", new DelayedRunnable(volumePanelMain, (byte) 1));
                    return;
                } else {
                    volumePanelMain.showFavoriteCountDialog(volumePanelMain.prefs, false);
                    return;
                }
            }
            case 12: {
                byte[] encoded = VolumePanelMain.encodedBytes;
                // getIconGradientColors returns the start, centre and end colours at indexes 0, 1
                // and 2. Code 29 lands in PanelActionTask's default branch, which updates the icon
                // gradient controls and rebuilds the preview.
                volumePanelMain.showSwatchDialog("iconGradStart", VolumePanelUtils.getIconGradientColors(volumePanelMain.prefs, volumePanelMain.currentTheme, volumePanelMain.iconGradientBase)[0], volumePanelMain.getString(R.string.start), new PanelActionTask(volumePanelMain, (byte) 29));
                return;
            }
            case 13: {
                byte[] encoded = VolumePanelMain.encodedBytes;
                volumePanelMain.showSwatchDialog("iconGradMid", VolumePanelUtils.getIconGradientColors(volumePanelMain.prefs, volumePanelMain.currentTheme, volumePanelMain.iconGradientBase)[1], volumePanelMain.getString(R.string.center), new DelayedRunnable(volumePanelMain, (byte) 5));
                return;
            }
            case 14: {
                byte[] encoded = VolumePanelMain.encodedBytes;
                volumePanelMain.showSwatchDialog("iconGradEnd", VolumePanelUtils.getIconGradientColors(volumePanelMain.prefs, volumePanelMain.currentTheme, volumePanelMain.iconGradientBase)[2], volumePanelMain.getString(R.string.end), new DelayedRunnable(volumePanelMain, (byte) 6));
                return;
            }
            case 15: {
                byte[] encoded = VolumePanelMain.encodedBytes;
                // apply writes to disk in the background but updates the in-memory values at once,
                // so a read made in the change handler already returns the new seed.
                volumePanelMain.prefs.edit().putInt("iconRandomiseSeed", VolumePanelUtils.newRandomSeed()).apply();
                volumePanelMain.onPreferenceChanged("iconRandomiseSeed");
                return;
            }
            case 16:
                volumePanelMain.openEqualizer(view);
                return;
            case 17: {
                byte[] encoded = VolumePanelMain.encodedBytes;
                volumePanelMain.pickSurfaceImage();
                return;
            }
            case 18:
                volumePanelMain.openRecordings(view);
                return;
            case 19: {
                byte[] encoded = VolumePanelMain.encodedBytes;
                // Both image sources are removed and the feature is turned off in a single edit,
                // and the bitmap caches are cleared before the controls are rebound.
                volumePanelMain.prefs.edit()
                        .remove("panelSurfaceImageUri")
                        .remove("panelSurfaceImageAsset").putBoolean("panelSurfaceImageEnabled", false)
                        .apply();
                VolumePanelUtils.clearBitmapCaches();
                TextView background = (TextView) volumePanelMain.findViewById(R.id.background);
                volumePanelMain.bindSurfaceImageControls(background);
                volumePanelMain.updateSurfaceImageControls(background);
                // Unlike most branches, this one passes true to refreshThemePreview.
                volumePanelMain.refreshThemePreview(true);
                return;
            }
            case 20: {
                byte[] encoded = VolumePanelMain.encodedBytes;
                // Passes the flipped overrides flag as the first argument and true as the second;
                // code 21 instead passes false and the flipped glowFlag.
                volumePanelMain.updatePreviewState(!volumePanelMain.isOverridesEnabled, true);
                return;
            }
            case 21: {
                byte[] encoded = VolumePanelMain.encodedBytes;
                volumePanelMain.updatePreviewState(false, !volumePanelMain.glowFlag);
                return;
            }
            case 22: {
                byte[] encoded = VolumePanelMain.encodedBytes;
                volumePanelMain.showMapperWarning();
                return;
            }
            case 23: {
                byte[] encoded = VolumePanelMain.encodedBytes;
                volumePanelMain.showSwatchDialog("shortcutIconBackgroundColour", PathUtils.getBackgroundColour(volumePanelMain.prefs, volumePanelMain.currentTheme), volumePanelMain.getString(R.string.shortcut_icon_background_colour), new DelayedRunnable(volumePanelMain, (byte) 10));
                return;
            }
            case 24: {
                byte[] encoded = VolumePanelMain.encodedBytes;
                volumePanelMain.buildAudioProfilesSection();
                return;
            }
            case 25: {
                byte[] encoded = VolumePanelMain.encodedBytes;
                // Codes 25 to 27 request widget pins with the flag pairs false/false, true/false
                // and false/true.
                volumePanelMain.requestPinWidget(false, false);
                return;
            }
            case 26: {
                byte[] encoded = VolumePanelMain.encodedBytes;
                volumePanelMain.requestPinWidget(true, false);
                return;
            }
            case 27: {
                byte[] encoded = VolumePanelMain.encodedBytes;
                volumePanelMain.requestPinWidget(false, true);
                return;
            }
            case 28: {
                byte[] encoded = VolumePanelMain.encodedBytes;
                volumePanelMain.requestMediaWidgetPin();
                return;
            }
            default: {
                byte[] encoded = VolumePanelMain.encodedBytes;
                // Collects the selected shortcuts in the order of orderedItems, not the order they
                // were selected in: with orderedItems [a, b, c] and selection {c, a}, the list is
                // [a, c].
                ArrayList<String> arrayList = new ArrayList();
                for (Object entry : volumePanelMain.orderedItems) {
                    String item = (String) entry;
                    if (volumePanelMain.selectedShortcuts.contains(item)) {
                        arrayList.add(item);
                    }
                }
                // The sort screen needs at least two shortcuts; with fewer, a short toast
                // (duration 0) is shown and nothing opens.
                if (arrayList.size() < 2) {
                    Toast.makeText(volumePanelMain, R.string.widget_reorder_needs_two, 0).show();
                    return;
                }
                Intent intent = new Intent(volumePanelMain, SortWidgetShortcuts.class);
                intent.putExtra("galrotix.volumepanel.extra.WIDGET_ACTION_IDS", (String[]) arrayList.toArray(new String[0]));
                int widgetId = volumePanelMain.appWidgetId;
                // A widget id of 0 means no widget is known, since 0 is the invalid app widget id,
                // so a lookup is tried.
                if (widgetId == 0) {
                    widgetId = volumePanelMain.findWidgetId();
                }
                boolean vertical = true;
                // A found widget's layout decides the orientation; with no widget, the layout is
                // vertical unless the horizontal preference is true.
                if (widgetId != 0) {
                    vertical = VolumePanelWidget.isVerticalLayout(volumePanelMain, widgetId);
                } else if (volumePanelMain.prefs.getBoolean("horizontal", false)) {
                    vertical = false;
                }
                intent.putExtra("galrotix.volumepanel.extra.WIDGET_SHORTCUT_VERTICAL", vertical);
                // The result comes back to this activity with request code 1252, and the fade pair
                // replaces the default transition.
                volumePanelMain.startActivityForResult(intent, 1252);
                volumePanelMain.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        }
    }
}
