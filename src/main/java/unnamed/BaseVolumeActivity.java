package unnamed;

import android.app.Activity;

/**
 * Base of the short-lived launch activities (open the panel, toggle the ring mode, mute media):
 * a plain Activity that does its work in onCreate and finishes.
 */
public class BaseVolumeActivity extends Activity {
}
