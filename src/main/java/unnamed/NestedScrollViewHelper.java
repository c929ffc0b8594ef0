package unnamed;

import androidx.core.widget.NestedScrollView;

public abstract class NestedScrollViewHelper {
    /**
     * If setFrameContentVelocity cannot be linked at runtime, the LinkageError is swallowed and
     * the velocity hint is skipped.
     */
    public static void setContentVelocity(NestedScrollView nestedScrollView, float f) {
        try {
            nestedScrollView.setFrameContentVelocity(f);
        } catch (LinkageError unused) {
        }
    }
}
