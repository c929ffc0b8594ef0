/*
 * Round-trip tests of the import screen. PanelUtils.writeBackup saves the current settings, full
 * or theme-only, to a cache file, and the settings are then changed. The screen is opened with an
 * ACTION_VIEW intent for that file and an "importMode" (2 for a full import, 1 for a theme import
 * in these tests). The screen reads the file on its executor, and the test then answers the prompt
 * with the neutral button. The checks cover four cases: a full import restores, removes and keeps
 * the right keys; a theme import touches only theme keys; an invalid file is refused with a toast;
 * and the install's own licence and unlock keys are kept.
 */
package galrotix.volumepanel.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import galrotix.volumepanel.R;
import unnamed.PanelUtils;

/** A backup written by the app is imported back, as a whole or its theme only. */
@RunWith(RobolectricTestRunner.class)
public class ImportConfigTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("VolPanelSettings", 0);

    private Uri backup(boolean themeOnly) throws Exception {
        // Every call writes the same file name, so each backup replaces the one before it.
        File file = new File(app.getCacheDir(), "test.vpb");
        assertTrue(PanelUtils.writeBackup(app, new FileOutputStream(file), themeOnly));
        return Uri.fromFile(file);
    }

    /** Opens the file as the system would, waits for the read and returns the screen. */
    private importConfig open(Uri uri, int importMode) throws Exception {
        // setClass targets the import screen directly while keeping the view action and file Uri
        // as the system would deliver them.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).setClass(app, importConfig.class)
                .putExtra("importMode", importMode);
        importConfig screen = Robolectric.buildActivity(importConfig.class, intent).setup().get();
        // The executor is single-threaded: this returns once the backup was read.
        screen.executor.submit(() -> { }).get();
        // Idling the main looper runs what the read posted back, such as the prompt dialog or the
        // refusal toast.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private void importWithoutBackup() {
        Dialog prompt = ShadowDialog.getLatestDialog();
        // The neutral button is the choice to import without first saving a backup of the current
        // settings.
        prompt.findViewById(R.id.neutralButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fullImportRestoresTheSavedSettings() throws Exception {
        prefs.edit().putInt("panelTimeout", 5).putBoolean("showAlarmPanel", true).commit();
        Uri uri = backup(false);
        // After the backup, one value changes, one key is removed and one key is added, so the
        // full import must restore both saved keys and drop the new one.
        prefs.edit().putInt("panelTimeout", 9).remove("showAlarmPanel").putString("addedLater", "x").commit();

        importConfig screen = open(uri, 2);
        importWithoutBackup();

        assertEquals(5, prefs.getInt("panelTimeout", 0));
        assertTrue(prefs.getBoolean("showAlarmPanel", false));
        // The added key is gone, which means the full import replaces the whole settings file
        // instead of merging into it.
        assertFalse(prefs.contains("addedLater"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void themeImportChangesOnlyThemeKeys() throws Exception {
        // fillStyle and vol_boarder_thickness are written as theme keys; panelTimeout is used as a
        // key the theme import must leave alone.
        prefs.edit().putInt("fillStyle", 2).putInt("vol_boarder_thickness", 4).putInt("panelTimeout", 5).commit();
        Uri uri = backup(true);
        prefs.edit().putInt("fillStyle", 7).putInt("vol_boarder_thickness", 9).putInt("panelTimeout", 9).commit();

        open(uri, 1);
        importWithoutBackup();

        assertEquals(2, prefs.getInt("fillStyle", 0));
        assertEquals(4, prefs.getInt("vol_boarder_thickness", 0));
        // panelTimeout keeps its value from after the backup, 9, not the saved 5.
        assertEquals(9, prefs.getInt("panelTimeout", 0));
    }

    @Test
    public void filesThatAreNoFullBackupAreRefused() throws Exception {
        File junk = new File(app.getCacheDir(), "junk.vpb");
        try (FileOutputStream out = new FileOutputStream(junk)) {
            out.write("not a backup".getBytes("UTF-8"));
        }
        // Plain text is refused as soon as it is read, before any prompt, so importWithoutBackup
        // is not called here.
        importConfig screen = open(Uri.fromFile(junk), 2);
        assertEquals(app.getString(R.string.invalid_backup_file), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());

        // A theme-only backup is no full backup: nothing changes.
        prefs.edit().putInt("fillStyle", 2).commit();
        Uri theme = backup(true);
        prefs.edit().putInt("fillStyle", 7).putInt("panelTimeout", 9).commit();
        // Opening a theme-only backup in full mode still shows the prompt, but once it is answered
        // the file is refused: fillStyle stays 7 instead of going back to 2.
        open(theme, 2);
        importWithoutBackup();
        assertEquals(app.getString(R.string.invalid_backup_file), ShadowToast.getTextOfLatestToast());
        assertEquals(7, prefs.getInt("fillStyle", 0));
        assertEquals(9, prefs.getInt("panelTimeout", 0));
    }

    @Test
    public void aFullImportKeepsThisInstallsLicenceAndUnlockKeys() throws Exception {
        // The backup carries an unlock until Long.MAX_VALUE and "bangOn" set to false.
        prefs.edit().putLong("rewardedSuiteUnlockUntil", Long.MAX_VALUE).putBoolean("bangOn", false).commit();
        Uri uri = backup(false);
        // The install's own state is changed after the backup so that the import's effect on these
        // keys shows.
        prefs.edit().remove("rewardedSuiteUnlockUntil").putBoolean("bangOn", true).commit();

        open(uri, 2);
        importWithoutBackup();

        // The backup's unlock is not taken over; the install's own flag survives the clear.
        assertFalse(prefs.contains("rewardedSuiteUnlockUntil"));
        assertTrue(prefs.getBoolean("bangOn", false));
    }
}
