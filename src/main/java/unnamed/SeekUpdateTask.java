/*
 * Handles results from the theme editor's colour and surface image pickers for the main volume
 * panel. A byte mode chosen at construction decides which themed colour onColorPicked saves into
 * the VolPanelSettings preferences; each key is suffixed with the panel's current theme. The
 * branch then updates the matching field on the panel and redraws that setting's button swatch,
 * and most branches also restyle and refresh the live preview. The surface image callbacks store
 * or request a background image and refresh its controls. Some branches queue DelayedAction
 * follow-ups through a Handler or a view post.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import galrotix.volumepanel.R;
import galrotix.volumepanel.VolumePanelMain;

public final class SeekUpdateTask implements ColorPickListener, AppEntry {

    /**
     * Selects the colour setting in onColorPicked. Modes 0 to 12 and 14 to 17 have their own
     * branches, while 13 and any other value save the icon tint.
     */
    public final byte mode;

    public final VolumePanelMain panel;

    public SeekUpdateTask(final VolumePanelMain panel, final byte mode) {

        this.mode = mode;

        this.panel = panel;

    }

    private final void onBackGradEndChanged(final int selectedColor) {
    }

    private final void onGradMidChanged(final int selectedColor) {
    }

    private final void onBackGradMidChanged(final int selectedColor) {
    }

    private final void onBackGradStartChanged(final int selectedColor) {
    }

    private final void onGradStartChanged(final int selectedColor) {
    }

    private final void onBackgroundChanged(final int selectedColor) {
    }

    private final void onSlideTintOffChanged(final int selectedColor) {
    }

    private final void onGradEndChanged(final int selectedColor) {
    }

    private final void onThumbTintChanged(final int selectedColor) {
    }

    private final void onSlideTintChanged(final int selectedColor) {
    }

    private final void onBorderTintChanged(final int selectedColor) {
    }

    private final void onFillBorderTintChanged(final int selectedColor) {
    }

    private final void onIconTint2Changed(final int selectedColor) {
    }

    private final void onTrigColorChanged(final int selectedColor) {
    }

    private final void onBubbleColorChanged(final int selectedColor) {
    }

    private final void onTextColourChanged(final int selectedColor) {
    }

    private final void onIconTintOffChanged(final int selectedColor) {
    }

    private final void onIconTintChanged(final int selectedColor) {
    }

    /**
     * Loads the chosen asset first and changes preferences only if it loads; a null result leaves
     * the old image settings in place and shows an error toast.
     */
    @Override
    public void onSurfaceImageChosen(final String selectedValue) {

        final VolumePanelMain panel = this.panel;

        final byte[] encodedBytes = VolumePanelMain.encodedBytes;

        if (VolumePanelUtils.loadAssetBitmap(panel, selectedValue) != null) {

            // The asset and the URI sources exclude each other: storing the asset removes the
            // saved URI, and the image is switched on in the same apply.
            panel.prefs.edit().putString("panelSurfaceImageAsset", selectedValue).remove("panelSurfaceImageUri").putBoolean("panelSurfaceImageEnabled", true).apply();

            // The cache is cleared after the new asset is stored, so a later load cannot return
            // the previous image.
            VolumePanelUtils.clearBitmapCaches();

            final TextView surfaceImageButton = panel.findViewById(R.id.background);

            panel.bindSurfaceImageControls(surfaceImageButton);

            panel.updateSurfaceImageControls(surfaceImageButton);

            // The surface refresh passes true, whereas the colour branches below pass false.
            panel.refreshThemePreview(true);

        } else {

            Toast.makeText(panel, R.string.panel_surface_image_error, Toast.LENGTH_SHORT).show();

        }

    }

    @Override
    public void onIndexChanged(final int selectedIndex) {
    }

    @Override
    public void onImageNotFound() {

        final VolumePanelMain panel = this.panel;

        final byte[] encodedBytes = VolumePanelMain.encodedBytes;

        // Tries to open an image picker with request code 1251; the not-found toast appears only
        // when launchImagePicker returns false.
        if (!SettingsUtil.pickImage(panel, 1251)) {

            Toast.makeText(panel, R.string.not_found, Toast.LENGTH_SHORT).show();

        }

    }

    @Override
    public void onNameSelected(String string) {

        final byte[] encodedBytes = VolumePanelMain.encodedBytes;

        // Passes the chosen string to setPanelSurfaceImage unchanged.
        panel.setPanelSurfaceImage(string);

    }

    /**
     * Every branch saves with apply, which writes asynchronously, and keys the value by theme. For
     * example, with currentTheme 2, mode 0 writes backGradEnd2, so each theme keeps its own
     * colours.
     */
    @Override
    public void onColorPicked(final int selectedColor) {

        switch (mode) {

            // Modes 0, 2 and 3 store the back gradient end, middle and start colours respectively.
            // They then call showBorderDialog instead of refreshing the preview here.
            case 0: {

                final VolumePanelMain panel = this.panel;

                panel.getSharedPreferences("VolPanelSettings", Context.MODE_PRIVATE).edit().putInt("backGradEnd" + panel.currentTheme, selectedColor).apply();

                panel.showBorderDialog();

                return;

            }

            // Modes 1, 4 and 7 each save one of the three slider gradient stops, then rebuild the
            // slider button swatch from all three.
            case 1: {

                final VolumePanelMain panel = this.panel;

                final SharedPreferences settingsPrefs = panel.getSharedPreferences("VolPanelSettings", Context.MODE_PRIVATE);

                settingsPrefs.edit().putInt("gradMid" + panel.currentTheme, selectedColor).apply();

                // This and the other button lookups below are not null-checked, so the view must
                // exist in the current layout or the later drawable call throws.
                final TextView sliderButton = panel.findViewById(R.id.slider);

                boolean hasGradient;

                // The gradient switch is a single key, not suffixed with the theme.
                hasGradient = settingsPrefs.getBoolean("gradientProgress", false);

                // Missing stops fall back: the start stop falls back to sliderTint, and the end
                // stop falls back to the newly picked middle colour.
                final String paletteIcon = Integer.toString(settingsPrefs.getInt("gradStart" + panel.currentTheme, panel.sliderTint));

                final String itemText = Integer.toString(selectedColor);

                final String itemIds = Integer.toString(settingsPrefs.getInt("gradEnd" + panel.currentTheme, Integer.parseInt(itemText)));

                // Stops are kept as strings in insertion order and deduplicated, so repeated
                // colours collapse. For example, start -16776961, middle -65536 and end unset (so
                // also -65536) give two stops.
                final ArrayList<String> progressIds = new ArrayList<>();

                progressIds.add(paletteIcon);

                if (!progressIds.contains(itemText)) progressIds.add(itemText);

                if (!progressIds.contains(itemIds)) progressIds.add(itemIds);

                final int colorCount = progressIds.size();

                final int[] themeGradientColours = new int[colorCount];

                // The list holds no duplicates, so indexOf returns each entry's own position and
                // the array is filled in list order.
                for (final String id : progressIds) {

                    themeGradientColours[progressIds.indexOf(id)] = Integer.parseInt(id);

                }

                final Drawable colorPickerIcon = PathUtils.getDrawable(panel, R.drawable.ic_color_lens_black_24dp);

                colorPickerIcon.setTint(panel.tintColor);

                GradientDrawable gradient;

                gradient = (GradientDrawable) PathUtils.getDrawable(panel, R.drawable.colour_swatch_square);

                // mutate gives this drawable its own state, so setColor and setStroke do not
                // change other drawables loaded from the same resource.
                gradient.mutate();

                // A gradient needs at least two distinct stops; with one stop, or with
                // gradientProgress off, the swatch is a single colour.
                hasGradient = hasGradient & colorCount > 1;

                if (hasGradient) {

                    final int angle = VolumePanelUtils.getGradientAngle(settingsPrefs, "gradientProgressAngle");

                    final int width = panel.dpToPx(7);

                    // Builds a new swatch from the stops at the saved gradientProgressAngle,
                    // replacing the mutated resource drawable in this path.
                    gradient = VolumePanelUtils.createGradientSlider(themeGradientColours, angle, width, panel.dpToPx(34), panel.dpToPx(34));

                } else {

                    // The single-colour swatch uses sliderTint, not the picked colour.
                    gradient.setColor(panel.sliderTint);

                }

                // Both kinds of swatch get a 2 dp white outline.
                gradient.setStroke(panel.dpToPx(2), Color.WHITE);

                // The icon goes on the left and the swatch on the right; the top and bottom stay
                // empty.
                sliderButton.setCompoundDrawablesWithIntrinsicBounds(colorPickerIcon, null, gradient, null);

                panel.applyThemeStyles();

                panel.refreshThemePreview(false);

                return;

            }

            case 2: {

                final VolumePanelMain panel = this.panel;

                panel.getSharedPreferences("VolPanelSettings", Context.MODE_PRIVATE).edit().putInt("backGradMid" + panel.currentTheme, selectedColor).apply();

                panel.showBorderDialog();

                return;

            }

            case 3: {

                final VolumePanelMain panel = this.panel;

                panel.getSharedPreferences("VolPanelSettings", Context.MODE_PRIVATE).edit().putInt("backGradStart" + panel.currentTheme, selectedColor).apply();

                panel.showBorderDialog();

                return;

            }

            case 4: {

                final VolumePanelMain panel = this.panel;

                final SharedPreferences settingsPrefs = panel.getSharedPreferences("VolPanelSettings", Context.MODE_PRIVATE);

                settingsPrefs.edit().putInt("gradStart" + panel.currentTheme, selectedColor).apply();

                final TextView sliderButton = panel.findViewById(R.id.slider);

                boolean hasGradient;

                hasGradient = settingsPrefs.getBoolean("gradientProgress", false);

                final String itemText = Integer.toString(selectedColor);

                // Here the middle stop defaults to the picked start colour and the end stop
                // defaults to the middle. With neither saved, all three collapse to one stop and
                // the swatch stays plain.
                final String itemIds = Integer.toString(settingsPrefs.getInt("gradMid" + panel.currentTheme, Integer.parseInt(itemText)));

                final String progressIds = Integer.toString(settingsPrefs.getInt("gradEnd" + panel.currentTheme, Integer.parseInt(itemIds)));

                final ArrayList<String> progressIds1 = new ArrayList<>();

                progressIds1.add(itemText);

                if (!progressIds1.contains(itemIds)) progressIds1.add(itemIds);

                if (!progressIds1.contains(progressIds)) progressIds1.add(progressIds);

                final int colorCount = progressIds1.size();

                final int[] themeGradientColours = new int[colorCount];

                for (final String id : progressIds1) {

                    themeGradientColours[progressIds1.indexOf(id)] = Integer.parseInt(id);

                }

                // Uses the sliders icon, whereas mode 1 uses the colour lens icon.
                final Drawable colorPickerIcon = PathUtils.getDrawable(panel, R.drawable.sliders);

                colorPickerIcon.setTint(panel.tintColor);

                GradientDrawable gradient;

                gradient = (GradientDrawable) PathUtils.getDrawable(panel, R.drawable.colour_swatch_square);

                gradient.mutate();

                hasGradient = hasGradient & colorCount > 1;

                if (hasGradient) {

                    final int angle = VolumePanelUtils.getGradientAngle(settingsPrefs, "gradientProgressAngle");

                    final int width = panel.dpToPx(7);

                    gradient = VolumePanelUtils.createGradientSlider(themeGradientColours, angle, width, panel.dpToPx(34), panel.dpToPx(34));

                } else {

                    gradient.setColor(panel.sliderTint);

                }

                gradient.setStroke(panel.dpToPx(2), Color.WHITE);

                sliderButton.setCompoundDrawablesWithIntrinsicBounds(colorPickerIcon, null, gradient, null);

                panel.applyThemeStyles();

                panel.refreshThemePreview(false);

                return;

            }

            case 5: {

                final VolumePanelMain panel = this.panel;

                final SharedPreferences settingsPrefs = panel.getSharedPreferences("VolPanelSettings", Context.MODE_PRIVATE);

                // Rebuilding the colour with Color.rgb drops its alpha, so the background is
                // always opaque: 0x80FF0000 becomes 0xFFFF0000.
                final int paletteIcon = Color.rgb(Color.red(selectedColor), Color.green(selectedColor), Color.blue(selectedColor));

                settingsPrefs.edit().putInt("vol_background" + panel.currentTheme, paletteIcon).apply();

                panel.backgroundColour = paletteIcon;

                final TextView surfaceImageButton = panel.findViewById(R.id.background);

                final Drawable colorPickerIcon = PathUtils.getDrawable(panel, R.drawable.ic_landscape_black_24dp);

                colorPickerIcon.setTint(panel.tintColor);

                final GradientDrawable gradient = (GradientDrawable) PathUtils.getDrawable(panel, R.drawable.colour_swatch_square);

                gradient.mutate();

                gradient.setColor(panel.backgroundColour);

                // Only the background button swatch changes; no restyle or preview refresh
                // follows.
                surfaceImageButton.setCompoundDrawablesWithIntrinsicBounds(colorPickerIcon, null, gradient, null);

                return;

            }

            // Modes 6 and 8 only store the off slider tint or the thumb tint, then restyle and
            // refresh the preview.
            case 6: {

                final VolumePanelMain panel = this.panel;

                panel.getSharedPreferences("VolPanelSettings", Context.MODE_PRIVATE).edit().putInt("slideTintOff" + panel.currentTheme, selectedColor).apply();

                panel.applyThemeStyles();

                panel.refreshThemePreview(false);

                return;

            }

            case 7: {

                final VolumePanelMain panel = this.panel;

                final SharedPreferences settingsPrefs = panel.getSharedPreferences("VolPanelSettings", Context.MODE_PRIVATE);

                settingsPrefs.edit().putInt("gradEnd" + panel.currentTheme, selectedColor).apply();

                final TextView sliderButton = panel.findViewById(R.id.slider);

                boolean hasGradient;

                hasGradient = settingsPrefs.getBoolean("gradientProgress", false);

                final String paletteIcon = Integer.toString(settingsPrefs.getInt("gradStart" + panel.currentTheme, panel.sliderTint));

                // The end stop is the picked colour, the start defaults to sliderTint and the
                // middle defaults to the start. So with only the end differing, the swatch shows
                // two stops.
                final String itemText = Integer.toString(settingsPrefs.getInt("gradMid" + panel.currentTheme, Integer.parseInt(paletteIcon)));

                final String itemIds = Integer.toString(selectedColor);

                final ArrayList<String> progressIds = new ArrayList<>();

                progressIds.add(paletteIcon);

                if (!progressIds.contains(itemText)) progressIds.add(itemText);

                if (!progressIds.contains(itemIds)) progressIds.add(itemIds);

                final int colorCount = progressIds.size();

                final int[] themeGradientColours = new int[colorCount];

                for (final String id : progressIds) {

                    themeGradientColours[progressIds.indexOf(id)] = Integer.parseInt(id);

                }

                final Drawable colorPickerIcon = PathUtils.getDrawable(panel, R.drawable.sliders);

                colorPickerIcon.setTint(panel.tintColor);

                GradientDrawable gradient;

                gradient = (GradientDrawable) PathUtils.getDrawable(panel, R.drawable.colour_swatch_square);

                gradient.mutate();

                hasGradient = hasGradient & colorCount > 1;

                if (hasGradient) {

                    final int angle = VolumePanelUtils.getGradientAngle(settingsPrefs, "gradientProgressAngle");

                    final int width = panel.dpToPx(7);

                    gradient = VolumePanelUtils.createGradientSlider(themeGradientColours, angle, width, panel.dpToPx(34), panel.dpToPx(34));

                } else {

                    gradient.setColor(panel.sliderTint);

                }

                gradient.setStroke(panel.dpToPx(2), Color.WHITE);

                sliderButton.setCompoundDrawablesWithIntrinsicBounds(colorPickerIcon, null, gradient, null);

                panel.applyThemeStyles();

                panel.refreshThemePreview(false);

                return;

            }

            case 8: {

                final VolumePanelMain panel = this.panel;

                panel.getSharedPreferences("VolPanelSettings", Context.MODE_PRIVATE).edit().putInt("thumbTint" + panel.currentTheme, selectedColor).apply();

                panel.applyThemeStyles();

                panel.refreshThemePreview(false);

                return;

            }

            case 9: {

                final VolumePanelMain panel = this.panel;

                panel.getSharedPreferences("VolPanelSettings", Context.MODE_PRIVATE).edit().putInt("slideTint" + panel.currentTheme, selectedColor).apply();

                // sliderTint is also the fallback start stop and the solid swatch colour in modes
                // 1, 4 and 7.
                panel.sliderTint = selectedColor;

                final TextView sliderButton = panel.findViewById(R.id.slider);

                final Drawable colorPickerIcon = PathUtils.getDrawable(panel, R.drawable.sliders);

                colorPickerIcon.setTint(panel.tintColor);

                final GradientDrawable gradient = (GradientDrawable) PathUtils.getDrawable(panel, R.drawable.colour_swatch_square);

                gradient.mutate();

                gradient.setColor(panel.sliderTint);

                sliderButton.setCompoundDrawablesWithIntrinsicBounds(colorPickerIcon, null, gradient, null);

                panel.applyThemeStyles();

                panel.refreshThemePreview(false);

                return;

            }

            case 10: {

                final VolumePanelMain panel = this.panel;

                panel.getSharedPreferences("VolPanelSettings", Context.MODE_PRIVATE).edit().putInt("vol_boarder_tint" + panel.currentTheme, selectedColor).apply();

                // The border tint is kept in accentColour. Only the designBoarders button's
                // drawables are reapplied, with no full restyle.
                panel.accentColour = selectedColor;

                panel.applyColourDrawables((TextView) panel.findViewById(R.id.designBoarders));

                panel.refreshThemePreview(false);

                return;

            }

            case 11: {

                final VolumePanelMain panel = this.panel;

                panel.getSharedPreferences("VolPanelSettings", Context.MODE_PRIVATE).edit().putInt("vol_fill_boarder_tint" + panel.currentTheme, selectedColor).apply();

                // The fill border tint is kept in defaultGradientColour before restyling.
                panel.defaultGradientColour = selectedColor;

                panel.applyThemeStyles();

                panel.refreshThemePreview(false);

                return;

            }

            case 12: {

                final VolumePanelMain panel = this.panel;

                panel.getSharedPreferences("VolPanelSettings", Context.MODE_PRIVATE).edit().putInt("vol_icon_tint2" + panel.currentTheme, selectedColor).apply();

                final TextView mergedIconButton = panel.findViewById(R.id.mergedIconColour);

                // The merged icon button may be missing from the layout, so its swatch is updated
                // only when the button is present.
                if (mergedIconButton != null) {

                    final Drawable colorPickerIcon = PathUtils.getDrawable(panel, R.drawable.ic_color_lens_black_24dp);

                    colorPickerIcon.setTint(panel.tintColor);

                    // The swatch shows the result of getIconTint, which is not necessarily the
                    // picked colour.
                    mergedIconButton.setCompoundDrawablesWithIntrinsicBounds(colorPickerIcon, null, panel.createSwatchDrawable(panel.getIconTint()), null);

                }

                panel.refreshThemePreview(false);

                return;

            }

            case 14: {

                final VolumePanelMain panel = this.panel;

                final SharedPreferences settingsPrefs = panel.getSharedPreferences("VolPanelSettings", Context.MODE_PRIVATE);

                settingsPrefs.edit().putInt("trigColor" + panel.currentTheme, selectedColor).apply();

                // The trigger colour also becomes defaultBubbleColor.
                panel.defaultBubbleColor = selectedColor;

                final TextView trigBackButton = panel.findViewById(R.id.trigBack);

                final Drawable colorPickerIcon = PathUtils.getDrawable(panel, R.drawable.ic_color_lens_black_24dp);

                colorPickerIcon.setTint(panel.tintColor);

                final GradientDrawable bubbleShapeColor = (GradientDrawable) PathUtils.getDrawable(panel, R.drawable.colour_swatch_square);

                bubbleShapeColor.mutate();

                bubbleShapeColor.setColor(panel.defaultBubbleColor);

                trigBackButton.setCompoundDrawablesWithIntrinsicBounds(colorPickerIcon, null, bubbleShapeColor, null);

                // Checks for a theme-suffixed bubbleColor key; the unsuffixed bubbleColor key is
                // tested separately in the condition below.
                final boolean customBubbleColor = PrefUtils.hasThemedKey(new StringBuilder("bubbleColor"), panel.currentTheme, settingsPrefs);

                // The bubble follows the trigger colour while no bubble colour of its own is stored
                if (!customBubbleColor && !settingsPrefs.contains("bubbleColor")) {

                    panel.updateBubbleSwatch();

                }

                // With the floating trigger on, the preview flag is cleared and a trigger refresh
                // is scheduled. DelayedAction code 25 (its target only lends the panel) then runs 5000 ms later on a Handler
                // bound to the calling thread's looper.
                if (panel.floatingTriggerEnabled) {

                    VolumePanelMain.triggerPreviewShown = false;

                    panel.scheduleTriggerRefresh();

                    new Handler().postDelayed(new DelayedAction(new PanelColourListener(panel, (byte) 0), (byte) 25), 5000L);

                }

                return;

            }

            case 15: {

                final VolumePanelMain panel = this.panel;

                final SharedPreferences settingsPrefs = panel.getSharedPreferences("VolPanelSettings", Context.MODE_PRIVATE);

                settingsPrefs.edit().putInt("bubbleColor" + panel.currentTheme, selectedColor).apply();

                // The picked colour goes into bubbleColor, and the bubble swatch is redrawn from
                // it.
                panel.bubbleColor = selectedColor;

                panel.updateBubbleSwatch();

                // Follows the same trigger refresh pattern as mode 14, but queues code 24.
                if (panel.floatingTriggerEnabled) {

                    VolumePanelMain.triggerPreviewShown = false;

                    panel.scheduleTriggerRefresh();

                    new Handler().postDelayed(new DelayedAction(new PanelColourListener(panel, (byte) 0), (byte) 26), 5000L);

                }

                return;

            }

            case 16: {

                final VolumePanelMain panel = this.panel;

                panel.getSharedPreferences("VolPanelSettings", Context.MODE_PRIVATE).edit().putInt("vol_text_colour" + panel.currentTheme, selectedColor).apply();

                // The text colour is held in savedCount and drawn on the levelColour button
                // swatch.
                panel.savedCount = selectedColor;

                final TextView archButton = panel.findViewById(R.id.levelColour);

                final Drawable colorPickerIcon = PathUtils.getDrawable(panel, R.drawable.ic_text_fields_black_24dp);

                colorPickerIcon.setTint(panel.tintColor);

                final GradientDrawable archColor = (GradientDrawable) PathUtils.getDrawable(panel, R.drawable.colour_swatch_square);

                archColor.mutate();

                archColor.setColor(panel.savedCount);

                archButton.setCompoundDrawablesWithIntrinsicBounds(colorPickerIcon, null, archColor, null);

                return;

            }

            case 17: {

                final VolumePanelMain panel = this.panel;

                // Also sets the theme's vol_icon_tint_off_custom flag to true in the same apply as
                // the colour.
                panel.getSharedPreferences("VolPanelSettings", Context.MODE_PRIVATE).edit().putInt("vol_icon_tint_off" + panel.currentTheme, selectedColor).putBoolean("vol_icon_tint_off_custom" + panel.currentTheme, true).apply();

                panel.iconTintResolved = selectedColor;

                panel.refreshThemePreview(false);

                return;

            }

            // Mode 13 has no branch of its own, so it and any unlisted value save the icon tint
            // here.
            default: {

                final VolumePanelMain panel = this.panel;

                final SharedPreferences settingsPrefs = panel.getSharedPreferences("VolPanelSettings", Context.MODE_PRIVATE);

                settingsPrefs.edit().putInt("vol_icon_tint" + panel.currentTheme, selectedColor).apply();

                panel.accentColor = selectedColor;

                // The view is looked up by the icon id from the appintro library's R class.
                final TextView iconButton = panel.findViewById(com.github.paolorotolo.appintro.R.id.icon);

                final Drawable colorPickerIcon = PathUtils.getDrawable(panel, R.drawable.ring_new);

                colorPickerIcon.setTint(panel.tintColor);

                final GradientDrawable accentColor = (GradientDrawable) PathUtils.getDrawable(panel, R.drawable.colour_swatch_square);

                accentColor.mutate();

                accentColor.setColor(panel.accentColor);

                iconButton.setCompoundDrawablesWithIntrinsicBounds(colorPickerIcon, null, accentColor, null);

                panel.refreshThemePreview(false);

                // iconTintResolved is recomputed from the saved prefs, the current theme and the
                // new accentColor, after the preview refresh.
                panel.iconTintResolved = VolumePanelUtils.resolveOffIconTint(settingsPrefs, panel.currentTheme, panel.accentColor);

                // Code 27 is posted to the icon button, so it runs on the UI thread after this
                // callback returns.
                iconButton.post(new DelayedAction(new PanelColourListener(panel, (byte) 0), (byte) 27));

            }

        }

    }

}
