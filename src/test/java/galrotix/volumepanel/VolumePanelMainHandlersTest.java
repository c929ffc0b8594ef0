package galrotix.volumepanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import galrotix.volumepanel.utilities.ShortcutCheckBox;
import galrotix.volumepanel.utilities.ShortcutGridLayout;

/** The main screen's first-commit handlers, each used through the row, dialog or event it serves. */
@RunWith(RobolectricTestRunner.class)
public class VolumePanelMainHandlersTest {
    private SharedPreferences prefs;
    private VolumePanelMain main;

    @Before
    public void setUp() {
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("VolPanelSettings", 0);
        prefs.edit().putBoolean("introSeen", true).putLong("introSeenInstallTime", 0L).commit();
        main = Robolectric.buildActivity(VolumePanelMain.class).setup().get();
        shadowOf(main).getNextStartedActivity(); // the intro, when the install time differs
    }

    private <T extends View> T v(int id) {
        return main.findViewById(id);
    }

    private static void drag(SeekBar bar, int progress) {
        ReflectionHelpers.callInstanceMethod(android.widget.ProgressBar.class, bar, "setProgressInternal",
                ClassParameter.from(int.class, progress), ClassParameter.from(boolean.class, true),
                ClassParameter.from(boolean.class, false));
    }

    private String nextActivity() {
        Intent next = shadowOf(main).getNextStartedActivity();
        return next.getComponent() != null ? next.getComponent().getClassName() : next.getAction();
    }

    @Test
    public void openingASectionScrollsToItAndShowsTheAppBar() {
        AppBarLayout appBar = v(R.id.app_bar);
        appBar.setExpanded(false, false);
        ShadowLooper.idleMainLooper();
        v(R.id.quickWidgets).performClick();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(0, appBar.getTop());
        NestedScrollView scroll = v(R.id.main_content);
        assertEquals(VolumePanelMain.clampScrollY(scroll, v(R.id.widgetOpts).getTop() + v(R.id.widgetSetCont).getTop()), scroll.getScrollY());
        assertNull(main.fadeAnimator);
    }

    @Test
    public void previewTakesThePanelPositionWhenItIsLaidOut() {
        prefs.edit().putInt("VertPos", 100).commit();
        View preview = v(R.id.themePreviewSurface);
        preview.getLayoutParams().height = 100;
        preview.requestLayout();
        ShadowLooper.idleMainLooper();
        assertEquals(((View) preview.getParent()).getHeight() - 100, preview.getTranslationY(), 0.01f);
    }

    @Test
    public void permissionAndGradientDialogsOpenTheChosenSettingOrPicker() {
        v(R.id.quickPermissions).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.noButton).performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, nextActivity());
        v(R.id.quickPermissions).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yesButton).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, nextActivity());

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
        assertEquals(unnamed.SettingsUtil.presetName(1), ((TextView) presets.getChildAt(0)).getText().toString());
        presets.getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yesButton).performClick(); // layout only
        assertTrue(prefs.contains("bottom"));
        assertFalse(prefs.contains("backGradStartLight"));
    }

    @Test
    public void gradientRowsForgetOnLongPressAndStoreTheirAngleAndGlow() {
        prefs.edit().putInt("backGradMidLight", 1).putInt("backGradStartLight", 2).commit();
        v(R.id.borderGradMid).performLongClick();
        v(R.id.borderGradStart).performLongClick();
        assertFalse(prefs.contains("backGradMidLight"));
        assertFalse(prefs.contains("backGradStartLight"));

        drag(v(R.id.gradientBackAngle), 90);
        assertEquals(90, prefs.getInt("gradientBackAngle", 0));
        assertEquals(main.getString(R.string.gradient_angle) + ": 90\u00b0", ((TextView) v(R.id.gradientBackAngleVal)).getText().toString());
        drag(v(R.id.softGlowSurfaces), 30);
        assertEquals(30, prefs.getInt("softGlowSurfaces", 0));
    }

    @Test
    public void iconPaddingPresetsMoveTheBarAndStoreThePadding() {
        v(R.id.panelIconPaddingLarger).performClick();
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
        assertTrue(VolumePanelMain.previewMode);

        v(R.id.fluidPanelOpenAnimation).performClick();
        assertTrue(prefs.getBoolean("fluidPanelOpenAnimation", false));
        assertEquals(View.VISIBLE, v(R.id.fluidPanelAnimationStyle).getVisibility());
        assertEquals(View.VISIBLE, v(R.id.panelAnimationIntensityCont).getVisibility());
    }

    @Test
    public void brightnessSliderSwitchStaysOffForUnpaidUsers() {
        v(R.id.bright).performClick();
        assertFalse(((CompoundButton) v(R.id.bright)).isChecked());
        assertFalse(prefs.getBoolean("showbrightPanel", false));
        assertEquals(View.GONE, v(R.id.brightSet).getVisibility());
        assertEquals(main.getString(R.string.pro_only), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void triggerTouchBarsStoreWidthAndHeightAndShowTheirMean() {
        drag(v(R.id.trigScaleW), 120);
        drag(v(R.id.trigScaleH), 80);
        assertEquals(120, prefs.getInt("triggerScaleW", 0));
        assertEquals(80, prefs.getInt("triggerScale", 0));
        assertEquals(main.getString(R.string.trigger_scale_txv, 100), ((TextView) v(R.id.trigScaleVal)).getText().toString());
    }

    @Test
    public void shortcutBoxesStoreTheirChoiceAndOpenTheirSummary() {
        ShortcutCheckBox bluetooth = v(R.id.blueTooth);
        bluetooth.performClick();
        assertTrue(prefs.getBoolean("showBluetooth", false));
        bluetooth.optionsLayout.performClick();
        LinearLayout summary = (LinearLayout) ((ShortcutGridLayout) bluetooth.getParent().getParent()).expandedView;
        assertEquals(main.getString(R.string.bluetooth_permission_summary), ((TextView) summary.getChildAt(1)).getText().toString());
    }

    @Test
    public void bubbleColourRowStoresThePickedColour() {
        v(R.id.trigBack).performClick();
        ((unnamed.ColorPickerDialog) ShadowDialog.getLatestDialog()).hexField.setText("#ff445566");
        assertEquals(0xff445566, prefs.getInt("bubbleColor" + main.profileSuffix, 0));
    }

    @Test
    public void overrideButtonAsksForAccessibilityFirstThenToggles() {
        v(R.id.buttonOverride).performClick();
        Intent permissions = shadowOf(main).getNextStartedActivity();
        assertTrue(permissions.getBooleanExtra("OVERRIDE", false));
        assertTrue(prefs.getBoolean("buttonOverrideEnabled", false));

        Settings.Secure.putString(main.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                main.getPackageName() + "/" + galrotix.volumepanel.services.QSAccService.class.getName());
        main.onResume();
        v(R.id.buttonOverride).performClick();
        assertFalse(prefs.getBoolean("buttonOverrideEnabled", true));
        assertEquals(galrotix.volumepanel.services.QSAccService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void editingTheDarkThemeShowsItsColours() {
        prefs.edit().putInt("vol_backgroundDark", 0xff102030).commit();
        ((CompoundButton) v(R.id.themeEditingDark)).setChecked(true);
        TextView background = v(R.id.background);
        assertEquals(0xff102030, ((android.graphics.drawable.GradientDrawable) background.getCompoundDrawables()[2]).getColor().getDefaultColor());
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
        int width = Math.min((int) (main.getResources().getDisplayMetrics().widthPixels * 0.92f), main.dpToPx(520));
        assertEquals(width, ShadowAlertDialog.getLatestAlertDialog().getWindow().getAttributes().width);

        NestedScrollView content = v(R.id.main_content);
        int bottom = content.getPaddingBottom();
        ViewCompat.dispatchApplyWindowInsets(content, new WindowInsetsCompat.Builder()
                .setInsets(WindowInsetsCompat.Type.systemBars(), androidx.core.graphics.Insets.of(0, 24, 0, 48)).build());
        assertEquals(bottom + 48, content.getPaddingBottom());
    }

    @Test
    public void submittedStyleReachesTheShareChooserWithAPictureOfThePanel() {
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(androidx.core.content.FileProvider.class, "sCache")).clear();
        android.content.pm.ResolveInfo mail = new android.content.pm.ResolveInfo();
        mail.activityInfo = new android.content.pm.ActivityInfo();
        mail.activityInfo.packageName = "mail";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("application/octet-stream"), mail);
        main.onNewIntent(new Intent(main, VolumePanelMain.class).putExtra("galrotix.volumepanel.extra.SUBMIT_STYLE", true));
        ShadowLooper.idleMainLooper();
        Intent snapshot = shadowOf(main).getNextStartedService();
        assertTrue(snapshot.getBooleanExtra("snapshot_only", false));
        Robolectric.buildService(galrotix.volumepanel.services.VolumePanel.class, snapshot).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        java.util.ArrayList<android.net.Uri> files = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals("style.png", files.get(1).getLastPathSegment());
        assertTrue(new java.io.File(main.getCacheDir(), "shared_backups/style.png").length() > 0);
    }
}
