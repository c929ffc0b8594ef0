/*
 * Checks the content URI that androidx FileProvider builds for a backup file in the cache's
 * shared_backups folder, using the package name plus ".fileprovider" as the authority. The
 * expected string shows that the cache root is published under the path name "cache".
 */
package galrotix.volumepanel.utilities;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.net.Uri;

import androidx.core.content.FileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Exported files get a content URI under the app's file provider. */
@RunWith(RobolectricTestRunner.class)
public class MyFileProviderTest {

    @Test
    public void sharedBackupGetsAContentUri() {
        Application app = RuntimeEnvironment.getApplication();
        File backup = new File(new File(app.getCacheDir(), "shared_backups"), "VPBackup.vpb");
        Uri uri = FileProvider.getUriForFile(app, app.getPackageName() + ".fileprovider", backup);
        assertEquals("content://galrotix.volumepanel.fileprovider/cache/shared_backups/VPBackup.vpb", uri.toString());
    }
}
