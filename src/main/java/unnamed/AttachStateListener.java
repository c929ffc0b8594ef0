/*
 * Reacts to a view being attached to or detached from a window, with the behaviour chosen by kind
 * and target cast to the type that kind expects. Kind 1 ties a panel's touch-exploration listener
 * to its attached lifetime, adding it on attach and removing it on detach. Kind 2 acts once on
 * attach: it unregisters itself and asks the view to re-apply window insets. On detach, kind 0 and
 * any kind above 3 remove a popup's global layout listener and then unregister this listener; kind
 * 3 hides a reveal animator.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityManager;

import java.util.WeakHashMap;

/**
 * Attach-state listener whose behaviour depends on {@code kind} and the type of {@code target}.
 */
public final class AttachStateListener implements View.OnAttachStateChangeListener {

    /**
     * Selects the branch in both callbacks; the same kind must match the runtime type of target,
     * or the cast in that branch throws ClassCastException.
     */
    public final byte kind;
    /**
     * Cast to PanelLayout for kind 1 and to View for kind 2 on attach; on detach, cast to
     * CascadePopup for kind 0, PanelLayout for 1, RevealAnimator for 3 and SinglePopup for any
     * other kind.
     */
    public final Object target;

    public AttachStateListener(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    private final void noopAttach(View view) { }

    private final void noopDetach(View view) { }

    private final void noopLayout(View view) { }

    private final void noopDraw(View view) { }

    @Override
    public final void onViewAttachedToWindow(View view) {
        switch (kind) {
            case 0:
                break;
            case 1: {
                PanelLayout panel = (PanelLayout) target;

                // Register the touch exploration listener once the layout is attached.
                AccessibilityManager am = panel.accessibilityManager;
                // Without a helper or an accessibility manager there is nothing to register, so
                // attach is a no-op for this panel.
                if (panel.explorationHelper != null && am != null) {
                    WeakHashMap tagMap = ViewTagStore.tagMap;
                    // Only registers when the panel reports itself attached at the moment this
                    // callback runs.
                    if (panel.isAttachedToWindow()) {
                        ExplorationHelper explorationHelper = panel.explorationHelper;

                        TouchExplorationListener listener = new TouchExplorationListener(explorationHelper);

                        am.addTouchExplorationStateChangeListener(listener);
                    }
                }
                break;
            }
            case 2: {
                View listenedView = (View) target;
                // Unregistering before requesting insets makes this a one-shot action: later
                // attaches of the same view will not repeat it.
                listenedView.removeOnAttachStateChangeListener(this);

                WeakHashMap tagMap = ViewTagStore.tagMap;

                ViewInsetsHelper.requestApplyInsets(listenedView);
                return;
            }
            default:
                return;
        }
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {
        switch (kind) {
            case 0: {
                CascadePopup popup = (CascadePopup) target;
                ViewTreeObserver observer = popup.treeObserver;
                // A null observer means the popup holds no observer, so there is no layout
                // listener to remove; the listener still unregisters itself below.
                if (observer != null) {
                    // A dead observer cannot remove listeners; fetch the current one.
                    if (!observer.isAlive()) {
                        popup.treeObserver = view.getViewTreeObserver();
                    }
                    popup.treeObserver.removeGlobalOnLayoutListener(popup.globalLayoutListener);
                }
                // Removing itself means the detach cleanup runs once per registration.
                view.removeOnAttachStateChangeListener(this);
                return;
            }
            case 1: {
                PanelLayout panel = (PanelLayout) target;

                ExplorationHelper exploration = panel.explorationHelper;
                // With no helper nothing was registered on attach, so detach has nothing to undo.
                if (exploration == null) {
                    return;
                }
                AccessibilityManager am = panel.accessibilityManager;
                if (am != null) {
                    am.removeTouchExplorationStateChangeListener(new TouchExplorationListener(exploration));
                }
                return;
            }
            case 2:
                break;
            case 3: {
                // Kind 3 ignores attach; detaching the view is what triggers the hide.
                RevealAnimator ra = (RevealAnimator) target;
                ra.hide();
                break;
            }
            default: {
                // Reached for every kind other than 0 to 3, so the target must be a SinglePopup
                // for those kinds.
                SinglePopup popup = (SinglePopup) target;
                ViewTreeObserver observer = popup.treeObserver;
                if (observer != null) {
                    // A dead observer cannot remove listeners; fetch the current one.
                    if (!observer.isAlive()) {
                        popup.treeObserver = view.getViewTreeObserver();
                    }
                    popup.treeObserver.removeGlobalOnLayoutListener(popup.globalLayoutListener);
                }
                view.removeOnAttachStateChangeListener(this);
                return;
            }
        }
    }
}
