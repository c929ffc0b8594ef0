/*
 * Implements the fragment transition operations for Transition2 and TransitionSet2, taking and
 * returning transitions as plain Object values that each method casts back. Most of the work is on
 * target lists: sets are walked recursively down to leaf transitions, and a leaf is retargeted
 * only when it has no target ids and its target views match what the caller expects. Merging
 * builds nested TransitionSet2 instances. Listener, epicenter and signal hooks are attached by
 * wrapping the caller's objects in small callback classes.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class FragmentTransitionImpl2 extends FragmentTransitionImpl {
    @Override
    public final void addTarget2(View view, Object obj) {
        ((Transition2) obj).addTarget(view);
    }

    /**
     * Recurses into every child of a set, and a set itself never gets targets added. A leaf
     * receives all the views only when it has neither target ids nor target views, so a transition
     * that already has explicit targets keeps them.
     */
    @Override
    public final void addTargets(Object obj, ArrayList views) {
        Transition2 transition = (Transition2) obj;
        boolean addDirectly = false;
        int i = 0;
        if (transition != null) {
            if (transition instanceof TransitionSet2) {
                TransitionSet2 set = (TransitionSet2) transition;
                int size = set.transitions.size();
                while (i < size) {
                    Transition2 child = null;
                    if (i >= 0 && i < set.transitions.size()) {
                        child = (Transition2) set.transitions.get(i);
                    }
                    addTargets(child, views);
                    i++;
                }
            } else if (FragmentTransitionImpl.isEmpty(transition.targetIds) && FragmentTransitionImpl.isEmpty(transition.targets)) {
                addDirectly = true;
            }
            if (addDirectly) {
                int size2 = views.size();
                for (int i2 = 0; i2 < size2; i2++) {
                    transition.addTarget((View) views.get(i2));
                }
            }
        }
    }

    @Override
    public final void beginDelayedTransition(ViewGroup viewGroup, Object obj) {
        SceneTransitions.beginDelayedTransition(viewGroup, (Transition2) obj);
    }

    @Override
    public final boolean canHandle(Object obj) {
        return obj instanceof Transition2;
    }

    @Override
    public final Object cloneTransition(Object obj) {
        if (obj == null) {
            return null;
        }
        return ((Transition2) obj).clone();
    }

    /**
     * Combines three optional transitions. When the first two are both present they run together
     * in a non-sequential set; otherwise whichever one is non-null is used. A non-null third is
     * then wrapped with that result in an outer set. For example, first = A, second = null, third
     * = C yields a set holding A and C, and all three null yields null.
     */
    @Override
    public final Object mergeTransitionsTogether(Object first, Object second, Object third) {
        Transition2 merged;
        Transition2 firstTransition = (Transition2) first;
        Transition2 secondTransition = (Transition2) second;
        Transition2 thirdTransition = (Transition2) third;
        if (firstTransition == null || secondTransition == null) {
            if (firstTransition != null) {
                merged = firstTransition;
            } else {
                merged = secondTransition;
                secondTransition = null;
            }
        } else {
            TransitionSet2 set = new TransitionSet2();
            set.addTransition(firstTransition);
            set.addTransition(secondTransition);
            set.sequential = false;
            secondTransition = set;
            merged = secondTransition;
        }
        if (thirdTransition == null) {
            return merged;
        }
        // The outer set's ordering is left at its default; only the inner set is explicitly marked
        // non-sequential.
        TransitionSet2 outerSet = new TransitionSet2();
        if (merged != null) {
            outerSet.addTransition(merged);
        }
        outerSet.addTransition(thirdTransition);
        return outerSet;
    }

    /**
     * A null first is skipped, while second is always added.
     */
    @Override
    public final Object mergeTransitions(Object first, Object second) {
        TransitionSet2 set = new TransitionSet2();
        if (first != null) {
            set.addTransition((Transition2) first);
        }
        set.addTransition((Transition2) second);
        return set;
    }

    @Override
    public final void addTransitionListener(Object obj, final View view, final ArrayList views) {
        ((Transition2) obj).addListener(new TransitionVisibilityListener2(view, views));
    }

    @Override
    public final void replaceTargets(Object obj, Object first, ArrayList firstViews, Object second, ArrayList secondViews) {
        ((Transition2) obj).addListener(new PairedCallback(this, first, firstViews, second, secondViews));
    }

    /**
     * Does nothing for a null view. Otherwise it copies the view's screen bounds once into a new
     * Rect, and the callback holds only that Rect.
     */
    @Override
    public final void setEpicenterFromView(View view, Object obj) {
        if (view != null) {
            Transition2 transition = (Transition2) obj;
            Rect rect = new Rect();
            FragmentTransitionImpl.getBoundsOnScreen(rect, view);
            transition.setEpicenterCallback(new EpicenterRectCallback(rect, (byte) 0));
        }
    }

    @Override
    public final void setEpicenterRect(Object obj, Rect rect) {
        ((Transition2) obj).setEpicenterCallback(new EpicenterRectCallback(rect, (byte) 1));
    }

    /**
     * The same ClipTask is passed both to a callback registered on signal and to a listener added
     * on the transition.
     */
    @Override
    public final void setCallbackListener(Object obj, TransitionSignal signal, final ClipTask escalationService2) {
        final Transition2 transition = (Transition2) obj;
        signal.registerCallback(new SwitchingCallback(transition, escalationService2, (byte) 1));
        transition.addListener(new AnimationAdapter(escalationService2));
    }

    /**
     * obj must be a TransitionSet2, or the cast fails. The set's own target list is replaced by
     * the transitioning views gathered from each entry of views, plus view itself. view is also
     * appended to the caller's views list, which is then pushed down to the set's children through
     * addTargets.
     */
    @Override
    public final void scheduleHideFragmentView(Object obj, View view, ArrayList views) {
        Transition2 transition = (TransitionSet2) obj;
        ArrayList targets = transition.targets;
        targets.clear();
        int size = views.size();
        for (int i = 0; i < size; i++) {
            FragmentTransitionImpl.gatherTransitioningViews((View) views.get(i), targets);
        }
        targets.add(view);
        views.add(view);
        addTargets(transition, views);
    }

    /**
     * A null set is ignored. Otherwise the set's own targets become newTargets, and the same swap
     * is repeated on every leaf through clearTargets.
     */
    @Override
    public final void scheduleRemoveTargets(Object obj, final ArrayList views, final ArrayList newTargets) {
        Transition2 transition = (TransitionSet2) obj;
        if (transition != null) {
            ArrayList targets = transition.targets;
            targets.clear();
            targets.addAll(newTargets);
            clearTargets(transition, views, newTargets);
        }
    }

    @Override
    public final Object wrapTransitionInSet(Object obj) {
        if (obj == null) {
            return null;
        }
        TransitionSet2 set = new TransitionSet2();
        set.addTransition((Transition2) obj);
        return set;
    }

    /**
     * Swaps views for newTargets on leaf transitions. A leaf is touched only when it has no target
     * ids and its targets have the same size as views and contain every view. For example, targets
     * {a, b} with views {b, a} matches, but targets {a, b, c} does not. New targets are added
     * before the old ones are removed, and a null newTargets only removes the old views.
     */
    public final void clearTargets(Object obj, ArrayList views, ArrayList newTargets) {
        Transition2 transition = (Transition2) obj;
        int i = 0;
        if (transition instanceof TransitionSet2) {
            TransitionSet2 set = (TransitionSet2) transition;
            int size = set.transitions.size();
            while (i < size) {
                Transition2 child = null;
                if (i >= 0 && i < set.transitions.size()) {
                    child = (Transition2) set.transitions.get(i);
                }
                clearTargets(child, views, newTargets);
                i++;
            }
        } else if (FragmentTransitionImpl.isEmpty(transition.targetIds)) {
            ArrayList targets = transition.targets;
            if (targets.size() == views.size() && targets.containsAll(views)) {
                int count = newTargets == null ? 0 : newTargets.size();
                while (i < count) {
                    transition.addTarget((View) newTargets.get(i));
                    i++;
                }
                for (int i3 = views.size() - 1; i3 >= 0; i3--) {
                    transition.removeTarget((View) views.get(i3));
                }
            }
        }
    }
}
