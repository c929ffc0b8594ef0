/*
 * A concrete ParamsHolder that only passes its ConfigParams to the superclass.
 */
package unnamed;

public final class ParamsHolderImpl extends ParamsHolder {
    public ParamsHolderImpl(ConfigParams configParams) {
        super(configParams);
    }
}
