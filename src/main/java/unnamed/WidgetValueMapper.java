/*
 * Adapts VolumePanelWidget.mapValue to IntObjectFunction by casting the object argument to String
 * and passing the enabled flag fixed at construction.
 */
package unnamed;

import galrotix.volumepanel.widgets.VolumePanelWidget;

public final class WidgetValueMapper implements IntObjectFunction {
	public final boolean enabled;

	public WidgetValueMapper(final boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public final int apply(final int n, final Object o) {
		return VolumePanelWidget.mapValue(n, (String) o, this.enabled);
	}
}
