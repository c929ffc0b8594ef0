package unnamed;

import android.app.Activity;

import galrotix.volumepanel.VolumePanelMain;
import galrotix.volumepanel.services.QSAccService;
import galrotix.volumepanel.services.Trigger;
import galrotix.volumepanel.services.VolumePanel;
import galrotix.volumepanel.services.VolumePanelHorizontal;

/**
 * A step run a little later, posted to a handler or a view. kind selects the step; target is
 * the object it works on (none for the global actions, which go through the accessibility
 * service).
 */
public final class DelayedAction implements Runnable {
    public final Object target;
    public final byte kind;

    public DelayedAction(byte kind) {
        this(null, kind);
    }

    public DelayedAction(Object target, byte kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 1:
                // Back callback of the blacklist screen: same as the back key.
                ((Activity) target).onBackPressed();
                return;
            case 2:
                if (target instanceof Activity) {
                    // Output switcher shortcut: the system switcher opens, then the launcher
                    // activity goes away.
                    Activity activity = (Activity) target;
                    IconHelper.showOutputSwitcher(activity);
                    activity.finish();
                } else if (!VolumePanelHorizontal.showing) {
                    // Idle check after a volume key release (horizontal panel): no panel came
                    // up, so the keys can start a long press again.
                    rearmKeys((QSAccService) target);
                }
                return;
            case 3:
                // Idle check after a volume key release for the vertical panel.
                if (!VolumePanel.showing) {
                    rearmKeys((QSAccService) target);
                }
                return;
            case 4:
                // A trigger opened the panel 400 ms ago; triggers react again.
                Trigger.recentlyTriggered = false;
                return;
            case 6:
            case 7:
            case 8:
            case 9:
            case 11:
            case 12: {
                // Panel gone: the accessibility service, if running, does the global action.
                QSAccService service = QSAccService.getInstance();
                if (service == null) {
                    return;
                } else if (kind == 6 || kind == 9) {
                    service.toggleSplitScreen(); // split screen (API 24+)
                } else if (kind == 8 || kind == 11) {
                    service.lockScreen(); // lock screen (API 28+)
                } else {
                    service.showPowerDialog();
                }
                return;
            }
            case 24:
                // A failed profile switch: the section is rebuilt (TaskRunnable 24), so the spinner
                // shows the profile still active.
                new TaskRunnable(target, (byte) 24).run();
                return;
            case 25:
            case 26: {
                // The trigger colour has been shown for a while; its options open again.
                VolumePanelMain panel = ((PanelColourListener) target).panel;
                VolumePanelMain.triggerOptsExpanded = true;
                panel.refreshTriggerSection();
                return;
            }
            case 27:
                // After the icon tint changed, the merged icon swatch follows.
                ((PanelColourListener) target).panel.updateMergedIconControls();
                return;
            case 28: {
                // One wave frame: the phase moves on and the drawable is drawn again, which
                // queues the next frame.
                WavyProgressDrawable drawable = (WavyProgressDrawable) target;
                drawable.animating = false;
                drawable.wavePhase = (drawable.wavePhase + 0.35f) % (float) (Math.PI * 2.0);
                drawable.invalidateSelf();
                return;
            }
            default:
                return;
        }
    }

    /** Volume keys of the accessibility service can start a long press again. */
    public static void rearmKeys(QSAccService service) {
        service.volUpAllowed = true;
        service.volDownAllowed = true;
        service.longPressActive = false;
    }
}
