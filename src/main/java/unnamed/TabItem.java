/*
 * Tab descriptor that holds a label, a position and optional views, and forwards selection and
 * label changes to the TabLayout and TabView it is attached to. Both public methods need parent to
 * be set and otherwise call Checks.fail.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

import com.google.android.material.tabs.TabLayout;

public final class TabItem {
    public CharSequence text;
    public int position;
    public View customView;
    public TabLayout parent;
    public TabView view;

    public final void select() {
        TabLayout tabLayout = this.parent;
        if (tabLayout != null) {
            tabLayout.selectTab(this, true);
        } else {
            Checks.fail("Tab not attached to a TabLayout");
        }
    }

    public final void setText(int resId) {
        TabLayout tabLayout = this.parent;
        if (tabLayout != null) {
            CharSequence newText = tabLayout.getResources().getText(resId);
            // The content description is set only when a view exists and the resolved text is
            // non-empty.
            if (this.view != null && TextUtils.isEmpty(null) && !TextUtils.isEmpty(newText)) {
                this.view.setContentDescription(newText);
            }
            this.text = newText;
            TabView tabView = this.view;
            if (tabView != null) {
                tabView.update();
                return;
            }
            return;
        }
        Checks.fail("Tab not attached to a TabLayout");
    }
}
