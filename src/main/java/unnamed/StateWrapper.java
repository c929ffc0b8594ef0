/*
 * Passes the wrapped state to MessageBuilder and adds no behavior of its own.
 */
package unnamed;

public final class StateWrapper extends MessageBuilder {
    public StateWrapper(WrappedState state) {
        super(state);
    }
}
