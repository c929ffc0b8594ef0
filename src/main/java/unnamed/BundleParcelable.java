/*
 * Carries a Bundle through a Parcel. The constructor reads the bundle back, and writeToParcel
 * writes the same bundle out.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public final class BundleParcelable implements Parcelable {
    public final Bundle bundle;
    public BundleParcelable(Parcel source, ClassLoader classloader) {
        bundle=source.readBundle();
        // readBundle can yield null, and a class loader is set only when both are present.
        if (classloader!=null&&bundle!=null)
            bundle.setClassLoader(classloader);
    }
    @Override
    public final int describeContents() {
        return 0;
    }
    @Override
    public final void writeToParcel(Parcel destination, int flags) {
        destination.writeBundle(bundle);
    }
    public static final Parcelable.Creator<BundleParcelable> CREATOR = new BundleCreator((byte) 5);
}
