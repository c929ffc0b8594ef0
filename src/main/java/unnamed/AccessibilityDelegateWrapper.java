/*
 * Supplies accessibility information for several widget types from one delegate class. The byte
 * kind picks the behaviour and target holds the widget being described: 0 is a PagerView, 1 a
 * CheckableImageButton, 2 a MaterialButtonToggleGroup, 3 a CalendarPickerFragment, and any other
 * value a NavigationMenuItemView. Each override first runs the default handling and only then adds
 * target-specific details, so those details replace the defaults. Node info is customised for
 * every kind, events only for kinds 0 and 1, and actions only for kind 0, which turns scroll
 * actions into page changes.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.internal.NavigationMenuItemView;

import galrotix.volumepanel.R;

public final class AccessibilityDelegateWrapper extends AccessibilityDelegateBase {
    /**
     * Fixed at construction; target must be of the type that this value's branch casts to, or the
     * cast throws ClassCastException.
     */
    public final byte kind;
    public final Object target;

    public AccessibilityDelegateWrapper(Object nodeInfo, byte kind) {
        this.kind = kind;
        this.target = nodeInfo;
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View button, NodeInfoWrapper accessibilityNodeInfoCompat) {
        byte kind = this.kind;
        int firstPosition = -1;
        // Set to true only when the pager's adapter has more than one page; the value becomes the
        // node's scrollable flag.
        boolean isEmpty = false;
        final Object target = this.target;
        final View.AccessibilityDelegate delegate = this.platformDelegate;
        switch (kind) {
            case 0:
                // Default info is filled in first so the class name and flags set afterwards
                // override it.
                delegate.onInitializeAccessibilityNodeInfo(button, accessibilityNodeInfoCompat.info);
                accessibilityNodeInfoCompat.setClassName(PagerView.class.getName());
                PagerView pagerView = (PagerView) target;
                PagerViewAdapter pagerAdapter = pagerView.mAdapter;
                if (pagerAdapter != null && pagerAdapter.getCount() > 1) {
                    isEmpty = true;
                }
                accessibilityNodeInfoCompat.setScrollable(isEmpty);
                // Both scroll actions may be added. 4096 is the platform scroll-forward action,
                // offered when the pager can scroll in the positive horizontal direction, and 8192
                // is scroll-backward, offered when it can scroll in the negative direction.
                if (pagerView.canScrollHorizontally(1)) {
                    accessibilityNodeInfoCompat.addAction(4096);
                }
                if (pagerView.canScrollHorizontally(-1)) {
                    accessibilityNodeInfoCompat.addAction(8192);
                    return;
                }
                return;
            case 1:
                delegate.onInitializeAccessibilityNodeInfo(button, accessibilityNodeInfoCompat.info);
                CheckableImageButton checkableImageButton = (CheckableImageButton) target;
                accessibilityNodeInfoCompat.info.setCheckable(checkableImageButton.k);
                accessibilityNodeInfoCompat.info.setChecked(checkableImageButton.j);
                return;
            case 2:
                delegate.onInitializeAccessibilityNodeInfo(button, accessibilityNodeInfoCompat.info);
                MaterialButtonToggleGroup materialButtonToggleGroup = (MaterialButtonToggleGroup) target;
                // Counts the MaterialButton children before the host button for which c(i) is
                // true, giving the host's position among them. For example, children [counted, not
                // counted, counted, host] yield 2. If the host is never reached, the position is
                // -1.
                int childCount = materialButtonToggleGroup.getChildCount();
                int i = 0;
                int i2 = 0;
                while (true) {
                    if (i >= childCount) {
                        i2 = -1;
                        break;
                    } else if (materialButtonToggleGroup.getChildAt(i) == button) {
                        break;
                    } else {
                        if ((materialButtonToggleGroup.getChildAt(i) instanceof MaterialButton) && materialButtonToggleGroup.c(i)) {
                            i2++;
                        }
                        i++;
                    }
                }
                if (button instanceof MaterialButton) {
                    firstPosition = i2;
                }
                accessibilityNodeInfoCompat.setCollectionItemInfo(CollectionItemInfoWrapper.obtain(((MaterialButton) button).u, 0, 1, firstPosition, 1));
                return;
            case 3:
                delegate.onInitializeAccessibilityNodeInfo(button, accessibilityNodeInfoCompat.info);
                CalendarPickerFragment materialDatePicker = (CalendarPickerFragment) target;
                // Visibility 0 is View.VISIBLE. While the day selection view shows, the hint
                // offers switching to year selection, otherwise to day selection.
                accessibilityNodeInfoCompat.setHintText(materialDatePicker.daySelectionView.getVisibility() == 0 ? materialDatePicker.getString(R.string.mtrl_picker_toggle_to_year_selection) : materialDatePicker.getString(R.string.mtrl_picker_toggle_to_day_selection));
                return;
            default:
                delegate.onInitializeAccessibilityNodeInfo(button, accessibilityNodeInfoCompat.info);
                accessibilityNodeInfoCompat.info.setCheckable(((NavigationMenuItemView) target).D);
                return;
        }
    }

    @Override
    public void onPopulateAccessibilityEvent(View view, AccessibilityEvent accessibilityEvent) {
        switch (this.kind) {
            case 0:
                PagerView pagerView = (PagerView) this.target;
                super.onPopulateAccessibilityEvent(view, accessibilityEvent);
                accessibilityEvent.setClassName(PagerView.class.getName());
                PagerViewAdapter pagerAdapter = pagerView.mAdapter;
                // Uses the same more-than-one-page rule as the node info, so the event and the
                // node agree.
                accessibilityEvent.setScrollable(pagerAdapter != null && pagerAdapter.getCount() > 1);
                // Only event type 4096 (TYPE_VIEW_SCROLLED) gets item counts, and only when an
                // adapter exists; otherwise the event keeps just the class name and scrollable
                // flag.
                if (accessibilityEvent.getEventType() != 4096 || (pagerAdapter = pagerView.mAdapter) == null) {
                    return;
                }
                accessibilityEvent.setItemCount(pagerAdapter.getCount());
                // From and to index both name the current page.
                accessibilityEvent.setFromIndex(pagerView.mCurItem);
                accessibilityEvent.setToIndex(pagerView.mCurItem);
                return;
            case 1:
                super.onPopulateAccessibilityEvent(view, accessibilityEvent);
                accessibilityEvent.setChecked(((CheckableImageButton) this.target).j);
                return;
            default:
                super.onPopulateAccessibilityEvent(view, accessibilityEvent);
                return;
        }
    }

    @Override
    public boolean performAccessibilityAction(View view, int i, Bundle bundle) {
        switch (this.kind) {
            case 0:
                PagerView pagerView = (PagerView) this.target;
                // An action the default handler accepts is never also treated as a page move.
                if (super.performAccessibilityAction(view, i, bundle)) {
                    return true;
                }
                // Forward moves to mCurItem + 1 and backward to mCurItem - 1, each only if the
                // pager can scroll that way; on page 2, forward asks for page 3. Any other action,
                // or a blocked scroll, returns false.
                if (i == 4096) {
                    if (pagerView.canScrollHorizontally(1)) {
                        pagerView.setCurrentItem(pagerView.mCurItem + 1);
                        return true;
                    }
                } else if (i != 8192 || !pagerView.canScrollHorizontally(-1)) {
                    return false;
                } else {
                    pagerView.setCurrentItem(pagerView.mCurItem - 1);
                    return true;
                }
                return false;
            default:
                return super.performAccessibilityAction(view, i, bundle);
        }
    }
}
