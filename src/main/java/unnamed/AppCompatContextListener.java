/*
 * Prepares the activity's AppCompat delegate once a context is available. The view factory is
 * installed before onCreate runs. onCreate receives the state saved under androidx:appcompat,
 * which the consume call removes from the registry, so it is null on a fresh start.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatDelegate;

public final class AppCompatContextListener implements OnContextAvailableListener {
    public final BaseActivity activity;

    public AppCompatContextListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onContextAvailable(Context context) {
        BaseActivity activity = this.activity;
        AppCompatDelegate delegate = activity.getDelegate();
        delegate.installViewFactory();
        Bundle savedState = activity.getSavedStateRegistry().consumeRestoredStateForKey("androidx:appcompat");
        delegate.onCreate(savedState);
    }
}
