/*
 * Wraps a LinearVariable from an EntryPool so it can be ordered by the variable's id and printed
 * with its first nine strengths.
 */
package unnamed;

public final class SortableEntry implements Comparable {
    public final EntryPool owner;
    public LinearVariable entry;

    public SortableEntry(EntryPool entryPool) {
        owner = entryPool;
    }

    @Override
    public final int compareTo(Object other) {
        LinearVariable linearVariable = (LinearVariable) other;
        // Subtracting the ids gives a negative, zero or positive result; with ids 3 and 7 the
        // result is -4.
        return this.entry.id - linearVariable.id;
    }

    @Override
    public final String toString() {
        String string = "[ ";
        if (entry != null) {
            // When entry is null the strengths are skipped and the text becomes the brackets
            // followed by null, that is "[ ] null".
            for (int i = 0; i < 9; i++) {
                StringBuilder stringBuilder = new StringBuilder(string);
                stringBuilder.append(entry.strengths[i]);
                stringBuilder.append(" ");
                string = stringBuilder.toString();
            }
        }
        StringBuilder stringBuilder = new StringBuilder(string);
        stringBuilder.append("] ");
        stringBuilder.append(entry);
        return stringBuilder.toString();
    }
}
