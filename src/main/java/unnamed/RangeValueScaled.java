/*
 * Supplies the target value for an animated float from FabStateAnimations: mode 0 adds offsetA to
 * baseValue, mode 1 adds offsetB, and any other mode returns baseValue alone.
 */
package unnamed;

public final class RangeValueScaled extends AnimatedFloatListener {
	public final byte mode;
	public final FabStateAnimations animations;

	public RangeValueScaled(final FabStateAnimations fabStateAnimations, final byte mode) {
		super(fabStateAnimations);
		this.mode = mode;
		this.animations = fabStateAnimations;
	}

	@Override
	public final float computeTarget() {
		switch (this.mode) {
		case 0: {
			return this.animations.baseValue + this.animations.offsetA;
		}
		case 1: {
			return this.animations.baseValue + this.animations.offsetB;
		}
		default: {
			return this.animations.baseValue;
		}
		}
	}
}
