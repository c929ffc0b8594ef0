/*
 * Builds window insets through the platform WindowInsets.Builder, starting either empty or seeded
 * from existing insets. Each setter converts its values to platform insets and writes them
 * straight into the builder. build first lets the base class apply its pending insets, then wraps
 * the built platform insets and copies the base class's overridden insets onto the result.
 */
package unnamed;

import android.view.WindowInsets;

public class WindowInsetsBuilderApi29 extends WindowInsetsCompatImpl {
    public final WindowInsets.Builder builder;

    public WindowInsetsBuilderApi29() {
        super();
        builder = WindowInsetsBuilderCompat.newBuilder();
    }

    public WindowInsetsBuilderApi29(WindowInsetsWrapper insets) {
        super(insets);
        WindowInsets oldInstance = insets.toWindowInsets();
        // When the wrapper holds no platform instance, an empty builder is used, so no earlier
        // values carry over.
        builder = oldInstance != null ? WindowInsetsBuilderCompat.builderFrom(oldInstance) : WindowInsetsBuilderCompat.newBuilder();
    }

    @Override
    public WindowInsetsWrapper build() {
        // Runs before builder.build() so anything it writes into the builder appears in the built
        // insets.
        applyPendingInsets();
        WindowInsetsWrapper result = WindowInsetsWrapper.wrap(null, builder.build());
        InsetsValues[] insetsArray = overriddenInsets;
        result.impl.setOverriddenInsets(insetsArray);
        return result;
    }

    @Override
    public void setSystemInsets(InsetsValues insets) {
        WindowInsetsBuilderCompat.setSystemInsets(builder, insets.toPlatformInsets());
    }

    @Override
    public void setStableInsets(InsetsValues insets) {
        WindowInsetsBuilderCompat.setStableInsets(builder, insets.toPlatformInsets());
    }

    @Override
    public void setSystemGestureInsets(InsetsValues insets) {
        WindowInsetsBuilderCompat.setSystemGestureInsets(builder, insets.toPlatformInsets());
    }

    @Override
    public void setMandatoryGestureInsets(InsetsValues insets) {
        WindowInsetsBuilderCompat.setMandatoryGestureInsets(builder, insets.toPlatformInsets());
    }

    @Override
    public void setTappableInsets(InsetsValues insets) {
        WindowInsetsBuilderCompat.setTappableInsets(builder, insets.toPlatformInsets());
    }
}
