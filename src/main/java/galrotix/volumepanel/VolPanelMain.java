/*
 * Runs the app's main settings screen, where each switch, seek dialog and color picker is bound to
 * a key in the "VolPanelSettings" preferences. onCreate reads the permission state, fills every
 * control from its saved value and attaches the listeners. onResume reads the permission state
 * again, and before changing certain switches it detaches their listeners, so the new state is set
 * without launching permission screens. Seek dialogs keep their current value in fields while open
 * and save it only when Apply is pressed. Changes that affect the floating trigger restart the
 * Trigger service with a "refresh" action, and the panelVisible and launchingPanel statics expose
 * screen state to other classes.
 */
package galrotix.volumepanel;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import cat.ereza.customactivityoncrash.config.CaocConfig;
import galrotix.volumepanel.activities.AppBlacklist;
import galrotix.volumepanel.activities.Permissions;
import galrotix.volumepanel.services.AdminService;
import galrotix.volumepanel.services.QSAccService;
import galrotix.volumepanel.services.Trigger;
import galrotix.volumepanel.services.VolumePanel;
import galrotix.volumepanel.utilities.DialogBuilder;
import galrotix.volumepanel.utilities.ColorPickerDialog;
import galrotix.volumepanel.utilities.RepeatTouchListener;
import galrotix.volumepanel.utilities.ServiceChecks;
import galrotix.volumepanel.utilities.SeekDialogFactory;

/**
 * Each seek dialog uses four pieces that share one field: a seek listener, a plus handler, a minus
 * handler and an apply handler. Each color picker has a listener that saves the color under a key
 * ending in the current theme name.
 */
public class VolPanelMain extends AppCompatActivity {

    /**
     * Set true in onCreate and onResume and false in onPause or after a trigger color is picked.
     * It is public static, so any class can read it without holding this activity.
     */
    public static boolean panelVisible = false;
    /**
     * True only during the 400 ms after the floating button starts the VolumePanel service. A
     * Handler posted in that click resets it.
     */
    public static boolean launchingPanel = false;
    /**
     * Colors for the active theme. They are loaded from keys that end in themeName, so the Light
     * and Dark themes each keep their own set.
     */
    int backgroundColor, iconTint, trigColor;
    /**
     * Values being edited in the open seek dialog. Seek bars and the plus and minus buttons change
     * them, and only the matching Apply handler writes them to preferences.
     */
    int verPos, margin, cornerScale, timeoutSeconds, animDuration, trigPos;
    int vibeDuration, trigScale, triggerScaleW, sliderHeight, sliderWidth;
    /**
     * Bound pairs for the seek dialogs: the max is passed to SeekBar.setMax, and the min is
     * enforced by the minus handler and, for some bars, by a clamp in the seek listener.
     */
    int trigPosMax2 = 100, trigPosMin2 = 0;
    int verPosMax2 = 100, verPosMin2 = 0;
    /**
     * Bounds for the timeout dialog. The bar itself runs from 0 to 20, and timeoutSeekListener
     * lifts anything below 1 back to 1.
     */
    int timeoutMax = 20, timeoutMin = 1;
    /**
     * Bounds for the trigger size dialog. Height runs from 50 to 300 and width from 50 to 200.
     */
    int triggerScaleMax = 300, triggerScaleMin = 50, triggerScaleWMax = 200, triggerScaleWMin = 50;
    /**
     * themeRes is the style chosen for the current theme. panelTopColor is the prefTop attribute
     * resolved from that style and serves as the default background color.
     */
    int iconTintDefault, slideTint, panelTopColor, themeRes;
    int cornerMax2 = 100, cornerMin2 = 0;
    /**
     * Replaced with a new factory every time a seek row is tapped. No instance is reused between
     * dialogs.
     */
    SeekDialogFactory dialogFactory;
    /**
     * Each dialog field is overwritten when its row is tapped. The apply handlers dismiss through
     * these fields, so they always act on the most recently opened dialog of that kind.
     */
    AlertDialog timeoutDialog, animDialog, vibeDialog, verPosDialog, marginDialog, trigPosDialog, sliderHeightDialog, cornerDialog, trigScaleDialog;
    /**
     * Views inside the open dialog. They stay null until the row is opened for the first time, and
     * the listeners below dereference them, so those listeners may only run once attached to that
     * dialog.
     */
    SeekBar timeoutSeek, sliderHeightSeek, animSeek, vibeSeek, verPosSeek, marginSeek, trigPosSeek, sliderWidthSeek, cornerSeek;
    TextView timeoutValue, sliderHeightValue, animValue, vibeValue, verPosValue, marginValue, trigPosValue, sliderWidthValue, cornerValue;
    Button timeoutMinus, sliderHeightMinus, sliderWidthMinus, cornerMinus, timeoutAdd, sliderHeightAdd, sliderWidthAdd, cornerAdd, timeoutApply, sliderApply, cornerApply;
    Button animMinus, animAdd, vibeMinus, vibeAdd, verPosMinus, verPosAdd, verPosApply, marginMinus, marginAdd, marginApply, trigPosMinus, trigPosAdd, trigPosApply, animApply, vibeApply;
    TextView triggerScaleWValue, trigScaleValue;
    Button trigScaleMinus, trigScaleAdd, triggerScaleWMinus, triggerScaleWAdd, trigScaleApply;
    SeekBar trigScaleSeek, triggerScaleWSeek;
    /**
     * True when the enabled accessibility services list contains any of three substrings. onCreate
     * and onResume recompute it to decide whether to show the mapper warning row.
     */
    boolean accessibilityActive;
    /**
     * True only when the saved preference is on and both the notification policy and overlay
     * permissions are granted. Every refreshTrigger call in this class is gated on it.
     */
    boolean floatingTriggerOn;
    boolean darkTheme;
    /**
     * Adds 1 up to timeoutMax, updates the label and pushes the value to the bar. setProgress then
     * calls timeoutSeekListener again, which writes the same number back, so the field and the bar
     * stay in step. For example, 19 becomes 20, and at 20 nothing happens.
     */
    public View.OnTouchListener timeoutAddListener = new RepeatTouchListener(200, 100, new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Compared against the field rather than the bar, so the upper bound holds even if the
            // bar's max were larger.
            if (timeoutSeconds < timeoutMax) {
                timeoutSeconds += 1;
                Resources res = getResources();
                String timeShot = res.getString(R.string.current_shot, timeoutSeconds);
                timeoutValue.setText(timeShot);
                timeoutSeek.setProgress(timeoutSeconds);
            }
        }
    });
    /**
     * The animation duration is stored in hundredths of a second and shown in seconds after
     * dividing by 100f. For example, 125 shows as 1.25 and the bounds 10 to 200 show as 0.1 to
     * 2.0.
     */
    int animMax2 = 200, animMin2 = 10;
    /**
     * Same pattern as the timeout add handler: step by 1 up to animMax2, refresh the label, and
     * let setProgress bring the bar and animSeekListener into agreement.
     */
    public View.OnTouchListener animAddListener = new RepeatTouchListener(200, 100, new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (animDuration < animMax2) {
                animDuration += 1;
                Resources res = getResources();
                // The float division keeps the fraction, so 51 shows as 0.51. Integer division
                // would give 0.
                String timeShot2 = res.getString(R.string.current_shot2, animDuration / 100f);
                animValue.setText(timeShot2);
                animSeek.setProgress(animDuration);
            }
        }
    });
    /**
     * The vibration duration uses the same hundredths scale as the animation: from 10 to 200,
     * shown as 0.1 to 2.0.
     */
    int vibeMax2 = 200, vibeMin2 = 10;
    /**
     * Raises vibeDuration by 1 up to vibeMax2 and mirrors it to the label and the bar. The bar's
     * listener then stores the same value again.
     */
    public View.OnTouchListener vibeAddListener = new RepeatTouchListener(200, 100, new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (vibeDuration < vibeMax2) {
                vibeDuration += 1;
                Resources res = getResources();
                String vibShot2 = res.getString(R.string.current_shot2, vibeDuration / 100f);
                vibeValue.setText(vibShot2);
                vibeSeek.setProgress(vibeDuration);
            }
        }
    });
    /**
     * Assigned in onCreate before any listener that uses it can fire. The color listeners instead
     * call getSharedPreferences each time, which uses the same file name.
     */
    SharedPreferences prefs;
    /**
     * Moves the vertical position up by 1, stopping at verPosMax2 (100). The label and the bar are
     * updated together.
     */
    public View.OnTouchListener verPosAddListener = new RepeatTouchListener(200, 100, new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (verPos < verPosMax2) {
                verPos += 1;
                Resources res = getResources();
                String timeShot = res.getString(R.string.ver_pos_val, verPos);
                verPosValue.setText(timeShot);
                verPosSeek.setProgress(verPos);
            }
        }
    });
    /**
     * Rebuilt whenever the theme changes. theme is read from it to resolve the prefTop and
     * prefIconTint attributes that supply the default colors.
     */
    ContextThemeWrapper themeWrapper;
    Resources.Theme theme;
    /**
     * Margin range in dp, from 0 to 100. The label uses the dp_val string.
     */
    int marginMax2 = 100, marginMin2 = 0;
    /**
     * Raises the margin by 1 up to 100 and keeps the label and the bar in step.
     */
    public View.OnTouchListener marginAddListener = new RepeatTouchListener(200, 100, new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (margin < marginMax2) {
                margin += 1;
                Resources res = getResources();
                String marginShot = res.getString(R.string.dp_val, margin);
                marginValue.setText(marginShot);
                marginSeek.setProgress(margin);
            }
        }
    });
    /**
     * Slider height range from 60 to 160. The width uses the same numbers through its own pair of
     * fields.
     */
    int sliderHeightMax2 = 160, sliderHeightMin2 = 60;
    /**
     * Raises sliderHeight by 1 up to 160 and updates the height row of the two-bar slider dialog.
     */
    public View.OnTouchListener sliderHeightAddListener = new RepeatTouchListener(200, 100, new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (sliderHeight < sliderHeightMax2) {
                sliderHeight += 1;
                Resources res = getResources();
                String sliderShot = res.getString(R.string.ver_pos_val, sliderHeight);
                sliderHeightValue.setText(sliderShot);
                sliderHeightSeek.setProgress(sliderHeight);
            }
        }
    });
    int sliderWidthMax2 = 160, sliderWidthMin2 = 60;
    /**
     * Same as the height handler, but it targets the second bar of the slider dialog and its own
     * label string, ver_pos_valx.
     */
    public View.OnTouchListener sliderWidthAddListener = new RepeatTouchListener(200, 100, new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (sliderWidth < sliderWidthMax2) {
                sliderWidth += 1;
                Resources res = getResources();
                String sliderShot = res.getString(R.string.ver_pos_valx, sliderWidth);
                sliderWidthValue.setText(sliderShot);
                sliderWidthSeek.setProgress(sliderWidth);
            }
        }
    });
    /**
     * Raises cornerScale by 1 up to cornerMax2 (100) and keeps the corner dialog's label and bar
     * in step.
     */
    public View.OnTouchListener cornerAddListener = new RepeatTouchListener(200, 100, new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (cornerScale < cornerMax2) {
                cornerScale += 1;
                Resources res = getResources();
                String cornerShot = res.getString(R.string.ver_pos_val, cornerScale);
                cornerValue.setText(cornerShot);
                cornerSeek.setProgress(cornerScale);
            }
        }
    });
    /**
     * Widens the trigger by 1 up to triggerScaleWMax (200) on the second bar of the trigger size
     * dialog.
     */
    public View.OnTouchListener triggerScaleWAddListener = new RepeatTouchListener(200, 100, new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (triggerScaleW < triggerScaleWMax) {
                triggerScaleW += 1;
                Resources res = getResources();
                String sliderShot = res.getString(R.string.ver_pos_valx, triggerScaleW);
                triggerScaleWValue.setText(sliderShot);
                triggerScaleWSeek.setProgress(triggerScaleW);
            }
        }
    });
    /**
     * Raises the trigger height by 1 up to triggerScaleMax (300) on the first bar of the trigger
     * size dialog.
     */
    public View.OnTouchListener trigScaleAddListener = new RepeatTouchListener(200, 100, new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (trigScale < triggerScaleMax) {
                trigScale += 1;
                Resources res = getResources();
                String cornerShot = res.getString(R.string.ver_pos_valy, trigScale);
                trigScaleValue.setText(cornerShot);
                trigScaleSeek.setProgress(trigScale);
            }
        }
    });
    /**
     * Raises the trigger's vertical position by 1 up to 100. The value is saved only when the
     * trigger position dialog's Apply is pressed.
     */
    public View.OnTouchListener trigPosAddListener = new RepeatTouchListener(200, 100, new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (trigPos < trigPosMax2) {
                trigPos += 1;
                Resources res = getResources();
                String trigposShot = res.getString(R.string.ver_pos_val, trigPos);
                trigPosValue.setText(trigposShot);
                trigPosSeek.setProgress(trigPos);
            }
        }
    });
    /**
     * Live changes are ignored here. Only the final selection is saved, stored in the field and
     * painted on the swatch.
     */
    ColorPickerDialog.ColorPickerListener trigColorListener = new ColorPickerDialog.ColorPickerListener() {
        @Override
        public void onColorChanged(int color) {
        }

        @Override
        public void onColorSelected(int color) {
            // The key ends in the theme name, for example "trigColorDark", so picking a color in
            // one theme leaves the other theme's trigger color as it was.
            getSharedPreferences("VolPanelSettings", MODE_PRIVATE).edit().putInt("trigColor" + themeName, color).apply();
            trigColor = color;
            ImageView trigCol = (ImageView) findViewById(R.id.trig_col);
            trigCol.setColorFilter(color);
            // Clears the shared panelVisible flag before asking the Trigger service to refresh
            // with the new color. The refresh is sent only while the floating trigger is on.
            panelVisible = false;
            if (floatingTriggerOn) {
                refreshTrigger();
            }
        }
    };
    /**
     * Saves the slider tint under a theme-suffixed key and repaints the sliderVal swatch. Unlike
     * the trigger color, no service is refreshed.
     */
    ColorPickerDialog.ColorPickerListener slideTintListener = new ColorPickerDialog.ColorPickerListener() {
        @Override
        public void onColorChanged(int color) {
        }

        @Override
        public void onColorSelected(int color) {
            // The key follows the pattern "slideTint" plus the theme name, the same key that
            // applyTheme and the auto dark listener read back.
            getSharedPreferences("VolPanelSettings", MODE_PRIVATE).edit().putInt("slideTint" + themeName, color).apply();
            slideTint = color;
            ImageView tintSwatch = (ImageView) findViewById(R.id.sliderVal);
            tintSwatch.setColorFilter(color);
        }
    };
    /**
     * Saves the panel background color for the current theme and repaints its swatch. The default
     * trigger color computed in onCreate is derived from this background.
     */
    ColorPickerDialog.ColorPickerListener backgroundTintListener = new ColorPickerDialog.ColorPickerListener() {
        @Override
        public void onColorChanged(int color) {
        }

        @Override
        public void onColorSelected(int color) {
            getSharedPreferences("VolPanelSettings", MODE_PRIVATE).edit().putInt("vol_background" + themeName, color).apply();
            backgroundColor = color;
            ImageView bgSwatch = (ImageView) findViewById(R.id.backgroundVal);
            bgSwatch.setColorFilter(color);

        }
    };
    /**
     * Saves the icon tint for the current theme. When no saved value exists, the default comes
     * from the theme's prefIconTint attribute.
     */
    ColorPickerDialog.ColorPickerListener iconTintListener = new ColorPickerDialog.ColorPickerListener() {
        @Override
        public void onColorChanged(int color) {
        }

        @Override
        public void onColorSelected(int color) {
            getSharedPreferences("VolPanelSettings", MODE_PRIVATE).edit().putInt("vol_icon_tint" + themeName, color).apply();
            iconTint = color;
            ImageView tintSwatch = (ImageView) findViewById(R.id.iconVal);
            tintSwatch.setColorFilter(color);

        }
    };
    /**
     * Runs on drags and on every programmatic setProgress, so it does no more than update the field
     * and label and hold the bar at timeoutMin.
     */
    private SeekBar.OnSeekBarChangeListener timeoutSeekListener = new SeekBar.OnSeekBarChangeListener() {

        // Example: dragging to 0 first shows "0", then the clamp calls setProgress(1). That runs
        // this method again with 1, which sets the field and label to 1. A value of 0 is never
        // left in timeoutSeconds.
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            Resources res = getResources();
            timeoutSeconds = progress;
            String timeShot = res.getString(R.string.current_shot, timeoutSeconds);
            timeoutValue.setText(timeShot);
            if (progress < timeoutMin) {
                timeoutSeconds = timeoutMin;
                seekBar.setProgress(timeoutMin);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };
    /**
     * Copies the bar into animDuration and shows it in seconds. There is no lower clamp here, so
     * dragging can store values below animMin2, down to 0. Only the minus button stops at 10.
     */
    private SeekBar.OnSeekBarChangeListener animSeekListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            Resources res = getResources();
            animDuration = progress;
            // Example: progress 75 shows as 0.75 through the current_shot2 format.
            String animShot = res.getString(R.string.current_shot2, animDuration / 100f);
            animValue.setText(animShot);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };
    /**
     * Mirrors animSeekListener for the vibration length: the field follows the bar, and the label
     * shows the value divided by 100.
     */
    private SeekBar.OnSeekBarChangeListener vibeSeekListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            Resources res = getResources();
            vibeDuration = progress;
            String vibShot = res.getString(R.string.current_shot2, vibeDuration / 100f);
            vibeValue.setText(vibShot);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };
    /**
     * Lowers the timeout by 1 while it is above timeoutMin. The smallest value it can reach is
     * therefore 1, the same floor the seek listener enforces.
     */
    private View.OnTouchListener timeoutMinusListener = new RepeatTouchListener(200, 100, new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (timeoutSeconds > timeoutMin) {
                timeoutSeconds -= 1;
                Resources res = getResources();
                String timeShot = res.getString(R.string.current_shot, timeoutSeconds);
                timeoutValue.setText(timeShot);
                timeoutSeek.setProgress(timeoutSeconds);
            }

        }
    });
    /**
     * Lowers the animation duration by 1 while it is above animMin2, so this button can never go
     * below 10 (0.1 s).
     */
    private View.OnTouchListener animMinusListener = new RepeatTouchListener(200, 100, new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (animDuration > animMin2) {
                animDuration -= 1;
                Resources res = getResources();
                String animShot = res.getString(R.string.current_shot2, animDuration / 100f);
                animValue.setText(animShot);
                animSeek.setProgress(animDuration);
            }

        }
    });
    /**
     * Lowers the vibration duration by 1 with a floor of vibeMin2 (10).
     */
    private View.OnTouchListener vibeMinusListener = new RepeatTouchListener(200, 100, new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (vibeDuration > vibeMin2) {
                vibeDuration -= 1;
                Resources res = getResources();
                String vibShot = res.getString(R.string.current_shot2, vibeDuration / 100f);
                vibeValue.setText(vibShot);
                vibeSeek.setProgress(vibeDuration);
            }

        }
    });
    /**
     * Lowers the panel's vertical position by 1, stopping at 0.
     */
    private View.OnTouchListener verPosMinusListener = new RepeatTouchListener(200, 100, new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (verPos > verPosMin2) {
                verPos -= 1;
                Resources res = getResources();
                String timeShot = res.getString(R.string.ver_pos_val, verPos);
                verPosValue.setText(timeShot);
                verPosSeek.setProgress(verPos);
            }

        }
    });
    /**
     * Copies the bar straight into verPos. The bar's range from 0 to 100 matches verPosMin2 and
     * verPosMax2, so no clamp is applied.
     */
    private SeekBar.OnSeekBarChangeListener verPosSeekListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            Resources res = getResources();
            verPos = progress;
            String verposShot = res.getString(R.string.ver_pos_val, verPos);
            verPosValue.setText(verposShot);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };
    /**
     * Tracks the margin bar in dp. Its range from 0 to 100 equals the field's bounds, so the value
     * is stored without adjustment.
     */
    private SeekBar.OnSeekBarChangeListener marginSeekListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            Resources res = getResources();
            margin = progress;
            String dpShot = res.getString(R.string.dp_val, margin);
            marginValue.setText(dpShot);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };
    /**
     * Clamps at trigPosMin2 the same way the timeout listener clamps at its minimum: the clamp
     * calls setProgress again, and that call runs this method once more with the floor value.
     */
    private SeekBar.OnSeekBarChangeListener trigPosSeekListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            Resources res = getResources();
            trigPos = progress;
            String trigposShot = res.getString(R.string.ver_pos_val, trigPos);
            trigPosValue.setText(trigposShot);
            if (progress < trigPosMin2) {
                trigPos = trigPosMin2;
                seekBar.setProgress(trigPosMin2);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };
    /**
     * Lowers the margin by 1 while it is above 0 and mirrors the value to the bar.
     */
    private View.OnTouchListener marginMinusListener = new RepeatTouchListener(200, 100, new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (margin > marginMin2) {
                margin -= 1;
                Resources res = getResources();
                String dpShot = res.getString(R.string.dp_val, margin);
                marginValue.setText(dpShot);
                marginSeek.setProgress(margin);
            }

        }
    });
    /**
     * Lowers the trigger position by 1 while it is above trigPosMin2.
     */
    private View.OnTouchListener trigPosMinusListener = new RepeatTouchListener(200, 100, new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (trigPos > trigPosMin2) {
                trigPos -= 1;
                Resources res = getResources();
                String trigposShot = res.getString(R.string.ver_pos_val, trigPos);
                trigPosValue.setText(trigposShot);
                trigPosSeek.setProgress(trigPos);
            }

        }
    });
    /**
     * Example: dragging the height bar to 40 shows "40", then the clamp sets the bar to 60. That
     * runs this method again, and the field and label end at 60.
     */
    private SeekBar.OnSeekBarChangeListener sliderHeightSeekListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            Resources res = getResources();
            sliderHeight = progress;
            String sliderHShot = res.getString(R.string.ver_pos_val, sliderHeight);
            sliderHeightValue.setText(sliderHShot);
            if (progress < sliderHeightMin2) {
                sliderHeight = sliderHeightMin2;
                seekBar.setProgress(sliderHeightMin2);
            }

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };
    /**
     * Applies the same 60 floor to the width bar. Below that floor, the width snaps back exactly
     * as the height does.
     */
    private SeekBar.OnSeekBarChangeListener sliderWidthSeekListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            Resources res = getResources();
            sliderWidth = progress;
            String sliderWShot = res.getString(R.string.ver_pos_valx, sliderWidth);
            sliderWidthValue.setText(sliderWShot);
            if (progress < sliderWidthMin2) {
                sliderWidth = sliderWidthMin2;
                seekBar.setProgress(sliderWidthMin2);
            }

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };
    /**
     * Copies the corner bar into cornerScale. The clamp at cornerMin2 mirrors the other bounded
     * bars.
     */
    private SeekBar.OnSeekBarChangeListener cornerSeekListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            Resources res = getResources();
            cornerScale = progress;
            String cornerShot = res.getString(R.string.ver_pos_val, cornerScale);
            cornerValue.setText(cornerShot);
            if (progress < cornerMin2) {
                cornerScale = cornerMin2;
                seekBar.setProgress(cornerMin2);
            }

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };
    /**
     * Enforces the trigger height floor of 50. Dragging to 20 stores 20 briefly, then the clamp
     * calls setProgress(50), which runs this method again and stores 50.
     */
    private SeekBar.OnSeekBarChangeListener trigScaleSeekListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            Resources res = getResources();
            trigScale = progress;
            String cornerShot = res.getString(R.string.ver_pos_valy, trigScale);
            trigScaleValue.setText(cornerShot);
            if (progress < triggerScaleMin) {
                trigScale = triggerScaleMin;
                seekBar.setProgress(triggerScaleMin);
            }

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };
    /**
     * Enforces the trigger width floor of 50 on the second bar of the trigger size dialog. The
     * re-entry works the same way as for the height.
     */
    private SeekBar.OnSeekBarChangeListener triggerScaleWSeekListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            Resources res = getResources();
            triggerScaleW = progress;
            String cornerShot = res.getString(R.string.ver_pos_valx, triggerScaleW);
            triggerScaleWValue.setText(cornerShot);
            if (progress < triggerScaleWMin) {
                triggerScaleW = triggerScaleWMin;
                seekBar.setProgress(triggerScaleWMin);
            }

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };
    /**
     * Lowers the slider height by 1 while it is above 60, so the button never triggers the seek
     * listener's clamp.
     */
    private View.OnTouchListener sliderHeightMinusListener = new RepeatTouchListener(200, 100, new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (sliderHeight > sliderHeightMin2) {
                sliderHeight -= 1;
                Resources res = getResources();
                String sliderShot = res.getString(R.string.ver_pos_val, sliderHeight);
                sliderHeightValue.setText(sliderShot);
                sliderHeightSeek.setProgress(sliderHeight);
            }

        }
    });
    /**
     * Lowers the slider width by 1 with a floor of 60.
     */
    private View.OnTouchListener sliderWidthMinusListener = new RepeatTouchListener(200, 100, new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (sliderWidth > sliderWidthMin2) {
                sliderWidth -= 1;
                Resources res = getResources();
                String sliderShot = res.getString(R.string.ver_pos_valx, sliderWidth);
                sliderWidthValue.setText(sliderShot);
                sliderWidthSeek.setProgress(sliderWidth);
            }

        }
    });
    /**
     * Lowers the trigger width by 1 with a floor of triggerScaleWMin (50).
     */
    private View.OnTouchListener triggerScaleWMinusListener = new RepeatTouchListener(200, 100, new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (triggerScaleW > triggerScaleWMin) {
                triggerScaleW -= 1;
                Resources res = getResources();
                String sliderShot = res.getString(R.string.ver_pos_valx, triggerScaleW);
                triggerScaleWValue.setText(sliderShot);
                triggerScaleWSeek.setProgress(triggerScaleW);
            }

        }
    });
    /**
     * Lowers the corner scale by 1 with a floor of cornerMin2 (0).
     */
    private View.OnTouchListener cornerMinusListener = new RepeatTouchListener(200, 100, new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (cornerScale > cornerMin2) {
                cornerScale -= 1;
                Resources res = getResources();
                String cornerShot = res.getString(R.string.ver_pos_val, cornerScale);
                cornerValue.setText(cornerShot);
                cornerSeek.setProgress(cornerScale);
            }

        }
    });
    /**
     * Lowers the trigger height by 1 with a floor of triggerScaleMin (50).
     */
    private View.OnTouchListener trigScaleMinusListener = new RepeatTouchListener(200, 100, new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (trigScale > triggerScaleMin) {
                trigScale -= 1;
                Resources res = getResources();
                String cornerShot = res.getString(R.string.ver_pos_valy, trigScale);
                trigScaleValue.setText(cornerShot);
                trigScaleSeek.setProgress(trigScale);
            }

        }
    });
    /**
     * Either "Light" or "Dark". It is appended to every color preference key, so changing it
     * switches which saved color set is read and written.
     */
    String themeName;
    /**
     * Saves whatever timeoutSeconds holds at the moment, which is the last value the bar or the
     * buttons produced. It then rewrites the main screen's timeout row and closes the dialog
     * through the timeoutDialog field.
     */
    private View.OnClickListener timeoutApplyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int value = timeoutSeconds;
            SharedPreferences pref = getSharedPreferences("VolPanelSettings", MODE_PRIVATE);
            pref.edit().putInt("volTimeout", value).apply();
            TextView volTimeout = (TextView) findViewById(R.id.timeoutval);
            Resources res = getResources();
            volTimeout.setText(res.getString(R.string.timeout, value));
            timeoutDialog.dismiss();
        }
    };
    /**
     * Saves animDuration in hundredths and shows it on the main row in seconds. For example, a
     * stored 80 appears as 0.8 through the timeout2 format.
     */
    private View.OnClickListener animApplyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int value = animDuration;
            SharedPreferences pref = getSharedPreferences("VolPanelSettings", MODE_PRIVATE);
            pref.edit().putInt("animDuration", value).apply();
            TextView volTimeout = (TextView) findViewById(R.id.animval);
            Resources res = getResources();
            volTimeout.setText(res.getString(R.string.timeout2, value / 100f));
            animDialog.dismiss();
        }
    };
    /**
     * Saves vibeDuration in hundredths and shows the main row in seconds, the same way as the
     * animation apply.
     */
    private View.OnClickListener vibeApplyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int value = vibeDuration;
            SharedPreferences pref = getSharedPreferences("VolPanelSettings", MODE_PRIVATE);
            pref.edit().putInt("vibeDuration", value).apply();
            TextView volTimeout = (TextView) findViewById(R.id.vibeval);
            Resources res = getResources();
            volTimeout.setText(res.getString(R.string.timeout2, value / 100f));
            vibeDialog.dismiss();
        }
    };
    /**
     * Saves the panel's vertical position under "VertPos" and updates the main row, the same key
     * onCreate reads for the row's initial text.
     */
    private View.OnClickListener verPosApplyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int value = verPos;
            SharedPreferences pref = getSharedPreferences("VolPanelSettings", MODE_PRIVATE);
            pref.edit().putInt("VertPos", value).apply();
            TextView volVert = (TextView) findViewById(R.id.vertposVal);
            Resources res = getResources();
            volVert.setText(res.getString(R.string.ver_pos_val, value));
            verPosDialog.dismiss();
        }
    };
    /**
     * Saves the margin under "marginval" and shows it on the main row in dp.
     */
    private View.OnClickListener marginApplyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int value = margin;
            SharedPreferences pref = getSharedPreferences("VolPanelSettings", MODE_PRIVATE);
            pref.edit().putInt("marginval", value).apply();
            TextView marVal = (TextView) findViewById(R.id.marginVal);
            Resources res = getResources();
            marVal.setText(res.getString(R.string.dp_val, value));
            marginDialog.dismiss();
        }
    };
    /**
     * Saves the trigger position under "VertposTrig". When the floating trigger is on, it then
     * restarts the Trigger service with "refresh".
     */
    private View.OnClickListener trigPosApplyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int value = trigPos;
            SharedPreferences pref = getSharedPreferences("VolPanelSettings", MODE_PRIVATE);
            pref.edit().putInt("VertposTrig", value).apply();
            TextView trigVal = (TextView) findViewById(R.id.vertposTrigVal);
            Resources res = getResources();
            trigVal.setText(res.getString(R.string.ver_pos_val, value));
            trigPosDialog.dismiss();
            if (floatingTriggerOn) {
                refreshTrigger();
            }
        }
    };
    /**
     * Saves height and width through two separate edits. The main row shows their integer average:
     * for example, 100 and 121 give (221) / 2 = 110.
     */
    private View.OnClickListener sliderApplyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SharedPreferences pref = getSharedPreferences("VolPanelSettings", MODE_PRIVATE);
            pref.edit().putInt("sliderHeight", sliderHeight).apply();
            pref.edit().putInt("sliderWidth", sliderWidth).apply();
            TextView sliderVal = (TextView) findViewById(R.id.sliderHeightVal);
            Resources res = getResources();
            sliderVal.setText(res.getString(R.string.ver_pos_val, (sliderHeight + sliderWidth) / 2));
            sliderHeightDialog.dismiss();
        }
    };
    /**
     * Saves cornerScale and updates the main row.
     */
    private View.OnClickListener cornerApplyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SharedPreferences pref = getSharedPreferences("VolPanelSettings", MODE_PRIVATE);
            pref.edit().putInt("cornerScale", cornerScale).apply();
            TextView cornerVal = (TextView) findViewById(R.id.cornerScaleVal);
            Resources res = getResources();
            cornerVal.setText(res.getString(R.string.ver_pos_val, cornerScale));
            cornerDialog.dismiss();
        }
    };
    /**
     * Saves the trigger height and width, shows their integer average on the main row (100 and 150
     * give 125), closes the dialog and refreshes the trigger when it is on.
     */
    private View.OnClickListener triggerScaleApplyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SharedPreferences pref = getSharedPreferences("VolPanelSettings", MODE_PRIVATE);
            pref.edit().putInt("triggerScale", trigScale).apply();
            TextView trigScaleVal = (TextView) findViewById(R.id.triggerScaleVal);
            Resources res = getResources();
            trigScaleVal.setText(res.getString(R.string.ver_pos_val, (trigScale + triggerScaleW) / 2));
            pref.edit().putInt("triggerScaleW", triggerScaleW).apply();
            trigScaleDialog.dismiss();
            if (floatingTriggerOn) {
                refreshTrigger();
            }
        }
    };

    // sends the intent explicitly to every receiver that handles it
    private static void broadcastToReceivers(Context context, Intent intent) {

        // The system is asked which receivers match the implicit intent. An empty result means
        // nothing is sent.
        final PackageManager packageManager = context.getPackageManager();
        final List<ResolveInfo> receivers = packageManager.queryBroadcastReceivers(intent, 0);

        Intent explicitBroadcast;
        for (ResolveInfo receiver : receivers) {
            // Each receiver gets its own copy, so setting the component does not change the intent
            // passed in or the copies made for other receivers.
            explicitBroadcast = new Intent(intent);
            ComponentName cn
                    = new ComponentName(receiver.activityInfo.applicationInfo.packageName,
                    receiver.activityInfo.name);
            explicitBroadcast.setComponent(cn);
            context.sendBroadcast(explicitBroadcast);
        }
    }

    /**
     * Sends in-process broadcasts only. Here it delivers "DisableVPACC" when the user turns the
     * main switch off.
     */
    LocalBroadcastManager broadcaster;

    /**
     * Builds the launcher intent for the given component and takes its icon and label from the
     * resolved activity info. On API 26 and later it updates and asks to pin a ShortcutInfo, and
     * on every API level it also sends the legacy INSTALL_SHORTCUT broadcast. Exceptions, such as
     * a component that cannot be resolved, propagate to setShortcutEnabled.
     */
    private void createShortcut(ComponentName componentName) {
        PackageManager manager = getPackageManager();
        Intent intent = new Intent();
        intent.setComponent(componentName);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        //Getting the resources
        ActivityInfo aInfo = intent.resolveActivityInfo(manager, 0);
        Icon icon = Icon.createWithResource(this, aInfo.getIconResource());
        CharSequence label = aInfo.loadLabel(manager);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);
            // The shortcut ID is the flattened component name, so repeated calls for the same
            // component refer to the same shortcut.
            ShortcutInfo pinShortcutInfo =
                    new ShortcutInfo.Builder(this, componentName.flattenToString())
                            .setShortLabel(label)
                            .setLongLabel(label)
                            .setIcon(icon)
                            .setIntent(intent)
                            .build();
            List<ShortcutInfo> shortcutInfos = new ArrayList<>();
            shortcutInfos.add(pinShortcutInfo);

            // updateShortcuts refreshes any existing shortcut with this ID before the pin request.
            // The pin is requested only when the launcher reports that pinning is supported.
            shortcutManager.updateShortcuts(shortcutInfos);
            if (shortcutManager.isRequestPinShortcutSupported()) {
                shortcutManager.requestPinShortcut(pinShortcutInfo, null);
            }
        }
        // This broadcast is sent even after the API 26 path has run, so on newer devices both
        // mechanisms are attempted.
        Intent addIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, label);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
        // If the implicit send throws, the intent is delivered explicitly to each receiver that
        // declares it, through broadcastToReceivers.
        try {
            sendBroadcast(addIntent);
        } catch (Exception ignored) {
            broadcastToReceivers(this, addIntent);
        }

    }

    /**
     * The order matters: on enable, the OpenPanel component is enabled before createShortcut, and
     * on disable, removeShortcut runs before the component is disabled. Both shortcut methods
     * resolve the component's activity info for the label and icon while it is still enabled. Each
     * step has its own try block, so a failure in one does not skip the other.
     */
    private void setShortcutEnabled(Boolean enabled) {
        PackageManager pm = getPackageManager();
        ComponentName componentName = new ComponentName(getPackageName(),
                "galrotix.volumepanel.OpenPanel");
        if (enabled) {
            try {
                pm.setComponentEnabledSetting(componentName, 1, PackageManager.DONT_KILL_APP);
            } catch (Exception ignored) {
            }
            try {
                createShortcut(componentName);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                removeShortcut(componentName);

            } catch (Exception e) {
                e.printStackTrace();

            }
            try {
                pm.setComponentEnabledSetting(componentName, 2, PackageManager.DONT_KILL_APP);
            } catch (Exception ignored) {

            }
        }

    }

    /**
     * Rebuilds the same launcher intent, label and icon that createShortcut used, and sends them
     * as an UNINSTALL_SHORTCUT broadcast. It falls back to explicit delivery to each receiver when
     * the implicit send throws.
     */
    private void removeShortcut(ComponentName componentName) {
        PackageManager manager = getPackageManager();

        Intent shortcutIntent = new Intent();
        shortcutIntent.setComponent(componentName);
        shortcutIntent.setAction(Intent.ACTION_MAIN);
        shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        //Getting the resources
        ActivityInfo aInfo = shortcutIntent.resolveActivityInfo(manager, 0);
        Icon icon = Icon.createWithResource(this, aInfo.getIconResource());
        CharSequence label = aInfo.loadLabel(manager);

        Intent intent = new Intent();
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, label);
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);

        intent.setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");
        try {
            sendBroadcast(intent);
        } catch (Exception ignored) {
            broadcastToReceivers(this, intent);

        }

    }

    /**
     * Reads the installed version name for the dialog title. If the package lookup fails, the name
     * stays empty and the title ends in " v". The positive button closes the dialog and opens the
     * app's store listing in a new task.
     */
    public void showAboutDialog() {
        String versionName = "";
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        final Dialog aboutDialog = DialogBuilder.create(this, getDrawable(R.mipmap.ic_launcher),
                getString(R.string.app_name) + " v" + versionName, getString(R.string.about),
                getString(R.string.rate_app), getString(R.string.close), null, true);
        DialogBuilder.getPositiveButton(aboutDialog).setOnClickListener(view -> {
            aboutDialog.dismiss();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=galrotix.volumepanel"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

        });
        DialogBuilder.getNegativeButton(aboutDialog).setOnClickListener(view -> aboutDialog.dismiss());
        aboutDialog.show();
    }

    /**
     * Switches the working theme and repaints the four color swatches. The last two parameters
     * have the same shape as CompoundButton's onCheckedChange callback. The style is chosen from
     * isChecked, but the saved darkVol value comes from dark.isChecked(). Colors are read only
     * from theme-suffixed keys with theme defaults. Unlike onCreate, there is no fallback to the
     * unsuffixed keys, and the default trigger color here is panelTopColor rather than the faded
     * background.
     */
    public void applyTheme(Switch dark, TypedValue prefTop, TypedValue prefIconTint, ImageView sliderVal, ImageView backgroundVal, ImageView iconVal, ImageView trigCol, CompoundButton buttonView, boolean isChecked) {
        themeRes = R.style.LightTheme;
        themeName = "Light";
        if (isChecked) {
            themeRes = R.style.DarkTheme;
            themeName = "Dark";
        }
        prefs.edit().putBoolean("darkVol", dark.isChecked()).apply();
        themeWrapper = new ContextThemeWrapper(this, themeRes);
        theme.resolveAttribute(R.attr.prefTop, prefTop, true);
        panelTopColor = prefTop.data;

        //Icon tint from pref
        theme = themeWrapper.getTheme();
        theme.resolveAttribute(R.attr.prefIconTint, prefIconTint, true);
        iconTintDefault = prefIconTint.data;

        //Top color from pref
        theme = themeWrapper.getTheme();
        theme.resolveAttribute(R.attr.prefTop, prefTop, true);
        panelTopColor = prefTop.data;
        // Example: with themeName "Dark" and no saved "slideTintDark", the slider tint falls back
        // to the teal color resource.
        slideTint = prefs.getInt("slideTint" + themeName, getColor(R.color.teal));
        sliderVal.setColorFilter(slideTint);

        backgroundColor = prefs.getInt("vol_background" + themeName, panelTopColor);
        backgroundVal.setColorFilter(backgroundColor);


        iconTint = prefs.getInt("vol_icon_tint" + themeName, iconTintDefault);
        iconVal.setColorFilter(iconTint);

        trigColor = prefs.getInt("trigColor" + themeName, panelTopColor);
        trigCol.setColorFilter(trigColor);
        // The trigger is refreshed only when it is running, so it picks up the new theme's trigger
        // color.
        if (floatingTriggerOn) {
            refreshTrigger();
        }
    }

    /**
     * The positive button opens the system's add-device-admin screen for AdminService. onResume
     * reads isAdminActive again to set the switch to the outcome.
     */
    public void showKeepAliveDialog() {
        final Dialog keepAliveDialog = DialogBuilder.create(this, getDrawable(R.mipmap.ic_launcher),
                getString(R.string.do_not_kill), getString(R.string.do_not_kill_desc), getString(R.string.proceed),
                getString(R.string.cancel), null, false);
        DialogBuilder.getPositiveButton(keepAliveDialog).setOnClickListener(view -> {
            Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
            intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, new ComponentName(VolPanelMain.this, AdminService.class));
            intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, getString(R.string.do_not_kill));
            startActivityForResult(intent, 6759);
            keepAliveDialog.dismiss();
        });
        // Unchecking keepAlive here runs the change listener installed on that switch in onCreate,
        // which takes its remove-admin branch.
        DialogBuilder.getNegativeButton(keepAliveDialog).setOnClickListener(view -> {
            final Switch keepAlive = (Switch) findViewById(R.id.keepAlive);
            keepAlive.setChecked(false);
            keepAliveDialog.dismiss();
        });
        keepAliveDialog.show();
    }

    /**
     * Starts or stops the Trigger service and shows or hides the trigger-related rows to match.
     * When permissions are missing, it opens the Permissions screen and returns early, leaving
     * floatingTriggerOn and the saved preference unchanged. Otherwise both are set from the
     * switch's current state at the end.
     */
    public void toggleFloatingTrigger(boolean dndGranted, boolean overlayGranted, TextView trigCatView, FrameLayout trigScale2, FrameLayout trigBack, FrameLayout vertPosTrig, Switch hideTrig, Switch floatingTrigger, CompoundButton buttonView, final boolean isChecked) {

        Intent triggerIntent = new Intent(VolPanelMain.this, Trigger.class);
        if (isChecked) {
            if (!dndGranted || !overlayGranted) {
                Intent permsIntent = new Intent(VolPanelMain.this, Permissions.class);
                permsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                permsIntent.putExtra("NEW", true);
                permsIntent.putExtra("OVERRIDE", false);
                permsIntent.putExtra("BLACKLIST", false);
                permsIntent.putExtra("CAST", false);
                startActivity(permsIntent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                return;
            } else {
                // On API 26 and later the service is started as a foreground service. Earlier
                // versions use a plain startService.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(triggerIntent);
                } else {
                    startService(triggerIntent);
                }
                trigCatView.setVisibility(View.VISIBLE);

                trigScale2.setVisibility(View.VISIBLE);
                trigBack.setVisibility(View.VISIBLE);
                vertPosTrig.setVisibility(View.VISIBLE);
                hideTrig.setVisibility(View.VISIBLE);

            }
        } else {
            stopService(triggerIntent);
            trigCatView.setVisibility(View.GONE);

            trigScale2.setVisibility(View.GONE);
            trigBack.setVisibility(View.GONE);
            vertPosTrig.setVisibility(View.GONE);
            hideTrig.setVisibility(View.GONE);

        }


        // Read from the switch rather than isChecked, so the field and the preference match
        // whatever the switch shows when this line runs.
        floatingTriggerOn = floatingTrigger.isChecked();
        prefs.edit().putBoolean("floatingTrigger", floatingTrigger.isChecked()).apply();
    }

    /**
     * Starts true and becomes false only when the system's config_showNavigationBar resource
     * exists and is false. It controls whether the hideNav switch can be shown.
     */
    boolean navBarPresent = true;

    /**
     * Reports whether the OpenPanel component is enabled, which this screen treats as "shortcut
     * pinned". An explicit enabled or disabled setting decides directly. Any other state falls
     * through to the enabled flag declared for that component in the manifest. If the component is
     * not found, or the package lookup fails, the result is false.
     */
    @SuppressLint("SwitchIntDef")
    boolean isShortcutPinned() {
        ComponentName componentName = new ComponentName(this, "galrotix.volumepanel.OpenPanel");
        String className = componentName.getClassName();

        final PackageManager pkgManager = this.getPackageManager();
        int state = pkgManager.getComponentEnabledSetting(componentName);

        // Return state based on manual enable/disable of activity
        switch (state) {
            case PackageManager.COMPONENT_ENABLED_STATE_DISABLED:
                return false;
            case PackageManager.COMPONENT_ENABLED_STATE_ENABLED:
                return true;
        }

        // We need to query what the activity was declared like in the manifest
        boolean enabled;
        // GET_DISABLED_COMPONENTS makes components declared as disabled appear in the arrays as
        // well, so isEnabled() reports the declared flag instead of the component simply being
        // absent.
        try {
            // Query the components
            PackageInfo pkgInfo = pkgManager.getPackageInfo("galrotix.volumepanel",
                    PackageManager.GET_ACTIVITIES |
                            PackageManager.GET_RECEIVERS |
                            PackageManager.GET_SERVICES |
                            PackageManager.GET_PROVIDERS |
                            PackageManager.GET_DISABLED_COMPONENTS);
            List<ComponentInfo> components = new ArrayList<>();
            if (pkgInfo.activities != null)
                Collections.addAll(components, pkgInfo.activities);
            if (pkgInfo.services != null)
                Collections.addAll(components, pkgInfo.services);
            if (pkgInfo.providers != null)
                Collections.addAll(components, pkgInfo.providers);

            // Find the specific component
            for (ComponentInfo compInfo : components) {
                // Components are matched on the fully qualified class name taken from the
                // ComponentName built above.
                if (compInfo.name.equals(className)) {
                    return compInfo.isEnabled();
                }
            }
            enabled = false;
        } catch (PackageManager.NameNotFoundException e) {
            enabled = false;
        }
        return enabled;
    }

    /**
     * A single-button warning, shown from the mapper row that is visible only when
     * accessibilityActive is true.
     */
    public void showMapperWarning() {
        final Dialog mapperwarn = DialogBuilder.create(this, getDrawable(R.drawable.ic_warning_black_24dp),
                getString(R.string.mapper), getString(R.string.mapper_detail),
                getString(R.string.dismiss), null, null, false);
        DialogBuilder.getPositiveButton(mapperwarn).setOnClickListener(view -> {
            mapperwarn.dismiss();
        });
        mapperwarn.show();
    }

    /**
     * Sends the "refresh" action to the Trigger service. It uses a foreground start on API 26 and
     * later. Any exception is caught and dropped, so callers such as onPause and the color
     * listeners continue even when the service cannot be started.
     */
    public void refreshTrigger() {
        try {
            Intent triggerIntent = new Intent(VolPanelMain.this, Trigger.class);
            triggerIntent.setAction("refresh");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                this.startForegroundService(triggerIntent);
            } else {
                this.startService(triggerIntent);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Offered once by onResume after enough launches. The positive button opens the store listing,
     * and the negative button just closes the dialog.
     */
    public void showRateDialog() {
        final Dialog rate = DialogBuilder.create(this, getDrawable(R.mipmap.ic_launcher),
                getString(R.string.app_name), getString(R.string.rate_it),
                getString(R.string.rate_app), getString(R.string.close), null, false);
        DialogBuilder.getPositiveButton(rate).setOnClickListener(view -> {
            rate.dismiss();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=galrotix.volumepanel"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);


        });
        DialogBuilder.getNegativeButton(rate).setOnClickListener(view -> rate.dismiss());
        rate.show();
    }

    /**
     * The "showNotif" preference is set true only through this dialog's positive button. Cancel
     * unchecks the notif switch, which runs its listener and writes false.
     */
    public void showNotifDialog() {
        final Dialog notif = DialogBuilder.create(this, getDrawable(R.mipmap.ic_launcher),
                getString(R.string.show_notif), getString(R.string.notif_panel),
                getString(R.string.proceed), getString(R.string.cancel), null, false);
        DialogBuilder.getPositiveButton(notif).setOnClickListener(view -> {
            prefs.edit().putBoolean("showNotif", true).apply();
            notif.dismiss();
        });
        DialogBuilder.getNegativeButton(notif).setOnClickListener(view -> {
            final Switch notifSwitch = (Switch) findViewById(R.id.notif);
            notifSwitch.setChecked(false);
            notif.dismiss();
        });
        notif.show();
    }

    /**
     * Builds the whole settings screen. It reads the RTL, accessibility, permission and battery
     * state once, binds each switch and row to its preference key, wires the seek rows and color
     * pickers, and then starts or refreshes the trigger. Lambdas registered here capture the
     * dndGranted and overlayGranted values read at creation time. onResume later replaces the
     * listeners on several switches, using values read at that point.
     */
    @SuppressLint({"ClickableViewAccessibility", "SetTextI18n"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Check if phone is RTL
        Resources res = getResources();
        // The device is treated as RTL from the layout direction, and the language counts as RTL
        // only when it is "ar". The root layout's direction is overridden when the device is RTL
        // but the language is not.
        boolean device_rtl = false;
        if (res.getConfiguration().getLayoutDirection() == android.util.LayoutDirection.RTL) {
            device_rtl = true;
        }
        Locale sysloc = Locale.getDefault();
        boolean lan_rtl = sysloc.getLanguage().equals("ar");
        setContentView(R.layout.activity_scrolling);
        if (device_rtl && !lan_rtl) {
            CoordinatorLayout cl = (CoordinatorLayout) findViewById(R.id.main_app);
            cl.setLayoutDirection(0);
        }
        // Configures the crash screen library: it shows error details and a restart button, tracks
        // activities and requires at least 2000 ms between crashes. apply() makes these settings
        // active.
        CaocConfig.Builder crashConfig = CaocConfig.Builder.create();
        crashConfig.backgroundMode(1);
        crashConfig.enabled(true);
        crashConfig.showErrorDetails(true);
        crashConfig.showRestartButton(true);
        crashConfig.logErrorOnRestart(true);
        crashConfig.trackActivities(true);
        crashConfig.minTimeBetweenCrashesMs(2000);
        crashConfig.apply();
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        accessibilityActive = false;
        // A missing setting makes getString return null, and the NullPointerException from
        // toLowerCase is caught, leaving accessibilityActive false. The substrings are matched in
        // lower case against the whole colon-separated list.
        try {
            // the setting may be missing
            String acc = Settings.Secure.getString(getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES).toLowerCase();
            accessibilityActive = acc.contains("bxactions") || acc.contains("homebutton") || acc.contains("mapper");
        } catch (Exception e) {
        }
        NotificationManager nManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Both permission results are read once here and captured by the lambdas below. onResume
        // reads them again for the switches whose listeners it replaces.
        final boolean dndGranted = nManager.isNotificationPolicyAccessGranted();
        final boolean overlayGranted = Settings.canDrawOverlays(getApplicationContext());

        prefs = getSharedPreferences("VolPanelSettings", Context.MODE_PRIVATE);
        broadcaster = LocalBroadcastManager.getInstance(getApplicationContext());
        //SYSTEM CHECKS
        String packageName = this.getPackageName();
        PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        boolean isIgnoringBatteryOptimizations;
        isIgnoringBatteryOptimizations = pm.isIgnoringBatteryOptimizations(packageName);
        //DARK THEME
        darkTheme = prefs.getBoolean("darkVol", false);
        // if auto dark on check

        if (prefs.getBoolean("autoDark", false)) {
            darkTheme = ServiceChecks.isSystemDarkTheme(getApplicationContext(), darkTheme);
        }
        themeRes = R.style.LightTheme;
        themeName = "Light";
        if (darkTheme) {
            themeName = "Dark";
            themeRes = R.style.DarkTheme;
        }
        // The ignoreVolD switch and its container are shown only while the main enable switch is
        // on.
        boolean ignoreVolDPref = prefs.getBoolean("ignoreVolD", false);
        final Switch ignoreVolDSwitch = (Switch) findViewById(R.id.ignoreVolD);
        LinearLayout ignoreVolDOut = (LinearLayout) findViewById(R.id.ignoteVDLay);
        // Tapping the row toggles the switch, which in turn runs the switch's change listener.
        ignoreVolDOut.setOnClickListener(view -> ignoreVolDSwitch.setChecked(!ignoreVolDSwitch.isChecked()));
        ignoreVolDSwitch.setChecked(ignoreVolDPref);
        // Saves the flag, then calls startService on QSAccService. Any exception from that call is
        // swallowed.
        ignoreVolDSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            prefs.edit().putBoolean("ignoreVolD", ignoreVolDSwitch.isChecked()).apply();
            try {
                startService(new Intent(VolPanelMain.this, QSAccService.class));
            } catch (Exception e) {
            }

        });
        final Switch enable = (Switch) findViewById(R.id.enable);
        // The switch shows on only when all three hold: QSAccService is enabled as an
        // accessibility service, notification policy access is granted and overlays are allowed.
        enable.setChecked(ServiceChecks.isAccessibilityServiceEnabled(getApplicationContext(), QSAccService.class) && dndGranted && overlayGranted);
        final FrameLayout ignoreVolDcont = (FrameLayout) findViewById(R.id.ignoreVolDcont);
        if (enable.isChecked()) {
            ignoreVolDcont.setVisibility(View.VISIBLE);
        } else {
            ignoreVolDcont.setVisibility(View.GONE);
        }
        // Checks the full enabled state again when the switch changes. Only turning it off while
        // everything is active takes the disable path. Any other change, including turning it on,
        // opens the Permissions screen.
        enable.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (ServiceChecks.isAccessibilityServiceEnabled(getApplicationContext(), QSAccService.class) && dndGranted && overlayGranted && !isChecked) {


                // This check is strict: API 25 and later send the local "DisableVPACC" broadcast,
                // while API 24 and earlier show a toast and open the accessibility settings
                // instead.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                    Intent in1 = new Intent("DisableVPACC");
                    broadcaster.sendBroadcast(in1);
                    ignoreVolDcont.setVisibility(View.GONE);

                } else {
                    Toast.makeText(VolPanelMain.this, R.string.disable_acc, Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(VolPanelMain.this, R.string.not_found, Toast.LENGTH_LONG).show();
                    }
                }

            } else {

                // OVERRIDE is true only on this path. The other routes to Permissions in this
                // class pass false.
                Intent permsIntent = new Intent(VolPanelMain.this, Permissions.class);
                permsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                permsIntent.putExtra("NEW", true);
                permsIntent.putExtra("OVERRIDE", true);
                permsIntent.putExtra("BLACKLIST", false);
                permsIntent.putExtra("CAST", false);


                startActivity(permsIntent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }

        });
        // Reflects whether the notification listener is enabled. Turning it off while enabled
        // sends the user to the system listener settings, and any other change opens Permissions
        // with CAST set.
        final Switch cast = (Switch) findViewById(R.id.cast);
        cast.setChecked(ServiceChecks.isNotificationListenerEnabled(getApplicationContext()));

        cast.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (ServiceChecks.isNotificationListenerEnabled(getApplicationContext()) && !isChecked) {

                Toast.makeText(VolPanelMain.this, R.string.disable_notif, Toast.LENGTH_LONG).show();
                Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(VolPanelMain.this, R.string.not_found, Toast.LENGTH_LONG).show();
                }

            } else {

                Intent permsIntent = new Intent(VolPanelMain.this, Permissions.class);
                permsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                permsIntent.putExtra("CAST", true);
                permsIntent.putExtra("NEW", false);
                permsIntent.putExtra("OVERRIDE", false);
                permsIntent.putExtra("BLACKLIST", false);
                startActivity(permsIntent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });
        // The saved preference alone is not enough: both permissions must also be granted for the
        // trigger to count as on.
        floatingTriggerOn = prefs.getBoolean("floatingTrigger", false) && dndGranted && overlayGranted;
        final boolean leftVolPref = prefs.getBoolean("leftVol", false);
        final Switch leftVol = (Switch) findViewById(R.id.left);
        leftVol.setChecked(leftVolPref);
        // Saves the left-side setting and refreshes the trigger so it can move sides while it is
        // running.
        leftVol.setOnCheckedChangeListener((buttonView, isChecked) -> {
            prefs.edit().putBoolean("leftVol", leftVol.isChecked()).apply();
            if (floatingTriggerOn) {
                refreshTrigger();
            }

        });

        final boolean hideSetsPref = prefs.getBoolean("hideSets", false);
        final Switch hideSets = (Switch) findViewById(R.id.hideSets);
        hideSets.setChecked(hideSetsPref);
        hideSets.setOnCheckedChangeListener((buttonView, isChecked) -> prefs.edit().putBoolean("hideSets", hideSets.isChecked()).apply());

        final boolean showShot = prefs.getBoolean("showShot", false);
        final Switch shot = (Switch) findViewById(R.id.showShot);
        shot.setChecked(showShot);
        shot.setOnCheckedChangeListener((buttonView, isChecked) -> prefs.edit().putBoolean("showShot", shot.isChecked()).apply());
        // The screenshot option is shown only on API 28 and later, and only while QSAccService is
        // enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && ServiceChecks.isAccessibilityServiceEnabled(VolPanelMain.this, QSAccService.class)) {
            shot.setVisibility(View.VISIBLE);
        } else {
            shot.setVisibility(View.GONE);
        }

        final boolean leftVolLandPref = prefs.getBoolean("leftVolLand", false);
        final Switch leftVolLand = (Switch) findViewById(R.id.leftLand);
        leftVolLand.setChecked(leftVolLandPref);
        leftVolLand.setOnCheckedChangeListener((buttonView, isChecked) -> prefs.edit().putBoolean("leftVolLand", leftVolLand.isChecked()).apply());

        // Starts the Trigger service from the saved preference alone, without the permission
        // checks used for floatingTriggerOn.
        if (prefs.getBoolean("floatingTrigger", false)) {
            Intent triggerIntent = new Intent(VolPanelMain.this, Trigger.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(triggerIntent);
            } else {
                startService(triggerIntent);
            }

        }
        // When the package galrotix.volumepanelads is installed and its accessibility service
        // appears in the enabled list, a dialog is shown. Its negative button, labelled "action",
        // opens the accessibility settings.
        if (ServiceChecks.isPackageInstalled("galrotix.volumepanelads", VolPanelMain.this)) {
            boolean found = false;
            try {
                // the setting may be missing
                String acc = Settings.Secure.getString(getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES).toLowerCase();
                found = acc.contains("volumepanelads");
            } catch (Exception e) {
            }
            if (found) {
                final Dialog adsWarn = DialogBuilder.create(this, getDrawable(R.mipmap.ic_launcher),
                        getString(R.string.free), getString(R.string.free_installed),
                        getString(R.string.close), getString(R.string.action), null, false);
                DialogBuilder.getPositiveButton(adsWarn).setOnClickListener(view -> {
                    adsWarn.dismiss();
                });
                DialogBuilder.getNegativeButton(adsWarn).setOnClickListener(view -> {
                    adsWarn.dismiss();
                    Intent intent = new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(VolPanelMain.this, R.string.not_found, Toast.LENGTH_LONG).show();
                    }
                });
                adsWarn.show();
            }
        }
        final boolean forceClosePref = prefs.getBoolean("forceClose", false);
        final Switch forceClose = (Switch) findViewById(R.id.forceClose);
        forceClose.setChecked(forceClosePref);
        forceClose.setOnCheckedChangeListener((buttonView, isChecked) -> prefs.edit().putBoolean("forceClose", forceClose.isChecked()).apply());
        final FrameLayout mapper = (FrameLayout) findViewById(R.id.mapper);
        // The mapper row is shown only when one of the matched accessibility services is active.
        // onResume also hides it again when none is.
        if (accessibilityActive) {
            mapper.setVisibility(View.VISIBLE);
            mapper.setOnClickListener(v -> showMapperWarning());
        }
        final TextView warn = (TextView) findViewById(R.id.warn);
        // The warning text is hidden only when no matching accessibility service is active and
        // battery optimization is already ignored.
        if (!accessibilityActive && isIgnoringBatteryOptimizations) {
            warn.setVisibility(View.GONE);
        }
        final FrameLayout opt = (FrameLayout) findViewById(R.id.opt);
        // Positive records "seenBatwarn" and closes the dialog. Negative opens the system list of
        // battery optimization settings.
        opt.setOnClickListener(v -> {
            final Dialog alertopt = DialogBuilder.create(this, getDrawable(R.mipmap.ic_launcher),
                    getString(R.string.alert), getString(R.string.bat_opt),
                    getString(R.string.close), getString(R.string.action), null, false);
            DialogBuilder.getPositiveButton(alertopt).setOnClickListener(view -> {
                prefs.edit().putBoolean("seenBatwarn", true).apply();
                alertopt.dismiss();
            });
            DialogBuilder.getNegativeButton(alertopt).setOnClickListener(view -> {
                alertopt.dismiss();
                //GO TO BATTERY OPT LIST
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                startActivity(intent);
            });
            alertopt.show();
        });
        if (isIgnoringBatteryOptimizations) {
            opt.setVisibility(View.GONE);
        }
        //DARK THEME
        themeWrapper = new ContextThemeWrapper(this, themeRes);
        final TypedValue value = new TypedValue();
        theme = themeWrapper.getTheme();

        //START COLLAPSED
        boolean volStartCollapsed = prefs.getBoolean("VolStartCollapsed", false);

        final Switch collapsed = (Switch) findViewById(R.id.collapsed);
        collapsed.setChecked(volStartCollapsed);
        collapsed.setOnCheckedChangeListener((buttonView, isChecked) -> prefs.edit().putBoolean("VolStartCollapsed", collapsed.isChecked()).apply());
        boolean hideNandbPref = prefs.getBoolean("hideNav", false);
        final Switch hideNav = (Switch) findViewById(R.id.hideNav);
        hideNav.setChecked(hideNandbPref);
        hideNav.setOnCheckedChangeListener((buttonView, isChecked) -> prefs.edit().putBoolean("hideNav", hideNav.isChecked()).apply());
        // A result of 0 means the system resource does not exist, and then navBarPresent stays
        // true. Only a found resource that reads false hides the switch and clears the flag.
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id != 0 && !res.getBoolean(id)) {
            hideNav.setVisibility(View.GONE);
            navBarPresent = false;
        }
        // clickOut defaults to true. hideNav is offered only while clickOut is on, and only when a
        // navigation bar is present.
        boolean SwitchOnPref = prefs.getBoolean("clickOut", true);

        if (!SwitchOnPref && navBarPresent) {
            hideNav.setVisibility(View.GONE);
        }
        final Switch onOut = (Switch) findViewById(R.id.clickOut);
        LinearLayout outClick = (LinearLayout) findViewById(R.id.clickOutLay);
        outClick.setOnClickListener(view -> onOut.setChecked(!onOut.isChecked()));
        onOut.setChecked(SwitchOnPref);
        // Keeps hideNav visibility tied to clickOut, but only when a navigation bar exists.
        // Otherwise hideNav stays hidden.
        onOut.setOnCheckedChangeListener((buttonView, isChecked) -> {
            prefs.edit().putBoolean("clickOut", onOut.isChecked()).apply();
            if (navBarPresent) {
                hideNav.setVisibility(onOut.isChecked() ? View.VISIBLE : View.GONE);
            }
        });
        boolean hideTrigPref = prefs.getBoolean("hideTrig", false);
        final Switch hideTrig = (Switch) findViewById(R.id.hideTrig);
        hideTrig.setChecked(hideTrigPref);
        hideTrig.setOnCheckedChangeListener((buttonView, isChecked) -> prefs.edit().putBoolean("hideTrig", hideTrig.isChecked()).apply());

        //Invert buttons
        final boolean invertButtons = prefs.getBoolean("invertButtons", false);
        final Switch invert = (Switch) findViewById(R.id.invertButtons);
        invert.setChecked(invertButtons);
        invert.setOnCheckedChangeListener((buttonView, isChecked) -> {
            prefs.edit().putBoolean("invertButtons", invert.isChecked()).apply();
            try {
                startService(new Intent(VolPanelMain.this, QSAccService.class));
            } catch (Exception e) {
            }

        });
        //Play Sound
        final boolean playSound = prefs.getBoolean("playSound", true);

        final Switch sound = (Switch) findViewById(R.id.playSound);
        sound.setChecked(playSound);

        sound.setOnCheckedChangeListener((buttonView, isChecked) -> prefs.edit().putBoolean("playSound", sound.isChecked()).apply());

        int volDefSlide;
        // The default slider is stored as an int: 1 when the ring switch is on and 0 otherwise.
        volDefSlide = prefs.getInt("volDefSlide", 0);
        final Switch ring = (Switch) findViewById(R.id.ring);
        ring.setChecked(volDefSlide == 1);

        ring.setOnCheckedChangeListener((buttonView, isChecked) -> {
            int val = 0;
            if (ring.isChecked()) {
                val = 1;
            }
            prefs.edit().putInt("volDefSlide", val).apply();
        });

        boolean show = prefs.getBoolean("showRingPanel", true);

        final Switch panel = (Switch) findViewById(R.id.ringPanel);
        panel.setChecked(show);

        // Turning the ring panel on also turns the ring switch off, and that switch's listener
        // writes 0 to "volDefSlide".
        panel.setOnCheckedChangeListener((buttonView, isChecked) -> {

            prefs.edit().putBoolean("showRingPanel", panel.isChecked()).apply();
            if (panel.isChecked()) {
                ring.setChecked(false);
            }
        });
        show = prefs.getBoolean("showAlarmPanel", true);

        final Switch alarm = (Switch) findViewById(R.id.alarm);
        alarm.setChecked(show);

        alarm.setOnCheckedChangeListener((buttonView, isChecked) -> prefs.edit().putBoolean("showAlarmPanel", alarm.isChecked()).apply());

        boolean showBrightnessSlider = prefs.getBoolean("showbrightPanel", false);
        // Without permission to write system settings, the switch shows off whatever the saved
        // preference says.
        final boolean writePermItems = Settings.System.canWrite(VolPanelMain.this);
        if (!writePermItems) {
            showBrightnessSlider = false;
        }
        final Switch bright = (Switch) findViewById(R.id.bright);
        bright.setChecked(showBrightnessSlider);
        // Without write permission this shows a dialog that opens the write-settings screen, but
        // the switch state is saved either way. The first save also sets "maxBrightness" to 255 if
        // it was never stored.
        bright.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!Settings.System.canWrite(this)) {

                final Dialog perms = DialogBuilder.create(this,
                        getDrawable(R.drawable.ic_settings_black_24dp),
                        getString(R.string.additonal_perms_req),
                        getString(R.string.system_perms_message) + "\n" + getString(R.string.press_back),
                        getString(R.string.proceed),
                        getString(R.string.cancel), null, false);
                DialogBuilder.getPositiveButton(perms).setOnClickListener(view -> {
                    Intent intent;
                    // The intent action is the same on both branches. On API 24 and later, package
                    // data is added so the screen opens for this app.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                    } else {
                        intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        startActivity(intent);
                        perms.dismiss();
                    } catch (ActivityNotFoundException e) {
                    }

                });
                DialogBuilder.getNegativeButton(perms).setOnClickListener(view -> perms.dismiss());
                perms.show();
            }
            prefs.edit().putBoolean("showbrightPanel", bright.isChecked()).apply();
            if (!prefs.contains("maxBrightness")) {
                prefs.edit().putInt("maxBrightness", 255).apply();
            }

        });
        LinearLayout brightLay = (LinearLayout) findViewById(R.id.brightLay);
        brightLay.setOnClickListener(view -> bright.setChecked(!bright.isChecked()));
        // A long press records the current system brightness as the new "maxBrightness", toasts
        // the old and new values and vibrates for 50 ms. A missing brightness setting is only
        // printed.
        brightLay.setOnLongClickListener(view -> {
            try {
                int max = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
                int old = prefs.getInt("maxBrightness", 255);
                prefs.edit().putInt("maxBrightness", max).apply();
                Toast.makeText(VolPanelMain.this, " OLD =" + old + " >  NEW = " + max, Toast.LENGTH_LONG).show();
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(50);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
            return true;
        });
        //Notification
        boolean notifRange = prefs.getBoolean("showNotif", false);

        final Switch notif = (Switch) findViewById(R.id.notif);
        notif.setChecked(notifRange);
        // Turning the switch on defers the save to showNotifDialog. Turning it off saves false at
        // once.
        notif.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (notif.isChecked()) {
                showNotifDialog();
            } else {
                prefs.edit().putBoolean("showNotif", false).apply();
                notif.setChecked(false);

            }
        });
        // The main row shows the saved timeout, which defaults to 3. Tapping the row opens a new
        // seek dialog built around that value.
        FrameLayout timeout = (FrameLayout) findViewById(R.id.timeout);
        TextView volTimeout = (TextView) findViewById(R.id.timeoutval);
        int pref_timeout = prefs.getInt("volTimeout", 3);
        volTimeout.setText(res.getString(R.string.timeout, pref_timeout));
        // Every tap builds a fresh dialog through a new factory, then looks up views by IDs
        // (seekbar1, seek1Value, minus1, add1, apply) that all single-bar dialog types share.
        timeout.setOnClickListener(view -> {
            dialogFactory = new SeekDialogFactory(VolPanelMain.this);
            timeoutDialog = dialogFactory.create(SeekDialogFactory.SeekDialogType.eVolTimeout);
            timeoutDialog.show();
            timeoutSeek = (SeekBar) timeoutDialog.findViewById(R.id.seekbar1);

            timeoutValue = (TextView) timeoutDialog.findViewById(R.id.seek1Value);
            timeoutMinus = (Button) timeoutDialog.findViewById(R.id.minus1);
            timeoutAdd = (Button) timeoutDialog.findViewById(R.id.add1);
            timeoutApply = (Button) timeoutDialog.findViewById(R.id.apply);

            // setMax comes before setProgress so a saved value above the bar's previous max is not
            // cut down to that max when it is loaded.
            timeoutSeek.setMax(timeoutMax);
            timeoutSeconds = prefs.getInt("volTimeout", 3);
            // The seek listener is attached only after this call, so loading the value does not
            // run it. That is why the label text is set by hand on the next lines.
            timeoutSeek.setProgress(timeoutSeconds);
            String timeShot = res.getString(R.string.current_shot, timeoutSeconds);
            timeoutValue.setText(timeShot);

            timeoutSeek.setOnSeekBarChangeListener(timeoutSeekListener);
            timeoutAdd.setOnTouchListener(timeoutAddListener);
            timeoutMinus.setOnTouchListener(timeoutMinusListener);
            timeoutApply.setOnClickListener(timeoutApplyListener);
        });

        FrameLayout anim = (FrameLayout) findViewById(R.id.anim);
        TextView volanim = (TextView) findViewById(R.id.animval);
        // Defaults to 50, shown as 0.5 after dividing by 100f.
        int pref_anim = prefs.getInt("animDuration", 50);
        String animText = res.getString(R.string.timeout2, pref_anim / 100f);
        volanim.setText(animText);
        anim.setOnClickListener(view -> {
            dialogFactory = new SeekDialogFactory(VolPanelMain.this);
            animDialog = dialogFactory.create(SeekDialogFactory.SeekDialogType.eAnim);
            animDialog.show();
            animSeek = (SeekBar) animDialog.findViewById(R.id.seekbar1);

            animValue = (TextView) animDialog.findViewById(R.id.seek1Value);
            animMinus = (Button) animDialog.findViewById(R.id.minus1);
            animAdd = (Button) animDialog.findViewById(R.id.add1);
            animApply = (Button) animDialog.findViewById(R.id.apply);

            // The max of 200 is set before loading the saved value, so a stored 150 is kept rather
            // than being clamped to the bar's previous max.
            animSeek.setMax(animMax2);
            animDuration = prefs.getInt("animDuration", 50);
            animSeek.setProgress(animDuration);
            String timeShot = res.getString(R.string.current_shot2, animDuration / 100f);
            animValue.setText(timeShot);

            animSeek.setOnSeekBarChangeListener(animSeekListener);
            animAdd.setOnTouchListener(animAddListener);
            animMinus.setOnTouchListener(animMinusListener);
            animApply.setOnClickListener(animApplyListener);
        });
        FrameLayout vibe = (FrameLayout) findViewById(R.id.vibe);
        TextView vibeval = (TextView) findViewById(R.id.vibeval);
        // Defaults to 30, shown as 0.3.
        int pref_vibe = prefs.getInt("vibeDuration", 30);
        String value2 = res.getString(R.string.timeout2, pref_vibe / 100f);
        vibeval.setText(value2);
        vibe.setOnClickListener(view -> {
            dialogFactory = new SeekDialogFactory(VolPanelMain.this);
            vibeDialog = dialogFactory.create(SeekDialogFactory.SeekDialogType.evibe);
            vibeDialog.show();
            vibeSeek = (SeekBar) vibeDialog.findViewById(R.id.seekbar1);

            vibeValue = (TextView) vibeDialog.findViewById(R.id.seek1Value);
            vibeMinus = (Button) vibeDialog.findViewById(R.id.minus1);
            vibeAdd = (Button) vibeDialog.findViewById(R.id.add1);
            vibeApply = (Button) vibeDialog.findViewById(R.id.apply);

            vibeSeek.setMax(vibeMax2);
            vibeDuration = prefs.getInt("vibeDuration", 30);
            vibeSeek.setProgress(vibeDuration);
            String timeShot = res.getString(R.string.current_shot2, vibeDuration / 100f);
            vibeValue.setText(timeShot);

            vibeSeek.setOnSeekBarChangeListener(vibeSeekListener);
            vibeAdd.setOnTouchListener(vibeAddListener);
            vibeMinus.setOnTouchListener(vibeMinusListener);
            vibeApply.setOnClickListener(vibeApplyListener);
        });
        FrameLayout vertpos = (FrameLayout) findViewById(R.id.vertpos);
        TextView vertposval = (TextView) findViewById(R.id.vertposVal);
        // The vertical position defaults to 50 on both the main row and the dialog.
        int pref_vert = prefs.getInt("VertPos", 50);
        vertposval.setText(res.getString(R.string.ver_pos_val, pref_vert));
        vertpos.setOnClickListener(view -> {
            dialogFactory = new SeekDialogFactory(VolPanelMain.this);
            verPosDialog = dialogFactory.create(SeekDialogFactory.SeekDialogType.eVertPos);
            verPosDialog.show();
            verPosSeek = (SeekBar) verPosDialog.findViewById(R.id.seekbar1);

            verPosValue = (TextView) verPosDialog.findViewById(R.id.seek1Value);
            verPosMinus = (Button) verPosDialog.findViewById(R.id.minus1);
            verPosAdd = (Button) verPosDialog.findViewById(R.id.add1);
            verPosApply = (Button) verPosDialog.findViewById(R.id.apply);

            verPosSeek.setMax(verPosMax2);
            verPos = prefs.getInt("VertPos", 50);
            verPosSeek.setProgress(verPos);
            String timeShot = res.getString(R.string.ver_pos_val, verPos);
            verPosValue.setText(timeShot);

            verPosSeek.setOnSeekBarChangeListener(verPosSeekListener);
            verPosAdd.setOnTouchListener(verPosAddListener);
            verPosMinus.setOnTouchListener(verPosMinusListener);
            verPosApply.setOnClickListener(verPosApplyListener);
        });
        FrameLayout margdef = (FrameLayout) findViewById(R.id.margin);
        TextView margval = (TextView) findViewById(R.id.marginVal);
        // The margin defaults to 2 dp.
        int pref_marg = prefs.getInt("marginval", 2);
        margval.setText(res.getString(R.string.dp_val, pref_marg));
        margdef.setOnClickListener(view -> {
            dialogFactory = new SeekDialogFactory(VolPanelMain.this);
            marginDialog = dialogFactory.create(SeekDialogFactory.SeekDialogType.eMargin);
            marginDialog.show();
            marginSeek = (SeekBar) marginDialog.findViewById(R.id.seekbar1);

            marginValue = (TextView) marginDialog.findViewById(R.id.seek1Value);
            marginMinus = (Button) marginDialog.findViewById(R.id.minus1);
            marginAdd = (Button) marginDialog.findViewById(R.id.add1);
            marginApply = (Button) marginDialog.findViewById(R.id.apply);

            marginSeek.setMax(marginMax2);
            margin = prefs.getInt("marginval", 2);
            marginSeek.setProgress(margin);
            String dpShot = res.getString(R.string.dp_val, margin);
            marginValue.setText(dpShot);

            marginSeek.setOnSeekBarChangeListener(marginSeekListener);
            marginAdd.setOnTouchListener(marginAddListener);
            marginMinus.setOnTouchListener(marginMinusListener);
            marginApply.setOnClickListener(marginApplyListener);
        });
        FrameLayout vertTrig = (FrameLayout) findViewById(R.id.vertposTrig);
        TextView trigLbl = (TextView) findViewById(R.id.vertposTrigVal);
        // The trigger position defaults to 30. Its row is hidden unless the floating trigger is
        // on.
        int pref_trig = prefs.getInt("VertposTrig", 30);
        trigLbl.setText(res.getString(R.string.ver_pos_val, pref_trig));
        vertTrig.setOnClickListener(view -> {
            dialogFactory = new SeekDialogFactory(VolPanelMain.this);
            trigPosDialog = dialogFactory.create(SeekDialogFactory.SeekDialogType.eVertposTrig);
            trigPosDialog.show();
            trigPosSeek = (SeekBar) trigPosDialog.findViewById(R.id.seekbar1);

            trigPosValue = (TextView) trigPosDialog.findViewById(R.id.seek1Value);
            trigPosMinus = (Button) trigPosDialog.findViewById(R.id.minus1);
            trigPosAdd = (Button) trigPosDialog.findViewById(R.id.add1);
            trigPosApply = (Button) trigPosDialog.findViewById(R.id.apply);

            trigPosSeek.setMax(trigPosMax2);
            trigPos = prefs.getInt("VertposTrig", 30);
            trigPosSeek.setProgress(trigPos);
            String trigposShot = res.getString(R.string.ver_pos_val, trigPos);
            trigPosValue.setText(trigposShot);

            trigPosSeek.setOnSeekBarChangeListener(trigPosSeekListener);
            trigPosAdd.setOnTouchListener(trigPosAddListener);
            trigPosMinus.setOnTouchListener(trigPosMinusListener);
            trigPosApply.setOnClickListener(trigPosApplyListener);
        });
        FrameLayout sliderHeightView = (FrameLayout) findViewById(R.id.sliderHeight);
        TextView sliderHeightVal = (TextView) findViewById(R.id.sliderHeightVal);
        sliderHeightVal.setText(res.getString(R.string.ver_pos_val, prefs.getInt("sliderHeight", 100)));
        // This dialog has two bars, height and width, and one Apply button that saves both. Both
        // bars get the height max, which equals the width max of 160.
        sliderHeightView.setOnClickListener(view -> {
            dialogFactory = new SeekDialogFactory(VolPanelMain.this);
            sliderHeightDialog = dialogFactory.create(SeekDialogFactory.SeekDialogType.esliderHeight);
            sliderHeightDialog.show();
            sliderHeightSeek = (SeekBar) sliderHeightDialog.findViewById(R.id.seekbar1);
            sliderHeightValue = (TextView) sliderHeightDialog.findViewById(R.id.seek1Value);
            sliderHeightMinus = (Button) sliderHeightDialog.findViewById(R.id.minus1);
            sliderHeightAdd = (Button) sliderHeightDialog.findViewById(R.id.add1);
            sliderWidthSeek = (SeekBar) sliderHeightDialog.findViewById(R.id.seekbar2);
            sliderWidthValue = (TextView) sliderHeightDialog.findViewById(R.id.seek2Value);
            sliderWidthMinus = (Button) sliderHeightDialog.findViewById(R.id.minus2);
            sliderWidthAdd = (Button) sliderHeightDialog.findViewById(R.id.add2);
            sliderApply = (Button) sliderHeightDialog.findViewById(R.id.apply);

            sliderHeightSeek.setMax(sliderHeightMax2);
            sliderWidthSeek.setMax(sliderHeightMax2);

            sliderHeight = prefs.getInt("sliderHeight", 100);
            sliderWidth = prefs.getInt("sliderWidth", 100);
            sliderHeightSeek.setProgress(sliderHeight);
            String sliderShot = res.getString(R.string.ver_pos_valy, sliderHeight);
            sliderHeightValue.setText(sliderShot);

            sliderHeightSeek.setOnSeekBarChangeListener(sliderHeightSeekListener);
            sliderHeightAdd.setOnTouchListener(sliderHeightAddListener);
            sliderHeightMinus.setOnTouchListener(sliderHeightMinusListener);

            sliderWidthSeek.setProgress(sliderWidth);
            String sliderShot1 = res.getString(R.string.ver_pos_valx, sliderWidth);
            sliderWidthValue.setText(sliderShot1);

            sliderWidthSeek.setOnSeekBarChangeListener(sliderWidthSeekListener);
            sliderWidthAdd.setOnTouchListener(sliderWidthAddListener);
            sliderWidthMinus.setOnTouchListener(sliderWidthMinusListener);


            sliderApply.setOnClickListener(sliderApplyListener);

        });
        FrameLayout trigBoxLay = (FrameLayout) findViewById(R.id.triggerScale);
        TextView trigBoxValue = (TextView) findViewById(R.id.triggerScaleVal);
        // The trigger size row shows the integer average of the saved height and width. With both
        // at the default 100 it shows 100.
        trigBoxValue.setText(res.getString(R.string.ver_pos_val, (prefs.getInt("triggerScale", 100) + prefs.getInt("triggerScaleW", 100)) / 2));
        trigBoxLay.setOnClickListener(v -> {
            dialogFactory = new SeekDialogFactory(VolPanelMain.this);
            trigScaleDialog = dialogFactory.create(SeekDialogFactory.SeekDialogType.etriggerScale);
            trigScaleDialog.show();

            trigScaleSeek = (SeekBar) trigScaleDialog.findViewById(R.id.seekbar1);
            trigScaleValue = (TextView) trigScaleDialog.findViewById(R.id.seek1Value);
            trigScaleMinus = (Button) trigScaleDialog.findViewById(R.id.minus1);
            trigScaleAdd = (Button) trigScaleDialog.findViewById(R.id.add1);
            trigScaleApply = (Button) trigScaleDialog.findViewById(R.id.apply);

            triggerScaleWSeek = (SeekBar) trigScaleDialog.findViewById(R.id.seekbar2);
            triggerScaleWValue = (TextView) trigScaleDialog.findViewById(R.id.seek2Value);
            triggerScaleWMinus = (Button) trigScaleDialog.findViewById(R.id.minus2);
            triggerScaleWAdd = (Button) trigScaleDialog.findViewById(R.id.add2);


            // Each bar's max is set before its saved value is loaded, so the height can be loaded
            // at up to 300 and the width at up to 200.
            trigScaleSeek.setMax(triggerScaleMax);
            trigScale = prefs.getInt("triggerScale", 100);
            trigScaleSeek.setProgress(trigScale);
            triggerScaleWSeek.setMax(triggerScaleWMax);
            triggerScaleW = prefs.getInt("triggerScaleW", 100);
            triggerScaleWSeek.setProgress(triggerScaleW);

            trigScaleValue.setText(res.getString(R.string.ver_pos_valy, trigScale));
            triggerScaleWValue.setText(res.getString(R.string.ver_pos_valx, triggerScaleW));


            trigScaleSeek.setOnSeekBarChangeListener(trigScaleSeekListener);
            trigScaleAdd.setOnTouchListener(trigScaleAddListener);
            trigScaleMinus.setOnTouchListener(trigScaleMinusListener);
            triggerScaleWSeek.setOnSeekBarChangeListener(triggerScaleWSeekListener);
            triggerScaleWAdd.setOnTouchListener(triggerScaleWAddListener);
            triggerScaleWMinus.setOnTouchListener(triggerScaleWMinusListener);
            trigScaleApply.setOnClickListener(triggerScaleApplyListener);

        });
        FrameLayout cornerBoxLay = (FrameLayout) findViewById(R.id.cornerScale);
        TextView cornerBoxValue = (TextView) findViewById(R.id.cornerScaleVal);
        // The corner scale defaults to 30.
        cornerBoxValue.setText(res.getString(R.string.ver_pos_val, prefs.getInt("cornerScale", 30)));
        cornerBoxLay.setOnClickListener(v -> {
            dialogFactory = new SeekDialogFactory(VolPanelMain.this);
            cornerDialog = dialogFactory.create(SeekDialogFactory.SeekDialogType.ecornerScale);
            cornerDialog.show();
            cornerSeek = (SeekBar) cornerDialog.findViewById(R.id.seekbar1);
            cornerValue = (TextView) cornerDialog.findViewById(R.id.seek1Value);
            cornerMinus = (Button) cornerDialog.findViewById(R.id.minus1);
            cornerAdd = (Button) cornerDialog.findViewById(R.id.add1);
            cornerApply = (Button) cornerDialog.findViewById(R.id.apply);

            cornerSeek.setMax(cornerMax2);
            cornerScale = prefs.getInt("cornerScale", 30);
            cornerSeek.setProgress(cornerScale);
            String cornerShot = res.getString(R.string.ver_pos_val, cornerScale);
            cornerValue.setText(cornerShot);

            cornerSeek.setOnSeekBarChangeListener(cornerSeekListener);
            cornerAdd.setOnTouchListener(cornerAddListener);
            cornerMinus.setOnTouchListener(cornerMinusListener);
            cornerApply.setOnClickListener(cornerApplyListener);
        });
        //COLOR CHOOSERS
        //TOP COLOR REFERENCE
        theme.resolveAttribute(R.attr.prefTop, value, true);
        panelTopColor = value.data;


        //Icon tint from pref
        theme = themeWrapper.getTheme();
        TypedValue value1 = new TypedValue();
        theme.resolveAttribute(R.attr.prefIconTint, value1, true);
        iconTintDefault = value1.data;
        // The theme-suffixed key is read first. When it is missing, the unsuffixed key is read,
        // then the theme default. The same order applies to the slider tint, background and
        // trigger colors below.
        if (prefs.contains("vol_icon_tint" + themeName)) {
            iconTint = prefs.getInt("vol_icon_tint" + themeName, iconTintDefault);
        } else {
            // fall back to the key without theme suffix
            iconTint = prefs.getInt("vol_icon_tint", iconTintDefault);
        }

        if (prefs.contains("slideTint" + themeName)) {
            slideTint = prefs.getInt("slideTint" + themeName, getColor(R.color.teal));
        } else {
            // fall back to the key without theme suffix
            slideTint = prefs.getInt("slideTint", getColor(R.color.teal));
        }

        if (prefs.contains("vol_background" + themeName)) {
            backgroundColor = prefs.getInt("vol_background" + themeName, panelTopColor);
        } else {
            // fall back to the key without theme suffix
            backgroundColor = prefs.getInt("vol_background", panelTopColor);
        }

        // Set before the trigger is refreshed at the end of onCreate, so that refresh sees this
        // screen as visible.
        panelVisible = true;


        // default trigger color: background with alpha 180

        int convertedInt = Color.argb(180, Color.red(backgroundColor), Color.green(backgroundColor), Color.blue(backgroundColor));
        if (prefs.contains("trigColor" + themeName)) {
            trigColor = prefs.getInt("trigColor" + themeName, convertedInt);
        } else {
            // fall back to the key without theme suffix
            trigColor = prefs.getInt("trigColor", convertedInt);
        }


        final FrameLayout slider = (FrameLayout) findViewById(R.id.slider);
        final ImageView sliderVal = (ImageView) findViewById(R.id.sliderVal);
        sliderVal.setColorFilter(slideTint);
        // Each picker opens on the current field value. Only its selected callback changes the
        // field, the saved preference and the swatch.
        slider.setOnClickListener(v -> {

            new ColorPickerDialog(VolPanelMain.this, slideTintListener, slideTint).show();


        });

        final FrameLayout bg = (FrameLayout) findViewById(R.id.background);
        final ImageView backgroundVal = (ImageView) findViewById(R.id.backgroundVal);
        backgroundVal.setColorFilter(backgroundColor);
        bg.setOnClickListener(v -> {

            new ColorPickerDialog(VolPanelMain.this, backgroundTintListener, backgroundColor).show();
        });

        final FrameLayout trigBack = (FrameLayout) findViewById(R.id.trigBack);
        final ImageView trigCol = (ImageView) findViewById(R.id.trig_col);
        trigCol.setColorFilter(trigColor);
        trigBack.setOnClickListener(v -> {

            new ColorPickerDialog(VolPanelMain.this, trigColorListener, trigColor).show();
        });
        final TextView trigCatView = (TextView) findViewById(R.id.trigCat);
        // While the trigger is off, its section heading and its color, position, hide and size
        // rows are all hidden.
        if (!floatingTriggerOn) {
            trigCatView.setVisibility(View.GONE);
            trigBack.setVisibility(View.GONE);
            vertTrig.setVisibility(View.GONE);
            hideTrig.setVisibility(View.GONE);
            trigBoxLay.setVisibility(View.GONE);
        }

        final FrameLayout icon = (FrameLayout) findViewById(R.id.icon);
        final ImageView iconVal = (ImageView) findViewById(R.id.iconVal);
        iconVal.setColorFilter(iconTint);
        icon.setOnClickListener(v -> {

            new ColorPickerDialog(VolPanelMain.this, iconTintListener, iconTint).show();


        });
        final Switch pinShortcut = (Switch) findViewById(R.id.pinShortcut);
        // Shown on only when OpenPanel is enabled and both permissions are granted. Changes are
        // applied through setShortcutEnabled only when both permissions are present, and otherwise
        // send the user to Permissions.
        pinShortcut.setChecked(isShortcutPinned() && dndGranted && overlayGranted);
        pinShortcut.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (dndGranted && overlayGranted) {
                setShortcutEnabled(isChecked);
            } else {
                Intent permsIntent = new Intent(VolPanelMain.this, Permissions.class);
                permsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                permsIntent.putExtra("NEW", true);
                permsIntent.putExtra("OVERRIDE", false);
                permsIntent.putExtra("BLACKLIST", false);
                permsIntent.putExtra("CAST", false);
                startActivity(permsIntent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }

        });

        final Switch floatingTrigger = (Switch) findViewById(R.id.floatingTrigger);
        floatingTrigger.setChecked(floatingTriggerOn);
        // This lambda is the trigger switch's listener until onResume replaces it with a
        // FloatingTriggerListener.
        floatingTrigger.setOnCheckedChangeListener((buttonView, isChecked) -> {

            Intent triggerIntent = new Intent(VolPanelMain.this, Trigger.class);
            if (isChecked) {
                if (!dndGranted || !overlayGranted) {
                    Intent permsIntent = new Intent(VolPanelMain.this, Permissions.class);
                    permsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    permsIntent.putExtra("NEW", true);
                    permsIntent.putExtra("OVERRIDE", false);
                    permsIntent.putExtra("BLACKLIST", false);
                    permsIntent.putExtra("CAST", false);
                    startActivity(permsIntent);
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    // Returning here leaves the switch checked, while floatingTriggerOn and the
                    // saved preference keep their old values.
                    return;
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startForegroundService(triggerIntent);
                    } else {
                        startService(triggerIntent);
                    }
                    trigCatView.setVisibility(View.VISIBLE);

                    trigBoxLay.setVisibility(View.VISIBLE);
                    trigBack.setVisibility(View.VISIBLE);
                    vertTrig.setVisibility(View.VISIBLE);
                    hideTrig.setVisibility(View.VISIBLE);

                }
            } else {
                stopService(triggerIntent);
                trigCatView.setVisibility(View.GONE);

                trigBoxLay.setVisibility(View.GONE);
                trigBack.setVisibility(View.GONE);
                vertTrig.setVisibility(View.GONE);
                hideTrig.setVisibility(View.GONE);

            }


            floatingTriggerOn = floatingTrigger.isChecked();
            prefs.edit().putBoolean("floatingTrigger", floatingTrigger.isChecked()).apply();
        });
        final Switch dark = (Switch) findViewById(R.id.dark);
        dark.setChecked(darkTheme);
        // The listener receives the same TypedValue objects that the auto dark lambda below
        // reuses, so both write into these instances when they resolve attributes.
        dark.setOnCheckedChangeListener(new ThemeChangeListener(VolPanelMain.this, dark, value, value1, sliderVal, backgroundVal, iconVal, trigCol));

        final Switch autoDark = (Switch) findViewById(R.id.autoDark);
        boolean autoDarkState = prefs.getBoolean("autoDark", false);
        autoDark.setChecked(autoDarkState);
        // Saves the auto flag, hides the manual dark switch while auto is on and picks the theme
        // from the system (auto on) or from the saved darkVol (auto off). It then reloads the
        // theme-suffixed colors and repaints the swatches, the same way applyTheme does. darkVol
        // itself is not written here.
        autoDark.setOnCheckedChangeListener((buttonView, isChecked) -> {

            prefs.edit().putBoolean("autoDark", isChecked).apply();
            boolean useDark;
            if (isChecked) {
                dark.setVisibility(View.GONE);
                useDark = ServiceChecks.isSystemDarkTheme(this, dark.isChecked());
            } else {
                dark.setVisibility(View.VISIBLE);
                // The switch's current state is used only as the default when "darkVol" has never
                // been saved.
                useDark = prefs.getBoolean("darkVol", dark.isChecked());
            }
            darkTheme = useDark;
            if (darkTheme) {
                themeRes = R.style.DarkTheme;

                themeName = "Dark";
            } else {
                themeRes = R.style.LightTheme;
                themeName = "Light";

            }
            themeWrapper = new ContextThemeWrapper(this, themeRes);
            theme = themeWrapper.getTheme();
            theme.resolveAttribute(R.attr.prefIconTint, value1, true);
            iconTintDefault = value1.data;
            theme.resolveAttribute(R.attr.prefTop, value, true);
            panelTopColor = value.data;
            slideTint = prefs.getInt("slideTint" + themeName, getColor(R.color.teal));
            sliderVal.setColorFilter(slideTint);
            backgroundColor = prefs.getInt("vol_background" + themeName, panelTopColor);
            backgroundVal.setColorFilter(backgroundColor);
            iconTint = prefs.getInt("vol_icon_tint" + themeName, iconTintDefault);
            iconVal.setColorFilter(iconTint);
            trigColor = prefs.getInt("trigColor" + themeName, panelTopColor);
            trigCol.setColorFilter(trigColor);
            if (floatingTriggerOn) {
                refreshTrigger();
            }
        });
        if (autoDark.isChecked()) {
            dark.setVisibility(View.GONE);

        } else {
            dark.setVisibility(View.VISIBLE);
        }
        final LinearLayout autoDarkCont = (LinearLayout) findViewById(R.id.autoDarkcont);
        autoDarkCont.setOnClickListener(v -> autoDark.setChecked(!autoDark.isChecked()));
        //hide auto dark below P
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            autoDark.setVisibility(View.GONE);
            autoDarkCont.setVisibility(View.GONE);
        }
        //APP BLACK LIST
        final LinearLayout excludeLayout = (LinearLayout) findViewById(R.id.exclude);
        final TextView text1 = (TextView) findViewById(R.id.excludeText);
        final TextView sum = (TextView) findViewById(R.id.excludesum);
        // The blacklist shows on only when the preference is on and ServiceChecks reports that the
        // access is granted.
        final boolean blackListAccess = ServiceChecks.hasBlacklistAccess(this);
        boolean blackListEnable = prefs.getBoolean("blackListEnable", false) && blackListAccess;
        final Switch blackListSwitch = (Switch) findViewById(R.id.blacklist);
        blackListSwitch.setChecked(blackListEnable);

        // Turning it on without access opens Permissions with BLACKLIST set and saves nothing.
        // Otherwise the flag is saved, the exclude row is enabled or greyed out, and QSAccService
        // is started.
        blackListSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked && !blackListAccess) {
                Intent permsIntent = new Intent(VolPanelMain.this, Permissions.class);
                permsIntent.putExtra("BLACKLIST", true);
                permsIntent.putExtra("NEW", false);
                permsIntent.putExtra("OVERRIDE", false);
                permsIntent.putExtra("CAST", false);
                permsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(permsIntent);
            } else {
                prefs.edit().putBoolean("blackListEnable", isChecked).apply();
                excludeLayout.setEnabled(isChecked);
                text1.setTextColor(isChecked ? Color.BLACK : Color.LTGRAY);
                sum.setTextColor(isChecked ? Color.BLACK : Color.LTGRAY);
                try {
                    startService(new Intent(VolPanelMain.this, QSAccService.class));
                } catch (Exception e) {
                }
            }
        });
        //Do not kill
        final Switch doNotKill = (Switch) findViewById(R.id.keepAlive);
        DevicePolicyManager dpm = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        boolean isAdminActive = dpm.isAdminActive(new ComponentName(VolPanelMain.this, AdminService.class));
        doNotKill.setChecked(isAdminActive);
        // Checking the switch shows the explanation dialog before asking for device admin.
        // Unchecking removes AdminService as an active admin at once.
        doNotKill.setOnCheckedChangeListener((buttonView, isChecked) -> {

            if (isChecked) {
                showKeepAliveDialog();
            } else {
                // remove device admin
                dpm.removeActiveAdmin(new ComponentName(VolPanelMain.this, AdminService.class));

            }


        });

        // disable exclude list if not enabled
        excludeLayout.setEnabled(blackListEnable);
        text1.setTextColor(blackListEnable ? Color.BLACK : Color.LTGRAY);
        sum.setTextColor(blackListEnable ? Color.BLACK : Color.LTGRAY);

        excludeLayout.setOnClickListener(v -> {
            Intent intent = new Intent(getApplicationContext(), AppBlacklist.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        });
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        // When overlays are allowed, it starts VolumePanel (as a foreground service on API 26 and
        // later) and holds launchingPanel true for 400 ms. Otherwise it opens Permissions.
        fab.setOnClickListener(view -> {
            if (Settings.canDrawOverlays(getApplicationContext())) {
                Intent vol = new Intent(VolPanelMain.this, VolumePanel.class);
                launchingPanel = true;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(vol);
                } else {
                    startService(vol);
                }
                new Handler().postDelayed(() -> launchingPanel = false, 400); // Reset delay
            } else {
                Intent permsIntent = new Intent(VolPanelMain.this, Permissions.class);
                permsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                permsIntent.putExtra("NEW", true);
                permsIntent.putExtra("OVERRIDE", false);
                permsIntent.putExtra("BLACKLIST", false);
                permsIntent.putExtra("CAST", false);
                startActivity(permsIntent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }

        });
        //check installer
        String installer = getPackageManager().getInstallerPackageName(this.getApplicationContext().getPackageName());
        ArrayList<String> allowedInstallers;
        allowedInstallers = new ArrayList<>(Arrays.asList("com.android.vending", "com.google.android.feedback", "com.amazon.venezia"));
        boolean isInstalledByAllowSource = false;
        if (installer != null) {
            if (allowedInstallers.contains(installer)) {
                isInstalledByAllowSource = true;
            }
        }
        // The installer name, possibly null, is written to the verbose log under the package name
        // tag.
        Log.v(getPackageName(), "Installed By: " + installer);

        isInstalledByAllowSource = true;
        if (!isInstalledByAllowSource) {
            TextView disable = (TextView) findViewById(R.id.disable);
            disable.setVisibility(View.VISIBLE);
            Toast.makeText(VolPanelMain.this, R.string.disabling, Toast.LENGTH_LONG).show();
        }
        // Runs the ServiceChecks startup checks once the screen is built. The trigger refresh
        // comes last, after every preference has been bound.
        ServiceChecks.runStartupChecks(VolPanelMain.this);
        //TRIGGER ON
        if (floatingTriggerOn) {
            refreshTrigger();
        }
    }

    /**
     * Inflates the overflow menu that holds the about and email items handled below.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_scrolling, menu);
        return true;
    }

    /**
     * "about" opens the about dialog. "email" opens a mail composer whose subject includes the
     * version name, which is empty if the package lookup fails. Any other item goes to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.about) {
            showAboutDialog();

            return true;

        }
        if (id == R.id.email) {
            String versionName = "";
            try {
                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                versionName = pInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // ACTION_VIEW with a mailto URI lets a mail app open the composer with the subject
            // filled in from EXTRA_SUBJECT.
            Intent emailIntent = new Intent(android.content.Intent.ACTION_VIEW);
            emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            emailIntent.setData(Uri.parse("mailto:feedback@support.example"));
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Volume Panel V" + versionName + " Feedback");
            startActivity(emailIntent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Clears panelVisible, then refreshes the trigger if it is on, so the Trigger service sees
     * that this screen is no longer in front.
     */
    @Override
    public void onPause() {
        super.onPause();
        panelVisible = false;
        if (floatingTriggerOn) {
            refreshTrigger();
        }

    }

    /**
     * Rechecks state that can change while the user is in the system screens: battery
     * optimization, accessibility services, device admin, permissions, the notification listener,
     * the shortcut component and blacklist access. Switches whose listeners act on change are
     * detached, set, then given new listeners that capture the freshly read permission values. The
     * method ends with the launch counter that decides when to offer the rate dialog.
     */
    @Override
    public void onResume() {
        super.onResume();
        panelVisible = true;
        PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        boolean isWhiteListing = pm.isIgnoringBatteryOptimizations(getPackageName());

        accessibilityActive = false;
        try {
            // the setting may be missing
            String acc = Settings.Secure.getString(getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES).toLowerCase();
            accessibilityActive = acc.contains("bxactions") || acc.contains("homebutton") || acc.contains("mapper");
        } catch (Exception e) {
        }

        final FrameLayout opt = (FrameLayout) findViewById(R.id.opt);
        // Unlike onCreate, this shows the optimization row again when the app is no longer exempt,
        // and hides it when it is.
        if (!isWhiteListing) {
            opt.setVisibility(View.VISIBLE);
        } else {
            opt.setVisibility(View.GONE);
        }
        final FrameLayout mapper = (FrameLayout) findViewById(R.id.mapper);
        if (accessibilityActive) {
            mapper.setVisibility(View.VISIBLE);
            mapper.setOnClickListener(v -> showMapperWarning());
        } else {
            mapper.setVisibility(View.GONE);
        }
        final TextView warn = (TextView) findViewById(R.id.warn);
        // The warning is only ever hidden here. Nothing in onResume shows it again.
        if (!accessibilityActive && isWhiteListing) {
            warn.setVisibility(View.GONE);
        }
        //Do not kill
        final Switch doNotKill = (Switch) findViewById(R.id.keepAlive);
        DevicePolicyManager dpm = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        boolean isAdminActive = dpm.isAdminActive(new ComponentName(VolPanelMain.this, AdminService.class));
        // The listener stays attached here, so a change from the stored state fires it. For
        // example, a switch left checked after the admin request was declined becomes unchecked
        // and takes the remove-admin branch.
        doNotKill.setChecked(isAdminActive);

        final NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        final boolean dndGranted = notificationManager.isNotificationPolicyAccessGranted();
        final boolean overlayGranted = Settings.canDrawOverlays(getApplicationContext());
        final Switch enable = (Switch) findViewById(R.id.enable);
        // Removing the listener first stops the programmatic setChecked from running the disable
        // or Permissions logic.
        enable.setOnCheckedChangeListener(null);
        // Uses the permission values just read, not the onCreate snapshot.
        enable.setChecked(ServiceChecks.isAccessibilityServiceEnabled(getApplicationContext(), QSAccService.class) && dndGranted && overlayGranted);

        enable.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (ServiceChecks.isAccessibilityServiceEnabled(getApplicationContext(), QSAccService.class) && dndGranted && overlayGranted && !isChecked) {


                // Same version split as in onCreate. This copy does not hide the ignoreVolD
                // container when it disables the service.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                    Intent in1 = new Intent("DisableVPACC");
                    broadcaster.sendBroadcast(in1);

                } else {
                    Toast.makeText(VolPanelMain.this, R.string.disable_acc, Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(VolPanelMain.this, R.string.not_found, Toast.LENGTH_LONG).show();
                    }
                }

            } else {

                Intent permsIntent = new Intent(VolPanelMain.this, Permissions.class);
                permsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                permsIntent.putExtra("NEW", true);
                permsIntent.putExtra("OVERRIDE", true);
                permsIntent.putExtra("BLACKLIST", false);
                permsIntent.putExtra("CAST", false);
                startActivity(permsIntent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }

        });
        final Switch shot = (Switch) findViewById(R.id.showShot);
        final boolean showShot = prefs.getBoolean("showShot", false);
        shot.setChecked(showShot);
        shot.setOnCheckedChangeListener((buttonView, isChecked) -> prefs.edit().putBoolean("showShot", shot.isChecked()).apply());
        // The screenshot option's visibility is recomputed because the accessibility service may
        // have been turned on or off while the user was away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && ServiceChecks.isAccessibilityServiceEnabled(VolPanelMain.this, QSAccService.class)) {
            shot.setVisibility(View.VISIBLE);
        } else {
            shot.setVisibility(View.GONE);
        }
        final FrameLayout ignoreVolDcont = (FrameLayout) findViewById(R.id.ignoreVolDcont);
        if (enable.isChecked()) {
            ignoreVolDcont.setVisibility(View.VISIBLE);
        } else {
            ignoreVolDcont.setVisibility(View.GONE);
        }
        final Switch cast = (Switch) findViewById(R.id.cast);
        // Detached before the sync so that reflecting the listener's current status does not open
        // the system settings or Permissions.
        cast.setOnCheckedChangeListener(null);
        cast.setChecked(ServiceChecks.isNotificationListenerEnabled(getApplicationContext()));
        cast.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (ServiceChecks.isNotificationListenerEnabled(getApplicationContext()) && !isChecked) {

                Toast.makeText(VolPanelMain.this, R.string.disable_notif, Toast.LENGTH_LONG).show();
                Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(VolPanelMain.this, R.string.not_found, Toast.LENGTH_LONG).show();
                }

            } else {

                Intent permsIntent = new Intent(VolPanelMain.this, Permissions.class);
                permsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                permsIntent.putExtra("NEW", false);
                permsIntent.putExtra("CAST", true);
                permsIntent.putExtra("OVERRIDE", false);
                permsIntent.putExtra("BLACKLIST", false);
                startActivity(permsIntent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });

        final Switch pinShortcut = (Switch) findViewById(R.id.pinShortcut);
        // The shortcut state is rechecked through isShortcutPinned, which may return a different
        // result after the Permissions screen.
        pinShortcut.setOnCheckedChangeListener(null);
        pinShortcut.setChecked(isShortcutPinned() && dndGranted && overlayGranted);
        pinShortcut.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (dndGranted && overlayGranted) {
                setShortcutEnabled(isChecked);
            } else {
                Intent permsIntent = new Intent(VolPanelMain.this, Permissions.class);
                permsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                permsIntent.putExtra("NEW", true);
                permsIntent.putExtra("OVERRIDE", false);
                permsIntent.putExtra("BLACKLIST", false);
                permsIntent.putExtra("CAST", false);
                startActivity(permsIntent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });
        final TextView trigCatView = (TextView) findViewById(R.id.trigCat);
        final FrameLayout trigBack = (FrameLayout) findViewById(R.id.trigBack);
        final FrameLayout vertTrig = (FrameLayout) findViewById(R.id.vertposTrig);
        final Switch hideTrig = (Switch) findViewById(R.id.hideTrig);
        final FrameLayout trigBoxLay = (FrameLayout) findViewById(R.id.triggerScale);
        final Switch floatingTrigger = (Switch) findViewById(R.id.floatingTrigger);
        // The listener is removed before the trigger state is recomputed from the preference and
        // the fresh permissions, so the programmatic setChecked cannot start or stop the service.
        floatingTrigger.setOnCheckedChangeListener(null);
        floatingTriggerOn = prefs.getBoolean("floatingTrigger", false) && dndGranted && overlayGranted;
        floatingTrigger.setChecked(floatingTriggerOn);
        // A running trigger is refreshed each time the screen resumes.
        if (floatingTriggerOn) {
            refreshTrigger();
        }
        // From here on the trigger switch is handled by FloatingTriggerListener. It is given the
        // fresh permission values and the rows it shows or hides.
        floatingTrigger.setOnCheckedChangeListener(new FloatingTriggerListener(VolPanelMain.this, dndGranted, overlayGranted, trigCatView, trigBoxLay, trigBack, vertTrig, hideTrig, floatingTrigger));
        final LinearLayout excludeLayout = (LinearLayout) findViewById(R.id.exclude);
        final TextView text1 = (TextView) findViewById(R.id.excludeText);
        final TextView sum = (TextView) findViewById(R.id.excludesum);
        final boolean blackListAccess = ServiceChecks.hasBlacklistAccess(this);
        boolean blackListEnable = prefs.getBoolean("blackListEnable", false) && blackListAccess;
        final Switch blackListSwitch = (Switch) findViewById(R.id.blacklist);

        // Detached while syncing, so the programmatic change neither opens Permissions nor writes
        // the preference.
        blackListSwitch.setOnCheckedChangeListener(null);
        blackListSwitch.setChecked(blackListEnable);


        blackListSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked && !blackListAccess) {
                Intent permsIntent = new Intent(VolPanelMain.this, Permissions.class);
                permsIntent.putExtra("BLACKLIST", true);
                permsIntent.putExtra("NEW", false);
                permsIntent.putExtra("OVERRIDE", false);
                permsIntent.putExtra("CAST", false);
                permsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(permsIntent);
            } else {
                prefs.edit().putBoolean("blackListEnable", isChecked).apply();
                excludeLayout.setEnabled(isChecked);
                text1.setTextColor(isChecked ? Color.BLACK : Color.LTGRAY);
                sum.setTextColor(isChecked ? Color.BLACK : Color.LTGRAY);
                try {
                    startService(new Intent(VolPanelMain.this, QSAccService.class));
                } catch (Exception e) {
                }

            }
        });

        excludeLayout.setEnabled(blackListEnable);
        text1.setTextColor(blackListEnable ? Color.BLACK : Color.LTGRAY);
        // Gives the same colors as the line above it: black when the blacklist is enabled and
        // light grey when it is not.
        sum.setTextColor(!blackListEnable ? Color.LTGRAY : Color.BLACK);

        // Counts resumes, not just cold starts. Every onResume before the threshold adds one.
        final int launches = prefs.getInt("launches", 0);

        final boolean reviewSeen = prefs.getBoolean("reviewseen", false);
        // Example: with "launches" at 0 through 7, each resume adds 1. The first resume that finds
        // 8 (with no review seen) shows the rate dialog and sets "reviewseen". After that the
        // counter goes on rising and the dialog is never shown again.
        if (launches < 8 || reviewSeen) {
            prefs.edit().putInt("launches", launches + 1).apply();
        } else {
            showRateDialog();
            prefs.edit().putBoolean("reviewseen", true).apply();
        }

    }
}
