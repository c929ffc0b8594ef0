/*
 * Answers one of two event-store queries for a single event context, chosen by mode, and runs as a
 * CriticalTask through query(). Mode 0 reports whether any event row exists for the context's id.
 * Any other mode hands a StoreTransaction of kind 4 to the uploader's event store and returns its
 * result as an Iterable.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class ContextEventQuery implements CriticalTask {
    public final byte mode;
    public final EventUploader owner;
    public final EventContext contextKey;

    public ContextEventQuery(EventUploader uploader, EventContext eventContext, byte mode) {
        this.mode = mode;
        this.owner = uploader;
        this.contextKey = eventContext;
    }

    @Override // unnamed.CriticalTask
    public final Object query() {
        boolean hasEvents;
        byte mode = this.mode;
        EventContext eventContext = this.contextKey;
        EventUploader uploader = this.owner;
        switch (mode) {
            case 0:
                EventStore store = uploader.eventStore;
                SQLiteDatabase database = store.getDatabase();
                database.beginTransaction();
                // The id lookup and the existence check share one transaction; it is always ended
                // in finally, and marked successful only if neither step throws.
                try {
                    Long contextId = EventStore.getContextId(database, eventContext);
                    // A context with no stored id can have no events, so the row query is skipped
                    // and false is returned.
                    if (contextId == null) {
                        hasEvents = false;
                    } else {
                        String[] args = {contextId.toString()};
                        Cursor cursor = store.getDatabase().rawQuery("SELECT 1 FROM events WHERE context_id = ? LIMIT 1", args);
                        try {
                            hasEvents = cursor.moveToNext();
                            cursor.close();
                        } catch (Throwable error) {
                            cursor.close();
                            throw error;
                        }
                    }
                    database.setTransactionSuccessful();
                    return hasEvents;
                } finally {
                    database.endTransaction();
                }
            default:
                EventStore batchStore = uploader.eventStore;
                // Throws NullPointerException here if the uploader has no store, before any
                // transaction is built.
                batchStore.getClass();
                Object batch = batchStore.runInTransaction(new StoreTransaction(batchStore, eventContext, (byte) 4));
                return (Iterable) batch;
        }
    }
}
