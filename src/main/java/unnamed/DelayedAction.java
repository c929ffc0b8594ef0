package unnamed;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.Spinner;

import java.lang.ref.Reference;
import java.lang.reflect.Field;
import java.util.List;

import galrotix.volumepanel.VolumePanelMain;
import galrotix.volumepanel.services.VolumePanel;
import galrotix.volumepanel.services.VolumePanelHorizontal;

/**
 * A step run a little later, posted to a handler or a view. kind selects the step; target is
 * the object it works on (none for the global actions, which go through the accessibility
 * service).
 *
 * The targets are services, activities and listeners that are built from many other classes.
 * They are reached through their public members by name (see call, field, setField), so this
 * small class does not need all of them to build.
 */
public final class DelayedAction implements Runnable {
    public static final String ACCESSIBILITY_SERVICE = "galrotix.volumepanel.services.QSAccService";
    public static final String TRIGGER = "galrotix.volumepanel.services.Trigger";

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
                    rearmKeys(target);
                }
                return;
            case 3:
                // Idle check after a volume key release for the vertical panel.
                if (!VolumePanel.showing) {
                    rearmKeys(target);
                }
                return;
            case 4:
                // A trigger opened the panel 400 ms ago; triggers react again.
                setField(TRIGGER, null, "recentlyTriggered", Boolean.FALSE);
                return;
            case 6:
            case 9:
                // Panel gone: split screen (API 24+).
                call(accessibilityService(), "toggleSplitScreen");
                return;
            case 7:
            case 12:
                call(accessibilityService(), "showPowerDialog");
                return;
            case 8:
            case 11:
                // Lock screen (API 28+).
                call(accessibilityService(), "lockScreen");
                return;
            case 24: {
                // A failed profile switch: the spinner goes back to the profile still active.
                ProfileSelectedListener listener = (ProfileSelectedListener) target;
                VolumePanelMain main = listener.volumePanel;
                List profiles = listener.profiles;
                Spinner spinner = listener.spinner;
                String active = activeProfile(main.prefs);
                for (int i = 0; i < profiles.size(); i++) {
                    if (String.valueOf(((AudioProfile) profiles.get(i)).name).equals(active)) {
                        spinner.setSelection(i);
                        return;
                    }
                }
                return;
            }
            case 25:
            case 26: {
                // The trigger colour has been shown for a while; its options open again.
                VolumePanelMain panel = (VolumePanelMain) field(target, "panel");
                VolumePanelMain.triggerOptsExpanded = true;
                panel.refreshTriggerSection();
                return;
            }
            case 27:
                // After the icon tint changed, the merged icon swatch follows.
                ((VolumePanelMain) field(target, "panel")).updateMergedIconControls();
                return;
            case 28: {
                // One wave frame: the phase moves on and the drawable is drawn again, which
                // queues the next frame.
                Drawable drawable = (Drawable) target;
                float phase = ((Number) field(drawable, "wavePhase")).floatValue();
                setField(drawable.getClass().getName(), drawable, "animating", Boolean.FALSE);
                setField(drawable.getClass().getName(), drawable, "wavePhase", (phase + 0.35f) % (float) (Math.PI * 2.0));
                drawable.invalidateSelf();
                return;
            }
            default:
                return;
        }
    }

    /** The active audio profile bucket, as ProfileUtils.getActiveProfileBucket gives it. */
    public static String activeProfile(SharedPreferences prefs) {
        return String.valueOf(ProfileUtils.getActiveProfileBucket(prefs));
    }

    /** The running accessibility service (QSAccService.serviceRef), or null. */
    public static Object accessibilityService() {
        Object ref = field(ACCESSIBILITY_SERVICE, "serviceRef");
        return ref instanceof Reference ? ((Reference) ref).get() : null;
    }

    /** Volume keys of the accessibility service can start a long press again. */
    public static void rearmKeys(Object service) {
        String name = service.getClass().getName();
        setField(name, service, "volUpAllowed", Boolean.TRUE);
        setField(name, service, "volDownAllowed", Boolean.TRUE);
        setField(name, service, "longPressActive", Boolean.FALSE);
    }

    /** Calls a public no-argument method; nothing happens for a null target. */
    public static Object call(Object target, String method) {
        if (target == null) {
            return null;
        }
        try {
            return target.getClass().getMethod(method).invoke(target);
        } catch (ReflectiveOperationException e) {
            Log.w("DelayedAction", "Unable to call " + method, e);
            return null;
        }
    }

    /** A public static field of the named class, or null. */
    public static Object field(String className, String name) {
        try {
            return Class.forName(className).getField(name).get(null);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    /** A public field of an object, or null. */
    public static Object field(Object target, String name) {
        try {
            return target.getClass().getField(name).get(target);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    /** Sets a public field (static when target is null) of the named class. */
    public static void setField(String className, Object target, String name, Object value) {
        try {
            Field field = Class.forName(className).getField(name);
            field.set(target, value);
        } catch (ReflectiveOperationException | RuntimeException e) {
            Log.w("DelayedAction", "Unable to set " + name, e);
        }
    }
}
