/*
 * Encodes a StorageMetrics value as one field: the descriptor named storageMetrics carries an
 * EncoderConfig(1) keyed by MetricsClass, and encode writes the object's storageMetrics under it
 * through the context.
 */
package unnamed;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;

public final class StorageMetricsEncoder implements ObjectEncoder {
    public static final StorageMetricsEncoder INSTANCE = new StorageMetricsEncoder();
    public static final FieldDescriptor STORAGE_METRICS_DESCRIPTOR;

    static {
        EncoderConfig encoderConfig = new EncoderConfig(1);
        HashMap map = new HashMap<>();
        map.put(MetricsClass.class, encoderConfig);
        // The map is copied and wrapped unmodifiable, so the descriptor's properties stay fixed
        // after class initialisation.
        STORAGE_METRICS_DESCRIPTOR = new FieldDescriptor("storageMetrics", Collections.unmodifiableMap(new HashMap<>(map)));
    }

    @Override // unnamed.ObjectEncoder
    public final void encode(Object obj, Object obj2) throws IOException {
        StorageMetrics storageMetrics = (StorageMetrics) obj;
        ((ObjectEncoderContext) obj2).add(STORAGE_METRICS_DESCRIPTOR, storageMetrics.storageMetrics);
    }
}
