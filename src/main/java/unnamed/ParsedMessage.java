package unnamed;

/**
 * A message instance that a MessageLite schema creates and fills while parsing.
 */
public abstract class ParsedMessage {
}
