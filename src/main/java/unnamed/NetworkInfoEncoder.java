/*
 * Encodes a network connection info object as two named fields, network type and mobile subtype,
 * through one shared stateless instance.
 */
package unnamed;

import java.io.IOException;

/**
 * Encoder for NetworkConnectionInfo
 *
 */
public final class NetworkInfoEncoder implements ObjectEncoder {
    public static final NetworkInfoEncoder instance = new NetworkInfoEncoder();

    public static final FieldDescriptor NETWORK_TYPE_KEY = FieldDescriptor.of("networkType");
    public static final FieldDescriptor MOBILE_SUBTYPE_KEY = FieldDescriptor.of("mobileSubtype");

    @Override
    public final void encode(Object o, Object o1)
            throws IOException {
        NetworkConnectionInfo networkConnectionInfo = (NetworkConnectionInfo) o;
        ValueEncoderContext objectEncoderContext = (ValueEncoderContext) o1;
        // Both reads cast to NetworkConnectionInfoImpl, so any other implementation throws
        // ClassCastException; the second argument must be a ValueEncoderContext.
        objectEncoderContext.add(NETWORK_TYPE_KEY, ((NetworkConnectionInfoImpl) networkConnectionInfo).networkType);
        objectEncoderContext.add(MOBILE_SUBTYPE_KEY, ((NetworkConnectionInfoImpl) networkConnectionInfo).mobileSubtype);
    }
}
