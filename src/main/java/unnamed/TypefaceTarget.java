package unnamed;

import android.graphics.Typeface;

/**
 * Text drawn with two typefaces (for example an expanded and a collapsed title) that takes a
 * font once it has been loaded (see TypefaceCallback).
 */
public interface TypefaceTarget {
    /** Sets the primary typeface; true when it changed. */
    boolean updatePrimaryTypeface(Typeface typeface);

    /** Sets the secondary typeface; true when it changed. */
    boolean updateSecondaryTypeface(Typeface typeface);

    /** Lays out and redraws the text; force redoes it even when nothing seems changed. */
    void refresh(boolean force);
}
