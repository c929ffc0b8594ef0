/*
 * Pairs a Resources object with a Theme for use as a hash key. Equality needs exactly the same
 * class and equal resources, and a null theme matches only another null theme.
 */
package unnamed;

import android.content.res.Resources;

import java.util.Objects;

public final class ThemedResourceKey {

  public final Resources resources;

  public final Resources.Theme theme;

  public ThemedResourceKey(Resources resources, Resources.Theme theme) {
    this.resources = resources;
    this.theme = theme;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || ThemedResourceKey.class != o.getClass()) {
      return false;
    }
    ThemedResourceKey that = (ThemedResourceKey) o;
    // resources must be non-null on this side, while theme goes through Objects.equals; hashCode
    // uses the same two fields.
    return resources.equals(that.resources) && Objects.equals(theme, that.theme);
  }

  @Override
  public int hashCode() {
    return Objects.hash(resources, theme);
  }
}
