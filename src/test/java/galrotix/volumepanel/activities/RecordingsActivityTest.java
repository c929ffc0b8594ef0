/*
 * Exercises RecordingsActivity against real files in a recordings folder under the app's files
 * directory. setUp writes two small .m4a files, builds the activity and settles it. The activity
 * does its file work on its executor and posts results back to the main looper, so settle drains
 * both before any assertion. Rows are found by title through the list adapter. Rename and delete
 * are driven by clicking a row's buttons and then the dialog's yes button. The last test starts
 * AudioRecordingService, writes bytes into its output file, and stops it from the screen's action
 * button to check the toast, the button label and a new third row.
 */
package galrotix.volumepanel.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import galrotix.volumepanel.R;
import galrotix.volumepanel.services.AudioRecordingService;

/** The recordings screen lists the recordings folder, renames and deletes files. */
@RunWith(RobolectricTestRunner.class)
public class RecordingsActivityTest {
    /**
     * The directory the activity lists; tests check files appear and disappear here.
     */
    private File folder;
    private RecordingsActivity activity;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Marks the app as store-installed, the same setup the recording dialog test uses before
        // recordings are offered.
        shadowOf(app.getPackageManager()).setInstallSourceInfo(app.getPackageName(),
                "com.android.vending", "com.android.vending");
        // Two recordings in the app's own recordings folder.
        folder = new File(app.getFilesDir(), "recordings");
        folder.mkdirs();
        for (String name : new String[]{"Lecture.m4a", "Memo.m4a"}) {
            try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
                // Any nonempty payload will do; the tests only check names and row counts.
                out.write(new byte[]{0, 0, 0, 24});
            }
        }
        activity = Robolectric.buildActivity(RecordingsActivity.class).setup().get();
        // Without settling, the initial listing might not have reached the adapter yet.
        settle();
    }

    /** Lets the screen's I/O thread finish its queue, then runs what it posted back, twice over. */
    private void settle() throws Exception {
        // Two rounds cover a round trip: work submitted during the first main-looper pass is run
        // and delivered in the second.
        for (int i = 0; i < 2; i++) {
            // get blocks until the empty task has run, so tasks queued before it on an in-order
            // executor are also finished.
            activity.executor.submit(() -> { }).get();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private View row(String title) {
        ListView list = activity.findViewById(R.id.recordingsList);
        ListAdapter adapter = list.getAdapter();
        // getView with no recycled view builds a fresh row each call. The row is not attached to
        // the ListView, but its buttons carry the adapter's listeners, so clicks on them still
        // act.
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (title.equals(((TextView) row.findViewById(R.id.recordingItemTitle)).getText().toString())) return row;
        }
        // fail throws, so the null return is never reached; Java still needs the return statement.
        fail("no row " + title);
        return null;
    }

    @Test
    public void listsEveryRecordingInTheFolder() {
        assertEquals(2, ((ListView) activity.findViewById(R.id.recordingsList)).getAdapter().getCount());
        // Titles show file names without the .m4a extension. row fails the test when no row
        // matches.
        row("Lecture");
        row("Memo");
    }

    @Test
    public void renameRefusesAnEmptyNameThenRenamesTheFile() throws Exception {
        row("Lecture").findViewById(R.id.recordingItemRename).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup body = dialog.findViewById(R.id.dialogBody);
        // The text field is the first child of the dialog body's last child, so this lookup
        // depends on the dialog's layout order.
        EditText name = (EditText) ((ViewGroup) body.getChildAt(body.getChildCount() - 1)).getChildAt(0);
        // Whitespace only: it is expected to count as an empty name, so an error is set and the
        // dialog stays open.
        name.setText("   ");
        dialog.findViewById(R.id.yesButton).performClick();
        settle();
        assertEquals(activity.getString(R.string.recording_name_required), String.valueOf(name.getError()));
        assertTrue(dialog.isShowing());
        // The file still exists under its old name, so nothing was renamed.
        assertTrue(new File(folder, "Lecture.m4a").exists());

        name.setText("Interview");
        dialog.findViewById(R.id.yesButton).performClick();
        settle();
        assertFalse(new File(folder, "Lecture.m4a").exists());
        // The extension is kept: typing Interview renames Lecture.m4a to Interview.m4a.
        assertTrue(new File(folder, "Interview.m4a").exists());
        row("Interview");
    }

    @Test
    public void deleteRemovesTheFileAndItsRow() throws Exception {
        row("Memo").findViewById(R.id.recordingItemDelete).performClick();
        // Delete asks for confirmation first; the file is only removed after yes is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.yesButton).performClick();
        settle();
        assertFalse(new File(folder, "Memo.m4a").exists());
        // One row is left, Lecture.
        assertEquals(1, ((ListView) activity.findViewById(R.id.recordingsList)).getAdapter().getCount());
    }

    @Test
    public void stopOnTheScreenEndsTheRecordingAndListsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // This class's setUp does not grant the microphone, so this test grants it before starting
        // the service.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ServiceController<AudioRecordingService> service = Robolectric.buildService(AudioRecordingService.class,
                new Intent(app, AudioRecordingService.class).setAction(AudioRecordingService.ACTION_START)).create().startCommand(0, 1);
        try (FileOutputStream out = new FileOutputStream(service.get().outputFile)) {
            out.write(new byte[64]); // what the microphone gave
        }
        // A new activity is built after the recording has started, so on first load it should see
        // an active recording and show the stop label.
        activity = Robolectric.buildActivity(RecordingsActivity.class).setup().get();
        settle();
        TextView action = activity.findViewById(R.id.recordingAction);
        assertEquals(activity.getString(R.string.stop_recording), action.getText().toString());

        action.performClick();
        // The click only queues a stop intent, which is replayed into the service by hand with
        // startId 2.
        service.get().onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
        // The save runs off the main thread, so the loop sleeps and idles the main looper in short
        // slices until savingRecording clears.
        while (AudioRecordingService.savingRecording) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(250, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        // An extra second of looper time lets delayed main-thread posts that follow the save run
        // before the final settle.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        settle();
        assertEquals(activity.getString(R.string.recording_saved), ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.start_recording), action.getText().toString());
        // Three rows: the two seeded files plus the recording just saved.
        assertEquals(3, ((ListView) activity.findViewById(R.id.recordingsList)).getAdapter().getCount());
        service.destroy();
    }
}
