/*
 * Implements FragmentTransitionImpl on the framework android.transition classes. Targets are
 * added, replaced or swapped by walking a TransitionSet recursively down to its leaf transitions.
 * Leaves for which s returns true, which depends on their id, name and type target lists, are left
 * alone. mergeTransitionsTogether combines up to three transitions into nested sets, and l
 * attaches a ko listener built with the enter and outgoing arguments.
 */
package unnamed;

import android.transition.Transition;
import android.transition.TransitionSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public final class mo extends FragmentTransitionImpl {
    @Override
    public final void addTargets(Object target0, ArrayList targets) {
        // A null transition is accepted and ignored.
        Transition transition = (Transition) target0;
        if (transition == null)
            return;
        if (transition instanceof TransitionSet) {
            TransitionSet set = (TransitionSet) transition;
            for (int index = 0, count = set.getTransitionCount(); index < count; ++index)
                addTargets(set.getTransitionAt(index), targets);
        } else if (!s(transition) && h(transition.getTargets())) {
            for (int index = 0, count = targets.size(); index < count; ++index)
                transition.addTarget((View) targets.get(index));
        }
    }

    @Override
    public final Object mergeTransitionsTogether(Object transition1, Object transition2, Object sharedElementTransition) {
        Transition mergedTransition = null;
        Transition transition1_ = (Transition) transition1;
        Transition transition2_ = (Transition) transition2;
        Transition sharedElementTransition_ = (Transition) sharedElementTransition;
        // Two transitions play one after the other, since ordering 1 is
        // TransitionSet.ORDERING_SEQUENTIAL. A single one is used as is, and with none the result
        // stays null unless there is a shared element transition.
        if (transition1_ != null && transition2_ != null)
            mergedTransition = new TransitionSet().addTransition(transition1_).addTransition(transition2_).setOrdering(1);
        else if (transition1_ != null)
            mergedTransition = transition1_;
        else if (transition2_ != null)
            mergedTransition = transition2_;
        if (sharedElementTransition_ != null) {
            // The shared element transition joins an outer set with default ordering, so it runs
            // alongside the merged pair.
            TransitionSet transitionSet = new TransitionSet();
            if (mergedTransition != null)
                transitionSet.addTransition(mergedTransition);
            transitionSet.addTransition(sharedElementTransition_);
            mergedTransition = transitionSet;
        }
        return mergedTransition;
    }

    @Override
    public final void l(Object transition, Object enterTransition, ArrayList incomingViews, Object outgoingTransition, ArrayList outgoingViews) {
        Transition transition_ = (Transition) transition;
        transition_.addListener(new ko(this, enterTransition, incomingViews, outgoingTransition, outgoingViews));
    }

    @Override
    public final void p(Object transition, View view, ArrayList transitioningViews) {
        TransitionSet set = (TransitionSet) transition;
        List<View> targets = set.getTargets();
        // Clears the list that getTargets returns and refills it through d for each transitioning
        // view before appending view.
        targets.clear();
        for (int index = 0, count = transitioningViews.size(); index < count; ++index)
            d((View) transitioningViews.get(index), targets);
        targets.add(view);
        // The view is also appended to the caller's list before addTargets, so that list grows by
        // one and leaves passing the check in addTargets receive the view as well.
        transitioningViews.add(view);
        addTargets(set, transitioningViews);
    }

    @Override
    public final void q(Object transition, ArrayList enterViews, ArrayList sharedElements) {
        TransitionSet set = (TransitionSet) transition;
        if (set != null) {
            // The set's own targets become exactly the shared elements, then t replaces enterViews
            // with sharedElements in its child transitions.
            set.getTargets().clear();
            set.getTargets().addAll(sharedElements);
            t(set, enterViews, sharedElements);
        }
    }

    public final void t(Object transition, ArrayList oldTargets, ArrayList newTargets) {
        Transition transition_ = (Transition) transition;
        if (transition_ instanceof TransitionSet) {
            TransitionSet set = (TransitionSet) transition_;
            for (int index = 0, count = set.getTransitionCount(); index < count; ++index)
                t(set.getTransitionAt(index), oldTargets, newTargets);
        } else if (!s(transition_)) {
            List<View> targets = transition_.getTargets();
            // A leaf changes only when its target list has the same size as oldTargets and
            // contains all of them. New targets are added first, then old ones are removed from
            // last to first.
            if (targets != null && targets.size() == oldTargets.size() && targets.containsAll(oldTargets)) {
                // A null newTargets counts as empty, so the old targets are only removed.
                int newTargetsSize = newTargets == null ? 0 : newTargets.size();
                for (int index = 0; index < newTargetsSize; ++index)
                    transition_.addTarget((View) newTargets.get(index));
                for (int index = oldTargets.size() - 1; index >= 0; --index)
                    transition_.removeTarget((View) oldTargets.get(index));
            }
        }
    }

    public static boolean s(Transition transition) {
        // True when h returns false for any of the target id, name or type lists; addTargets and t
        // then leave that leaf untouched.
        return !h(transition.getTargetIds()) || !h(transition.getTargetNames()) || !h(transition.getTargetTypes());
    }
}
