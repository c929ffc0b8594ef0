/*
 * Function object whose behavior depends on a kind byte fixed at construction. For kind 0 it scans
 * a back-press dispatcher's callback list and stores the last callback with its retained flag set
 * as the dispatcher's in-progress callback. The argument is cast to a back gesture event, and both
 * branches return ServiceBinder.UNIT.
 */
package unnamed;

import androidx.activity.OnBackPressedDispatcher;

import java.util.ListIterator;

public final class BoundSequenceMapper extends ValueMapper3 implements ValueMapper {

    /**
     * Selects the branch in apply: 0 records the found callback in the dispatcher, and any other
     * value takes the default branch.
     */
    public final byte kind;
    public final OnBackPressedDispatcher owner;

    public BoundSequenceMapper(OnBackPressedDispatcher runner, byte desc) {
        this.kind = desc;
        owner = runner;
    }

    @Override
    public final Object apply(Object g) {
        switch (kind) {
            case 0:
                BackGestureEvent backEvent = (BackGestureEvent) g;
                ItemList itemList = this.owner.onBackPressedCallbacks;
                ObserverHost callback = null;
                Object obj;
                // The iterator starts at the list size and walks with previous, so callbacks are
                // visited from last to first and a later one wins; with [A retained, B not, C
                // retained], C is chosen.
                ListIterator listIterator = itemList.listIterator(itemList.size);
                while (true) {
                    if (!listIterator.hasPrevious()) {
                        break;
                    }
                    obj = listIterator.previous();
                    ObserverHost previousCallback = (ObserverHost) obj;
                    if (previousCallback.retained) {
                        callback = previousCallback;
                        break;
                    }
                }
                // Stays null when no callback has retained set, including for an empty list, so
                // the in-progress slot is cleared in that case.
                this.owner.inProgressCallback = callback;
                return ServiceBinder.UNIT;
            default:
                BackGestureEvent backEvent2 = (BackGestureEvent) g;
                ItemList itemList2 = this.owner.onBackPressedCallbacks;
                ObserverHost callback2 = null;
                Object obj2;
                ListIterator listIterator2 = itemList2.listIterator(itemList2.size);
                while (true) {
                    if (!listIterator2.hasPrevious()) {
                        break;
                    }
                    obj2 = listIterator2.previous();
                    ObserverHost previousCallback2 = (ObserverHost) obj2;
                    if (previousCallback2.retained) {
                        callback2 = previousCallback2;
                        break;
                    }
                }
                ObserverHost previousEnabledCallback2 = callback2;
                return ServiceBinder.UNIT;
        }
    }
}
