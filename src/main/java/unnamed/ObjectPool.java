/*
 * Keeps a fixed-capacity stack of reusable objects. release() and releaseIfAbsent() push onto the
 * top of items and acquire() pops from it, so the most recently returned object is handed out
 * first. size counts the filled slots from index 0 and is the only state the three methods share.
 */
package unnamed;

import androidx.constraintlayout.solver.ArrayRow;

public class ObjectPool {
    /**
     * 0 from the sized constructor and 1 from the no-argument one with 256 slots; only acquire()
     * reads it.
     */
    public final byte mode;
    public final Object[] items;
    public int size;

    public ObjectPool(int i) {
        this.mode = (byte) 0;
        if (i <= 0) {
            StyleFormatter.throwIllegalArgument("The max pool size must be > 0");
            throw null;
        }
        this.items = new Object[i];
    }

    public Object acquire() {
        byte b = this.mode;
        Object[] objArr = this.items;
        Object obj = null;
        switch (b) {
            case 0:
                int i = this.size;
                if (i > 0) {
                    int i2 = i - 1;
                    Object obj2 = objArr[i2];
                    // getClass() throws NullPointerException on a null slot, so in mode 0 a null
                    // is returned only when the pool is empty.
                    obj2.getClass();
                    // Clearing the slot keeps the pool from holding a reference; for example, size
                    // 3 pops items[2] and leaves size 2.
                    objArr[i2] = null;
                    this.size--;
                    return obj2;
                }
                return null;
            default:
                int i3 = this.size;
                if (i3 > 0) {
                    int i4 = i3 - 1;
                    obj = objArr[i4];
                    objArr[i4] = null;
                    this.size = i4;
                }
                return obj;
        }
    }

    public void release(ArrayRow linearRow) {
        int i = this.size;
        Object[] objArr = this.items;
        // When every slot is filled, the object is dropped without notice.
        if (i < objArr.length) {
            objArr[i] = linearRow;
            this.size = i + 1;
        }
    }

    public boolean releaseIfAbsent(Object obj) {
        int i = this.size;
        int i2 = 0;
        while (true) {
            Object[] objArr = this.items;
            if (i2 >= i) {
                int i3 = this.size;
                if (i3 < objArr.length) {
                    objArr[i3] = obj;
                    this.size = i3 + 1;
                    return true;
                }
                return false;
            } else if (objArr[i2] == obj) {
                StyleFormatter.throwIllegalState("Already in the pool!");
                return false;
            } else {
                i2++;
            }
        }
    }

    public ObjectPool() {
        this.mode = (byte) 1;
        this.items = new Object[256];
    }
}
