/*
 * Two-argument consumer whose accept may throw IOException to its caller.
 */
package unnamed;

import java.io.IOException;

public interface IOConsumer {
    void accept(Object obj, Object obj2) throws IOException;
}
