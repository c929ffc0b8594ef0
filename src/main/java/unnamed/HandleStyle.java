package unnamed;

/**
 * Style of a panel end handle (PanelSettings.startHandle / endHandle). Those fields start null and
 * nothing assigns them, so this type carries no settings of its own.
 */
public final class HandleStyle {
}
