/*
 * In-process registry keeping each registration as one ReceiverRecord in two maps: by receiver for
 * unregistering and by action for sending. The methods here change the maps and pendingBroadcasts
 * only under the receivers map's monitor. sendBroadcast matches an intent against the records for
 * its action, appends a BroadcastRecord and posts message 1 to ReceiverHandler on the main looper.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * Broadcasts inside this process only: receivers register with a filter, sendBroadcast queues
 * the intent for every matching receiver, and ReceiverHandler delivers the queue on the main
 * thread.
 */
public final class LocalBroadcastHelper {
    public static final Object lock = new Object();
    /**
     * lock guards creation of the single instance; getInstance stores the application context, so
     * the shared instance keeps no caller's activity alive.
     */
    public static LocalBroadcastHelper instance;

    public final Context appContext;
    /** Receiver -> its ReceiverRecords (one per registration). */
    public final HashMap receivers = new HashMap();
    /** Action -> ReceiverRecords listening for it. */
    public final HashMap actions = new HashMap();
    public final ArrayList pendingBroadcasts = new ArrayList();
    public final Handler handler;

    public LocalBroadcastHelper(Context context) {
        this.appContext = context;
        // Bound to the main looper, so queued broadcasts are handled on the main thread whichever
        // thread sent them.
        this.handler = new ReceiverHandler(this, context.getMainLooper());
    }

    public static LocalBroadcastHelper getInstance(Context context) {
        synchronized (lock) {
            if (instance == null) {
                instance = new LocalBroadcastHelper(context.getApplicationContext());
            }
            return instance;
        }
    }

    public final void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        synchronized (receivers) {
            // A new record per call: registering the same receiver twice gives two records, and
            // both are queued for a matching intent.
            ReceiverRecord record = new ReceiverRecord(receiver, filter);
            ArrayList filters = (ArrayList) receivers.get(receiver);
            if (filters == null) {
                filters = new ArrayList(1);
                receivers.put(receiver, filters);
            }
            filters.add(record);
            // An action listed twice in one filter puts the same record twice into that action's
            // list; the registered mark in sendBroadcast skips the repeat.
            for (int i = 0; i < filter.countActions(); i++) {
                String action = filter.getAction(i);
                ArrayList entries = (ArrayList) actions.get(action);
                if (entries == null) {
                    entries = new ArrayList(1);
                    actions.put(action, entries);
                }
                entries.add(record);
            }
        }
    }

    /** Removes every registration of the receiver; queued deliveries to it are dropped. */
    public final void unregisterReceiver(BroadcastReceiver receiver) {
        synchronized (receivers) {
            // Removing the map entry first makes a second unregister of the same receiver return
            // here without work.
            ArrayList filters = (ArrayList) receivers.remove(receiver);
            if (filters == null) {
                return;
            }
            for (int i = filters.size() - 1; i >= 0; i--) {
                ReceiverRecord record = (ReceiverRecord) filters.get(i);
                record.dead = true;
                for (int j = 0; j < record.filter.countActions(); j++) {
                    String action = record.filter.getAction(j);
                    ArrayList entries = (ArrayList) actions.get(action);
                    if (entries != null) {
                        for (int k = entries.size() - 1; k >= 0; k--) {
                            ReceiverRecord entry = (ReceiverRecord) entries.get(k);
                            // Matches by receiver rather than by record, so one pass clears every
                            // registration of this receiver from the action list; later passes
                            // over the same action find nothing.
                            if (entry.receiver == receiver) {
                                entry.dead = true;
                                entries.remove(k);
                            }
                        }
                        // Empty lists are dropped, so sendBroadcast for that action returns false
                        // at once.
                        if (entries.size() <= 0) {
                            actions.remove(action);
                        }
                    }
                }
            }
        }
    }

    /**
     * Queues the intent for each receiver whose filter matches it. Returns true when at least one
     * matched; delivery happens later on the main thread.
     */
    public final boolean sendBroadcast(Intent intent) {
        synchronized (receivers) {
            String action = intent.getAction();
            // The MIME type is resolved through the content resolver because IntentFilter.match
            // checks it together with scheme, data and categories.
            String type = intent.resolveTypeIfNeeded(appContext.getContentResolver());
            Uri data = intent.getData();
            String scheme = intent.getScheme();
            Set<String> categories = intent.getCategories();
            ArrayList entries = (ArrayList) actions.get(action);
            if (entries == null) {
                return false;
            }
            ArrayList matched = null;
            for (int i = 0; i < entries.size(); i++) {
                ReceiverRecord record = (ReceiverRecord) entries.get(i);
                // registered is a per-broadcast mark: set on match and reset after the scan, so it
                // is false between calls.
                if (record.registered) {
                    // Already taken for this broadcast through another of its actions.
                    continue;
                }
                // A negative result from IntentFilter.match means no match, for example a
                // mismatching type or category; the last argument is only a log tag.
                int match = record.filter.match(action, type, scheme, data, categories, "LocalBroadcastManager");
                if (match >= 0) {
                    if (matched == null) {
                        matched = new ArrayList();
                    }
                    matched.add(record);
                    record.registered = true;
                }
            }
            if (matched == null) {
                return false;
            }
            // Marks are cleared before queueing so the next broadcast can match these records
            // again.
            for (int i = 0; i < matched.size(); i++) {
                ((ReceiverRecord) matched.get(i)).registered = false;
            }
            pendingBroadcasts.add(new BroadcastRecord(intent, matched));
            // One waiting message serves the whole queue; sends made while it waits only append.
            if (!handler.hasMessages(1)) {
                handler.sendEmptyMessage(1);
            }
            return true;
        }
    }

    /** Delivers the queue now, on the calling thread. */
    public final void sendBroadcastSync(Intent intent) {
        if (sendBroadcast(intent)) {
            // Removing message 1 first keeps an already posted message from also being handled
            // once this direct call has run.
            handler.removeMessages(1);
            handler.handleMessage(handler.obtainMessage(1));
        }
    }
}
