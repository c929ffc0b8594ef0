/*
 * Holds one of two deferred actions, chosen by which constructor built it. Id 0 asks QSAccService
 * to retry starting an activity with the attempt index raised by one. Id 1 refreshes a VolumePanel
 * seek bar, first giving it a new thumb when the flag is set. All fields are final, so an instance
 * repeats the same call each time it runs.
 */
package unnamed;

import android.app.Service;
import android.content.Intent;
import android.widget.SeekBar;

import java.lang.ref.WeakReference;

import galrotix.volumepanel.services.QSAccService;
import galrotix.volumepanel.services.VolumePanel;
import galrotix.volumepanel.utilities.VerticalSeekBar;

public final class SeekBarActionRunnable implements Runnable {
    public final Service target;
    public final byte actionId;
    public final Object extra;
    public final boolean flag;
    public final int index;

    /**
     * index is the attempt count for the retry action and the slider index for the seek bar
     * action.
     */
    public SeekBarActionRunnable(QSAccService service, Intent intent, boolean value, int index) {
        actionId = 0;
        target = service;
        extra = intent;
        flag = value;
        this.index = index;
    }

    public SeekBarActionRunnable(VolumePanel volumePanel, boolean value, SeekBar seekBar, int index) {
        actionId = 1;
        target = volumePanel;
        flag = value;
        extra = seekBar;
        this.index = index;
    }

    @Override
    public final void run() {
        switch (actionId) {
            case 0: {
                QSAccService service = (QSAccService) target;
                Intent intent = (Intent) extra;
                boolean value = flag;
                int index = this.index;
                WeakReference reference = QSAccService.serviceRef;
                // Passing index + 1 moves the retry counter forward: an instance built with index
                // 2 makes the call with 3.
                service.startActivityWithRetry(intent, value, index + 1);
                return;
            }
            default: {
                VolumePanel volumePanel = (VolumePanel) target;
                boolean value = flag;
                SeekBar seekBar = (SeekBar) extra;
                int index = this.index;
                WeakReference reference = VolumePanel.instanceRef;
                // Only when the flag is true does the bar get a thumb from createThumb and lose
                // its split track. A VerticalSeekBar then gets a full layout refresh; otherwise
                // its current progress is reapplied with false as the second argument.
                if (value) {
                    seekBar.setThumb(volumePanel.createThumb(index, seekBar));
                    seekBar.setSplitTrack(false);
                }
                if (seekBar instanceof VerticalSeekBar) {
                    if (value) {
                        ((VerticalSeekBar) seekBar).refreshLayout();
                    } else {
                        ((VerticalSeekBar) seekBar).updateProgress(seekBar.getProgress(), false);
                    }
                }
                // jumpDrawablesToCurrentState skips pending drawable state animations so the bar
                // shows its final state at once, and invalidate schedules a redraw.
                seekBar.jumpDrawablesToCurrentState();
                seekBar.invalidate();
            }
        }
    }
}
