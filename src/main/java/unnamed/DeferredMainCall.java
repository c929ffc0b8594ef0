/*
 * Defers a selection to the main panel object: the constructor captures a position and a names
 * array, and run passes them to handleSelection when a thread or handler executes it.
 */
package unnamed;

import galrotix.volumepanel.VolumePanelMain;

public final class DeferredMainCall implements Runnable {
	/**
	 * Selects a branch in run; case 0 and the default branch make the same handleSelection call.
	 */
	public final byte mode;
	public final VolumePanelMain main;
	public final int left;
	public final int top;
	public final String[] names;

	public DeferredMainCall(final VolumePanelMain main, final int left, final int top, final String[] names, final byte mode) {
		this.mode = mode;
		this.main = main;
		this.left = left;
		this.top = top;
		this.names = names;
	}

	@Override
	public final void run() {
		switch (mode) {
		case 0: {
			this.main.handleSelection(this.left, this.top, this.names);
			break;
		}
		default: {
			this.main.handleSelection(this.left, this.top, this.names);
			break;
		}
		}
	}
}
