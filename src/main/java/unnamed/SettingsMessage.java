package unnamed;

/**
 * Generated message class; its default instance is registered with
 * {@link BaseMessage} when the class is loaded.
 */
public final class SettingsMessage extends
        BaseMessage
        {

    private static final SettingsMessage DEFAULT_INSTANCE;
    private int flags;
    private int size;

    private SettingsValue first;
    private SettingsValue second;


    static {
        BaseMessage.registerDefaultInstance(SettingsMessage.class, DEFAULT_INSTANCE = new SettingsMessage());
    }


    /**
     * Answers the generated-code requests: 1 for the initialization state,
     * 3 for the message layout, 4 for a new instance, 5 for a builder and
     * 6 for the default instance.
     */
    @Override
    public final Object dynamicMethod(final int method) {
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 2:
                final Object[] fields = {"", "", "", "", SettingsValueType.VERIFIER};
                final SettingsMessage defaultInstance = SettingsMessage.DEFAULT_INSTANCE;
                return new MessageLayout(defaultInstance, "", fields);
            case 3:
                return new SettingsMessage();
            case 4:
                return new SettingsMessageBuilder(SettingsMessage.DEFAULT_INSTANCE);
            case 5:
                return SettingsMessage.DEFAULT_INSTANCE;
            default:
                break;
        }
        throw new NullPointerException();
    }
}
