package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A parcelable pair of a string key and an int value.
 */
public final class KeyedValue implements Parcelable {

    /** Reads what writeToParcel wrote: the key string, then the int value. */
    public static final Creator<KeyedValue> CREATOR = new Creator<KeyedValue>() {
        @Override
        public KeyedValue createFromParcel(Parcel source) {
            return new KeyedValue(source.readString(), source.readInt());
        }

        @Override
        public KeyedValue[] newArray(int size) {
            return new KeyedValue[size];
        }
    };

    public String key;
    public int value;

    public KeyedValue() {
    }

    public KeyedValue(String key, int value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // Key is written before value; reading must follow the same order, a string then an int.
        dest.writeString(this.key);
        dest.writeInt(this.value);
    }
}
