package unnamed;

import android.content.Intent;

import java.util.ArrayList;

/** One queued local broadcast: the intent and the receiver records it matched. */
public final class BroadcastRecord {
    public final Intent intent;
    public final ArrayList receivers;

    public BroadcastRecord(Intent intent, ArrayList receivers) {
        this.intent = intent;
        this.receivers = receivers;
    }
}
