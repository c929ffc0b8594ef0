package unnamed;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;

/**
 * The data transport's uploader: it hands pending event batches to the backend and, when an
 * attempt fails, asks its work scheduler for the next attempt (see WidgetRemoteViewsProvider's
 * retry role).
 */
public class EventUploader {
    public final WorkScheduler workScheduler;

    public EventUploader(WorkScheduler workScheduler) {
        this.workScheduler = workScheduler;
    }
}
