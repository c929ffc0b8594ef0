/*
 * Routes the results of colour pickers and image choosers back into the volume panel settings
 * screen. The colourMode fixed at construction chooses which branch of onColourChanged runs. Every
 * branch writes the chosen colour into the VolPanelSettings preferences, mostly under a key ending
 * in the panel's profileSuffix. Depending on the branch, it then copies the colour into a panel
 * field, redraws the matching settings row's swatch, or reopens the border dialog. Most branches
 * end with refreshPreview(false). The image callbacks store or apply a surface image and show a
 * toast when that fails.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import galrotix.volumepanel.R;
import galrotix.volumepanel.VolumePanelMain;

public final class PanelColourListener implements ActionListener, AppEntry
{
    // Selects which colour setting this listener edits
    public final byte colourMode;

    /**
     * The settings activity that every callback reads preferences, views and cached colours from
     * and writes back into.
     */
    public final VolumePanelMain panel;
    /**
     * Stores the target panel and the branch selector. Nothing else is set up, so each callback
     * does its own preference lookup when it runs.
     */
    public PanelColourListener(VolumePanelMain volumePanelMain, byte b)
    {
        this.colourMode = b;
        this.panel = volumePanelMain;
    }

    @Override
    public void onIndexChanged(int i) {
        // Every colourMode returns at once here, so index changes have no effect for any mode.
        switch (this.colourMode)
        {
            case 0:

            case 1:
            {
                return;
            }
            default:
            {
                return;
            }
        }
    }

    @Override
    public void onImageNotFound()
    {
        // Passes the panel and the value 1251 to SettingsUtil.pickImage. The not-found toast
        // appears only when that call returns false.
        if (!SettingsUtil.pickImage(this.panel, 1251)) {
            Toast.makeText(this.panel, (int) R.string.not_found, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onNameSelected(String str)
    {
        // Hands the selected name straight to the panel, with no preference write or check here.
        this.panel.setPanelSurfaceImage(str);
    }

    @Override
    public void onSurfaceImageChosen(String str)
    {
        // A null bitmap means the asset could not be loaded, and only then is the error toast
        // shown. Nothing is saved in that case.
        if (VolumePanelUtils.loadAssetBitmap(this.panel, str) != null) {
            // One editor commit saves the asset name, removes any saved image URI and sets the
            // enabled flag. The asset and URI keys are not suffixed with profileSuffix, so they
            // are shared by all profiles.
            this.panel.prefs.edit().putString("panelSurfaceImageAsset", str).remove("panelSurfaceImageUri").putBoolean("panelSurfaceImageEnabled", true).apply();
            // The bitmap caches are cleared before the background row is rebound and the preview
            // is refreshed, so those steps run against empty caches.
            VolumePanelUtils.clearBitmapCaches();
            TextView backgroundView = this.panel.findViewById(R.id.background);
            this.panel.bindImageSurfaceSettings(backgroundView);
            this.panel.updateSurfaceImageControls(backgroundView);
            // Passes true here, while the colour branches below pass false.
            this.panel.refreshPreview(true);
            return;
        }
        Toast.makeText(this.panel, (int) R.string.panel_surface_image_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onColourChanged(int colourArg)
    {
        VolumePanelMain panel;
        // Each case ends with its own return, so no branch runs into the next one.
        switch (this.colourMode)
        {
            case 0: {
                panel = this.panel;
                // Cases 0, 2 and 3 store the end, middle and start background gradient colours.
                // They reopen the border settings dialog instead of refreshing the preview.
                panel.getSharedPreferences("VolPanelSettings", Context.MODE_PRIVATE)
                        .edit()
                        .putInt("backGradEnd" + panel.profileSuffix, colourArg)
                        .apply();
                this.panel.showBorderSettingsDialog();
                return;
            }
            case 1: {
                SharedPreferences prefs = this.panel.getSharedPreferences("VolPanelSettings", Context.MODE_PRIVATE);
                int midColor = colourArg;
                prefs.edit().putInt("gradMid" + this.panel.profileSuffix, midColor).apply();
                TextView slider1 = this.panel.findViewById(R.id.slider);
                // gradientProgress is read without profileSuffix, so the on/off switch for
                // gradient sliders is shared by all profiles.
                boolean gradientProgress1 = prefs.getBoolean("gradientProgress", false);
                // If no start colour is saved, the start falls back to accentColour, and a missing
                // end falls back to the new middle colour.
                String sStart1 = Integer.toString(prefs.getInt("gradStart" + this.panel.profileSuffix, this.panel.accentColour));
                String sMid1 = Integer.toString(midColor);
                String sEnd1 = Integer.toString(prefs.getInt("gradEnd" + this.panel.profileSuffix, Integer.parseInt(sMid1)));
                // Builds the gradient stops in start, middle, end order and skips any colour
                // already in the list. If start equals middle and end differs, this gives two
                // stops; if all three are equal, it gives one.
                ArrayList<String> values1 = new ArrayList<>();
                values1.add(sStart1);
                if (!values1.contains(sMid1)) values1.add(sMid1);
                if (!values1.contains(sEnd1)) values1.add(sEnd1);
                int[] iArray1 = new int[values1.size()];
                for (String str1 : values1) {
                    // The stored strings are unique, so indexOf returns each string's own
                    // position, and the array keeps the list order.
                    iArray1[values1.indexOf(str1)] = Integer.parseInt(str1);
                }
                Drawable iconDrawable1 = AudioUtils.getDrawable(this.panel, R.drawable.ic_color_lens_black_24dp);
                iconDrawable1.setTint(this.panel.iconTint);
                GradientDrawable iconGradient1 = (GradientDrawable) AudioUtils.getDrawable(this.panel, R.drawable.colour_swatch_square);
                // mutate gives this swatch its own drawable state, so setting its colour does not
                // change other drawables loaded from the same resource.
                iconGradient1.mutate();
                // A gradient swatch is built only when gradient progress is on and at least two
                // distinct stops remain. Otherwise the swatch is a solid accentColour.
                if (gradientProgress1 & iArray1.length > 1) {
                    iconGradient1 = VolumePanelUtils.createGradientSlider(iArray1, VolumePanelUtils.getGradientAngle(prefs, "gradientProgressAngle"), this.panel.scaledPx(7), this.panel.scaledPx(34), this.panel.scaledPx(34));
                } else {
                    iconGradient1.setColor(this.panel.accentColour);
                }
                // The stroke colour -1 is the int 0xFFFFFFFF, opaque white. It is applied to
                // whichever swatch was chosen above.
                iconGradient1.setStroke(this.panel.scaledPx(2), -1);
                // Puts the palette icon on the left of the slider row and the swatch on the right.
                slider1.setCompoundDrawablesWithIntrinsicBounds(iconDrawable1, null, iconGradient1, null);
                this.panel.applyThemeSettings();
                this.panel.refreshPreview(false);
                return;
            }
            case 2: {
                panel = this.panel;
                panel.getSharedPreferences("VolPanelSettings", Context.MODE_PRIVATE)
                        .edit()
                        .putInt("backGradMid" + panel.profileSuffix, colourArg)
                        .apply();
                this.panel.showBorderSettingsDialog();
                return;
            }
            case 3: {
                panel = this.panel;
                panel.getSharedPreferences("VolPanelSettings", Context.MODE_PRIVATE)
                        .edit()
                        .putInt("backGradStart" + panel.profileSuffix, colourArg)
                        .apply();
                this.panel.showBorderSettingsDialog();
                return;
            }
            case 4: {
                SharedPreferences prefs = this.panel.getSharedPreferences("VolPanelSettings", Context.MODE_PRIVATE);
                int startColor = colourArg;
                prefs.edit()
                        .putInt("gradStart" + this.panel.profileSuffix, startColor)
                        .apply();
                TextView slider = this.panel.findViewById(R.id.slider);

                boolean useGradient = prefs.getBoolean("gradientProgress", false);
                String sStart = Integer.toString(startColor);
                // In mode 4 the new colour is the start stop. A missing saved middle falls back to
                // the start, and a missing end falls back to the middle.
                String sMid = Integer.toString(prefs.getInt("gradMid" + this.panel.profileSuffix, Integer.parseInt(sStart)));
                String sEnd = Integer.toString(prefs.getInt("gradEnd" + this.panel.profileSuffix, Integer.parseInt(sMid)));
                ArrayList<String> stops = new ArrayList<>();
                stops.add(sStart);
                if (!stops.contains(sMid)) stops.add(sMid);
                if (!stops.contains(sEnd)) stops.add(sEnd);
                int[] newColors = new int[stops.size()];
                for (String stop : stops) {
                    newColors[stops.indexOf(stop)] = Integer.parseInt(stop);
                }
                // Unlike mode 1, this branch uses the sliders icon for the row.
                Drawable sliderIconDrawable = AudioUtils.getDrawable(this.panel, R.drawable.sliders);
                sliderIconDrawable.setTint(this.panel.iconTint);
                GradientDrawable colourSwatch = (GradientDrawable) AudioUtils.getDrawable(this.panel, R.drawable.colour_swatch_square);
                colourSwatch.mutate();
                if (useGradient & newColors.length > 1) {
                    colourSwatch = VolumePanelUtils.createGradientSlider(newColors, VolumePanelUtils.getGradientAngle(prefs, "gradientProgressAngle"), this.panel.scaledPx(7), this.panel.scaledPx(34), this.panel.scaledPx(34));
                } else {
                    colourSwatch.setColor(this.panel.accentColour);
                }
                colourSwatch.setStroke(this.panel.scaledPx(2), -1);
                slider.setCompoundDrawablesWithIntrinsicBounds(sliderIconDrawable, null, colourSwatch, null);
                this.panel.applyThemeSettings();
                this.panel.refreshPreview(false);
                return;
            }
            case 5: {
                panel = this.panel;
                SharedPreferences startPrefs = panel.getSharedPreferences("VolPanelSettings", Context.MODE_PRIVATE);
                // Rebuilds the colour from its red, green and blue parts only, which forces the
                // alpha to 255. For example, 0x80FF0000 is stored as 0xFFFF0000.
                int pureColor = Color.rgb(Color.red(colourArg), Color.green(colourArg), Color.blue(colourArg));
                startPrefs.edit().putInt("vol_background" + panel.profileSuffix, pureColor).apply();
                // The alpha-free colour is stored in defaultIconTint, which then fills the
                // background row's swatch. This branch does not refresh the preview.
                panel.defaultIconTint = pureColor;
                TextView background = this.panel.findViewById(R.id.background);
                Drawable bgIcon = AudioUtils.getDrawable(this.panel, R.drawable.ic_landscape_black_24dp);
                bgIcon.setTint(this.panel.iconTint);
                GradientDrawable bgSwatch = (GradientDrawable) AudioUtils.getDrawable(this.panel, R.drawable.colour_swatch_square);
                bgSwatch.mutate();
                bgSwatch.setColor(this.panel.defaultIconTint);
                background.setCompoundDrawablesWithIntrinsicBounds(bgIcon, null, bgSwatch, null);
                return;
            }
            case 6: {
                panel = this.panel;
                // Only the preference is written here. applyThemeSettings reads it back before the
                // preview is redrawn.
                panel.getSharedPreferences("VolPanelSettings", Context.MODE_PRIVATE)
                        .edit()
                        .putInt("slideTintOff" + panel.profileSuffix, colourArg)
                        .apply();
                this.panel.applyThemeSettings();
                this.panel.refreshPreview(false);
                return;
            }
            case 7: {
                SharedPreferences prefs = this.panel.getSharedPreferences("VolPanelSettings", Context.MODE_PRIVATE);
                int colorParsed = colourArg;
                prefs.edit().putInt("gradEnd" + this.panel.profileSuffix, colorParsed).apply();
                TextView slider3 = this.panel.findViewById(R.id.slider);
                boolean gradientProgress = prefs.getBoolean("gradientProgress", false);
                // In mode 7 the new colour is the end stop. A missing start falls back to
                // accentColour and a missing middle falls back to the start. The same stop
                // deduplication as above decides between a gradient and a solid swatch.
                String sStart3 = Integer.toString(prefs.getInt("gradStart" + this.panel.profileSuffix, this.panel.accentColour));
                String sMid3 = Integer.toString(prefs.getInt("gradMid" + this.panel.profileSuffix, Integer.parseInt(sStart3)));
                String sEnd3 = Integer.toString(colorParsed);
                ArrayList<String> values3 = new ArrayList<>();
                values3.add(sStart3);
                if (!values3.contains(sMid3)) values3.add(sMid3);
                if (!values3.contains(sEnd3)) values3.add(sEnd3);
                int[] iArray3 = new int[values3.size()];
                for (String str3 : values3) {
                    iArray3[values3.indexOf(str3)] = Integer.parseInt(str3);
                }
                Drawable iconDrawable3 = AudioUtils.getDrawable(this.panel, R.drawable.sliders);
                iconDrawable3.setTint(this.panel.iconTint);
                GradientDrawable iconGradient3 = (GradientDrawable) AudioUtils.getDrawable(this.panel, R.drawable.colour_swatch_square);
                iconGradient3.mutate();
                if (gradientProgress & iArray3.length > 1) {
                    iconGradient3 = VolumePanelUtils.createGradientSlider(iArray3, VolumePanelUtils.getGradientAngle(prefs, "gradientProgressAngle"), this.panel.scaledPx(7), this.panel.scaledPx(34), this.panel.scaledPx(34));
                } else {
                    iconGradient3.setColor(this.panel.accentColour);
                }
                iconGradient3.setStroke(this.panel.scaledPx(2), -1);
                slider3.setCompoundDrawablesWithIntrinsicBounds(iconDrawable3, null, iconGradient3, null);
                this.panel.applyThemeSettings();
                this.panel.refreshPreview(false);
                return;
            }
            case 8: {
                panel = this.panel;
                panel.getSharedPreferences("VolPanelSettings", Context.MODE_PRIVATE)
                        .edit()
                        .putInt("thumbTint" + panel.profileSuffix, colourArg)
                        .apply();
                this.panel.applyThemeSettings();
                this.panel.refreshPreview(false);
                return;
            }
            case 9: {
                panel = this.panel;
                panel.getSharedPreferences("VolPanelSettings", Context.MODE_PRIVATE)
                        .edit()
                        .putInt("slideTint" + panel.profileSuffix, colourArg)
                        .apply();
                // The new slide tint also becomes accentColour. The other gradient branches use
                // accentColour as the fallback start stop and as the solid swatch colour.
                this.panel.accentColour = colourArg;
                TextView slider5 = this.panel.findViewById(R.id.slider);
                Drawable iconDrawable5 = AudioUtils.getDrawable(this.panel, R.drawable.sliders);
                iconDrawable5.setTint(this.panel.iconTint);
                GradientDrawable iconGradient5 = (GradientDrawable) AudioUtils.getDrawable(this.panel, R.drawable.colour_swatch_square);
                iconGradient5.mutate();
                // Always a solid swatch here, whatever the gradientProgress setting is.
                iconGradient5.setColor(this.panel.accentColour);
                slider5.setCompoundDrawablesWithIntrinsicBounds(iconDrawable5, null, iconGradient5, null);
                this.panel.applyThemeSettings();
                this.panel.refreshPreview(false);
                return;
            }
            case 10:
                panel = this.panel;
                panel.getSharedPreferences("VolPanelSettings", Context.MODE_PRIVATE).edit().putInt("vol_boarder_tint" + panel.profileSuffix, colourArg).apply();
                // Writes into boarderTint, then re-tints only the designBoarders row.
                this.panel.boarderTint = colourArg;
                this.panel.applyIconTint((TextView) this.panel.findViewById(R.id.designBoarders));
                this.panel.refreshPreview(false);
                return;
            case 11:
                panel = this.panel;
                panel.getSharedPreferences("VolPanelSettings", Context.MODE_PRIVATE).edit().putInt("vol_fill_boarder_tint" + panel.profileSuffix, colourArg).apply();
                // The vol_fill_boarder_tint colour is copied into defaultGradStart before the
                // theme is reapplied.
                this.panel.defaultGradStart = colourArg;
                this.panel.applyThemeSettings();
                this.panel.refreshPreview(false);
                return;
            case 12: {
                panel = this.panel;
                panel.getSharedPreferences("VolPanelSettings", Context.MODE_PRIVATE).edit().putInt("vol_icon_tint2" + panel.profileSuffix, colourArg).apply();
                TextView mergedIconColour = panel.findViewById(R.id.mergedIconColour);
                // The mergedIconColour row may be missing from the layout, so its swatch is
                // redrawn only when the view is found. The preference write and the preview
                // refresh still happen either way.
                if (mergedIconColour != null) {
                    Drawable paletteIcon = AudioUtils.getDrawable(panel, R.drawable.ic_color_lens_black_24dp);
                    paletteIcon.setTint(panel.iconTint);
                    // The swatch colour comes from panel.getMergedIconColour() instead of
                    // colourArg, so it shows whatever that method works out after the write.
                    mergedIconColour.setCompoundDrawablesWithIntrinsicBounds(paletteIcon, null, panel.createColourSwatch(panel.getMergedIconColour()), null);
                }
                panel.refreshPreview(false);
                return;
            }
            case 14:
                SharedPreferences prefsTrig = this.panel.getSharedPreferences("VolPanelSettings", Context.MODE_PRIVATE);
                prefsTrig.edit().putInt("trigColor" + this.panel.profileSuffix, colourArg).apply();
                this.panel.defaultBubbleColor = colourArg;
                TextView trigBack = this.panel.findViewById(R.id.trigBack);
                Drawable iconTrig = AudioUtils.getDrawable(this.panel, R.drawable.ic_color_lens_black_24dp);
                iconTrig.setTint(this.panel.iconTint);
                GradientDrawable swatchTrig = (GradientDrawable) AudioUtils.getDrawable(this.panel, R.drawable.colour_swatch_square);
                swatchTrig.mutate();
                swatchTrig.setColor(this.panel.defaultBubbleColor);
                trigBack.setCompoundDrawablesWithIntrinsicBounds(iconTrig, null, swatchTrig, null);
                // The bubble colour button is updated only when no bubbleColor has been saved,
                // either with this profile's suffix or without one.
                if (!PrefUtils.containsWithSuffix(new StringBuilder("bubbleColor"), this.panel.profileSuffix, prefsTrig) && !prefsTrig.contains("bubbleColor")) {
                    this.panel.updateBubbleColorButton();
                }
                // When the trigger is showing, this collapses the shared static
                // triggerOptsExpanded flag and schedules a refresh. It then posts DelayedAction
                // code 25 to run 5000 ms later.
                if (this.panel.triggerVisible) {
                    VolumePanelMain.triggerOptsExpanded = false;
                    this.panel.scheduleTriggerRefresh();
                    // The no-argument Handler is bound to the calling thread's Looper, so the
                    // delayed action runs on that thread.
                    new Handler().postDelayed(new DelayedAction(this, (byte) 25), 5000);
                }
                return;
            case 15:
                panel = this.panel;
                panel.getSharedPreferences("VolPanelSettings", Context.MODE_PRIVATE).edit().putInt("bubbleColor" + panel.profileSuffix, colourArg).apply();
                // The bubble colour is stored in layoutMode before the bubble colour button is
                // updated.
                this.panel.layoutMode = colourArg;
                this.panel.updateBubbleColorButton();
                if (this.panel.triggerVisible) {
                    VolumePanelMain.triggerOptsExpanded = false;
                    panel.scheduleTriggerRefresh();
                    // Same trigger refresh sequence as mode 14, but it posts DelayedAction code
                    // 26.
                    new Handler().postDelayed(new DelayedAction(this, (byte) 26), 5000);
                }
                return;
            case 16:
                panel = this.panel;
                panel.getSharedPreferences("VolPanelSettings", Context.MODE_PRIVATE).edit().putInt("vol_text_colour" + panel.profileSuffix, colourArg).apply();
                // The text colour is kept in colourModeCache and used to fill the level colour
                // row's swatch. The preview is not refreshed in this branch.
                this.panel.colourModeCache = colourArg;
                View v = panel.findViewById(R.id.levelColour);
                Drawable icon1 = AudioUtils.getDrawable(this.panel, R.drawable.ic_text_fields_black_24dp);
                icon1.setTint(this.panel.iconTint);
                GradientDrawable gd = (GradientDrawable) AudioUtils.getDrawable(this.panel, R.drawable.colour_swatch_square);
                gd.mutate();
                gd.setColor(this.panel.colourModeCache);
                ((TextView)v).setCompoundDrawablesWithIntrinsicBounds(icon1, null, gd, null);

                return;
            case 17:
                panel = this.panel;
                // A single commit stores the colour and sets the matching custom flag to true. The
                // flag is written only from this branch.
                panel.getSharedPreferences("VolPanelSettings", Context.MODE_PRIVATE).edit().putInt("vol_icon_tint_off" + panel.profileSuffix, colourArg).putBoolean("vol_icon_tint_off_custom" + panel.profileSuffix, true).apply();
                // The off-state icon colour is copied into cornerRadius before the preview
                // refresh.
                this.panel.cornerRadius = colourArg;
                this.panel.refreshPreview(false);
                return;
            default: {
                SharedPreferences prefsFinal = this.panel.getSharedPreferences("VolPanelSettings", Context.MODE_PRIVATE);
                prefsFinal.edit().putInt("vol_icon_tint" + this.panel.profileSuffix, colourArg).apply();
                this.panel.defaultIconMode = colourArg;
                // This view id is taken from the appintro library's R class, not the app's own R
                // class.
                TextView iconView = this.panel.findViewById(com.github.paolorotolo.appintro.R.id.icon);
                Drawable ringIcon = AudioUtils.getDrawable(this.panel, R.drawable.ring_new);
                ringIcon.setTint(this.panel.iconTint);
                GradientDrawable swatch = (GradientDrawable) AudioUtils.getDrawable(this.panel, R.drawable.colour_swatch_square);
                swatch.mutate();
                swatch.setColor(this.panel.defaultIconMode);
                iconView.setCompoundDrawablesWithIntrinsicBounds(ringIcon, null, swatch, null);
                // The preview is refreshed before cornerRadius is recomputed from
                // resolveOffIconTint. That value is derived from the saved preferences, the
                // profile suffix and the new defaultIconMode.
                this.panel.refreshPreview(false);
                this.panel.cornerRadius = VolumePanelUtils.resolveOffIconTint(prefsFinal, this.panel.profileSuffix, this.panel.defaultIconMode);
                // Posting on iconView queues DelayedAction code 27 on the view's message queue, so
                // it runs after the current callback returns.
                iconView.post(new DelayedAction(this, (byte) 27));
                return;
            }
        }
    }

}
