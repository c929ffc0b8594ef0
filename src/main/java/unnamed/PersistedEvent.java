/*
 * Immutable value that pairs a numeric id with its transport context and event. Equality, hashing
 * and the text form all use these three fields.
 */
package unnamed;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;

public final class PersistedEvent {
    public final long id;
    public final TransportContext transportContext;
    public final EventInternal event;

    public PersistedEvent(long id, TransportContext transportContext, EventInternal event) {
        this.id = id;
        this.transportContext = transportContext;
        this.event = event;
    }

    @Override
    public final boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (object instanceof PersistedEvent) {
            PersistedEvent other = (PersistedEvent) object;
            // Calls equals on the context and the event directly, so both must be non-null; a null
            // one would throw here.
            if (this.id == other.id && this.transportContext.equals(other.transportContext) && this.event.equals(other.event)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public final int hashCode() {
        long l = this.id;
        // Folds the 64-bit id into an int by XORing its two halves. Example: 0x100000002 gives 1 ^
        // 2 = 3. 0xF4243 equals 1000003, the multiplier used between fields, and the hash mixes
        // exactly the fields that equals compares.
        int n = (int) ((l >>> 32) ^ l);
        int n2 = this.transportContext.hashCode();
        n = ((n ^ 0xF4243) * 1000003 ^ n2) * 1000003;
        n2 = this.event.hashCode();
        return n ^ n2;
    }

    @Override
    public final String toString() {
        long l = this.id;
        // String.valueOf prints a null field as the word null instead of throwing.
        String string = String.valueOf(this.transportContext);
        String string2 = String.valueOf(this.event);
        StringBuilder stringBuilder = new StringBuilder("PersistedEvent{id=");
        stringBuilder.append(l);
        stringBuilder.append(", transportContext=");
        stringBuilder.append(string);
        stringBuilder.append(", event=");
        stringBuilder.append(string2);
        stringBuilder.append("}");
        return stringBuilder.toString();
    }
}
