/*
 * Adds nothing to AnimatedValueListener and only passes the target to its constructor.
 */
package unnamed;

public final class NamedSliderHolder extends AnimatedValueListener {

    public NamedSliderHolder(AnimatedValueTarget view) {
        super(view);
    }

}
