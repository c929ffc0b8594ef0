/*
 * Click handler that moves a SeekBar to one of three fixed icon-padding values and then tells the
 * panel that panelIconPadding changed.
 */
package unnamed;

import android.view.View;
import android.widget.SeekBar;

import galrotix.volumepanel.VolumePanelMain;

/**
 * Applies a preset icon padding to a <SeekBar>.
 */
public final class SeekBarPresetListener implements View.OnClickListener
{
	public final byte presetIndex;

	public final VolumePanelMain panel;
	
	public final SeekBar seekBar;
	
	public SeekBarPresetListener(final VolumePanelMain p, final SeekBar s, final byte index)
	{
		super();
		presetIndex = index;
		panel = p;
		seekBar = s;
	}

	@Override
	public final void onClick(View p1)
	{
		final VolumePanelMain panel = this.panel;
		final SeekBar seekBar = this.seekBar;
		int value = 0;
		// Index 0 gives 0, index 1 gives 6, and any other index gives 14; for example, index 2
		// sets progress to 14.
		switch(presetIndex)
		{
			case 0:
				value = 0;
				break;
			case 1:
				value = 6;
				break;
			default:
				value = 14;
				break;
		}
		seekBar.setProgress(value);
		// Called after setProgress, so the new progress is already set when the panel is notified.
		panel.onPrefChanged("panelIconPadding");
	}
}
