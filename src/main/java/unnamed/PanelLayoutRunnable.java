/*
 * Refreshes and re-lays out a volume panel service. Type 0 treats service as a VolumePanel and any
 * other value as a VolumePanelHorizontal; both run the same steps with the stored margins,
 * paddings, animation values and layout start. service and touchListener must be of the cast
 * types, or run throws ClassCastException.
 */
package unnamed;

import android.graphics.PorterDuff;
import android.view.View;

import galrotix.volumepanel.services.VolumePanel;
import galrotix.volumepanel.services.VolumePanelHorizontal;

public final class PanelLayoutRunnable implements Runnable {
	public final byte type;
	public final android.app.Service service;
	public final int mode;
	public final PorterDuff.Mode tintMode;
	public final View.OnTouchListener touchListener;
	public final int leadMargin;
	public final int endMargin;
	public final int top;
	public final int bottom;
	public final int animIn;
	public final int animOut;
	public final int startPadding;
	public final int endPadding;
	public final int layoutParamStart;

	/**
	 * The argument order differs from setupPanel's: mode comes before the margins here, and
	 * service, tintMode and touchListener come last.
	 */
	public PanelLayoutRunnable(byte type, int mode, int leadMargin, int endMargin, int top, int bottom, int animIn,
			int animOut, int startPadding, int endPadding, int layoutParamStart, android.app.Service service,
			PorterDuff.Mode tintMode, View.OnTouchListener touchListener) {
		this.type = type;
		this.service = service;
		this.mode = mode;
		this.tintMode = tintMode;
		this.touchListener = touchListener;
		this.leadMargin = leadMargin;
		this.endMargin = endMargin;
		this.top = top;
		this.bottom = bottom;
		this.animIn = animIn;
		this.animOut = animOut;
		this.startPadding = startPadding;
		this.endPadding = endPadding;
		this.layoutParamStart = layoutParamStart;
	}

	public @Override void run() {
		switch (type) {
			case 0: {
				VolumePanel panel = (VolumePanel) service;
				PanelTouchListener listener = (PanelTouchListener) touchListener;

				panel.onUserInteraction();
				// The panel is refreshed and the boost shortcut flag reread before
				// updateBoostButton, so the button matches the current setting before setupPanel
				// rebuilds the panel.
				panel.refreshPanel();
				panel.mediaBoostShortcutActive = SettingsUtil.isMediaBoostShortcutActive(panel.prefs);
				panel.updateBoostButton(mode, tintMode);
				// setupPanel receives the constructor's values unchanged, with the listener first
				// and mode and tintMode between the margins and the animation values.
				panel.setupPanel(listener, leadMargin, endMargin, top, bottom, mode, tintMode, animIn, animOut, startPadding,
						endPadding, layoutParamStart);
			}
				break;
			// Any type other than 0 takes this branch and makes the same calls on
			// VolumePanelHorizontal.
			default: {
				VolumePanelHorizontal panel = (VolumePanelHorizontal) service;
				PanelTouchListener listener = (PanelTouchListener) touchListener;

				panel.onUserInteraction();
				panel.refreshPanel();
				panel.mediaBoostShortcutActive = SettingsUtil.isMediaBoostShortcutActive(panel.prefs);
				panel.updateBoostButton(mode, tintMode);
				panel.setupPanel(listener, leadMargin, endMargin, top, bottom, mode, tintMode, animIn, animOut, startPadding,
						endPadding, layoutParamStart);
			}
				break;
		}
	}
}
