/*
 * Immutable value pairing two long settings with a set of flags. Equality, hashing and the string
 * form all use those three fields, so two instances holding the same values act as one key.
 */
package unnamed;

import java.util.Set;

public final class ConfigValue {

    public final long delta;

    public final long maxAllowedDelay;

    public final Set flags;

    public ConfigValue(
            long delta,
            long maxAllowedDelay,
            Set flags) {

        this.delta = delta;
        this.maxAllowedDelay = maxAllowedDelay;
        this.flags = flags;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof ConfigValue) {
            final ConfigValue that = (ConfigValue) o;
            return (this.delta == that.delta)
                    && (this.maxAllowedDelay == that.maxAllowedDelay)
                    && (this.flags.equals(that.flags));
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Each long is folded to an int by XORing its high and low 32 bits, then the fields are
        // mixed by XOR and multiplication by 1000003; flags must be non-null here and in equals.
        return (((((((int) (this.delta ^ (this.delta >>> 32))) ^ 1000003) * 1000003) ^ ((int) ((this.maxAllowedDelay) ^ (this.maxAllowedDelay >>> 32)))) * 1000003) ^ this.flags.hashCode());
    }

    @Override
    public final String toString() {
        return "ConfigValue{" +
            "delta=" + delta +
            ", maxAllowedDelay=" + maxAllowedDelay +
            ", flags=" + flags +
            '}';
    }
}
