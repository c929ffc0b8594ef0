/*
 * Chaining writer: name and value each return a JsonSink and may throw IOException.
 */
package unnamed;

import java.io.IOException;

public interface JsonSink
{
    JsonSink value(final boolean value) throws IOException;
    
    JsonSink name(final String name) throws IOException;
}
