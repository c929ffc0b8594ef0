/*
 * Handles clicks on the panel settings screen: the byte given at construction picks one of thirty
 * branches in onClick, and every branch works on the shared VolumePanelMain. Branches 0 to 5 each
 * build a transparent, undimmed seek dialog from the same layout, load a stored preference into
 * its SeekBar and pass the value label to PanelSeekBarListener. Their minus and plus buttons step
 * the bar through SeekBarStepListener. Branches 6 to 17 open alert dialogs, color pickers or other
 * activities, or call a method on main. Branches 18 to 28 and the default either open a color
 * dialog through showStyledDialog or remove a per-profile tint key and then refresh the theme and
 * the preview.
 */
package unnamed;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Objects;

import galrotix.volumepanel.R;
import galrotix.volumepanel.VolumePanelMain;
import galrotix.volumepanel.activities.AppBlacklist;
import galrotix.volumepanel.activities.Permissions;

public final class PanelSettingsClickListener implements View.OnClickListener {
    // selects which settings dialog or action onClick() handles
    public final byte action;
    /**
     * The settings activity; it supplies the preferences, the layout inflater, the strings and the
     * color state that the branches read and change.
     */
    public final VolumePanelMain main;

    public PanelSettingsClickListener(VolumePanelMain main, byte action) {
        this.action = action;
        this.main = main;
    }

    @Override
    public final void onClick(View view) {
        byte action = this.action;
        VolumePanelMain main = this.main;
        // Each branch ends on its own, because arrow-form switch cases never fall through into the
        // next one.
        switch (action) {
            // Volume timeout dialog: the value is read from "volTimeout" with a default of 5, and
            // the bar runs from 0 to 60. The stored value goes straight in as progress, so a
            // stored 5 shows the thumb at 5 of 60.
            case 0 -> {
                byte[] keyBytes = VolumePanelMain.KEY_BYTES;
                int volTimeout = main.prefs.getInt("volTimeout", 5);
                Dialog dialog = new Dialog(main);
                Window window = dialog.getWindow();
                Objects.requireNonNull(window);
                // A ColorDrawable of color 0 is fully transparent, so only the inflated layout's
                // own background is visible.
                window.setBackgroundDrawable(new ColorDrawable(0));
                Window dimWindow = dialog.getWindow();
                Objects.requireNonNull(dimWindow);
                // A dim amount of 0 keeps the activity behind the dialog undimmed.
                dimWindow.setDimAmount(0.0F);
                Window animWindow = dialog.getWindow();
                Objects.requireNonNull(animWindow);
                animWindow.getAttributes().windowAnimations = R.style.DialogAnimation;
                View dialogLayout = main.getLayoutInflater().inflate(R.layout.seek_dialog, null);
                // Both -1 arguments are MATCH_PARENT, so the layout fills the dialog window.
                dialog.addContentView(dialogLayout, new LinearLayout.LayoutParams(-1, -1));
                ProfileUtils.setShadowColors(main, dialogLayout);
                TextView volTimeoutText = (TextView)dialogLayout.findViewById(R.id.value);
                volTimeoutText.setText(main.getResources().getString(R.string.vol_timeout, volTimeout));
                SeekBar seekbar = (SeekBar)dialogLayout.findViewById(R.id.seekbar);
                seekbar.setMax(60);
                seekbar.setProgress(volTimeout);
                ((ImageView)dialogLayout.findViewById(R.id.minus)).setOnTouchListener(new PressFeedbackTouchListener(new SeekBarStepListener(seekbar, (byte)16)));
                ((ImageView)dialogLayout.findViewById(R.id.plus)).setOnTouchListener(new PressFeedbackTouchListener(new SeekBarStepListener(seekbar, (byte)17)));
                // Action 0 tells PanelSeekBarListener which setting this bar edits, and the label
                // is passed in with it. Bytes 16 and 17 on the minus and plus buttons select the
                // matching step actions.
                seekbar.setOnSeekBarChangeListener(new PanelSeekBarListener(main, volTimeoutText, (byte)0));
                ((TextView)dialogLayout.findViewById(R.id.close)).setOnClickListener(new DismissDialogListener(dialog, (byte)25));
                // A touch outside the dialog also closes it, in addition to the close button.
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            }
            // Animation duration dialog: the value comes from "animDuration" with a default of 40,
            // and the bar runs from 0 to 500. The label shows the value divided by 100 as a float,
            // so 40 displays as 0.4 and the maximum 500 as 5.0.
            case 1 -> {
                byte[] keyBytes = VolumePanelMain.KEY_BYTES;
                int animDuration = main.prefs.getInt("animDuration", 40);
                Dialog dialog = new Dialog(main);
                Window window = dialog.getWindow();
                Objects.requireNonNull(window);
                window.setBackgroundDrawable(new ColorDrawable(0));
                Window dimWindow = dialog.getWindow();
                Objects.requireNonNull(dimWindow);
                dimWindow.setDimAmount(0.0F);
                Window animWindow = dialog.getWindow();
                Objects.requireNonNull(animWindow);
                animWindow.getAttributes().windowAnimations = R.style.DialogAnimation;
                View dialogLayout = main.getLayoutInflater().inflate(R.layout.seek_dialog, null);
                dialog.addContentView(dialogLayout, new LinearLayout.LayoutParams(-1, -1));
                ProfileUtils.setShadowColors(main, dialogLayout);
                TextView animDurationText = (TextView)dialogLayout.findViewById(R.id.value);
                animDurationText.setText(main.getResources().getString(R.string.anim_duration, animDuration / 100.0F));
                SeekBar seekbar = (SeekBar)dialogLayout.findViewById(R.id.seekbar);
                seekbar.setMax(500);
                seekbar.setProgress(animDuration);
                ((ImageView)dialogLayout.findViewById(R.id.minus)).setOnTouchListener(new PressFeedbackTouchListener(new SeekBarStepListener(seekbar, (byte)12)));
                ((ImageView)dialogLayout.findViewById(R.id.plus)).setOnTouchListener(new PressFeedbackTouchListener(new SeekBarStepListener(seekbar, (byte)13)));
                // Action 2 for the bar listener, with step bytes 12 and 13 on minus and plus and
                // byte 18 on the close listener.
                seekbar.setOnSeekBarChangeListener(new PanelSeekBarListener(main, animDurationText, (byte)2));
                ((TextView)dialogLayout.findViewById(R.id.close)).setOnClickListener(new DismissDialogListener(dialog, (byte)18));
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            }
            // Animation intensity dialog: ProfileUtils.getAnimationIntensity supplies the starting
            // value instead of a direct preference read. The bar runs from 0 to 200 and the label
            // shows the raw integer.
            case 2 -> {
                byte[] keyBytes = VolumePanelMain.KEY_BYTES;
                int animIntensity = ProfileUtils.getAnimationIntensity(main.prefs);
                Dialog dialog = new Dialog(main);
                Window window = dialog.getWindow();
                Objects.requireNonNull(window);
                window.setBackgroundDrawable(new ColorDrawable(0));
                Window dimWindow = dialog.getWindow();
                Objects.requireNonNull(dimWindow);
                dimWindow.setDimAmount(0.0F);
                Window animWindow = dialog.getWindow();
                Objects.requireNonNull(animWindow);
                animWindow.getAttributes().windowAnimations = R.style.DialogAnimation;
                View dialogLayout = main.getLayoutInflater().inflate(R.layout.seek_dialog, null);
                dialog.addContentView(dialogLayout, new LinearLayout.LayoutParams(-1, -1));
                ProfileUtils.setShadowColors(main, dialogLayout);
                TextView animIntensityText = (TextView)dialogLayout.findViewById(R.id.value);
                animIntensityText.setText(main.getString(R.string.panel_animation_intensity_value, animIntensity));
                SeekBar seekbar = (SeekBar)dialogLayout.findViewById(R.id.seekbar);
                seekbar.setMax(200);
                seekbar.setProgress(animIntensity);
                ((ImageView)dialogLayout.findViewById(R.id.minus)).setOnTouchListener(new PressFeedbackTouchListener(new SeekBarStepListener(seekbar, (byte)0)));
                ((ImageView)dialogLayout.findViewById(R.id.plus)).setOnTouchListener(new PressFeedbackTouchListener(new SeekBarStepListener(seekbar, (byte)1)));
                // Action 3 for the bar listener, with step bytes 0 and 1 and close byte 12.
                seekbar.setOnSeekBarChangeListener(new PanelSeekBarListener(main, animIntensityText, (byte)3));
                ((TextView)dialogLayout.findViewById(R.id.close)).setOnClickListener(new DismissDialogListener(dialog, (byte)12));
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            }
            // Vibration duration dialog: the value comes from "vibeDuration" with a default of 30,
            // and the bar runs from 0 to 200. The label shows the value divided by 100, so 30
            // displays as 0.3.
            case 3 -> {
                byte[] keyBytes = VolumePanelMain.KEY_BYTES;
                int vibeDuration = main.prefs.getInt("vibeDuration", 30);
                Dialog dialog = new Dialog(main);
                Window window = dialog.getWindow();
                Objects.requireNonNull(window);
                window.setBackgroundDrawable(new ColorDrawable(0));
                Window dimWindow = dialog.getWindow();
                Objects.requireNonNull(dimWindow);
                dimWindow.setDimAmount(0.0F);
                Window animWindow = dialog.getWindow();
                Objects.requireNonNull(animWindow);
                animWindow.getAttributes().windowAnimations = R.style.DialogAnimation;
                View dialogLayout = main.getLayoutInflater().inflate(R.layout.seek_dialog, null);
                dialog.addContentView(dialogLayout, new LinearLayout.LayoutParams(-1, -1));
                ProfileUtils.setShadowColors(main, dialogLayout);
                TextView vibeDurationText = (TextView)dialogLayout.findViewById(R.id.value);
                vibeDurationText.setText(main.getResources().getString(R.string.vibe_duration, vibeDuration / 100.0F));
                // Unlike branches 0 to 2, this label loses its compound drawables and padding from
                // the shared layout.
                vibeDurationText.setCompoundDrawables(null, null, null, null);
                vibeDurationText.setPadding(0, 0, 0, 0);
                SeekBar seekbar = (SeekBar)dialogLayout.findViewById(R.id.seekbar);
                seekbar.setMax(200);
                seekbar.setProgress(vibeDuration);
                ((ImageView)dialogLayout.findViewById(R.id.minus)).setOnTouchListener(new PressFeedbackTouchListener(new SeekBarStepListener(seekbar, (byte)8)));
                ((ImageView)dialogLayout.findViewById(R.id.plus)).setOnTouchListener(new PressFeedbackTouchListener(new SeekBarStepListener(seekbar, (byte)9)));
                // Action 4 for the bar listener, with step bytes 8 and 9 and close byte 16.
                seekbar.setOnSeekBarChangeListener(new PanelSeekBarListener(main, vibeDurationText, (byte)4));
                ((TextView)dialogLayout.findViewById(R.id.close)).setOnClickListener(new DismissDialogListener(dialog, (byte)16));
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            }
            // Vertical position dialog: the value comes from "VertposTrig" with a default of 50 on
            // a 0 to 100 bar. The label drops its drawables and padding the same way as in the
            // vibration branch.
            case 4 -> {
                byte[] keyBytes = VolumePanelMain.KEY_BYTES;
                int verPosTrig = main.prefs.getInt("VertposTrig", 50);
                Dialog dialog = new Dialog(main);
                Window window = dialog.getWindow();
                Objects.requireNonNull(window);
                window.setBackgroundDrawable(new ColorDrawable(0));
                Window dimWindow = dialog.getWindow();
                Objects.requireNonNull(dimWindow);
                dimWindow.setDimAmount(0.0F);
                Window animWindow = dialog.getWindow();
                Objects.requireNonNull(animWindow);
                animWindow.getAttributes().windowAnimations = R.style.DialogAnimation;
                View dialogLayout = main.getLayoutInflater().inflate(R.layout.seek_dialog, null);
                dialog.addContentView(dialogLayout, new LinearLayout.LayoutParams(-1, -1));
                ProfileUtils.setShadowColors(main, dialogLayout);
                TextView verPosText = (TextView)dialogLayout.findViewById(R.id.value);
                verPosText.setText(main.getResources().getString(R.string.ver_pos, verPosTrig));
                verPosText.setCompoundDrawables(null, null, null, null);
                verPosText.setPadding(0, 0, 0, 0);
                SeekBar seekbar = (SeekBar)dialogLayout.findViewById(R.id.seekbar);
                seekbar.setMax(100);
                seekbar.setProgress(verPosTrig);
                ((ImageView)dialogLayout.findViewById(R.id.minus)).setOnTouchListener(new PressFeedbackTouchListener(new SeekBarStepListener(seekbar, (byte)10)));
                ((ImageView)dialogLayout.findViewById(R.id.plus)).setOnTouchListener(new PressFeedbackTouchListener(new SeekBarStepListener(seekbar, (byte)11)));
                // Action 5 for the bar listener, with step bytes 10 and 11 and close byte 17.
                seekbar.setOnSeekBarChangeListener(new PanelSeekBarListener(main, verPosText, (byte)5));
                ((TextView)dialogLayout.findViewById(R.id.close)).setOnClickListener(new DismissDialogListener(dialog, (byte)17));
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            }
            // Launch delay dialog: the stored "panelLaunchDelay" value, 0 by default, is passed
            // through roundToStep50 before anything else uses it. The rounded value drives both
            // the label and the bar.
            case 5 -> {
                byte[] keyBytes = VolumePanelMain.KEY_BYTES;
                int rawDelay = VolumePanelMain.roundToStep50(main.prefs.getInt("panelLaunchDelay", 0));
                Dialog dialog = new Dialog(main);
                Window window = dialog.getWindow();
                Objects.requireNonNull(window);
                window.setBackgroundDrawable(new ColorDrawable(0));
                Window dimWindow = dialog.getWindow();
                Objects.requireNonNull(dimWindow);
                dimWindow.setDimAmount(0.0F);
                Window animWindow = dialog.getWindow();
                Objects.requireNonNull(animWindow);
                animWindow.getAttributes().windowAnimations = R.style.DialogAnimation;
                View dialogLayout = main.getLayoutInflater().inflate(R.layout.seek_dialog, null);
                dialog.addContentView(dialogLayout, new LinearLayout.LayoutParams(-1, -1));
                ProfileUtils.setShadowColors(main, dialogLayout);
                TextView delayText = (TextView)dialogLayout.findViewById(R.id.value);
                // The label text comes from main.getFavoriteAppLabel applied to the rounded delay,
                // not from the raw number.
                delayText.setText(main.getString(R.string.panel_delay_dialog, main.getFavoriteAppLabel(rawDelay)));
                SeekBar seekbar = (SeekBar)dialogLayout.findViewById(R.id.seekbar);
                // Each bar step stands for 50 units of delay, so the maximum of 20 stands for
                // 1000. A rounded delay of 350 sets progress 7, and integer division drops any
                // remainder below 50.
                seekbar.setMax(20);
                seekbar.setProgress(rawDelay / 50);
                ((ImageView)dialogLayout.findViewById(R.id.minus)).setOnTouchListener(new PressFeedbackTouchListener(new SeekBarStepListener(seekbar, (byte)14)));
                ((ImageView)dialogLayout.findViewById(R.id.plus)).setOnTouchListener(new PressFeedbackTouchListener(new SeekBarStepListener(seekbar, (byte)15)));
                // Action 1 for the bar listener, with step bytes 14 and 15 and close byte 24.
                seekbar.setOnSeekBarChangeListener(new PanelSeekBarListener(main, delayText, (byte)1));
                ((TextView)dialogLayout.findViewById(R.id.close)).setOnClickListener(new DismissDialogListener(dialog, (byte)24));
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            }
            // Warning dialog made of two strings: the battery optimisation text and the killer
            // info text.
            case 6 -> {
                byte[] keyBytes = VolumePanelMain.KEY_BYTES;
                Drawable alertIcon = AudioUtils.getDrawable(main, R.drawable.ic_warning_black_24dp);
                // -65536 is the color int 0xFFFF0000, opaque red, so the warning icon is tinted
                // red.
                alertIcon.setTint(-65536);
                String bodyText = main.getString(R.string.bat_opt);
                String killerInfo = main.getString(R.string.killer_info);
                // The two texts are joined with two <br/> tags. The yes slot carries the close
                // label and the no slot carries the action label, and these buttons get
                // PanelActionListener actions 5 and 6 below.
                Dialog dialog = ProfileUtils.createDialog(
                    main, alertIcon, main.getString(R.string.alert),
                    bodyText + "<br/><br/>" + killerInfo,
                    main.getString(R.string.close), main.getString(R.string.action), null, false
                );
                ((TextView)dialog.findViewById(R.id.yesButton)).setOnClickListener(new PanelActionListener(main, dialog, (byte)5));
                ((TextView)dialog.findViewById(R.id.noButton)).setOnClickListener(new PanelActionListener(main, dialog, (byte)6));
                dialog.show();
            }
            // Brightness calibration notice with only an OK button; the second button label is
            // null, so only the yes button gets a listener, PanelActionListener action 4.
            case 7 -> {
                byte[] keyBytes = VolumePanelMain.KEY_BYTES;
                Dialog dialog = ProfileUtils.createDialog(
                    main, AudioUtils.getDrawable(main, R.drawable.brightness_manual),
                    main.getString(R.string.bright_calibrate), main.getString(R.string.bright_cal),
                    main.getString(R.string.ok), null, null, false
                );
                ((TextView)dialog.findViewById(R.id.yesButton)).setOnClickListener(new PanelActionListener(main, dialog, (byte)4));
                dialog.show();
            }
            // Delegates to main, which builds and shows the mapper warning itself.
            case 8 -> {
                byte[] keyBytes = VolumePanelMain.KEY_BYTES;
                main.showMapperWarning();
            }
            // Branches 9 to 14 each open a ColorPickerDialog with its own callback object from
            // main, a starting color, a title and a boolean. Only this background color picker
            // passes false. The animation style is set on the window after construction and before
            // show.
            case 9 -> {
                byte[] keyBytes = VolumePanelMain.KEY_BYTES;
                Dialog dialog = new ColorPickerDialog(main, main.refreshTask, main.defaultIconTint, main.getString(R.string.background_colour), false);
                Objects.requireNonNull(dialog.getWindow()).getAttributes().windowAnimations = R.style.DialogAnimation;
                dialog.show();
            }
            case 10 -> {
                byte[] keyBytes = VolumePanelMain.KEY_BYTES;
                // Trigger color picker, seeded with main.defaultBubbleColor and reporting through
                // main.gestureListener.
                Dialog dialog = new ColorPickerDialog(main, main.gestureListener, main.defaultBubbleColor, main.getString(R.string.trigger_colour), true);
                Objects.requireNonNull(dialog.getWindow()).getAttributes().windowAnimations = R.style.DialogAnimation;
                dialog.show();
            }
            case 11 -> {
                byte[] keyBytes = VolumePanelMain.KEY_BYTES;
                // Bubble color picker, seeded with main.layoutMode and reporting through
                // main.lifecycleHelper.
                Dialog dialog = new ColorPickerDialog(main, main.lifecycleHelper, main.layoutMode, main.getString(R.string.bubble_colour), true);
                Objects.requireNonNull(dialog.getWindow()).getAttributes().windowAnimations = R.style.DialogAnimation;
                dialog.show();
            }
            case 12 -> {
                byte[] keyBytes = VolumePanelMain.KEY_BYTES;
                // Icon color picker, seeded with main.defaultIconMode and reporting through
                // main.panelDialog.
                Dialog dialog = new ColorPickerDialog(main, main.panelDialog, main.defaultIconMode, main.getString(R.string.icon_colour_on), true);
                Objects.requireNonNull(dialog.getWindow()).getAttributes().windowAnimations = R.style.DialogAnimation;
                dialog.show();
            }
            case 13 -> {
                byte[] keyBytes = VolumePanelMain.KEY_BYTES;
                // Border color picker, seeded with main.boarderTint and reporting through
                // main.dialogHelper.
                Dialog dialog = new ColorPickerDialog(main, main.dialogHelper, main.boarderTint, main.getString(R.string.border_colour), true);
                Objects.requireNonNull(dialog.getWindow()).getAttributes().windowAnimations = R.style.DialogAnimation;
                dialog.show();
            }
            case 14 -> {
                byte[] keyBytes = VolumePanelMain.KEY_BYTES;
                // Text color picker, seeded with main.colourModeCache and reporting through
                // main.importTask.
                Dialog dialog = new ColorPickerDialog(main, main.importTask, main.colourModeCache, main.getString(R.string.text_colour), true);
                Objects.requireNonNull(dialog.getWindow()).getAttributes().windowAnimations = R.style.DialogAnimation;
                dialog.show();
            }
            case 15 -> {
                byte[] keyBytes = VolumePanelMain.KEY_BYTES;
                // When ProfileUtils.isVolumePanelEnabled returns false, the app exclusion list is
                // not opened. The pro feature dialog for "app_exclusions" is shown instead, with a
                // PanelActionRunner of action 20 handed to it.
                if (!ProfileUtils.isVolumePanelEnabled(main)) {
                    main.showProFeatureDialog("app_exclusions", new PanelActionRunner(main, (byte)20));
                } else {
                    Intent intent = new Intent(main.getApplicationContext(), AppBlacklist.class);
                    // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from the
                    // application context rather than an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    main.startActivity(intent);
                }
            }
            case 16 -> {
                byte[] keyBytes = VolumePanelMain.KEY_BYTES;
                // Saving the audio profile is left wholly to main.
                main.saveAudioProfile();
            }
            case 17 -> {
                byte[] keyBytes = VolumePanelMain.KEY_BYTES;
                // Opened from the activity itself, so this intent needs no new-task flag.
                main.startActivity(new Intent(main, Permissions.class));
            }
            case 18 -> {
                byte[] keyBytes = VolumePanelMain.KEY_BYTES;
                // Slider color dialog through main.showStyledDialog, starting from the current
                // accentColour and reporting to main.iconTask.
                main.showStyledDialog(main.iconTask, main.accentColour, main.getString(R.string.slider_colour));
            }
            // Resets the slider tint. Preference keys carry main.profileSuffix, so only the active
            // profile's key is removed. accentColour is set back to the teal resource before
            // applyThemeSettings, and the preview is refreshed after the theme is applied.
            case 19 -> {
                byte[] keyBytes = VolumePanelMain.KEY_BYTES;
                main.prefs.edit().remove("slideTint" + main.profileSuffix).apply();
                main.accentColour = main.getColor(R.color.teal);
                main.applyThemeSettings();
                main.refreshPreview(false);
            }
            case 20 -> {
                byte[] keyBytes = VolumePanelMain.KEY_BYTES;
                // Slider background color dialog, seeded from main.getSlideTint() and reporting to
                // main.toggleTask.
                main.showStyledDialog(main.toggleTask, main.getSlideTint(), main.getString(R.string.background_colour));
            }
            // Removes only the profile's "slideTintOff" key; unlike branch 19, accentColour is
            // left as it is.
            case 21 -> {
                byte[] keyBytes = VolumePanelMain.KEY_BYTES;
                main.prefs.edit().remove("slideTintOff" + main.profileSuffix).apply();
                main.applyThemeSettings();
                main.refreshPreview(false);
            }
            case 22 -> {
                byte[] keyBytes = VolumePanelMain.KEY_BYTES;
                // gradientLocked decides which color this button edits: the fill border tint when
                // set, the thumb tint otherwise. Either one falls back to accentColour when the
                // profile has no stored value.
                if (main.gradientLocked) {
                    main.showStyledDialog(main.dialogCallback, main.prefs.getInt("vol_fill_boarder_tint" + main.profileSuffix, main.accentColour), main.getString(R.string.border_colour));
                } else {
                    main.showStyledDialog(main.settingsListener, main.prefs.getInt("thumbTint" + main.profileSuffix, main.accentColour), main.getString(R.string.thumb));
                }
            }
            // Resets whichever color branch 22 would edit, with the same gradientLocked test. The
            // one editor is applied once after the matching key is removed. In the locked branch,
            // defaultGradStart is also set back to accentColour.
            case 23 -> {
                byte[] keyBytes = VolumePanelMain.KEY_BYTES;
                SharedPreferences.Editor editor = main.prefs.edit();
                if (main.gradientLocked) {
                    editor.remove("vol_fill_boarder_tint" + main.profileSuffix);
                    main.defaultGradStart = main.accentColour;
                } else {
                    editor.remove("thumbTint" + main.profileSuffix);
                }
                editor.apply();
                main.applyThemeSettings();
                main.refreshPreview(false);
            }
            // Branches 24 to 26 edit the three gradient stops. Each stop's starting color falls
            // back to the previous stop and then to accentColour.
            case 24 -> {
                byte[] keyBytes = VolumePanelMain.KEY_BYTES;
                main.showStyledDialog(main.tintProvider, main.prefs.getInt("gradStart" + main.profileSuffix, main.accentColour), main.getString(R.string.start));
            }
            case 25 -> {
                byte[] keyBytes = VolumePanelMain.KEY_BYTES;
                // With no "gradMid" stored but "gradStart" stored as some color C, this dialog
                // opens on C; with neither stored it opens on accentColour.
                main.showStyledDialog(main.backupTask, main.prefs.getInt("gradMid" + main.profileSuffix, main.prefs.getInt("gradStart" + main.profileSuffix, main.accentColour)), main.getString(R.string.center));
            }
            case 26 -> {
                byte[] keyBytes = VolumePanelMain.KEY_BYTES;
                // The end stop falls back first to "gradMid", then to "gradStart", then to
                // accentColour, so it opens on the nearest stop that is stored.
                main.showStyledDialog(main.detailGroup, main.prefs.getInt("gradEnd" + main.profileSuffix, main.prefs.getInt("gradMid" + main.profileSuffix, main.prefs.getInt("gradStart" + main.profileSuffix, main.accentColour))), main.getString(R.string.end));
            }
            // Branches 27, 28 and the default each remove one gradient stop key and then refresh
            // the theme and the preview. After a removal, the fallback chains in branches 25 and
            // 26 choose the starting colors of the later stops.
            case 27 -> {
                byte[] keyBytes = VolumePanelMain.KEY_BYTES;
                main.prefs.edit().remove("gradStart" + main.profileSuffix).apply();
                main.applyThemeSettings();
                main.refreshPreview(false);
            }
            case 28 -> {
                byte[] keyBytes = VolumePanelMain.KEY_BYTES;
                main.prefs.edit().remove("gradMid" + main.profileSuffix).apply();
                main.applyThemeSettings();
                main.refreshPreview(false);
            }
            // Reached for action 28's successor, 29, and for any other value outside 0 to 28; it
            // clears the gradient end color.
            default -> {
                byte[] keyBytes = VolumePanelMain.KEY_BYTES;
                main.prefs.edit().remove("gradEnd" + main.profileSuffix).apply();
                main.applyThemeSettings();
                main.refreshPreview(false);
            }
        }
    }
}
