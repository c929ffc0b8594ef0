/*
 * Animation callback that tints an animated drawable from its holder's current tint state, which
 * is read again on every call.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.Drawable;

public final class TintAnimationCallback extends Animatable2.AnimationCallback {
    public final TintHolder holder;

    public TintAnimationCallback(TintHolder tintHolder) {
        this.holder = tintHolder;
    }

    @Override
    public final void onAnimationEnd(Drawable drawable) {
        ColorStateList colorStateList = this.holder.state.tintList;
        if (colorStateList != null) {
            drawable.setTintList(colorStateList);
        }
    }

    @Override
    public final void onAnimationStart(Drawable drawable) {
        // At the start a single colour is applied, resolved for the state's states array with the
        // list's default colour as fallback. At the end the full list is restored. A null list
        // leaves the drawable untouched.
        TintState tintState = this.holder.state;
        ColorStateList colorStateList = tintState.tintList;
        if (colorStateList != null) {
            drawable.setTint(colorStateList.getColorForState(tintState.states, colorStateList.getDefaultColor()));
        }
    }
}
