/*
 * Dereferences the payload for messages whose what is 0 or 1, then calls
 * PanelItemAdapter2.throwClassCast; any other what returns false at once.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

public final class CallbackMessageHandler implements Handler.Callback {
    @Override // android.os.Handler.Callback
    public final boolean handleMessage(Message message) {
        int what = message.what;
        if (what != 0) {
            if (what != 1) {
                return false;
            }
            // requires a non-null payload
            message.obj.getClass();
            PanelItemAdapter2.throwClassCast();
            return false;
        }
        // getClass() here makes a null payload raise NullPointerException before the delegate
        // call.
        message.obj.getClass();
        PanelItemAdapter2.throwClassCast();
        return false;
    }
}
