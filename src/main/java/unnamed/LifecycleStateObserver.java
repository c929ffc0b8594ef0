/*
 * Keeps owner.foreground true between ON_START and ON_STOP events. Any other event leaves the flag
 * unchanged.
 */
package unnamed;

public final class LifecycleStateObserver implements nt {
    public final ForegroundState owner;

    public LifecycleStateObserver(ForegroundState owner) {
        this.owner = owner;
    }

    @Override
    public void b(qt source, ht event) {
        if (event == ht.ON_START) {
            owner.foreground = true;
        } else if (event == ht.ON_STOP) {
            owner.foreground = false;
        }
    }
}
