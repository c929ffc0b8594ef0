package unnamed;

import androidx.activity.ComponentActivity;

public final class AppCompatContextListener implements ContextAvailableListener {
    public final BaseActivity activity;

    public AppCompatContextListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onContextAvailable(ComponentActivity context) {
        BaseActivity activity = this.activity;
        // The view factory is installed before delegate.onCreate, so inflation after that goes
        // through the delegate.
        CompatDelegate delegate = activity.getDelegate();
        delegate.installViewFactory();
        activity.getSavedStateRegistry().a("androidx:appcompat");
        delegate.onCreate();
    }
}
