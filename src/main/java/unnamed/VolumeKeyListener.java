/*
 * Handles key events on a volume panel's view: mode 0 drives a VolumePanel and any other mode a
 * VolumePanelHorizontal. When invert is set, volume up and volume down are swapped before
 * dispatch. Back dismisses the panel on any action, while the volume keys step the volume only on
 * ACTION_DOWN.
 */
package unnamed;

import android.app.Service;
import android.view.KeyEvent;
import android.view.View;

import java.lang.ref.WeakReference;

import galrotix.volumepanel.services.VolumePanel;
import galrotix.volumepanel.services.VolumePanelHorizontal;

public final class VolumeKeyListener implements View.OnKeyListener {

	public VolumeKeyListener(Service context, boolean invert, byte b) {
		this.mode = b;
		this.service = context;
		this.invert = invert;
	}

	public final byte mode;
	public final Service service;
	public final boolean invert;

	@Override
	public final boolean onKey(View v, int keyCodeRaw, KeyEvent event) {
		switch (mode) {
		default: {
			VolumePanelHorizontal context = (VolumePanelHorizontal) service;
			final WeakReference instanceRef = VolumePanelHorizontal.instance;
			int keyCode = event.getKeyCode();
			// The swap only renames the code; e.g. a physical volume-up press with invert set runs
			// the volume-down branch.
			if (invert) {
				// swap vol + and vol - keys
				if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
					keyCode = KeyEvent.KEYCODE_VOLUME_DOWN;
				} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
					keyCode = KeyEvent.KEYCODE_VOLUME_UP;
				}
			}
			// Back is matched without checking the action, so both its down and up events reach
			// dismiss.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				context.dismiss();
			} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				context.increaseVolume(false);
			} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				context.decreaseVolume(false);
			} else {
				// Other keys, and volume-key releases, return false so the event keeps
				// propagating.
				return false;
			}
			return true;
		}
		case 0: {
			// Same handling as the default branch, against VolumePanel.
			VolumePanel context = (VolumePanel) service;
			final WeakReference instanceRef = VolumePanel.instance;
			int keyCode = event.getKeyCode();
			if (invert) {
				// swap vol + and vol - keys
				if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
					keyCode = KeyEvent.KEYCODE_VOLUME_DOWN;
				} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
					keyCode = KeyEvent.KEYCODE_VOLUME_UP;
				}
			}
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				context.dismiss();
			} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				context.increaseVolume(false);
			} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				context.decreaseVolume(false);
			} else {
				return false;
			}
			return true;
		}
		}
	}
}
