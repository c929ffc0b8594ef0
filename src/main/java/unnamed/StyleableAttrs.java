/*
 * Holds five fixed int arrays as public static constants; the class is abstract and has no other
 * members.
 */
package unnamed;

public abstract class StyleableAttrs {
    public static final int[] FRAME_ATTRS =
            new int[]{16843173, 16843551, 16844359, 2130968626, 2130969172};

    public static final int[] COLOR_ATTRS =
            new int[]{2130969073, 2130969074, 2130969075, 2130969076, 2130969077,
                    2130969078, 2130969079, 2130969080};

    public static final int[] DIALOG_ATTRS =
            new int[]{16844082, 16844083, 16844095, 16844143, 16844144,
                    2130969071, 2130969081, 2130969082, 2130969083, 2130969767};

    public static final int[] VIEW_ATTRS =
            new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172,
                    16843265, 16843275, 16844048, 16844049, 16844050, 16844051};

    /**
     * Its first value, 16843173, is also the first entry of FRAME_ATTRS.
     */
    public static final int[] BUTTON_ATTRS =
            new int[]{16843173, 16844052};
}
