/*
 * Collapses a view tree so that only its slider widgets stay visible, and can undo that later.
 * Before changing any view, prepareView records a ViewSnapshot of it in savedViews and then walks
 * the tree depth first. It hides branches that contain no VerticalSeekBar or FlipSeekBar and
 * resizes the sliders from the scale values stored in SharedPreferences. applyCollapsed first
 * calls restoreViews, so repeated collapses start from the original state, then adds wrapper
 * adjustments on top. restoreViews writes every snapshot back in the order it was saved and
 * empties the list.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.util.LruCache;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;

import galrotix.volumepanel.R;
import galrotix.volumepanel.utilities.FlipSeekBar;
import galrotix.volumepanel.utilities.VerticalSeekBar;

/**
 * Builds and restores the collapsed panel layout that shows only the sliders.
 */
public final class CollapsedPanelLayout {

    /**
     * Set only below Android N, and only when the reflective lookup of LinearLayout's private
     * mGravity field succeeds; otherwise it stays null.
     */
    public static Field gravityField;

    static {
        int sdk = Build.VERSION.SDK_INT;
        if (sdk < Build.VERSION_CODES.N) {
            try {
                Field f = LinearLayout.class.getDeclaredField("mGravity");
                f.setAccessible(true);
                gravityField = f;
            } catch (NoSuchFieldException | SecurityException ex) {
                // Lookup failure is logged but not rethrown, so loading the class still succeeds
                // with gravityField left null.
                Log.w("CollapsedPanel",
                        "Cannot save layout gravity; retaining original alignment", ex);
                gravityField = null;
            }
        } else {
            gravityField = null;
        }
    }

    /**
     * Snapshots in the order they were taken; each parent precedes its children, so after a
     * collapse index 0 is the content view itself.
     */
    public final ArrayList savedViews = new ArrayList();

    public CollapsedPanelLayout() {
    }

    /**
     * Restores any previous state, then collapses {@code contentView} to its sliders.
     */
    public final void applyCollapsed(View contentView, boolean removeOriginalContent,
                                     Runnable onStateChange) {
        // Undoing the previous collapse first keeps snapshots from stacking; a second collapse
        // would otherwise record already-modified state as the original.
        restoreViews();
        if (contentView == null) {
            // A null content view therefore turns this call into a plain restore.
            return;
        }

        // Measure natural size before collapsing.
        contentView.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The unspecified measure specs give the content's natural size before any children are
        // hidden, so the collapsed view can keep at least that height.
        int measuredHeight = contentView.getMeasuredHeight();
        int measuredWidth = contentView.getMeasuredWidth();

        prepareView(contentView, removeOriginalContent, onStateChange);
        contentView.setMinimumHeight(measuredHeight);
        // When empty space is being removed the width is allowed to shrink to the sliders;
        // otherwise the natural width is kept as a minimum.
        if (!removeOriginalContent) {
            contentView.setMinimumWidth(measuredWidth);
        }

        // Relies on savedViews having been cleared by restoreViews and on prepareView adding the
        // content view's snapshot before any child's, so get(0) is the content view.
        if (contentView instanceof LinearLayout && ((ViewSnapshot) savedViews.get(0)).gravity >= 0) {
            ((LinearLayout) contentView).setGravity(Gravity.CENTER);
        }

        if (removeOriginalContent) {
            // Remove horizontal padding and margins from the wrapping layout.
            View rootView = contentView.getRootView();
            View wrapper = rootView.findViewById(R.id.wrapper);
            // Skipping the content view avoids snapshotting it twice, which would restore it from
            // an already-modified state.
            if (wrapper != null && wrapper != contentView) {
                // Snapshotted before editing so restoreViews can put its padding and params back.
                savedViews.add(new ViewSnapshot(wrapper));
                wrapper.setPadding(0, wrapper.getPaddingTop(), 0, wrapper.getPaddingBottom());
                if (wrapper.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    // Edits a new params object rather than the one currently on the wrapper,
                    // leaving that original instance unchanged.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            (LinearLayout.LayoutParams) wrapper.getLayoutParams());
                    lp.rightMargin = 0;
                    lp.leftMargin = 0;
                    lp.setMarginStart(0);
                    lp.setMarginEnd(0);
                    wrapper.setLayoutParams(lp);
                }
            }
        }
    }

    /**
     * Saves the view's state, hides views without a seek bar in their subtree and
     * resizes the seek bars. Returns whether the subtree holds a seek bar.
     */
    public final boolean prepareView(View view, boolean removeEmptySpace, Runnable microSlidersCallback) {
        // Snapshot original state before changing anything.
        ViewSnapshot snap = new ViewSnapshot(view);
        // Taken before recursion and before any change, so restoreViews sees the untouched values
        // even for views later hidden.
        savedViews.add(snap);

        boolean hasSeekBar = (view instanceof VerticalSeekBar) || (view instanceof FlipSeekBar);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // The non-short-circuit |= keeps visiting every child even after a slider is
                // found, so sibling branches without sliders are still hidden and snapshotted.
                hasSeekBar |= prepareView(group.getChildAt(i), removeEmptySpace, microSlidersCallback);
            }
        }

        // A subtree without a slider is hidden as a whole; its descendants have already been
        // hidden by the recursive calls.
        if (!hasSeekBar) {
            view.setVisibility(View.GONE);
            return false;
        }

        // Keep the sliders visible and size them from the user's scale prefs.
        float density = view.getResources().getDisplayMetrics().density;
        Context ctx = view.getContext();

        LruCache cache = VolumePanelUtils.cache;
        SharedPreferences prefs = ctx.getSharedPreferences("VolPanelSettings", 0);
        // The true call gives the horizontal scale used for width, false the vertical scale used
        // for height.
        float hScale = PanelPrefs.getSliderScale(prefs, true);
        float vScale = PanelPrefs.getSliderScale(prefs, false);

        // Views without layout params skip sizing but still lose their padding and background
        // below.
        ViewGroup.LayoutParams oldLp = view.getLayoutParams();
        if (oldLp != null) {
            ViewGroup.LayoutParams newLp;
            // Copies keep the concrete params subtype, so the parent layout still accepts them and
            // the weight, gravity and margin edits below apply.
            if (oldLp instanceof LinearLayout.LayoutParams) {
                newLp = new LinearLayout.LayoutParams((LinearLayout.LayoutParams) oldLp);
            } else if (oldLp instanceof RelativeLayout.LayoutParams) {
                newLp = new RelativeLayout.LayoutParams((RelativeLayout.LayoutParams) oldLp);
            } else if (oldLp instanceof FrameLayout.LayoutParams) {
                newLp = new FrameLayout.LayoutParams((FrameLayout.LayoutParams) oldLp);
            } else if (oldLp instanceof ViewGroup.MarginLayoutParams) {
                newLp = new ViewGroup.MarginLayoutParams((ViewGroup.MarginLayoutParams) oldLp);
            } else {
                newLp = new ViewGroup.LayoutParams(oldLp);
            }

            boolean isSeekBarView = view instanceof SeekBar;
            float w;
            float h;
            // Non-SeekBar views that contain a slider get -2, WRAP_CONTENT, in both directions so
            // they shrink around it.
            if (!isSeekBarView) {
                w = -2.0f;
                h = -2.0f;
            } else {
                float baseW;
                // Example at density 2: with empty space removed and hScale 1.5 the width is 72dp,
                // or 144px, and with hScale 0.5 the 48dp floor gives 96px; otherwise the width is
                // 120dp times hScale.
                if (removeEmptySpace) {
                    baseW = 48.0f;
                    if (hScale * 48.0f <= 48.0f) {
                        // small scale keeps the 48dp width as a floor
                    } else {
                        baseW = hScale * 48.0f;
                    }
                } else {
                    baseW = hScale * 120.0f;
                }
                w = Math.round(baseW * density);

                // The height mirrors the width: 120dp times vScale when empty space is removed,
                // otherwise 48dp times vScale with 48dp as the floor.
                float baseH = vScale * 120.0f;
                if (!removeEmptySpace) {
                    baseH = 48.0f;
                    if (vScale * 48.0f <= 48.0f) {
                        // small scale keeps the 48dp height as a floor
                    } else {
                        baseH = vScale * 48.0f;
                    }
                }
                h = Math.round(baseH * density);
            }

            newLp.width = (int) w;
            newLp.height = (int) h;

            // Overrides the width computed above for sliders when empty space is removed.
            if (removeEmptySpace && isSeekBarView) {
                // Width is three times the larger of the scaled 12dp minimum and the fitted thumb size.
                float verticalMin = 12.0f * density * hScale;

                // With fillStyle set the thumb is ignored and only the scaled 12dp minimum counts.
                boolean fillStyle = prefs.getBoolean("fillStyle", false);
                if (!fillStyle) {
                    Drawable thumb = ((SeekBar) view).getThumb();
                    if (thumb != null) {
                        // Clamping to 1 avoids dividing by zero and handles drawables that report
                        // -1 for no intrinsic size.
                        int thumbW = Math.max(1, thumb.getIntrinsicWidth());
                        int thumbH = Math.max(1, thumb.getIntrinsicHeight());
                        // Thumb height scaled down so its larger side fits 14dp.
                        float touchTargetWidth = thumbH * Math.min(1.0f,
                                14.0f * density / Math.max(thumbW, thumbH));
                        // Example at density 2 with hScale 1: a 40x40 thumb scales by 28/40 to 28,
                        // plus 1 gives 29, which beats 24, so the width is round(87) = 87px.
                        float fitMin = (float) Math.ceil(touchTargetWidth) + 1.0f;
                        verticalMin = Math.max(verticalMin, fitMin);
                    }
                }
                newLp.width = Math.round(3.0f * verticalMin);
            }

            // Center the view and drop its weight and margins.
            if (newLp instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) newLp;
                lp.weight = 0.0f;
                lp.gravity = Gravity.CENTER;
            }
            if (newLp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) newLp;
                lp.setMargins(0, 0, 0, 0);
                lp.setMarginStart(0);
                lp.setMarginEnd(0);
            }

            view.setLayoutParams(newLp);
        }
        // Padding and background are cleared on every view kept, including the ancestors of
        // sliders.
        view.setPadding(0, 0, 0, 0);
        // Clear the background.
        view.setBackground(null);

        // Passes the caller's callback to each slider; restoreViews later sets it back to null.
        if (view instanceof VerticalSeekBar) {
            ((VerticalSeekBar) view).setMicroSlider(microSlidersCallback);
        }
        if (view instanceof FlipSeekBar) {
            ((FlipSeekBar) view).setMicroSlider(microSlidersCallback);
        }

        return true;
    }

    /**
     * Restore every saved view's original state. Routes each view subtype to its
     * {@code setMicroSlider(null)} when present.
     */
    public final void restoreViews() {
        // Restores in saving order, parents before children, including views hidden during the
        // collapse.
        Iterator it = savedViews.iterator();
        while (it.hasNext()) {
            ViewSnapshot snap = (ViewSnapshot) it.next();
            View v = snap.view;
            v.setMinimumWidth(snap.minWidth);
            v.setMinimumHeight(snap.minHeight);
            if (v instanceof LinearLayout && snap.gravity >= 0) {
                ((LinearLayout) v).setGravity(snap.gravity);
            }
            if (v instanceof VerticalSeekBar) {
                ((VerticalSeekBar) v).setMicroSlider((Runnable) null);
            }
            if (v instanceof FlipSeekBar) {
                ((FlipSeekBar) v).setMicroSlider((Runnable) null);
            }
            // Views that had no layout params keep whatever they have now.
            if (snap.layoutParams != null) {
                v.setLayoutParams(snap.layoutParams);
            }
            v.setBackground(snap.background);
            v.setPadding(snap.paddingLeft, snap.paddingTop, snap.paddingRight, snap.paddingBottom);
            v.setVisibility(snap.visibility);
        }
        // Emptying the list stops a later restore from re-applying stale snapshots.
        savedViews.clear();
    }
}
