/*
 * Bridges an observer to the holder's formatter. A received snapshot is stored on the holder and
 * wrapped in a new ChildManager, and then the formatter's queued events are released. Errors go
 * straight to the formatter's reportError.
 */
package unnamed;

import android.os.Build;

import java.util.ArrayList;
import java.util.concurrent.locks.ReadWriteLock;

public final class ObserverAdapter extends ProfileUtils {
    public final ObserverHolder holder;

    public ObserverAdapter(ObserverHolder observerHolder) {
        this.holder = observerHolder;
    }

    @Override
    public final void onEventReceived(OverrideSnapshot effectivePropertyValues) {
        ObserverHolder holder = this.holder;
        holder.snapshot = effectivePropertyValues;
        BidiFormatter2 arrayItem = (BidiFormatter2) holder.formatter;
        // The last ChildManager argument comes from SdkHelper.create when SDK_INT is 34 or higher,
        // otherwise from PanelUtils.getEmojiConsistencySet.
        holder.manager = new ChildManager((OverrideSnapshot) holder.snapshot, arrayItem.refreshInterval, arrayItem.batchSize, Build.VERSION.SDK_INT >= 34 ? SdkHelper.create() : PanelUtils.getEmojiConsistencySet());
        ArrayList arrayList = new ArrayList();
        ((ReadWriteLock) arrayItem.lock).writeLock().lock();
        try {
            arrayItem.state = 1;
            arrayList.addAll(arrayItem.pendingEvents);
            arrayItem.pendingEvents.clear();
        } finally {
            ((ReadWriteLock) arrayItem.lock).writeLock().unlock();
        }
        arrayItem.handler.post(new DispatchRunnable(arrayList, arrayItem.state, null));
    }

    @Override
    public final void onError(Throwable th) {
        ((BidiFormatter2) this.holder.formatter).reportError(th);
    }
}
