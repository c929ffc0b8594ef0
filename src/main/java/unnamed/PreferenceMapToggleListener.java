/*
 * Stores a switch's checked state under a fixed key in one of the profile's two maps: kind 0
 * writes to indexes and every other kind writes to lookup. Each change replaces the previous value
 * for that key.
 */
package unnamed;

import android.widget.CompoundButton;

import galrotix.volumepanel.VolumePanelMain;

public final class PreferenceMapToggleListener implements android.widget.CompoundButton.OnCheckedChangeListener
{
    public final LayoutSettings profile;

    public final String key;

    public final byte mode;

    public PreferenceMapToggleListener( LayoutSettings profile, String key, byte mode )
    {
        this.mode = mode;
        this.profile = profile;
        this.key = key;
    }

    @Override
    public final void onCheckedChanged( CompoundButton button, boolean checked )
    {
        LayoutSettings settings;
        String entryKey;
        byte kind;
        kind = mode;
        entryKey = key;
        settings = profile;
        switch( kind )
        {
            // The key and the map are fixed at construction, so one listener always writes to the
            // same entry.
            case 0:
                byte[] keyBytes = VolumePanelMain.KEY_BYTES;
                settings
                        .indexes
                        .put( entryKey, checked );
                return;

            // Every kind other than 0 writes to the lookup map.
            default:
                keyBytes = VolumePanelMain.KEY_BYTES;
                settings.lookup.put( entryKey, checked );
        }
    }
}
