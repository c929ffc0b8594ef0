/*
 * Saves and restores a SparseArray of child Parcelable states along with the base saved state. The
 * parcel holds the base state, then a count, then the key array, then the parcelable array, and
 * the reading constructor consumes them in that same order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

public final class SparseArraySavedState extends SavedStateBase {
    /**
     * BundleCreator with code 3 builds instances of this class from a parcel.
     */
    public static final Parcelable.Creator<SparseArraySavedState> CREATOR = new BundleCreator((byte)3);

    public SparseArray childStates;

    public SparseArraySavedState(Parcelable source) {
        super(source);
    }

    public SparseArraySavedState(Parcel source, ClassLoader loader) {
        super(source, loader);
        int size = source.readInt();
        // readIntArray needs an array whose length equals the written one, so the count written
        // before the keys sizes it.
        int[] keys = new int[size];
        source.readIntArray(keys);
        Parcelable[] states = source.readParcelableArray(loader);
        childStates = new SparseArray(size);
        for (int i = 0; i < size; i++) {
            // append keeps the keys in the order they were written, which is the SparseArray's own
            // sorted order.
            childStates.append(keys[i], states[i]);
        }
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        // A null childStates is written as an empty set: a count of 0 and two empty arrays.
        int size = childStates != null ? childStates.size() : 0;
        out.writeInt(size);
        int[] keys = new int[size];
        Parcelable[] states = new Parcelable[size];
        for (int i = 0; i < size; i++) {
            keys[i] = childStates.keyAt(i);
            states[i] = (Parcelable) childStates.valueAt(i);
        }
        out.writeIntArray(keys);
        out.writeParcelableArray(states, flags);
    }
}
