/*
 * Callback that receives a single int index through notifyIndex.
 */
package unnamed;

public interface IndexCallback {
    void notifyIndex(int index);
}
