/*
 * Handles long presses on the horizontal volume panel, with the action chosen by mode. Mode 0
 * opens the default music app, mode 1 runs ShortcutLauncher, and any other value cancels the hide
 * timer and opens panel settings. Every path closes the panel and returns true to consume the
 * event.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import galrotix.volumepanel.activities.DismissKeyguard;
import galrotix.volumepanel.services.VolumePanelHorizontal;

public final class PanelLongClickListener implements View.OnLongClickListener {
	public final byte mode;
	public final VolumePanelHorizontal panel;

	public PanelLongClickListener(final VolumePanelHorizontal volumePanelHorizontal, final byte mode) {
		this.mode = mode;
		this.panel = volumePanelHorizontal;
	}

	@Override
	public final boolean onLongClick(final View view) {
		final VolumePanelHorizontal panel = this.panel;
		switch (this.mode) {
		case 0: {
			// When the keyguard is locked, DismissKeyguard is started before the target activity.
			if (panel.keyguardLocked) {
				panel.startActivity(new Intent(panel, DismissKeyguard.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			}
			panel.closePanel();
			// Main-selector intent for the APP_MUSIC category; the start is wrapped because
			// startActivity throws when no app matches.
			final Intent intent = Intent.makeMainSelectorActivity("android.intent.action.MAIN",
					"android.intent.category.APP_MUSIC");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				panel.startActivity(intent);
			} catch (Exception e) {
				// no music app available
			}
			return true;
		}
		case 1: {
			if (panel.keyguardLocked) {
				panel.startActivity(new Intent(panel, DismissKeyguard.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			}
			ShortcutLauncher.launch(panel);
			panel.closePanel();
			return true;
		}
		default: {
			panel.cancelHideTimer();
			panel.closePanel();
			PanelSettings.open(panel);
			return true;
		}
		}
	}
}
