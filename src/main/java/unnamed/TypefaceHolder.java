/*
 * Declares a final subclass of BottomSheetBehavior2 that adds no members.
 */
package unnamed;

public final class TypefaceHolder extends BottomSheetBehavior2 {
}
