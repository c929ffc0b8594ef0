/*
 * Hides or restores the slider, shortcut and media sections of a panel according to per-section
 * lock-screen preferences. When the root view attaches, it reads the keyguard state, applies
 * visibility, and registers as a pre-draw listener and a receiver for screen on, screen off and
 * user-present broadcasts. Detaching undoes both registrations. On each pre-draw, updateVisibility
 * runs with keyguardLocked. It hides sections the preferences turn off and keeps their earlier
 * visibility for later restore. It calls onStateChanged when the tracked lock state flips, and
 * onAllHidden when nothing would show while locked.
 */
package unnamed;

import android.animation.LayoutTransition;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;

import java.util.LinkedHashMap;
import java.util.Map;

import galrotix.volumepanel.R;

public final class PanelVisibilityController implements View.OnAttachStateChangeListener, ViewTreeObserver.OnPreDrawListener {
    /**
     * Kept in step with sectionViews: entry i is the preference that allows section i while
     * locked, defaulting to true.
     */
    public final String[] sliderPrefKeys = new String[]{
            "lockScreenShowSliders",
            "lockScreenShowShortcuts",
            "lockScreenShowMedia"
    };
    public final DisableReceiver screenReceiver = new DisableReceiver(this, (byte) 2);
    public final SharedPreferences prefs;
    public final View[] sectionViews;
    /**
     * -1 marks a section this controller has not changed; any other value is the visibility the
     * section had before it was set to GONE, to be restored later.
     */
    public final int[] savedVisibilities = new int[]{-1, -1, -1};
    public final View rootView;
    public final Runnable onAllHidden;
    public final LayoutListener mediaState;
    public final Runnable onStateChanged;
    /**
     * keyguardLocked is the state each pre-draw applies; keyguardHidden holds the last state given
     * to updateVisibility and is compared against it to detect a flip.
     */
    public boolean keyguardLocked;
    public boolean keyguardHidden;
    public boolean receiverRegistered;

    public PanelVisibilityController(View rootView, SharedPreferences prefs, Runnable onStateChanged, Runnable onAllHidden, LayoutListener mediaState) {
        this.rootView = rootView;
        this.prefs = prefs;
        this.onStateChanged = onStateChanged;
        this.onAllHidden = onAllHidden;
        this.mediaState = mediaState;
        sectionViews = new View[]{
                rootView.findViewById(R.id.slidersContainer),
                rootView.findViewById(R.id.shortcutContainer),
                rootView.findViewById(R.id.mediaController)
        };
    }

    /**
     * A missing KeyguardManager is treated as unlocked.
     */
    public static boolean isKeyguardLocked(Context context) {
        KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguard != null && keyguard.isKeyguardLocked();
    }

    // Changes the visibility with the parents' layout transitions switched off, then restores them.
    public static void setVisibilityQuietly(View view, int visibility) {
        LinkedHashMap<ViewGroup, LayoutTransition> transitions = new LinkedHashMap<>();
        ViewGroup group;
        // Walks every ancestor up to the first parent that is not a ViewGroup, removing each
        // LayoutTransition found and remembering it in order, so none of them animates this
        // change.
        for (ViewParent parent = view.getParent(); parent instanceof ViewGroup; parent = group.getParent()) {
            group = (ViewGroup) parent;
            LayoutTransition transition = group.getLayoutTransition();
            if (transition == null) {
                continue;
            }
            transitions.put(group, transition);
            group.setLayoutTransition(null);
        }
        // The finally block restores every saved transition even if setVisibility throws.
        try {
            view.setVisibility(visibility);
        } finally {
            for (Map.Entry<ViewGroup, LayoutTransition> entry : transitions.entrySet()) {
                entry.getKey().setLayoutTransition(entry.getValue());
            }
        }
    }

    public final boolean updateVisibility(boolean keyguardVisible) {
        int visibleMask = 0;
        boolean changed = false;
        for (int index = 0; index < sectionViews.length; index++) {
            // A section counts as visible when showLock is on and either its own preference is on
            // or, for index 0 only, mediaState is visible. Example: with showLock true, the
            // section's preference false and media visible, index 0 is visible but index 1 is not.
            boolean sectionVisible = prefs.getBoolean("showLock", true)
                    && (prefs.getBoolean(sliderPrefKeys[index], true) || (index == 0 && mediaState.isVisible()));
            // The mask records only whether any section counts as visible, including sections
            // whose view is missing; it stays 0 only when all three are off.
            visibleMask |= sectionVisible ? 1 : 0;
            View view = sectionViews[index];
            if (view == null) {
                continue;
            }
            // Only a view that is not already GONE is saved and hidden, so a repeat pass never
            // overwrites the saved value with GONE.
            if (keyguardVisible && !sectionVisible) {
                if (view.getVisibility() != View.GONE) {
                    savedVisibilities[index] = view.getVisibility();
                    setVisibilityQuietly(view, View.GONE);
                    changed = true;
                }
                continue;
            }
            // Otherwise, a saved value is restored once and its slot reset to -1; this covers both
            // the unlocked case and a locked section whose preference now allows it.
            if (savedVisibilities[index] != -1) {
                setVisibilityQuietly(view, savedVisibilities[index]);
                savedVisibilities[index] = -1;
                changed = true;
            }
        }
        if (keyguardVisible != keyguardHidden) {
            keyguardHidden = keyguardVisible;
            onStateChanged.run();
            changed = true;
        }
        // When locked with no section allowed, onAllHidden runs and the pre-draw returns false.
        if (keyguardVisible && visibleMask == 0) {
            onAllHidden.run();
            return false;
        }
        // Returning false whenever something changed cancels this frame, so the next draw uses the
        // new layout; an unchanged pass lets the draw go ahead.
        return !changed;
    }

    @Override
    public boolean onPreDraw() {
        return updateVisibility(keyguardLocked);
    }

    @Override
    public void onViewAttachedToWindow(View view) {
        keyguardHidden = isKeyguardLocked(rootView.getContext());
        keyguardLocked = keyguardHidden;
        updateVisibility(keyguardLocked);
        rootView.getViewTreeObserver().addOnPreDrawListener(this);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        PathUtils.registerReceiverCompat(rootView.getContext(), screenReceiver, filter, null, 4);
        // The flag makes detach unregister only a receiver that was actually registered, since
        // unregisterReceiver throws IllegalArgumentException for an unknown one.
        receiverRegistered = true;
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        // Removal is attempted only while the observer is alive, because a dead observer rejects
        // it.
        if (rootView.getViewTreeObserver().isAlive()) {
            rootView.getViewTreeObserver().removeOnPreDrawListener(this);
        }
        if (receiverRegistered) {
            rootView.getContext().unregisterReceiver(screenReceiver);
            receiverRegistered = false;
        }
    }
}
