package unnamed;

import android.view.Choreographer;

/** Adapts a {@link Runnable} to a {@link Choreographer.FrameCallback}. */
public final class FrameRunnableCallback implements Choreographer.FrameCallback {
    public final Runnable runnable;

    public FrameRunnableCallback(Runnable runnable) {
        this.runnable = runnable;
    }

    /**
     * The frame time is ignored; the runnable runs once for each posted frame callback.
     */
    @Override
    public final void doFrame(long frameTimeNanos) {
        runnable.run();
    }
}
