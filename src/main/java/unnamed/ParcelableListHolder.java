package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public final class ParcelableListHolder extends ParcelableBase {

    public List groupIds;

    public static final Parcelable.Creator<ParcelableListHolder> CREATOR = new ParcelableCreator(
            (byte) 27
    );
    public final int versionCode;

    public ParcelableListHolder(int i, List groupIds) {
        this.versionCode = i;
        this.groupIds = groupIds;
    }



    /**
     * Field 1 (versionCode) and field 2 (groupIds) are written between beginWrite and endWrite.
     * The ids and their order must match what the reader of CREATOR kind 27 expects.
     */
    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int startObjectHeader = AudioUtils.beginWrite(parcel,
                20293);
        AudioUtils.writeShortPair(parcel,
                1,
                4);
        parcel.writeInt(this.versionCode);
        AudioUtils.writeParcelableList(parcel, 2,
                this.groupIds);
        AudioUtils.endWrite(parcel,
                startObjectHeader);
    }
}
