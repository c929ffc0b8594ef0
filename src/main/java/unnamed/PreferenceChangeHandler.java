/*
 * Routes SharedPreferences change callbacks to one of four owners, chosen by the byte given at
 * construction, and casts the stored ContextWrapper to the matching type. For the equalizer
 * service it reposts a reset task. For the notification listener it schedules a session refresh
 * and reposts a refresh runnable. For the accessibility service it re-registers listeners or an
 * observer, or resyncs the equalizer. For the main activity it filters keys against fixed lists,
 * then updates theme options, a spacing group's visibility and the activity's own preference
 * handling; the context must match the type its byte selects or the cast throws
 * ClassCastException.
 */
package unnamed;

import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.os.Handler;
import android.service.notification.StatusBarNotification;
import android.util.Log;
import android.view.View;

import java.lang.ref.WeakReference;

import galrotix.volumepanel.R;
import galrotix.volumepanel.VolumePanelMain;
import galrotix.volumepanel.services.EqualizerService;
import galrotix.volumepanel.services.NotificationListener;
import galrotix.volumepanel.services.QSAccService;
import galrotix.volumepanel.widgets.VolumePanelWidget;

/**
 * Shared preference listener whose body is selected by the case byte:
 * 0 for EqualizerService, 1 for NotificationListener, 2 for QSAccService
 * and any other value for VolumePanelMain.
 */
public final class PreferenceChangeHandler implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Selects the branch in onSharedPreferenceChanged: 0, 1 and 2 pick the three services, and
     * every other value picks the activity branch.
     */
    public final byte which;
    public final ContextWrapper context;

    /**
     * The context type is not checked here, so a mismatch with which shows up only when a
     * preference changes, as a ClassCastException from the cast.
     */
    public PreferenceChangeHandler(ContextWrapper context, byte which) {
        this.which = which;
        this.context = context;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        switch (which) {
            case 0: {
                EqualizerService svc = (EqualizerService) context;
                boolean _pending            = EqualizerService.foregroundStartPending;
                EqualizerTask   _task       = svc.resetTask;
                Handler         _delayScope = svc.handler;

                // The reset task is reposted only for equalizer keys while reapplyPending is
                // clear, so changes made while a reapply is pending do not queue another run.
                if (EqualizerController.isEqualizerKey(key) && !svc.reapplyPending) {
                    // Removing pending callbacks before posting collapses a burst of edits into
                    // one queued run of the task instead of one run per key.
                    _delayScope.removeCallbacks(_task);
                    _delayScope.post(_task);
                }
                return;
            }
            case 1: {
                NotificationListener service = (NotificationListener) context;
                StatusBarNotification[] _notifCache = NotificationListener.cachedNotifications;

                // Besides the media, equalizer and boost key groups, the five lastMedia keys also
                // count as session-related, so each of them triggers a session refresh.
                boolean _mediaCord = MediaPrefKeys.isMediaKey(key)
                    || EqualizerController.isEqualizerKey(key)
                    || SettingsUtil.isAudioBoostKey(key)
                    || "lastMediaPackage".equals(key)
                    || "lastMediaTitle".equals(key)
                    || "lastMediaArtist".equals(key)
                    || "lastMediaAlbum".equals(key)
                    || "lastMediaArtworkCachedKey".equals(key);
                // No session refresh is scheduled while an import restart is in progress, but the
                // second test below still runs either way.
                if (_mediaCord && !PanelUtils.isImportRestarting(service)) {
                    service.scheduleSessionRefresh();
                }

                // A null key is tested first so the purchase-key test never sees null.
                // SharedPreferences passes null after clear() on newer Android versions, so a
                // cleared file also triggers this refresh.
                if (key == null || AudioUtils.isExcludedKey(key)) {
                    Handler _debounceScope = service.handler;
                    Runnable _debounceTask = service.refreshRunnable;
                    // As in the equalizer branch, removing and then posting keeps at most one
                    // queued copy of refreshRunnable.
                    _debounceScope.removeCallbacks(_debounceTask);
                    _debounceScope.post(_debounceTask);
                    return;
                }
                return;
            }
            case 2: {
                QSAccService service = (QSAccService) context;
                WeakReference _serviceRef = QSAccService.serviceRef;

                // Skip all processing while an import/reset is in progress.
                if (PanelUtils.isImportRestarting(service)) return;

                // The key != null tests guard each equals and startsWith call; a null key skips
                // the first two tests and reaches the boost and equalizer predicates unchanged.
                if (key != null && (key.equals("volBlacklist") || key.equals("invertButtons") ||
                    key.equals("blockVolDownLP") || key.equals("blockLock") ||
                    key.equals("horizontal") || key.equals("ignoreVolD") ||
                    key.equals("blockVolUpLP") || key.equals("panelLaunchDelay") ||
                    key.equals("showLock") || key.equals("firstClick") ||
                    key.equals("buttonOverrideEnabled"))) {
                    // Each key in this list leads only to a fresh registerListeners call, with no
                    // sync or refresh afterwards.
                    service.registerListeners();
                } else if (key != null && (key.startsWith("streamLockEnabled_") ||
                    key.startsWith("streamLockLevel_"))) {
                    // Stream lock prefs changed
                    service.registerObserver();
                    // registerObserver runs before scheduleRefresh for any key with one of these
                    // prefixes, for example streamLockEnabled_3.
                    service.scheduleRefresh();
                } else if (SettingsUtil.isAudioBoostKey(key)) {
                    if (PanelUtils.isImportRestarting(service)) {
                        return;
                    }
                    // Any failure from the sync, including Errors because Throwable is caught, is
                    // logged as a warning and dropped, so the preference callback returns
                    // normally.
                    try {
                        EqualizerService.sync(service, service.prefs);
                    } catch (Throwable t) {
                        Log.w("QSAccService",
                                "Skipping media boost sync after startup failure");
                    }
                } else if (EqualizerController.isEqualizerKey(key)) {
                    if (PanelUtils.isImportRestarting(service)) {
                        return;
                    }
                    // Handled the same way as the boost branch apart from the log message; a key
                    // matching both predicates takes only the boost branch, because the tests form
                    // an else-if chain.
                    try {
                        EqualizerService.sync(service, service.prefs);
                    } catch (Throwable t) {
                        Log.w("QSAccService",
                                "Skipping equalizer sync after startup failure");
                    }
                }
                return;
            }
            default: {
                // This cast applies to every byte value other than 0, 1 and 2.
                VolumePanelMain _panel = (VolumePanelMain) context;
                byte[] _suffixBuf = VolumePanelMain.KEY_BYTES;

                // Skip all processing while an import/reset is in progress.
                if (PanelUtils.isImportRestarting(_panel)) {
                    return;
                }

                // Media, equalizer, boost and showMediaController keys post action 23 to the UI
                // thread but do not return, so those keys also continue into the filtering below.
                if (MediaPrefKeys.isMediaKey(key)
                        || EqualizerController.isEqualizerKey(key)
                        || SettingsUtil.isAudioBoostKey(key)
                        || "showMediaController".equals(key)) {
                    _panel.runOnUiThread(new PanelActionRunner(_panel, (byte) 23));
                }
                // Dim keys return here, so they never reach the theme lists below even though
                // dimBehind and dimLevel appear there; the preview changes only when isLicensed
                // returns true.
                if ("dimBehind".equals(key) || "dimLevel".equals(key)) {
                    if (_panel.isLicensed()) {
                        _panel.updateThemePreviewDim();
                    }
                    return;
                }
                if ("floatingTrigger".equals(key)) {
                    // Reads the new value from the changed preferences, treating a missing key as
                    // false.
                    boolean _floating = sharedPreferences.getBoolean("floatingTrigger", false);
                    // The floating trigger is shown only when the preference is on, the app may
                    // draw over other apps (bubbleEnabled) and DND access is granted.
                    boolean _canFloat = _floating && _panel.bubbleEnabled && _panel.dndAccessGranted;
                    // Action 24 is posted only when the computed state differs from
                    // floatingTriggerShown, and the field is set first, so a repeat change with
                    // the same result posts nothing.
                    if (_panel.floatingTriggerShown != _canFloat) {
                        _panel.floatingTriggerShown = _canFloat;
                        _panel.runOnUiThread(new PanelActionRunner(_panel, (byte) 24));
                    }
                    return;
                }
                if ("perAppProfilesMode".equals(key)
                        || "perAppProfilesEnabled".equals(key)
                        || "perAppProfilesActiveBucket".equals(key)) {
                    // Profile keys post action 25 and return without any theme update.
                    _panel.runOnUiThread(new PanelActionRunner(_panel, (byte) 25));
                    return;
                }
                // A null handler or null key stops here, so key is non-null below, which the
                // String switches need because switching on a null String throws
                // NullPointerException.
                if (_panel.handler == null || key == null) return;
                // Keys carrying the profile suffix are matched on their base name,
                // all other keys on the full name.
                if (_panel.profileSuffix != null && !_panel.profileSuffix.isEmpty()
                        && key.endsWith(_panel.profileSuffix)) {
                    // Strips the suffix: with suffix "_p2", key "gradStart_p2" gives baseKey
                    // "gradStart", which is accepted, while "showMute_p2" gives "showMute", which
                    // is not listed and returns.
                    String baseKey = key.substring(0, key.length() - _panel.profileSuffix.length());
                    switch (baseKey) {
                        case "gradStart":
                        case "gradMid":
                        case "gradEnd":
                        case "backGradStart":
                        case "backGradMid":
                        case "backGradEnd":
                        case "sliderBorderGradStart":
                        case "sliderBorderGradMid":
                        case "sliderBorderGradEnd":
                        case "panelSurfaceGradStart":
                        case "panelSurfaceGradMid":
                        case "panelSurfaceGradEnd":
                        case "trigColor":
                        case "vol_fill_boarder_tint":
                        case "vol_boarder_tint":
                        case "vol_background":
                        case "slideTint":
                        case "slideTintOff":
                        case "vol_icon_tint2":
                        case "vol_icon_tint_off":
                        case "vol_icon_tint":
                        case "vol_text_colour":
                        case "thumbTint":
                            // Listed base keys continue to the theme update; every other suffixed
                            // key returns without further work.
                            break;
                        default:
                            return;
                    }
                } else {
                    // Unsuffixed keys are matched on the full name against a longer list that also
                    // repeats the colour keys accepted in suffixed form.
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
                            // Listed keys break out to the shared update below; an unlisted key
                            // ends handling without any update.
                            break;
                        default:
                            return;
                    }
                }
                // Runs for every key accepted by either list, before the spacing check and
                // applyPreferenceChange.
                _panel.updateThemeOptions();
                // Shortcut layout keys also toggle the vertical spacing option.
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
                        // The group is looked up on each change; if it is absent from the current
                        // layout or prefs is null, its visibility stays as it was and control
                        // still reaches applyPreferenceChange.
                        View spacingGroup = _panel.findViewById(R.id.shortcutIconVerticalSpacingGroup);
                        if (spacingGroup != null) {
                            SharedPreferences _prefs = _panel.prefs;
                            if (_prefs == null) {
                                break;
                            }
                            // GONE when VolumePanelWidget reports that vertical spacing does not
                            // apply for the current prefs, VISIBLE otherwise.
                            spacingGroup.setVisibility(
                                    !VolumePanelWidget.isVerticalSpacingApplicable(_panel, _prefs)
                                            ? View.GONE : View.VISIBLE);
                        }
                        break;
                    }
                    default:
                        break;
                }
                // Reached for every accepted key, including those the spacing switch ignored,
                // since every break in that switch leads here.
                _panel.applyPreferenceChange(key);
                return;
            }
        }
    }
}
