/*
 * Holds a target and a boolean flag. The map constructor sets the flag when the settings lack the
 * per-app profile marker and are either theme-only or contain only known keys, where the known
 * keys are both ActivityStateUtils key sets, a comma-split list of panel and widget keys, and
 * three export keys. isLtrText scans text for its first strongly directional character, returns
 * true when it is right-to-left and false when it is left-to-right, and falls back to the flag
 * when no such character exists or target is null.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public final class PanelMenuCallback {
    public Object target;
    public boolean initFailed;

    public PanelMenuCallback(Object target) {
        this.target = target;
    }

    public PanelMenuCallback(Object target, boolean initFailed) {
        this.target = target;
        this.initFailed = initFailed;
    }

    public PanelMenuCallback(HashMap settings) {
        this.target = settings;
        HashSet<String> allowedKeys = new HashSet<>(
                ActivityStateUtils.settingKeys(false));
        allowedKeys.addAll(ActivityStateUtils.settingKeys(true));
        SingleCharMatcher commaMatcher = new SingleCharMatcher(',');
        TextSplitter splitter = new TextSplitter(commaMatcher);
        Iterator iterator = splitter.iterate(new SplitterState(splitter), "autoDark,hideSets,"
                + "VolStartCollapsed,collapsedExtraPanels,collapsedShowShortcuts,"
                + "collapsedShowMedia,collapsedMicroSlider,microSliderWidth,"
                + "microSliderHeight,shortColumns,shortColumnsVertical,"
                + "shortColumnsHorizontal,showAlarmPanel,showRingPanel,"
                + "showSysPanel,showbrightPanel,alwaysCall,showNotif,"
                + "showMediaController,showMediaControllerAdv,showMediaSeekButtons,"
                + "showMediaVolumeControls,showMediaEqualizerControl,"
                + "showMediaBoostControl,widgetShowMediaVolumeControls,"
                + "widgetShowMediaEqualizerControl,widgetShowMediaBoostControl,"
                + "volumeShortcuts,showVolumeUpShortcut,showVolumeDownShortcut,"
                + "showProfileShortcut,showShot,screenshotDelay,showRing,"
                + "showPower,showLockA,showSplit,showMute,showVp,showLiveCap,"
                + "showOrient,showAssistant,showFlashlight,showBluetooth,"
                + "showAudioOutput,showEqualizerShortcut,showRecordingShortcut,"
                + "showMediaBoostShortcut,mediaBoostShortcutActive,"
                + "widgetShowPanelShortcuts,widgetUsePanelShortcuts,"
                + "widgetShortcutsConfigured,volumeShortcutsWidget,showVpWidget,"
                + "showVolumeDownWidget,showVolumeUpWidget,showMuteMediaWidget,"
                + "showRingWidget,showRingDownWidget,showRingUpWidget,"
                + "showAlarmDownWidget,showAlarmUpWidget,showMediaBoostShortcutWidget,"
                + "showEqualizerShortcutWidget,showAudioOutputWidget,"
                + "showOpenAppWidget,showProfileShortcutWidget,"
                + "showProfileLiveWidget,showProfileLockedWidget,"
                + "showProfileOffWidget,showProfileManageWidget,showLiveCapWidget,"
                + "showPowerWidget,showMuteWidget,showOrientWidget,showSplitWidget,"
                + "showLockAWidget,showBluetoothWidget,showFlashlightWidget,"
                + "showAssistantWidget,showShotWidget");
        ArrayList panelKeys = new ArrayList<>();
        // The split result is cast to TokenIterator, so iterate must return that type or this line
        // throws.
        TokenIterator tokens = (TokenIterator) iterator;
        while (tokens.hasNext()) {
            panelKeys.add(tokens.next());
        }
        allowedKeys.addAll(Collections.unmodifiableList(panelKeys));
        allowedKeys.add("darkExport");
        allowedKeys.add("lightExport");
        allowedKeys.add("backup_panel_surface_image_data");
        // A map holding only "autoDark" gives true; adding "backup_per_app_profiles_included"
        // makes it false whatever else is present; an unknown key makes it false unless
        // backup_theme_only is Boolean.TRUE.
        this.initFailed = !settings.containsKey("backup_per_app_profiles_included")
                && (Boolean.TRUE.equals(settings.get("backup_theme_only"))
                || allowedKeys.containsAll(settings.keySet()));
    }

    public final boolean isInitFailed() {
        return initFailed;
    }

    public final boolean isLtrText(CharSequence sequence, int length) {
        if (sequence == null)
            throw new IllegalArgumentException();
        // length must lie between 0 and the sequence length, otherwise the call is rejected.
        if (length < 0 || sequence.length() - length < 0)
            throw new IllegalArgumentException();
        if (target == null)
            return isInitFailed();

        // Scans until the first character with a strong direction.
        int result = 2;
        for (int index = 0; index < length && result == 2; index++) {
            byte directionality = Character.getDirectionality(sequence.charAt(index));
            if (directionality != 0) {
                // Directionality 0 is left-to-right and 1 and 2 are right-to-left; 14 and 15 are
                // left-to-right embedding and override, and 16 and 17 the right-to-left ones. A
                // result of 0 means right-to-left, 1 left-to-right and 2 still undecided.
                if (directionality == 1 || directionality == 2) {
                    result = 0;
                    continue;
                }
                switch (directionality) {
                    case 14:
                    case 15:
                        break;
                    case 16:
                    case 17:
                        result = 0;
                        continue;
                    default:
                        // Weak and neutral characters such as digits keep the scan going, so "123"
                        // ends undecided and falls back to the flag.
                        result = 2;
                        continue;
                }
            }
            result = 1;
        }
        // For "abc" the first character is left-to-right, result becomes 1 and false is returned;
        // Hebrew text leaves result 0 and returns true.
        if (result != 0) {
            if (result != 1) {
                return isInitFailed();
            }
            return false;
        }
        return true;
    }

    /**
     * Leaves target null and the flag false, so isLtrText returns false for any valid input.
     */
    public PanelMenuCallback() {
    }

}
