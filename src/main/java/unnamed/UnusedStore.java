/*
 * Reads stored transport events back as PersistedEvent objects and keeps per-source counts of
 * dropped events. loadEvents first resolves the TransportContext to its transport_contexts row id
 * through findContextId. It then queries events by that id and rebuilds each event, taking the
 * payload either from the row itself or, through readPayload, from event_payloads. recordLoss
 * works on the held database, while loadEvents and its helpers use the database passed in.
 * toInClause turns PersistedEvent ids into an SQL IN list.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import com.google.android.datatransport.Encoding;
import com.google.android.datatransport.runtime.EncodedPayload;
import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped;
import com.google.android.datatransport.runtime.scheduling.persistence.PersistedEvent;
import com.google.android.datatransport.runtime.util.PriorityMapping;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * The transport runtime's SQLite event store in the shape SwitchingCallback's store tasks use
 * (the library's SQLiteEventStore keeps these members private). It reads and writes the
 * library's tables: transport_contexts, events, event_payloads and log_event_dropped.
 */
public class UnusedStore {
    public final SQLiteDatabase database;
    public final SettingsHolder settings;

    public UnusedStore(SQLiteDatabase database, SettingsHolder settings) {
        this.database = database;
        this.settings = settings;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    /** "(3,7,9)" from the ids of the given PersistedEvents. */
    public static String toInClause(Iterable events) {
        StringBuilder builder = new StringBuilder("(");
        for (Object event : events) {
            // A length above 1 means an id already follows the opening parenthesis, so commas fall
            // only between ids; an empty iterable gives "()".
            if (builder.length() > 1) {
                builder.append(',');
            }
            // Each element is cast to PersistedEvent, so any other type throws ClassCastException.
            builder.append(((PersistedEvent) event).getId());
        }
        return builder.append(')').toString();
    }

    /** Up to limit stored events of the context, oldest rows first; none when the context is unknown. */
    public ArrayList loadEvents(SQLiteDatabase db, TransportContext context, int limit) {
        ArrayList<PersistedEvent> events = new ArrayList<>();
        Long contextId = findContextId(db, context);
        // A context with no transport_contexts row can have no events, so the events table is not
        // queried at all.
        if (contextId == null) {
            return events;
        }
        // limit becomes the query's LIMIT text. The column indexes 0 to 7 read below follow this
        // projection's order.
        Cursor cursor = db.query("events",
                new String[]{"_id", "transport_name", "timestamp_ms", "uptime_ms", "payload_encoding", "payload", "code", "inline"},
                "context_id = ?", new String[]{contextId.toString()}, null, null, null, String.valueOf(limit));
        try {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                // A nonzero inline flag means the bytes sit in the payload column; with zero they
                // are joined from event_payloads by event id.
                boolean inline = cursor.getLong(7) != 0;
                String encodingName = cursor.getString(4);
                // A null payload_encoding falls back to the "proto" encoding.
                Encoding encoding = encodingName == null ? Encoding.of("proto") : Encoding.of(encodingName);
                byte[] payload = inline ? cursor.getBlob(5) : readPayload(db, id);
                EventInternal.Builder builder = EventInternal.builder()
                        .setTransportName(cursor.getString(1))
                        .setEventMillis(cursor.getLong(2))
                        .setUptimeMillis(cursor.getLong(3))
                        .setEncodedPayload(new EncodedPayload(encoding, payload));
                // code is nullable, so it is set on the builder only when the column holds a
                // value; otherwise the event keeps no code.
                if (!cursor.isNull(6)) {
                    builder.setCode(cursor.getInt(6));
                }
                events.add(PersistedEvent.create(id, context, builder.build()));
            }
        } finally {
            cursor.close();
        }
        return events;
    }

    /** Adds count dropped events for the log source and reason to log_event_dropped. */
    public void recordLoss(long count, LogEventDropped.Reason reason, String logSource) {
        // The reason is matched and stored as its protobuf enum number, and the same number goes
        // to the UPDATE and the INSERT.
        String[] args = {logSource, Integer.toString(reason.getNumber())};
        Cursor cursor = database.rawQuery("SELECT 1 FROM log_event_dropped WHERE log_source = ? AND reason = ?", args);
        boolean exists;
        try {
            // The row content is irrelevant; one matching row is enough to switch from insert to
            // increment.
            exists = cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
        // For example, with 3 already recorded for a source and reason, a call with count 2 leaves
        // 5. A new pair starts its row at count.
        if (exists) {
            database.execSQL("UPDATE log_event_dropped SET events_dropped_count = events_dropped_count + ? WHERE log_source = ? AND reason = ?",
                    new Object[]{count, logSource, reason.getNumber()});
        } else {
            ContentValues values = new ContentValues();
            values.put("log_source", logSource);
            values.put("reason", reason.getNumber());
            values.put("events_dropped_count", count);
            database.insert("log_event_dropped", null, values);
        }
    }

    private static Long findContextId(SQLiteDatabase db, TransportContext context) {
        StringBuilder selection = new StringBuilder("backend_name = ? and priority = ?");
        ArrayList<String> args = new ArrayList<>();
        args.add(context.getBackendName());
        // Priority is compared as the integer from PriorityMapping.toInt, sent as text like every
        // other argument.
        args.add(String.valueOf(PriorityMapping.toInt(context.getPriority())));
        // Extras are compared as Base64 DEFAULT text. Null extras need "is null", because "= ?"
        // never matches a NULL column in SQL.
        if (context.getExtras() != null) {
            selection.append(" and extras = ?");
            args.add(Base64.encodeToString(context.getExtras(), Base64.DEFAULT));
        } else {
            selection.append(" and extras is null");
        }
        Cursor cursor = db.query("transport_contexts", new String[]{"_id"}, selection.toString(), args.toArray(new String[0]), null, null, null);
        try {
            // Only the first matching row's id is used; null means no such context.
            return cursor.moveToNext() ? cursor.getLong(0) : null;
        } finally {
            cursor.close();
        }
    }

    /** A payload too big for one row is stored in event_payloads pieces, joined in sequence order. */
    private static byte[] readPayload(SQLiteDatabase db, long eventId) {
        // Ordering by sequence_num joins the stored pieces in their split order.
        Cursor cursor = db.query("event_payloads", new String[]{"bytes"}, "event_id = ?", new String[]{String.valueOf(eventId)},
                null, null, "sequence_num");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // An event with no piece rows yields an empty payload array.
            while (cursor.moveToNext()) {
                byte[] part = cursor.getBlob(0);
                out.write(part, 0, part.length);
            }
        } finally {
            cursor.close();
        }
        return out.toByteArray();
    }
}
