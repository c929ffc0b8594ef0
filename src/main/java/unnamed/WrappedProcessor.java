/*
 * Builds on a BaseMessage through MessageBuilder and adds nothing of its own.
 */
package unnamed;

public final class WrappedProcessor extends MessageBuilder {
   public WrappedProcessor(BaseMessage message) {
      super(message);
   }
}
