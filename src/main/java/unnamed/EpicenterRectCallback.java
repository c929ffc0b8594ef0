/*
 * Gives a transition a fixed epicenter rectangle; mode 0 hands back the stored rect unchanged,
 * while any other mode turns an empty rect into null.
 */
package unnamed;

import android.graphics.Rect;
import android.transition.Transition;

public final class EpicenterRectCallback extends Transition.EpicenterCallback {

    public final byte mode;

    public final Rect epicenter;

    public EpicenterRectCallback(Rect epicenter, byte mode) {
        this.mode = mode;
        this.epicenter = epicenter;
    }

    @Override
    public final Rect onGetEpicenter(Transition transition) {
        byte mode = this.mode;
        Rect epicenter = this.epicenter;
        // With mode 0 an empty rect such as (5,5,5,5) is still returned as the epicenter instead
        // of null.
        switch (mode) {
            case 0:
                break;
            default:
                // An empty rect means no epicenter in this mode
                if (epicenter.isEmpty()) {
                    epicenter = null;
                } else {
                    epicenter = this.epicenter;
                }
        }

        return epicenter;
    }
}
