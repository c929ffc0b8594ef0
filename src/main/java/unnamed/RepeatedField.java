package unnamed;

import java.util.List;

/**
 * The list behind a repeated protocol buffer field.
 */
public interface RepeatedField extends List<Object> {
}
