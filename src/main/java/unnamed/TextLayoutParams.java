/*
 * Value object for text measurement settings: a TextPaint, a text direction heuristic, a break
 * strategy and a hyphenation frequency, built from separate values or from a platform
 * PrecomputedText.Params. equals and hashCode compare selected paint attributes instead of the
 * paint object. Two params with different TextPaint instances are therefore equal when their size,
 * scale, skew, spacing, flags, locales, typeface and layout settings match. toString prints these
 * attributes, with API-level branches for the locale and for font variation settings.
 */
package unnamed;

import android.graphics.Typeface;
import android.os.Build;
import android.os.LocaleList;
import android.text.PrecomputedText;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;
import android.text.TextUtils;

import java.util.Objects;

/**
 * Holds the paint, text direction, break strategy and hyphenation frequency used when measuring text.
 */

public final class TextLayoutParams {

  public final TextPaint mPaint;
  public final TextDirectionHeuristic mTextDirection;
  public final int mBreakStrategy;
  public final int mHyphenationFrequency;

  public TextLayoutParams(TextPaint paint, TextDirectionHeuristic textDirection, int breakStrategy, int hyphenationFrequency) {
    if (Build.VERSION.SDK_INT >= 29) {
      new PrecomputedText.Params.Builder(paint)
        .setBreakStrategy(breakStrategy)
        .setHyphenationFrequency(hyphenationFrequency)
        .setTextDirection(textDirection)
        .build();
    }
    mPaint = paint;
    mTextDirection = textDirection;
    mBreakStrategy = breakStrategy;
    mHyphenationFrequency = hyphenationFrequency;
  }

  /**
   * Copies the four values out of an existing PrecomputedText.Params; that platform class exists
   * only from API 28, so callers must guard this constructor by API level.
   */
  public TextLayoutParams(PrecomputedText.Params params) {
    mPaint = params.getTextPaint();
    mTextDirection = params.getTextDirection();
    mBreakStrategy = params.getBreakStrategy();
    mHyphenationFrequency = params.getHyphenationFrequency();
  }

  @Override
  public boolean equals(Object others) {
    if (others == this) {
      return true;
    }
    if (!(others instanceof TextLayoutParams)) {
      return false;
    }
    TextLayoutParams param= (TextLayoutParams) others;
    // Text direction is compared by reference, so two distinct heuristic objects never match, even
    // if they behave the same.
    return equalsWithoutTextDirection(param) &&
      mHyphenationFrequency == param.mHyphenationFrequency &&
      mTextDirection == param.mTextDirection;
  }

  /**
   * Compares only break strategy, hyphenation frequency and the paint attributes listed below.
   * Other paint state is not checked here.
   */
  private boolean equalsWithoutTextDirection(TextLayoutParams other) {
    int breakStrategy = other.mBreakStrategy;
    TextPaint textPaint = other.mPaint;
    if (mBreakStrategy != breakStrategy
        || mHyphenationFrequency != other.mHyphenationFrequency){
      return false;
    }
    TextPaint src = mPaint;
    // Floats are compared with !=, so values must match exactly; font feature settings go through
    // TextUtils.equals, which treats two nulls as equal.
    if (src.getTextSize() != textPaint.getTextSize()
      || src.getTextScaleX() != textPaint.getTextScaleX()
      || src.getTextSkewX() != textPaint.getTextSkewX()
      || src.getLetterSpacing() != textPaint.getLetterSpacing()
      || src.isElegantTextHeight() != textPaint.isElegantTextHeight()
      || !TextUtils.equals(src.getFontFeatureSettings(), textPaint.getFontFeatureSettings())
      || src.getFlags() != textPaint.getFlags()) {
      return false;
    }
    // From API 24 each paint carries a LocaleList and the whole list is compared; older levels
    // compare the single Locale.
    if (Build.VERSION.SDK_INT >= 24) {
      LocaleList textLocales = src.getTextLocales();
      if (!java.util.Objects.equals(textPaint.getTextLocales(), textLocales)) {
        return false;
      }
    } else if (!src.getTextLocale().equals(textPaint.getTextLocale())) {
      return false;
    }
    Typeface typeface = textPaint.getTypeface();
    // The typeface comparison is null-safe: two null typefaces match, and a null never matches a
    // non-null one.
    return src.getTypeface() == null ? typeface == null : src.getTypeface().equals(typeface);
  }

  @Override
  public int hashCode() {
    // Hashes a subset of the fields that equals compares; font feature settings are compared but
    // not hashed. The LocaleList or Locale used matches the API branch in equals.
    if (Build.VERSION.SDK_INT >= 24) {
      return Objects.hash(
        mPaint.getTextSize(),
        mPaint.getTextScaleX(),
        mPaint.getTextSkewX(),
        mPaint.getLetterSpacing(),
        mPaint.getFlags(),
        mPaint.getTextLocales(),
        mPaint.getTypeface(),
        mPaint.isElegantTextHeight(),
        mTextDirection,
        mBreakStrategy,
        mHyphenationFrequency
      );
    }
    return Objects.hash(
      mPaint.getTextSize(),
      mPaint.getTextScaleX(),
      mPaint.getTextSkewX(),
      mPaint.getLetterSpacing(),
      mPaint.getFlags(),
      mPaint.getTextLocale(),
      mPaint.getTypeface(),
      mPaint.isElegantTextHeight(),
      mTextDirection,
      mBreakStrategy,
      mHyphenationFrequency
    );
  }

  @Override
  public String toString() {
    // Output takes the form {textSize=..., ...}. Font variation settings appear only from API 26,
    // where TextPaint exposes them, although equals does not compare them.
    final StringBuilder builder = new StringBuilder("{");
    builder.append("textSize=").append(mPaint.getTextSize());
    builder.append(", textScaleX=").append(mPaint.getTextScaleX());
    builder.append(", textSkewX=").append(mPaint.getTextSkewX());
    builder.append(", letterSpacing=").append(mPaint.getLetterSpacing());
    builder.append(", elegantTextHeight=").append(mPaint.isElegantTextHeight());
    if (Build.VERSION.SDK_INT >= 24) {
      builder.append(", textLocale=").append(mPaint.getTextLocales());
    } else {
      builder.append(", textLocale=").append(mPaint.getTextLocale());
    }
    builder.append(", typeface=").append(mPaint.getTypeface());
    if (Build.VERSION.SDK_INT >= 26) {
      builder.append(", variationSettings=").append(mPaint.getFontVariationSettings());
    }
    builder.append(", textDir=").append(mTextDirection);
    builder.append(", breakStrategy=").append(mBreakStrategy);
    builder.append(", hyphenationFrequency=").append(mHyphenationFrequency);
    builder.append("}");
    return builder.toString();
  }

}
