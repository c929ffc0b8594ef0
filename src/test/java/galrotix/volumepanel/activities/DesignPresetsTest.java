package galrotix.volumepanel.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import galrotix.volumepanel.R;
import galrotix.volumepanel.VolumePanelMain;

/** A design preset chosen in DesignPresets is written to the settings. */
@RunWith(RobolectricTestRunner.class)
public class DesignPresetsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void chosenPresetIsAppliedToTheSettings() {
        SharedPreferences prefs = app.getSharedPreferences("VolPanelSettings", Context.MODE_PRIVATE);
        prefs.edit().putInt("fillWidth", 10).putBoolean("showLevel", false).putInt("iconColourMode", 5).commit();

        // Android stops the start-up of an activity that finishes in onCreate, so only create runs.
        DesignPresets presets = Robolectric.buildActivity(DesignPresets.class).create().get();
        // The screen hands over to the main screen's presets page.
        Intent handOver = shadowOf(presets).getNextStartedActivity();
        assertEquals(VolumePanelMain.class.getName(), handOver.getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, handOver.getAction());

        // Preset 2 after the overwrite warning: its layout is applied, the colours stay.
        presets.design2(null);
        Dialog warning = ShadowDialog.getLatestDialog();
        warning.findViewById(R.id.yesButton).performClick();
        assertEquals(90, prefs.getInt("fillWidth", 0));
        assertTrue(prefs.getBoolean("showLevel", false));
        assertEquals(5, prefs.getInt("iconColourMode", -1));
        Intent back = shadowOf(presets).getNextStartedActivity();
        assertEquals(VolumePanelMain.class.getName(), back.getComponent().getClassName());

        // Preset 9, "all": the theme colours are written too.
        presets.design9(null);
        ShadowDialog.getLatestDialog().findViewById(R.id.neutralButton).performClick();
        assertEquals(0, prefs.getInt("iconColourMode", -1));
    }
}
