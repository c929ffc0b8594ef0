/*
 * Loads EmojiCompat when it has been configured and wraps the work in a trace section.
 */
package unnamed;

import android.os.Trace;

import androidx.emoji2.text.EmojiCompat;

public final class EmojiInitTask implements Runnable {
    @Override
    public final void run() {
        try {
            Trace.beginSection("EmojiCompat.EmojiCompatInitializer.run");
            if (EmojiCompat.isConfigured()) {
                EmojiCompat.get().load();
            }
        }
        finally {
            // The section ends in finally, so it is closed even if loading throws.
            Trace.endSection();
        }
    }
}
