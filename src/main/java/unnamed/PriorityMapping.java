/*
 * Translates datatransport Priority constants to integer codes and back. The static block fills
 * the forward map and builds the reverse SparseArray from it, so both tables hold the same three
 * pairs. A lookup that misses is passed to ErrorUtils and then falls back to a default.
 */
package unnamed;

import com.google.android.datatransport.Priority;

import android.util.SparseArray;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public abstract class PriorityMapping {
    public static final HashMap valueByPriority = new HashMap();
    public static final SparseArray priorityByValue = new SparseArray();

    public static int toValue(Priority priority) {
        Integer value = (Integer)valueByPriority.get(priority);
        if (value != null) {
            return value;
        }
        // An unmapped Priority is reported and encoded as 0, the same code as DEFAULT.
        ErrorUtils.reportWithValue(priority, "PriorityMapping is missing known Priority value ");
        return 0;
    }

    public static Priority fromValue(int value) {
        Priority priority = (Priority)priorityByValue.get(value);
        if (priority != null) {
            return priority;
        }
        // Unknown codes return null, so fromValue(2) gives HIGHEST but fromValue(3) gives null.
        ErrorUtils.report("Unknown Priority for value " + value);
        return null;
    }

    static {
        valueByPriority.put(Priority.DEFAULT, 0);
        valueByPriority.put(Priority.VERY_LOW, 1);
        valueByPriority.put(Priority.HIGHEST, 2);
        Set priorities = valueByPriority.keySet();
        Iterator iterator = priorities.iterator();

        // Build the reverse lookup from value to priority
        while(iterator.hasNext()) {
            Priority priority = (Priority)iterator.next();
            Integer value = (Integer)valueByPriority.get(priority);
            priorityByValue.append(value, priority);
        }

    }
}
