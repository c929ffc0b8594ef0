package galrotix.volumepanel.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.service.quicksettings.TileService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;


/** Job 8: quick settings tiles, clicked as System UI clicks them. */
@RunWith(RobolectricTestRunner.class)
public class QuickSettingsTilesTest {

    private Context context;
    private AudioManager audio;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * From API 34 tiles launch through the system's tile service with a PendingIntent; this
     * stands in for that service and keeps what the tile launched.
     */
    private static List<PendingIntent> recordLaunches(TileService tile) throws ClassNotFoundException {
        List<PendingIntent> launched = new ArrayList<>();
        Class<?> qsService = Class.forName("android.service.quicksettings.IQSService");
        Object service = Proxy.newProxyInstance(qsService.getClassLoader(), new Class<?>[]{qsService}, (proxy, method, args) -> {
            if ("startActivity".equals(method.getName())) {
                launched.add((PendingIntent) args[1]);
            }
            return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
        });
        ReflectionHelpers.setField(tile, "mService", service);
        return launched;
    }

    private static ComponentName launchedComponent(List<PendingIntent> launched) {
        assertEquals(1, launched.size());
        return shadowOf(launched.get(0)).getSavedIntent().getComponent();
    }

    @Test
    public void ringModeTileStepsTheRingerWithAccessAndOpensTheRequestWithout() throws Exception {
        shadowOf(notifications).setNotificationPolicyAccessGranted(true);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        RingModeTile tile = Robolectric.buildService(RingModeTile.class).create().get();
        tile.onClick();
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        assertEquals(context.getString(galrotix.volumepanel.R.string.vibrate), tile.getQsTile().getLabel().toString());

        shadowOf(notifications).setNotificationPolicyAccessGranted(false);
        List<PendingIntent> launched = recordLaunches(tile);
        tile.onClick();
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        assertEquals("galrotix.volumepanel.activities.ToggleRingMode", launchedComponent(launched).getClassName());
    }

    @Test
    public void muteMediaTileMutesThenRestores() {
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 9, 0);
        MuteMediaTile tile = Robolectric.buildService(MuteMediaTile.class).create().get();
        tile.onClick();
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        tile.onClick();
        assertEquals(9, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
