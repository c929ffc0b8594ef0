package unnamed;

import android.content.Context;

/**
 * Stored progress of a tour: the number of steps already shown, or -1 once it has finished.
 */
public class ShowcaseProgress {
    public final byte kind;
    public final boolean shared;
    public Context owner;
    public String sequenceId;

    public ShowcaseProgress(byte kind, boolean shared) {
        this.kind = kind;
        this.shared = shared;
    }

    private android.content.SharedPreferences prefs() {
        return owner.getSharedPreferences("showcase_progress", 0);
    }

    public int getStatus() {
        return prefs().getInt("status_" + sequenceId, 0);
    }

    public void setStatus(int status) {
        prefs().edit().putInt("status_" + sequenceId, status).apply();
    }
}
