/*
 * Copies a RequestBuilder's encoding and key into final fields, casting them to Encoding and
 * String.
 */
package unnamed;

@SuppressWarnings("ClassCanBeRecord")
public final class EventParams
{
    public final Encoding encoding;
    public final String key;

    public EventParams(RequestBuilder builder)
    {
        encoding = (Encoding) builder.encoding;
        key = (String) builder.key;
    }
}
