/*
 * Walks ThemeWizardActivity through its numbered steps under Robolectric, with overlay access
 * granted so it opens on step 1. Tests click the wizard's next and cancel buttons. They find rows
 * in the content area by their visible text and click the nearest ancestor that has a click
 * listener. They also call wizard methods such as choosePreset, putThemeInt and setBooleanPref
 * directly. Results are read from two preference files: VolPanelSettings holds the theme, and
 * VolPanelSettingsThemeWizardOriginal holds the in-progress flag, the current step and the values
 * that cancel and restore put back. Where the panel must react, a VolumePanel service is started
 * and its fields or views are checked.
 */
package galrotix.volumepanel.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import galrotix.volumepanel.R;
import galrotix.volumepanel.services.VolumePanel;
import unnamed.VolumePanelUtils;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ThemeWizardActivityTest {
    private Application app;
    private SharedPreferences prefs;
    private SharedPreferences originals;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("VolPanelSettings", 0);
        originals = app.getSharedPreferences("VolPanelSettingsThemeWizardOriginal", 0);
        // With overlay access the wizard skips its permission page and opens on the presets.
        ShadowSettings.setCanDrawOverlays(true);
    }

    private ThemeWizardActivity open() {
        Intent intent = new Intent(app, ThemeWizardActivity.class);
        ActivityController<ThemeWizardActivity> controller = Robolectric.buildActivity(ThemeWizardActivity.class, intent);
        // setup runs create, start and resume, so the first page is built before the test inspects
        // it.
        return controller.setup().get();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void nextStepsThroughThePagesAndApplyFinishesWithTheChosenTheme() {
        ThemeWizardActivity wizard = open();
        // Step 1 is the design base page, whose title is checked just below.
        assertEquals(1, wizard.wizardStep);
        assertTrue(originals.getBoolean("theme_wizard_in_progress", false));
        TextView title = wizard.findViewById(R.id.themeWizardTitle);
        assertEquals(wizard.getString(R.string.theme_wizard_design_base_title), title.getText().toString());
        LinearLayout content = wizard.findViewById(R.id.themeWizardContent);
        assertTrue(content.getChildCount() > 0);

        // A preset that needs no pro feature (layout and colours) and a colour of the edited variant.
        wizard.choosePreset(12, 3);
        assertEquals(12, prefs.getInt("themeWizardPreset", 0));
        // The key is the base name plus the edited variant's suffix from getThemeModeName, so each
        // variant keeps its own tint.
        wizard.putThemeInt("slideTint" + wizard.getThemeModeName(), 0xFF336699);
        assertEquals(0xFF336699, prefs.getInt("slideTint" + wizard.getThemeModeName(), 0));

        int[] titles = {R.string.theme_wizard_content_title, R.string.theme_studio_layout,
                R.string.theme_wizard_slider_style_title, R.string.theme_wizard_surface_title,
                R.string.theme_wizard_details_title, R.string.theme_wizard_motion_title, R.string.theme_wizard_review_title};
        // After click i+1 the wizard is on step i+2 with title titles[i], and that step number is
        // saved as theme_wizard_step. The seventh click reaches step 8, the review.
        for (int i = 0; i < titles.length; i++) {
            click(wizard, R.id.themeWizardNext);
            assertEquals(i + 2, wizard.wizardStep);
            assertEquals(wizard.getString(titles[i]), title.getText().toString());
            assertEquals(i + 2, originals.getInt("theme_wizard_step", -1));
        }
        // Apply on the review page keeps the new theme, tells a running panel and ends the wizard.
        ServiceController<VolumePanel> panel = Robolectric.buildService(VolumePanel.class,
                new Intent(app, VolumePanel.class).putExtra("down", true)).create().startCommand(0, 1);
        wizard.putThemeInt("volTimeout", 9);
        // On the review step, next acts as apply.
        click(wizard, R.id.themeWizardNext);
        // volTimeout 9 becomes a hideDelay of 9000: seconds times 1000.
        assertEquals(9000, panel.get().hideDelay);
        panel.destroy();
        assertTrue(wizard.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(wizard).getResultCode());
        assertEquals(12, prefs.getInt("themeWizardPreset", 0));
        assertEquals(0xFF336699, prefs.getInt("slideTint" + wizard.getThemeModeName(), 0));
        // Apply clears the in-progress flag, so a later open does not offer to restore.
        assertFalse(originals.getBoolean("theme_wizard_in_progress", false));
    }

    @Test
    public void systemBackGoesToThePreviousStep() {
        ThemeWizardActivity wizard = open();
        // One next goes to step 2; back should return to step 1 without leaving the activity.
        click(wizard, R.id.themeWizardNext);
        wizard.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(1, wizard.wizardStep);
        assertFalse(wizard.isFinishing());
    }

    @Test
    public void tryTheAnimationOnTheMotionStepPreviewsThePanelAndStaysOnTheStep() {
        ThemeWizardActivity wizard = open();
        // Six clicks from step 1 reach step 7, the motion page.
        for (int i = 1; i < 7; i++) click(wizard, R.id.themeWizardNext);
        assertEquals(7, wizard.wizardStep);
        ArrayList<View> found = new ArrayList<>();
        wizard.findViewById(R.id.themeWizardContent).findViewsWithText(found,
                wizard.getString(R.string.theme_try_animation), View.FIND_VIEWS_WITH_TEXT);
        // Walks up from the matched text view to the ancestor that handles clicks. It then drains
        // services queued earlier, so the next one read comes from this click.
        View row = found.get(0);
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        while (shadowOf(app).getNextStartedService() != null) ;
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Still on step 7: the preview does not advance the wizard.
        assertEquals(7, wizard.wizardStep);
        assertEquals(VolumePanel.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void choosingToEditTheDarkThemeLabelsNextAsReturnToReview() {
        ThemeWizardActivity wizard = open();
        // Three clicks reach step 4, whose content offers the Dark choices.
        for (int i = 1; i < 4; i++) click(wizard, R.id.themeWizardNext);
        ArrayList<View> dark = withText(wizard, R.string.theme_variant_dark);
        // The last "Dark" is the edit-theme choice (the first ones are the panel theme's).
        dark.get(dark.size() - 1).performClick();
        assertNextReturnsToTheReview(wizard);
    }

    private static ArrayList<View> withText(ThemeWizardActivity wizard, int text) {
        ArrayList<View> found = new ArrayList<>();
        wizard.findViewById(R.id.themeWizardContent).findViewsWithText(found, wizard.getString(text), View.FIND_VIEWS_WITH_TEXT);
        return found;
    }

    /**
     * Shared check: next carries the return-to-review label and jumps straight to step 8.
     */
    private static void assertNextReturnsToTheReview(ThemeWizardActivity wizard) {
        TextView next = wizard.findViewById(R.id.themeWizardNext);
        assertEquals(wizard.getString(R.string.theme_wizard_return_to_review), next.getText().toString());
        next.performClick();
        assertEquals(8, wizard.wizardStep);
    }

    @Test
    public void editingAStepFromTheReviewReturnsToTheReview() {
        ThemeWizardActivity wizard = open();
        // Seven clicks reach step 8, the review.
        for (int i = 1; i < 8; i++) click(wizard, R.id.themeWizardNext);
        View row = withText(wizard, R.string.select_panels).get(0);
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
        // The select-panels row on the review opens step 2, the content page.
        assertEquals(2, wizard.wizardStep);
        assertNextReturnsToTheReview(wizard);
    }

    @Test
    public void applyOnTheReviewFinishesWhileTheDarkThemeIsEdited() {
        // apply updates the in-memory preferences at once, so the wizard sees these values when it
        // opens.
        prefs.edit().putBoolean("darkVol", true).putBoolean("autoDark", false).apply();
        ThemeWizardActivity wizard = open();
        click(wizard, R.id.themeWizardNext);
        // With these settings, a single next goes from step 1 straight to step 8.
        assertEquals(8, wizard.wizardStep);
        click(wizard, R.id.themeWizardNext);
        assertTrue(wizard.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(wizard).getResultCode());
    }

    /**
     * Searches the view tree recursively for a TextView whose text equals the string exactly.
     */
    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            if (showsText(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }

    @Test
    public void cornerAndBorderSlidersEachNameWhatTheySet() {
        // Filled style and border are switched on, so the border and corner sliders named below
        // are expected on the pages.
        prefs.edit().putBoolean("fillStyle", true).putBoolean("addBoarder", true).apply();
        ThemeWizardActivity wizard = open();
        for (int i = 1; i < 4; i++) click(wizard, R.id.themeWizardNext);
        View content = wizard.findViewById(R.id.themeWizardContent);
        assertTrue(showsText(content, "Slider border thickness: 2"));
        click(wizard, R.id.themeWizardNext);
        assertTrue(showsText(content, "Slider background corners: 30"));
        assertTrue(showsText(content, "Accessory corner radius: 30"));
        assertTrue(showsText(content, "Panel border thickness: 1"));
    }

    @Test
    public void cancelPutsBackTheSettingsAsTheyWereBeforeTheWizard() {
        // Seeds values that cancel is expected to put back.
        prefs.edit().putBoolean("fillStyle", true).putInt("themeWizardPreset", 4).commit();
        ThemeWizardActivity wizard = open();
        wizard.setBooleanPref("fillStyle", false);
        wizard.setBooleanPref("horizontal", true);
        wizard.choosePreset(12, 3);
        assertEquals(12, prefs.getInt("themeWizardPreset", 0));

        click(wizard, R.id.themeWizardCancel);
        assertTrue(wizard.isFinishing());
        assertTrue(prefs.getBoolean("fillStyle", false));
        // The preset goes back from 12 to the seeded 4.
        assertEquals(4, prefs.getInt("themeWizardPreset", 0));
        // A key the wizard created is removed again.
        assertFalse(prefs.contains("horizontal"));
    }

    @Test
    public void aPresetNeedingALockedProFeatureIsNotAppliedAndTheProDialogShows() {
        ThemeWizardActivity wizard = open();
        // Preset 14 uses the panel background blur, a pro feature that is locked here.
        wizard.choosePreset(14, 3);
        // No themeWizardPreset key at all, so nothing from the preset was written.
        assertFalse(prefs.contains("themeWizardPreset"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void anUnfinishedWizardAsksFirstAndRestoreBringsBackTheOriginals() {
        ThemeWizardActivity first = open();
        // showLevel did not exist before the wizard, so restoring must remove it.
        first.setBooleanPref("showLevel", true);
        click(first, R.id.themeWizardNext);
        // The wizard is left without finishing or cancelling (process ends).
        ThemeWizardActivity again = open();
        // On finding an unfinished run, completed is set and the restore dialog is open.
        assertTrue(again.completed);
        assertTrue(again.dialog.isShowing());
        // The no button takes the restore path, as the checks below show: completed clears,
        // showLevel is gone, and the wizard starts again at step 1.
        again.dialog.findViewById(R.id.noButton).performClick();
        assertFalse(again.completed);
        assertFalse(prefs.contains("showLevel"));
        assertEquals(1, again.wizardStep);
    }

    @Test
    public void pickingTheIconColourAlsoStoresItsOffTint() {
        ThemeWizardActivity wizard = open();
        wizard.showColourPicker(0xFF2196F3, "icon", "vol_icon_tintLight");
        // The picker's Apply button is found by its text anywhere in the dialog window.
        Dialog picker = ShadowDialog.getLatestDialog();
        ArrayList<View> apply = new ArrayList<>();
        picker.getWindow().getDecorView().findViewsWithText(apply, wizard.getString(R.string.apply), View.FIND_VIEWS_WITH_TEXT);
        apply.get(0).performClick();
        // The off tint that goes with the new colour follows on a later pass of the main loop.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0xFF2196F3, prefs.getInt("vol_icon_tintLight", 0));
        // The expected off tint is mutedTint of the chosen colour, stored under the matching _off
        // key for the same variant.
        assertEquals(VolumePanelUtils.mutedTint(0xFF2196F3), prefs.getInt("vol_icon_tint_offLight", 0));
    }

    /** The switch of the shown row with this title, or null. */
    private static View shownSwitch(ThemeWizardActivity wizard, int title) {
        ArrayList<View> found = new ArrayList<>();
        wizard.findViewById(R.id.themeWizardContent).findViewsWithText(found, wizard.getString(title), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // Keeps only visible CompoundButtons, since other views can carry the same content
        // description.
        found.removeIf(v -> !(v instanceof android.widget.CompoundButton) || !v.isShown());
        return found.isEmpty() ? null : found.get(0);
    }

    @Test
    public void withTheStandardStyleIconsStayBesideTheSliderAndFlipIconsFlipsThemOnThePanel() {
        ThemeWizardActivity wizard = open();
        // Five clicks reach step 6.
        for (int i = 1; i < 6; i++) click(wizard, R.id.themeWizardNext);
        View placement = withText(wizard, R.string.theme_icon_placement).get(0);
        while (!placement.hasOnClickListeners()) placement = (View) placement.getParent();
        placement.performClick();
        // Not apart from the slider, but the standard style has no fill to merge them into.
        shownSwitch(wizard, R.string.standalone_icons).performClick();
        // Null: the merged-fill switch is not shown with the standard style.
        assertEquals(null, shownSwitch(wizard, R.string.dynamic_merged_icon_fill));
        shownSwitch(wizard, R.string.flip_icons).performClick();
        ServiceController<VolumePanel> panel = Robolectric.buildService(VolumePanel.class,
                new Intent(app, VolumePanel.class).putExtra("down", true)).create().startCommand(0, 1);
        // Lets the service finish work posted to the main looper before panelView's children are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // Flipped, the vertical panel's icon is above its slider.
        assertEquals(R.id.musicClick, ((ViewGroup) panel.get().panelView.findViewById(R.id.mediaPanel)).getChildAt(0).getId());
        panel.destroy();
    }
}
