/*
 * Checks whether the audio output switcher is available, shows a toast when it is not, and then
 * runs a DelayedAction on the main thread after 600 ms, or 100 ms when unavailable.
 */
package galrotix.volumepanel.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import galrotix.volumepanel.R;

import unnamed.DelayedAction;
import unnamed.IconHelper;

public class AudioOutputSwitcherActivity extends Activity {
	public final Handler handler = new Handler(Looper.getMainLooper());

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		boolean available = IconHelper.isSwitcherAvailable(this);

		if (!available) Toast.makeText(this, R.string.audio_output_unavailable, Toast.LENGTH_SHORT).show();

		// Delay shortened when unavailable
		handler.postDelayed(new DelayedAction(this, (byte) 2), available ? 600 : 100);
	}
}
