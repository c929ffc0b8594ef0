/*
 * Turns seek bar movements into stored panel preferences and visible value text, with one instance
 * per slider and the mode byte choosing which setting it drives. On a progress change, the raw
 * position is converted into a stored value, sometimes by offset, scale or clamp. That value is
 * written to the owner's shared preferences and shown in the given label, and some modes also
 * update a second view or ask the owner to refresh. Touch start and stop let a few modes lock
 * touch, show a touch-area preview, remove a floating icon or refresh the panel around a drag. The
 * owner panel supplies the preferences, resources and refresh methods.
 */
package unnamed;

import android.widget.SeekBar;
import android.widget.TextView;

import galrotix.volumepanel.R;
import galrotix.volumepanel.VolumePanelMain;
import galrotix.volumepanel.utilities.PanelBlurHelper;

public final class PanelSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    /**
     * Chooses the branch in each callback. Modes 0 to 28 have their own progress cases, any other
     * value takes the dim-level default, and only some modes react to touch start or stop.
     */
    public final byte mode;
    public final TextView valueLabel;
    public final VolumePanelMain panel;

    public PanelSeekBarListener(VolumePanelMain panel, TextView valueLabel, byte mode) {
        this.mode = mode;
        this.valueLabel = valueLabel;
        this.panel = panel;
    }

    /**
     * Each case returns right after its own work, so no mode falls through into another. Several
     * cases store the value only when fromUser is true, so changes set from code still refresh the
     * label without writing the preference.
     */
    @Override
    public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        byte action = this.mode;
        TextView target = this.valueLabel;
        VolumePanelMain owner = this.panel;
        switch (action) {
            case 0:
                // Stores the position unscaled and formats it into both the timeOutVal view and
                // the label.
                owner.prefs.edit().putInt("volTimeout", (int) progress).apply();
                TextView timeoutDisplay = (TextView) owner.findViewById(R.id.timeOutVal);
                timeoutDisplay.setText(owner.getResources().getString(R.string.vol_timeoutv, progress));
                target.setText(owner.getResources().getString(R.string.vol_timeout, progress));
                return;
            case 1:
                // Stored in steps of 50, so position 6 saves 300 under panelLaunchDelay; the text
                // for both views comes from getFavoriteAppLabel with that scaled value.
                int delay = progress * 50;
                owner.prefs.edit().putInt("panelLaunchDelay", delay).apply();
                TextView delayDisplay = (TextView) owner.findViewById(R.id.panelDelayVal);
                delayDisplay.setText(owner.getFavoriteAppLabel(delay));
                target.setText(owner.getString(R.string.panel_delay_dialog, owner.getFavoriteAppLabel(delay)));
                return;
            case 2:
                owner.prefs.edit().putInt("animDuration", (int) progress).apply();
                TextView pref2Display = (TextView) owner.findViewById(R.id.animVal);
                // The stored value stays the raw position while the text shows it divided by 100,
                // so 150 reads as 1.5; mode 4 does the same for vibeDuration.
                pref2Display.setText(owner.getResources().getString(R.string.anim_durationv, (Float) (progress / 100f)));
                target.setText(owner.getResources().getString(R.string.anim_duration, (Float) (progress / 100f)));
                return;
            case 3:
                owner.prefs.edit().putInt("panelAnimationIntensity", (int) progress).apply();
                TextView pref3Display = (TextView) owner.findViewById(R.id.panelAnimationIntensityVal);
                // This mode alone checks the lookup for null, so the label still updates when the
                // intensity view is absent.
                if (pref3Display != null) {
                    pref3Display.setText(owner.getString(R.string.panel_animation_intensity_value, (Integer) progress));
                }
                target.setText(owner.getString(R.string.panel_animation_intensity_value, (Integer) progress));
                return;
            case 4:
                owner.prefs.edit().putInt("vibeDuration", (int) progress).apply();
                TextView pref4Display = (TextView) owner.findViewById(R.id.vibeVal);
                pref4Display.setText(owner.getResources().getString(R.string.vibe_durationv, (Float) (progress / 100f)));
                target.setText(owner.getResources().getString(R.string.vibe_duration, (Float) (progress / 100f)));
                return;
            case 5:
                owner.prefs.edit().putInt("VertposTrig", (int) progress).apply();
                TextView pref5Display = (TextView) owner.findViewById(R.id.trigVertVal);
                pref5Display.setText(owner.getResources().getString(R.string.ver_posv, progress));
                target.setText(owner.getResources().getString(R.string.ver_pos, progress));
                // The trigger refresh is scheduled only while the owner's flagL is set.
                if (owner.flagL) {
                    owner.scheduleTriggerRefresh();
                }
                return;
            // Modes 6 and 14 run identical steps on the same vol_boarder_thickness key.
            case 6:
                PrefUtils.putInt(owner.prefs, "vol_boarder_thickness", progress);
                target.setText(owner.getResources().getString(R.string.border_thickness, progress));
                return;
            case 7:
                // Positions up to 500 are raised to 500 and pushed back to the bar, so position
                // 200 stores 500 under gradientDurationB and shows 0.5; mode 23 writes the same
                // key.
                if (progress <= 500) {
                    progress = 500;
                    bar.setProgress(progress);
                }
                PrefUtils.putInt(owner.prefs, "gradientDurationB", progress);
                target.setText(owner.getResources().getString(R.string.anim_duration, (Float) (progress / 1000f)));
                return;
            case 8:
                // Whole seconds become milliseconds, so position 3 gives 3000; the label is
                // updated on every change, but the value is saved only for user drags.
                int newDelay = progress * 1000;
                if (fromUser) {
                    PrefUtils.putInt(owner.prefs, "screenshotDelay", newDelay);
                }
                target.setText(owner.formatScreenshotDelay(newDelay));
                return;
            case 9:
                // The margin is saved on every change, while the overlay layout is rebuilt only
                // for user moves; onStartTrackingTouch locks touch for this drag and
                // onStopTrackingTouch removes the floating icon.
                PrefUtils.putInt(owner.prefs, "marginval", progress);
                target.setText(owner.getResources().getString(R.string.panel_margin_value, progress));
                if (fromUser) {
                    owner.updateOverlayLayout();
                }
                return;
            case 10:
                // Nothing happens for changes set from code. A user drag saves position plus 16,
                // so 0 gives 16, and refreshes the preview using the owner's isSyncingState; the
                // preview is also shown on touch start and hidden on touch stop.
                if (fromUser) {
                    int dynamicTouchWidth = progress + 16;
                    PrefUtils.putInt(owner.prefs, "triggerTouchWidth", dynamicTouchWidth);
                    target.setText(owner.getString(R.string.trigger_touch_width_value, Integer.valueOf(dynamicTouchWidth)));
                    owner.showTouchAreaPreview(owner.isSyncingState);
                }
                return;
            case 11:
                // Scale is offset by 50, so position 50 stores 100 under bubbleScale.
                int dynamicBubbleScale = progress + 50;
                PrefUtils.putInt(owner.prefs, "bubbleScale", dynamicBubbleScale);
                target.setText(owner.getResources().getString(R.string.bubble_scale_value, dynamicBubbleScale));
                if (fromUser && owner.flagL) {
                    owner.scheduleTriggerRefresh();
                }
                return;
            case 12:
                VolumePanelMain owner2 = owner;
                // The key becomes VertPosH when the horizontal preference is true and VertPos
                // otherwise, so each orientation keeps its own position. Only user moves save it
                // and relayout the overlay.
                String q = owner2.prefs.getBoolean("horizontal", owner2.horizontalDefault) ? "H" : "";
                target.setText(owner2.getResources().getString(R.string.ver_posv, progress));
                if (fromUser) {
                    owner2.prefs.edit().putInt("VertPos" + q, progress).apply();
                    owner2.updateOverlayLayout();
                }
                return;
            case 13:
                PrefUtils.putInt(owner.prefs, "panelSurfaceTransparency", progress);
                target.setText(owner.getString(R.string.panel_surface_transparency_value, Integer.valueOf(progress)));
                return;
            case 14:
                PrefUtils.putInt(owner.prefs, "vol_boarder_thickness", progress);
                target.setText(owner.getResources().getString(R.string.border_thickness, progress));
                return;
            case 15:
                // Ignored while the owner reports a running animation, so neither the preference
                // nor the text changes then; mode 16 has the same guard.
                if (owner.isAnimationRunning) {
                    return;
                }
                // The inverse of the position is stored, so position 55 saves 255 - 55 = 200 under
                // gradientProgressBackAlpha, and an update is scheduled with a delay argument of
                // 45.
                owner.prefs.edit().putInt("gradientProgressBackAlpha", 255 - progress).apply();
                owner.updateBackgroundTransparencyText(progress, target);
                owner.scheduleUpdate(false, false, 45L);
                return;
            case 16:
                if (owner.isAnimationRunning) {
                    return;
                }
                // Below 500, the bar is only moved to 500 and nothing is stored in this call. The
                // store and label update happen on a later callback whose position is at least
                // 500, such as 800, which is stored as is.
                int iprog = Math.max(500, progress);
                if (iprog != progress) {
                    bar.setProgress(iprog);
                } else {
                    PrefUtils.putInt(owner.prefs, "gradientDuration", iprog);
                    owner.updateColourAnimationSpeedText(iprog, target);
                }
                return;
            case 17:
                // Offset by 25, so position 75 shows and stores 100; releasing the bar refreshes
                // the panel, as it does for mode 18.
                int imageScale = progress + 25;
                target.setText(owner.getString(R.string.panel_surface_image_scale_value, (Integer) imageScale));
                if (fromUser) {
                    PrefUtils.putInt(owner.prefs, "panelSurfaceImageScale", imageScale);
                }
                return;
            case 18:
                target.setText(owner.getString(R.string.panel_surface_image_scale_value, (Integer) progress));
                if (fromUser) {
                    PrefUtils.putInt(owner.prefs, "panelSurfaceImageTintStrength", progress);
                }
                return;
            case 19:
                // Position plus one is clamped to 1 through 3, so 0 gives 1, 2 gives 3 and 5 also
                // gives 3; mode 20 applies the same rule to text density.
                int density = Math.max(1, Math.min(3, progress + 1));
                PrefUtils.putInt(owner.prefs, "iconDensity", density);
                target.setText(owner.getString(R.string.icon_density_value, owner.getIconDensityLabel(density)));
                return;
            case 20:
                int panelTextDensity = Math.max(1, Math.min(3, progress + 1));
                PrefUtils.putInt(owner.prefs, "panelTextDensity", panelTextDensity);
                target.setText(owner.getString(R.string.panel_text_density_value, owner.getIconDensityLabel(panelTextDensity)));
                return;
            case 21:
                // Text size adds 80, so 20 gives 100. Icon padding in mode 22 adds 4 and is
                // announced through onPrefChanged only when the drag stops.
                int textSize = progress + 80;
                PrefUtils.putInt(owner.prefs, "panelTextSize", textSize);
                target.setText(owner.getString(R.string.panel_text_size_value, Integer.valueOf(textSize)));
                return;
            case 22:
                int iconPadding = progress + 4;
                PrefUtils.putInt(owner.prefs, "panelIconPadding", iconPadding);
                target.setText(owner.getString(R.string.panel_icon_padding_value, Integer.valueOf(iconPadding)));
                return;
            case 23:
                // Unlike mode 16, this raises a low position to 500 and still continues in the
                // same call, labelling 500 and saving it for user drags, so position 300 yields
                // 500.
                int durationB = Math.max(500, progress);
                if (durationB != progress) {
                    bar.setProgress(durationB);
                }
                if (fromUser) {
                    PrefUtils.putInt(owner.prefs, "gradientDurationB", durationB);
                }
                owner.setColourAnimationSpeedText(durationB, target);
                return;
            case 24:
                target.setText(owner.getString(R.string.slider_surface_margin_value, Integer.valueOf(progress)));
                if (fromUser) {
                    PrefUtils.putInt(owner.prefs, "sliderSurfaceMargin", progress);
                }
                return;
            case 25:
                // Modes 25 to 27 share one label format and differ only in the spacing key given
                // to applySliderSpacing, which also receives the bar.
                target.setText(owner.getString(R.string.slider_stream_spacing_value, Integer.valueOf(progress)));
                if (fromUser) {
                    owner.applySliderSpacing("sliderStreamSpacing", progress, bar);
                }
                return;
            case 26:
                target.setText(owner.getString(R.string.slider_stream_spacing_value, Integer.valueOf(progress)));
                if (fromUser) {
                    owner.applySliderSpacing("shortcutIconSpacing", progress, bar);
                }
                return;
            case 27:
                target.setText(owner.getString(R.string.slider_stream_spacing_value, Integer.valueOf(progress)));
                if (fromUser) {
                    owner.applySliderSpacing("shortcutIconVerticalSpacing", progress, bar);
                }
                return;
            case 28:
                // The radius never drops below 1, so position 0 shows 1. It is saved and announced
                // through onPrefChanged only for user moves, and only when blur mode is 1 and
                // panel blur is available.
                int blurRadius = Math.max(1, progress);
                target.setText(owner.getString(R.string.panel_background_blur_value, Integer.valueOf(blurRadius)));
                if (fromUser && PanelBlurHelper.getBlurMode(owner.prefs) == 1 && ProfileUtils.isPanelBlurAvailable(owner)) {
                    owner.prefs.edit().putInt("panelBackgroundBlurRadius", blurRadius).apply();
                    owner.onPrefChanged("panelBackgroundBlurRadius");
                }
                return;
            default:
                // Any unlisted mode sets the dim level; position 40 is stored as 0.4 under
                // dimLevel, but only for user moves while blur mode is 2.
                target.setText(owner.getResources().getString(R.string.dim_amount, progress));
                if (fromUser && PanelBlurHelper.getBlurMode(owner.prefs) == 2) {
                    owner.prefs.edit().putFloat("dimLevel", progress / 100f).apply();
                    owner.updateThemePreviewDim();
                }
                return;
        }
    }

    /**
     * Has an empty body and is not a listener callback, so it has no effect on seek bar handling;
     * the same holds for each ignoreSeekEvent method below.
     */
    private final void ignoreSeekEvent01(SeekBar b) {
    }

    /**
     * When a drag begins, modes 9 and 12 lock touch and mode 10 shows the touch-area preview; all
     * other modes do nothing here.
     */
    @Override
    public final void onStartTrackingTouch(SeekBar b) {
        byte mode = this.mode;
        VolumePanelMain owner = this.panel;
        switch (mode) {
            case 9:
                owner.setTouchLocked(true);
                return;
            case 10:
                owner.showTouchAreaPreview(true);
                return;
            case 12:
                owner.setTouchLocked(true);
                return;
            default:
                return;
        }
    }

    private final void ignoreSeekEvent02(SeekBar b) {
    }

    /**
     * Ends the per-mode drag work: modes 9 and 12 remove the floating icon, mode 10 hides the
     * preview, modes 17 and 18 refresh the panel, and mode 22 reports the icon padding change.
     */
    @Override
    public final void onStopTrackingTouch(SeekBar b) {
        byte mode = this.mode;
        VolumePanelMain owner = this.panel;
        switch (mode) {
            case 9:
                owner.removeFloatingIcon();
                return;
            case 10:
                owner.showTouchAreaPreview(false);
                return;
            case 12:
                owner.removeFloatingIcon();
                return;
            case 17:
                owner.refreshPanel(true);
                return;
            case 18:
                owner.refreshPanel(true);
                return;
            case 22:
                owner.onPrefChanged("panelIconPadding");
                return;
            default:
                return;
        }
    }

    private final void ignoreSeekEvent03(SeekBar b) {
    }

    private final void ignoreSeekEvent04(SeekBar b) {
    }

    private final void ignoreSeekEvent05(SeekBar b) {
    }

    private final void ignoreSeekEvent06(SeekBar b) {
    }

    private final void ignoreSeekEvent07(SeekBar b) {
    }

    private final void ignoreSeekEvent08(SeekBar b) {
    }

    private final void ignoreSeekEvent09(SeekBar b) {
    }

    private final void ignoreSeekEvent10(SeekBar b) {
    }

    private final void ignoreSeekEvent11(SeekBar b) {
    }

    private final void ignoreSeekEvent12(SeekBar b) {
    }

    private final void ignoreSeekEvent13(SeekBar b) {
    }

    private final void ignoreSeekEvent14(SeekBar b) {
    }

    private final void ignoreSeekEvent15(SeekBar b) {
    }

    private final void ignoreSeekEvent16(SeekBar b) {
    }

    private final void ignoreSeekEvent17(SeekBar b) {
    }

    private final void ignoreSeekEvent18(SeekBar b) {
    }

    private final void ignoreSeekEvent19(SeekBar b) {
    }

    private final void ignoreSeekEvent20(SeekBar b) {
    }

    private final void ignoreSeekEvent21(SeekBar b) {
    }

    private final void ignoreSeekEvent22(SeekBar b) {
    }

    private final void ignoreSeekEvent23(SeekBar b) {
    }

    private final void ignoreSeekEvent24(SeekBar b) {
    }

    private final void ignoreSeekEvent25(SeekBar b) {
    }

    private final void ignoreSeekEvent26(SeekBar b) {
    }

    private final void ignoreSeekEvent27(SeekBar b) {
    }

    private final void ignoreSeekEvent28(SeekBar b) {
    }

    private final void ignoreSeekEvent29(SeekBar b) {
    }

    private final void ignoreSeekEvent30(SeekBar b) {
    }

    private final void ignoreSeekEvent31(SeekBar b) {
    }

    private final void ignoreSeekEvent32(SeekBar b) {
    }

    private final void ignoreSeekEvent33(SeekBar b) {
    }

    private final void ignoreSeekEvent34(SeekBar b) {
    }

    private final void ignoreSeekEvent35(SeekBar b) {
    }

    private final void ignoreSeekEvent36(SeekBar b) {
    }

    private final void ignoreSeekEvent37(SeekBar b) {
    }

    private final void ignoreSeekEvent38(SeekBar b) {
    }

    private final void ignoreSeekEvent39(SeekBar b) {
    }

    private final void ignoreSeekEvent40(SeekBar b) {
    }

    private final void ignoreSeekEvent41(SeekBar b) {
    }

    private final void ignoreSeekEvent42(SeekBar b) {
    }

    private final void ignoreSeekEvent43(SeekBar b) {
    }

    private final void ignoreSeekEvent44(SeekBar b) {
    }

    private final void ignoreSeekEvent45(SeekBar b) {
    }

    private final void ignoreSeekEvent46(SeekBar b) {
    }

    private final void ignoreSeekEvent47(SeekBar b) {
    }

    private final void ignoreSeekEvent48(SeekBar b) {
    }

    private final void ignoreSeekEvent49(SeekBar b) {
    }

    private final void ignoreSeekEvent50(SeekBar b) {
    }

    private final void ignoreSeekEvent51(SeekBar b) {
    }
}
