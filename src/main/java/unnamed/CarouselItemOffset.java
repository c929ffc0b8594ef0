/*
 * Computes a carousel offset from a layout manager and a mode byte. Mode 0 always yields 0. Any
 * other mode yields the manager's n when its B0() returns true, and 0 otherwise.
 */
package unnamed;

import com.google.android.material.carousel.CarouselLayoutManager;

public final class CarouselItemOffset
{
    public final boolean enabled;
    public CarouselLayoutManager layoutManager;
    public byte mode;

    public CarouselItemOffset(CarouselLayoutManager layoutManager, byte mode)
    {
        // Mode 1 passes strength 0, so enabled is false only for mode 1 and true for 0 and every
        // other value.
        this(mode == 1 ? 0 : 1);
        this.mode = mode;
        this.layoutManager = layoutManager;
    }

    /**
     * Used on its own, this constructor leaves mode at 0 and layoutManager null, so getOffset
     * returns 0 without reading the manager.
     */
    public CarouselItemOffset(int strength)
    {
        enabled = strength != 0;
    }

    public int getOffset()
    {
        return switch (mode) {
            case 0:
                yield 0;
            default:
                var layoutManager = this.layoutManager;
                yield layoutManager.B0()
                    ? layoutManager.n : 0;
        };
    }
}
