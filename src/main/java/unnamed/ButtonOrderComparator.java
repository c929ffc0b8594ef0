/*
 * Orders toggle-group buttons: unchecked before checked, then unpressed before pressed, and
 * finally by child position in the group, so ties keep layout order.
 */
package unnamed;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

import java.util.Comparator;

public final class ButtonOrderComparator implements Comparator<MaterialButton> {
    public final MaterialButtonToggleGroup group;

    public ButtonOrderComparator(MaterialButtonToggleGroup group) {
        this.group = group;
    }

    @Override
    public int compare(MaterialButton o1, MaterialButton o2) {
        // Boolean ordering puts false first, e.g. unchecked against checked gives a negative
        // result.
        int checkedState = Boolean.valueOf(o1.isChecked()).compareTo(o2.isChecked());
        if (checkedState != 0) {
            return checkedState;
        }
        int pressedState = Boolean.valueOf(o1.isPressed()).compareTo(o2.isPressed());
        if (pressedState != 0) {
            return pressedState;
        }
        MaterialButtonToggleGroup group = this.group;
        return Integer.valueOf(group.indexOfChild(o1)).compareTo(group.indexOfChild(o2));
    }
}
