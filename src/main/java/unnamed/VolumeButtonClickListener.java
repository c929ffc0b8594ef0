/*
 * Relays a click to the stored ImageView by calling its performClick, so a tap on another view
 * runs that image's click handling; every mode branch makes the same call.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

public final class VolumeButtonClickListener implements View.OnClickListener {
	public final byte mode;
	public final ImageView view;

	public VolumeButtonClickListener(final ImageView imageView, final byte b) {
		this.mode = b;
		this.view = imageView;
	}

	@Override
	public final void onClick(final View view) {
		switch (this.mode) {
		case 0: {
			this.view.performClick();
			break;
		}
		case 1: {
			this.view.performClick();
			break;
		}
		default: {
			this.view.performClick();
			break;
		}
		}
	}
}
