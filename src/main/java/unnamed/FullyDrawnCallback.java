package unnamed;

import androidx.activity.ComponentActivity;

/**
 * get reports the activity as fully drawn and always returns null.
 */
public final class FullyDrawnCallback implements ValueSupplier {
    public final ComponentActivity activity;

    public FullyDrawnCallback(ComponentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object get() {
        this.activity.reportFullyDrawn();
        return null;
    }
}
