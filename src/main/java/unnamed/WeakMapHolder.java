/*
 * Shared synchronized map whose keys are held weakly, so entries vanish once their keys are
 * collected.
 */
package unnamed;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public abstract class WeakMapHolder {
    public static final Map weakCache = Collections.synchronizedMap(new WeakHashMap());
}
