package unnamed;

/**
 * The state of a pending result as the locking compare-and-swap helpers in SettingsUtil see it:
 * its value, the listeners to run on completion and the threads waiting for it.
 */
public class StateHolder {
    public volatile Object value;
    public volatile ListenerNode listeners;
    public volatile Waiter waiters;
}
