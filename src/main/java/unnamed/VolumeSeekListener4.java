/*
 * Drives a media position SeekBar on a panel service, with mode 0 for VolumePanel and any other
 * mode for VolumePanelHorizontal. Progress is counted in seconds. While the user drags, the
 * progress and remaining-time labels preview the position. When the drag ends, the position is
 * stored, and if a controller exists and seeking is allowed, a SeekPostRunnable is posted to the
 * panel's worker handler. The tracking flag tells drags apart from programmatic updates.
 */
package unnamed;

import android.app.Service;
import android.media.session.MediaController;
import android.os.Handler;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import galrotix.volumepanel.R;
import galrotix.volumepanel.services.VolumePanel;
import galrotix.volumepanel.services.VolumePanelHorizontal;

public final class VolumeSeekListener4 implements SeekBar.OnSeekBarChangeListener {
    public final Service service;
    public final byte mode;
    /**
     * True only between onStartTrackingTouch and onStopTrackingTouch.
     */
    public boolean tracking;

    public VolumeSeekListener4(Service service, byte mode) {
        this.mode = mode;
        this.service = service;
        this.tracking = false;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (mode) {
            case 0: {
                VolumePanel panel = (VolumePanel) service;

                // Feedback runs on every progress change, dragged or not, whenever the static
                // switch is on.
                if (seekBar != null && VolumePanel.sliderFeedbackEnabled) {
                    panel.handleSliderFeedback(seekBar);
                }
                // only preview the position while the user drags the bar
                if (tracking) {
                    View view = panel.panelView;
                    if (view != null) {
                        // Progress counts whole seconds, so 95 becomes 95000 ms for the labels.
                        long targetPositionMs = (long) progress * 1_000L;
                        // The previewed position is kept on the panel even before any seek is
                        // sent.
                        panel.seekPositionMs = targetPositionMs;
                        TextView progressView = view.findViewById(R.id.progress);
                        if (progressView != null)
                            progressView.setText(VolumePanelUtils.formatDuration(
                                    targetPositionMs));

                        // Remaining time is worked out from the panel's stored media duration and
                        // the previewed position.
                        TextView durationView = panel.panelView.findViewById(R.id.duration);
                        if (durationView != null)
                            durationView.setText(VolumePanelUtils.formatRemainingTime(
                                    panel.mediaDurationMs, targetPositionMs));
                    }
                }
                break;
            }
            default: {
                final VolumePanelHorizontal panelHorizontal = (VolumePanelHorizontal) service;

                // Same preview logic as mode 0, against the horizontal panel.
                if (seekBar != null && VolumePanelHorizontal.sliderFeedbackEnabled) {
                    panelHorizontal.handleSliderFeedback(seekBar);
                }
                // only preview the position while the user drags the bar
                if (tracking) {
                    View view = panelHorizontal.panelView;
                    if (view != null) {
                        long targetPositionMs = (long) progress * 1_000L;
                        panelHorizontal.seekPositionMs = targetPositionMs;
                        TextView progressView = view.findViewById(R.id.progress);
                        if (progressView != null)
                            progressView.setText(VolumePanelUtils.formatDuration(
                                    targetPositionMs));


                        TextView durationView = panelHorizontal.panelView.findViewById(R.id.duration);
                        if (durationView != null)
                            durationView.setText(VolumePanelUtils.formatRemainingTime(
                                    panelHorizontal.mediaDurationMs, targetPositionMs));
                    }
                }
                break;
            }
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        // Both modes only raise the tracking flag.
        switch (mode) {
            case 0:
                tracking = true;
                break;
            default:
                tracking = true;
                break;
        }
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        switch (mode) {
            case 0: {
                // The final bar position, in seconds, becomes the target in milliseconds.
                long duration = (long) seekBar.getProgress();
                long targetPosition = duration * 1_000L;
                VolumePanel panel = (VolumePanel) service;
                panel.seekPositionMs = targetPosition;
                MediaController controller = panel.mediaController;
                // With no controller, or with seeking disabled, no seek is sent, but the labels
                // below are still updated.
                if (controller != null && !panel.seekDisabled) {
                    panel.attachController(controller);
                    // Progress updates are paused before the seek is posted.
                    panel.pauseProgressUpdates();
                    Handler handler = panel.workerHandler;
                    // Without a worker handler, the seek is skipped without notice.
                    if (handler != null) {
                        // The seek itself runs later on the worker handler's thread, not in this
                        // callback.
                        handler.post(new SeekPostRunnable(controller, targetPosition, (byte) 0));
                    }
                }
                View view = panel.panelView;
                if (view != null) {
                    TextView progressView = view.findViewById(R.id.progress);
                    if (progressView != null)
                        progressView.setText(VolumePanelUtils.formatDuration(targetPosition));

                    TextView durationView = panel.panelView.findViewById(R.id.duration);
                    if (durationView != null)
                        durationView.setText(VolumePanelUtils.formatRemainingTime(panel.mediaDurationMs, targetPosition));
                }
                // Cleared last, so later programmatic progress changes no longer update the
                // preview.
                tracking = false;
                break;
            }
            default: {
                long duration = (long) seekBar.getProgress();
                long targetPosition = duration * 1_000L;
                VolumePanelHorizontal panel = (VolumePanelHorizontal) service;
                panel.seekPositionMs = targetPosition;
                MediaController controller = panel.mediaController;
                // Same end-of-drag handling as mode 0 for the horizontal panel, posting
                // SeekPostRunnable with byte 1.
                if (controller != null && !panel.seekDisabled) {
                    panel.attachController(controller);
                    panel.pauseProgressUpdates();
                    Handler handler = panel.workerHandler;
                    if (handler != null) {
                        handler.post(new SeekPostRunnable(controller, targetPosition, (byte) 1));
                    }
                }
                View view = panel.panelView;
                if (view != null) {
                    TextView progressView = view.findViewById(R.id.progress);
                    if (progressView != null)
                        progressView.setText(VolumePanelUtils.formatDuration(targetPosition));

                    TextView durationView = panel.panelView.findViewById(R.id.duration);
                    if (durationView != null)
                        durationView.setText(VolumePanelUtils.formatRemainingTime(panel.mediaDurationMs, targetPosition));
                }
                tracking = false;
                break;
            }
        }
    }
}
