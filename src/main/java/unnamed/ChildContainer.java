/*
 * Abstract ContainerBase whose children array starts with room for four, with childCount at 0;
 * reset does nothing.
 */
package unnamed;

public abstract class ChildContainer extends ContainerBase {
    public ContainerBase[] children;
    public int childCount;

    {
        children = new ContainerBase[4];
        childCount = 0;
    }

    public void reset() {
    }
}
