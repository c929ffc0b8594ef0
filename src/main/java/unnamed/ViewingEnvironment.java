/*
 * Holds viewing-condition constants for a color appearance model. The static block computes one
 * default set when the class loads, from PathUtils' white point, luminance and RGB matrix. It
 * derives the adapting luminance, a clamped adaptation degree, per-channel adaptation factors, the
 * luminance adaptation factor, the background ratio with its induction factors, and the white's
 * achromatic response. All of these are stored in DEFAULT; nothing is recomputed afterwards.
 */
package unnamed;

/**
 * Color appearance parameters for a fixed viewing environment.
 */
public final class ViewingEnvironment {

    public final float adaptingLuminance;
    public final float achromaticResponse;
    public final float backgroundInduction;
    public final float chromaticInduction;
    public final float surroundFactor;
    public final float colorfulnessFactor;
    public final float[] rgbDFactors;
    public final float fl;
    public final float flRoot;
    public final float zFactor;

    /**
     * Precomputed default viewing conditions.
     */
    public static final ViewingEnvironment DEFAULT;

    static {
        float[] whitePoint;
        whitePoint = PathUtils.whitePoint;

        float whiteLuminance = (float) PathUtils.luminance();
        float adaptingLuminance = (float) (63.66197723675813d * whiteLuminance / 100.0d);

        float discountingIlluminant = 1.0f;

        float[][] matrix = PathUtils.rgbMatrix;
        float rW = whitePoint[0] * matrix[0][0] + whitePoint[1] * matrix[0][1] + whitePoint[2] * matrix[0][2];
        float gW = whitePoint[0] * matrix[1][0] + whitePoint[1] * matrix[1][1] + whitePoint[2] * matrix[1][2];
        float bW = whitePoint[0] * matrix[2][0] + whitePoint[1] * matrix[2][1] + whitePoint[2] * matrix[2][2];

        // Degree of adaptation, clamped to 0..1 below; a discountingIlluminant of 1 leaves it
        // unchanged.
        final float adaptingLuminanceFactor = (1.0f - (0.2777778f * ((float)Math.exp((-adaptingLuminance - 42.0f)/92.0f))))*discountingIlluminant;
        boolean adapLumTooHigh = adaptingLuminanceFactor > 1.0f;
        boolean adapLumTooLow = adaptingLuminanceFactor < 0.0f;
        float adapLum;
        if (adapLumTooHigh) {
            adapLum = 1.0f;
        } else if (adapLumTooLow) {
            adapLum = 0.0f;
        } else {
            adapLum = adaptingLuminanceFactor;
        }
        float rgbDFactorD = 100.0f;
        // Blends full correction 100/rW with no correction 1 by the adaptation degree. For
        // example, adapLum 1 and rW 95 give about 1.053, while adapLum 0 gives 1.
        float rgbDFactorR = (rgbDFactorD/rW)*adapLum + 1.0f - adapLum;
        float rgbDFactorG = (rgbDFactorD/gW)*adapLum + 1.0f - adapLum;
        float rgbDFactorB = (rgbDFactorD/bW)*adapLum + 1.0f - adapLum;
        float[] rgbDFactors = new float[]{rgbDFactorR,rgbDFactorG,rgbDFactorB};

        final float kFactorFactor = (5.0f * adaptingLuminance + 1.0f);
        float k = 1.0f / kFactorFactor;

        float k4 = k * k * k * k;
        float k4F = 1.0f - k4;
        // Built from k = 1/(5·LA + 1): k⁴·LA plus a cube-root term weighted by (1 - k⁴)².
        float fl = k4 * adaptingLuminance + 0.1f * k4F*k4F*(float)Math.cbrt(5.0d * adaptingLuminance);

        // Ratio of the white luminance to the white point's Y; it sets both z and the induction
        // factor nC.
        float zN = whiteLuminance / whitePoint[1];
        float z = 1.48f+(float)Math.sqrt(zN);
        float nC = 0.725f / (float)Math.pow(zN, 0.2d);

        float rFactor = (float)Math.pow((fl * rgbDFactors[0] * rW)/100.0d, 0.42d);
        float gFactor = (float)Math.pow((fl * rgbDFactors[1] * gW)/100.0d, 0.42d);
        float bFactor = (float)Math.pow((fl * rgbDFactors[2] * bW)/100.0d, 0.42d);
        float[] rgbAFactors = new float[] {rFactor,gFactor,bFactor};

        // Each channel value x becomes 400·x/(x + 27.13), a curve that levels off towards 400 as x
        // grows.
        float rA = 400.0f * rgbAFactors[0] / (rgbAFactors[0]+27.13f);
        float gA = 400.0f * rgbAFactors[1] / (rgbAFactors[1]+27.13f);
        float bA = 400.0f * rgbAFactors[2] / (rgbAFactors[2]+27.13f);

        // Achromatic response of white: red weighted twice, green once and blue by 0.05, then
        // scaled by nC.
        float aW = (rA*2.0f+gA+0.05f*bA)*nC;

        float cInducer = nC;

        float rootFl = (float)Math.pow(fl, 0.25f);

        // Arguments fill the fields in positional order: zN the first, aW the second, and nC both
        // induction fields. The rest follow as 0.69, the discount factor, the adaptation factors,
        // fl, its fourth root and z.
        DEFAULT = new ViewingEnvironment(
                zN,
                aW,
                nC,
                cInducer,
                0.69f,
                discountingIlluminant,
                rgbDFactors,
                fl,
                rootFl,
                z
        );
    }

    public ViewingEnvironment(float adaptingLuminance, float achromaticResponse, float backgroundInduction, float chromaticInduction, float surroundFactor, float colorfulnessFactor, float[] rgbDFactors, float fl, float flRoot, float zFactor) {
        this.adaptingLuminance = adaptingLuminance;
        this.achromaticResponse = achromaticResponse;
        this.backgroundInduction = backgroundInduction;
        this.chromaticInduction = chromaticInduction;
        this.surroundFactor = surroundFactor;
        this.colorfulnessFactor = colorfulnessFactor;
        this.rgbDFactors = rgbDFactors;
        this.fl = fl;
        this.flRoot = flRoot;
        this.zFactor = zFactor;
    }
}
