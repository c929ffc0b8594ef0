package unnamed;

import java.util.Collections;
import java.util.WeakHashMap;

public final class WeakSetHolder {
    // builds a weak-keyed set that is not kept anywhere
    static {
        // Runs once, when the class is first initialized.
        Collections.newSetFromMap(new WeakHashMap<>());
    }
}
