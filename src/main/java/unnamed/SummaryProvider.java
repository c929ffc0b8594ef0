package unnamed;

import android.view.View;

/**
 * Makes the configuration view that a shortcut shows below its grid row when its options open.
 */
public interface SummaryProvider {
    View createConfigView();
}
