package unnamed;

import java.util.List;

import galrotix.volumepanel.activities.RecordingsActivity;
import galrotix.volumepanel.activities.ThemeWizardActivity;

/**
 * UI-thread step after background work. Type 1 hands a loaded recordings list to
 * RecordingsActivity (target), when it still belongs to the newest load; type 2 stores the off-icon
 * tint resolved by a NotificationBuilder2 of type 2 (target) in the theme wizard's settings.
 */
public final class PanelAnimator2 implements Runnable {
    public final Object target;
    public final int value;
    public final Object data;
    public final byte type;

    public PanelAnimator2(Object target, int value, Object data, byte type) {
        this.target = target;
        this.value = value;
        this.data = data;
        this.type = type;
    }

    @Override
    public void run() {
        if (type == 1) {
            RecordingsActivity activity = (RecordingsActivity) target;
            // A result of an older load, or one arriving after onDestroy, is dropped.
            if (activity.isDestroyed() || value != activity.refreshToken) return;
            List<RecordingInfo> recordings = (List<RecordingInfo>) data;
            activity.adapter.items.clear();
            activity.adapter.items.addAll(recordings);
            activity.adapter.notifyDataSetChanged();
            activity.updateActionButtons();
            // A play request from the intent is served once its recording is in the list.
            if (activity.pendingPlayUri != null || activity.pendingPlayName != null) {
                for (RecordingInfo recording : recordings) {
                    boolean sameUri = activity.pendingPlayUri != null && activity.pendingPlayUri.equals(recording.uri.toString());
                    boolean sameName = activity.pendingPlayUri == null && (activity.pendingPlayName.equals(recording.displayName)
                            || activity.pendingPlayName.equals(recording.title));
                    if (sameUri || sameName) {
                        activity.pendingPlayUri = null;
                        activity.pendingPlayName = null;
                        activity.playRecording(recording);
                        break;
                    }
                }
            }
        } else {
            NotificationBuilder2 picker = (NotificationBuilder2) target;
            ThemeWizardActivity activity = (ThemeWizardActivity) picker.host;
            String key = (String) data;
            activity.editPrefs(key).putInt(key, value).apply();
            activity.schedulePreviewRefresh();
        }
    }
}
