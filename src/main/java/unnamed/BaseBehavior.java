/*
 * Abstract base that adds nothing of its own to BottomSheetBehavior2.
 */
package unnamed;

public abstract class BaseBehavior extends BottomSheetBehavior2 {

}
