package unnamed;

import android.content.Context;

public final class HelperHolder {
    public static final HelperHolder instance;
    public ApiClient helper;

    public HelperHolder() {
        this.helper = null;
    }

    /**
     * Created once under the instance lock; later calls ignore the context they pass.
     */
    public static ApiClient getHelper(Context context) {
        synchronized (instance) {
            if (instance.helper == null) {
                // The application context is preferred so an activity is not retained.
                Context context2 = context.getApplicationContext() != null ? context.getApplicationContext() : (null != context ? context : null);
                instance.helper = new ApiClient(context2, (byte) 2);
            }

            return instance.helper;
        }
    }

    static {
        instance = new HelperHolder();
    }
}
