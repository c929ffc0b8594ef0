/*
 * Runnable that lets one class stand for two posted tasks on a FavoriteAppPicker: mode 0 closes
 * the picker, and any other mode reloads its list.
 */
package unnamed;

import galrotix.volumepanel.activities.FavoriteAppPicker;

public final class PickerAction implements Runnable {
    public final byte mode;
    public final FavoriteAppPicker picker;

    public PickerAction(FavoriteAppPicker picker, byte mode) {
        this.mode = mode;
        this.picker = picker;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                picker.finish();
                break;
            default:
                picker.refreshList();
                break;
        }
    }
}
