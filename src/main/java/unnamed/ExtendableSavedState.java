/*
 * Carries a base Parcelable state plus a map of string keys to Bundles across a Parcel.
 * writeToParcel writes the base state, then the entry count, then all keys as one string array and
 * all Bundles as one typed array, each in map index order. The Parcel constructor reads the same
 * four parts in the same order and pairs key i with Bundle i.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public final class ExtendableSavedState extends SavedStateBase
{
    public static final Parcelable.Creator<ExtendableSavedState> CREATOR = new BundleCreator((byte) 4);
    public final IndexedMap states;

    public ExtendableSavedState(Parcel parcel, ClassLoader classLoader)
    {
        super(parcel, classLoader);
        // The count is read first because both arrays must be sized before the array reads can
        // fill them.
        int readInt = parcel.readInt();
        String[] strArr = new String[readInt];
        parcel.readStringArray(strArr);
        Bundle[] bundleArr = new Bundle[readInt];
        parcel.readTypedArray(bundleArr, Bundle.CREATOR);
        this.states = new IndexedMap(readInt);
        for (int i = 0; i < readInt; i++)
        {
            this.states.put(strArr[i], bundleArr[i]);
        }
    }

    public ExtendableSavedState(Parcelable parcelable)
    {
        super(parcelable);
        this.states = new IndexedMap(0);
    }

    public final String toString()
    {
        return "ExtendableSavedState{" + Integer.toHexString(System.identityHashCode(this)) + " states=" + this.states + "}";
    }

    public final void writeToParcel(Parcel parcel, int i)
    {
        super.writeToParcel(parcel, i);
        IndexedMap arrayMap = this.states;
        int i3 = arrayMap.size;
        parcel.writeInt(i3);
        String[] strArr = new String[i3];
        Bundle[] bundleArr = new Bundle[i3];
        for (int i2 = 0; i2 < i3; i2++)
        {
            strArr[i2] = (String) arrayMap.keyAt(i2);
            bundleArr[i2] = (Bundle) arrayMap.valueAt(i2);
        }
        parcel.writeStringArray(strArr);
        parcel.writeTypedArray(bundleArr, 0);
    }
}
