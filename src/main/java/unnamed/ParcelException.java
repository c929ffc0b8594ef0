/*
 * Unchecked exception for parcel errors; the message-and-Parcel constructor appends the parcel's
 * current state to the message text.
 */
package unnamed;

import android.os.Parcel;

public final class ParcelException extends RuntimeException {

    public ParcelException(String message) {
        super(message);
    }

    public ParcelException(Throwable cause) {
        super(cause);
    }

    public ParcelException(String message, Throwable cause) {
        super(message, cause);
    }

    public ParcelException(String message, Parcel parcel) {
        super(describe(message, parcel));
    }

    private static String describe(String message, Parcel parcel) {
        int pos = parcel.dataPosition();
        int size = parcel.dataSize();
        // For message "Bad tag." at position 12 in a 40-byte parcel this yields "Bad tag. Parcel:
        // pos=12 size=40"; the parcel is only queried, never moved.
        return message + " Parcel: pos=" + pos + " size=" + size;
    }
}
