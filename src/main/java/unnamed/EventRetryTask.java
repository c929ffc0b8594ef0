/*
 * Records a failed send attempt for a batch of stored events and then schedules the next retry
 * job. Inside one transaction it bumps num_attempts for the given ids, reports per-transport
 * counts of events that reached 16 attempts as dropped, and deletes those rows. Because all three
 * steps share the transaction, the count and the delete see the same rows.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class EventRetryTask implements DatabaseTask {

    public final EventStore store;
    public final Iterable events;
    public final TransportContext transportContext;
    public final long eventTime;

    public EventRetryTask(final EventStore store, final Iterable events, final TransportContext transportContext, final long eventTime) {
        super();
        this.store = store;
        this.events = events;
        this.transportContext = transportContext;
        this.eventTime = eventTime;
    }

    @Override
    public final Object execute2() {
        final EventStore store = this.store;
        final SqlHelper helper = store.helper;
        helper.getClass();
        final Iterable events = this.events;
        // An empty batch skips the database entirely but still schedules the job below.
        if (events.iterator().hasNext()) {
            final String string = "UPDATE events SET num_attempts = num_attempts + 1 WHERE _id in ".concat(SqlHelper.makePlaceholders(events));
            final SQLiteDatabase database = helper.getDatabase();
            database.beginTransaction();
            try {
                database.compileStatement(string).execute();
                // For example, an event at 15 attempts becomes 16 in the update above, is counted
                // under its transport_name here and is then deleted.
                final Cursor rawQuery = database.rawQuery("SELECT COUNT(*), transport_name FROM events WHERE num_attempts >= 16 GROUP BY transport_name", null);
                try {
                    while (rawQuery.moveToNext()) {
                        helper.recordDropped(rawQuery.getInt(0), DropReason.MAX_RETRIES_REACHED, rawQuery.getString(1));
                    }
                } finally {
                    rawQuery.close();
                }
                database.compileStatement("DELETE FROM events WHERE num_attempts >= 16").execute();
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        }
        // The next run is set eventTime after the store clock's current time.
        helper.scheduleJob(new ScheduledJob(store.clock.now() + this.eventTime, this.transportContext));
        return null;
    }
}
