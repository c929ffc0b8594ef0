/*
 * Returns the Random held by its randomHolder, which is created once per provider instance.
 */
package unnamed;

import java.util.Random;

public final class RandomProvider extends RandomSource {
    public final RandomThreadLocal randomHolder = new RandomThreadLocal();

    @Override
    public final Random getRandom() {
        Object obj = this.randomHolder.get();
        return (Random) obj;
    }
}
