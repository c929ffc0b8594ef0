/*
 * Describes a transport destination as a name, optional extras bytes and a priority, compared by
 * content. equals and hashCode both use the array contents of extras, so equal instances hash
 * alike. The static builder returns the transport runtime's own builder, not an instance of this
 * class.
 */
package unnamed;

import android.util.Base64;

import com.google.android.datatransport.Priority;

import java.util.Arrays;

public final class TransportContext
{
    public final String name;
    public final byte[] extras;
    public final Priority priority;

    public TransportContext(String name, byte[] extras, Priority priority)
    {
        this.name = name;
        this.extras = extras;
        this.priority = priority;
    }

    public static com.google.android.datatransport.runtime.TransportContext.Builder builder()
    {
        // A new builder starts with DEFAULT priority. It is the transport runtime's own builder.
        var builder = com.google.android.datatransport.runtime.TransportContext.builder();
        builder.setPriority(Priority.DEFAULT);
        return builder;
    }

    @Override
    public boolean equals(Object o)
    {
        if (o == this)
            return true;
        // Extras are compared element by element, and two null arrays count as equal.
        return o instanceof TransportContext other
            && name.equals(other.name)
            && Arrays.equals(extras, other.extras)
            && priority.equals(other.priority);
    }

    @Override
    public int hashCode()
    {
        // Multiply-and-xor mixing with 1000003 in int arithmetic, so overflow wraps silently; null
        // extras hash as 0.
        var hash = ((name.hashCode() ^ 1000003) * 1000003 ^ Arrays.hashCode(extras)) * 1000003;
        return priority.hashCode() ^ hash;
    }

    @Override
    public String toString()
    {
        // Null extras print as an empty field, and NO_WRAP keeps the Base64 text on one line.
        var encodedExtras = extras == null ? "" : Base64.encodeToString(extras, Base64.NO_WRAP);
        return new StringBuilder("TransportContext(").append(name).append(", ").append(priority).append(", ").append(encodedExtras).append(")").toString();
    }
}
