/*
 * Releases a ToneGenerator and stops its HandlerThread when run. Both kind values perform the same
 * steps, and either object may be null.
 */
package unnamed;

import android.media.ToneGenerator;
import android.os.HandlerThread;

import galrotix.volumepanel.services.VolumePanel;
import galrotix.volumepanel.services.VolumePanelHorizontal;

public final class ToneReleaser implements Runnable {
    public final byte kind;
    public final ToneGenerator toneGenerator;
    public final HandlerThread thread;

    public ToneReleaser(ToneGenerator toneGenerator, HandlerThread handlerThread, byte kind) {
        this.kind = kind;
        this.toneGenerator = toneGenerator;
        this.thread = handlerThread;
    }

    @Override // java.lang.Runnable
    public final void run() {
        byte kind = this.kind;
        HandlerThread handlerThread = this.thread;
        ToneGenerator toneGenerator = this.toneGenerator;
        switch (kind) {
            case 0: {
                if (toneGenerator != null) {
                    // Each call is wrapped separately, so a failing stopTone still lets release
                    // run and a failing release still lets the thread quit; exceptions are
                    // dropped.
                    try {
                        toneGenerator.stopTone();
                    } catch (Exception ignored) {
                    }
                    try {
                        toneGenerator.release();
                    } catch (Exception ignored) {
                    }
                }
                if (handlerThread != null) {
                    // quitSafely lets messages already due in the queue run before the looper
                    // stops, while messages due later are not delivered.
                    handlerThread.quitSafely();
                }
                return;
            }
            default: {
                if (toneGenerator != null) {
                    try {
                        toneGenerator.stopTone();
                    } catch (Exception ignored) {
                    }
                    try {
                        toneGenerator.release();
                    } catch (Exception ignored) {
                    }
                }
                if (handlerThread != null) {
                    handlerThread.quitSafely();
                }
                return;
            }
        }
    }
}
