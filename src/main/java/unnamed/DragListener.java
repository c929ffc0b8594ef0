/*
 * Callbacks for starting a drag from a view and for ending it on a dragged item, each given a
 * point, a time and a saved motion event.
 */
package unnamed;

import android.graphics.Point;
import android.view.View;

public interface DragListener {
    void endDrag(DraggedItem item, Point point, long time, MotionEventBackup motionEventBackup);

    void startDrag(View view, Point point, long time, MotionEventBackup motionEventBackup);
}
