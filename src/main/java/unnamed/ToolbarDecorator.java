/*
 * Wraps an AppCompat Toolbar so it acts as an action bar driven by a bitmask of display options.
 * Bit 0x1 prefers the logo over the icon, 0x2 shows the logo or icon, 0x4 shows the navigation
 * icon, 0x8 shows the title and subtitle, and 0x10 shows the custom view. The constructor either
 * reads the action bar style attributes or derives default options. setDisplayOptions then pushes
 * only the bits that changed to the toolbar, with updateLogo and updateNavigationDescription
 * applying the logo and the navigation content description.
 */
package unnamed;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.widget.Toolbar;

import com.github.paolorotolo.appintro.R;

public final class ToolbarDecorator implements ToolbarDecor {
    public int mDisplayOpts;
    public View mCustomView;
    public CharSequence mTitle;
    public CharSequence mSubtitle;
    public Drawable mIcon;
    public Drawable mLogo;
    public Drawable mNavIcon;
    public boolean mTitleSet;
    public Drawable mDefaultNavIcon;
    public final Toolbar mToolbar;
    public boolean mNavVisible;
    public int mDefaultNavRd;
    public ToolbarMenuPresenter mActionMenuPresenter;
    public Window.Callback mWindowCallback;
    public CharSequence mHomeDescription;

    /**
     * When z is false, no style attributes are read, and the options default to 11 (logo, home and
     * title), plus 0x4 if the toolbar already has a navigation icon.
     */
    public ToolbarDecorator(Toolbar toolbar, boolean z) {
        mDefaultNavRd = 0;
        mToolbar = toolbar;
        mTitle = toolbar.getTitle();
        mSubtitle = toolbar.getSubtitle();
        mTitleSet = mTitle != null;
        mNavIcon = toolbar.getNavigationIcon();
        ChildManager a = ChildManager.obtain(toolbar.getContext(), null, ActionBarStyleable.attrs, R.attr.actionBarStyle);
        TypedArray array = (TypedArray) a.array;
        mDefaultNavIcon = a.getDrawable(15);

        if (z) {
            CharSequence p = array.getText(27);
            if (!TextUtils.isEmpty(p)) {
                mTitleSet = true;
                mTitle = p;
                // mDisplayOpts is still 0 at this point when z is true, so the title is only
                // stored. It reaches the toolbar later, once setDisplayOptions turns bit 0x8 on.
                if ((mDisplayOpts & 0x8) != 0) {
                    toolbar.setTitle(p);
                    if (mTitleSet) {
                        ViewTagStore.setPaneTitle(toolbar.getRootView(), p);
                    }
                }
            }

            p = array.getText(25);
            if (!TextUtils.isEmpty(p)) {
                mSubtitle = p;
                if ((mDisplayOpts & 8) != 0) {
                    toolbar.setSubtitle(p);
                }
            }

            Drawable separator = a.getDrawable(20);
            if (separator != null) {
                mLogo = separator;
                updateLogo();
            }

            separator = a.getDrawable(17);
            if (separator != null) {
                mIcon = separator;
                updateLogo();
            }

            // An icon already set on the toolbar wins, and the style default is used only when
            // none exists.
            if (mNavIcon == null && mDefaultNavIcon != null) {
                mNavIcon = mDefaultNavIcon;
                if ((mDisplayOpts & 0x4) != 0) {
                    toolbar.setNavigationIcon(mNavIcon);
                } else {
                    toolbar.setNavigationIcon(null);
                }
            }

            // Comparing against the current options makes this apply the title, logo and
            // navigation icon stored above for every bit the style turns on.
            setDisplayOptions(array.getInt(10, 0));
            int resid = array.getResourceId(9, 0);
            View child;

            if (resid != 0) {
                child = LayoutInflater.from(toolbar.getContext()).inflate(resid, toolbar, false);
                // The view is added right away only if bit 0x10 is already set. Otherwise the
                // setDisplayOptions call below flips the bit and its change check adds the view.
                if (mCustomView != null && (mDisplayOpts & 0x10) != 0) {
                    toolbar.removeView(mCustomView);
                }

                mCustomView = child;
                if (mCustomView != null && (mDisplayOpts & 0x10) != 0) {
                    toolbar.addView(mCustomView);
                }

                setDisplayOptions(mDisplayOpts | 16);
            }

            resid = array.getLayoutDimension(13, 0);  // layout_height
            if (resid > 0) {
                ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
                layoutParams.height = resid;
                toolbar.setLayoutParams(layoutParams);
            }

            // -1 marks an inset the style left unset. Insets are applied only if at least one side
            // is set, and the missing side becomes 0: start 16 with end unset gives (16, 0).
            int start = array.getDimensionPixelOffset(7, -1);
            int end = array.getDimensionPixelOffset(3, -0x1);
            if (start >= 0 || end >= 0) {
                toolbar.setContentInsetsRelative(Math.max(start, 0), Math.max(end, 0));
            }

            resid = array.getResourceId(28, 0);
            if (resid != 0) {
                toolbar.setTitleTextAppearance(toolbar.getContext(), resid);
            }

            resid = array.getResourceId(26, 0);
            if (resid != 0) {
                toolbar.setSubtitleTextAppearance(toolbar.getContext(), resid);
            }

            resid = array.getResourceId(22, 0);
            if (resid != 0) {
                toolbar.setPopupTheme(resid);
            }
        } else {
            mDisplayOpts = 11;
            if (toolbar.getNavigationIcon() != null) {
                mDisplayOpts |= 4;
                mDefaultNavIcon = toolbar.getNavigationIcon();
            }
        }

        a.recycle();
        // mDefaultNavRd was set to 0 above, so the up-description string is installed here. It
        // becomes visible only when the toolbar has no navigation description of its own.
        if (R.string.abc_action_bar_up_description != mDefaultNavRd) {
            mDefaultNavRd = R.string.abc_action_bar_up_description;
            if (TextUtils.isEmpty(toolbar.getNavigationContentDescription())) {
                mHomeDescription = mDefaultNavRd != 0 ? toolbar.getContext().getString(mDefaultNavRd) : null;
                updateNavigationDescription();
            }
        }

        // The stored description is then reset to whatever the toolbar now reports.
        mHomeDescription = toolbar.getNavigationContentDescription();
        toolbar.setNavigationOnClickListener(new NavigationClickHandler(this));
    }


    public final void setDisplayOptions(int i) {
        // xor keeps only the bits that changed, so bits left unchanged cause no toolbar calls.
        // Going from 11 to 15 gives xor 4, and only the navigation icon is touched.
        int xor = i ^ mDisplayOpts;
        mDisplayOpts = i;
        if (xor != 0) {
            if ((xor & 4) != 0) {
                if ((i & 4) != 0) {
                    updateNavigationDescription();
                }

                if ((mDisplayOpts & 0x4) != 0) {
                    mToolbar.setNavigationIcon(mNavIcon != null ? mNavIcon : mDefaultNavIcon);
                } else {
                    mToolbar.setNavigationIcon(null);
                }
            }

            if ((xor & 0x3) != 0) {
                updateLogo();
            }

            if ((xor & 0x8) != 0) {
                if ((i & 8) != 0) {
                    mToolbar.setTitle(mTitle);
                    mToolbar.setSubtitle(mSubtitle);
                } else {
                    mToolbar.setTitle(null);
                    mToolbar.setSubtitle(null);
                }
            }

            // The custom view is added or removed only when one exists.
            if ((xor & 0x10) != 0 && mCustomView != null) {
                if ((i & 0x10) != 0) {
                    mToolbar.addView(mCustomView);
                } else {
                    mToolbar.removeView(mCustomView);
                }
            }
        }
    }


    /**
     * Sets the navigation description only while bit 0x4 is on. An empty stored description falls
     * back to the resource id in mDefaultNavRd.
     */
    public final void updateNavigationDescription() {
        if ((mDisplayOpts & 0x4) != 0) {
            CharSequence str = mHomeDescription;
            if (TextUtils.isEmpty(str)) {
                mToolbar.setNavigationContentDescription(mDefaultNavRd);
            } else {
                mToolbar.setNavigationContentDescription(str);
            }
        }
    }

    /**
     * Picks the toolbar logo from the options. Without 0x2 the logo is null. With 0x2 and 0x1 it
     * uses mLogo, or mIcon if there is no logo. With 0x2 alone it uses mIcon.
     */
    public final void updateLogo() {
        int flags = mDisplayOpts;
        Drawable image = null;
        if ((flags & 0x2) != 0) {
            if ((flags & 0x1) != 0) {
                image = mLogo != null ? mLogo : mIcon;
            } else {
                image = mIcon;
            }
        }

        mToolbar.setLogo(image);
    }

}
