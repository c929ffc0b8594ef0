package galrotix.volumepanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VolumePanelMainTest {

    @Test
    public void launcherIntentOpensTheMainScreen() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("galrotix.volumepanel");
        assertNotNull(launch);
        VolumePanelMain main = Robolectric.buildActivity(VolumePanelMain.class, launch).setup().get();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        assertEquals(main.getString(R.string.app_name), toolbar.getTitle().toString());
    }
}
