/*
 * Builds a tile view for one numbered custom shortcut slot. The constructor fixes gravity,
 * padding, minimum height, background, foreground and a themed text colour. bindSlot then fills
 * the label, the spoken description and a top icon from preferences through PathUtils, and dp
 * converts density-independent sizes for both.
 */
package galrotix.volumepanel.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;

import galrotix.volumepanel.R;

import unnamed.PathUtils;
import unnamed.AudioUtils;
import unnamed.VolumeSliderHost;

public class CustomShortcutTile extends VolumeSliderHost {

    public CustomShortcutTile(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextSize(13f);
        setIncludeFontPadding(false);
        setSingleLine(false);
        setMaxLines(Integer.MAX_VALUE);
        setPadding(dp(12), dp(16), dp(12), dp(16));
        setMinHeight(dp(96));
        setCompoundDrawablePadding(dp(8));
        setBackgroundResource(R.drawable.shortcut_selection_background);
        setForeground(AudioUtils.getDrawable(context, R.drawable.settings_row_foreground));
        setFocusable(true);
        setClickable(true);
        // Reads the theme's prefText colour and falls back to grey when the attribute is missing.
        // The TypedArray is recycled right after.
        TypedArray array = context.obtainStyledAttributes(new int[]{R.attr.prefText});
        setTextColor(array.getColor(0, Color.GRAY));
        array.recycle();
    }

    public final void bindSlot(int slot, SharedPreferences prefs) {
        String name = PathUtils.getShortcutLabel(getContext(), prefs, slot);
        // A custom label is shown as it is; otherwise the favorite_app_slot format combines the
        // slot number with the name.
        setText(PathUtils.hasCustomLabel(slot, prefs)
                ? name : getContext().getString(R.string.favorite_app_slot, slot, name));
        // The spoken description always uses the slot-plus-name form, even when a custom label is
        // displayed.
        setContentDescription(getContext().getString(R.string.custom_shortcut_icon_edit,
                getContext().getString(R.string.favorite_app_slot, slot, name)));
        Drawable icon = PathUtils.getShortcutIcon(getContext(), prefs, slot);
        // Bounds are set because relative compound drawables are drawn with their own bounds. A
        // null icon simply clears the top drawable.
        if (icon != null) icon.setBounds(0, 0, dp(32), dp(32));
        setCompoundDrawablesRelative(null, icon, null, null);
    }

    public final int dp(int value) {
        // Rounds to the nearest pixel: 12dp at density 2.75 gives 33.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        // Reports the tile to accessibility services as a Button.
        return Button.class.getName();
    }
}
