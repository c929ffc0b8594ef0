/*
 * Adds accessibility information for several widget kinds through one delegate, with the kind byte
 * choosing how target is read. Kind 0 is a PagerView, 1 a CheckableImageButton, 2 a
 * MaterialButtonToggleGroup, 3 a CalendarPicker, and any other value a NavigationMenuItemView.
 * Each case first lets the platform delegate fill the node or event, then adds a class name,
 * scroll state and actions, checked state, a position in the group or a hint. Only kind 0 handles
 * actions itself, turning scroll forward and backward into page changes.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.internal.NavigationMenuItemView;

import galrotix.volumepanel.R;

public final class ViewAccessibilityDelegate extends AccessibilityDelegateBase {

    public final Object target;
    /**
     * Must match the target's class; a mismatched pair fails with ClassCastException on the first
     * call that casts it.
     */
    public final byte kind;

    public ViewAccessibilityDelegate(final Object target, final byte kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(final View view, final NodeInfoWrapper nodeInfo) {
        switch (this.kind) {
            case 0: {
                super.platformDelegate.onInitializeAccessibilityNodeInfo(view, nodeInfo.info);
                nodeInfo.setClassName(PagerView.class.getName());
                final PagerView viewPager = (PagerView) this.target;

                int n = 1;

                // A pager counts as scrollable only when its adapter holds at least two pages.
                if (viewPager.mAdapter == null || viewPager.mAdapter.getCount() <= 1)
                    n = 0;

                nodeInfo.setScrollable(n != 0);

                // 4096 and 8192 are the scroll-forward and scroll-backward actions, offered only
                // while the pager can move that way.
                if (viewPager.canScrollHorizontally(1))
                    nodeInfo.addAction(4096);

                if (viewPager.canScrollHorizontally(-1))
                    nodeInfo.addAction(8192);

                break;
            }

            case 1: {
                final AccessibilityNodeInfo wrappedNode = nodeInfo.info;
                super.platformDelegate.onInitializeAccessibilityNodeInfo(view, wrappedNode);
                wrappedNode.setCheckable(((CheckableImageButton) this.target).k);
                wrappedNode.setChecked(((CheckableImageButton) this.target).j);
                break;
            }

            case 2: {
                super.platformDelegate.onInitializeAccessibilityNodeInfo(view, nodeInfo.info);
                final MaterialButtonToggleGroup group = (MaterialButtonToggleGroup) this.target;

                // Index of the button among the visible buttons that precede it.
                int index = -1;

                // For example, with children A, B and C, group.c true for A only, and view C, the
                // index is 1, because B is left out of the count. A view that is not found keeps
                // -1.
                if (view instanceof MaterialButton) {
                    int visibleCount = 0;

                    for (int child = 0; child < group.getChildCount(); child++) {
                        if (group.getChildAt(child) == view) {
                            index = visibleCount;
                            break;
                        }

                        if (group.getChildAt(child) instanceof MaterialButton && group.c(child)) {
                            ++visibleCount;
                        }
                    }
                }

                final CollectionItemWrapper collectionItemInfoCompat = CollectionItemWrapper.obtain(((MaterialButton) view).u, 0, 1, index, 1);
                nodeInfo.setCollectionItemInfo(collectionItemInfoCompat);

                break;
            }

            case 3: {
                super.platformDelegate.onInitializeAccessibilityNodeInfo(view, nodeInfo.info);
                final CalendarPicker materialPickerOnPositiveButtonClickListener = (CalendarPicker) this.target;
                // Visibility 0 is View.VISIBLE: while the day frame shows, the hint offers year
                // selection, otherwise day selection.
                nodeInfo.setHintText(materialPickerOnPositiveButtonClickListener.dayFrame.getVisibility() == 0 ? materialPickerOnPositiveButtonClickListener.getString(R.string.mtrl_picker_toggle_to_year_selection) : materialPickerOnPositiveButtonClickListener.getString(R.string.mtrl_picker_toggle_to_day_selection));

                break;
            }

            default:{
                final AccessibilityNodeInfo s = nodeInfo.info;

                super.platformDelegate.onInitializeAccessibilityNodeInfo(view, s);

                s.setCheckable(((NavigationMenuItemView) this.target).D);
            }
        }
    }

    @Override
    public boolean performAccessibilityAction(final View view, final int n, final Bundle bundle) {
        switch (this.kind) {
            case 0: {
                final PagerView viewPager = (PagerView) this.target;

                boolean b = true;

                // The base delegate gets the action first; the pager handles it only when the base
                // declines.
                if (!super.performAccessibilityAction(view, n, bundle))
                    if (n != 4096) {
                        // For example, on page 2, scroll forward with room to the right moves to
                        // page 3 and returns true; an action the pager cannot perform returns
                        // false.
                        if (n != 8192 || !viewPager.canScrollHorizontally(-1))
                            b = false;
                        else
                            viewPager.setCurrentItem(-1 + viewPager.mCurItem);
                    } else if (viewPager.canScrollHorizontally(1))
                        viewPager.setCurrentItem(1 + viewPager.mCurItem);
                    else
                        b = false;

                return b;
            }

            default:
                return super.performAccessibilityAction(view, n, bundle);
        }
    }

    @Override
    public void onPopulateAccessibilityEvent(View view, AccessibilityEvent event) {
        switch (this.kind) {
            case 0: {
                final PagerView viewPager = (PagerView) this.target;

                super.onPopulateAccessibilityEvent(view, event);

                event.setClassName(PagerView.class.getName());

                // Same rule as the node's scrollable flag: an adapter with more than one page.
                final boolean b = viewPager.mAdapter != null && viewPager.mAdapter.getCount() > 1;

                event.setScrollable(b);

                // For scroll event type 4096 with an adapter present, the item count is added
                // along with a from and to index both equal to the current page.
                if (event.getEventType() == 4096 && viewPager.mAdapter != null) {
                    event.setItemCount(viewPager.mAdapter.getCount());
                    event.setFromIndex(viewPager.mCurItem);
                    event.setToIndex(viewPager.mCurItem);
                }
                return;
            }

            case 1: {
                super.onPopulateAccessibilityEvent(view, event);
                event.setChecked(((CheckableImageButton) this.target).j);
                return;
            }

            default:
                super.onPopulateAccessibilityEvent(view, event);
        }
    }
}
