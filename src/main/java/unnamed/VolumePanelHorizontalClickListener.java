/*
 * A single click listener serves several horizontal-panel buttons, and the action byte fixed at
 * construction picks the behaviour. Action 0 passes an offset of -10000 ms to applyTimeoutOffset.
 * Action 1 restarts the panel timeout, moves to the next per-app profile bucket and reports the
 * result in a toast, then refreshes the profile views, shortcut colours and home-screen widgets.
 * Action 2 and any other value cancel a pending scroll and move one position back or forward.
 * Every action except 0 first calls onUserInteraction.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import galrotix.volumepanel.R;
import galrotix.volumepanel.services.VolumePanelHorizontal;
import galrotix.volumepanel.widgets.VolumePanelWidget;

public final class VolumePanelHorizontalClickListener implements View.OnClickListener {
    public final byte action;
    public final VolumePanelHorizontal panel;

    public VolumePanelHorizontalClickListener(final VolumePanelHorizontal panelR, final byte action) {
        this.action = action;
        panel = panelR;
    }

    @Override
    public void onClick(final View view) {
        // Only 0, 1 and 2 are matched, so any other value, such as 3 or -1, falls to default and
        // scrolls forward.
        switch (action) {
            case 0:
                panel.applyTimeoutOffset(-10000L);
                return;
            case 1: {
                panel.onUserInteraction();
                // The timeout is restarted only when the panel has a handler; a null handler skips
                // the restart and the profile switch still goes ahead.
                final Handler handler = panel.timeoutHandler;
                if (handler != null) {
                    // Restart the pending timeout
                    handler.removeCallbacks(panel.timeoutRunnable);
                    panel.timeoutHandler.postDelayed(panel.timeoutRunnable, panel.timeoutDelay);
                }
                final SharedPreferences prefs = panel.prefs;
                // prepareProfileSelection runs before cycleNextProfile reads prefs, so the
                // selection is computed after that preparation.
                panel.prepareProfileSelection();
                final ProfileSwitchResult selection = ProfileUtils.cycleNextProfile(panel, prefs, (android.media.AudioManager) panel.getSystemService(Context.AUDIO_SERVICE));
                final AudioProfile bucket = selection.bucket;
                // A null bucket means no profile could be selected, and it gets the "empty" toast
                // instead of a bucket name.
                if (selection.handled) {
                    if (bucket == null) {
                        Toast.makeText(panel, R.string.per_app_profiles_empty, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(panel, panel.getString(R.string.per_app_profile_bucket_selected, bucket.name), Toast.LENGTH_SHORT).show();
                    }
                }
                // The profile is reloaded and the sliders are refreshed only when a bucket was
                // chosen; the views, icon colours and widgets below are updated either way.
                if (bucket != null) {
                    panel.reloadProfile();
                    panel.refreshSliders();
                }
                panel.updateProfileViews();
                PathUtils.refresh(panel);
                VolumePanelWidget.updateWidgets(panel.getApplicationContext());
                return;
            }
            case 2:
                panel.onUserInteraction();
                panel.cancelPendingScroll();
                // Nothing checks bounds here, so at position 0 this passes -1 to scrollTo.
                panel.scrollTo(panel.position - 1);
                return;
            default:
                panel.onUserInteraction();
                panel.cancelPendingScroll();
                panel.scrollTo(panel.position + 1);
        }
    }
}
