/*
 * Saves a main-screen checkbox to preferences, selected by kind. Kind 0 stores the autoDisable
 * flag. Any other kind turns the media boost shortcut on or off when boost is available or the box
 * is being unchecked; it updates the related preference keys and then refreshes shortcuts, tiles,
 * widgets and the checkbox. When boost is not available, checking the box is undone and a toast is
 * shown.
 */
package unnamed;

import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import galrotix.volumepanel.R;
import galrotix.volumepanel.VolumePanelMain;
import galrotix.volumepanel.widgets.VolumePanelWidget;

public final class VolumePanelToggleListener implements android.widget.CompoundButton.OnCheckedChangeListener
{
    public final CheckBox checkBox;

    public final VolumePanelMain mainActivity;

    public final byte mode;

    public VolumePanelToggleListener( VolumePanelMain mainActivity, CheckBox checkBox, byte mode )
    {
        this.mode = mode;
        this.mainActivity = mainActivity;
        this.checkBox = checkBox;
    }

    @Override
    public final void onCheckedChanged( CompoundButton button, boolean checked )
    {
        CheckBox  box;
        VolumePanelMain main;
        byte kind;
        box = checkBox;
        kind = mode;
        main = mainActivity;
        switch( kind )
        {
            case 0:
                byte[] keyBytes;
                keyBytes = VolumePanelMain.KEY_BYTES;
                // This reads box.isChecked() rather than the checked argument, so it saves the
                // state of the stored checkbox.
                main.prefs
                        .edit()
                        .putBoolean( "autoDisable", box.isChecked() )
                        .apply();
                return;

            default:
                keyBytes = VolumePanelMain.KEY_BYTES;
                // Unchecking always goes ahead, and the availability check is made only when the
                // box is being checked.
                if( !checked
                        || SettingsUtil.isAudioBoostAvailable( main, main.prefs ) )
                {
                    SharedPreferences preferences = main.prefs;
                    // With no preferences nothing is written, but the refresh calls below still
                    // run.
                    if( preferences != null )
                    {
                        final SharedPreferences.Editor editor = preferences.edit()
                                .putBoolean( "showMediaBoostShortcut", checked );
                        String shortcutsKey = "volumeShortcuts";
                        // The shortcut list string is rebuilt from the current preferences with
                        // mediaBoost turned on or off, and written in the same edit.
                        editor.putString( shortcutsKey, PathUtils.toggleShortcut( preferences, "mediaBoost", checked ) );
                        // The before-disable marker is set when the shortcut is turned on and
                        // removed when it is turned off.
                        if( checked )
                        {
                            editor.putBoolean( "showMediaBoostShortcutBeforeDisable", true );
                        }
                        else
                        {
                            editor.remove( "showMediaBoostShortcutBeforeDisable" );
                        }

                        editor.apply();
                    }

                    // These refreshes run only after the edit has been applied.
                    VolumePanelUtils.refreshShortcutsAndTiles( main );
                    VolumePanelWidget.updateWidgets( main.getApplicationContext() );
                    main.updateCheckBoxState( box );
                    return;
                }

                // Only the unavailable case reaches the code after the switch.
                break;
        }

        // media boost cannot be used on this device
        button.setChecked( false );
        // The setChecked(false) above calls this listener again with checked false, which takes
        // the disable path before the toast is shown.
        Toast.makeText( main, R.string.media_boost_status_unavailable, Toast.LENGTH_SHORT ).show();
    }
}
