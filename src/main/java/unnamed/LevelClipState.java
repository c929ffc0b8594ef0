package unnamed;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * The constant state of a {@link LevelClipDrawable}: the wrapped drawable, whether that drawable
 * can be cloned (checked once), and the changing configurations. New drawables made from it
 * rebuild the wrapped drawable from its own constant state.
 */
public final class LevelClipState extends Drawable.ConstantState {
    public Drawable drawable;
    public boolean canConstantState;
    public boolean constantStateChecked;
    public int changingConfigurations;

    @Override
    public final Drawable newDrawable() {
        return new LevelClipDrawable(this, null);
    }

    @Override
    public final Drawable newDrawable(Resources res) {
        return new LevelClipDrawable(this, res);
    }

    @Override
    public final int getChangingConfigurations() {
        return changingConfigurations;
    }
}
