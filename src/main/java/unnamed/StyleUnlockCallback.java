package unnamed;

import android.widget.Spinner;
import android.widget.TextView;

/**
 * Handed to the pro dialog by FluidStyleSelectedListener when a locked animation style was
 * chosen; runs once the feature is unlocked. Like AnimationStyleTask: stores the style, resets the
 * intensity to 100 and moves the spinner to the chosen position.
 */
public final class StyleUnlockCallback implements Runnable {
    public final FluidStyleSelectedListener host;
    public final int[] selectedIndex;
    public final int position;
    public final int style;
    public final TextView label;
    public final Spinner spinner;

    public StyleUnlockCallback(FluidStyleSelectedListener host, int[] selectedIndex, int position, int style, TextView label, Spinner spinner) {
        this.host = host;
        this.selectedIndex = selectedIndex;
        this.position = position;
        this.style = style;
        this.label = label;
        this.spinner = spinner;
    }

    @Override
    public void run() {
        // Set first, so the listener already sees the new position when setSelection fires it.
        selectedIndex[0] = position;
        host.panel.prefs.edit()
                .putInt("fluidPanelAnimationStyle", style)
                .putInt("panelAnimationIntensity", 100)
                .apply();
        label.setText(host.panel.getString(galrotix.volumepanel.R.string.panel_animation_intensity_value, 100));
        spinner.setSelection(position);
    }
}
