/*
 * Abstract layout widget holding a child array of initial capacity four and a count.
 */
package unnamed;

public abstract class ChildSlotContainer extends LayoutWidget {
    public int childCount = 0;
    public LayoutWidget[] children = new LayoutWidget[4];

    public void clearChildren() {}
}
