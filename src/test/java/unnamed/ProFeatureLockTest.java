/*
 * Launches the main activity with nothing bought and tries to turn on two pro-only switches. Each
 * change is undone, nothing is stored for either switch, and the pro dialog is shown. Once the
 * test writes the two legacy licence flags into the settings, the same switches stay on and store
 * their settings, and the gradient rows appear. This shows the lock is read from the settings at
 * each change, not once at start.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import galrotix.volumepanel.R;
import galrotix.volumepanel.VolumePanelMain;

/** Pro options of the main screen stay locked while nothing is bought or licensed. */
@RunWith(RobolectricTestRunner.class)
public class ProFeatureLockTest {

    @Test
    public void lockedGradientSwitchStaysOffAndAsksForProUntilLicensed() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("VolPanelSettings", 0);
        prefs.edit().putBoolean("introSeen", true).commit();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("galrotix.volumepanel");
        VolumePanelMain main = Robolectric.buildActivity(VolumePanelMain.class, launch).setup().get();
        // borderGradientInline stores gradientBack and panelSurfaceGradient stores
        // gradientPanelSurface, as the checks below show.
        CompoundButton gradients = main.findViewById(R.id.borderGradientInline), surface = main.findViewById(R.id.panelSurfaceGradient);

        surface.setChecked(true);
        gradients.setChecked(true);
        // The looper is idled before the switches are read, so any posted revert has run.
        ShadowLooper.idleMainLooper();
        assertFalse(gradients.isChecked());
        assertFalse(surface.isChecked());
        // contains being false shows that the refused change never reached the settings, not even
        // as a stored false.
        assertFalse(prefs.contains("gradientBack"));
        assertFalse(prefs.contains("gradientPanelSurface"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        // The pro dialog is showing, not only created, so the refusal is visible to the user.
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.pro), shadowOf(dialog).getTitle().toString());

        // A validated licence (set only here, by the test) unlocks the option.
        prefs.edit().putBoolean("legacyPaidAppUser", true).putBoolean("legacyPaidAppEverValidated", true).commit();
        // No looper idling is needed here: the switch state and its stored value are checked at
        // once after the change.
        gradients.setChecked(true);
        assertTrue(gradients.isChecked());
        assertTrue(prefs.getBoolean("gradientBack", false));
        assertEquals(android.view.View.VISIBLE, main.findViewById(R.id.gradientBackRows).getVisibility());
        surface.setChecked(true);
        assertTrue(prefs.getBoolean("gradientPanelSurface", false));
    }
}
