package unnamed;

/**
 * Style of a panel end curve (PanelSettings.startCurve / endCurve). Those fields start null and
 * nothing assigns them, so this type carries no settings of its own.
 */
public final class CurveStyle {
}
