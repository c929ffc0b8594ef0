package unnamed;

import java.util.Arrays;

/**
 * The fields of a parsed message that its schema does not know, kept as tag and value pairs in
 * the order read (values: Integer, Long, IndexedList or a nested UnknownFieldSet for groups).
 */
public final class UnknownFieldSet {
    private int[] tags = new int[8];
    private Object[] values = new Object[8];
    private int count;

    public static UnknownFieldSet newInstance() {
        return new UnknownFieldSet();
    }

    public void addField(int tag, Object value) {
        if (count == tags.length) {
            int capacity = count * 2;
            tags = Arrays.copyOf(tags, capacity);
            values = Arrays.copyOf(values, capacity);
        }
        tags[count] = tag;
        values[count] = value;
        count++;
    }

}
