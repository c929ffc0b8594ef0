/*
 * Hands out PooledHolder instances, reusing one from a shared pool when the pool has one and
 * allocating a new one otherwise.
 */
package unnamed;

public final class PooledHolder {
    public static final ObjectPool pool = new ObjectPool(20);
    public int flags;
    public IndicatorShape head;
    public IndicatorShape tail;

    public static PooledHolder obtain() {
        PooledHolder holder = (PooledHolder)pool.acquire();
        // A reused holder keeps whatever fields it had, so callers set them before use.
        return holder == null ? new PooledHolder() : holder;
    }
}
