package unnamed;

/** Array copies. */
public final class ArrayHelper {
    private ArrayHelper() {
    }

    /**
     * The first length values of source in a new array; a longer length pads with zeros.
     * A negative length is refused.
     */
    public static float[] copy(float[] source, int length) {
        if (length < 0) {
            throw new IllegalArgumentException();
        }
        float[] result = new float[length];
        System.arraycopy(source, 0, result, 0, Math.min(length, source.length));
        return result;
    }
}
