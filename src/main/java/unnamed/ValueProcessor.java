/*
 * Interface with one method, apply, that takes a listener and a transition. It also holds shared
 * instances: four StyleFormatters built with codes 26 to 29 and a PanelItemAdapter2 built with
 * code 0.
 */
package unnamed;

import androidx.transition.Transition;

public interface ValueProcessor {
	StyleFormatter presetPrimary = new StyleFormatter((byte)26);
	StyleFormatter presetSecondary = new StyleFormatter((byte)27);
	StyleFormatter presetTertiary = new StyleFormatter((byte)28);
	StyleFormatter presetQuaternary = new StyleFormatter((byte)29);
	
	PanelItemAdapter2 defaultProcessor = new PanelItemAdapter2((byte)0);

    void apply(PanelListener listener, Transition item);
}
