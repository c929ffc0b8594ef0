package unnamed;

import android.widget.LinearLayout;

/** Refills the panel's slider layouts after they were rebuilt. */
public interface PanelLayoutAccess {
    void restoreLayouts(LinearLayout[] layouts);
}
