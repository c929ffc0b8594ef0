/*
 * Abstract ContextWrapper constructed with no base context. Its static helper checks whether a
 * context's resources are an AbstractTask; if not, it reads the resources and the shared SDK
 * level.
 */
package unnamed;

import android.content.Context;
import android.content.ContextWrapper;

public abstract class ThemedContextWrapper extends ContextWrapper {
  public static final Object fallback = null;

    protected ThemedContextWrapper() {
        super(null);
    }

    public static void ensureThemedResources(Context context) {
        if(!(context.getResources() instanceof AbstractTask)) {
            context.getResources();
            int sdkLevel = ResourceSupport.sdkLevel;
        }
    }
}
