/*
 * Runnable that applies a chosen animation style. It records the selection index in a shared
 * one-element array and stores the style in the host panel's preferences, resetting the intensity
 * to 100. It then shows that intensity through the panel's string resource and moves the spinner
 * to the selection.
 */
package unnamed;

import android.widget.Spinner;
import android.widget.TextView;

import galrotix.volumepanel.R;
import galrotix.volumepanel.VolumePanelMain;

public final class AnimationStyleTask implements Runnable {
    public final AnimationStyleSelectedListener host;
    public final int[] resultHolder;
    public final int selection;
    public final int animationStyle;
    public final TextView valueText;
    public final Spinner spinner;

    public AnimationStyleTask(
            AnimationStyleSelectedListener host,
            int[] resultHolder,
            int selection,
            int animationStyle,
            TextView valueText,
            Spinner spinner
    ) {
        this.host = host;
        this.resultHolder = resultHolder;
        this.selection = selection;
        this.animationStyle = animationStyle;
        this.valueText = valueText;
        this.spinner = spinner;
    }

    @Override
    public void run() {
        // Slot 0 of the caller's array receives the applied selection.
        resultHolder[0] = selection;
        VolumePanelMain panel = host.panel;
        int defaultIntensity = 100;
        // apply() writes asynchronously, so the text below uses the local value instead of reading
        // it back.
        panel.prefs.edit()
                .putInt("fluidPanelAnimationStyle", animationStyle)
                .putInt("panelAnimationIntensity", defaultIntensity)
                .apply();
        String intensityText = panel.getString(R.string.panel_animation_intensity_value, defaultIntensity);
        valueText.setText(intensityText);
        spinner.setSelection(selection);
    }
}
