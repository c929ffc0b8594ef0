/*
 * Controls a transient overlay: a transparent, non-clipping FrameLayout placed in a window, plus a
 * copied list of views whose alpha it sets. Boolean flags act as a small state machine. hide(),
 * and show() when no exit animation is running, pass through animateOut(), which either posts a
 * deferred task on the anchor or calls dismiss(). dismiss() is the single teardown path: it
 * removes posted tasks, listeners and the window view, then runs at most one completion callback.
 * When show() takes over, it fades the anchor out and keeps the AnimatorSet from ProfileUtils so
 * later calls can cancel it.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;

import java.util.ArrayList;

public final class RevealAnimator {
    public final WindowManager windowManager;
    public final View anchorView;
    public final ArrayList views;
    public final WindowManager.LayoutParams layoutParams;
    public final int mode;
    public final long duration;
    public final int startOffset;
    public final boolean fullscreen;
    public final float factor;
    public final Runnable onDismiss;
    public final FrameLayout container;
    public final ArrayList holders = new ArrayList();
    public final ArrayList extraViews = new ArrayList();
    public boolean attached;
    /**
     * Once set it is never cleared, and hide(), show(), dismiss() and animateOut() all return
     * early from then on.
     */
    public boolean dismissed;
    public boolean shown;
    /**
     * True from animateOut() until dismiss(); show() clears it again to take over from a pending
     * deferred hide.
     */
    public boolean hiding;
    public boolean animated;
    public AnimationRunnable postedShowTask;
    public AnimationRunnable postedHideTask;
    public PreDrawListener hidePreDrawListener;
    public PreDrawListener showPreDrawListener;
    public AnimatorSet animatorSet;
    public ObjectAnimator alphaAnimator;
    public final AttachStateListener attachListener = new AttachStateListener(this, (byte) 3);
    /**
     * Callback given to show(); when it is set, dismiss() runs it instead of onDismiss.
     */
    public Runnable onEnd;

    public RevealAnimator(WindowManager windowManager, View anchorView, ArrayList list, WindowManager.LayoutParams layoutParams, int mode, long duration, int startOffset, boolean fullscreen, float factor, Runnable onDismiss) {
        this.windowManager = windowManager;
        this.anchorView = anchorView;
        this.views = new ArrayList(list);
        this.layoutParams = layoutParams;
        this.mode = mode;
        this.duration = duration;
        this.startOffset = startOffset;
        this.fullscreen = fullscreen;
        this.factor = factor;
        this.onDismiss = onDismiss;
        this.container = new FrameLayout(anchorView.getContext());
        this.container.setBackgroundColor(0);
        this.container.setClipChildren(false);
        this.container.setClipToPadding(false);
        this.container.setFitsSystemWindows(false);
        // The value 4 is IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS, which hides the overlay
        // and its children from accessibility services.
        this.container.setImportantForAccessibility(4);
    }

    public boolean isActive() {
        // shown is set by show() and never reset, so show() can get past this check at most once
        // per instance.
        return this.attached && !this.dismissed && !this.shown;
    }

    public void hide() {
        if (this.dismissed) return;
        // A second hide while already hiding skips the pending deferred task and tears down at
        // once.
        if (this.hiding) { dismiss(); return; }
        AnimatorSet animatorSet = this.animatorSet;
        if (animatorSet != null && animatorSet.isStarted()) {
            animatorSet.cancel();
        }
        // The flags are checked again because cancel() calls the set's listeners; when
        // animateOut(false) does run, it always ends in dismiss().
        if (!this.hiding && !this.dismissed) this.animateOut(false);
    }

    public void show(Runnable onEnd) {
        if (!this.isActive()) return;
        this.onEnd = onEnd;
        this.shown = true;
        // When not hiding and no animated exit is running, there is nothing to take over, so the
        // overlay is dismissed now and dismiss() runs the onEnd just stored. Only a running
        // animation falls through and is restarted below.
        if (!this.hiding) {
            if (!this.animated) { this.animateOut(false); return; }
            AnimatorSet animatorSet = this.animatorSet;
            if (animatorSet == null || !animatorSet.isStarted()) {
                this.animateOut(false);
                return;
            }
        } else {
            // The hide task is taking over, so the posted frames are dropped and their alpha
            // undone: the tracked views go transparent and the container opaque.
            AnimationRunnable animationRunnable = this.postedHideTask;
            View view = this.anchorView;
            if (animationRunnable != null) { view.removeCallbacks(animationRunnable); this.postedHideTask = null; }
            AnimationRunnable animationRunnable2 = this.postedShowTask;
            if (animationRunnable2 != null) { view.removeCallbacks(animationRunnable2); this.postedShowTask = null; }
            this.hiding = false;
            this.setAllAlpha(0.0F);
            this.container.setAlpha(1.0F);
        }
        ArrayList list = new ArrayList();
        FrameLayout frameLayout = this.container;
        if (frameLayout != null) list.add(new ViewState(frameLayout));
        ArrayList extraViews = this.extraViews;
        if (extraViews != null) {
            int size = extraViews.size();
            for (int i = 0; i < size; ++i) {
                Object obj = extraViews.get(i);
                View view = (View) obj;
                if (view != null && view != this.container) list.add(new ViewState(view));
            }
        }
        AnimatorSet animatorSet = this.animatorSet;
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        // The ViewState values recorded before cancel() are reapplied to each view, so whatever
        // cancel() set on those properties is overwritten before the new animation starts.
        int size = list.size();
        for (int i = 0; i < size; ++i) {
            Object obj = list.get(i);
            ViewState state = (ViewState) obj;
            View view = state.view;
            view.setPivotX(state.pivotX);
            view.setPivotY(state.pivotY);
            view.setAlpha(state.alpha);
            view.setTranslationX(state.translationX);
            view.setTranslationY(state.translationY);
            view.setScaleX(state.scaleX);
            view.setScaleY(state.scaleY);
            view.setRotation(state.rotation);
        }
        ObjectAnimator objectAnimator = this.alphaAnimator;
        if (objectAnimator != null) { objectAnimator.cancel(); }
        // With a single target value, the anchor fades from its current alpha to 0; the duration
        // comes from ProfileUtils using startOffset and duration.
        this.alphaAnimator = ObjectAnimator.ofFloat(this.anchorView, View.ALPHA, 0.0F);
        this.alphaAnimator.setDuration(ProfileUtils.scaleAnimationDuration(this.startOffset, this.duration));
        this.alphaAnimator.setInterpolator(new AccelerateInterpolator(1.15F));
        this.alphaAnimator.start();
        AnimationRunnable animationRunnable3 = new AnimationRunnable(this, (byte) 0);
        this.animatorSet = ProfileUtils.animateOutViews(this.container, extraViews, this.mode, this.duration, this.startOffset, this.factor, animationRunnable3);
    }

    public void dismiss() {
        if (this.dismissed) return;
        // This is set first so that re-entrant calls from the callbacks below return immediately.
        this.dismissed = true;
        this.hiding = false;
        this.setAllAlpha(1.0F);
        AnimationRunnable animationRunnable = this.postedHideTask;
        View view = this.anchorView;
        if (animationRunnable != null) { view.removeCallbacks(animationRunnable); this.postedHideTask = null; }
        AnimationRunnable animationRunnable2 = this.postedShowTask;
        if (animationRunnable2 != null) { view.removeCallbacks(animationRunnable2); this.postedShowTask = null; }
        if (this.hidePreDrawListener != null) {
            ViewTreeObserver observer = view.getViewTreeObserver();
            // ViewTreeObserver throws IllegalStateException when used after it is no longer alive,
            // so removal only happens while it is alive.
            if (observer.isAlive()) observer.removeOnPreDrawListener(this.hidePreDrawListener);
            this.hidePreDrawListener = null;
        }
        view.removeOnAttachStateChangeListener(this.attachListener);
        if (this.attached) {
            this.attached = false;
            // Failures from the window manager, such as the container not being attached to it,
            // are swallowed so teardown still resets and calls back.
            try { this.windowManager.removeViewImmediate(this.container); }
            catch (RuntimeException unused) {}
        }
        this.reset();
        // onEnd is cleared before it runs so it fires at most once; when present, it replaces
        // onDismiss instead of running alongside it.
        Runnable onEnd = this.onEnd;
        this.onEnd = null;
        if (onEnd != null) { onEnd.run(); return; }
        Runnable onDismiss = this.onDismiss;
        if (onDismiss != null) { onDismiss.run(); }
    }

    public void animateOut(boolean animate) {
        if (this.dismissed) return;
        // When already hiding, an immediate request (animate false) finishes through dismiss(),
        // while an animated one leaves the pending task in place.
        if (this.hiding) { if (!animate) this.dismiss(); return; }
        this.hiding = true;
        if (this.showPreDrawListener != null) {
            FrameLayout container = this.container;
            ViewTreeObserver observer = container.getViewTreeObserver();
            if (observer.isAlive()) observer.removeOnPreDrawListener(this.showPreDrawListener);
            this.showPreDrawListener = null;
        }
        ObjectAnimator objectAnimator = this.alphaAnimator;
        if (objectAnimator != null) { objectAnimator.cancel(); this.alphaAnimator = null; }
        ProfileUtils.resetViewAndList(this.anchorView, this.views);
        if (this.shown) this.anchorView.setAlpha(0.0F);
        this.anchorView.invalidate();
        // A deferred hide needs this overlay attached and the anchor in a window; otherwise
        // teardown happens now. The posted task is kept so dismiss() or show() can remove it.
        if (animate && this.attached) {
            View view = this.anchorView;
            if (view.isAttachedToWindow()) {
                this.setAllAlpha(0.0F);
                AnimationRunnable animationRunnable = new AnimationRunnable(this, (byte) 1);
                view.postOnAnimation(animationRunnable);
                this.postedHideTask = animationRunnable;
                return;
            }
        }
        this.dismiss();
    }

    public void reset() {
        FrameLayout frameLayout = this.container;
        // Each holder's SpacingInfo loses its host back-reference before the holder list is
        // cleared, so none of them still points at a host afterwards.
        frameLayout.removeAllViews();
        ArrayList arrayList = this.holders;
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            SpacingInfo spacingInfo = ((ViewRecord) arrayList.get(i)).spacingInfo;
            spacingInfo.host = null;
        }
        arrayList.clear();
        this.extraViews.clear();
    }

    public final void setAllAlpha(float f) {
        ArrayList arrayList = this.views;
        int size = arrayList.size();
        for (int i = 0; i < size; ++i) {
            Object obj = arrayList.get(i);
            View view = (View) obj;
            if (view != null) view.setAlpha(f);
        }
    }
}
