package unnamed;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The billing response codes by name, for printing a {@link ResponseStatus}.
 */
public enum ResponseCodeName {
    RESPONSE_CODE_UNSPECIFIED(-999),
    SERVICE_TIMEOUT(-3),
    FEATURE_NOT_SUPPORTED(-2),
    SERVICE_DISCONNECTED(-1),
    OK(0),
    USER_CANCELED(1),
    SERVICE_UNAVAILABLE(2),
    BILLING_UNAVAILABLE(3),
    ITEM_UNAVAILABLE(4),
    DEVELOPER_ERROR(5),
    ERROR(6),
    ITEM_ALREADY_OWNED(7),
    ITEM_NOT_OWNED(8),
    NETWORK_ERROR(12);

    /** Each code (boxed) to its name; read-only. */
    public static final Map byValue;

    static {
        HashMap map = new HashMap();
        for (ResponseCodeName name : values()) {
            map.put(name.code, name);
        }
        byValue = Collections.unmodifiableMap(map);
    }

    public final int code;

    ResponseCodeName(int code) {
        this.code = code;
    }
}
