/*
 * Posts a runnable, wrapped in FrameRunnableCallback, to the calling thread's Choreographer for
 * the next frame.
 */
package unnamed;

import android.view.Choreographer;

public abstract class FrameCallbackUtils {

    public static void postFrame(final Runnable runnable) {
        Choreographer.getInstance().postFrameCallback(new FrameRunnableCallback(runnable));
    }

}
