/*
 * Returns each ShortcutResult unchanged, including null, so the transform does nothing.
 */
package unnamed;

// Pass-through transform
public final class IdentityTransform implements ShortcutTransform {
    @Override
    public final ShortcutResult transform(ShortcutResult result) {
        return result;
    }
}
