/*
 * Shared table of twelve attribute identifiers, exposed as a public static array in ascending
 * numeric order.
 */
package unnamed;

public abstract class ThemeAttrs {
    public static final int[] attrIds = new int[]{
            16842948,
            16842987,
            16842993,
            2130969031,
            2130969032,
            2130969033,
            2130969034,
            2130969035,
            2130969182,
            2130969495,
            2130969553,
            2130969559,
    };

}
