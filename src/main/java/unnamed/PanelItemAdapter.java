/*
 * Renders IconItem or text rows in one of three styles chosen by viewType: 2 for the first
 * constructor, or the value passed to the second. Style 2, and any value other than 0 or 1, reuses
 * ArrayAdapter's row and recolours its text with the owner's textColour. Styles 0 and 1 inflate
 * panel_item or panel_item_horizontal and show the item's icon beside a disabled slider. Those two
 * styles keep their child views in a holder stored as the row tag. Each bind resolves the light or
 * dark theme from the VolPanelSettings preferences to pick tint and background colours.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;

import galrotix.volumepanel.R;
import galrotix.volumepanel.VolumePanelMain;
import galrotix.volumepanel.activities.SortPanels;
import galrotix.volumepanel.utilities.VerticalSeekBar;

public final class PanelItemAdapter extends ArrayAdapter {
    /**
     * getView casts this to VolumePanelMain or SortPanels according to viewType, so viewType has
     * to match the constructor that set it.
     */
    public final BaseActivity owner;
    public final byte viewType;

    public PanelItemAdapter(VolumePanelMain activity, VolumePanelMain context, ArrayList items) {
        // ArrayAdapter gets the context argument, so getContext returns it, while viewType is
        // fixed at 2.
        super(context, android.R.layout.simple_spinner_item, items);
        this.viewType = 2;
        this.owner = activity;
    }

    public PanelItemAdapter(SortPanels activity, ArrayList items, byte viewType) {
        // Only viewType 1 gets the horizontal layout for ArrayAdapter's own rows; 0 and any other
        // value use panel_item.
        super(activity, viewType == 1 ? R.layout.panel_item_horizontal : R.layout.panel_item, items);
        this.viewType = viewType;
        this.owner = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        switch (viewType) {
            // Reached for 2 and for any value other than 0 or 1; the cast below requires owner to
            // be a VolumePanelMain.
            default:
                View view = super.getView(position, convertView, parent);
                if (view instanceof TextView) {
                    VolumePanelMain activity = (VolumePanelMain) owner;
                    TextView textView = (TextView) view;
                    final int textColour = activity.textColour;
                    textView.setTextColor(textColour);
                    // Unit 2 is scaled pixels, so the 16 follows the user's font scale.
                    textView.setTextSize(2, 16.0f);
                }
                return view;
            case 0:
                SortPanels activity = (SortPanels) owner;
                SharedPreferences prefs = getContext().getSharedPreferences("VolPanelSettings", 0);
                View rowView;
                SliderRowHolder holder;
                // A recycled row must carry the SliderRowHolder set by this branch, since its tag
                // is cast without a check.
                if (convertView == null) {
                    rowView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.panel_item, parent, false);
                    holder = new SliderRowHolder();
                    holder.icon = (ImageView) rowView.findViewById(R.id.imgItem);
                    holder.slider = (VerticalSeekBar) rowView.findViewById(R.id.seeker);
                    rowView.setTag(holder);
                } else {
                    rowView = convertView;
                    holder = (SliderRowHolder) rowView.getTag();
                }
                // Both settings default to true. On API 28 and later with the automatic setting
                // on, isNightMode decides, given the stored choice as its second argument.
                boolean appDarkTheme = prefs.getBoolean("appDark", true);
                boolean autoDarkTheme = prefs.getBoolean("autoDarkApp", true);
                if (Build.VERSION.SDK_INT >= 28 && autoDarkTheme) {
                    appDarkTheme = VolumePanelUtils.isNightMode(activity.getApplicationContext(), appDarkTheme);
                }
                final int appTheme = appDarkTheme ? R.style.DarkTheme : R.style.LightTheme;
                TypedValue backValue = new TypedValue();
                // Attributes resolve through a wrapper built with the chosen style, so the colours
                // follow that style rather than the activity's own theme.
                Context context = new ContextThemeWrapper(activity.getApplicationContext(), appTheme);
                Resources.Theme theme = context.getTheme();
                theme.resolveAttribute(R.attr.prefBack, backValue, true);
                TypedValue iconTintValue = new TypedValue();
                theme.resolveAttribute(R.attr.prefIconTint, iconTintValue, true);
                int backColour = backValue.data;
                int iconTintColour = iconTintValue.data;
                IconItem iconItem = (IconItem) getItem(position);
                Icon icon = iconItem.icon;
                // setTint changes the Icon held by the item itself, so the tint stays on it for
                // later binds.
                icon.setTint(iconTintColour);
                holder.icon.setImageIcon(icon);
                Drawable sliderDrawable = activity.getDrawable(R.drawable.round_back_vol);
                Drawable buttonDrawable = activity.getDrawable(R.drawable.round_back);
                GradientDrawable gradSlider = (GradientDrawable) sliderDrawable;
                GradientDrawable gradButton = (GradientDrawable) buttonDrawable;
                // Both drawables get a 2 pixel stroke in the tint colour and a fill in the theme
                // background, so the icon button and the slider track share one outline.
                gradSlider.setStroke(2, iconTintColour);
                gradSlider.setColor(backColour);
                gradButton.setStroke(2, iconTintColour);
                gradButton.setColor(backColour);
                holder.icon.setImageIcon(icon);
                holder.icon.setBackground(gradButton);
                holder.slider.setBackground(gradSlider);
                holder.slider.getThumb().setTint(iconTintColour);
                holder.slider.getProgressDrawable().setColorFilter(iconTintColour, PorterDuff.Mode.SRC_ATOP);
                // Sliders are disabled, so the rows show the slider without accepting drags.
                holder.slider.setEnabled(false);
                return rowView;
            case 1:
                SortPanels activity2 = (SortPanels) owner;
                SharedPreferences prefs2 = getContext().getSharedPreferences("VolPanelSettings", 0);
                View rowView2;
                VolumeRowViews holder2;
                // Follows the same recycling rule as the vertical branch, with a VolumeRowViews
                // tag holding a plain SeekBar.
                if (convertView == null) {
                    rowView2 = ((LayoutInflater) activity2.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.panel_item_horizontal, parent, false);
                    holder2 = new VolumeRowViews();
                    holder2.icon = (ImageView) rowView2.findViewById(R.id.imgItem);
                    holder2.seek = (SeekBar) rowView2.findViewById(R.id.seeker);
                    rowView2.setTag(holder2);
                } else {
                    rowView2 = convertView;
                    holder2 = (VolumeRowViews) rowView2.getTag();
                }
                boolean appDarkTheme2 = prefs2.getBoolean("appDark", true);
                boolean autoDarkTheme2 = prefs2.getBoolean("autoDarkApp", true);
                if (Build.VERSION.SDK_INT >= 28 && autoDarkTheme2) {
                    appDarkTheme2 = VolumePanelUtils.isNightMode(activity2.getApplicationContext(), appDarkTheme2);
                }
                final int appTheme2 = appDarkTheme2 ? R.style.DarkTheme : R.style.LightTheme;
                TypedValue backValue2 = new TypedValue();
                Context context2 = new ContextThemeWrapper(activity2.getApplicationContext(), appTheme2);
                Resources.Theme theme2 = context2.getTheme();
                theme2.resolveAttribute(R.attr.prefBack, backValue2, true);
                TypedValue iconTintValue2 = new TypedValue();
                theme2.resolveAttribute(R.attr.prefIconTint, iconTintValue2, true);
                int iconTintColour2 = iconTintValue2.data;
                IconItem iconItem2 = (IconItem) getItem(position);
                Icon icon2 = iconItem2.icon;
                icon2.setTint(iconTintColour2);
                holder2.icon.setImageIcon(icon2);
                holder2.icon.setImageIcon(icon2);
                // Backgrounds are cleared rather than outlined, so horizontal rows show just the
                // tinted icon and seek bar.
                holder2.icon.setBackground(null);
                holder2.seek.setBackground(null);
                holder2.seek.getThumb().setTint(iconTintColour2);
                holder2.seek.getProgressDrawable().setColorFilter(iconTintColour2, PorterDuff.Mode.SRC_ATOP);
                holder2.seek.setEnabled(false);
                return rowView2;
        }
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Only style 2 restyles drop-down rows; every other style returns ArrayAdapter's row
        // unchanged.
        switch (viewType) {
            case 2:
                View view = super.getDropDownView(position, convertView, parent);
                if (view instanceof TextView) {
                    VolumePanelMain activity = (VolumePanelMain) owner;
                    TextView textView = (TextView) view;
                    final int textColour = activity.textColour;
                    textView.setTextColor(textColour);
                    textView.setTextSize(2, 16.0f);
                }
                return view;
            default:
                return super.getDropDownView(position, convertView, parent);
        }
    }
}
