/*
 * PanelListener that swaps views when a transition reports a changed or added entry: it detaches
 * itself, hides its view and shows every view in the list. On removed or selected entries it
 * detaches and re-registers itself, and the remaining callbacks do nothing.
 */
package unnamed;

import android.view.View;

import java.util.ArrayList;

public final class TransitionVisibilityListener2 implements PanelListener{
    public final View view;
    public final ArrayList<View> shownViews;

    public TransitionVisibilityListener2(View view, ArrayList<View> shownViews) {
        this.view = view;
        this.shownViews = shownViews;
    }

    @Override
    public void onEntryChanged(Transition2 transition) {
        // Detaching first means the swap runs once per registration.
        transition.removeListener(this);
        view.setVisibility(View.GONE);
        ArrayList<View> views = shownViews;
        for (int i = 0, viewsSize = views.size(); i < viewsSize; i++) {
            views.get(i).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onEntryRemoved(Transition2 transition) {
        transition.removeListener(this);
        transition.addListener(this);
    }

    @Override
    public void onReset() {
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onEntryAdded(Transition2 transition) {
        onEntryChanged(transition);
    }

    @Override
    public void onEntrySelected(Transition2 transition) {
        transition.removeListener(this);
        transition.addListener(this);
    }

    @Override
    public void onEntryMoved(Transition2 transition) {
    }
}
