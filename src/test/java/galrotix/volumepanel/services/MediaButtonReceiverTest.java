package galrotix.volumepanel.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 17: a media-button volume key opens the panel and is consumed while the screen is on and unlocked. */
@RunWith(RobolectricTestRunner.class)
public class MediaButtonReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void press(int keyCode) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        app.sendOrderedBroadcast(intent, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void volumeKeyStartsThePanel() {
        press(KeyEvent.KEYCODE_VOLUME_UP);
        assertEquals("UP BUTTON PRESSED!", ShadowToast.getTextOfLatestToast());
        assertEquals(VolumePanel.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // invertButtons swaps up and down.
        app.getSharedPreferences("VolPanelSettings", 0).edit().putBoolean("invertButtons", true).commit();
        press(KeyEvent.KEYCODE_VOLUME_UP);
        assertEquals("DOWN BUTTON PRESSED!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lockedKeyguardLeavesTheKeyAlone() {
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
        press(KeyEvent.KEYCODE_VOLUME_UP);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());
    }
}
