/*
 * Adds nothing to MessageBuilder; it only passes the message to that constructor.
 */
package unnamed;

public final class SimpleWrapper extends MessageBuilder {
   public SimpleWrapper(GeneratedMessage message) {
      super(message);
   }
}
