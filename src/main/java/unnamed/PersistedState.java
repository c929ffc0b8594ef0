/*
 * Saves a single enabled flag as an int after the parent's saved state, restored through the
 * CREATOR.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class PersistedState extends BaseSavedState {
    public static final Parcelable.Creator<PersistedState> CREATOR = new BundleCreator((byte) 6);
    public boolean enabled;

    public PersistedState(Parcel parcel, ClassLoader classLoader) {
        super(parcel, classLoader);
        if (classLoader == null) {
            PersistedState.class.getClassLoader();
        }
        // Must read in the order writeToParcel writes; any int other than 1 restores false.
        enabled = parcel.readInt() == 1;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeInt(enabled ? 1 : 0);
    }

    /**
     * enabled starts as false here.
     */
    public PersistedState(Parcelable parcelable) {
        super(parcelable);
    }
}
