/*
 * Runs animated layout transitions on a view group, with a default set of fade, bounds and fade
 * transitions that are not played together. beginDelayedTransition captures the starting state of
 * a laid-out root once, pauses transitions already running on it, and hooks callbacks onto it.
 * endTransitions removes the root from the pending list and forces its running transitions to end.
 * Running transitions are tracked per thread in a map held only weakly.
 */
package unnamed;

import android.view.ViewGroup;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import galrotix.volumepanel.R;

public abstract class SceneTransitions {
    public static final DefaultTransitionSet defaultTransition;
    public static final ThreadLocal runningTransitions;
    public static final ArrayList pendingViews;

    static {
        DefaultTransitionSet genericContext = new DefaultTransitionSet();
        genericContext.playTogether = false;
        genericContext.addTransition(new FadeTransition(2));
        genericContext.addTransition(new BoundsTransition());
        genericContext.addTransition(new FadeTransition(1));
        defaultTransition = genericContext;
        runningTransitions = new ThreadLocal();
        pendingViews = new ArrayList();
    }

    public static void beginDelayedTransition(ViewGroup viewGroup, SceneTransition transition) {
        // A root already pending, or one not yet laid out, is skipped, so repeat calls before the
        // next frame do nothing.
        if (pendingViews.contains(viewGroup) || !viewGroup.isLaidOut()) {
            return;
        }
        pendingViews.add(viewGroup);
        // The transition is cloned, so per-run state never touches the shared default or the
        // caller's instance.
        SceneTransition transitionCopy = (transition == null ? defaultTransition : transition).clone();
        ArrayList arrayList = (ArrayList)SceneTransitions.getRunningTransitions().get(viewGroup);
        if (arrayList != null && arrayList.size() > 0) {
            int size = arrayList.size();
            int index = 0;
            while (index < size) {
                Object item = arrayList.get(index);
                ++index;
                ((SceneTransition)item).pause(viewGroup);
            }
        }
        // Start values are captured now, before the caller changes the layout.
        transitionCopy.captureValues(viewGroup, true);
        if (viewGroup.getTag(R.id.transition_current_scene) == null) {
            viewGroup.setTag(R.id.transition_current_scene, null);
            // The callbacks listen for attach-state changes and pre-draw on the root, with the
            // transition and root stored on them.
            HolderCallbacks callbacks = new HolderCallbacks();
            callbacks.transition = transitionCopy;
            callbacks.sceneRoot = viewGroup;
            viewGroup.addOnAttachStateChangeListener(callbacks);
            viewGroup.getViewTreeObserver().addOnPreDrawListener(callbacks);
            return;
        }
        PanelItemAdapter2.throwClassCast();
    }

    public static void endTransitions(ViewGroup viewGroup) {
        pendingViews.remove(viewGroup);
        ArrayList list = (ArrayList)SceneTransitions.getRunningTransitions().get(viewGroup);
        if (list != null && !list.isEmpty()) {
            // A copy is walked because forceToEnd may change the live list; it is walked from the
            // last entry to the first.
            ArrayList copy = new ArrayList(list);
            int n = copy.size();
            while (--n >= 0) {
                SceneTransition sceneTransition = (SceneTransition)copy.get(n);
                sceneTransition.forceToEnd(viewGroup);
            }
        }
    }

    public static ListMap getRunningTransitions() {
        ListMap listMap;
        Reference reference = (WeakReference)runningTransitions.get();
        // The map can be collected once nothing else holds it, and a fresh empty one is then made
        // for this thread.
        if (reference != null && (listMap = (ListMap)reference.get()) != null) {
            return listMap;
        }
        listMap = new ListMap(0);
        runningTransitions.set(new WeakReference(listMap));
        return listMap;
    }
}
