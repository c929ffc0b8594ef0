/*
 * Wraps a DisplayCutout so that it is compared, hashed and printed by the cutout's own value
 * rather than by wrapper identity. equals accepts only another DisplayCutoutHolder of exactly this
 * class and then defers to the wrapped cutouts.
 */
package unnamed;

import android.view.DisplayCutout;

public final class DisplayCutoutHolder {
    public final DisplayCutout displayCutout;

    public DisplayCutoutHolder(final DisplayCutout displayCutout) {
        this.displayCutout = displayCutout;
    }

    public final boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o != null) {
            if (DisplayCutoutHolder.class == o.getClass()) {
                return this.displayCutout.equals(((DisplayCutoutHolder)o).displayCutout);
            }
        }
        return false;
    }

    public final int hashCode() {
        // Delegates to the same cutout that equals compares, so equal holders always hash alike.
        return this.displayCutout.hashCode();
    }

    public final String toString() {
        final StringBuilder sb = new StringBuilder("DisplayCutoutCompat{");
        sb.append(this.displayCutout);
        sb.append("}");
        return sb.toString();
    }
}
