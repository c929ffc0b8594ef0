package unnamed;

public final class ResolvableConnectionException extends Exception {
    public final xd connectionResult;

    public ResolvableConnectionException(xd connectionResult) {
        // Requires connectionResult.h to be nonzero and connectionResult.i to be non-null.
        boolean hasResolution = (connectionResult.h != 0 && connectionResult.i != null) ? true : false;
        if (!hasResolution) {
            StyleFormatter.throwIllegalArgument("ResolvableConnectionException can only be created with a connection result containing a resolution.");
            // If the helper returns, throwing null raises NullPointerException, so construction
            // never completes.
            throw null;
        }
        this.connectionResult = connectionResult;
    }
}
