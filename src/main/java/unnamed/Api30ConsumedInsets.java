/*
 * Insets implementation for platform API 30 that answers type-mask queries from the wrapped
 * platform WindowInsets.
 */
package unnamed;

import android.view.View;
import android.view.WindowInsets;

public final class Api30ConsumedInsets extends PlatformInsetsImpl {

    public static final WindowInsetsWrapper CONSUMED;

    static {

        // A shared wrapper around the platform's consumed insets, with no view attached.
        CONSUMED = WindowInsetsWrapper.wrap(null, WindowInsets.CONSUMED);

    }

    public Api30ConsumedInsets(final WindowInsetsWrapper insets, final WindowInsets platformInsets) {

        super(insets, platformInsets);

    }

    @Override
    public InsetValues getInsets(final int typeMask) {

        // The mask is converted to platform types, and the platform Insets are wrapped back into
        // InsetValues.
        return InsetValues.fromPlatform(platformInsets.getInsets(InsetTypes.toPlatformTypes(typeMask)));

    }

    @Override
    public final void applyRootView(final View view) {
    }

}
