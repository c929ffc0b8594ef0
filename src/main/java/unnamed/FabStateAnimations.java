/*
 * Gives a FloatingActionButton elevation animations tied to its view state. applyElevation builds
 * a StateListAnimator from one template, createElevationAnimator, which sets elevation at once and
 * animates translationZ over 100 ms. It installs that animator only while the button still holds
 * the one this class last installed, or none, since the field starts null. It then updates the
 * padding when the host's q flag is set or when a button below the minimum touch target must be
 * enlarged.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.os.Build;
import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

public final class FabStateAnimations extends AnimationHost
{
    public StateListAnimator stateListAnimator;
    
    public FabStateAnimations(final FloatingActionButton floatingActionButton, final AudioRecording audioRecording) {
        super(floatingActionButton, audioRecording);
    }
    
    @Override
    public final void applyElevation(final float elevation, final float hoveredFocusedTranslationZ, final float pressedTranslationZ) {
        final FloatingActionButton button = this.button;
        // The identity check leaves any animator set on the button from outside untouched.
        if (button.getStateListAnimator() == this.stateListAnimator) {
            final StateListAnimator stateListAnimator = new StateListAnimator();
            // StateListAnimator uses the first state set that matches, so pressed comes first and
            // the empty set comes last as the fallback.
            stateListAnimator.addState(AnimationHost.PRESSED_ENABLED_STATE_SET, this.createElevationAnimator(elevation, pressedTranslationZ));
            stateListAnimator.addState(AnimationHost.HOVERED_FOCUSED_ENABLED_STATE_SET, this.createElevationAnimator(elevation, hoveredFocusedTranslationZ));
            stateListAnimator.addState(AnimationHost.FOCUSED_ENABLED_STATE_SET, this.createElevationAnimator(elevation, hoveredFocusedTranslationZ));
            stateListAnimator.addState(AnimationHost.HOVERED_ENABLED_STATE_SET, this.createElevationAnimator(elevation, hoveredFocusedTranslationZ));
            final AnimatorSet set = new AnimatorSet();
            final ArrayList<Animator> list = new ArrayList<Animator>();
            // The enabled-but-idle state plays in sequence: elevation is set instantly, then
            // translationZ eases back to 0 over 100 ms.
            list.add(ObjectAnimator.ofFloat(button, "elevation", new float[] { elevation }).setDuration(0L));
            // On API 24 and below, a 100 ms hold at the current translationZ is inserted before
            // the return to 0.
            if (Build.VERSION.SDK_INT <= 24) {
                list.add(ObjectAnimator.ofFloat(button, View.TRANSLATION_Z, new float[] { button.getTranslationZ() }).setDuration(100L));
            }
            list.add(ObjectAnimator.ofFloat(button, View.TRANSLATION_Z, new float[] { 0.0f }).setDuration(100L));
            set.playSequentially((Animator[])list.toArray(new Animator[0]));
            set.setInterpolator(AnimationHost.ELEVATION_ANIM_INTERPOLATOR);
            stateListAnimator.addState(AnimationHost.ENABLED_STATE_SET, set);
            stateListAnimator.addState(AnimationHost.EMPTY_STATE_SET, this.createElevationAnimator(0.0f, 0.0f));
            this.stateListAnimator = stateListAnimator;
            button.setStateListAnimator(stateListAnimator);
        }
        // updatePadding is skipped unless q is set, or the minimum touch target is enforced and
        // the button's size is below minTouchTargetSize.
        if (!((FloatingActionButton)this.delegate.host).q && (!this.ensureMinTouchTarget || button.getSizeDimension() >= this.minTouchTargetSize)) {
            return;
        }
        this.updatePadding();
    }
    
    public final AnimatorSet createElevationAnimator(final float elevation, final float translationZ) {
        final AnimatorSet set = new AnimatorSet();
        set.play(ObjectAnimator.ofFloat(this.button, "elevation", new float[] { elevation }).setDuration(0L)).with(ObjectAnimator.ofFloat(this.button, View.TRANSLATION_Z, new float[] { translationZ }).setDuration(100L));
        set.setInterpolator(AnimationHost.ELEVATION_ANIM_INTERPOLATOR);
        return set;
    }
}
