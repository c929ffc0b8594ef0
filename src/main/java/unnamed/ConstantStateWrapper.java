/*
 * Wraps another drawable's constant state so that every drawable it creates is a new
 * VectorConstants around the delegate's freshly built drawable. Each newDrawable overload calls
 * the matching delegate overload and passes resources and theme through unchanged. The theme and
 * configuration queries are answered by the delegate.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;

public final class ConstantStateWrapper extends Drawable.ConstantState
{
    public final Drawable.ConstantState delegate;

    public ConstantStateWrapper(Drawable.ConstantState delegate)
    {
        this.delegate = delegate;
    }

    @Override
    public Drawable newDrawable()
    {
        var drawable = new VectorConstants();
        // The delegate must produce a VectorDrawable, since any other drawable type makes this
        // cast throw ClassCastException; the same holds for the two overloads below.
        drawable.vectorDrawable = (VectorDrawable) delegate.newDrawable();
        return drawable;
    }

    @Override
    public Drawable newDrawable(Resources res)
    {
        var drawable = new VectorConstants();
        drawable.vectorDrawable = (VectorDrawable) delegate.newDrawable(res);
        return drawable;
    }

    @Override
    public Drawable newDrawable(Resources res, Resources.Theme theme)
    {
        var drawable = new VectorConstants();
        drawable.vectorDrawable = (VectorDrawable) delegate.newDrawable(res, theme);
        return drawable;
    }

    @Override
    public boolean canApplyTheme()
    {
        return delegate.canApplyTheme();
    }

    @Override
    public int getChangingConfigurations()
    {
        return delegate.getChangingConfigurations();
    }
}
