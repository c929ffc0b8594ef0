/*
 * Animates between two Matrix values by interpolating each of their nine entries, and records the
 * current fraction on the owning AnimationHost.
 */
package unnamed;

import android.animation.TypeEvaluator;
import android.graphics.Matrix;

public final class MatrixEvaluator implements TypeEvaluator
{
    public final float[] fromValues;
    public final Matrix resultMatrix;
    public final AnimationHost owner;
    public final float[] toValues;

    public MatrixEvaluator(AnimationHost animationHost)
    {
        this.owner = animationHost;
        this.fromValues = new float[9];
        this.toValues = new float[9];
        this.resultMatrix = new Matrix();
    }

    /**
     * The same arrays and result Matrix are reused on every call, so the returned Matrix is
     * overwritten by the next evaluate call; a caller that keeps it must copy it.
     */
    public final Object evaluate(float fraction, Object startValue, Object endValue)
    {
        Matrix matrix = (Matrix) startValue;
        Matrix matrix2 = (Matrix) endValue;
        this.owner.currentFraction = fraction;
        float[] mValues = this.fromValues;
        matrix.getValues(mValues);
        float[] mValues2 = this.toValues;
        matrix2.getValues(mValues2);
        // Each interpolated entry is written back into toValues, and that array then becomes the
        // result.
        for (int i = 0; i < 9; i++)
        {
            float f = mValues2[i];
            float f2 = mValues[i];
            mValues2[i] = SharedHelpers.interpolate(f, f2, fraction, f2);
        }
        Matrix matrix3 = this.resultMatrix;
        matrix3.setValues(mValues2);
        return matrix3;
    }
}
