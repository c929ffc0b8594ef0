/*
 * Drop-down list popup for a CompatSpinner, anchored to it, modal and focusable, with item clicks
 * going to PopupClickHandler. setSize sizes and places the list through updateDropDownLayout,
 * shows it in single-choice mode and checks the spinner's current selection. On the first show
 * only, it adds a global layout listener to the spinner and hands that listener to a dismiss
 * listener.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

import com.github.paolorotolo.appintro.R;

public final class SpinnerDropDownPopup extends ListPopup implements SpinnerPopup {
    public final CompatSpinner spinner;
    public DropDownAdapter dropDownAdapter;
    public CharSequence promptText;
    public final Rect tempRect;
    public int horizontalOffset;

    public SpinnerDropDownPopup(CompatSpinner anchor, Context context, AttributeSet set) {
        super(context, set, R.attr.spinnerStyle, 0);
        tempRect = new Rect();
        spinner = anchor;
        this.anchorView = anchor;
        this.modal = true;
        popup.setFocusable(true);
        this.itemClickListener = new PopupClickHandler(this, (byte) 0);
    }

    @Override
    public final void setPromptText(CharSequence charSequence) {
        this.promptText = charSequence;
    }

    @Override
    public final void setHorizontalOffset(int i) {
        this.horizontalOffset = i;
    }

    /**
     * The two parameters are the list's text direction and text alignment, applied after show().
     */
    @Override
    public final void setSize(int rightGravity, int i2) {
        PopupWindow popupWindow;
        DropDownList list;
        boolean isShowing;
        popupWindow = this.popup;
        // The showing state is read before show(), so the layout listener below is added only when
        // the popup was closed, not on repeat calls while open.
        isShowing = popupWindow.isShowing();
        updateDropDownLayout();
        // Mode 2 is PopupWindow.INPUT_METHOD_NOT_NEEDED.
        popupWindow.setInputMethodMode(2);
        show();
        list = this.listView;
        // Choice mode 1 is AbsListView.CHOICE_MODE_SINGLE, which lets the selected row be checked
        // below.
        list.setChoiceMode(1);
        list.setTextDirection(rightGravity);
        list.setTextAlignment(i2);
        CompatSpinner anchor = spinner;
        int selectedItemPosition = anchor.getSelectedItemPosition();
        list = this.listView;
        if (popupWindow.isShowing() && list != null) {
            list.setListSelectionHidden(false);
            list.setSelection(selectedItemPosition);
            if (list.getChoiceMode() != 0) {
                list.setItemChecked(selectedItemPosition, true);
            }
        }
        if (!isShowing) {
            ViewTreeObserver viewTreeObserver;
            viewTreeObserver = anchor.getViewTreeObserver();
            if (viewTreeObserver != null) {
                // The dismiss listener is given the same layout-listener instance that was
                // registered here.
                GlobalLayoutWrapper layoutListener = new GlobalLayoutWrapper(this, (byte) 1);
                viewTreeObserver.addOnGlobalLayoutListener(layoutListener);
                popupWindow.setOnDismissListener(new PopupDismissListener(this, layoutListener));
            }
        }
    }

    @Override
    public final CharSequence getPromptText() {
        return promptText;
    }

    @Override
    public final void setAdapter(ListAdapter listAdapter) {
        super.setAdapter(listAdapter);
        // The adapter must be a DropDownAdapter, or this cast throws ClassCastException; the
        // wrap-content width measurement uses it.
        this.dropDownAdapter = (DropDownAdapter) listAdapter;
    }

    /**
     * Sets the content width and dropDownHorizontalOffset from the spinner's padding and width
     * setting and from the popup background's padding, which is written into the spinner's shared
     * paddingRect.
     */
    public final void updateDropDownLayout() {
        PopupWindow popupWindow = this.popup;
        Drawable background = popupWindow.getBackground();
        CompatSpinner anchor = this.spinner;
        Rect padding = anchor.paddingRect;
        int widthBias;
        // widthBias lines the background's own padding up with the spinner: minus the left padding
        // in left-to-right layout, plus the right padding when the layout direction is 1 (RTL).
        if (background != null) {
            background.getPadding(padding);
            boolean rtlSupported = LayoutDirectionUtils.isSupported;
            if (anchor.getLayoutDirection() == 1) {
                widthBias = padding.right;
            } else {
                widthBias = -padding.left;
            }
        } else {
            // With no background, the bias and the left and right padding are zeroed, so the width
            // cap below is the full screen width.
            widthBias = 0;
            padding.right = 0;
            padding.left = 0;
        }
        int paddingLeft = anchor.getPaddingLeft();
        int paddingRight = anchor.getPaddingRight();
        int width = anchor.getWidth();
        int specDropDownWidth = anchor.dropDownWidth;
        // -2 means wrap content: the measured width, capped at screen width minus background
        // padding but never below the spinner's inner width. For example, a 1080 screen with
        // padding 16 and 16 caps at 1048, so content of 1200 becomes 1048, while a spinner 400
        // wide with padding 20 and 20 sets a floor of 360.
        if (specDropDownWidth == -2) {
            int contentWidth = anchor.measureContentWidth(dropDownAdapter, popupWindow.getBackground());
            int maxWidth = anchor.getContext().getResources().getDisplayMetrics().widthPixels - padding.left - padding.right;
            setContentWidth(Math.max(contentWidth > maxWidth ? maxWidth : contentWidth, width - paddingLeft - paddingRight));
        } else if (specDropDownWidth == -1) {
            setContentWidth(width - paddingLeft - paddingRight);
        } else {
            setContentWidth(specDropDownWidth);
        }
        boolean rtlSupported = LayoutDirectionUtils.isSupported;
        // LTR: paddingLeft + horizontalOffset + widthBias, e.g. 20 + 0 − 16 = 4. RTL: width −
        // paddingRight − dropDownWidth − horizontalOffset + widthBias, e.g. 400 − 20 − 300 − 0 +
        // 16 = 96.
        dropDownHorizontalOffset = anchor.getLayoutDirection() == 1 ? width - paddingRight - this.dropDownWidth - this.horizontalOffset + widthBias : paddingLeft + this.horizontalOffset + widthBias;
    }
}
