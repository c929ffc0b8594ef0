/*
 * Value holder whose equality and hash cover label, value and entries together, with null allowed
 * in each field.
 */
package unnamed;

import java.util.List;
import java.util.Objects;

public final class StringListHolder {
    public String label;
    public String value;
    public List entries;

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof StringListHolder)) {
            return false;
        }

        StringListHolder other = (StringListHolder)o;
        // entries are compared as lists, element by element and in order.
        return Objects.equals(label, other.label) && Objects.equals(value, other.value) && Objects.equals(entries, other.entries);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(label, value, entries);
    }
}
