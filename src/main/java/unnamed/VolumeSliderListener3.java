/*
 * Slider listener that passes type 7 to its superclass and forwards level and step changes to
 * VolumeSliderHost's static dispatch methods for its host.
 */
package unnamed;

public class VolumeSliderListener3 extends VolumeSliderListener {

  public final VolumeSliderHost host;

  public VolumeSliderListener3(VolumeSliderHost host) {
    super(host, (byte) 7);
    this.host = host;
  }

  @Override
  public final void onLevelChanged(int level) {
    VolumeSliderHost.dispatchLevelChanged(host, level);
  }

  @Override
  public final void onStepChanged(int step) {
    VolumeSliderHost.dispatchStepChanged(host, step);
  }
}
