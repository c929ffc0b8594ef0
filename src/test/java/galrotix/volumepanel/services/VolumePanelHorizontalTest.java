package galrotix.volumepanel.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.SeekBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import galrotix.volumepanel.R;

/** The horizontal panel's buttons and brightness observer run through the first commit's helpers. */
@RunWith(RobolectricTestRunner.class)
public class VolumePanelHorizontalTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<VolumePanelHorizontal> controller;

    @After
    public void tearDown() {
        controller.destroy();
    }

    private VolumePanelHorizontal start() {
        app.getSharedPreferences("VolPanelSettings", 0).edit().putBoolean("horizontal", true).apply();
        controller = Robolectric.buildService(VolumePanelHorizontal.class,
                new Intent(app, VolumePanelHorizontal.class).putExtra("down", true));
        VolumePanelHorizontal panel = controller.create().startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idle();
        return panel;
    }

    @Test
    public void settingsButtonOpensMainScreenAndHidesPanel() {
        VolumePanelHorizontal panel = start();
        assertTrue(VolumePanelHorizontal.showing);

        panel.panelView.findViewById(R.id.opt).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("galrotix.volumepanel.VolumePanelMain", next.getComponent().getClassName());
        assertFalse(VolumePanelHorizontal.showing);
    }

    @Test
    public void brightnessChangeMovesTheBrightnessSlider() {
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_SETTINGS);
        app.getSharedPreferences("VolPanelSettings", 0).edit().putBoolean("showbrightPanel", true).apply();
        VolumePanelHorizontal panel = start();
        SeekBar bright = panel.panelView.findViewById(R.id.bright);

        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 77);
        panel.brightnessObserver.onChange(false);

        assertEquals(77, bright.getProgress());
    }
}
