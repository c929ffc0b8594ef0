/*
 * Adapts platform Transition objects behind Object-typed parameters, so callers can handle
 * transitions without naming the framework type. Each concrete instance method casts its argument
 * to Transition, so any other object fails with ClassCastException; canHandle lets callers check
 * first. The static helpers collect views that carry a transition name and compute a view's bounds
 * on screen, which setEpicenterFromView uses to centre a transition.
 */
package unnamed;

import android.graphics.Rect;
import android.graphics.RectF;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.transition.TransitionSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public abstract class FragmentTransitionImpl {
    /**
     * Appends, breadth first, the given view and those of its descendants that carry a transition
     * name, skipping views that were in the list before the call. Descent passes only through
     * views that were added, so a view without a transition name stops the walk beneath it; if the
     * root view has none, nothing is added at all.
     */
    public static void gatherTransitioningViews(View view, List list) {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            if (list.get(i) == view) {
                return;
            }
        }
        WeakHashMap tags = ViewTagStore.tags;
        if (ViewTransitionNames.getTransitionName(view) != null) {
            list.add(view);
        }
        // Starts at the old size so only entries added during this call are expanded, and the
        // growing list serves as the queue.
        for (int index = size; index < list.size(); index++) {
            View current = (View) list.get(index);
            if (current instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) current;
                int childCount = viewGroup.getChildCount();
                for (int childIndex = 0; childIndex < childCount; childIndex++) {
                    View childAt = viewGroup.getChildAt(childIndex);
                    int knownIndex = 0;
                    while (true) {
                        // Duplicates are checked only against entries present before the call, not
                        // against ones added during it.
                        if (knownIndex < size) {
                            if (list.get(knownIndex) == childAt) {
                                break;
                            } else {
                                knownIndex++;
                            }
                        } else {
                            if (ViewTransitionNames.getTransitionName(childAt) != null) {
                                list.add(childAt);
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    public static void getBoundsOnScreen(Rect rect, View view) {
        WeakHashMap tags = ViewTagStore.tags;
        // A detached view leaves rect unchanged.
        if (!view.isAttachedToWindow()) {
            return;
        }
        RectF rectF = new RectF();
        rectF.set(0.0f, 0.0f, view.getWidth(), view.getHeight());
        view.getMatrix().mapRect(rectF);
        rectF.offset(view.getLeft(), view.getTop());
        ViewParent parent = view.getParent();
        // Example: a 100x50 view at left 10, top 20, inside a root scrolled 30 down whose screen
        // location is (0, 24), with identity matrices, gives (10, 20, 110, 70), then (10, -10,
        // 110, 40) after the scroll, then (10, 14, 110, 64) on screen.
        while (parent instanceof View) {
            View parentView = (View) parent;
            rectF.offset(-parentView.getScrollX(), -parentView.getScrollY());
            parentView.getMatrix().mapRect(rectF);
            rectF.offset(parentView.getLeft(), parentView.getTop());
            parent = parentView.getParent();
        }
        int[] location = new int[2];
        view.getRootView().getLocationOnScreen(location);
        rectF.offset(location[0], location[1]);
        // Rounds each edge to the nearest whole pixel.
        rect.set(Math.round(rectF.left), Math.round(rectF.top), Math.round(rectF.right), Math.round(rectF.bottom));
    }

    public static boolean isEmpty(List list) {
        return list == null || list.isEmpty();
    }

    public void addTarget2(View view, Object obj) {
        ((Transition) obj).addTarget(view);
    }

    public abstract void addTargets(Object obj, ArrayList arrayList);

    public void beginDelayedTransition(ViewGroup viewGroup, Object obj) {
        TransitionManager.beginDelayedTransition(viewGroup, (Transition) obj);
    }

    public boolean canHandle(Object obj) {
        return obj instanceof Transition;
    }

    public Object cloneTransition(Object obj) {
        // A null transition yields null rather than a clone.
        if (obj != null) {
            return ((Transition) obj).clone();
        }
        return null;
    }

    public abstract Object mergeTransitionsTogether(Object obj, Object obj2, Object obj3);

    public Object mergeTransitions(Object obj, Object obj2) {
        TransitionSet transitionSet = new TransitionSet();
        // The first transition is optional; the second is always added.
        if (obj != null) {
            transitionSet.addTransition((Transition) obj);
        }
        transitionSet.addTransition((Transition) obj2);
        return transitionSet;
    }

    public void addTransitionListener(Object obj, View view, ArrayList arrayList) {
        ((Transition) obj).addListener(new TransitionEndListener(view, arrayList));
    }

    public abstract void replaceTargets(Object obj, Object obj2, ArrayList arrayList, Object obj3, ArrayList arrayList2);

    public void setEpicenterFromView(View view, Object obj) {
        // A null view leaves the epicenter untouched; a detached view gives an all-zero rect,
        // because getBoundsOnScreen leaves it unset.
        if (view != null) {
            Transition transition = (Transition) obj;
            Rect rect = new Rect();
            getBoundsOnScreen(rect, view);
            transition.setEpicenterCallback(new EpicenterRectCallback(rect, (byte) 0));
        }
    }

    public void setEpicenterRect(Object obj, Rect rect) {
        ((Transition) obj).setEpicenterCallback(new EpicenterRectCallback(rect, (byte) 1));
    }

    public void setCallbackListener(Object obj, TransitionSignal signal, ClipTask clipTask) {
        ((Transition) obj).addListener(new TransitionListenerAdapter(clipTask));
    }

    public abstract void scheduleHideFragmentView(Object obj, View view, ArrayList arrayList);

    public abstract void scheduleRemoveTargets(Object obj, ArrayList arrayList, ArrayList arrayList2);

    public Object wrapTransitionInSet(Object obj) {
        // Null passes through as null instead of becoming an empty set.
        if (obj == null) {
            return null;
        }
        TransitionSet transitionSet = new TransitionSet();
        transitionSet.addTransition((Transition) obj);
        return transitionSet;
    }
}
