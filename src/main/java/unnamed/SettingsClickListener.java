/*
 * One listener class serves many settings controls; the mode byte fixed at construction picks the
 * branch that onClick runs. Cases 2 to 7 each build the same slider dialog from seek_dialog and
 * seed it from a preference. They wire the minus and plus icons to SeekBarStepListener and the bar
 * to PanelSeekBarListener, each with its own code. Cases 8 and 9 show alert dialogs whose buttons
 * route to PanelActionListener, and 11 to 16 open ColorPickerDialog instances. Cases 20 to 28 and
 * the default pick or reset per-theme colours in prefs; the rest delegate straight to
 * VolumePanelMain.
 */
package unnamed;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Objects;

import galrotix.volumepanel.R;
import galrotix.volumepanel.VolumePanelMain;
import galrotix.volumepanel.activities.AppBlacklist;
import galrotix.volumepanel.activities.Permissions;

/**
 * Click dispatcher for settings rows and footer buttons in {@link VolumePanelMain} that
 * open dialogs or colour pickers.
 */
public final class SettingsClickListener implements View.OnClickListener {
    /**
     * Branch selector for onClick; any value outside 0 to 28, including negatives, falls to the
     * default branch, which clears the gradStart colour.
     */
    public final byte mode;
    public final VolumePanelMain main;

    public SettingsClickListener(VolumePanelMain main, byte mode) {
        this.mode = mode;
        this.main = main;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                // Only this case passes the clicked view on; the other cases ignore it.
                main.doPreview(v);
                break;
            case 1:
                main.showPerAppProfilesDialog();
                break;
            case 2: {
                // Defaults to 5 when the preference is absent; the bar below allows 0 to 60.
                int volTimeout = main.prefs.getInt("volTimeout", 5);
                Dialog dialog = new Dialog(main);
                // A transparent window background leaves only the inflated layout's own background
                // visible, and a dim of 0 keeps the screen behind at full brightness.
                // requireNonNull throws NullPointerException if the dialog has no window.
                Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));
                Objects.requireNonNull(dialog.getWindow()).setDimAmount(0.0F);
                Objects.requireNonNull(dialog.getWindow()).getAttributes().windowAnimations =
                        R.style.DialogAnimation;
                LayoutInflater inflater = main.getLayoutInflater();
                View views = inflater.inflate(R.layout.seek_dialog, null);
                // -1 is MATCH_PARENT, so the content fills the dialog in both directions.
                dialog.addContentView(views, new LinearLayout.LayoutParams(-1, -1));
                // Shadow colours are applied to the inflated view before its label and bar are
                // filled in.
                ProfileUtils.setShadowColors(main, views);
                TextView text = (TextView) views.findViewById(R.id.value);
                text.setText(main.getResources().getString(R.string.vol_timeout, volTimeout));
                SeekBar seekBar = (SeekBar) views.findViewById(R.id.seekbar);
                // The maximum must be set before setProgress, because a progress above the current
                // maximum is clamped.
                seekBar.setMax(60);
                seekBar.setProgress(volTimeout);
                ImageView minus = (ImageView) views.findViewById(R.id.minus);
                // Each dialog uses its own pair of step codes, 16 and 17 here, wrapped in
                // PressFeedbackTouchListener; the codes must match what SeekBarStepListener
                // expects for this bar.
                minus.setOnTouchListener(new PressFeedbackTouchListener(new SeekBarStepListener(seekBar, (byte) 16)));
                ImageView plus = (ImageView) views.findViewById(R.id.plus);
                plus.setOnTouchListener(new PressFeedbackTouchListener(new SeekBarStepListener(seekBar, (byte) 17)));
                // Code 0 ties this bar to the timeout setting; the listener also gets the value
                // label built above.
                seekBar.setOnSeekBarChangeListener(new PanelSeekBarListener(main, text, (byte) 0));
                TextView close = views.findViewById(R.id.close);
                // The close button uses DismissDialogListener code 22; tapping outside cancels the
                // dialog too, per the next line.
                close.setOnClickListener(new DismissDialogListener(dialog, (byte) 22));
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
                break;
            }
            case 3: {
                // Stored in hundredths: the default 40 is shown as 0.4, and the maximum 500 as
                // 5.0.
                int animDuration = main.prefs.getInt("animDuration", 40);
                Dialog dialog = new Dialog(main);
                Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));
                Objects.requireNonNull(dialog.getWindow()).setDimAmount(0.0F);
                Objects.requireNonNull(dialog.getWindow()).getAttributes().windowAnimations =
                        R.style.DialogAnimation;
                LayoutInflater inflater1 = main.getLayoutInflater();
                View views1 = inflater1.inflate(R.layout.seek_dialog, null);
                dialog.addContentView(views1, new LinearLayout.LayoutParams(-1, -1));
                ProfileUtils.setShadowColors(main, views1);
                TextView text1 = (TextView) views1.findViewById(R.id.value);
                // Float division keeps the fraction, so 40 / 100.0F gives 0.4 rather than 0.
                text1.setText(main.getResources().getString(R.string.anim_duration,
                        (float) animDuration / 100.0F));
                SeekBar seekBar1 = (SeekBar) views1.findViewById(R.id.seekbar);
                seekBar1.setMax(500);
                seekBar1.setProgress(animDuration);
                ImageView minus1 = (ImageView) views1.findViewById(R.id.minus);
                minus1.setOnTouchListener(new PressFeedbackTouchListener(new SeekBarStepListener(seekBar1, (byte) 12)));
                ImageView plus1 = (ImageView) views1.findViewById(R.id.plus);
                plus1.setOnTouchListener(new PressFeedbackTouchListener(new SeekBarStepListener(seekBar1, (byte) 13)));
                seekBar1.setOnSeekBarChangeListener(new PanelSeekBarListener(main, text1, (byte) 2));
                TextView close2 = views1.findViewById(R.id.close);
                close2.setOnClickListener(new DismissDialogListener(dialog, (byte) 17));
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
                break;
            }
            case 4: {
                // Unlike the other sliders, the start value comes from
                // ProfileUtils.getAnimationIntensity rather than a direct prefs.getInt; the bar
                // allows 0 to 200.
                int panelAnimationIntensity = ProfileUtils.getAnimationIntensity(main.prefs);
                Dialog dialog = new Dialog(main);
                Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));
                Objects.requireNonNull(dialog.getWindow()).setDimAmount(0.0F);
                Objects.requireNonNull(dialog.getWindow()).getAttributes().windowAnimations =
                        R.style.DialogAnimation;
                LayoutInflater inflater2 = main.getLayoutInflater();
                View views2 = inflater2.inflate(R.layout.seek_dialog, null);
                dialog.addContentView(views2, new LinearLayout.LayoutParams(-1, -1));
                ProfileUtils.setShadowColors(main, views2);
                TextView text2 = (TextView) views2.findViewById(R.id.value);
                text2.setText(main.getString(R.string.panel_animation_intensity_value,
                        panelAnimationIntensity));
                SeekBar seekBar2 = (SeekBar) views2.findViewById(R.id.seekbar);
                seekBar2.setMax(200);
                seekBar2.setProgress(panelAnimationIntensity);
                ImageView minus2 = (ImageView) views2.findViewById(R.id.minus);
                minus2.setOnTouchListener(new PressFeedbackTouchListener(new SeekBarStepListener(seekBar2, (byte) 0)));
                ImageView plus2 = (ImageView) views2.findViewById(R.id.plus);
                plus2.setOnTouchListener(new PressFeedbackTouchListener(new SeekBarStepListener(seekBar2, (byte) 1)));
                // Steps use codes 0 and 1, the bar uses PanelSeekBarListener code 3 and close uses
                // code 11; all are specific to this intensity dialog.
                seekBar2.setOnSeekBarChangeListener(new PanelSeekBarListener(main, text2, (byte) 3));
                TextView close3 = views2.findViewById(R.id.close);
                close3.setOnClickListener(new DismissDialogListener(dialog, (byte) 11));
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
                break;
            }
            case 5: {
                // Also stored in hundredths: the default 30 shows as 0.3, and the maximum 200 as
                // 2.0.
                int vibrationDuration = main.prefs.getInt("vibeDuration", 30);
                Dialog dialog = new Dialog(main);
                Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));
                Objects.requireNonNull(dialog.getWindow()).setDimAmount(0.0F);
                Objects.requireNonNull(dialog.getWindow()).getAttributes().windowAnimations =
                        R.style.DialogAnimation;
                LayoutInflater inflater3 = main.getLayoutInflater();
                View views3 = inflater3.inflate(R.layout.seek_dialog, null);
                dialog.addContentView(views3, new LinearLayout.LayoutParams(-1, -1));
                ProfileUtils.setShadowColors(main, views3);
                TextView text3 = (TextView) views3.findViewById(R.id.value);
                text3.setText(main.getResources().getString(R.string.vibe_duration,
                        (float) vibrationDuration / 100.0F));
                // Removing compound drawables and padding leaves a plain text label; of these
                // slider dialogs, only this one and the vertical-position one do this.
                text3.setCompoundDrawables(null, null, null, null);
                text3.setPadding(0, 0, 0, 0);
                SeekBar seekBar3 = (SeekBar) views3.findViewById(R.id.seekbar);
                seekBar3.setMax(200);
                seekBar3.setProgress(vibrationDuration);
                ImageView minus3 = (ImageView) views3.findViewById(R.id.minus);
                minus3.setOnTouchListener(new PressFeedbackTouchListener(new SeekBarStepListener(seekBar3, (byte) 8)));
                ImageView plus3 = (ImageView) views3.findViewById(R.id.plus);
                plus3.setOnTouchListener(new PressFeedbackTouchListener(new SeekBarStepListener(seekBar3, (byte) 9)));
                seekBar3.setOnSeekBarChangeListener(new PanelSeekBarListener(main, text3, (byte) 4));
                TextView close4 = views3.findViewById(R.id.close);
                close4.setOnClickListener(new DismissDialogListener(dialog, (byte) 15));
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
                break;
            }
            case 6: {
                // Defaults to 50, the midpoint of the 0 to 100 bar.
                int verPos = main.prefs.getInt("VertposTrig", 50);
                Dialog dialog = new Dialog(main);
                Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));
                Objects.requireNonNull(dialog.getWindow()).setDimAmount(0.0F);
                Objects.requireNonNull(dialog.getWindow()).getAttributes().windowAnimations =
                        R.style.DialogAnimation;
                LayoutInflater inflater4 = main.getLayoutInflater();
                View views4 = inflater4.inflate(R.layout.seek_dialog, null);
                dialog.addContentView(views4, new LinearLayout.LayoutParams(-1, -1));
                ProfileUtils.setShadowColors(main, views4);
                TextView text4 = (TextView) views4.findViewById(R.id.value);
                text4.setText(main.getResources().getString(R.string.ver_pos, verPos));
                text4.setCompoundDrawables(null, null, null, null);
                text4.setPadding(0, 0, 0, 0);
                SeekBar seekBar4 = (SeekBar) views4.findViewById(R.id.seekbar);
                seekBar4.setMax(100);
                seekBar4.setProgress(verPos);
                ImageView minus4 = (ImageView) views4.findViewById(R.id.minus);
                minus4.setOnTouchListener(new PressFeedbackTouchListener(new SeekBarStepListener(seekBar4, (byte) 10)));
                ImageView plus4 = (ImageView) views4.findViewById(R.id.plus);
                plus4.setOnTouchListener(new PressFeedbackTouchListener(new SeekBarStepListener(seekBar4, (byte) 11)));
                seekBar4.setOnSeekBarChangeListener(new PanelSeekBarListener(main, text4, (byte) 5));
                TextView close5 = views4.findViewById(R.id.close);
                close5.setOnClickListener(new DismissDialogListener(dialog, (byte) 16));
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
                break;
            }
            case 7: {
                // The stored delay passes through roundToStep before use, so both the label and
                // the slider position are derived from the rounded value.
                int launchDelay = VolumePanelMain.roundToStep(main.prefs.getInt("panelLaunchDelay", 0));
                Dialog dialog = new Dialog(main);
                Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));
                Objects.requireNonNull(dialog.getWindow()).setDimAmount(0.0F);
                Objects.requireNonNull(dialog.getWindow()).getAttributes().windowAnimations =
                        R.style.DialogAnimation;
                LayoutInflater inflater5 = main.getLayoutInflater();
                View views5 = inflater5.inflate(R.layout.seek_dialog, null);
                dialog.addContentView(views5, new LinearLayout.LayoutParams(-1, -1));
                ProfileUtils.setShadowColors(main, views5);
                TextView text5 = views5.findViewById(R.id.value);
                text5.setText(
                        main.getString(R.string.panel_delay_dialog, main.getFavoriteShortcutLabel(launchDelay)));
                SeekBar seekBar5 = (SeekBar) views5.findViewById(R.id.seekbar);
                seekBar5.setMax(20);
                // The bar has 21 positions (0 to 20), each worth 50 units, so the maximum is 1000.
                // A delay of 350 sets progress 7, and integer division drops any remainder below
                // 50.
                seekBar5.setProgress(launchDelay / 50);
                ImageView minus5 = (ImageView) views5.findViewById(R.id.minus);
                minus5.setOnTouchListener(new PressFeedbackTouchListener(new SeekBarStepListener(seekBar5, (byte) 14)));
                ImageView plus5 = (ImageView) views5.findViewById(R.id.plus);
                plus5.setOnTouchListener(new PressFeedbackTouchListener(new SeekBarStepListener(seekBar5, (byte) 15)));
                seekBar5.setOnSeekBarChangeListener(new PanelSeekBarListener(main, text5, (byte) 1));
                TextView close6 = views5.findViewById(R.id.close);
                close6.setOnClickListener(new DismissDialogListener(dialog, (byte) 21));
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
                break;
            }
            case 8: {
                Drawable warningIcon = AudioUtils.getDrawable(main, R.drawable.ic_warning_black_24dp);
                // The warning icon is tinted red before it is passed to createDialog.
                warningIcon.setTint(Color.RED);
                String s = main.getString(R.string.bat_opt);
                String s1 = main.getString(R.string.killer_info);
                // The two messages are joined with two HTML line breaks, one blank line apart,
                // into a single body string.
                Dialog dialog = ProfileUtils.createDialog(main, warningIcon, main.getString(R.string.alert),
                        s + "<br/><br/>" + s1, main.getString(R.string.close),
                        main.getString(R.string.action), null, false);
                TextView yes = dialog.findViewById(R.id.yesButton);
                // Yes maps to PanelActionListener code 5 and no to code 6. Both receive the
                // dialog so they can act on it.
                yes.setOnClickListener(new PanelActionListener(main, dialog, (byte) 5));
                TextView no = dialog.findViewById(R.id.noButton);
                no.setOnClickListener(new PanelActionListener(main, dialog, (byte) 6));
                dialog.show();
                break;
            }
            case 9: {
                Drawable icon = AudioUtils.getDrawable(main,
                        R.drawable.brightness_manual);
                // Only the OK text is given and the second button text is null; only yesButton is
                // wired, with PanelActionListener code 4.
                Dialog dialog = ProfileUtils.createDialog(main, icon, main.getString(R.string.bright_calibrate),
                        main.getString(R.string.bright_cal), main.getString(R.string.ok), null, null,
                        false);
                TextView yes = dialog.findViewById(R.id.yesButton);
                yes.setOnClickListener(new PanelActionListener(main, dialog, (byte) 4));
                dialog.show();
                break;
            }
            case 10:
                main.showMapperWarning();
                break;
            case 11: {
                // Each colour picker gets a different field of main as its second argument, plus
                // the current colour and a title. The last argument is false only for this
                // background picker and true for cases 12 to 16.
                Dialog dialog = new ColorPickerDialog(main, main.pendingActions,
                        main.backgroundColour, main.getString(R.string.background_colour), false);
                // Only the animation style is set here; unlike the slider dialogs, the background
                // and dim are left at their defaults.
                Objects.requireNonNull(dialog.getWindow()).getAttributes().windowAnimations =
                        R.style.DialogAnimation;
                dialog.show();
                break;
            }
            case 12: {
                Dialog dialog = new ColorPickerDialog(main, main.colorPicker, main.defaultBubbleColor,
                        main.getString(R.string.trigger_colour), true);
                Objects.requireNonNull(dialog.getWindow()).getAttributes().windowAnimations =
                        R.style.DialogAnimation;
                dialog.show();
                break;
            }
            case 13: {
                Dialog dialog = new ColorPickerDialog(main, main.helper, main.bubbleColor,
                        main.getString(R.string.bubble_colour), true);
                Objects.requireNonNull(dialog.getWindow()).getAttributes().windowAnimations =
                        R.style.DialogAnimation;
                dialog.show();
                break;
            }
            case 14: {
                Dialog dialog = new ColorPickerDialog(main, main.presetStore, main.accentColor,
                        main.getString(R.string.icon_colour_on), true);
                Objects.requireNonNull(dialog.getWindow()).getAttributes().windowAnimations =
                        R.style.DialogAnimation;
                dialog.show();
                break;
            }
            case 15: {
                Dialog dialog = new ColorPickerDialog(main, main.activateButtonFactory,
                        main.accentColour, main.getString(R.string.border_colour), true);
                Objects.requireNonNull(dialog.getWindow()).getAttributes().windowAnimations =
                        R.style.DialogAnimation;
                dialog.show();
                break;
            }
            case 16: {
                Dialog dialog = new ColorPickerDialog(main, main.settingsHelper2, main.savedCount,
                        main.getString(R.string.text_colour), true);
                Objects.requireNonNull(dialog.getWindow()).getAttributes().windowAnimations =
                        R.style.DialogAnimation;
                dialog.show();
                break;
            }
            case 17:
                // When Pro is unlocked the exclusions screen opens directly; otherwise the premium
                // dialog is shown under the "app_exclusions" key, with PanelActionTask code 8 as
                // its callback.
                if (ProfileUtils.isProUnlocked(main)) {
                    Intent intent = new Intent(main.getApplicationContext(), AppBlacklist.class);
                    // FLAG_ACTIVITY_NEW_TASK starts AppBlacklist in a new task; the intent is
                    // built with the application context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    main.startActivity(intent);
                } else {
                    main.showPremiumDialog("app_exclusions", new PanelActionTask(main, (byte) 8));
                }
                break;
            case 18:
                main.saveAudioProfiles();
                break;
            case 19:
                main.startActivity(new Intent(main, Permissions.class));
                break;
            case 20:
                // showThemeDialog takes the field it reports to, the colour to start from and a
                // title; case 20 starts from the current sliderTint.
                main.showThemeDialog(main.appOverridesBucket, main.sliderTint,
                        main.getString(R.string.slider_colour));
                break;
            case 21:
                // The per-theme key is main's prefix with currentTheme appended directly, with no
                // separator. The field is reset to teal before applyThemeStyles, so the restyle
                // and the preview refresh both use the default.
                main.prefs.edit().remove("slideTint" + main.currentTheme).apply();
                main.sliderTint = main.getColor(R.color.teal);
                main.applyThemeStyles();
                main.refreshThemePreview(false);
                break;
            case 22:
                main.showThemeDialog(main.darkPreviewSlot, main.getSlideTintOff(),
                        main.getString(R.string.background_colour));
                break;
            case 23:
                // Only the stored override is removed here; the restyle and preview refresh then
                // pick up whatever getSlideTintOff resolves without it.
                main.prefs.edit().remove("slideTintOff" + main.currentTheme).apply();
                main.applyThemeStyles();
                main.refreshThemePreview(false);
                break;
            case 24:
                // cardBackgroundsEnabled decides whether this button edits the border tint or the
                // thumb tint. Both start from sliderTint when no per-theme value is stored.
                if (main.cardBackgroundsEnabled) {
                    main.showThemeDialog(main.seekUpdater, main.prefs.getInt("vol_fill_boarder_tint" + main.currentTheme, main.sliderTint),
                            main.getString(R.string.border_colour));
                } else {
                    main.showThemeDialog(main.shortcutSlider, main.prefs.getInt("thumbTint" + main.currentTheme, main.sliderTint),
                            main.getString(R.string.thumb));
                }
                break;
            case 25: {
                SharedPreferences.Editor editor = main.prefs.edit();
                String themeSuffix = main.currentTheme;
                // Mirrors case 24: only the key for the active mode is removed. In card mode,
                // defaultGradientColour is also reset to sliderTint.
                if (main.cardBackgroundsEnabled) {
                    editor.remove("vol_fill_boarder_tint" + themeSuffix);
                    main.defaultGradientColour = main.sliderTint;
                } else {
                    editor.remove("thumbTint" + themeSuffix);
                }
                // A single apply after the branch commits whichever removal was made, before the
                // styles are reapplied.
                editor.apply();
                main.applyThemeStyles();
                main.refreshThemePreview(false);
                break;
            }
            case 26:
                // When no gradient start is stored, the picker opens at sliderTint.
                main.showThemeDialog(main.lightPreviewSlot, main.prefs.getInt("gradStart" + main.currentTheme, main.sliderTint),
                        main.getString(R.string.start));
                break;
            case 27:
                // Unset gradient stops inherit from the one before. gradMid falls back to
                // gradStart and then to sliderTint, so if only gradStart is set, the centre picker
                // opens at that colour.
                main.showThemeDialog(main.colorConfig, main.prefs.getInt("gradMid" + main.currentTheme,
                                main.prefs.getInt("gradStart" + main.currentTheme, main.sliderTint)),
                        main.getString(R.string.center));
                break;
            case 28:
                // gradEnd falls back through gradMid, then gradStart, then sliderTint. With only
                // gradStart stored, the end picker opens at gradStart, the same as the centre
                // picker.
                main.showThemeDialog(main.volumeMonitor, main.prefs.getInt("gradEnd" + main.currentTheme,
                        main.prefs.getInt("gradMid" + main.currentTheme,
                                main.prefs.getInt("gradStart" + main.currentTheme, main.sliderTint))),
                        main.getString(R.string.end));
                break;
            default:
                // Clearing gradStart also changes the colour that unset gradMid and gradEnd
                // resolve to in cases 27 and 28, since they fall back to it.
                main.prefs.edit().remove("gradStart" + main.currentTheme).apply();
                main.applyThemeStyles();
                main.refreshThemePreview(false);
                break;
        }
    }
}
