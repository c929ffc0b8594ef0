/*
 * On a radio change, picks the light or dark style and key suffix, then resolves default colours
 * from that style. It reloads each stored colour under its suffixed preference key into the panel
 * fields and the four swatch drawables. Finally it asks the panel to rebuild its trigger swatch,
 * gradient icons, settings, preview and title.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.widget.RadioGroup;
import android.widget.TextView;

import galrotix.volumepanel.R;
import galrotix.volumepanel.VolumePanelMain;

/**
 * Switches the theme being edited between light and dark and refreshes the colour swatches.
 */
public final class ThemeSwatchListener implements RadioGroup.OnCheckedChangeListener
{
	final public VolumePanelMain panel;
	final public GradientDrawable backgroundSwatch, tintSwatch, textSwatch, triggerSwatch;
	final public TextView backgroundLabel, tintLabel, textLabel, triggerLabel;
	final public Drawable backgroundIcon, tintIcon, textIcon, triggerIcon;

	public ThemeSwatchListener(VolumePanelMain volPanel, GradientDrawable backgroundSwatch_, TextView backgroundLabel_, Drawable backgroundIcon_, GradientDrawable tintSwatch_, TextView tintLabel_, Drawable tintIcon_, GradientDrawable textSwatch_, TextView textLabel_, Drawable textIcon_, GradientDrawable triggerSwatch_, TextView triggerLabel_, Drawable triggerIcon_)
	{
		super();
		panel = volPanel;
		this.backgroundSwatch = backgroundSwatch_;
		this.backgroundLabel = backgroundLabel_;
		this.backgroundIcon = backgroundIcon_;
		this.tintSwatch = tintSwatch_; 
		this.tintLabel = tintLabel_;
		this.tintIcon = tintIcon_;
		this.textSwatch = textSwatch_;
		this.textLabel = textLabel_; 
		this.textIcon = textIcon_;
		this.triggerSwatch = triggerSwatch_;
		this.triggerLabel = triggerLabel_;
		this.triggerIcon = triggerIcon_;
	}

	@Override
	public final void onCheckedChanged(final RadioGroup group, final int checkedId)
	{
		final VolumePanelMain panel = this.panel;
		// Only the dark radio id selects dark; any other id, including -1 when the group is
		// cleared, falls back to light.
		final boolean flag = (checkedId == R.id.themeEditingDark);
		// Light is assigned first and then overwritten, so themeId and themeSuffix never keep a
		// value from the previous selection.
		panel.themeId = R.style.LightTheme;
		panel.themeSuffix = "Light";
		if(flag)
		{
			panel.themeId = R.style.DarkTheme;
			panel.themeSuffix = "Dark";
		}
		panel.changingTheme = flag;
		// The theme must be set before the resolveAttribute calls, which read default colours from
		// it.
		panel.theme = new ContextThemeWrapper(panel, panel.themeId).getTheme();
		TypedValue typedvalue = new TypedValue();
		// resolveRefs is true, so references are followed and data holds the final colour; a fresh
		// TypedValue is used for each lookup.
		panel.theme.resolveAttribute(R.attr.prefTop, typedvalue, true);
		panel.backgroundColor = typedvalue.data;
		typedvalue = new TypedValue();
		panel.theme.resolveAttribute(R.attr.prefIconTint, typedvalue, true);
		panel.originalTextColour = typedvalue.data;
		// Keys are the base name plus the suffix, for example "slideTintDark" when dark is
		// checked; a missing key falls back to teal.
		final int color = panel.prefs.getInt("slideTint" + panel.themeSuffix, panel.getColor(R.color.teal));
		panel.tint = color;
		final int c1 = panel.prefs.getInt("vol_background" + panel.themeSuffix, panel.backgroundColor);
		panel.background = c1;
		GradientDrawable gradientdrawable = backgroundSwatch;
		gradientdrawable.setColor(c1);
		TextView textView = backgroundLabel;
		// The icon is set as the left compound drawable and the colour swatch as the right one.
		textView.setCompoundDrawablesWithIntrinsicBounds(backgroundIcon, null, gradientdrawable, null);
		final int color1 = panel.prefs.getInt("vol_icon_tint" + panel.themeSuffix, panel.originalTextColour);
		panel.originalIconTextColour = color1;
		GradientDrawable gradientdrawable1 = tintSwatch;
		gradientdrawable1.setColor(color1);
		TextView textView1 = tintLabel;
		textView1.setCompoundDrawablesWithIntrinsicBounds(tintIcon, null, gradientdrawable1, null);
		// The border colour is reloaded only when addBoarder is set; otherwise boarderColor keeps
		// its earlier value. The fill border colour is always reloaded.
		if(panel.addBoarder)
		{
			panel.boarderColor = panel.prefs.getInt("vol_boarder_tint" + panel.themeSuffix, panel.originalTextColour);
		}
		panel.boarderColor2 = panel.prefs.getInt("vol_fill_boarder_tint" + panel.themeSuffix, panel.originalTextColour);
		// The default depends on globalTextEnabled: when it is set, the default is the background
		// colour just loaded into c1; otherwise it is the slide tint. For example, with no stored
		// key and the flag off, the text swatch shows the tint.
		final int color2 = panel.prefs.getInt("vol_text_colour" + panel.themeSuffix, panel.globalTextEnabled ? panel.background : color);
		panel.globalTextColor = color2;
		GradientDrawable gradientdrawable2 = textSwatch;
		gradientdrawable2.setColor(color2);
		TextView textView2 = textLabel;
		textView2.setCompoundDrawablesWithIntrinsicBounds(textIcon, null, gradientdrawable2, null);
		// With no stored trigger colour, the theme's prefTop colour is used.
		final int color3 = panel.prefs.getInt("trigColor" + panel.themeSuffix, panel.backgroundColor);
		panel.triggerColor = color3;
		GradientDrawable gradientdrawable3 = triggerSwatch;
		gradientdrawable3.setColor(color3);
		TextView textView3 = triggerLabel;
		textView3.setCompoundDrawablesWithIntrinsicBounds(triggerIcon, null, gradientdrawable3, null);
		// These refresh calls run only after every colour field above holds the new theme's
		// values.
		panel.updateTriggerSwatch();
		// Reapplies the start, mid and end gradient icons from the stored layout values.
		panel.applyIconDrawable(panel.getStoredLayoutValue0(), (TextView) panel.findViewById(R.id.panelSurfaceGradStart));
		panel.applyIconDrawable(panel.getStoredLayoutValue1(), (TextView) panel.findViewById(R.id.panelSurfaceGradMid));
		panel.applyIconDrawable(panel.getStoredLayoutValue2(), (TextView) panel.findViewById(R.id.panelSurfaceGradEnd));
		panel.applyThemeSettings();
		panel.refreshPreview(false);
		panel.updateThemeEditorTitle();
		panel.scheduleUpdate(true, true, 0L);
	}
}
