/*
 * Dismisses the lock screen and closes at once: on API 26 and later through
 * ForegroundServiceCompat with the KeyguardManager, earlier by adding FLAG_DISMISS_KEYGUARD to its
 * window, then finishing.
 */
package galrotix.volumepanel.activities;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import unnamed.ForegroundServiceCompat;

public class DismissKeyguard extends Activity {
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            ForegroundServiceCompat.dismissKeyguard((KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE), this);
        else getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

		finish();
	}
}
