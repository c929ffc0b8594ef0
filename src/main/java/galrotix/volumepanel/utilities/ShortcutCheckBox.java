/*
 * Turns a check box into a shortcut tile. The standard check mark is taken out of the text layout
 * and drawn by hand in a top corner, and the shortcut icon sits above the centred label. When the
 * box sits directly in a ShortcutGridLayout, bind wraps it in a FrameLayout cell with a small
 * bottom-end button. That button shows a settings or info icon and, in settings mode, an arrow
 * that rotates when the options are expanded. setConfigurationExpanded keeps the arrow, the
 * selected state and the spoken description in step.
 */
package galrotix.volumepanel.utilities;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import galrotix.volumepanel.R;

import unnamed.ActionClickListener4;
import androidx.appcompat.widget.AppCompatCheckBox;
import unnamed.AudioUtils;
import unnamed.SummaryProvider;

public class ShortcutCheckBox extends AppCompatCheckBox {
    public final Drawable buttonDrawable;
    public LinearLayout optionsLayout;
    public ImageView actionIcon;
    public ImageView expandIcon;
    public boolean informationMode;

    public ShortcutCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The check mark drawable is kept but removed as the button, so it takes no room beside
        // the text. Its callback points back here so it can still request redraws.
        buttonDrawable = getButtonDrawable();
        setButtonDrawable(null);
        if (buttonDrawable != null) buttonDrawable.setCallback(this);
        setGravity(Gravity.CENTER);
        setTextSize(13f);
        setIncludeFontPadding(false);
        setSingleLine(false);
        setMaxLines(Integer.MAX_VALUE);
        setPadding(dp(12), dp(20), dp(12), dp(24));
        setMinHeight(dp(96));
        setCompoundDrawablePadding(dp(6));
        setBackgroundResource(R.drawable.shortcut_selection_background);
        setForeground(AudioUtils.getDrawable(context, R.drawable.settings_row_foreground));
        Drawable[] drawables = getCompoundDrawablesRelative();
        // An icon given as a start or top compound drawable moves to the top position; the start
        // one wins if both are present.
        setShortcutIcon(drawables[0] == null ? drawables[1] : drawables[0]);
    }

    public void setShortcutIcon(Drawable icon) {
        // Bounds are needed because relative compound drawables are drawn with their own bounds. A
        // null icon clears the top slot.
        if (icon != null) icon.setBounds(0, 0, dp(24), dp(24));
        setCompoundDrawablesRelative(null, icon, null, null);
    }

    public void setConfiguration(SummaryProvider action) {
        bind(action, false);
    }

    public void setInformation(SummaryProvider action) {
        bind(action, true);
    }

    /**
     * The wrap happens once. After the first call the parent is the FrameLayout cell, so later
     * calls skip construction and only refresh the icon, the arrow, the description and the click
     * action on the existing optionsLayout. If the box is not in a ShortcutGridLayout and was
     * never wrapped, the call only records the mode.
     */
    public final void bind(SummaryProvider action, boolean info) {
        informationMode = info;
        ViewGroup parent = (ViewGroup) getParent();
        if (parent instanceof ShortcutGridLayout) {
            // The index is kept so the new cell takes the box's place in the grid order.
            int index = parent.indexOfChild(this);
            parent.removeView(this);
            FrameLayout cell = new FrameLayout(getContext());
            cell.addView(this, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            optionsLayout = new LinearLayout(getContext());
            optionsLayout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            optionsLayout.setPadding(0, 0, 0, dp(8));
            optionsLayout.setOrientation(LinearLayout.HORIZONTAL);
            TypedArray array = getContext().obtainStyledAttributes(
                    new int[] {R.attr.prefTextSum});
            // Both small icons are tinted with the theme's prefTextSum colour, or grey when it is
            // missing.
            ColorStateList color = ColorStateList.valueOf(
                    array.getColor(0, Color.GRAY));
            array.recycle();
            actionIcon = new ImageView(getContext());
            actionIcon.setImageTintList(color);
            optionsLayout.addView(actionIcon, new LinearLayout.LayoutParams(dp(16), dp(16)));
            expandIcon = new ImageView(getContext());
            expandIcon.setImageResource(R.drawable.ic_keyboard_arrow_down_black_24dp);
            expandIcon.setImageTintList(color);
            optionsLayout.addView(expandIcon, new LinearLayout.LayoutParams(dp(16), dp(16)));
            optionsLayout.setBackground(AudioUtils.getDrawable(
                    getContext(), R.drawable.settings_row_foreground));
            optionsLayout.setFocusable(true);
            // A 48dp touch target anchored at the cell's bottom end holds the two 16dp icons.
            cell.addView(optionsLayout, new FrameLayout.LayoutParams(dp(48), dp(48),
                    Gravity.BOTTOM | Gravity.END));
            parent.addView(cell, index);
        } else if (optionsLayout == null) return;
        actionIcon.setImageResource(informationMode
                ? R.drawable.ic_info_outline_24dp : R.drawable.ic_settings_black_24dp);
        expandIcon.setVisibility(informationMode ? View.GONE : View.VISIBLE);
        // Re-applies the current expanded state so the arrow and description match the new mode.
        setConfigurationExpanded(optionsLayout.isSelected());
        // Each bind replaces the click listener with a new one built from this box and the given
        // action.
        optionsLayout.setOnClickListener(new ActionClickListener4(this, action, (byte) 4));
    }

    /**
     * The arrow turns 180 degrees when expanded. The description picks one of four strings by mode
     * and state and includes the box's text. Nothing happens before bind has built the options.
     */
    public void setConfigurationExpanded(boolean expanded) {
        if (optionsLayout == null) return;
        expandIcon.setRotation(expanded ? 180 : 0);
        int label = informationMode
                ? (expanded ? R.string.shortcut_hide_information_for : R.string.shortcut_information_for)
                : (expanded ? R.string.shortcut_hide_options_for : R.string.shortcut_options_for);
        optionsLayout.setContentDescription(getContext().getString(label, getText()));
        optionsLayout.setSelected(expanded);
    }

    public final int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    @Override
    public final boolean verifyDrawable(Drawable who) {
        // Accepts the hand-drawn check mark as this view's own drawable, so its invalidations and
        // animations are honoured.
        return who == buttonDrawable || super.verifyDrawable(who);
    }

    @Override
    public final void drawableStateChanged() {
        super.drawableStateChanged();
        if (buttonDrawable != null) {
            // Because it is no longer the button, the check mark gets its checked and pressed
            // states pushed from here.
            buttonDrawable.setState(getDrawableState());
            invalidate();
        }
    }

    @Override
    public final void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (buttonDrawable != null) buttonDrawable.jumpToCurrentState();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (buttonDrawable == null) return;
        // A 22dp mark placed 8dp from the top and 8dp from the end edge, which is the left side in
        // RTL. At density 2 with width 300px, left = 300 - 16 - 44 = 240.
        int size = dp(22);
        int left = getLayoutDirection() == View.LAYOUT_DIRECTION_RTL
                ? dp(8) : getWidth() - dp(8) - size;
        buttonDrawable.setBounds(left, dp(8), left + size, dp(8) + size);
        buttonDrawable.draw(canvas);
    }
}
