/*
 * Tests of the launcher shortcut activities, each built the way the launcher starts it and run
 * through setup. The checks read Robolectric's AudioManager and require each shortcut to finish
 * once it has acted. The volume shortcuts step the music stream by one, and the mute shortcut
 * saves the level and restores it on its next run. With notification policy access, the ring mode
 * shortcut moves from normal to vibrate and shows a toast with a custom view; without that access
 * it shows a dialog and stays open. The open-panel shortcut sends the user to Permissions until
 * QSAccService is connected, and then starts the VolumePanel service with the "up" extra.
 */
package galrotix.volumepanel.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import galrotix.volumepanel.R;
import galrotix.volumepanel.services.QSAccService;
import galrotix.volumepanel.services.VolumePanel;

/** The launcher shortcut activities, started as the launcher starts them. */
@RunWith(RobolectricTestRunner.class)
public class LauncherShortcutsTest {

    private Context context;
    private AudioManager audio;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The activities change volume and ringer mode through this system service, so the test
        // reads the results back through it.
        audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    @Test
    public void volumeUpAndDownStepTheMusicStreamAndFinish() {
        // Flag 0 sets the starting level without any UI.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        Activity up = Robolectric.buildActivity(TogglePlus.class).setup().get();
        // Each launch moves the level by exactly one step: 5 becomes 6, then 6 becomes 5.
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(up.isFinishing());
        Activity down = Robolectric.buildActivity(ToggleMinus.class).setup().get();
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(down.isFinishing());
    }

    @Test
    public void muteMediaMutesThenRestoresTheSavedLevel() {
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        Activity mute = Robolectric.buildActivity(ToggleMuteMedia.class).setup().get();
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(mute.isFinishing());
        // A second launch finds the level saved by the first one and restores 7, so that level
        // survives from one activity instance to the next.
        Robolectric.buildActivity(ToggleMuteMedia.class).setup();
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void ringModeChangesAndShowsItsToastWithPolicyAccessAndAsksWithout() {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification policy access is the condition that ToggleRingMode checks before changing
        // the ringer mode.
        shadowOf(nm).setNotificationPolicyAccessGranted(true);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        // Launched as the pinned shortcut and the widget's ring button launch it.
        Activity granted = Robolectric.buildActivity(ToggleRingMode.class, new Intent(Intent.ACTION_VIEW)).setup().get();
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        assertTrue(granted.isFinishing());
        // The toast uses a custom view, so its text and image are found by id within that view.
        View toast = ShadowToast.getLatestToast().getView();
        assertEquals(context.getString(R.string.vibrate), ((TextView) toast.findViewById(R.id.text)).getText().toString());
        assertNotNull(((ImageView) toast.findViewById(R.id.toastImage)).getDrawable());

        shadowOf(nm).setNotificationPolicyAccessGranted(false);
        // This launch uses the default intent, with policy access now withdrawn.
        Activity asking = Robolectric.buildActivity(ToggleRingMode.class).setup().get();
        // The mode stays and the access dialog is shown instead; the activity waits for it.
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(asking.isFinishing());
    }

    @Test
    public void openPanelAsksForPermissionsUntilTheAccessibilityServiceRunsThenStartsThePanel() {
        // While the accessibility service is not running, the shortcut forwards to the Permissions
        // screen and closes.
        Activity asking = Robolectric.buildActivity(ToggleVolPanel.class).setup().get();
        assertEquals(Permissions.class.getName(), shadowOf(asking).getNextStartedActivity().getComponent().getClassName());
        assertTrue(asking.isFinishing());

        // The system connects the accessibility service; the shortcut now opens the panel.
        ServiceController<QSAccService> accessibility = Robolectric.buildService(QSAccService.class).create();
        // Robolectric's create() does not connect an accessibility service, so the connect
        // callback is called directly.
        accessibility.get().onServiceConnected();
        // Idling the main looper runs any work the connect callback posted before the shortcut is
        // launched again.
        shadowOf(Looper.getMainLooper()).idle();
        Activity open = Robolectric.buildActivity(ToggleVolPanel.class, new Intent(context, ToggleVolPanel.class)
                .putExtra("up", true)).setup().get();
        Intent started;
        // The loop drains the queue of started services, skipping any other services, until it
        // reaches VolumePanel or the queue is empty.
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (started != null && !VolumePanel.class.getName().equals(started.getComponent().getClassName()));
        assertNotNull(started);
        // The "up" extra from the shortcut's intent is passed on to the panel service.
        assertTrue(started.getBooleanExtra("up", false));
        assertTrue(open.isFinishing());
        // Destroying the service ends its connected state at the close of this test.
        accessibility.destroy();
    }
}
