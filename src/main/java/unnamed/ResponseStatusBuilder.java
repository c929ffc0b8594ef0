package unnamed;

/**
 * Builds a {@link ResponseStatus}; starts from {@link ResponseStatus#create()}.
 */
public final class ResponseStatusBuilder {
    public int responseCode;
    public int retryCount;
    public String debugMessage;

    public final ResponseStatus build() {
        ResponseStatus status = new ResponseStatus();
        status.responseCode = this.responseCode;
        status.retryCount = this.retryCount;
        status.debugMessage = this.debugMessage;
        return status;
    }
}
