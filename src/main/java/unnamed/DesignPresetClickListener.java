/*
 * Handles taps on design preset dialog entries: each click dismisses the dialog, then calls
 * returnToPanel on the presets activity with the stored position and a code chosen from the mode.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import galrotix.volumepanel.activities.DesignPresets;

public final class DesignPresetClickListener implements View.OnClickListener {
	public final byte mode;
	public final DesignPresets presets;
	public final Dialog dialog;
	/**
	 * Stored as a byte, so the int constructor argument is truncated: for example, 130 becomes
	 * -126.
	 */
	public final byte position;

	public DesignPresetClickListener(final DesignPresets presets, final Dialog dialog, final int n,
			final byte mode) {
		this.mode = mode;
		this.presets = presets;
		this.dialog = dialog;
		this.position = (byte) n;
	}

	@Override
	public final void onClick(final View view) {
		// Mode 0 gives code 1, mode 1 gives code 2 and mode 2 gives code 3; any other mode falls
		// back to code 1.
		switch (this.mode) {
		case 0: {
			this.dialog.dismiss();
			this.presets.returnToPanel(this.position, 1);
			break;
		}
		case 1: {
			this.dialog.dismiss();
			this.presets.returnToPanel(this.position, 2);
			break;
		}
		case 2: {
			this.dialog.dismiss();
			this.presets.returnToPanel(this.position, 3);
			break;
		}
		default: {
			this.dialog.dismiss();
			this.presets.returnToPanel(this.position, 1);
			break;
		}
		}
	}
}
