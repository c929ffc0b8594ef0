/*
 * Single-method callback; onChanged receives an AudioUtils instance.
 */
package unnamed;

public interface VolumeListener {
    void onChanged(AudioUtils volumeChangeObserver);
}
