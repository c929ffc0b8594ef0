/*
 * Forwards an activity-ready notification to the stored activity by calling its b method, and
 * ignores the activity passed in.
 */
package unnamed;

import androidx.activity.ComponentActivity;

public final class ActivityReadyCallback implements ActivityReadyListener {

	public final ComponentActivity activity;

	public ActivityReadyCallback(ComponentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onActivityReady(ComponentActivity activity) {
		this.activity.b();
	}
}
