/*
 * Parcelable snapshot of several tag lists, a typed state array, a back-stack index, a target
 * string and two typed lists. Instances are read back through the shared ParcelableCreator
 * constructed with the byte 8.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class SavedFragmentState implements Parcelable {
    public ArrayList addedTags;
    public ArrayList backStackEntries;
    public int backStackIndex;
    public androidx.fragment.app.b[] fragmentStates;
    public static final Parcelable.Creator<SavedFragmentState> CREATOR = new ParcelableCreator((byte) 8);
    public ArrayList activeTags;
    public ArrayList pendingStates;
    public ArrayList retainedTags;
    public String targetWho;

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // Fields go out in a fixed order that the reading side must match exactly: added, active,
        // typed array, index, target, retained, back-stack entries, pending.
        out.writeStringList(this.addedTags);
        out.writeStringList(this.activeTags);
        out.writeTypedArray(this.fragmentStates, flags);
        out.writeInt(this.backStackIndex);
        out.writeString(this.targetWho);
        out.writeStringList(this.retainedTags);
        out.writeTypedList(this.backStackEntries);
        out.writeTypedList(this.pendingStates);
    }
}
