/*
 * Abstract Service base whose only addition is DEFAULT_FLAGS, fixed at 0.
 */
package unnamed;

import android.app.Service;

public abstract class BaseService extends Service {
    public static final int DEFAULT_FLAGS;

    static {
        DEFAULT_FLAGS = 0;
    }
}
