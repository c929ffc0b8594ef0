package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.VibrationEffect;
import android.os.Vibrator;

/**
 * Vibrates on its own thread so a touch handler never waits for the vibrator service. The owner
 * releases it by setting released, clearing the handler and quitting the thread.
 */
public final class HapticFeedbackHelper {
    public final Context context;
    public final HandlerThread thread;
    public final Handler handler;
    public volatile boolean released;

    public HapticFeedbackHelper(Context context, String threadName) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        thread = new HandlerThread(threadName);
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    /** One vibration of the given length in milliseconds; nothing once released. */
    public void vibrate(final int durationMs) {
        if (released || durationMs < 1) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (released) {
                    return;
                }
                Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                if (vibrator == null || !vibrator.hasVibrator()) {
                    return;
                }
                try {
                    if (Build.VERSION.SDK_INT >= 26) {
                        vibrator.vibrate(VibrationEffect.createOneShot(durationMs, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        vibrator.vibrate(durationMs);
                    }
                } catch (RuntimeException ignored) {
                    // no vibrate permission or service error
                }
            }
        });
    }
}
