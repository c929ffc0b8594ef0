/*
 * Creates the app's two home-screen widgets through Robolectric's ShadowAppWidgetManager and
 * inspects the views they show, after setting up audio volumes, media sessions or shared settings.
 * Changes reach the widgets along several paths: a broadcast of a widget PendingIntent's saved
 * intent, clicks on widget views, the shortcut sorter's activity result, clicks in the main
 * screen's widget section, and a quick-settings tile. Where an action posts its work, the main
 * looper is idled before the result is read. Widget views are fetched again with getViewFor after
 * each change instead of reusing the earlier view.
 */
package galrotix.volumepanel.widgets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Looper;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowAppWidgetManager;

import galrotix.volumepanel.VolumePanelMain;
import galrotix.volumepanel.R;
import galrotix.volumepanel.activities.EqualizerActivity;
import galrotix.volumepanel.activities.SortWidgetShortcuts;
import unnamed.SettingsUtil;

/** The home-screen volume widget, placed and updated as the launcher does it. */
@RunWith(RobolectricTestRunner.class)
public class VolumePanelWidgetTest {
    private Context context;
    private AudioManager audio;
    /**
     * createWidget makes a widget id and runs the provider's update for it; getViewFor returns the
     * views the provider last set for that id.
     */
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() {
        // Runs before every test, so each test gets its own handles on the Robolectric
        // application.
        context = RuntimeEnvironment.getApplication();
        audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        widgets = shadowOf(AppWidgetManager.getInstance(context));
    }

    @Test
    public void placedWidgetShowsStreamRowsAndShortcutsAndItsButtonsChangeTheVolume() {
        // The music volume starts at 4 so the level bar has a known value; one raise step must
        // then give 5.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
        int id = widgets.createWidget(VolumePanelWidget.class, R.layout.widget_volume_panel);

        View view = widgets.getViewFor(id);
        ViewGroup streams = view.findViewById(R.id.widgetStreams);
        // The default 250 x 112 dp widget fits one stream row (media comes first) above one line
        // of four shortcuts.
        assertEquals(1, streams.getChildCount());
        // The level bar's progress follows the stream's current volume, and its maximum follows
        // the stream's maximum volume.
        ProgressBar media = streams.getChildAt(0).findViewById(R.id.widgetStreamLevel);
        assertEquals(4, media.getProgress());
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), media.getMax());
        // The shortcut area holds one child per line of shortcuts; here there is one line, and its
        // four children are the shortcut cells.
        ViewGroup shortcuts = view.findViewById(R.id.widgetShortcutRow);
        assertEquals(1, shortcuts.getChildCount());
        assertEquals(4, ((ViewGroup) shortcuts.getChildAt(0)).getChildCount());

        // The media row's plus button, delivered as the launcher delivers it.
        context.sendBroadcast(shadowOf(VolumePanelWidget.volumeIntent(context, id, AudioManager.STREAM_MUSIC,
                AudioManager.ADJUST_RAISE)).getSavedIntent());
        // The broadcast is only queued; idling the main looper delivers it to the widget provider,
        // which changes the volume and updates the widget before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        ProgressBar updated = ((ViewGroup) widgets.getViewFor(id).findViewById(R.id.widgetStreams))
                .getChildAt(0).findViewById(R.id.widgetStreamLevel);
        assertEquals(5, updated.getProgress());
    }

    @Test
    public void mediaWidgetShowsWhatTheCurrentSessionPlays() {
        // A session created here supplies the controller. Its metadata and playback state are set
        // through the shadow, and it is registered with the session manager's shadow so the widget
        // finds it as an active session.
        MediaController player = new MediaController(context, new MediaSession(context, "player").getSessionToken());
        shadowOf(player).setMetadata(new MediaMetadata.Builder()
                .putString(MediaMetadata.METADATA_KEY_TITLE, "Blue Train")
                .putString(MediaMetadata.METADATA_KEY_ARTIST, "John Coltrane").build());
        shadowOf(player).setPlaybackState(new PlaybackState.Builder()
                .setState(PlaybackState.STATE_PLAYING, 0L, 1f).build());
        shadowOf((MediaSessionManager) context.getSystemService(Context.MEDIA_SESSION_SERVICE)).addController(player);

        // Creating the widget runs its first update, which reads the title and artist of that
        // session.
        View view = widgets.getViewFor(widgets.createWidget(VolumePanelMediaWidget.class, R.layout.widget_media));
        assertEquals("Blue Train", ((TextView) view.findViewById(R.id.widgetMediaTitle)).getText().toString());
        assertEquals("John Coltrane", ((TextView) view.findViewById(R.id.widgetMediaArtist)).getText().toString());
        // Playing, so the middle button offers pause.
        assertEquals(R.drawable.ic_pause_black_24dp,
                shadowOf(((ImageView) view.findViewById(R.id.widgetMediaPlayPause)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void reorderingInTheSorterChangesTheWidgetsShortcutOrder() {
        // The main activity is set up first because it receives the sorter's result later in this
        // test.
        VolumePanelMain main = Robolectric.buildActivity(VolumePanelMain.class).setup().get();
        int id = widgets.createWidget(VolumePanelWidget.class, R.layout.widget_volume_panel);
        // getShortcutIds gives the order the widget uses now; the sorter gets it as its starting
        // list.
        String[] shown = VolumePanelWidget.getShortcutIds(context);
        SortWidgetShortcuts sorter = Robolectric.buildActivity(SortWidgetShortcuts.class, new Intent(context, SortWidgetShortcuts.class)
                .putExtra("galrotix.volumepanel.extra.WIDGET_ACTION_IDS", shown)).setup().get();
        // The last shortcut (ring, not on the widget's one line of four) is dropped on the first cell.
        String last = shown[shown.length - 1];
        // The drag start and the drop go to the first cell in the order a real drag delivers them,
        // each carrying the dragged shortcut id as local state.
        View first = sorter.grid.getChildAt(0);
        first.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_STARTED).setLocalState(last).build());
        first.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP).setLocalState(last).build());
        // Finishing the sorter fixes its result intent, which holds the reordered ids under the
        // sorted extra.
        sorter.finish();
        String[] sorted = shadowOf(sorter).getResultIntent().getStringArrayExtra("galrotix.volumepanel.extra.SORTED_WIDGET_ACTION_IDS");
        assertEquals(last, sorted[0]);

        // The main screen starts the sorter for request 1252 (PanelClickListener); the result comes back there.
        main.startActivityForResult(new Intent(main, SortWidgetShortcuts.class), 1252);
        // The result code -1 is RESULT_OK. The sorter's intent reaches the main activity as the
        // answer to request 1252, and the widget's shortcut order is rewritten from it.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), -1, shadowOf(sorter).getResultIntent());
        // Each shortcut cell's icon carries the shortcut id as its content description, which is
        // how the first cell is matched to the moved id.
        ViewGroup line = (ViewGroup) ((ViewGroup) widgets.getViewFor(id).findViewById(R.id.widgetShortcutRow)).getChildAt(0);
        assertEquals(last, line.getChildAt(0).findViewById(R.id.widgetShortcutIcon).getContentDescription().toString());
    }

    @Test
    public void mediaWidgetShowsTheEqualizerButtonSwitchedOnTheMainScreenWhichOpensTheEqualizer() {
        // The click stores the equalizer-button setting before the media widget exists, so the
        // widget's first update already shows the button.
        Robolectric.buildActivity(VolumePanelMain.class).setup().get().findViewById(R.id.widgetShowMediaEqualizerControl).performClick();
        View view = widgets.getViewFor(widgets.createWidget(VolumePanelMediaWidget.class, R.layout.widget_media));
        assertEquals(View.VISIBLE, view.findViewById(R.id.widgetMediaEqualizer).getVisibility());
        // The click fires the button's PendingIntent, which Robolectric records as an activity
        // started from the application.
        view.findViewById(R.id.widgetMediaEqualizer).performClick();
        assertEquals(EqualizerActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mediaWidgetBoostButtonSwitchesTheBoostOnAndOff() {
        // Mode 0 is MODE_PRIVATE; this is the same settings file the app reads.
        SharedPreferences prefs = context.getSharedPreferences("VolPanelSettings", 0);
        // Media boost was used at 6 dB and is now off; the widget shows its boost button.
        SettingsUtil.setSharedBoostGain(6, prefs);
        // Setting 6 and then 0 turns the boost off while keeping 6 dB as the gain to switch back
        // to, as the later check for 6 shows.
        SettingsUtil.setSharedBoostGain(0, prefs);
        prefs.edit().putBoolean("widgetShowMediaBoostControl", true).commit();
        int id = widgets.createWidget(VolumePanelMediaWidget.class, R.layout.widget_media);
        // Each click toggles the boost, and idling runs the posted work before the stored gain is
        // read: first 6, then 0 again.
        widgets.getViewFor(id).findViewById(R.id.widgetMediaBoost).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, SettingsUtil.boostGainDb(prefs));
        widgets.getViewFor(id).findViewById(R.id.widgetMediaBoost).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, SettingsUtil.boostGainDb(prefs));
    }

    /**
     * Returns the first line of a widget's shortcut area; it assumes that at least one line
     * exists.
     */
    private ViewGroup shortcutLine(int id) {
        return (ViewGroup) ((ViewGroup) widgets.getViewFor(id).findViewById(R.id.widgetShortcutRow)).getChildAt(0);
    }

    @Test
    public void widgetSectionRowsPlaceEachKindOfWidgetAndChooseItsShortcuts() {
        VolumePanelMain main = Robolectric.buildActivity(VolumePanelMain.class).setup().get();
        // Pin requests are made supported so the main screen's rows can ask to pin; idling after
        // each click lets the shadow complete the pin.
        widgets.setRequestPinAppWidgetSupported(true);
        // Widget shortcut layout lives in its own settings file; two columns for the vertical
        // widget give its line two cells.
        context.getSharedPreferences("VolumePanelWidgetShortcutTargets", 0).edit().putInt("shortColumnsVertical", 2).commit();
        // The checks below assume the volume widget ids come back in pin order (plain, vertical,
        // shortcuts only), with the last row adding the only media widget.
        for (int row : new int[]{R.id.widgetPinVolume, R.id.widgetPinVertical, R.id.widgetPinShortcuts, R.id.widgetPinMedia}) {
            main.findViewById(row).performClick();
            shadowOf(Looper.getMainLooper()).idle(); // the launcher places it
        }
        int[] ids = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, VolumePanelWidget.class));
        // Plain: lines of four; vertical: the vertical column count; shortcuts only: no stream rows, two lines.
        assertEquals(4, shortcutLine(ids[0]).getChildCount());
        assertEquals(2, shortcutLine(ids[1]).getChildCount());
        assertEquals(0, ((ViewGroup) widgets.getViewFor(ids[2]).findViewById(R.id.widgetStreams)).getChildCount());
        assertEquals(2, ((ViewGroup) widgets.getViewFor(ids[2]).findViewById(R.id.widgetShortcutRow)).getChildCount());
        assertEquals(1, AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, VolumePanelMediaWidget.class)).length);

        // The panel's shortcuts (Bluetooth only), then no shortcuts at all.
        main.findViewById(R.id.blueTooth).performClick();
        // With the panel's shortcuts chosen, the plain widget shows only the Bluetooth shortcut
        // switched on above, whose id is "bt"; switching the panel shortcuts off then empties the
        // shortcut area.
        main.findViewById(R.id.widgetUsePanelShortcuts).performClick();
        assertEquals(1, shortcutLine(ids[0]).getChildCount());
        assertEquals("bt", shortcutLine(ids[0]).getChildAt(0).findViewById(R.id.widgetShortcutIcon).getContentDescription().toString());
        main.findViewById(R.id.widgetShowPanelShortcuts).performClick();
        assertEquals(0, ((ViewGroup) widgets.getViewFor(ids[0]).findViewById(R.id.widgetShortcutRow)).getChildCount());
    }

    @Test
    public void bothWidgetsShowWhetherTheBoostIsOn() {
        // With the boost on at 6 dB, the volume widget shows the boost as its shortcut and the
        // media widget shows its boost button.
        SharedPreferences prefs = context.getSharedPreferences("VolPanelSettings", 0);
        SettingsUtil.setSharedBoostGain(6, prefs);
        prefs.edit().putBoolean("widgetShowMediaBoostControl", true).putString("volumeShortcutsWidget", "mediaBoost")
                .putBoolean("showMediaBoostShortcutWidget", true).commit();
        int volume = widgets.createWidget(VolumePanelWidget.class, R.layout.widget_volume_panel);
        int media = widgets.createWidget(VolumePanelMediaWidget.class, R.layout.widget_media);
        // The first pass checks the on state; the click at its end switches the boost off, so the
        // second pass checks the off state.
        for (boolean on : new boolean[]{true, false}) {
            View volumeView = widgets.getViewFor(volume);
            View mediaView = widgets.getViewFor(media);
            // "On" is the tint of the widget's other icons.
            android.graphics.ColorFilter tint = ((ImageView) ((ViewGroup) volumeView.findViewById(R.id.widgetStreams)).getChildAt(0)
                    .findViewById(R.id.widgetStreamIcon)).getColorFilter();
            // The boost icon counts as on when its tint equals that of a neighbouring icon with a
            // steady tint: the first stream icon on the volume widget, and the play/pause button
            // on the media widget.
            assertEquals(on, tint.equals(((ImageView) shortcutLine(volume).getChildAt(0).findViewById(R.id.widgetShortcutIcon)).getColorFilter()));
            assertEquals(on, ((ImageView) mediaView.findViewById(R.id.widgetMediaPlayPause)).getColorFilter()
                    .equals(((ImageView) mediaView.findViewById(R.id.widgetMediaBoost)).getColorFilter()));
            mediaView.findViewById(R.id.widgetMediaBoost).performClick(); // switches the boost off
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void boostSwitchedOffOnTheQuickSettingsTileShowsOnTheMediaWidgetInTheOffTint() {
        SharedPreferences prefs = context.getSharedPreferences("VolPanelSettings", 0);
        // The boost is on before the widget exists, so the tile's click switches it off.
        SettingsUtil.setSharedBoostGain(6, prefs);
        prefs.edit().putBoolean("widgetShowMediaBoostControl", true).commit();
        int media = widgets.createWidget(VolumePanelMediaWidget.class, R.layout.widget_media);
        // The tile service is created and clicked directly; reading the widget afterwards shows
        // that the tile's change also updated the media widget.
        Robolectric.buildService(galrotix.volumepanel.services.MediaBoostTile.class).create().get().onClick();
        // Light's icon colour (black) at the panels' off alpha (40 %).
        assertEquals(new android.graphics.PorterDuffColorFilter(0x66000000, android.graphics.PorterDuff.Mode.SRC_ATOP),
                ((ImageView) widgets.getViewFor(media).findViewById(R.id.widgetMediaBoost)).getColorFilter());
    }
}
