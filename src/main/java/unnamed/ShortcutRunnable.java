/*
 * Runnable that passes its stored view to the panel, opening recordings for action 0 and the
 * equalizer for any other action value.
 */
package unnamed;

import android.view.View;

import galrotix.volumepanel.VolumePanelMain;

public final class ShortcutRunnable implements Runnable
{
	public final byte action;
	
	public final VolumePanelMain panel;
	
	public final View view; 
	
	public ShortcutRunnable(final VolumePanelMain p, View view, final byte action)
	{
		super();
		this.action = action;
		this.panel = p;
		this.view = view;
	}

	/** @see java.lang.Runnable */
	@Override
	public final void run()
	{
		final View v = this.view;
		switch(action)
		{
			case 0:
				panel.openRecordings(v);
				break;
			default:
				panel.openEqualizer(v);
				break;
		}
	}
}
