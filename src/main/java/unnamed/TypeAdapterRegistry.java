/*
 * Keeps encoders by class in two maps, built-in ones and registered overrides, and keeps each
 * class in only one of them: adding to one map removes it from the other. String, Boolean and Date
 * get built-in writers at construction, and an object adapter is held as the default.
 */
package unnamed;

import java.util.Date;
import java.util.HashMap;

public final class TypeAdapterRegistry implements EncoderConfig {
   public static final MapEntryEncoder OBJECT_ADAPTER = new MapEntryEncoder((byte) 0);
   public static final ValueWriter STRING_ADAPTER = new ValueWriter((byte) 0);
   public static final ValueWriter BOOLEAN_ADAPTER = new ValueWriter((byte) 1);
   public static final TimestampWriter DATE_ADAPTER = new TimestampWriter();
   public final HashMap overrideAdapters = new HashMap();
   public final HashMap adapters = new HashMap();
   public final MapEntryEncoder defaultAdapter = OBJECT_ADAPTER;
   public boolean locked = false;

   public TypeAdapterRegistry() {
      this.adapters.put(String.class, STRING_ADAPTER);
      this.overrideAdapters.remove(String.class);
      this.adapters.put(Boolean.class, BOOLEAN_ADAPTER);
      this.overrideAdapters.remove(Boolean.class);
      this.adapters.put(Date.class, DATE_ADAPTER);
      this.overrideAdapters.remove(Date.class);
   }

   /**
    * Returns this so registrations chain; registering the same class again replaces its earlier
    * override and drops any built-in writer for it.
    */
   public final EncoderConfig registerAdapter(Class type, ObjectEncoder encoder) {
      this.overrideAdapters.put(type, encoder);
      this.adapters.remove(type);
      return this;
   }
}
