package unnamed;

import static android.os.Process.THREAD_PRIORITY_BACKGROUND;

import android.os.Process;

/**
 * Thread that runs its target at background priority.
 */
public final class PriorityThread extends Thread {
    @Override
    public final void run() {
        // Priority is set inside run so it applies to this new thread, not to the thread that
        // calls start.
        Process.setThreadPriority(THREAD_PRIORITY_BACKGROUND);
        super.run();
    }


    public PriorityThread(Runnable r, String name) {
        super(r, name);
    }
}
