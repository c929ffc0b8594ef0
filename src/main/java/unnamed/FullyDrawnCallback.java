package unnamed;

import androidx.activity.ComponentActivity;

/**
 * invoke reports the activity as fully drawn and always returns null.
 */
public final class FullyDrawnCallback implements kotlin.jvm.functions.Function0 {
    public final ComponentActivity activity;

    public FullyDrawnCallback(ComponentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        this.activity.reportFullyDrawn();
        return null;
    }
}
