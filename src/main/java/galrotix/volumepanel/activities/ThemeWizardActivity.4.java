package galrotix.volumepanel.activities;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.util.HashSet;

import galrotix.volumepanel.R;
import unnamed.BaseActivity;
import unnamed.LocalBroadcastHelper;
import unnamed.ProfileUtils;
import unnamed.SettingChangeListener;
import unnamed.SettingItem;
import unnamed.SliderChangeListener;
import unnamed.StyleFormatter;
import unnamed.ThemeActionRunnable;
import unnamed.ThemeWizardCallback;
import unnamed.ThemeWizardCallback2;
import unnamed.ThemeWizardListener;
import unnamed.ThemeWizardTask;
import unnamed.VolumePanelUtils;

public class ThemeWizardActivity extends BaseActivity {
	public ImageView previewImage;
	public boolean editingDark2;
	public Dialog dialog;
	public SharedPreferences themePrefs2;
	public SharedPreferences wizardPrefs;
	public LocalBroadcastHelper themeHelper;
	public LinearLayout contentLayout;
	/**
	 * Bound to the main looper, so anything posted here runs on the UI thread.
	 */
	public final Handler mainHandler = new Handler(Looper.getMainLooper());
	public final HashSet changedDraftKeys = new HashSet<>();
	public final ThemeWizardTask applyTask = new ThemeWizardTask(this, (byte) 4);
	public final ThemeWizardTask refreshTask = new ThemeWizardTask(this, (byte) 5);
	public int wizardStep = 0;
	public int pageIndex = 0;
	public int lastStep = 0;

	/**
	 * Appends the wizard rows to contentLayout from the current themePrefs2 values. Which rows
	 * appear depends on the style, pro-unlock and gradient flags read at the top, so the method
	 * must be called again when any of them changes.
	 */
	public final void buildWizardItems() {
		int sdkInt = Build.VERSION.SDK_INT;
		LinearLayout layout = this.contentLayout;
		// From SDK 28 the runtime theme offers three options, with auto first. Below that there
		// are two, and the index comes from "darkVol" (1 when dark).
		if (sdkInt >= 28) {
			this.addRadioGroupFull(
				layout,
				this.getString(R.string.theme_runtime_title),
				new String[] {
					this.getString(R.string.theme_auto_switch), this.getString(R.string.theme_variant_light),
					this.getString(R.string.theme_variant_dark)
				},
				this.getThemeMode(),
				new ThemeWizardCallback(this, (byte) 7),
				-1,
				R.drawable.brightness_auto,
				null,
				null);
		}
		else {
			this.addRadioGroupFull(
				layout,
				this.getString(R.string.theme_runtime_title),
				new String[] {this.getString(R.string.theme_variant_light), this.getString(R.string.theme_variant_dark)},
				this.themePrefs2.getBoolean("darkVol", false) ? 1 : 0,
				new ThemeWizardCallback(this, (byte) 8),
				-1,
				R.drawable.brightness_auto,
				null,
				null);
		}
		this.addRadioGroup(this.contentLayout, this.getString(R.string.theme_edit_variant_title)
		, new String[] {this.getString(R.string.theme_variant_light), this.getString(R.string.theme_variant_dark)}
		, this.editingDark2 ? 1 : 0
		, new ThemeWizardCallback(this, (byte) 9));
		boolean horizontal = this.themePrefs2.getBoolean("horizontal", false);
		boolean fillStyle = this.themePrefs2.getBoolean("fillStyle", false);
		// Blocks only count under the fill style. A segmentedProgress flag left set while the
		// standard style is chosen is ignored here and below.
		boolean segmentedProgress = fillStyle && this.themePrefs2.getBoolean("segmentedProgress", false);
		boolean proUnlocked = ProfileUtils.isProUnlocked(this);
		// The stored gradient flag only counts when pro is unlocked. Every gradient, match-thumb
		// and gradient-track decision below builds on this value.
		boolean gradientProgress = proUnlocked && this.themePrefs2.getBoolean("gradientProgress", false);
		boolean matchThumb = this.themePrefs2.getBoolean("matchThumb", false);
		boolean matchGradientThumb = gradientProgress && matchThumb;
		// Child index of the first progress-style row. rebuildRowsFrom gets it so it handles only
		// the rows added after this point, not the theme radio groups above.
		int progressStart = this.contentLayout.getChildCount();
		this.addRadioGroup(this.contentLayout, this.getString(R.string.seek_style)
		, new String[] {this.getString(R.string.theme_slider_standard), this.getString(R.string.theme_slider_solid_short), this.getString(R.string.theme_slider_blocks_short)}
		, !fillStyle ? 0 : segmentedProgress ? 2 : 1
		, new ThemeWizardCallback2(this, horizontal, (byte) 3));
		if (fillStyle) {
			// Wave takes precedence over roundTop. roundTop defaults to true, so with neither key
			// stored the index is 0.
			if (!segmentedProgress) {
				// 0 = round top, 1 = wave, 2 = flat
				int progressPath = this.themePrefs2.getBoolean("waveProgress", false) ? 1 : !this.themePrefs2.getBoolean("roundTop", true) ? 2 : 0;
				this.addRadioGroupFull(this.contentLayout
				, this.getString(R.string.theme_wizard_progress_style)
				, new String[] {
					this.getString(R.string.round_top_solid_sliders),
					this.getString(R.string.wave_progress_solid_sliders),
					this.getString(R.string.flat_progress_solid_sliders)
				}
				, progressPath
				, new SettingChangeListener(this, (byte) 23)
				, 1
				, 0
				, "wave_progress"
				, null);
			}
			else {
				boolean syncVolumeSteps = VolumePanelUtils.isSegmentedSyncedWithVolumeSteps(this.themePrefs2);
				this.addToggleRow(this.contentLayout
				, this.getString(R.string.segmented_progress_match_volume_steps)
				, this.getString(R.string.segmented_progress_match_volume_steps_summary)
				, syncVolumeSteps
				, true
				, new SliderChangeListener(this, (byte) 0));
				// The manual block count slider (bounds 20 and 3) appears only when block count is
				// not tied to the volume steps.
				if (!syncVolumeSteps) {
					this.addSimpleSlider(this.contentLayout
					, this.getString(R.string.segmented_progress_block_count)
					, new StyleFormatter((byte) 25)
					, 20
					, VolumePanelUtils.getSegmentedBlockCount(this.themePrefs2)
					, 3
					, new SliderChangeListener(this, (byte) 5));
				}
			}
			this.addSimpleSlider(this.contentLayout
			, this.getString(R.string.theme_wizard_fill_level)
			, new SliderChangeListener(this, (byte) 6)
			, 100
			, this.themePrefs2.getInt("fillWidth", 90)
			, 0
			, new SliderChangeListener(this, (byte) 7));
			this.addSimpleSlider(this.contentLayout
			, this.getString(R.string.corner_scales)
			, new SliderChangeListener(this, (byte) 8)
			, 100
			, this.themePrefs2.getInt(isFillStyleActive(horizontal) ? "cornerScale" : "fillRadii", isFillStyleActive(horizontal) ? 30 : 20)
			, 0
			, new ThemeWizardCallback2(this, horizontal, (byte) 4));
		}
		else {
			this.addSimpleSlider(this.contentLayout
			, this.getString(R.string.theme_wizard_track_thickness)
			, new SliderChangeListener(this, (byte) 9)
			, 30
			, this.themePrefs2.getInt("standardTrackThickness", 2)
			, 1
			, new SettingChangeListener(this, (byte) 16));
			this.addSimpleSlider(this.contentLayout
			, this.getString(R.string.standard_slider_track_radius)
			, new SettingChangeListener(this, (byte) 17)
			, 20
			, this.themePrefs2.getInt("standardTrackRadius", 10)
			, 0
			, new SettingChangeListener(this, (byte) 18));
			// Thumb scale defaults to 100 and takes bounds 200 and 50.
			this.addSimpleSlider(this.contentLayout
			, this.getString(R.string.theme_wizard_thumb_size)
			, new SettingChangeListener(this, (byte) 19)
			, 200
			, this.themePrefs2.getInt("standardThumbScale", 100)
			, 50
			, new SettingChangeListener(this, (byte) 20));

			// Colour keys are the base name plus this per-mode suffix, so each mode keeps its own
			// stored colours.
			String standardTintSuffix = this.getThemeModeName();
			if (gradientProgress) {
				this.addToggleRow(this.contentLayout
				, this.getString(R.string.match_thumb)
				, null
				, matchThumb
				, true
				, new SettingChangeListener(this, (byte) 21));
			}
			this.addSliderRow(this.contentLayout
			, this.getString(R.string.thumb)
			, this.themePrefs2.getInt("thumbTint".concat(standardTintSuffix), this.getSlideTint(standardTintSuffix))
			, "thumbTint".concat(standardTintSuffix)
			, !matchGradientThumb);
			this.addPreferenceRow(this.contentLayout
			, new SettingItem(this.getString(R.string.standard_slider_icon_thumb)
			, "standardIconThumb"
			, false));
		}
		this.rebuildRowsFrom(progressStart, null, 0, null);
		this.addHeading(this.contentLayout, this.getString(R.string.slider_colours_title));
		this.addSliderControl("softGlowSliderFill", R.string.soft_glow_sliders);
		// A gradient track also needs gradientProgress, so it can only be on when the fill
		// gradient is on and pro is unlocked.
		boolean gradientTrack = gradientProgress && this.themePrefs2.getBoolean("gradientProgressBack", false);
		String tintSuffix = this.getThemeModeName();
		// A single fill colour applies only without a gradient. The gradient swatches that follow
		// take its place.
		if (!gradientProgress) {
			this.addSliderRow(this.contentLayout
			, this.getString(R.string.fill_colour)
			, this.getSlideTint(tintSuffix)
			, "slideTint".concat(tintSuffix)
			, true);
		}
		// Start of the fill-gradient rows, grouped by rebuildRowsFrom under "fillGradient".
		int fillGradientStart = this.contentLayout.getChildCount();
		this.buildSwitchRow(this.contentLayout
		, this.getString(R.string.use_gradient)
		, proUnlocked ? null : this.getString(R.string.theme_wizard_pro_feature)
		, gradientProgress
		, proUnlocked
		, new SettingChangeListener(this, (byte) 22)
		, "theme_gradients"
		, proUnlocked ? null : new ThemeActionRunnable(this, (byte) 14));
		if (gradientProgress) {
			this.addToggleRow(this.contentLayout
			, this.getString(R.string.randomise_gradient_palette)
			, this.getString(R.string.randomise_gradient_palette_summary)
			, this.themePrefs2.getBoolean("randomiseGradientPalette", false)
			, true
			, new ThemeWizardListener(this, tintSuffix, (byte) 7));
		}
		this.addColourSwatches(this.contentLayout
		, new String[] { this.getString(R.string.start), this.getString(R.string.center), this.getString(R.string.end) }
		, new int[] { this.getGradientStart(tintSuffix), this.getGradientMid(tintSuffix), this.themePrefs2.getInt("gradEnd".concat(tintSuffix), this.getGradientMid(tintSuffix)) }
		, new String[] { "gradStart".concat(tintSuffix), "gradMid".concat(tintSuffix), "gradEnd".concat(tintSuffix) }
		, gradientProgress);
		this.addSlider(this.contentLayout
		, this.getString(R.string.gradient_angle)
		, new StyleFormatter((byte) 21)
		, 180
		, VolumePanelUtils.getGradientAngle(this.themePrefs2, "gradientProgressAngle")
		, 0
		, new SettingChangeListener(this, (byte) 24)
		, false
		, gradientProgress);
		this.rebuildRowsFrom(fillGradientStart, "fillGradient", R.string.use_gradient, this.getReviewText(this.themePrefs2.getBoolean("gradientProgress", false), proUnlocked));
		// A plain track colour is offered only when the track has no gradient.
		if (!gradientTrack) {
			this.addSliderRow(this.contentLayout
			, this.getString(R.string.theme_track_colour)
			, this.getSlideTintOff(tintSuffix)
			, "slideTintOff".concat(tintSuffix)
			, true);
		}
		// Start of the track-gradient rows, grouped under "trackGradient".
		int trackGradientStart = this.contentLayout.getChildCount();
		this.buildSwitchRow(this.contentLayout
		, this.getString(R.string.gradient_bakground)
		, proUnlocked ? null : this.getString(R.string.theme_wizard_pro_feature)
		, gradientTrack
		, proUnlocked
		, new SettingChangeListener(this, (byte) 25)
		, "theme_gradients"
		, proUnlocked ? null : new ThemeActionRunnable(this, (byte) 15));
		if (gradientTrack) {
			this.addToggleRow(this.contentLayout
			, this.getString(R.string.randomise_gradient_palette)
			, this.getString(R.string.randomise_gradient_palette_summary)
			, this.themePrefs2.getBoolean("randomiseSliderBackground", false)
			, true
			, new ThemeWizardListener(this, tintSuffix, (byte) 8));
		}
		this.addColourSwatches(this.contentLayout
		, new String[] { this.getString(R.string.start), this.getString(R.string.center), this.getString(R.string.end) }
		, new int[] { this.getSliderBackGradStart(tintSuffix), this.getSliderBackGradMid(tintSuffix), this.themePrefs2.getInt("sliderBackGradEnd".concat(tintSuffix), this.getSliderBackGradMid(tintSuffix)) }
		, new String[] { "sliderBackGradStart".concat(tintSuffix), "sliderBackGradMid".concat(tintSuffix), "sliderBackGradEnd".concat(tintSuffix) }
		, gradientTrack);
		this.addSlider(this.contentLayout
		, this.getString(R.string.gradient_angle)
		, new StyleFormatter((byte) 22)
		, 180
		, VolumePanelUtils.getGradientAngle(this.themePrefs2, "gradientProgressBackAngle")
		, 0
		, new SettingChangeListener(this, (byte) 26)
		, false
		, gradientTrack);
		// the slider shows transparency, the stored value is alpha
		int backTransparency = 255 - this.themePrefs2.getInt("gradientProgressBackAlpha", 80);
		this.addSlider(this.contentLayout
		, this.getString(R.string.slider_background_transparency)
		, new StyleFormatter((byte) 23)
		, 255
		, backTransparency
		, 0
		, new SettingChangeListener(this, (byte) 27)
		, false
		, gradientTrack);
		this.rebuildRowsFrom(trackGradientStart, "trackGradient", R.string.gradient_bakground,
			this.getReviewText(this.themePrefs2.getBoolean("gradientProgressBack", false), gradientProgress));
		this.addSliderControl("softGlowSliderTrack", R.string.soft_glow_slider_track);
		// A stored "fillBorderEnabled" flag always wins. Without it, borders count as on when the
		// "fillboarder" thickness is above zero, and with neither key stored the default thickness
		// of 2 turns them on.
		boolean hasBorderFlag = this.themePrefs2.contains("fillBorderEnabled");
		SharedPreferences prefs = this.themePrefs2;
		boolean borderEnabled;
		if (hasBorderFlag) {
			borderEnabled = prefs.getBoolean("fillBorderEnabled", false);
		}
		else if (prefs.getInt("fillboarder", 2) > 0) {
			borderEnabled = true;
		}
		else {
			borderEnabled = false;
		}
		// A gradient border needs the fill style, borders enabled, pro unlocked and the stored
		// flag, all four.
		boolean gradientBorder = fillStyle
		&&	borderEnabled
		&&	proUnlocked
		&&	this.themePrefs2.getBoolean("gradientSliderBorder", false);
		if (fillStyle) {
			// Start of the border rows, grouped under "sliderBorder". This section exists only
			// under the fill style.
			int borderStart = this.contentLayout.getChildCount();
			this.addPreferenceRow(this.contentLayout
			, new SettingItem(this.getString(R.string.enable_slider_borders)
			, "fillBorderEnabled"
			,	this.themePrefs2.getInt("fillboarder", 2) > 0
			, true
			, null
			, new SettingChangeListener(this, (byte) 28)
			, null));
			// Border target, thickness, gradient and colour rows appear only while borders are
			// enabled.
			if (borderEnabled) {
				if (segmentedProgress) {
					// Only the blocks style has separate outer and per-block borders to choose
					// between.
					this.addRadioGroup(
						this.contentLayout
						, this.getString(R.string.segmented_progress_border_target)
						, new String[] {
							this.getString(R.string.segmented_progress_border_outer)
							, this.getString(R.string.segmented_progress_border_blocks)
							, this.getString(R.string.segmented_progress_border_both)
						}
						, VolumePanelUtils.getSegmentedBorderTarget(this.themePrefs2)
						, new SettingChangeListener(this, (byte) 29));
				}
				this.addSlider(
				this.contentLayout
				, this.getString(R.string.slider_border_thickness)
				, new SliderChangeListener(this, (byte) 1)
				, 20
				, this.themePrefs2.getInt("fillboarder", 2)
				, 0
				, new SliderChangeListener(this, (byte) 2)
				, false
				, true);
				this.buildSwitchRow(this.contentLayout
				, this.getString(R.string.gradient_slider_border)
				, proUnlocked ? null : this.getString(R.string.theme_wizard_pro_feature)
				, gradientBorder
				, proUnlocked
				, new SliderChangeListener(this, (byte) 3)
				, "theme_gradients"
				, proUnlocked ? null : new ThemeActionRunnable(this, (byte) 18));
				if (gradientBorder) {
					this.addToggleRow(
					this.contentLayout
					, this.getString(R.string.randomise_gradient_palette)
					, this.getString(R.string.randomise_gradient_palette_summary)
					, this.themePrefs2.getBoolean("randomiseSliderBorder", false)
					, true
					, new ThemeWizardListener(this, tintSuffix, (byte) 9));
				}
				this.addColourSwatches(
				this.contentLayout
				, new String[] { this.getString(R.string.start), this.getString(R.string.center), this.getString(R.string.end) }
				, new int[] { this.getBorderGradStart(tintSuffix), this.getBorderGradMid(tintSuffix), this.getBorderGradEnd(tintSuffix) }
				, new String[] { "sliderBorderGradStart".concat(tintSuffix), "sliderBorderGradMid".concat(tintSuffix), "sliderBorderGradEnd".concat(tintSuffix) }
				, gradientBorder);
				this.addSlider(
				this.contentLayout
				, this.getString(R.string.gradient_angle)
				, new StyleFormatter((byte) 24)
				, 180
				, VolumePanelUtils.getGradientAngle(this.themePrefs2, "gradientSliderBorderAngle")
				, 0
				, new SliderChangeListener(this, (byte) 4)
				, false
				, gradientBorder);
				// A plain border colour is shown only when the border has no gradient.
				if (!gradientBorder) {
					this.addSliderRow(
					this.contentLayout
					, this.getString(R.string.slider_border_colour)
					, this.getVolFillBorderTint(tintSuffix)
					, "vol_fill_boarder_tint".concat(tintSuffix)
					, true);
				}
			}
			this.rebuildRowsFrom(
			borderStart
			, "sliderBorder"
			, R.string.theme_section_slider_border
			, this.getReviewText(borderEnabled, true));
		}
	}

	/**
	 * Builds the small secondary text shown under a row title.
	 */
	public final TextView createSummaryView(String text) {
		TextView summaryView = new TextView(this);
		// Dropping font padding keeps the summary tight under its title. The 2dp line spacing
		// stands in for that space between wrapped lines.
		summaryView.setIncludeFontPadding(false);
		summaryView.setLineSpacing(this.dpToPx(2), 1.0F);
		summaryView.setText(text);
		// Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the size is 13sp and follows the user's font
		// scale.
		summaryView.setTextSize(2, 13.0F);
		// -3355444 is the ARGB int 0xFFCCCCCC. It is passed along with the prefTextSum theme
		// attribute.
		this.applyThemeTextColor(summaryView, R.attr.prefTextSum, -3355444);
		return summaryView;
	}

}
