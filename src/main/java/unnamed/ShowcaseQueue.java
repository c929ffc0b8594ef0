package unnamed;

import android.app.Activity;

import java.util.LinkedList;

/**
 * The guided tour: shows its queued overlays one after another. stepCallback hears the index of
 * each step as it is shown; endCallback runs when the last step is done or the tour is skipped.
 */
public class ShowcaseQueue implements ShowcaseOverlay.StepListener {
    public Activity activity;
    public LinkedList steps;
    /** Progress is stored, so a finished tour is not shown again and an open one resumes. */
    public boolean singleUse;
    public int position;
    public ShowcaseProgress progress;
    public IndexCallback stepCallback;
    public MainPanelCallbacks endCallback;

    public void showNext() {
        if (activity.isFinishing() || steps.isEmpty()) {
            if (singleUse) {
                progress.setStatus(-1);
            }
            if (endCallback != null) {
                endCallback.scrollToTop();
            }
            return;
        }
        ShowcaseOverlay overlay = (ShowcaseOverlay) steps.poll();
        if (stepCallback != null) {
            stepCallback.notifyIndex(position);
        }
        overlay.listener = this;
        overlay.show(activity);
    }

    @Override
    public void onStepDone(ShowcaseOverlay overlay, boolean skipRest) {
        position++;
        if (singleUse) {
            progress.setStatus(position);
        }
        if (skipRest) {
            steps.clear();
        }
        showNext();
    }
}
