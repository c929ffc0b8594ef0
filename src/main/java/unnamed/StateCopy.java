/*
 * VectorPath subclass with an empty constructor and one that passes a VectorPath to super.
 */
package unnamed;

public final class StateCopy extends VectorPath {
    public StateCopy() {
    }

    public StateCopy(VectorPath transformation) {
        super(transformation);
    }
}
