package unnamed;

import android.widget.LinearLayout;

/** Told when the panel's slider layouts are rebuilt; also says whether the panel is visible. */
public interface LayoutListener extends VisibilityProvider {
    void onLayoutsChanged(LinearLayout[] layouts);
}
