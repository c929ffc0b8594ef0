/*
 * Listens for changes in several settings radio groups, with mode choosing which group this
 * instance serves. Each case maps the checked id to a stored value, falling back to a default for
 * unknown ids, and writes it with apply(), so the write is asynchronous. It then tells the panel
 * or the home-screen widgets to refresh.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.RadioGroup;

import galrotix.volumepanel.R;
import galrotix.volumepanel.VolumePanelMain;
import galrotix.volumepanel.widgets.VolumePanelWidget;

public final class SettingsCheckedListener implements RadioGroup.OnCheckedChangeListener {
    public final VolumePanelMain panel;
    public final byte mode;

    public SettingsCheckedListener(VolumePanelMain volumePanelMain, byte b) {
        this.mode = b;
        this.panel = volumePanelMain;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int i) {
        String str;
        switch (this.mode) {
            case 0:
                byte[] bArr = VolumePanelMain.DATA_BYTES;
                SharedPreferences.Editor edit = this.panel.prefs.edit();
                // Checking auto mode stores autoDark true and leaves darkVol untouched, so the
                // last manual choice survives a switch to auto.
                boolean z3 = i == R.id.autoDark;
                edit.putBoolean("autoDark", z3);
                if (!z3) {
                    edit.putBoolean("darkVol", i == R.id.themeRuntimeDark);
                }
                edit.apply();
                // The trigger refresh is scheduled only when flagL is set; otherwise the
                // preference is just saved.
                if (this.panel.flagL) {
                    VolumePanelMain volumePanelMain = this.panel;
                    volumePanelMain.scheduleTriggerRefresh();
                    return;
                }
                return;
            case 1:
                byte[] bArr2 = VolumePanelMain.DATA_BYTES;
                if (i == R.id.shortcutIconBorderCircle) {
                    str = "circle";
                } else {
                    str = i == R.id.shortcutIconBorderSquare ? "square" : "none";
                }
                this.panel.prefs.edit().putString("shortcutIconBorderStyle", str).apply();
                VolumePanelWidget.updateWidgets(this.panel);
                return;
            case 2:
                byte[] bArr3 = VolumePanelMain.DATA_BYTES;
                // The frame style is read from the stored preferences before this edit is applied,
                // so the current frame style is written back next to the new icon style, keeping
                // the pair together.
                this.panel.prefs.edit().putString("panelIconStyle", i == R.id.iconStyleCupertino ? "cupertino" : i == R.id.iconStyleOneUi ? "one_ui" : i == R.id.iconStylePixel ? "pixel" : "classic").putString("panelIconFrameStyle", PanelUtils.getIconFrameStyle(this.panel.prefs)).apply();
                this.panel.onPrefChanged("panelIconStyle");
                return;
            case 3:
                byte[] bArr4 = VolumePanelMain.DATA_BYTES;
                VolumePanelMain volumePanelMain2 = this.panel;
                int i2 = 0;
                // The ids map to modes 0 for solid, 1 for gradient and 2 for randomised.
                if (i == R.id.iconColourRandomised) {
                    i2 = 2;
                } else if (i == R.id.iconColourGradient) {
                    i2 = 1;
                }
                // Solid needs no unlock; gradient or randomised are applied only when pro is
                // unlocked.
                if (i2 == 0 || ProfileUtils.isProUnlocked(volumePanelMain2)) {
                    this.panel.setIconColourMode(i2);
                    return;
                }
                int iconColourMode = VolumePanelUtils.getIconColourMode(this.panel.prefs);
                // The listener is detached before check() so that reselecting the stored mode does
                // not re-enter this handler. For example, picking gradient while locked with
                // stored mode 0 re-checks the solid option.
                radioGroup.setOnCheckedChangeListener(null);
                radioGroup.check(iconColourMode == 2 ? R.id.iconColourRandomised : iconColourMode == 1 ? R.id.iconColourGradient : R.id.iconColourSolid);
                this.panel.setupIconColourOptions();
                // The requested mode travels with the dialog's task, so the choice can still take
                // effect later through that task.
                this.panel.showProFeatureDialog("theme_gradients", new VolumePanelMainTask(this.panel, i2, (byte) 1));
                return;
            case 4:
                byte[] bArr5 = VolumePanelMain.DATA_BYTES;
                VolumePanelMain volumePanelMain3 = this.panel;
                if (i == R.id.widgetShortcutBorderCircle) {
                    str = "circle";
                } else {
                    str = i == R.id.widgetShortcutBorderSquare ? "square" : "none";
                }
                boolean widgetState = VolumePanelWidget.initialized;
                String normaliseBorderStyle = VolumePanelUtils.normaliseBorderStyle(str);
                // Writes through a freshly fetched VolPanelSettings preferences object rather than
                // the panel's prefs field, and recomputes shortcutIconBorderStyle from the values
                // already stored there.
                SharedPreferences sharedPreferences = volumePanelMain3.getSharedPreferences("VolPanelSettings", 0);
                sharedPreferences.edit().putString("widgetShortcutBorderStyle", normaliseBorderStyle).putString("shortcutIconBorderStyle", VolumePanelUtils.getShortcutBorderStyle(sharedPreferences)).apply();
                Context applicationContext = volumePanelMain3.getApplicationContext();
                // Prefers the application context for the widget update and falls back to the
                // panel itself when it is null.
                VolumePanelWidget.updateWidgets(applicationContext != null ? applicationContext : volumePanelMain3);
                return;
            case 5:
                byte[] bArr7 = VolumePanelMain.DATA_BYTES;
                // Stores 1 for blocks, 2 for both and 0 for any other id.
                this.panel.prefs.edit().putInt("segmentedProgressBorderTarget", i == R.id.solidSegmentBorderBlocks ? 1 : i == R.id.solidSegmentBorderBoth ? 2 : 0).apply();
                this.panel.refreshSegmentedPreview(false);
                return;
            case 6:
                byte[] bArr8 = VolumePanelMain.DATA_BYTES;
                if (i == R.id.shortcutsSideOption) {
                    str = "side";
                } else {
                    str = i == R.id.shortcutsBelowOption ? "below" : "above";
                }
                // The boolean shortcutsBelow is kept in step with the string, true only when the
                // placement is below; unknown ids give above.
                this.panel.prefs.edit().putString("shortcutPlacement", str).putBoolean("shortcutsBelow", "below".equals(str)).apply();
                this.panel.onPrefChanged("shortcutPlacement");
                return;
            case 7:
                byte[] bArr9 = VolumePanelMain.DATA_BYTES;
                // Mirrors the icon-style case: the current icon style is written back from the
                // stored preferences alongside the new frame style.
                this.panel.prefs.edit().putString("panelIconStyle", PanelUtils.getIconStyle(this.panel.prefs)).putString("panelIconFrameStyle", i == R.id.iconFrameGeometric ? "geometric" : i == R.id.iconFrameCircle ? "circle" : "none").apply();
                this.panel.onPrefChanged("panelIconFrameStyle");
                return;
            default:
                // Serves mode 8 and any other value not matched above; the background style is
                // rebound locally before the general change notice and the widget update.
                byte[] bArr10 = VolumePanelMain.DATA_BYTES;
                this.panel.prefs.edit().putString("shortcutIconBackgroundStyle", i == R.id.shortcutIconBackgroundCircle ? "circle" : i == R.id.shortcutIconBackgroundRounded ? "rounded" : "none").apply();
                this.panel.bindShortcutIconBackground();
                this.panel.onPrefChanged("shortcutIconBackgroundStyle");
                VolumePanelWidget.updateWidgets(this.panel);
                return;
        }
    }
}
