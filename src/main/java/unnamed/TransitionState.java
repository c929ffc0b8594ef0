/*
 * Mutable record grouping an animator with its transition, window, tag, target view and transition
 * values.
 */
package unnamed;

import android.animation.Animator;
import android.view.View;
import android.view.WindowId;

import androidx.transition.Transition;
import androidx.transition.TransitionValues;

public final class TransitionState {
	public Animator animator;
	public Transition transition;
	public WindowId windowId;
	public String tag;
	public View view;
	public TransitionValues values;
}
