/*
 * Mutable holder for profile data: three insertion-ordered maps, an ordered name set, and defaults
 * of an empty title, two columns, a count of zero and enabled.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

public final class ProfileStore2 {
    public final LinkedHashMap entries = new LinkedHashMap();
    public final LinkedHashMap indexes = new LinkedHashMap();
    public final LinkedHashMap lookup = new LinkedHashMap();
    public final LinkedHashSet names = new LinkedHashSet();
    public String title = "";
    public int columns = 2;
    public int count = 0;
    public boolean enabled = true;
    public boolean dirty;
}
