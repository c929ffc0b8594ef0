/*
 * A message-only Throwable that skips stack capture, since fillInStackTrace returns the object
 * unchanged.
 */
package unnamed;

public final class LightweightException extends Throwable {
    public LightweightException(String str) {
        super(str);
    }

    @Override // java.lang.Throwable
    public final Throwable fillInStackTrace() {
        return this;
    }
}
