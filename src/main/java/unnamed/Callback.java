/*
 * Single-method interface through which an AuthResult is handed to a listener.
 */
package unnamed;

public interface Callback {
    void onResult(AuthResult authResult);
}
