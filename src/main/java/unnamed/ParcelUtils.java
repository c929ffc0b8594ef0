/*
 * Static helper for reading optional parcel data.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public abstract class ParcelUtils {
    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
        ParcelUtils.class.getClassLoader();
    }

    /**
     * Reads an int marker first. 0 returns null; any other value means a Bundle follows, which is
     * built through Bundle.CREATOR.
     */
    public static Parcelable readNullableParcelable(Parcel parcel) {
        Parcelable.Creator<Bundle> creator = Bundle.CREATOR;
        if (parcel.readInt() == 0) {
            return null;
        } else {
            Parcelable nullableParcelable = creator.createFromParcel(parcel);
            return nullableParcelable;
        }
    }
}
