package unnamed;

import android.net.Uri;

/**
 * One font file returned by a font provider: where it is, its face (ttc index, weight, italic)
 * and the provider's result code (0 means found).
 */
public final class FontFileInfo {
    public final Uri location;
    public final int ttcIndex;
    public final int weight;
    public final boolean italic;
    public final int resultCode;

    public FontFileInfo(Uri location, int ttcIndex, int weight, boolean italic, int resultCode) {
        this.location = location;
        this.ttcIndex = ttcIndex;
        this.weight = weight;
        this.italic = italic;
        this.resultCode = resultCode;
    }
}
