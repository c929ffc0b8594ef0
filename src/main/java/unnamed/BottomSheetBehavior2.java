/*
 * Licence-check helper: a refused check is recoverable while the device has no network, since the
 * licence server could not be asked.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class BottomSheetBehavior2 {
    public static boolean isRecoverable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity == null ? null : connectivity.getActiveNetworkInfo();
        return network == null || !network.isConnected();
    }
}
