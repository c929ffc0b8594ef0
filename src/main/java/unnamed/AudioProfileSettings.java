/*
 * Holds one audio profile entry: seven fields plus a bitmask that records which of them were set.
 * Fields are written through static setters or through ProfileBuilder, which starts from a shared
 * default instance. That default is registered with BaseMessage once, when the class loads.
 * dynamicMethod answers the base class's numbered requests for the initialized flag, schema info,
 * new instances, builders and the default.
 */
package unnamed;

public final class AudioProfileSettings extends BaseMessage {
    private static final AudioProfileSettings DEFAULT_INSTANCE;

    static {
        AudioProfileSettings settings = new AudioProfileSettings();
        DEFAULT_INSTANCE = settings;
        BaseMessage.registerDefault(AudioProfileSettings.class, settings);
    }

    private int mode;
    private String packageName = "";
    private String profileName = "";
    private int volume;
    private int ringerLevel;
    private int notificationLevel;
    /**
     * Presence bits: 0x1 volume, 0x2 package name, 0x4 mode, 0x8 profile name, 0x10 ringer level,
     * 0x20 notification level; for example, setting only volume and mode gives 0x5.
     */
    private int bitField0;

    public static void setVolume(AudioProfileSettings settings, int volume) {
        settings.bitField0 |= 0x1;
        settings.volume = volume;
    }

    public static ProfileBuilder newBuilder() {
        return (ProfileBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static void setProfileName(AudioProfileSettings settings, String profileName) {
        settings.bitField0 |= 0x8;
        settings.profileName = profileName;
    }

    public static void setPackageName(AudioProfileSettings settings, String packageName) {
        // getClass on the argument throws NullPointerException for a null package name before any
        // field or bit changes.
        packageName.getClass();
        settings.bitField0 |= 0x2;
        settings.packageName = packageName;
    }

    public static void setNotificationLevel(AudioProfileSettings settings, int notificationLevel) {
        settings.bitField0 |= 0x20;
        settings.notificationLevel = notificationLevel;
    }

    public static void setRingerLevel(AudioProfileSettings settings, int ringerLevel) {
        settings.bitField0 |= 0x10;
        settings.ringerLevel = ringerLevel;
    }

    public static void setMode(AudioProfileSettings settings, int mode) {
        // The mode is kept in the form PrefUtils.encode returns, not as the caller passed it.
        settings.mode = PrefUtils.encode(mode);
        settings.bitField0 |= 0x4;
    }

    @Override
    public Object dynamicMethod(int method) {
        // Requests are numbered from 1. Method 1 maps to case 0 and returns 1, 3 gives the schema
        // info, 4 a fresh instance, 5 a builder over the default, and 6 the default itself. Method
        // 2 and any other value reach throw null, which raises NullPointerException.
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 2:
                Object[] fields = new Object[]{
                        "",
                        "",
                        "",
                        "",
                        FieldTypeConstants.ENUM_VERIFIER,
                        "",
                        "",
                        ""
                };
                return new MessageSchemaInfo(DEFAULT_INSTANCE, "", fields);
            case 3:
                return new AudioProfileSettings();
            case 4:
                return new ProfileBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                break;
        }
        throw null;
    }
}
