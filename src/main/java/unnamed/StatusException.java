/*
 * Turns a Play services Status into an exception whose message is the status code, a colon, a
 * space and the status message. A missing message is written as empty, giving for example "16: ".
 */
package unnamed;

import com.google.android.gms.common.api.Status;

public class StatusException extends Exception {
    public StatusException(Status status) {
        super(status.getStatusCode() + ": " + (status.getStatusMessage() == null ? "" : status.getStatusMessage()));
    }
}
