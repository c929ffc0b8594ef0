/*
 * Routes shared-preference changes to one of four components, chosen by the kind byte given at
 * construction: 2 for QSAccService, 0 for EqualizerService, 1 for NotificationListener and any
 * other value for VolumePanelMain. Each branch casts the stored context to that type and reacts
 * only to the keys it recognises. It either calls the component directly or queues a task on the
 * component's handler or UI thread. The VolumePanelMain branch passes keys through explicit
 * allow-lists before it rebuilds theme sections, so an unlisted key changes nothing there.
 */
package unnamed;

import android.content.SharedPreferences;
import android.view.View;

import galrotix.volumepanel.R;
import galrotix.volumepanel.VolumePanelMain;
import galrotix.volumepanel.services.EqualizerService;
import galrotix.volumepanel.services.NotificationListener;
import galrotix.volumepanel.services.QSAccService;
import galrotix.volumepanel.widgets.VolumePanelWidget;

public final class PrefsChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Must match the runtime type of context, otherwise the cast in the chosen branch throws
     * ClassCastException on the first change.
     */
    public final byte kind;

    /**
     * Typed as ContextWrapper so that one field can carry any of the four components; each branch
     * downcasts it.
     */
    public final android.content.ContextWrapper context;

    public PrefsChangeListener(final android.content.ContextWrapper context, final byte kind) {
        this.kind = kind;
        this.context = context;
    }

    @Override
    public final void onSharedPreferenceChanged(final SharedPreferences prefs, final String key) {
        switch (kind) {
            case 2: {
                final QSAccService self = (QSAccService) context;

                // Nothing is refreshed while startup is blocked. The checks below form an else-if
                // chain, so only the first matching group runs for a given key.
                if (ActivityStateUtils.isStartupBlocked(self)) return;
                if (key != null && (key.equals("volBlacklist") ||
                        key.equals("invertButtons") ||
                        key.equals("blockVolDownLP") ||
                        key.equals("blockLock") ||
                        key.equals("horizontal") ||
                        key.equals("ignoreVolD") ||
                        key.equals("blockVolUpLP") ||
                        key.equals("panelLaunchDelay") ||
                        key.equals("showLock") ||
                        key.equals("firstClick") ||
                        key.equals("buttonOverrideEnabled"))) {
                    // Any of these keys triggers a full re-initialization of the service.
                    self.initialize();
                } else if ("showOnExternalVolumeChanges".equals(key)) {
                    self.startExternalVolumeDetection();
                } else if (AudioUtils.isVolumeKey(key)) {
                    // The volume baseline is recaptured only while the external-volume receiver is
                    // registered; otherwise the key is ignored.
                    if (self.externalReceiverRegistered) {
                        self.captureVolumeBaseline();
                    }
                } else if (key != null && (key.startsWith("streamLockEnabled_")
                        || key.startsWith("streamLockLevel_"))) {
                    self.registerSettingsObserver();
                    self.schedulePanelRefresh();
                } else if (SettingsUtil.isBoostKey(key)) {
                    if (!ActivityStateUtils.isStartupBlocked(self)) {
                        // Boost and equalizer changes both resync EqualizerService from prefs. Any
                        // Throwable, Errors included, is caught and logged, so a failing sync does
                        // not propagate out of the preference callback.
                        try {
                            EqualizerService.syncFromPrefs(self, self.prefs);
                        } catch (Throwable startupFailure) {
                            android.util.Log.w("QSAccService", "Skipping media boost sync after startup failure");
                        }
                    }
                } else if (EqualizerPrefKeys.isEqualizerKey(key)) {
                    if (!ActivityStateUtils.isStartupBlocked(self)) {
                        try {
                            EqualizerService.syncFromPrefs(self, self.prefs);
                        } catch (Throwable startupFailure) {
                            android.util.Log.w("QSAccService", "Skipping equalizer sync after startup failure");
                        }
                    }
                }
                return;
            }
            case 0: {
                final EqualizerService self = (EqualizerService) context;

                // Re-queue the equalizer sync when one of its preferences changes.
                final EqualizerSyncTask syncTask = self.syncTask;
                final android.os.Handler handler = self.handler;
                // Drop any pending sync and queue a fresh one.
                if (EqualizerPrefKeys.isEqualizerKey(key) && !self.started) {
                    handler.removeCallbacks(syncTask);
                    handler.post(syncTask);
                }
                return;
            }
            case 1: {
                final NotificationListener self = (NotificationListener) context;

                // Media, equalizer, boost and last-played metadata keys refresh the notifications
                // synchronously, unless startup is blocked.
                if (MediaPrefKeys.isMediaKey(key)
                        || EqualizerPrefKeys.isEqualizerKey(key)
                        || SettingsUtil.isBoostKey(key)
                        || "lastMediaPackage".equals(key)
                        || "lastMediaTitle".equals(key)
                        || "lastMediaArtist".equals(key)
                        || "lastMediaAlbum".equals(key)
                        || "lastMediaArtworkCachedKey".equals(key))
                    if (!ActivityStateUtils.isStartupBlocked(self)) self.refreshNotifications();
                // This check is independent of the one above, so one key can trigger both. A null
                // key, or any of these keys or prefixes, reposts syncTask; the removal first keeps
                // only one post pending.
                if (key == null || "bangOn".equals(key) || "removeAds".equals(key) || key.startsWith("legacyPaidApp") || key.startsWith("proUnlock") || key.startsWith("rewarded")) {
                    final android.os.Handler handler = self.handler;
                    final NotificationSyncTask syncTask = self.syncTask;
                    handler.removeCallbacks(syncTask);
                    handler.post(syncTask);
                }
                return;
            }
            default: {
                final VolumePanelMain self = (VolumePanelMain) context;

                // A blocked startup suppresses every reaction below, including the allow-list
                // work.
                if (ActivityStateUtils.isStartupBlocked(self)) return;
                if (MediaPrefKeys.isMediaKey(key)
                        || EqualizerPrefKeys.isEqualizerKey(key)
                        || SettingsUtil.isBoostKey(key)
                        || "showMediaController".equals(key)) {
                    // These keys post action 18 to the UI thread, and processing then continues.
                    // showMediaController therefore also reaches the allow-list further down.
                    self.runOnUiThread(new PanelActionTask(self, (byte) 18));
                }
                // The dim keys update the theme preview only when the design options are shown,
                // and stop here in either case.
                if ("dimBehind".equals(key) || "dimLevel".equals(key)) {
                    if (self.isDesignOptsVisible()) {
                        self.updateThemePreviewDim();
                    }
                    return;
                }

                // The floating trigger is enabled only when the preference and both grants are set.
                if ("floatingTrigger".equals(key)) {
                    // Example: the preference is true but dndAccessGranted is false, so wanted is
                    // false. If floatingTriggerEnabled is already false, nothing is posted. Task
                    // 19 runs only when the effective state actually flips.
                    final boolean newValue = prefs.getBoolean("floatingTrigger", false);
                    final boolean wanted = newValue && self.accessPermissionGranted && self.dndAccessGranted;
                    if (self.floatingTriggerEnabled != wanted) {
                        self.floatingTriggerEnabled = wanted;
                        self.runOnUiThread(new PanelActionTask(self, (byte) 19));
                    }
                    return;
                }

                // Per-app profile keys post task 20 and skip all theme handling.
                if ("perAppProfilesMode".equals(key)
                        || "perAppProfilesEnabled".equals(key)
                        || "perAppProfilesActiveBucket".equals(key)) {
                    self.runOnUiThread(new PanelActionTask(self, (byte) 20));
                    return;
                }

                // Beyond this point key is dereferenced, so a null key stops here, as does a
                // missing handler.
                if (self.handler == null || key == null) return;

                final String theme = self.currentTheme;
                // Keys ending in the current theme name are treated as per-theme values. Example:
                // with currentTheme "Blue", "gradStartBlue" strips to "gradStart", which is
                // listed, so processing continues; "fooBlue" strips to "foo" and returns. A null
                // or empty theme skips this path, since every key ends with the empty string.
                if (theme != null && !theme.isEmpty() && key.endsWith(self.currentTheme)) {
                    switch (key.substring(0, key.length() - self.currentTheme.length())) {
                        case "vol_text_colour":
                        case "vol_icon_tint_off":
                        case "vol_fill_boarder_tint":
                        case "gradStart":
                        case "vol_background":
                        case "sliderBorderGradStart":
                        case "backGradEnd":
                        case "backGradMid":
                        case "slideTint":
                        case "trigColor":
                        case "vol_icon_tint2":
                        case "backGradStart":
                        case "panelSurfaceGradStart":
                        case "vol_boarder_tint":
                        case "gradEnd":
                        case "gradMid":
                        case "thumbTint":
                        case "sliderBorderGradEnd":
                        case "sliderBorderGradMid":
                        case "panelSurfaceGradEnd":
                        case "panelSurfaceGradMid":
                        case "vol_icon_tint":
                        case "slideTintOff":
                        case "shortcutIconBackgroundColour":
                            break;
                        default:
                            return;
                    }
                } else {
                    // A plain key must appear in this allow-list; any other key returns without
                    // touching the UI.
                    switch (key) {
                        case "segmentedProgress":
                        case "dimBehind":
                        case "showMediaRewindShortcut":
                        case "standardTrackRadius":
                        case "sliderWidthH":
                        case "gradientSliderBorderAngle":
                        case "gradientAngle":
                        case "softGlowSliderTrack":
                        case "randomiseSliderBackgroundSeed":
                        case "showLevel":
                        case "showLockA":
                        case "showNotif":
                        case "showPower":
                        case "showSplit":
                        case "panelSurfaceImageUri":
                        case "segmentedProgressBlockCount":
                        case "vol_text_colour":
                        case "showMediaController":
                        case "shortColumns":
                        case "showAudioOutput":
                        case "showMediaVolumeControls":
                        case "hideSets":
                        case "vol_icon_tint_off":
                        case "horizontalSplitIcons":
                        case "mediaBoostEnabled":
                        case "showMediaSeekButtons":
                        case "vol_fill_boarder_tint":
                        case "showMediaControllerAdv":
                        case "softGlowSliders":
                        case "gradStart":
                        case "showRecordingShortcut":
                        case "panelTextDensity":
                        case "panelSurfaceImageAsset":
                        case "randomiseSliderBackground":
                        case "vol_background":
                        case "fillRadii":
                        case "fillStyle":
                        case "fillWidth":
                        case "mergeIcons":
                        case "mergePanel":
                        case "sliderBorderGradStart":
                        case "equalizerEnabled":
                        case "backGradEnd":
                        case "backGradMid":
                        case "showProfileShortcut":
                        case "sliderSurfaceMargin":
                        case "showbrightPanel":
                        case "showVp":
                        case "softGlowSurfaces":
                        case "gradientDurationB":
                        case "randomisePanelBorderSeed":
                        case "cornerScale":
                        case "slideTint":
                        case "accessoryCornerScale":
                        case "trigColor":
                        case "waveProgress":
                        case "segmentedProgressMatchVolumeSteps":
                        case "sliderCardBackgrounds":
                        case "showVolumeDownShortcut":
                        case "fillboarder":
                        case "favoriteAppShortcutCount":
                        case "splitIcons":
                        case "showRingPanel":
                        case "showMute":
                        case "showRing":
                        case "showShot":
                        case "gradientPanelSurface":
                        case "gradientOrientation":
                        case "panelTextSize":
                        case "shortcutIconBackgroundColourLight":
                        case "mergeShortcuts":
                        case "sliderWidth":
                        case "vol_icon_tint2":
                        case "gradientPanelSurfaceAngle":
                        case "segmentedProgressBorderTarget":
                        case "shortcutIconSpacing":
                        case "roundTop":
                        case "shortcutLabels":
                        case "backGradStart":
                        case "dimLevel":
                        case "mediaBoostShortcutActive":
                        case "shortcutIconBackgroundStyle":
                        case "showMediaForwardShortcut":
                        case "shortcutIconBackgroundColourDark":
                        case "randomiseGradientPaletteSeed":
                        case "vol_boarder_tint":
                        case "gradEnd":
                        case "gradMid":
                        case "gradientProgressBack":
                        case "shortColumnsVertical":
                        case "panelSurfaceImageTintStrength":
                        case "shortcutPlacement":
                        case "showFlashlight":
                        case "gradientBack":
                        case "gradientDuration":
                        case "shortcutIconBorderStyle":
                        case "showLiveCap":
                        case "showAlarmPanel":
                        case "softGlowBorders":
                        case "showOrient":
                        case "fillBorderEnabled":
                        case "showAssistant":
                        case "standardThumbScale":
                        case "mediaBoostGainDb":
                        case "vol_boarder_thickness":
                        case "gradientProgressBackAlpha":
                        case "gradientProgressBackAngle":
                        case "linkSpacingControls":
                        case "iconDensity":
                        case "sliderHeightH":
                        case "shortColumnsHorizontal":
                        case "randomiseGradientPalette":
                        case "panelSurfaceTransparency":
                        case "showSysPanel":
                        case "shortcutsBelow":
                        case "volumeShortcuts":
                        case "animateSeek":
                        case "alwaysCall":
                        case "panelBackgroundBlurRadius":
                        case "gradientSliderBorder":
                        case "showVolumeUpShortcut":
                        case "showBluetooth":
                        case "thumbTint":
                        case "sliderBorderGradEnd":
                        case "sliderBorderGradMid":
                        case "dynamicMergedTextFill":
                        case "horizontalMergeShortcuts":
                        case "horizontal":
                        case "showMediaEqualizerControl":
                        case "gradientProgressAngle":
                        case "showMediaBoostShortcut":
                        case "standardTrackThickness":
                        case "showEqualizerShortcut":
                        case "animateBorder":
                        case "gradientProgress":
                        case "flipIcons":
                        case "sliderStreamSpacing":
                        case "dynamicMergedIconFill":
                        case "fillVertically":
                        case "randomiseSliderBorder":
                        case "softGlowSliderFill":
                        case "shortcutIconVerticalSpacing":
                        case "vol_icon_tint":
                        case "horizontalMergePanel":
                        case "sliderHeight":
                        case "showMediaBoostControl":
                        case "randomiseSliderBorderSeed":
                        case "matchThumb":
                        case "panelIconStyle":
                        case "animateSliderBorder":
                        case "slideTintOff":
                        case "addBoarder":
                        case "panelSurfaceImageEnabled":
                        case "gradientBackAngle":
                        case "standardIconThumb":
                        case "randomisePanelBorder":
                            break;
                        default:
                            return;
                    }
                }
                // Every key that reaches here rebuilds the theme sections before the per-key
                // follow-up below.
                self.updateThemeSections();
                // For the keys listed here, the shortcut vertical-spacing group is shown only when
                // VolumePanelWidget reports shortcuts as visible, and set to GONE otherwise. A
                // per-theme key never matches, because it still carries its theme suffix.
                switch (key) {
                    case "showMediaRewindShortcut":
                    case "sliderWidthH":
                    case "showLockA":
                    case "showNotif":
                    case "showPower":
                    case "showSplit":
                    case "shortColumns":
                    case "showAudioOutput":
                    case "showRecordingShortcut":
                    case "showProfileShortcut":
                    case "showbrightPanel":
                    case "showVp":
                    case "showVolumeDownShortcut":
                    case "favoriteAppShortcutCount":
                    case "showRingPanel":
                    case "showMute":
                    case "showRing":
                    case "showShot":
                    case "showMediaForwardShortcut":
                    case "shortColumnsVertical":
                    case "showFlashlight":
                    case "showLiveCap":
                    case "showAlarmPanel":
                    case "showOrient":
                    case "showAssistant":
                    case "sliderHeightH":
                    case "shortColumnsHorizontal":
                    case "showSysPanel":
                    case "volumeShortcuts":
                    case "alwaysCall":
                    case "showVolumeUpShortcut":
                    case "showBluetooth":
                    case "horizontal":
                    case "showMediaBoostShortcut":
                    case "showEqualizerShortcut": {
                        final View gap = self.findViewById(R.id.shortcutIconVerticalSpacingGroup);
                        // findViewById returns null when the group is not in the current layout.
                        // That case, or prefs not yet loaded, leaves the visibility unchanged.
                        if (gap == null || self.prefs == null) break;
                        gap.setVisibility(VolumePanelWidget.isShortcutVisible(self, self.prefs) ? View.VISIBLE : View.GONE);
                        break;
                    }
                }
                // Reached by every accepted key, per-theme keys included, after the sections and
                // the spacing group have been updated.
                self.onPreferenceChanged(key);
            }
        }
    }
}
