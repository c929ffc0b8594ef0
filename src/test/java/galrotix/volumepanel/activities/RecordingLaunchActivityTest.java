/*
 * Tests the recording dialog activity and the foreground AudioRecordingService it launches. setUp
 * marks the app as store-installed and grants the microphone permission. The first test builds the
 * activity and reports window focus. It then takes the queued service intent and runs it through a
 * ServiceController, stops the recording, and checks the saving state and elapsed time. The second
 * test clears the install source and expects the dialog to close without starting a service.
 * AudioRecordingService keeps recordingActive and savingRecording in static fields, so tearDown
 * destroys the service and resets both flags to keep the tests independent.
 */
package galrotix.volumepanel.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import galrotix.volumepanel.services.AudioRecordingService;

/** The recording dialog starts AudioRecordingService, which records until stopped. */
@RunWith(RobolectricTestRunner.class)
public class RecordingLaunchActivityTest {
    private Application app;
    private ActivityController<RecordingLaunchActivity> activity;
    /**
     * Stored in a field so tearDown can destroy it. It stays null in the test that never builds
     * the service.
     */
    private ServiceController<AudioRecordingService> service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Recordings are offered to Play Store installs; the user has granted the microphone.
        shadowOf(app.getPackageManager()).setInstallSourceInfo(app.getPackageName(),
                "com.android.vending", "com.android.vending");
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void tearDown() {
        if (service != null) service.destroy();
        // Static flags outlive the service instance, so they must be reset by hand or the next
        // test would start with a recording already marked active.
        AudioRecordingService.recordingActive = false;
        AudioRecordingService.savingRecording = false;
    }

    @Test
    public void launchStartsRecordingServiceWhichRecordsUntilStopped() {
        activity = Robolectric.buildActivity(RecordingLaunchActivity.class).setup();
        // The service intent is only checked after window focus is reported, since that is when
        // the activity is expected to request recording.
        activity.windowFocusChanged(true);
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(AudioRecordingService.class.getName(), started.getComponent().getClassName());
        assertEquals("galrotix.volumepanel.action.START_AUDIO_RECORDING", started.getAction());
        assertTrue(activity.get().startRequested);

        // Robolectric records startService calls without running the service, so the captured
        // intent is replayed into a real service instance here.
        service = Robolectric.buildService(AudioRecordingService.class, started);
        // The start is delivered with startId 1; the stop further down uses startId 2.
        service.create().startCommand(0, 1);
        assertTrue(AudioRecordingService.isRecordingActive());
        // A foreground notification shows the service moved to the foreground while recording.
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());

        // With the recording notification up, back closes the dialog; the recording goes on.
        activity.get().getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.get().isFinishing());
        assertTrue(AudioRecordingService.isRecordingActive());

        // While the stopped file is saved, the elapsed time stays at the recording's length.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        // Called directly, so the save thread's result waits on the main looper until the test idles it.
        service.get().onStartCommand(new Intent(app, AudioRecordingService.class)
                .setAction("galrotix.volumepanel.action.STOP_AUDIO_RECORDING"), 0, 2);
        // The stop clears recordingActive at once, while savingRecording stays true: the save
        // result is posted to the main looper, which this test never idles.
        assertFalse(AudioRecordingService.isRecordingActive());
        assertTrue(AudioRecordingService.savingRecording);
        // The fake clock moved exactly 3 seconds and does not move on its own, so the elapsed
        // value is exactly 3000 ms.
        assertEquals(3000L, AudioRecordingService.getRecordingElapsed());
    }

    @Test
    public void withoutPlayStoreInstallTheDialogCloses() {
        // With a null installer and a null initiating package, the app no longer counts as
        // store-installed.
        shadowOf(app.getPackageManager()).setInstallSourceInfo(app.getPackageName(), null, null);
        activity = Robolectric.buildActivity(RecordingLaunchActivity.class).setup();
        assertTrue(activity.get().isFinishing());
        // A null result means no service intent was queued at all.
        assertEquals(null, shadowOf(app).getNextStartedService());
    }
}
