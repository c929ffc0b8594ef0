/*
 * Exercises each VolumePanelMain settings section through its real views. The tests click, check
 * and drag views, then read the VolPanelSettings preferences, started activities and services,
 * dialogs and view state. setUp seeds the preferences before it builds the activity, so every test
 * starts past the intro with a fresh screen. Helpers find views by id or by exact text, simulate
 * user drags and grant the pro flags. Some tests rebuild the activity or call onResume so that
 * state is reloaded from the preferences.
 */
package galrotix.volumepanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.appbar.AppBarLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import galrotix.volumepanel.activities.FavoriteAppPicker;
import galrotix.volumepanel.services.Trigger;
import galrotix.volumepanel.utilities.ShortcutCheckBox;
import galrotix.volumepanel.utilities.ShortcutGridLayout;

import unnamed.ColorPickerDialog;

/**
 * Each section of the main screen, used through its real views (rows, dialogs and events run the first
 * commit's handlers), changes VolPanelSettings and what is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class VolumePanelMainSectionsTest {
    private SharedPreferences prefs;
    private VolumePanelMain main;

    @Before
    public void setUp() {
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("VolPanelSettings", 0);
        // Written with commit so the values are stored before the build below reads the
        // preferences.
        prefs.edit().putBoolean("introSeen", true).putLong("introSeenInstallTime", 0L).commit();
        main = Robolectric.buildActivity(VolumePanelMain.class).setup().get();
        // Popping this launch keeps it from being the first thing a test's getNextStartedActivity
        // returns.
        shadowOf(main).getNextStartedActivity(); // the intro, when the install time differs
    }

    /** FileProvider keeps its roots in a static cache; each test has its own data directory. */
    @Before
    @After
    public void clearFileProviderRoots() {
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(androidx.core.content.FileProvider.class, "sCache")).clear();
    }

    /**
     * Generic so that callers assign straight to the view type they expect; a wrong type fails
     * with ClassCastException at the call site.
     */
    private <T extends View> T v(int id) {
        return main.findViewById(id);
    }

    /** Moves a bar as a drag does (fromUser = true). */
    private static void drag(SeekBar bar, int progress) {
        // setProgressInternal is the hidden ProgressBar method behind setProgress. Calling it with
        // fromUser true makes the change listener see a user drag, which public setProgress does
        // not. The third argument, false, asks for no animation.
        ReflectionHelpers.callInstanceMethod(android.widget.ProgressBar.class, bar, "setProgressInternal",
                ClassParameter.from(int.class, progress), ClassParameter.from(boolean.class, true),
                ClassParameter.from(boolean.class, false));
    }

    /** The shown view whose text is exactly this (the audio profile pages are built in code). */
    private View shown(int res, Object... args) {
        // The string is formatted with the same arguments, so rows whose text embeds a name, such
        // as a locked summary with the stream name, can be matched.
        String text = main.getString(res, args);
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        main.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText matches substrings without regard to case, so this keeps only exact
        // matches; the first one wins, and the cast assumes every hit is a TextView.
        for (View f : found) if (text.contentEquals(((TextView) f).getText())) return f;
        throw new AssertionError(text);
    }

    private static android.widget.EditText editText(android.view.ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof android.widget.EditText) return (android.widget.EditText) child;
            // Depth-first search that returns the first EditText in child order and descends into
            // nested groups; it returns null when the tree holds none.
            android.widget.EditText inner = child instanceof android.view.ViewGroup ? editText((android.view.ViewGroup) child) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    /** A validated licence, set only by the test. */
    private void pro() {
        // Both flags are committed synchronously, so the very next click on a pro-gated row
        // already reads them.
        prefs.edit().putBoolean("legacyPaidAppUser", true).putBoolean("legacyPaidAppEverValidated", true).commit();
    }

    private static int swatchColour(TextView row) {
        // Index 2 of getCompoundDrawables is the right-side drawable; the colour rows draw their
        // swatch there as a GradientDrawable, whose solid colour is read back.
        return ((GradientDrawable) row.getCompoundDrawables()[2]).getColor().getDefaultColor();
    }

    @Test
    public void panelSwitchesChooseWhichPanelsAreShown() {
        v(R.id.alarmPanel).performClick();
        v(R.id.ringPanel).performClick();
        assertTrue(prefs.getBoolean("showAlarmPanel", false));
        assertTrue(prefs.getBoolean("showRingPanel", false));
        // The ring switch is clicked a second time, so the following asserts check that turning it
        // off writes false and unchecks it.
        v(R.id.ringPanel).performClick();
        assertFalse(prefs.getBoolean("showRingPanel", true));
        assertFalse(((CompoundButton) v(R.id.ringPanel)).isChecked());
    }

    @Test
    public void lockScreenSwitchShowsAndStoresShowLockApartFromTheSecureSwitch() {
        assertTrue(((CompoundButton) v(R.id.showLock)).isChecked()); // the panels show on the lock screen by default
        v(R.id.showLock).performClick();
        assertFalse(prefs.getBoolean("showLock", true));
        // onResume reloads the switches from the preferences, so the unchecked state afterwards
        // shows the stored false was read back; the secure switch staying off shows showLock keeps
        // its own key.
        main.onResume();
        assertFalse(((CompoundButton) v(R.id.showLock)).isChecked());
        assertFalse(((CompoundButton) v(R.id.setSecure)).isChecked());
        assertFalse(prefs.getBoolean("setSecure", false));
    }

    @Test
    public void sliderSizeAndPositionBarsStoreAndShowTheirValues() {
        drag(v(R.id.sliderHeight), 70);
        assertEquals(70, prefs.getInt("sliderHeight", 0));
        assertEquals(main.getString(R.string.ver_pos_val, "70"), ((TextView) v(R.id.sliderHeightVal)).getText().toString());
        drag(v(R.id.sliderWidth), 5); // below the smallest size: clamped to 20
        assertEquals(20, prefs.getInt("sliderWidth", 0));
        // The clamp moves the bar itself back to 20, not only the stored value.
        assertEquals(20, ((SeekBar) v(R.id.sliderWidth)).getProgress());

        drag(v(R.id.vertpos), 30);
        assertEquals(30, prefs.getInt("VertPos", 0));
        // This label's string takes the value as an int, while the height label above takes it as
        // a string.
        assertEquals(main.getString(R.string.ver_posv, 30), ((TextView) v(R.id.vertposVal)).getText().toString());
    }

    @Test
    public void timeoutAndAnimationRowsShowTheirValuesAndOpenTheirValueDialogs() {
        // The values shown before any change: a 5 timeout and a 0.3 vibration length.
        assertEquals(main.getString(R.string.vol_timeoutv, 5), ((TextView) v(R.id.timeOutVal)).getText().toString());
        assertEquals(main.getString(R.string.vibe_durationv, 0.3f), ((TextView) v(R.id.vibeVal)).getText().toString());
        v(R.id.timeOutVal).performClick();
        ((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.seekbar)).setProgress(9);
        // A plain setProgress (fromUser false) in the dialog still stores, so its bar saves on any
        // change and not only on a drag.
        assertEquals(9, prefs.getInt("volTimeout", 0));
        assertEquals(main.getString(R.string.vol_timeoutv, 9), ((TextView) v(R.id.timeOutVal)).getText().toString());

        v(R.id.animVal).performClick();
        ((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.seekbar)).setProgress(150);
        assertEquals(150, prefs.getInt("animDuration", 0));
        // The stored 150 is shown as 1.5, the stored number divided by 100.
        assertEquals(main.getString(R.string.anim_durationv, 1.5f), ((TextView) v(R.id.animVal)).getText().toString());
    }

    @Test
    public void backgroundEffectStoresDimAndRefusesUnsupportedBlur() {
        ((SeekBar) v(R.id.panelBackgroundEffectStrength)).setProgress(12);
        ((CompoundButton) v(R.id.panelBackgroundEffectDim)).setChecked(true);
        // Checking dim writes dimBehind and leaves the blur radius at 0.
        assertTrue(prefs.getBoolean("dimBehind", false));
        assertEquals(0, prefs.getInt("panelBackgroundBlurRadius", -1));

        // Without cross-window blur on the device (as here) blur is refused and dim stays chosen.
        ((CompoundButton) v(R.id.panelBackgroundEffectBlur)).setChecked(true);
        assertTrue(prefs.getBoolean("dimBehind", false));
        assertEquals(0, prefs.getInt("panelBackgroundBlurRadius", -1));
        assertTrue(((CompoundButton) v(R.id.panelBackgroundEffectDim)).isChecked());
    }

    @Test
    public void backgroundEffectStrengthBarStoresAndShowsTheDimAmount() {
        ((CompoundButton) v(R.id.panelBackgroundEffectDim)).setChecked(true);
        // Choosing dim puts the strength bar at 40 before any drag.
        assertEquals(40, ((SeekBar) v(R.id.panelBackgroundEffectStrength)).getProgress());
        drag(v(R.id.panelBackgroundEffectStrength), 70);
        // The dim amount is stored as a fraction: a drag to 70 is stored as 0.7 while the label
        // shows 70.
        assertEquals(0.7f, prefs.getFloat("dimLevel", 0f), 0.001f);
        assertEquals(main.getString(R.string.dim_amount, 70), ((TextView) v(R.id.panelBackgroundEffectStrengthVal)).getText().toString());
    }

    @Test
    public void dimAfterAColourPresetDimsThePreviewByThePresetsLevel() {
        // Opens the preset section so that its first row exists to be clicked.
        v(R.id.quickPresets).performClick();
        ((LinearLayout) v(R.id.designTemplateCont)).getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.neutralButton).performClick(); // layout and colours
        ((CompoundButton) v(R.id.panelBackgroundEffectDim)).setChecked(true);
        ShadowLooper.idleMainLooper();
        // After the idle lets posted work run, a foreground alpha above 0 shows the preset's dim
        // level reached the preview.
        assertTrue(v(R.id.themePreviewSurface).getForeground().getAlpha() > 0);
    }

    @Test
    public void backgroundColourRowSavesThePickedColourAndShowsItsSwatch() {
        TextView background = v(R.id.background);
        background.performClick();
        ((ColorPickerDialog) ShadowDialog.getLatestDialog()).hexField.setText("#204060");
        // Setting the picker's hex text is enough to save. The colour is stored with full alpha
        // added, so #204060 becomes 0xff204060, under the Light key of the theme being edited.
        assertEquals(0xff204060, prefs.getInt("vol_backgroundLight", 0));
        assertEquals(0xff204060, swatchColour(background));
    }

    @Test
    public void iconColourRowSavesThePickedColourAndShowsItsSwatch() {
        TextView icon = v(R.id.icon);
        icon.performClick();
        ((ColorPickerDialog) ShadowDialog.getLatestDialog()).hexField.setText("#306090");
        // Same flow as the background row, stored under the icon tint's Light key.
        assertEquals(0xff306090, prefs.getInt("vol_icon_tintLight", 0));
        assertEquals(0xff306090, swatchColour(icon));
    }

    @Test
    public void refusedLicenceWritesItsNoticeIntoTheTitleLineAndTheThemeHeaderKeepsItsName() {
        // With no licence set up, the title line shows the dont_allow notice while the theme
        // header keeps the theme string.
        assertEquals(main.getString(R.string.dont_allow), ((TextView) v(R.id.launchTitle)).getText().toString());
        assertEquals(main.getString(R.string.theme), ((TextView) v(R.id.themeSets)).getText().toString());
    }

    @Test
    public void gradientRowPicksAColourInThePickerForTheEditedTheme() {
        // Clicking the header expands the design options that hold the gradient rows.
        v(R.id.themeSets).performClick();
        assertEquals(View.VISIBLE, v(R.id.designOpts).getVisibility());
        TextView start = v(R.id.borderGradStart);
        start.performClick();
        ColorPickerDialog picker = (ColorPickerDialog) ShadowDialog.getLatestDialog();
        picker.hexField.setText("#ff336699");
        // An eight-digit hex keeps its own alpha byte, ff here.
        assertEquals(0xff336699, prefs.getInt("backGradStartLight", 0));
        assertEquals(0xff336699, swatchColour(start));

        ((CompoundButton) v(R.id.themeEditingDark)).setChecked(true);
        start.performClick();
        ((ColorPickerDialog) ShadowDialog.getLatestDialog()).hexField.setText("#ff112233");
        // Once the edited theme is dark, the same row writes the Dark key, and the Light value
        // stays 0xff336699.
        assertEquals(0xff112233, prefs.getInt("backGradStartDark", 0));
        assertEquals(0xff336699, prefs.getInt("backGradStartLight", 0));
    }

    @Test
    public void randomColoursSwitchAppliesTheRolledGradient() {
        ((CompoundButton) v(R.id.borderRandomiseGradientInline)).setChecked(true);
        // The switch stores its flag at once and then shows the dialog; the gradient keys are
        // checked only after its positive button and an idle, so posted work has run.
        assertTrue(prefs.getBoolean("randomisePanelBorder", false));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.randomised_colours_title), shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(prefs.contains("backGradStartLight"));
        assertTrue(prefs.contains("backGradMidLight"));
        assertTrue(prefs.contains("backGradEndLight"));
    }

    @Test
    public void floatingTriggerSettingsStartTheTriggerAndStoreItsLook() {
        ShadowSettings.setCanDrawOverlays(true);
        v(R.id.floatingTrigger).performClick();
        assertTrue(prefs.getBoolean("floatingTrigger", false));
        // Idling 200 ms of looper time lets a delayed trigger start run before the started service
        // is read.
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        Intent started = shadowOf(main).getNextStartedService();
        assertEquals(Trigger.class.getName(), started.getComponent().getClassName());

        drag(v(R.id.triggerScale), 40);
        // Bar progress 40 stores 90, so the stored bubble scale is the progress plus 50.
        assertEquals(90, prefs.getInt("bubbleScale", 0));
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(Trigger.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName()); // rebuilt
        v(R.id.hideTrig).performClick();
        assertTrue(prefs.getBoolean("hideTrig", false));
    }

    @Test
    public void floatingTriggerDisabledFromItsNotificationTurnsTheOpenScreensSwitchOff() {
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(main.getSystemService(android.app.NotificationManager.class)).setNotificationPolicyAccessGranted(true);
        prefs.edit().putBoolean("floatingTrigger", true).commit();
        main.onResume();
        assertTrue(((CompoundButton) v(R.id.floatingTrigger)).isChecked());
        // The broadcast reaches DisableTrigger as its notification action would; after the idle
        // both the live switch and the stored flag are off, so the receiver reaches the open
        // screen as well as the preferences.
        main.sendBroadcast(new Intent(main, galrotix.volumepanel.services.DisableTrigger.class)); // its "Disable" action
        ShadowLooper.idleMainLooper();
        assertFalse(((CompoundButton) v(R.id.floatingTrigger)).isChecked());
        assertFalse(prefs.getBoolean("floatingTrigger", true));
    }

    @Test
    public void favouriteAppRowsOpenThePickerAndKeepTheCountForPro() {
        v(R.id.favoriteAppCount).performClick();
        // Without pro the count row shows the pro dialog and stores no count.
        assertEquals(main.getString(R.string.pro), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertFalse(prefs.contains("favoriteAppShortcutCount"));
        pro();
        v(R.id.favoriteAppCount).performClick();
        AlertDialog count = ShadowAlertDialog.getLatestAlertDialog();
        ((android.widget.NumberPicker) ((android.view.ViewGroup) count.findViewById(android.R.id.custom)).getChildAt(0)).setValue(3);
        count.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // SaveAndDismissListener
        assertEquals(3, prefs.getInt("favoriteAppShortcutCount", 0));
        assertFalse(count.isShowing());

        // The row for slot 1 starts FavoriteAppPicker with 1 in its slot extra.
        v(R.id.favoriteAppSlot1).performClick();
        Intent picker = shadowOf(main).getNextStartedActivity();
        assertEquals(FavoriteAppPicker.class.getName(), picker.getComponent().getClassName());
        assertEquals(1, picker.getIntExtra("slot", 0));
    }

    @Test
    public void audioProfilesSwitchOnApplyTheTappedProfileAndEditItsStreamsAndApps() {
        // A bucket exists once its _exists flag is set; its label is the name the list shows.
        prefs.edit().putBoolean("appProfileBucketMeta_work_exists", true).putString("appProfileBucketMeta_work_label", "Work").commit();
        android.media.AudioManager am = main.getSystemService(android.media.AudioManager.class);
        // Music is set to 7 so that saving the profile later stores exactly that level.
        am.setStreamVolume(android.media.AudioManager.STREAM_MUSIC, 7, 0);
        v(R.id.quickAudioProfiles).performClick();
        LinearLayout list = v(R.id.audioProfilesOpts);
        assertEquals(View.VISIBLE, list.getVisibility());
        ((CompoundButton) list.getChildAt(0)).setChecked(true);
        // Child 0 of the list is the per-app profiles switch; child 2 is the first profile row,
        // with its name at index 0 and its editor button at index 1.
        assertTrue(unnamed.ProfileUtils.isPerAppProfilesEnabled(prefs));
        TextView name = (TextView) ((android.view.ViewGroup) list.getChildAt(2)).getChildAt(0);
        assertEquals("Work", name.getText().toString());
        // Selection 1 is the Work profile; the idle lets the selection listener run before the
        // active bucket is read.
        spinner(list).setSelection(1);
        ShadowLooper.idleMainLooper();
        assertEquals("work", prefs.getString("perAppProfilesActiveBucket", ""));

        // The editor: a stream joins the profile, is locked, the current levels are saved into it.
        ((android.view.ViewGroup) list.getChildAt(2)).getChildAt(1).performClick();
        // The editor is built in code, so its rows are found by their exact text.
        shown(R.string.profile_stream_media).performClick();
        assertTrue(unnamed.ProfileUtils.isManaged(prefs, "work", "media"));
        // The locked summary embeds the stream name, so it is matched with that argument.
        shown(R.string.audio_profiles_summary_locked, main.getString(R.string.profile_stream_media)).performClick();
        assertTrue(prefs.getBoolean("appProfileBucketProfile_work_media_locked", false));
        ((CompoundButton) shown(R.string.vibrate)).setChecked(true);
        // Vibrate is stored on the profile under its ringerMode key as the AudioManager constant.
        assertEquals(android.media.AudioManager.RINGER_MODE_VIBRATE, prefs.getInt("appProfileBucketProfile_work_ringerMode", -1));
        shown(R.string.save).performClick();
        // Save copies the current levels into the profile, which gives the 7 set on music above.
        assertEquals(7, prefs.getInt("appProfileBucketProfile_work_media", 0));
        shown(R.string.per_app_profiles_shortcut).performClick();
        Intent picker = shadowOf(main).getNextStartedActivity();
        assertEquals(FavoriteAppPicker.class.getName(), picker.getComponent().getClassName());
        // The picker is told that it is choosing apps for a profile, and for which bucket.
        assertEquals("profile_app", picker.getStringExtra("picker_mode"));
        assertEquals("work", picker.getStringExtra("profile_bucket_id"));
    }

    @Test
    public void choosingAProfileWithPerAppProfilesOffAppliesItsLevels() {
        // Media is marked managed at level 3 while the device sits at 13, so choosing Work with
        // per-app profiles off is seen to apply the level: music moves from 13 to 3.
        prefs.edit().putBoolean("appProfileBucketMeta_work_exists", true).putString("appProfileBucketMeta_work_label", "Work")
                .putBoolean(unnamed.ProfileUtils.profilePrefix("work") + "media_managed", true)
                .putInt(unnamed.ProfileUtils.profilePrefix("work") + "media", 3).commit();
        android.media.AudioManager am = main.getSystemService(android.media.AudioManager.class);
        am.setStreamVolume(android.media.AudioManager.STREAM_MUSIC, 13, 0);
        v(R.id.quickAudioProfiles).performClick();
        spinner(v(R.id.audioProfilesOpts)).setSelection(1); // as its drop-down does
        ShadowLooper.idleMainLooper();
        assertEquals("work", prefs.getString("perAppProfilesActiveBucket", ""));
        assertEquals(3, am.getStreamVolume(android.media.AudioManager.STREAM_MUSIC));
    }

    private static android.widget.Spinner spinner(LinearLayout list) {
        // Returns the first Spinner among the list's children in order.
        for (int i = 0; ; i++) if (list.getChildAt(i) instanceof android.widget.Spinner) return (android.widget.Spinner) list.getChildAt(i);
    }

    @Test
    public void profileEditorSwitchesStoreAppLevelsAndBrightnessMode() {
        String prefix = unnamed.ProfileUtils.profilePrefix("work");
        prefs.edit().putBoolean("appProfileBucketMeta_work_exists", true).putString("appProfileBucketMeta_work_label", "Work")
                .putBoolean(prefix + "brightness_managed", true).commit();
        v(R.id.quickAudioProfiles).performClick();
        ((android.view.ViewGroup) ((LinearLayout) v(R.id.audioProfilesOpts)).getChildAt(2)).getChildAt(1).performClick();
        ((CompoundButton) shown(R.string.audio_profiles_brightness_automatic)).setChecked(true);
        // Automatic brightness is stored as mode 1 under the profile prefix.
        assertEquals(1, prefs.getInt(prefix + "brightnessMode", 0));
        ((CompoundButton) shown(R.string.audio_profile_wizard_allow_overrides)).setChecked(true);
        // Allowing overrides is stored under the bucket's meta key as useAppLevels, not under the
        // profile prefix.
        assertTrue(prefs.getBoolean(unnamed.ProfileUtils.profileBucketMetaKey("work") + "useAppLevels", false));
    }

    @Test
    public void appLevelsShowAStreamsLevelOnceItIsOnWhereTheProfileSetsItAndTheirBrightnessMode() {
        // overridePrefix builds the key prefix for one app's levels inside the work bucket.
        String app = unnamed.ProfileUtils.overridePrefix("work", "com.example.app");
        // The app is the active bucket's last profile package, so the save-current-app entry opens
        // its levels; the profile manages media and the app overrides brightness.
        prefs.edit().putBoolean("appProfileBucketMeta_work_exists", true).putBoolean(unnamed.ProfileUtils.profilePrefix("work") + "media_managed", true)
                .putString("perAppProfilesActiveBucket", "work").putString("lastProfilePackage", "com.example.app")
                .putBoolean(app + "brightness_override", true).commit();
        v(R.id.quickAudioProfiles).performClick();
        shown(R.string.audio_profiles_save_current_app).performClick();
        // Ring is not managed by the profile, so its row is disabled.
        assertFalse(shown(R.string.profile_stream_ring).isEnabled());
        shown(R.string.audio_profile_level_enable_standard); // the ring waits for the profile's
        shown(R.string.audio_profiles_summary_muted, main.getString(R.string.profile_stream_media)); // the saved media level shows
        shown(R.string.profile_stream_media).performClick();
        shown(R.string.audio_profile_level_follows_standard); // until it is switched off
        ((CompoundButton) shown(R.string.audio_profiles_brightness_automatic)).setChecked(true);
        // Here brightnessMode is stored under the app's prefix rather than the profile's.
        assertEquals(1, prefs.getInt(app + "brightnessMode", 0));
    }

    @Test
    public void audioProfileWizardCreatesAProfileAndItsEditorRenamesIt() {
        // The wizard is used with the licence flags set.
        pro();
        v(R.id.quickAudioProfiles).performClick();
        shown(R.string.audio_profile_wizard_name_title).performClick();
        ShadowLooper.idleMainLooper();
        // Opening the name step focuses the field and raises the soft keyboard once the looper has
        // run.
        assertTrue(shadowOf(main.getSystemService(android.view.inputmethod.InputMethodManager.class)).isSoftInputVisible());
        editText(v(R.id.audioProfilesOpts)).setText("Car");
        shown(R.string.theme_wizard_next).performClick();
        shown(R.string.profile_stream_media).performClick(); // the draft includes media
        shown(R.string.theme_wizard_next).performClick();
        // The remaining steps are passed unchanged before the wizard saves.
        shown(R.string.theme_wizard_next).performClick();
        shown(R.string.audio_profile_wizard_save).performClick();
        // The saved bucket's id is car for the label Car.
        assertEquals("Car", unnamed.ProfileUtils.getProfileLabel(main, prefs, "car"));
        assertTrue(unnamed.ProfileUtils.isManaged(prefs, "car", "media"));

        LinearLayout list = v(R.id.audioProfilesOpts);
        ((android.view.ViewGroup) list.getChildAt(2)).getChildAt(1).performClick(); // Car's editor
        shown(R.string.audio_profiles_rename_title, "Car").performClick();
        editText(list).setText("Van");
        shown(R.string.save).performClick();
        // Renaming changes only the label; the id stays car.
        assertEquals("Van", unnamed.ProfileUtils.getProfileLabel(main, prefs, "car"));
    }

    @Test
    public void mediaControlsSwitchStaysOffAndAsksForPro() {
        // Without pro the media controls switch unchecks itself, stores false, keeps its options
        // hidden and shows the pro dialog.
        v(R.id.showMediaController).performClick();
        assertFalse(((CompoundButton) v(R.id.showMediaController)).isChecked());
        assertFalse(prefs.getBoolean("showMediaController", false));
        assertEquals(View.GONE, v(R.id.mediaController).getVisibility());
        assertEquals(main.getString(R.string.pro), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void mediaControlsSwitchedOnShowTheirOptionsAtOnce() {
        pro();
        // With pro and the app listed as an enabled notification listener, the switch stays on and
        // shows its options at once, and a second click hides them.
        Settings.Secure.putString(main.getContentResolver(), "enabled_notification_listeners",
                main.getPackageName() + "/" + galrotix.volumepanel.services.NotificationListener.class.getName());
        v(R.id.showMediaController).performClick();
        assertTrue(prefs.getBoolean("showMediaController", false));
        assertEquals(View.VISIBLE, v(R.id.mediaController).getVisibility());
        v(R.id.showMediaController).performClick();
        assertEquals(View.GONE, v(R.id.mediaController).getVisibility());
    }

    @Test
    public void widgetSectionAsksTheLauncherToPinAWidget() {
        shadowOf(AppWidgetManager.getInstance(main)).setRequestPinAppWidgetSupported(true);
        v(R.id.quickWidgets).performClick();
        assertEquals(View.VISIBLE, v(R.id.widgetSetCont).getVisibility());
        v(R.id.widgetPinVertical).performClick();
        // The pending flags record the widget being pinned: vertical true and shortcuts-only
        // false.
        assertTrue(prefs.getBoolean("pendingWidgetVertical", false));
        assertFalse(prefs.getBoolean("pendingWidgetShortcutsOnly", true));
    }

    @Test
    public void backupExportWritesTheSettingsUnderAVpbNameForSavingAndSharing() throws Exception {
        // A known value lets the exported JSON be checked: each entry is written as a type tag and
        // a value, so VertPos becomes the array of i and 33.
        prefs.edit().putInt("VertPos", 33).commit();
        v(R.id.backupRow).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        ((TextView) name.findViewById(R.id.editText)).setText("My Backup");
        name.findViewById(R.id.change).performClick(); // share
        // The typed name has its space turned into an underscore and .vpb added, so My Backup
        // becomes My_Backup.vpb in the shared_backups cache folder.
        File shared = new File(main.getCacheDir(), "shared_backups/My_Backup.vpb");
        assertTrue(new String(Files.readAllBytes(shared.toPath()), StandardCharsets.UTF_8).contains("\"VertPos\":[\"i\",33]"));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());

        v(R.id.backupRow).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.editText)).setText("");
        TextView save = ShadowDialog.getLatestDialog().findViewById(R.id.close);
        assertEquals(main.getString(R.string.save), save.getText().toString());
        save.performClick(); // save as a document
        Intent create = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, create.getAction());
        assertEquals("VolumePanelStyle.vpb", create.getStringExtra(Intent.EXTRA_TITLE));
        Uri document = Uri.parse("content://documents/saved.vpb");
        java.io.ByteArrayOutputStream saved = new java.io.ByteArrayOutputStream();
        // The shadow resolver maps the returned document Uri to an in-memory stream, and
        // delivering the create result writes the backup into it.
        shadowOf(main.getContentResolver()).registerOutputStream(document, saved);
        shadowOf(main).receiveResult(create, android.app.Activity.RESULT_OK, new Intent().setData(document));
        assertTrue(saved.toString("UTF-8").contains("\"VertPos\":[\"i\",33]"));
    }

    @Test
    public void backupImportStartsTheImportOfThePickedFileAsThemeOrFull() {
        v(R.id.backupRow).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, open.getAction());
        Uri file = Uri.parse("content://documents/backup.vpb");
        shadowOf(main).receiveResult(open, android.app.Activity.RESULT_OK, new Intent().setData(file));
        ShadowDialog.getLatestDialog().findViewById(R.id.neutralButton).performClick(); // Theme
        Intent theme = shadowOf(main).getNextStartedActivity();
        assertEquals(galrotix.volumepanel.activities.importConfig.class.getName(), theme.getComponent().getClassName());
        assertEquals(file, theme.getData());
        // importMode 1 is the theme-only import; the full import below uses 2.
        assertEquals(1, theme.getIntExtra("importMode", 0));

        // The same picker result is delivered again for the full-import case.
        shadowOf(main).receiveResult(open, android.app.Activity.RESULT_OK, new Intent().setData(file));
        ShadowDialog.getLatestDialog().findViewById(R.id.yesButton).performClick(); // Full: asks first
        ShadowDialog.getLatestDialog().findViewById(R.id.yesButton).performClick();
        Intent full = shadowOf(main).getNextStartedActivity();
        assertEquals(file, full.getData());
        assertEquals(2, full.getIntExtra("importMode", 0));
    }

    @Test
    public void orderRowsOpenThePanelAndShortcutSorters() {
        v(R.id.panelOrderRow).performClick();
        assertEquals(galrotix.volumepanel.activities.SortPanels.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        v(R.id.shortcutOrderRow).performClick();
        assertEquals(galrotix.volumepanel.activities.SortShortcuts.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cornerScaleBarStoresTheAccessoryCornerRadius() {
        drag(v(R.id.cornerScale), 44);
        assertEquals(44, prefs.getInt("accessoryCornerScale", 0));
        assertEquals(main.getString(R.string.accessory_corner_radius_value, 44), ((TextView) v(R.id.cornerScaleVal)).getText().toString());
    }

    @Test
    public void coffeeDialogShowsBillingUnavailableAndUnlocksNothing() {
        // After the idle the coffee dialog shows its unavailable line exactly once and visible,
        // and no pro unlock results.
        v(R.id.coffeeRow).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        java.util.ArrayList<View> shown = new java.util.ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(shown, main.getString(R.string.coffee_unavailable), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, shown.size());
        assertEquals(View.VISIBLE, shown.get(0).getVisibility());
        assertFalse(unnamed.ProfileUtils.isProUnlocked(main));
    }
    @Test
    public void alignmentIconColourAndProgressStyleRadiosShowAndStoreTheChoiceAndKeepWaveForPro() {
        assertTrue(((CompoundButton) v(R.id.iconColourSolid)).isChecked());
        ((CompoundButton) v(R.id.themePortraitAlignmentEnd)).setChecked(true); // both start at centre
        ((CompoundButton) v(R.id.themeLandscapeAlignmentEnd)).setChecked(true);
        ((CompoundButton) v(R.id.themeLandscapeAlignmentCenter)).setChecked(true);
        // Alignments are stored as numbers: landscape went end then centre and stores 1, portrait
        // end stores 2, so centre is 1 and end is 2.
        assertEquals(1, prefs.getInt("landPos", 0));
        assertEquals(2, prefs.getInt("portPos", 0));
        ((CompoundButton) v(R.id.solidFlatProgressInline)).setChecked(true);
        assertFalse(prefs.getBoolean("roundTop", true));
        ((CompoundButton) v(R.id.solidWaveProgressInline)).setChecked(true); // not pro: back to flat
        assertTrue(((CompoundButton) v(R.id.solidFlatProgressInline)).isChecked());
        assertFalse(prefs.getBoolean("waveProgress", false));
    }

    @Test
    public void themeRadiosShowAutomaticAsThePanelsReadItAndOpeningStoresNothing() {
        // Automatic shows checked while neither key exists, so opening does not write the default.
        assertTrue(((CompoundButton) v(R.id.autoDark)).isChecked());
        assertFalse(prefs.contains("autoDark") || prefs.contains("darkVol"));
        v(R.id.themeRuntimeDark).performClick();
        v(R.id.themeRuntimeLight).performClick();
        // Dark and then light leaves both darkVol and autoDark false.
        assertFalse(prefs.getBoolean("darkVol", true) || prefs.getBoolean("autoDark", true));
    }

    @Test
    public void shortcutBackgroundRadiosShowWhileShortcutsAreMergedAndStoreTheStyle() {
        // The shortcut background options stay hidden until shortcuts are merged.
        assertEquals(View.GONE, v(R.id.shortcutIconBackgroundOpts).getVisibility());
        v(R.id.mergeShortcuts).performClick();
        assertEquals(View.VISIBLE, v(R.id.shortcutIconBackgroundOpts).getVisibility());
        v(R.id.shortcutIconBackgroundRounded).performClick();
        assertEquals("rounded", prefs.getString("shortcutIconBackgroundStyle", null));
        v(R.id.shortcutIconBackgroundNone).performClick();
        assertEquals("none", prefs.getString("shortcutIconBackgroundStyle", null));
    }

    @Test
    public void segmentBorderRadiosShowOnlyForSegmentedSliders() {
        assertEquals(View.GONE, v(R.id.solidSegmentBorderBoth).getVisibility());
        // Both flags are set, and the activity is rebuilt so that it reads them at creation.
        prefs.edit().putBoolean("fillStyle", true).putBoolean("segmentedProgress", true).commit();
        main = Robolectric.buildActivity(VolumePanelMain.class).setup().get();
        assertEquals(View.VISIBLE, v(R.id.solidSegmentBorderBoth).getVisibility());
    }

    @Test
    public void systemPanelSwitchAsksFirstAndCollapsedSwitchIsStored() {
        v(R.id.showSys).performClick();
        // The switch asks before it stores: the flag is still false while the dialog is open,
        // cancelling unchecks the switch and confirming stores true.
        assertFalse(prefs.getBoolean("showSysPanel", false));
        ShadowDialog.getLatestDialog().findViewById(R.id.noButton).performClick(); // cancel: switch off
        assertFalse(((CompoundButton) v(R.id.showSys)).isChecked());
        v(R.id.showSys).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yesButton).performClick();
        assertTrue(prefs.getBoolean("showSysPanel", false));
        v(R.id.collapsed).performClick();
        assertTrue(prefs.getBoolean("VolStartCollapsed", false));
    }

    @Test
    public void widgetOrderRowOpensTheSorterWithTheWidgetsShortcuts() {
        v(R.id.widgetShortcutOrderRow).performClick();
        Intent sort = shadowOf(main).getNextStartedActivity();
        assertEquals(galrotix.volumepanel.activities.SortWidgetShortcuts.class.getName(), sort.getComponent().getClassName());
        // The sorter gets the widget's shortcut ids in the same order as getShortcutIds returns
        // them.
        assertEquals(java.util.Arrays.asList(galrotix.volumepanel.widgets.VolumePanelWidget.getShortcutIds(main)),
                java.util.Arrays.asList(sort.getStringArrayExtra("galrotix.volumepanel.extra.WIDGET_ACTION_IDS")));
    }

    @Test
    public void blacklistRowAsksForProThenOpensTheBlacklist() {
        v(R.id.blacklistRow).performClick();
        assertEquals(main.getString(R.string.pro), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // Without pro the row starts no activity.
        assertNull(shadowOf(main).getNextStartedActivity());
        pro();
        v(R.id.blacklistRow).performClick();
        assertEquals(galrotix.volumepanel.activities.AppBlacklist.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void doNotKillSwitchAsksThenRequestsDeviceAdmin() {
        v(R.id.keepAlive).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yesButton).performClick();
        Intent admin = shadowOf(main).getNextStartedActivity();
        assertEquals(android.app.admin.DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, admin.getAction());
        // The admin request names AdminService as the admin component to enable.
        assertEquals(galrotix.volumepanel.services.AdminService.class.getName(), ((android.content.ComponentName)
                admin.getParcelableExtra(android.app.admin.DevicePolicyManager.EXTRA_DEVICE_ADMIN)).getClassName());
    }

    @Test
    public void mediaBoostSliderSetsTheGainTheBoostUsesAndItsShortcut() {
        drag(v(R.id.mediaBoostGain), 9);
        // Drag progress 9 is read back as 9 dB and shown as +9 dB.
        assertEquals(9, unnamed.SettingsUtil.boostGainDb(prefs));
        assertEquals("+9 dB", ((TextView) v(R.id.mediaBoostGainValue)).getText().toString());
        v(R.id.mediaBoostShortcut).performClick();
        assertTrue(prefs.getBoolean("showMediaBoostShortcut", false));
        // The shortcut is also added to the volumeShortcuts string by its id, mediaBoost.
        assertTrue(prefs.getString("volumeShortcuts", "").contains("mediaBoost"));
    }

    @Test
    public void orientationSwitchSwapsToTheHorizontalPanelAndItsValues() {
        // A position stored only for the horizontal panel shows the position bar switching keys:
        // it reads 15 after the orientation changes.
        prefs.edit().putInt("VertPosH", 15).commit();
        v(R.id.horizontal).performClick();
        assertTrue(prefs.getBoolean("horizontal", false));
        // Changing orientation starts QSAccService.
        assertEquals(galrotix.volumepanel.services.QSAccService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
        assertEquals(15, ((SeekBar) v(R.id.vertpos)).getProgress());
        // The merge and split switches now store the horizontal panel's keys, which the wizard and sorters read.
        v(R.id.mergePanels).performClick();
        v(R.id.splitIcons).performClick();
        v(R.id.mergeShortcuts).performClick();
        assertTrue(prefs.getBoolean("horizontalMergePanel", false) && prefs.getBoolean("horizontalSplitIcons", false)
                && !prefs.getBoolean("horizontalMergeShortcuts", true)); // merged by default across, as the wizard reads it
    }

    @Test
    public void startIntentsOpenTheAudioProfilesOrTheDesignPresets() {
        Intent profiles = new Intent(main, VolumePanelMain.class).putExtra("galrotix.volumepanel.extra.OPEN_AUDIO_PROFILES", true);
        org.robolectric.android.controller.ActivityController<VolumePanelMain> c = Robolectric.buildActivity(VolumePanelMain.class, profiles).setup();
        assertEquals(View.VISIBLE, c.get().findViewById(R.id.audioProfilesOpts).getVisibility());
        // A view intent delivered through newIntent opens the design presets on the already
        // running activity.
        c.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://volumepanel.example/themes/volume-panel")));
        assertEquals(View.VISIBLE, c.get().findViewById(R.id.designTemplateCont).getVisibility());
    }

    @Test
    public void sharedBackupKeepsItsVpbNameAndTagsTheEditedThemeOnly() throws Exception {
        v(R.id.backupRow).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        // The suggested name already ends in .vpb.
        assertTrue(((TextView) name.findViewById(R.id.editText)).getText().toString().endsWith(".vpb"));
        name.findViewById(R.id.change).performClick();
        File[] shared = new File(main.getCacheDir(), "shared_backups").listFiles();
        assertTrue(shared[0].getName().endsWith(".vpb"));
        String json = new String(Files.readAllBytes(shared[0].toPath()), StandardCharsets.UTF_8);
        // Only the edited theme, light by default, is tagged in the shared export.
        assertTrue(json.contains("lightExport"));
        assertFalse(json.contains("darkExport"));
    }

    private String nextActivity() {
        Intent next = shadowOf(main).getNextStartedActivity();
        // Gives the class name for explicit intents and the action for implicit ones such as
        // settings screens.
        return next.getComponent() != null ? next.getComponent().getClassName() : next.getAction();
    }

    @Test
    public void openingASectionScrollsToItAndShowsTheAppBar() {
        AppBarLayout appBar = v(R.id.app_bar);
        // The app bar is collapsed without animation first, so the test can see opening a section
        // expand it again.
        appBar.setExpanded(false, false);
        ShadowLooper.idleMainLooper();
        v(R.id.quickWidgets).performClick();
        // One second of looper time lets the scroll and app bar animations finish.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(0, appBar.getTop());
        NestedScrollView scroll = v(R.id.main_content);
        // The expected scroll is the section's top plus the set's top inside it, clamped by the
        // activity's own clampScrollY to the scrollable range.
        assertEquals(VolumePanelMain.clampScrollY(scroll, v(R.id.widgetOpts).getTop() + v(R.id.widgetSetCont).getTop()), scroll.getScrollY());
        // A null fadeAnimator shows that no fade is left running.
        assertNull(main.fadeAnimator);
    }

    @Test
    public void previewTakesThePanelPositionWhenItIsLaidOut() {
        prefs.edit().putInt("VertPos", 100).commit();
        View preview = v(R.id.themePreviewSurface);
        preview.getLayoutParams().height = 100;
        preview.requestLayout();
        ShadowLooper.idleMainLooper();
        // With VertPos 100 and a 100 px preview, the preview moves down by its parent's height
        // minus 100, to the bottom edge, so 100 is the end of the position range.
        assertEquals(((View) preview.getParent()).getHeight() - 100, preview.getTranslationY(), 0.01f);
    }

    @Test
    public void permissionAndGradientDialogsOpenTheChosenSettingOrPicker() {
        v(R.id.quickPermissions).performClick();
        // In the permissions dialog the no button opens the accessibility settings and the yes
        // button opens the overlay permission screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.noButton).performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, nextActivity());
        v(R.id.quickPermissions).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yesButton).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, nextActivity());

        // The neutral button of the gradient dialog closes it and opens the picker for the middle
        // colour.
        main.showBorderSettingsDialog();
        Dialog gradient = ShadowDialog.getLatestDialog();
        gradient.findViewById(R.id.neutralButton).performClick();
        assertFalse(gradient.isShowing());
        unnamed.ColorPickerDialog picker = (unnamed.ColorPickerDialog) ShadowDialog.getLatestDialog();
        picker.hexField.setText("#ff445566");
        assertEquals(0xff445566, prefs.getInt("backGradMidLight", 0));
    }

    @Test
    public void designPresetRowAppliesThePresetLayout() {
        v(R.id.quickPresets).performClick();
        LinearLayout presets = v(R.id.designTemplateCont);
        // The first preset row carries presetName(1), so the preset list is numbered from 1.
        assertEquals(unnamed.SettingsUtil.presetName(1), ((TextView) presets.getChildAt(0)).getText().toString());
        presets.getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yesButton).performClick(); // layout only
        assertTrue(prefs.contains("bottom"));
        // Layout only: a layout key such as bottom is written, and no gradient colour is.
        assertFalse(prefs.contains("backGradStartLight"));
    }

    @Test
    public void gradientRowsForgetOnLongPressAndStoreTheirAngleAndGlow() {
        prefs.edit().putInt("backGradMidLight", 1).putInt("backGradStartLight", 2).commit();
        // A long press removes the row's stored colour key.
        v(R.id.borderGradMid).performLongClick();
        v(R.id.borderGradStart).performLongClick();
        assertFalse(prefs.contains("backGradMidLight"));
        assertFalse(prefs.contains("backGradStartLight"));

        drag(v(R.id.gradientBackAngle), 90);
        assertEquals(90, prefs.getInt("gradientBackAngle", 0));
        // The angle label is the gradient_angle string, a colon, the value and a degree sign.
        assertEquals(main.getString(R.string.gradient_angle) + ": 90\u00b0", ((TextView) v(R.id.gradientBackAngleVal)).getText().toString());
        drag(v(R.id.softGlowSurfaces), 30);
        assertEquals(30, prefs.getInt("softGlowSurfaces", 0));
    }

    @Test
    public void iconPaddingPresetsMoveTheBarAndStoreThePadding() {
        v(R.id.panelIconPaddingLarger).performClick();
        // Larger moves the bar to 14 and stores 18, so the stored padding is the progress plus 4;
        // smaller stores 4, which is bar 0 under the same offset.
        assertEquals(14, ((SeekBar) v(R.id.panelIconPadding)).getProgress());
        assertEquals(18, prefs.getInt("panelIconPadding", 0));
        v(R.id.panelIconPaddingSmaller).performClick();
        assertEquals(4, prefs.getInt("panelIconPadding", 0));
    }

    @Test
    public void panelSwitchesStoreLevelsSideAndOpeningAnimation() {
        v(R.id.showLevel).performClick();
        v(R.id.dynamicMergedTextFill).performClick();
        assertTrue(prefs.getBoolean("showLevel", false));
        assertTrue(prefs.getBoolean("dynamicMergedTextFill", false));

        v(R.id.left).performClick(); // the panel goes left and is previewed there
        assertTrue(prefs.getBoolean("leftVol", false));
        // previewMode is a static flag on VolumePanelMain that the side switch sets.
        assertTrue(VolumePanelMain.previewMode);

        v(R.id.fluidPanelOpenAnimation).performClick();
        assertTrue(prefs.getBoolean("fluidPanelOpenAnimation", false));
        // Turning on the fluid animation reveals its style and intensity options.
        assertEquals(View.VISIBLE, v(R.id.fluidPanelAnimationStyle).getVisibility());
        assertEquals(View.VISIBLE, v(R.id.panelAnimationIntensityCont).getVisibility());
    }

    @Test
    public void brightnessSliderSwitchStaysOffForUnpaidUsers() {
        v(R.id.bright).performClick();
        assertFalse(((CompoundButton) v(R.id.bright)).isChecked());
        assertFalse(prefs.getBoolean("showbrightPanel", false));
        assertEquals(View.GONE, v(R.id.brightSet).getVisibility());
        assertEquals(main.getString(R.string.pro), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void triggerTouchBarsShowTheStoredSizesAndStoreWidthAndHeightAndShowTheirMean() {
        // The defaults shown: a touch width of 32 and a width scale of 100.
        assertEquals(main.getString(R.string.trigger_touch_width_value, 32), ((TextView) v(R.id.triggerTouchWidthVal)).getText().toString());
        assertEquals(main.getString(R.string.trigger_scale_tx, 100), ((TextView) v(R.id.trigScaleWVal)).getText().toString());
        drag(v(R.id.trigScaleW), 120);
        drag(v(R.id.trigScaleH), 80);
        assertEquals(120, prefs.getInt("triggerScaleW", 0));
        assertEquals(80, prefs.getInt("triggerScale", 0));
        // The combined label shows the mean of width 120 and height 80, which is 100.
        assertEquals(main.getString(R.string.trigger_scale_txv, 100), ((TextView) v(R.id.trigScaleVal)).getText().toString());
    }

    @Test
    public void triggerTouchWidthBarStoresTheWidthAndShowsTheTouchAreaWhileDragged() {
        prefs.edit().putBoolean("floatingTrigger", true).commit();
        main.onResume();
        SeekBar bar = v(R.id.triggerTouchWidth);
        // The bar's own tracking method is called reflectively, so the drag below counts as made
        // during a touch.
        ReflectionHelpers.callInstanceMethod(bar, "onStartTrackingTouch");
        drag(bar, 24);
        // Progress 24 stores 40, so the stored touch width is the progress plus 16.
        assertEquals(40, prefs.getInt("triggerTouchWidth", 0));
        assertEquals(main.getString(R.string.trigger_touch_width_value, 40), ((TextView) v(R.id.triggerTouchWidthVal)).getText().toString());
        Intent moved = null;
        // Drains every started service and keeps the last one, the preview request sent by the
        // drag.
        for (Intent i; (i = shadowOf(main).getNextStartedService()) != null; ) moved = i;
        assertEquals("previewTouchArea", moved.getAction());
        assertTrue(moved.getBooleanExtra("visible", false));
        ReflectionHelpers.callInstanceMethod(bar, "onStopTrackingTouch");
        // Stopping the touch sends one more preview request, with visible false.
        assertFalse(shadowOf(main).getNextStartedService().getBooleanExtra("visible", true));
    }

    @Test
    public void shortcutBoxesStoreTheirChoiceAndOpenTheirSummary() {
        ShortcutCheckBox bluetooth = v(R.id.blueTooth);
        bluetooth.performClick();
        assertTrue(prefs.getBoolean("showBluetooth", false));
        bluetooth.optionsLayout.performClick();
        // The box's options part opens the expanded summary of the grid two parents up; its second
        // child holds the summary text.
        LinearLayout summary = (LinearLayout) ((ShortcutGridLayout) bluetooth.getParent().getParent()).expandedView;
        assertEquals(main.getString(R.string.bluetooth_permission_summary), ((TextView) summary.getChildAt(1)).getText().toString());
    }

    @Test
    public void bubbleColourRowStoresThePickedColourAndShowsItsSwatch() {
        v(R.id.bubbleCol).performClick();
        ((unnamed.ColorPickerDialog) ShadowDialog.getLatestDialog()).hexField.setText("#ff445566");
        // The key takes the edited theme's suffix from profileSuffix.
        assertEquals(0xff445566, prefs.getInt("bubbleColor" + main.profileSuffix, 0));
        assertEquals(0xff445566, swatchColour(v(R.id.bubbleCol)));
    }

    @Test
    public void triggerStyleSwitchesStoreSideAndBubbleKeepingOneOn() {
        prefs.edit().putBoolean("floatingTrigger", true).commit();
        v(R.id.bubbleTrigger).performClick();
        v(R.id.sideTrigger).performClick();
        assertTrue(prefs.getBoolean("bubbleTriggerEnabled", false));
        assertFalse(prefs.getBoolean("sideTriggerEnabled", true));
        v(R.id.bubbleTrigger).performClick(); // the only style left stays on
        assertTrue(((CompoundButton) v(R.id.bubbleTrigger)).isChecked());
        assertTrue(prefs.getBoolean("bubbleTriggerEnabled", false));
        // floatingTrigger stays true because a style is still on.
        assertTrue(prefs.getBoolean("floatingTrigger", false));
    }

    @Test
    public void overrideButtonAsksForAccessibilityFirstThenToggles() {
        // Without the accessibility service enabled, the click opens the permissions screen with
        // OVERRIDE set and has already stored the flag as true.
        v(R.id.buttonOverride).performClick();
        Intent permissions = shadowOf(main).getNextStartedActivity();
        assertTrue(permissions.getBooleanExtra("OVERRIDE", false));
        assertTrue(prefs.getBoolean("buttonOverrideEnabled", false));

        Settings.Secure.putString(main.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                main.getPackageName() + "/" + galrotix.volumepanel.services.QSAccService.class.getName());
        // Once the service is listed as enabled and onResume reloads, the next click turns the
        // override off and starts QSAccService again.
        main.onResume();
        v(R.id.buttonOverride).performClick();
        assertFalse(prefs.getBoolean("buttonOverrideEnabled", true));
        assertEquals(galrotix.volumepanel.services.QSAccService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void previewButtonShowsTheChosenPanel() {
        // With horizontal set, the preview button starts the horizontal panel service.
        prefs.edit().putBoolean("horizontal", true).commit();
        v(R.id.fab).performClick();
        assertEquals(galrotix.volumepanel.services.VolumePanelHorizontal.class.getName(),
                shadowOf(main).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void shortcutButtonTurnsTheOpenPanelEntryOnThenOff() {
        Settings.Secure.putString(main.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                main.getPackageName() + "/" + galrotix.volumepanel.services.QSAccService.class.getName());
        shadowOf(main.getSystemService(android.app.NotificationManager.class)).setNotificationPolicyAccessGranted(true);
        main.onResume();
        // OpenPanel is the component that the shortcut button enables and disables through the
        // package manager.
        android.content.ComponentName openPanel = new android.content.ComponentName(main, "galrotix.volumepanel.OpenPanel");
        v(R.id.shortcut).performClick();
        assertEquals(android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_ENABLED, main.getPackageManager().getComponentEnabledSetting(openPanel));
        v(R.id.shortcut).performClick();
        assertEquals(android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DISABLED, main.getPackageManager().getComponentEnabledSetting(openPanel));
    }

    @Test
    public void editingTheDarkThemeShowsItsColours() {
        prefs.edit().putInt("vol_backgroundDark", 0xff102030).commit();
        ((CompoundButton) v(R.id.themeEditingDark)).setChecked(true);
        TextView background = v(R.id.background);
        assertEquals(0xff102030, ((android.graphics.drawable.GradientDrawable) background.getCompoundDrawables()[2]).getColor().getDefaultColor());
        // profileSuffix is the suffix that colour keys take for the edited theme, Dark here.
        assertEquals("Dark", main.profileSuffix);
    }

    @Test
    public void audioToolsOpenTheEqualizerAndTheRecordings() {
        v(R.id.quickAudioTools).performClick();
        assertEquals(galrotix.volumepanel.activities.EqualizerActivity.class.getName(), nextActivity());
        v(R.id.quickRecordings).performClick();
        assertEquals(galrotix.volumepanel.activities.RecordingsActivity.class.getName(), nextActivity());
    }

    @Test
    public void coffeeDialogFitsTheScreenWidthAndContentKeepsClearOfSystemBars() {
        v(R.id.coffeeRow).performClick();
        ShadowLooper.idleMainLooper();
        // The expected width is 92% of the screen width capped at 520dp; a 1080 px screen gives
        // 993 px unless 520dp is smaller.
        int width = Math.min((int) (main.getResources().getDisplayMetrics().widthPixels * 0.92f), main.dpToPx(520));
        assertEquals(width, ShadowAlertDialog.getLatestAlertDialog().getWindow().getAttributes().width);

        NestedScrollView content = v(R.id.main_content);
        int bottom = content.getPaddingBottom();
        ViewCompat.dispatchApplyWindowInsets(content, new WindowInsetsCompat.Builder()
                .setInsets(WindowInsetsCompat.Type.systemBars(), androidx.core.graphics.Insets.of(0, 24, 0, 48)).build());
        // The content's bottom padding grows by exactly the 48 bottom inset over its own padding.
        assertEquals(bottom + 48, content.getPaddingBottom());
    }

    @Test
    public void submittedStyleReachesTheShareChooserWithAPictureOfThePanel() {
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(androidx.core.content.FileProvider.class, "sCache")).clear();
        android.content.pm.ResolveInfo mail = new android.content.pm.ResolveInfo();
        mail.activityInfo = new android.content.pm.ActivityInfo();
        mail.activityInfo.packageName = "mail";
        // A handler is registered for multi-file sends of this type, so the share intent resolves
        // to a target.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("application/octet-stream"), mail);
        main.onNewIntent(new Intent(main, VolumePanelMain.class).putExtra("galrotix.volumepanel.extra.SUBMIT_STYLE", true));
        ShadowLooper.idleMainLooper();
        // The activity first starts the panel service in snapshot-only mode; the test runs that
        // service itself so it produces the picture.
        Intent snapshot = shadowOf(main).getNextStartedService();
        assertTrue(snapshot.getBooleanExtra("snapshot_only", false));
        Robolectric.buildService(galrotix.volumepanel.services.VolumePanel.class, snapshot).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        java.util.ArrayList<android.net.Uri> files = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // The second stream is the panel picture style.png, and its file in shared_backups is not
        // empty.
        assertEquals("style.png", files.get(1).getLastPathSegment());
        assertTrue(new java.io.File(main.getCacheDir(), "shared_backups/style.png").length() > 0);
    }

    @Test
    public void editingThemeRadiosChooseLightAgainAfterDark() {
        v(R.id.themeEditingDark).performClick();
        assertFalse(((CompoundButton) v(R.id.themeEditingLight)).isChecked());
        v(R.id.themeEditingLight).performClick();
        assertFalse(((CompoundButton) v(R.id.themeEditingDark)).isChecked());
        assertEquals("Light", main.profileSuffix);
        assertEquals(main.getString(R.string.theme_editing_light), ((TextView) v(R.id.themeEditorTitle)).getText().toString());
    }

    @Test
    public void quickProfilesRowNamesTheProfileChosenInTheSpinnerWithPerAppProfilesOn() {
        prefs.edit().putBoolean("appProfileBucketMeta_work_exists", true).putString("appProfileBucketMeta_work_label", "Work").commit();
        v(R.id.quickAudioProfiles).performClick();
        LinearLayout list = v(R.id.audioProfilesOpts);
        ((CompoundButton) list.getChildAt(0)).setChecked(true);
        spinner(list).setSelection(1);
        ShadowLooper.idleMainLooper();
        // The quick row's text becomes the chosen profile's label.
        assertEquals("Work", ((TextView) v(R.id.quickAudioProfiles)).getText().toString());
    }

    @Test
    public void backgroundTextSliderAndIconRowsShowTheirColoursAtOpen() {
        // The Light colours are stored before the activity is rebuilt, so the rows show them at
        // creation.
        prefs.edit().putInt("vol_backgroundLight", 0xff102030).putInt("vol_text_colourLight", 0xff203040)
                .putInt("slideTintLight", 0xff304050).putInt("vol_icon_tintLight", 0xff405060).commit();
        main = Robolectric.buildActivity(VolumePanelMain.class).setup().get();
        assertEquals(0xff102030, swatchColour(v(R.id.background)));
        assertEquals(0xff203040, swatchColour(v(R.id.levelColour)));
        assertEquals(0xff304050, swatchColour(v(R.id.slider)));
        assertEquals(0xff405060, swatchColour(v(R.id.icon)));
    }

    @Test
    public void bubbleColourRowShowsTheColourTheTriggerDrawsWhenNoneIsStored() {
        ShadowSettings.setCanDrawOverlays(true);
        prefs.edit().putBoolean("floatingTrigger", true).putBoolean("sideTriggerEnabled", false).putBoolean("bubbleTriggerEnabled", true).commit();
        org.robolectric.android.controller.ServiceController<Trigger> trigger = Robolectric.buildService(Trigger.class, new Intent(main, Trigger.class));
        // The trigger service is created and started to read the colour its bubble draws when no
        // colour is stored.
        int drawn = ((GradientDrawable) trigger.create().startCommand(0, 1).get().bubble.getBackground()).getColor().getDefaultColor();
        trigger.destroy();
        assertEquals(0x80ffffff, drawn); // Light's prefTop at half alpha
        // The settings row's swatch shows that same drawn colour.
        assertEquals(drawn, swatchColour(v(R.id.bubbleCol)));
    }
}
