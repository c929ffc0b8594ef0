package galrotix.volumepanel.widgets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import galrotix.volumepanel.R;

/** Job 9: the home-screen volume widget, placed and updated as the launcher does it. */
@RunWith(RobolectricTestRunner.class)
public class VolumePanelWidgetTest {

    @Test
    public void placedWidgetShowsStreamRowsAndShortcutsAndItsButtonsChangeTheVolume() {
        Context context = RuntimeEnvironment.getApplication();
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        int id = widgets.createWidget(VolumePanelWidget.class, R.layout.widget_volume_panel);

        View view = widgets.getViewFor(id);
        ViewGroup streams = view.findViewById(R.id.widgetStreams);
        // The default 250 x 112 dp widget fits one stream row (media comes first) above one line
        // of four shortcuts.
        assertEquals(1, streams.getChildCount());
        ProgressBar media = streams.getChildAt(0).findViewById(R.id.widgetStreamLevel);
        assertEquals(4, media.getProgress());
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), media.getMax());
        ViewGroup shortcuts = view.findViewById(R.id.widgetShortcutRow);
        assertEquals(1, shortcuts.getChildCount());
        assertEquals(4, ((ViewGroup) shortcuts.getChildAt(0)).getChildCount());

        // The media row's plus button, delivered as the launcher delivers it.
        context.sendBroadcast(shadowOf(VolumePanelWidget.volumeIntent(context, id, AudioManager.STREAM_MUSIC,
                AudioManager.ADJUST_RAISE)).getSavedIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        ProgressBar updated = ((ViewGroup) widgets.getViewFor(id).findViewById(R.id.widgetStreams))
                .getChildAt(0).findViewById(R.id.widgetStreamLevel);
        assertEquals(5, updated.getProgress());
    }
}
