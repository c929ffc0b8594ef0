/*
 * Wraps a GestureDetector built for an app intro screen with the given listener and a null
 * handler.
 */
package unnamed;

import android.view.GestureDetector;

import com.github.paolorotolo.appintro.AppIntroBase;

public final class GestureHelper {
	public final GestureDetector detector;

	public GestureHelper(final AppIntroBase introBase,
			final GestureDetector.OnGestureListener gestureListener) {
		detector = new GestureDetector(introBase, gestureListener, null);
	}
}
