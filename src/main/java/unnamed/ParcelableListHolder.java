/*
 * Carries a version code and a list of MethodInvocation objects across a Parcel in the
 * SafeParcelable field format. writeToParcel emits field 1 as a four-byte int and field 2 as the
 * typed list, both inside one object header. CREATOR reads those fields back in any order and
 * skips field ids it does not know.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.MethodInvocation;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.List;

public final class ParcelableListHolder extends AbstractSafeParcelable {

    public List groupIds;

    /** Reads back what writeToParcel writes: field 1 versionCode, field 2 the id list. */
    public static final Parcelable.Creator<ParcelableListHolder> CREATOR = new Parcelable.Creator<ParcelableListHolder>() {
        @Override
        public ParcelableListHolder createFromParcel(Parcel parcel) {
            int end = SafeParcelReader.validateObjectHeader(parcel);
            // Fields missing from the parcel leave these defaults: version 0 and a null list.
            int versionCode = 0;
            List groupIds = null;
            while (parcel.dataPosition() < end) {
                int header = SafeParcelReader.readHeader(parcel);
                switch (SafeParcelReader.getFieldId(header)) {
                    case 1:
                        versionCode = SafeParcelReader.readInt(parcel, header);
                        break;
                    case 2:
                        groupIds = SafeParcelReader.createTypedList(parcel, header, MethodInvocation.CREATOR);
                        break;
                    default:
                        SafeParcelReader.skipUnknownField(parcel, header);
                }
            }
            // Checks that reading stopped exactly at the header's end position and throws
            // otherwise.
            SafeParcelReader.ensureAtEnd(parcel, end);
            return new ParcelableListHolder(versionCode, groupIds);
        }

        @Override
        public ParcelableListHolder[] newArray(int size) {
            return new ParcelableListHolder[size];
        }
    };
    public final int versionCode;

    public ParcelableListHolder(int i, List groupIds) {
        this.versionCode = i;
        this.groupIds = groupIds;
    }



    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // The returned start position is needed by endWrite to fill in the object's total size.
        int startObjectHeader = AudioUtils.beginWrite(parcel,
                20293);
        // Field id 1 with a length of 4, matching the single int written next.
        AudioUtils.writeShortPair(parcel,
                1,
                4);
        parcel.writeInt(this.versionCode);
        // Field id 2, read back by createTypedList with MethodInvocation.CREATOR.
        AudioUtils.writeParcelableList(parcel, 2,
                this.groupIds);
        AudioUtils.endWrite(parcel,
                startObjectHeader);
    }
}
