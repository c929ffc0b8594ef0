/*
 * A replacement span that draws one emoji glyph from a glyph repository's typeface in place of the
 * covered text. getSize scales the glyph's stored width so that its stored height matches the
 * current font's line height, and caches the result in scaledWidth. draw uses that cached width
 * for the background rectangle, so getSize must run before draw. Example: ascent -40 and descent
 * 10 give 50; a stored height of 100 gives scale 0.5, and a stored width of 136 gives scaledWidth
 * 68.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.ReplacementSpan;

public final class GlyphReplacementSpan extends ReplacementSpan {
    /**
     * Reused buffer for the paint's font metrics, filled on each getSize call.
     */
    public final Paint.FontMetricsInt fontMetrics = new Paint.FontMetricsInt();
    public final EmojiGlyph rasterizer;
    /**
     * Stays -1 until getSize has run.
     */
    public short scaledWidth = (short)-1;
    public float scale = 1.0f;
    /**
     * Kept across draws, so styled draws reuse one TextPaint instead of allocating one each time.
     */
    public TextPaint cachedPaint;

    public GlyphReplacementSpan(EmojiGlyph glyph) {
        PathUtils.checkNotNull(glyph, "rasterizer cannot be null");
        this.rasterizer = glyph;
    }

    @Override
    public final void draw(Canvas canvas, CharSequence charSequence, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        TextPaint textPaint = null;
        if (charSequence instanceof Spanned) {
            CharacterStyle[] characterStyleArray = ((Spanned)charSequence).getSpans(start, end, CharacterStyle.class);
            if (characterStyleArray.length != 0 && (characterStyleArray.length != 1 || characterStyleArray[0] != this)) {
                // other styles apply here, so draw with a copy that carries them
                textPaint = this.cachedPaint;
                if (textPaint == null) {
                    textPaint = new TextPaint();
                    this.cachedPaint = textPaint;
                }
                textPaint.set(paint);
                for (int i = 0; i < characterStyleArray.length; i++) {
                    characterStyleArray[i].updateDrawState(textPaint);
                }
            } else if (paint instanceof TextPaint) {
                textPaint = (TextPaint)paint;
            }
        } else if (paint instanceof TextPaint) {
            textPaint = (TextPaint)paint;
        }
        // A non-zero background color is painted as a filled rectangle first, then the color and
        // style are restored so the text draws as before.
        if (textPaint != null && textPaint.bgColor != 0) {
            float right = x + this.scaledWidth;
            int color = textPaint.getColor();
            Paint.Style style = textPaint.getStyle();
            textPaint.setColor(textPaint.bgColor);
            textPaint.setStyle(Paint.Style.FILL);
            canvas.drawRect(x, top, right, bottom, textPaint);
            textPaint.setStyle(style);
            textPaint.setColor(color);
        }
        BidiFormatter2.get().getClass();
        float baseline = y;
        Paint drawPaint = textPaint;
        if (drawPaint == null) {
            drawPaint = paint;
        }
        EmojiGlyph glyph = this.rasterizer;
        GlyphRepository repository = glyph.repository;
        Typeface typeface = repository.typeface;
        // The typeface is swapped for the glyph typeface and put back afterwards, so a shared
        // paint is left as it was found.
        Typeface previousTypeface = drawPaint.getTypeface();
        drawPaint.setTypeface(typeface);
        // Each glyph takes two chars in glyphChars, so glyph index 3 draws chars 6 and 7.
        canvas.drawText(repository.glyphChars, glyph.index * 2, 2, x, baseline, drawPaint);
        drawPaint.setTypeface(previousTypeface);
    }

    @Override
    public final int getSize(Paint paint, CharSequence charSequence, int start, int end, Paint.FontMetricsInt fontMetricsInt) {
        Paint.FontMetricsInt fontMetricsInt2 = this.fontMetrics;
        paint.getFontMetricsInt(fontMetricsInt2);
        // Line height of the current font, taken as the distance from ascent to descent.
        float f = Math.abs(fontMetricsInt2.descent - fontMetricsInt2.ascent) * 1.0f;
        // field 14 of the glyph metadata is its height, field 12 its width
        FlatTable flatTable = this.rasterizer.getMetadata();
        int n = flatTable.__offset(14);
        this.scale = f / (n != 0 ? flatTable.bb.getShort(n + flatTable.vtableStart) : (short)0);
        flatTable = this.rasterizer.getMetadata();
        n = flatTable.__offset(14);
        if (n != 0) {
            flatTable.bb.getShort(n + flatTable.vtableStart);
        }
        flatTable = this.rasterizer.getMetadata();
        n = flatTable.__offset(12);
        short s2 = 0;
        if (n != 0) {
            s2 = flatTable.bb.getShort(n + flatTable.vtableStart);
        }
        // The scaled width is truncated to a short, so 68.9 becomes 68.
        short width = (short)(int)(s2 * this.scale);
        this.scaledWidth = width;
        // The span reports the font's own metrics, so the glyph leaves the line height unchanged.
        if (fontMetricsInt != null) {
            fontMetricsInt.ascent = fontMetricsInt2.ascent;
            fontMetricsInt.descent = fontMetricsInt2.descent;
            fontMetricsInt.top = fontMetricsInt2.top;
            fontMetricsInt.bottom = fontMetricsInt2.bottom;
        }
        return width;
    }
}
