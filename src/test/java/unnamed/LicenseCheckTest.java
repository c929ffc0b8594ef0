/*
 * Launches the main activity after marking the intro as seen and turning on two settings, then
 * idles the main looper so the licence check it starts can answer. The licence service it reaches
 * answers not licensed. The test checks the effects of that refusal: both settings are switched
 * off, a toast shows the reason code, and a pro-feature request shows the pro dialog instead of
 * running its unlock callback.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;

import galrotix.volumepanel.R;
import galrotix.volumepanel.VolumePanelMain;

/** The licence check that the main screen starts is refused, and pro options stay locked. */
@RunWith(RobolectricTestRunner.class)
public class LicenseCheckTest {

    @Test
    public void mainScreenCheckReportsUnlicensedAndProOptionStaysLocked() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("VolPanelSettings", 0);
        // introSeen keeps the intro out of the way; floatingTrigger and bangOn start true so that
        // finding them false afterwards proves the refusal changed them.
        prefs.edit().putBoolean("introSeen", true).putBoolean("floatingTrigger", true).putBoolean("bangOn", true).commit();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("galrotix.volumepanel");
        VolumePanelMain main = Robolectric.buildActivity(VolumePanelMain.class, launch).setup().get();
        // The check's answer is posted, so nothing changes until the looper is idled.
        ShadowLooper.idleMainLooper();

        // dontAllow(NOT_LICENSED): the trigger is switched off, the paid flag cleared, the reason shown.
        assertFalse(prefs.getBoolean("floatingTrigger", true));
        assertFalse(prefs.getBoolean("bangOn", true));
        // The reason appended to the message is the not-licensed response code, 1.
        assertEquals(main.getString(R.string.dont_allow) + "Reason: 1", ShadowToast.getTextOfLatestToast());

        // The AtomicBoolean records whether the unlock callback ran; it stays false because the
        // feature is locked.
        AtomicBoolean unlocked = new AtomicBoolean();
        main.showProFeatureDialog("pro", () -> unlocked.set(true));
        assertFalse(unlocked.get());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals(main.getString(R.string.pro), shadowOf(dialog).getTitle().toString());
    }
}
