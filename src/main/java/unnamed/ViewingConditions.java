/*
 * Computes a default set of colour-appearance viewing conditions once, in its static block, using
 * the CAM16 formulas. The inputs are PathUtils' white point, its RGB matrix and the value of
 * PathUtils.luminance(). The constructor only stores ten values; every derived factor is worked
 * out in the static block and passed in by position.
 */
package unnamed;

public final class ViewingConditions {
    public static final ViewingConditions defaultConditions;
    public final float achromaticResponse;
    public final float adaptingLuminance;
    public final float backgroundBrightnessFactor;
    public final float backgroundLuminance;
    public final float chromaBrightnessFactor;
    public final float chromaticInduction;
    public final float fourthRootN;
    public final float[] rgbFactors;
    public final float surroundFactor;
    public final float zFactor;

    static {
        float[] whitePoint = PathUtils.whitePoint;
        // 63.66197723675813 is 200/π, so the adapting luminance is (200/π) times luminance divided
        // by 100.
        float adaptingLuminance = (float) ((PathUtils.luminance() * 63.66197723675813d) / 100.0d);
        float[][] matrix = PathUtils.rgbMatrix;
        float whiteX = whitePoint[0];
        float[] row0 = matrix[0];
        float whiteY = whitePoint[1];
        float whiteZ = whitePoint[2];
        // rW, gW and bW are the white point multiplied by each matrix row.
        float rW = (row0[0] * whiteX) + (row0[1] * whiteY) + (row0[2] * whiteZ);
        float[] row1 = matrix[1];
        float gW = (row1[0] * whiteX) + (row1[1] * whiteY) + (row1[2] * whiteZ);
        float[] row2 = matrix[2];
        float bW = (whiteX * row2[0]) + (whiteY * row2[1]) + (whiteZ * row2[2]);
        // Degree of adaptation, where 0.2777778 is 1/3.6, clamped to the range 0 to 1. For
        // example, adapting luminance 50 gives exp(-1) ≈ 0.368, so 1 - 0.102 ≈ 0.898.
        float exp = (1.0f - (((float) Math.exp(((-adaptingLuminance) - 42.0f) / 92.0f)) * 0.2777778f)) * 1.0f;
        float min = exp > 1.0f ? 1.0f : exp < 0.0f ? 0.0f : exp;
        // Each channel factor blends 100/W with 1 by the degree of adaptation, so full adaptation
        // gives 100/W and none gives 1.
        float[] rgbD = {((100.0f / rW) * min) + 1.0f - min, ((100.0f / gW) * min) + 1.0f - min, ((100.0f / bW) * min) + 1.0f - min};
        float k = 1.0f / ((5.0f * adaptingLuminance) + 1.0f);
        float k4 = k * k * k * k;
        float k4F = 1.0f - k4;
        float fl = (0.1f * k4F * k4F * ((float) Math.cbrt(adaptingLuminance * 5.0d))) + (k4 * adaptingLuminance);
        float n = PathUtils.luminance() / whitePoint[1];
        double nDouble = n;
        // For example, n = 0.2 gives z ≈ 1.48 + 0.447 = 1.927, and 0.725 / n^0.2 ≈ 1.0.
        float z = ((float) Math.sqrt(nDouble)) + 1.48f;
        float nbb = 0.725f / ((float) Math.pow(nDouble, 0.2d));
        float[] rgbAFactors = {(float) Math.pow(((rgbD[0] * fl) * rW) / 100.0d, 0.42d), (float) Math.pow(((rgbD[1] * fl) * gW) / 100.0d, 0.42d), (float) Math.pow(((rgbD[2] * fl) * bW) / 100.0d, 0.42d)};
        float rF = rgbAFactors[0];
        float gF = rgbAFactors[1];
        float bF = rgbAFactors[2];
        // Each adapted channel is compressed as 400F/(F + 27.13), which keeps it below 400.
        float[] rgbA = {(rF * 400.0f) / (rF + 27.13f), (gF * 400.0f) / (gF + 27.13f), (400.0f * bF) / (bF + 27.13f)};
        // Arguments in order: n, the achromatic response (2R + G + 0.05B) times nbb, nbb twice,
        // 0.69, 1.0, the channel factors, fl, fl^0.25 and z.
        defaultConditions = new ViewingConditions(n, ((rgbA[2] * 0.05f) + ((rgbA[0] * 2.0f) + rgbA[1])) * nbb, nbb, nbb, 0.69f, 1.0f, rgbD, fl, (float) Math.pow(fl, 0.25d), z);
    }

    public ViewingConditions(float adaptingLuminance, float achromaticResponse, float backgroundBrightnessFactor, float chromaBrightnessFactor, float surroundFactor, float chromaticInduction, float[] rgbFactors, float backgroundLuminance, float fourthRootN, float zFactor) {
        this.adaptingLuminance = adaptingLuminance;
        this.achromaticResponse = achromaticResponse;
        this.backgroundBrightnessFactor = backgroundBrightnessFactor;
        this.chromaBrightnessFactor = chromaBrightnessFactor;
        this.surroundFactor = surroundFactor;
        this.chromaticInduction = chromaticInduction;
        this.rgbFactors = rgbFactors;
        this.backgroundLuminance = backgroundLuminance;
        this.fourthRootN = fourthRootN;
        this.zFactor = zFactor;
    }
}
