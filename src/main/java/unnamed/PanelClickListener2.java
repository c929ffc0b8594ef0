/*
 * Handles clicks on many controls of the main panel screen with one class, where the byte passed
 * at construction chooses the action. Most branches call into VolumePanelMain: some open colour
 * dialogs for gradient stops, icons or shortcut backgrounds, and others toggle layout flags, edit
 * preferences or open other screens. Two branches build more: one collects the selected widget
 * shortcuts in list order and starts a sorting activity, and one builds a checkbox dialog over a
 * bit mask stored in preferences. Any selector without its own case, including negative bytes,
 * runs the default branch, which toggles the floating trigger.
 */
package unnamed;

import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import galrotix.volumepanel.R;
import galrotix.volumepanel.VolumePanelMain;
import galrotix.volumepanel.activities.SortWidgetShortcuts;
import galrotix.volumepanel.widgets.VolumePanelWidget;

public final class PanelClickListener2 implements View.OnClickListener {
    public final VolumePanelMain panelBase;
    /**
     * Values 0 to 28 each have a case; every other byte value falls through to the default branch.
     */
    public final byte selector;

    public PanelClickListener2(VolumePanelMain mainPanel, byte fieldSelector) {
        this.selector = fieldSelector;
        this.panelBase = mainPanel;
    }

    @Override
    public final void onClick(View view) {
        switch (this.selector) {
            case 0:
                byte[] keyBytes = VolumePanelMain.KEY_BYTES;
                // Each colour dialog gets the preference key, the current colour, a title and a
                // follow-up callback built with its own selector byte. Cases 3 and 4 pass
                // PanelActionRunner while the neighbouring cases pass PanelActionTask, so read
                // each byte against the class it is given to.
                this.panelBase.showImageDialog("sliderBackGradStart", this.panelBase.getSliderBackGradStart(), this.panelBase.getString(R.string.start), new PanelActionTask(this.panelBase, (byte) 1));
                return;
            case 1:
                keyBytes = VolumePanelMain.KEY_BYTES;
                this.panelBase.showImageDialog("sliderBackGradMid", this.panelBase.getSliderBackGradMid(), this.panelBase.getString(R.string.center), new PanelActionTask(this.panelBase, (byte) 5));
                return;
            case 2:
                keyBytes = VolumePanelMain.KEY_BYTES;
                this.panelBase.showImageDialog("sliderBackGradEnd", this.panelBase.getSliderBackGradEnd(), this.panelBase.getString(R.string.end), new PanelActionTask(this.panelBase, (byte) 2));
                return;
            case 3:
                keyBytes = VolumePanelMain.KEY_BYTES;
                this.panelBase.showImageDialog("sliderBorderGradStart", this.panelBase.getSliderBorderGradStart(), this.panelBase.getString(R.string.start), new PanelActionRunner(this.panelBase, (byte) 29));
                return;
            case 4:
                keyBytes = VolumePanelMain.KEY_BYTES;
                this.panelBase.showImageDialog("sliderBorderGradMid", this.panelBase.getSliderBorderGradMid(), this.panelBase.getString(R.string.center), new PanelActionRunner(this.panelBase, (byte) 28));
                return;
            case 5:
                keyBytes = VolumePanelMain.KEY_BYTES;
                this.panelBase.showImageDialog("sliderBorderGradEnd", this.panelBase.getSliderBorderGradEnd(), this.panelBase.getString(R.string.end), new PanelActionTask(this.panelBase, (byte) 7));
                return;
            case 6:
                keyBytes = VolumePanelMain.KEY_BYTES;
                this.panelBase.buildPerAppProfilesSection();
                return;
            case 7:
                keyBytes = VolumePanelMain.KEY_BYTES;
                this.panelBase.openPlayStoreListing();
                return;
            case 8:
                keyBytes = VolumePanelMain.KEY_BYTES;
                // A pending action, when one is set, runs in place of navigating back.
                if (this.panelBase.pendingAction != null) {
                    this.panelBase.pendingAction.run();
                } else {
                    this.panelBase.navigateBack();
                }
                return;
            case 9:
                keyBytes = VolumePanelMain.KEY_BYTES;
                // Cases 9 and 10 both check that custom shortcuts are available and otherwise show
                // the pro-feature dialog under "custom_app_shortcuts". Case 9 passes the widget
                // shortcut preference file with true, and case 10 passes the panel's own
                // preferences with false.
                if (!ProfileUtils.isCustomShortcutsAvailable(this.panelBase)) {
                    this.panelBase.showProFeatureDialog("custom_app_shortcuts", new PanelActionRunner(this.panelBase, (byte) 27));
                } else {
                    boolean refreshRequested = VolumePanelWidget.refreshRequested;
                    this.panelBase.showFavoriteCountDialog(this.panelBase.getSharedPreferences("VolumePanelWidgetShortcutTargets", 0), true);
                }
                return;
            case 10:
                keyBytes = VolumePanelMain.KEY_BYTES;
                if (!ProfileUtils.isCustomShortcutsAvailable(this.panelBase)) {
                    this.panelBase.showProFeatureDialog("custom_app_shortcuts", new PanelActionTask(this.panelBase, (byte) 4));
                } else {
                    this.panelBase.showFavoriteCountDialog(this.panelBase.prefs, false);
                }
                return;
            case 11:
                keyBytes = VolumePanelMain.KEY_BYTES;
                this.panelBase.applyPanelSurfaceImage();
                return;
            case 12:
                keyBytes = VolumePanelMain.KEY_BYTES;
                // Both image source keys are removed and the enabled flag is cleared in one apply.
                // The bitmap caches are then cleared, and the background view is rebound and its
                // controls updated before the surface is refreshed.
                this.panelBase.prefs.edit().remove("panelSurfaceImageUri").remove("panelSurfaceImageAsset").putBoolean("panelSurfaceImageEnabled", false).apply();
                VolumePanelUtils.clearBitmapCaches();
                TextView background = this.panelBase.findViewById(R.id.background);
                this.panelBase.bindImageSurfaceSettings(background);
                this.panelBase.updateSurfaceImageControls(background);
                this.panelBase.refreshSurface(true);
                return;
            case 13:
                keyBytes = VolumePanelMain.KEY_BYTES;
                // The gradient colours are read again from the current preferences and profile
                // suffix on every click. Index 0, 1 and 2 feed the start, centre and end cases 13,
                // 14 and 15.
                this.panelBase.showImageDialog("iconGradStart", VolumePanelUtils.getIconGradientColors(this.panelBase.prefs, this.panelBase.profileSuffix, this.panelBase.defaultIconMode)[0], this.panelBase.getString(R.string.start), new PanelActionTask(this.panelBase, (byte) 6));
                return;
            case 14:
                keyBytes = VolumePanelMain.KEY_BYTES;
                this.panelBase.showImageDialog("iconGradMid", VolumePanelUtils.getIconGradientColors(this.panelBase.prefs, this.panelBase.profileSuffix, this.panelBase.defaultIconMode)[1], this.panelBase.getString(R.string.center), new PanelActionTask(this.panelBase, (byte) 10));
                return;
            case 15:
                keyBytes = VolumePanelMain.KEY_BYTES;
                this.panelBase.showImageDialog("iconGradEnd", VolumePanelUtils.getIconGradientColors(this.panelBase.prefs, this.panelBase.profileSuffix, this.panelBase.defaultIconMode)[2], this.panelBase.getString(R.string.end), new PanelActionTask(this.panelBase, (byte) 8));
                return;
            case 16:
                keyBytes = VolumePanelMain.KEY_BYTES;
                // A fresh seed is stored, then onPrefChanged is called with the same key so the
                // panel reacts to the change.
                this.panelBase.prefs.edit().putInt("iconRandomiseSeed", VolumePanelUtils.newRandomSeed()).apply();
                this.panelBase.onPrefChanged("iconRandomiseSeed");
                return;
            case 17:
                this.panelBase.openEqualizer(view);
                return;
            case 18:
                keyBytes = VolumePanelMain.KEY_BYTES;
                this.panelBase.showMapperWarning();
                return;
            case 19:
                this.panelBase.openRecordings(view);
                return;
            case 20:
                keyBytes = VolumePanelMain.KEY_BYTES;
                // Case 20 flips borderEnabled and passes true; case 21 passes false and flips
                // dockOverlayVisible.
                this.panelBase.updateThemePreview(!this.panelBase.borderEnabled, true);
                return;
            case 21:
                keyBytes = VolumePanelMain.KEY_BYTES;
                this.panelBase.updateThemePreview(false, !this.panelBase.dockOverlayVisible);
                return;
            case 22:
                keyBytes = VolumePanelMain.KEY_BYTES;
                this.panelBase.showImageDialog("shortcutIconBackgroundColour", PathUtils.getShortcutIconBackground(this.panelBase.prefs, this.panelBase.profileSuffix), this.panelBase.getString(R.string.shortcut_icon_background_colour), new PanelActionTask(this.panelBase, (byte) 11));
                return;
            case 23:
                keyBytes = VolumePanelMain.KEY_BYTES;
                // Cases 23, 24 and 25 pass (false,false), (true,false) and (false,true) to
                // updateSectionLayout.
                this.panelBase.updateSectionLayout(false, false);
                return;
            case 24:
                keyBytes = VolumePanelMain.KEY_BYTES;
                this.panelBase.updateSectionLayout(true, false);
                return;
            case 25:
                keyBytes = VolumePanelMain.KEY_BYTES;
                this.panelBase.updateSectionLayout(false, true);
                return;
            case 26:
                keyBytes = VolumePanelMain.KEY_BYTES;
                this.panelBase.saveAndRefresh();
                return;
            case 27:
                keyBytes = VolumePanelMain.KEY_BYTES;
                // Selected ids are kept in appList order, not in selection order: appList [a,b,c]
                // with selected {c,a} yields [a,c].
                ArrayList<String> actionIds = new ArrayList<>();
                ArrayList<String> allIds = this.panelBase.appList;
                int count = allIds.size();
                for (int pos = 0; pos < count; pos++) {
                    String action = allIds.get(pos);
                    if (this.panelBase.selectedShortcuts.contains(action)) {
                        actionIds.add(action);
                    }
                }

                // Fewer than two selected shortcuts leave nothing to reorder, so only a toast is
                // shown.
                if (actionIds.size() < 2) {
                    Toast.makeText(this.panelBase, R.string.widget_reorder_needs_two, Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent sortIntent = new Intent(this.panelBase, SortWidgetShortcuts.class);
                sortIntent.putExtra("galrotix.volumepanel.extra.WIDGET_ACTION_IDS", actionIds.toArray(new String[0]));
                // The widget id held by the panel is used first, and a lookup only when that id is
                // invalid. With no valid widget, orientation is the inverse of the "horizontal"
                // preference, which defaults to false, so the default is vertical.
                int widgetId = this.panelBase.appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID ? this.panelBase.appWidgetId : this.panelBase.findWidgetId();
                boolean vertical;
                if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                    vertical = VolumePanelWidget.isVertical(this.panelBase, widgetId);
                } else {
                    vertical = !this.panelBase.prefs.getBoolean("horizontal", false);
                }
                sortIntent.putExtra("galrotix.volumepanel.extra.WIDGET_SHORTCUT_VERTICAL", vertical);
                // The sort screen's result returns under request code 1252.
                this.panelBase.startActivityForResult(sortIntent, 1252);
                this.panelBase.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                return;
            case 28:
                keyBytes = VolumePanelMain.KEY_BYTES;
                LinearLayout layout = new LinearLayout(this.panelBase);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setPadding(0, 0, 0, this.panelBase.dpToPx(4));
                layout.setClipToPadding(true);
                layout.setClipChildren(true);
                layout.setBackgroundColor(Color.TRANSPARENT);
                TextView summary = new TextView(this.panelBase);
                summary.setText(R.string.collapsed_extra_panels_summary);
                summary.setTextColor(this.panelBase.subtitleColour);
                summary.setTextSize(14);
                summary.setPadding(this.panelBase.dpToPx(4), 0, this.panelBase.dpToPx(4), this.panelBase.dpToPx(8));
                layout.addView(summary);
                String[] options = this.panelBase.getResources().getStringArray(R.array.collapsed_extra_panel_labels);
                CheckBox[] checkBoxes = new CheckBox[options.length];
                boolean[] mandatory = new boolean[options.length];
                // Bit i of "collapsedExtraPanels" belongs to option i through mask 1<<i: a stored
                // value of 5 (binary 101) checks options 0 and 2.
                int selected = this.panelBase.prefs.getInt("collapsedExtraPanels", 0);
                boolean ringAvailable = this.panelBase.prefs.getBoolean("showRingPanel", true);

                for (int index = 0; index < options.length; index++) {
                    final int mask = 1 << index;
                    // The first panel, and the second while the ring panel is shown, are always checked and locked
                    boolean locked = (mask == 1 || (mask == 2 && ringAvailable));
                    CheckBox checkBox = new CheckBox(this.panelBase);
                    checkBox.setText(options[index]);
                    checkBox.setTextColor(this.panelBase.textColour);
                    checkBox.setButtonTintList(ColorStateList.valueOf(this.panelBase.iconTint));
                    checkBox.setMinHeight(this.panelBase.dpToPx(48));
                    // Locked boxes are checked whatever the stored bit says, disabled and dimmed
                    // to 0.65 alpha. The mandatory array hands this lock state to the save
                    // listener together with the boxes.
                    checkBox.setChecked(locked || (selected & mask) != 0);
                    checkBox.setEnabled(!locked);
                    checkBox.setAlpha(locked ? 0.65f : 1f);
                    layout.addView(checkBox, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    checkBoxes[index] = checkBox;
                    mandatory[index] = locked;
                }

                // The Save button gets a listener holding the boxes, lock flags and dialog, and
                // the Cancel button gets a listener holding the dialog; both are wired before the
                // dialog is shown.
                final Dialog picker = ProfileUtils.createScrollDialog(this.panelBase, AudioUtils.getDrawable(this.panelBase, R.drawable.ic_open_in_new_black_24dp), this.panelBase.getString(R.string.collapsed_extra_panels), layout, this.panelBase.getString(R.string.save), this.panelBase.getString(R.string.cancel));
                ((TextView) picker.findViewById(R.id.yesButton)).setOnClickListener(new DialogActionListener(this.panelBase, checkBoxes, mandatory, picker, (byte) 2));
                ((TextView) picker.findViewById(R.id.noButton)).setOnClickListener(new DismissDialogListener(picker, (byte) 19));
                picker.show();
                return;
            default:
                keyBytes = VolumePanelMain.KEY_BYTES;
                // Flips the floating trigger setting and hides the trigger settings section.
                this.panelBase.setFloatingTrigger(!this.panelBase.floatingTriggerEnabled);
                this.panelBase.findViewById(R.id.trigSets).setVisibility(View.GONE);
        }

    }
}
