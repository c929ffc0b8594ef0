/*
 * Checked exception carrying a Google Play services ConnectionResult, accepted only when it has a
 * nonzero error code and a resolution.
 */
package unnamed;

import com.google.android.gms.common.ConnectionResult;

public final class ResolvableConnectionException extends Exception {
    public final ConnectionResult connectionResult;

    public ResolvableConnectionException(ConnectionResult connectionResult) {
        // Requires a nonzero error code and a non-null resolution.
        boolean hasResolution = (connectionResult.getErrorCode() != 0 && connectionResult.getResolution() != null) ? true : false;
        if (!hasResolution) {
            StyleFormatter.throwIllegalArgument("ResolvableConnectionException can only be created with a connection result containing a resolution.");
            // Makes sure the constructor never completes normally, even if the call above returns.
            throw null;
        }
        this.connectionResult = connectionResult;
    }
}
