/*
 * Base insets behaviour that wraps one WindowInsetsHolder and answers with defaults. Holder
 * accessors return the wrapped holder, edge-inset queries return EdgeInsets.EMPTY or the system
 * bar insets, both flags are false, there is no cutout, and the setters and applyToView do
 * nothing. A shared consumed holder is built once at class load from an SDK-specific builder, and
 * withInsets hands it back. Equality and hashing read the overridable accessors rather than the
 * stored holder, so a subclass that overrides those getters also changes how instances compare.
 */
package unnamed;

import android.os.Build;
import android.view.View;

import java.util.Objects;

public class InsetsImplBase {

  public final WindowInsetsHolder insets;

  // Built once with the builder that matches the running SDK level.
  static {
    int version = Build.VERSION.SDK_INT;
    // The result is whatever holder comes back after calling getInsets, then
    // getInsetsIgnoringVisibility, then getStableInsets on each step's impl; for an impl of this
    // base class, each step returns the same holder.
    CONSUMED_INSETS =
      ((version >= 30) ? new InsetsBuilderApi30()
              : (version >= 29) ? new InsetsBuilderApi29()
                      : new InsetsBuilderBase())
              .build().impl.getInsets().impl.getInsetsIgnoringVisibility().impl.getStableInsets();
  }

  public InsetsImplBase(WindowInsetsHolder insets) {
    this.insets = insets;
  }

  public WindowInsetsHolder getInsets() {
    return insets;
  }

  public WindowInsetsHolder getInsetsIgnoringVisibility() {
    return insets;
  }

  public boolean isConsumed() {
    return false;
  }

  public void setRootWindowInsets(WindowInsetsHolder rootWindowInsets) {}

  public void setStableInsets(EdgeInsets stableInsets) {}

  public boolean isRound() {
    return false;
  }

  public WindowInsetsHolder getStableInsets() {
    return insets;
  }

  public void setInsetsArray(EdgeInsets[] array) {}

  /** The base implementation has no cutout and returns {@code null}. */
  public DisplayCutoutHolder getDisplayCutout() {
    return null;
  }

  /**
   * Ignores all four offsets and returns the shared CONSUMED_INSETS holder.
   */
  public WindowInsetsHolder withInsets(int left, int top, int right, int bottom) {
    return CONSUMED_INSETS;
  }

  public void applyToView(View view) {}

  /**
   * Equality and hashCode use the same five values, so equal objects hash alike. The wrapped
   * holder itself is not compared, so two instances around different holders are equal whenever
   * these accessors agree.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof InsetsImplBase)) {
      return false;
    }
    InsetsImplBase that = (InsetsImplBase) o;
    return isConsumed() == that.isConsumed()
            && isRound() == that.isRound()
            && Objects.equals(getSystemBarInsets(), that.getSystemBarInsets())
            && Objects.equals(getTappableElementInsets(), that.getTappableElementInsets())
            && Objects.equals(getDisplayCutout(), that.getDisplayCutout());
  }

  @Override
  public int hashCode() {
    return Objects.hash(
            isConsumed(),
            isRound(),
            getSystemBarInsets(),
            getTappableElementInsets(),
            getDisplayCutout());
  }

  public EdgeInsets getInsetsForType(int type) {
    return EdgeInsets.EMPTY;
  }

  /**
   * Falls back to the system bar insets, as do the mandatory gesture and waterfall getters below,
   * so overriding only getSystemBarInsets changes all three.
   */
  public EdgeInsets getSystemGestureInsets() {
    return getSystemBarInsets();
  }

  public EdgeInsets getTappableElementInsets() {
    return EdgeInsets.EMPTY;
  }

  public EdgeInsets getMandatorySystemGestureInsets() {
    return getSystemBarInsets();
  }

  public EdgeInsets getSystemBarInsets() {
    return EdgeInsets.EMPTY;
  }

  public EdgeInsets getWaterfallInsets() {
    return getSystemBarInsets();
  }

  /**
   * Java allows the static block above to assign this before its declaration, because the block
   * only writes it.
   */
  public static final WindowInsetsHolder CONSUMED_INSETS;
}
