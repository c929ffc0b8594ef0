/*
 * Lazily created process-wide holder of a pool of four threads, built with double-checked locking
 * on the class.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TaskExecutorSingleton extends SettingsUtil {
    public static volatile TaskExecutorSingleton instance;
    public ExecutorService executor;

    public static TaskExecutorSingleton getInstance() {
        if (instance != null) {
            return instance;
        }
        TaskExecutorSingleton taskExecutorSingleton;
        synchronized (TaskExecutorSingleton.class) {
            if (instance == null) {
                taskExecutorSingleton = new TaskExecutorSingleton();
                // The executor is assigned before the volatile instance is published, so any
                // thread that sees instance also sees its executor.
                taskExecutorSingleton.executor = Executors.newFixedThreadPool(4, new ThreadFactoryImpl());
                instance = taskExecutorSingleton;
            }
        }
        return instance;
    }

}
