/*
 * Field map seeded with a copy of another map's entries, or of Registries.EMPTY.
 */
package unnamed;

public final class MutableFieldMap extends FieldMap {
    public MutableFieldMap(FieldMap fieldMap) {
        fieldMap.getClass();
        map.putAll(fieldMap.map);
    }

    public MutableFieldMap() {
        this(Registries.EMPTY);
    }
}
