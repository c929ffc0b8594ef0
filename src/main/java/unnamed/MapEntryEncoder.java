/*
 * Encodes a Map.Entry as its key and value fields when kind is 1; any other kind has no encoder.
 */
package unnamed;

import java.io.IOException;
import java.util.Map;

public final class MapEntryEncoder implements ObjectEncoder {
    public final byte kind;

    public MapEntryEncoder(byte kind) {
        this.kind = kind;
    }

    @Override
    public final void encode(Object obj, Object obj2) throws IOException {
        switch (this.kind) {
            case 1:
                Map.Entry entry = (Map.Entry) obj;
                FieldEncoderContext encoderContext = (FieldEncoderContext) obj2;
                encoderContext.add(MapEntryFields.key, entry.getKey());
                encoderContext.add(MapEntryFields.value, entry.getValue());
                return;
            default:
                // The message names the runtime class of the object being encoded.
                throw new EncodingException("Couldn't find encoder for type " + obj.getClass().getCanonicalName());
        }
    }
}
