package unnamed;

import android.view.WindowInsets;

/**
 * Standard WindowInsets.Builder implementation.
 *
 * This implementation is directly backed by a WindowInsets.Builder, constructed newly
 * or from existing insets, and {@link #build()} always returns the WindowInsets
 * that is constructed via WindowInsets.Builder.build(). Setter methods apply
 * the given insets to the WindowInsets.Builder immediately.
 */
public class WindowInsetsBuilderImpl20 extends InsetsBuilder
{
	public final WindowInsets.Builder platformBuilder;

	public WindowInsetsBuilderImpl20()
	{
		super();
		platformBuilder = SystemUiCompat.newInsetsBuilder();
	}

	public WindowInsetsBuilderImpl20(final WindowInsetsCompat2 insets)
	{
		super(insets);
		final WindowInsets platformInsets = insets.toWindowInsets();
		// Insets with no platform form start from an empty builder instead of a copy.
		platformBuilder = (platformInsets != null) ? SystemUiCompat.newInsetsBuilderFrom(platformInsets) : SystemUiCompat.newInsetsBuilder();
	}

	/** @see InsetsBuilder */
	@Override
	public WindowInsetsCompat2 build()
	{
		// Runs before the platform build so its changes are part of the built insets.
		applyInsetTypes();
		final WindowInsets b = platformBuilder.build();
		final WindowInsetsCompat2 compat = WindowInsetsCompat2.toWindowInsetsCompat(null, b);
		final Insets2[] types = this.insetsByType;
		// Per-type overrides are set on the wrapped result after the platform build.
		compat.impl.setOverriddenInsets(types);
		return compat;
	}

	/** @see InsetsBuilder */
	@Override
	public void setSystemWindowInsets(final Insets2 insets)
	{
		// Each setter writes straight to the platform builder; calling one twice keeps the last
		// value.
		SystemUiCompat.applySystemWindowInsets(platformBuilder, insets.toPlatformInsets());
	}

	/** @see InsetsBuilder */
	@Override
	public void setStableInsets(final Insets2 insets)
	{
		SystemUiCompat.applyStableInsets(platformBuilder, insets.toPlatformInsets());
	}

	/** @see InsetsBuilder */
	@Override
	public void setSystemGestureInsets(final Insets2 insets)
	{
		SystemUiCompat.applySystemGestureInsets(platformBuilder, insets.toPlatformInsets());
	}

	/** @see InsetsBuilder */
	@Override
	public void setMandatorySystemGestureInsets(final Insets2 insets)
	{
		SystemUiCompat.applyMandatorySystemGestureInsets(platformBuilder, insets.toPlatformInsets());
	}

	/** @see InsetsBuilder */
	@Override
	public void setTappableElementInsets(final Insets2 insets)
	{
		SystemUiCompat.applyTappableElementInsets(platformBuilder, insets.toPlatformInsets());
	}
}
