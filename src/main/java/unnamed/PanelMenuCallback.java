package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * A loaded backup (target) and whether it holds only theme settings (initFailed), which a full
 * import does not take.
 */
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
        // Panel and widget keys that are allowed alongside the regular setting keys.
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
        TokenIterator tokens = (TokenIterator) iterator;
        while (tokens.hasNext()) {
            panelKeys.add(tokens.next());
        }
        allowedKeys.addAll(Collections.unmodifiableList(panelKeys));
        allowedKeys.add("darkExport");
        allowedKeys.add("lightExport");
        allowedKeys.add("backup_panel_surface_image_data");
        // True only when the backup has no per-app profiles and either declares backup_theme_only
        // or uses only allowed keys. An empty map passes the key check.
        this.initFailed = !settings.containsKey("backup_per_app_profiles_included")
                && (Boolean.TRUE.equals(settings.get("backup_theme_only"))
                || allowedKeys.containsAll(settings.keySet()));
    }

    public final boolean isInitFailed() {
        return initFailed;
    }

    public PanelMenuCallback() {
    }

}
