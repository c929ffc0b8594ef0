/*
 * Immutable value record for one logged event, compared and hashed by the contents of all seven
 * fields. equals and hashCode visit the fields in the same order. Both treat a null reference
 * field as equal only to another null, so events built from equal arguments compare equal and
 * share a hash code. The byte array is compared and hashed by content, not by identity.
 */
package unnamed;

import java.util.Arrays;

public final class LogEvent extends AbstractLogEvent {
    public final long eventTimeMs;
    public final Integer eventCode;
    public final long eventUptimeMs;
    /**
     * The constructor keeps this array reference as given, and equals, hashCode and toString read
     * its contents, so it must not be changed after construction.
     */
    public final byte[] sourceExtension;
    public final String sourceExtensionJsonProto3;
    public final long timezoneOffsetSeconds;
    public final NetworkConnectionInfo networkConnectionInfo;

    public LogEvent(long eventTimeMs, Integer eventCode, long eventUptimeMs, byte[] sourceExtension, String sourceExtensionJsonProto3, long timezoneOffsetSeconds, NetworkConnectionInfo networkConnectionInfo) {
        this.eventTimeMs = eventTimeMs;
        this.eventCode = eventCode;
        this.eventUptimeMs = eventUptimeMs;
        this.sourceExtension = sourceExtension;
        this.sourceExtensionJsonProto3 = sourceExtensionJsonProto3;
        this.timezoneOffsetSeconds = timezoneOffsetSeconds;
        this.networkConnectionInfo = networkConnectionInfo;
    }

    @Override
    public final boolean equals(Object obj) {
        byte[] otherExtension;
        String json;
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof AbstractLogEvent)) {
            return false;
        }
        LogEvent logEvent = (LogEvent) obj;
        // Fields are checked in declaration order, and the first mismatch falls through to the
        // final return false.
        if (this.eventTimeMs == logEvent.eventTimeMs) {
            Integer code = this.eventCode;
            if ((code == null ? logEvent.eventCode == null : code.equals(logEvent.eventCode))
                    && this.eventUptimeMs == logEvent.eventUptimeMs) {
                if (obj instanceof LogEvent) {
                    otherExtension = ((LogEvent) obj).sourceExtension;
                } else {
                    otherExtension = logEvent.sourceExtension;
                }
                // Arrays.equals compares element by element and treats two null arrays as equal,
                // matching Arrays.hashCode below.
                if (Arrays.equals(this.sourceExtension, otherExtension) && ((json = this.sourceExtensionJsonProto3) == null ? logEvent.sourceExtensionJsonProto3 == null : json.equals(logEvent.sourceExtensionJsonProto3))) {
                    if (this.timezoneOffsetSeconds == logEvent.timezoneOffsetSeconds) {
                        NetworkConnectionInfo otherInfo = logEvent.networkConnectionInfo;
                        NetworkConnectionInfo info = this.networkConnectionInfo;
                        // Null network info matches only null; otherwise
                        // NetworkConnectionInfo.equals decides.
                        if (info != null) {
                            if (info.equals(otherInfo)) {
                                return true;
                            }
                        } else if (otherInfo == null) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        long timeMs = this.eventTimeMs;
        // Each step XORs the running hash with the next field's hash and multiplies by 1000003,
        // and int overflow wraps. A long is first folded to an int by XOR of its high and low 32
        // bits, so 0x100000001L folds to 1 ^ 1 = 0.
        int hash = (((int) (timeMs ^ (timeMs >>> 32))) ^ 1000003) * 1000003;
        Integer code = this.eventCode;
        // A null Integer, String or NetworkConnectionInfo field contributes 0.
        int infoHash = 0;
        int codeHash;
        if (code == null) {
            codeHash = 0;
        } else {
            codeHash = code.hashCode();
        }
        long uptimeMs = this.eventUptimeMs;
        int uptimeHash = (((hash ^ codeHash) * 1000003) ^ ((int) (uptimeMs ^ (uptimeMs >>> 32)))) * 1000003;
        int jsonHash = 0;
        int extensionHash = (Arrays.hashCode(this.sourceExtension) ^ uptimeHash) * 1000003;
        String json = this.sourceExtensionJsonProto3;
        if (json != null) {
            jsonHash = json.hashCode();
        }
        int combined = (extensionHash ^ jsonHash) * 1000003;
        long offsetSeconds = this.timezoneOffsetSeconds;
        int offsetHash = (combined ^ ((int) (offsetSeconds ^ (offsetSeconds >>> 32)))) * 1000003;
        NetworkConnectionInfo networkConnectionInfo = this.networkConnectionInfo;
        if (networkConnectionInfo != null) {
            infoHash = networkConnectionInfo.hashCode();
        }
        return offsetHash ^ infoHash;
    }

    @Override
    public final String toString() {
        // Arrays.toString lists the bytes as signed decimals, or prints null for a null array.
        return "LogEvent{eventTimeMs=" + this.eventTimeMs + ", eventCode=" + this.eventCode + ", eventUptimeMs=" + this.eventUptimeMs + ", sourceExtension=" + Arrays.toString(this.sourceExtension) + ", sourceExtensionJsonProto3=" + this.sourceExtensionJsonProto3 + ", timezoneOffsetSeconds=" + this.timezoneOffsetSeconds + ", networkConnectionInfo=" + this.networkConnectionInfo + "}";
    }
}
