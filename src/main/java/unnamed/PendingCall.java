package unnamed;

/**
 * Immutable triple of two values and a result code.
 */
public final class PendingCall {
    public final PopupList first;
    public final MenuModel second;
    public final int resultCode;

    public PendingCall(PopupList first, MenuModel second, int resultCode) {
        this.first = first;
        this.second = second;
        this.resultCode = resultCode;
    }
}
