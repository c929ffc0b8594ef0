/*
 * Supplies an ActivityResultRegistry on demand through its single apply method.
 */
package unnamed;

import androidx.activity.result.ActivityResultRegistry;

public interface ResultProvider {
    ActivityResultRegistry apply();
}
