/*
 * Adds display-cutout handling to the WindowInsets wrapped by WindowInsetsBase. Consuming the
 * cutout builds a new wq0 through wq0.h from the platform's consumed insets. getDisplayCutout
 * wraps a non-null platform cutout in CutoutInfo and otherwise returns null. Equality compares
 * both insets and visibleInsets.
 */
package unnamed;

import android.view.DisplayCutout;
import android.view.WindowInsets;

import java.util.Objects;

public class DisplayCutoutWindowInsets extends WindowInsetsBase {

    public DisplayCutoutWindowInsets(wq0 host, WindowInsets windowInsets) {
        super(host, windowInsets);
    }

    @Override
    public wq0 consumeDisplayCutout() {
        return wq0.h(null, insets.consumeDisplayCutout());
    }

    @Override
    public CutoutInfo getDisplayCutout() {
        DisplayCutout cutout = insets.getDisplayCutout();
        return cutout == null ? null : new CutoutInfo(cutout);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof also accepts subclasses, so a subclass instance can compare equal.
        if (!(o instanceof DisplayCutoutWindowInsets)) return false;
        DisplayCutoutWindowInsets oq = (DisplayCutoutWindowInsets) o;
        return Objects.equals(insets, oq.insets) && Objects.equals(visibleInsets, oq.visibleInsets);
    }

    @Override
    public int hashCode() {
        // Hashing only insets stays consistent with equals, because equal objects always have
        // equal insets.
        return insets.hashCode();
    }
}
