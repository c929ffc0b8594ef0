/*
 * Message type whose default instance is registered when the class loads. dynamicMethod answers
 * numbered runtime requests with a new instance, layout info, a StateWrapper, the default
 * instance, or the byte 1.
 */
package unnamed;

public final class LiteMessage extends MessageBase {

  private int bitFlags;
  private String name = "";
  private int mode;

  private static final LiteMessage defaultInstance;

  static {
      defaultInstance = new LiteMessage();
      MessageBase.registerDefaultInstance(LiteMessage.class, defaultInstance);
  }

  @Override
  public final Object dynamicMethod(int i) {
      // The request number is shifted down by one, so request 1 returns the byte 1 and request 4 a
      // new instance; unlisted numbers throw.
      switch (i - 1) {
          case 3: return new LiteMessage();
          case 2:
          {
              Object[] objects = {"", "", FieldTypeConstants.SCHEMA_ENTRY, ""};
              return new MessageLayoutInfo(defaultInstance, "", objects);
          }
          case 4: return new StateWrapper(defaultInstance);
          case 5: return defaultInstance;
          case 0: return (byte) 1;
          default: throw null;
      }
  }
}
