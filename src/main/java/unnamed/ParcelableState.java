/*
 * Holds nine values and writes them to a Parcel as numbered entries, inside a block opened by
 * beginWrite and closed by endWrite. Reading back goes through the shared MultiCreator in mode 2.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableState extends ParcelableBase {
   public static final Parcelable.Creator<ParcelableState> CREATOR = new MultiCreator((byte) 2);
   public final int count;
   public final String description;
   public final long endTime;
   public final int flags;
   public final int level;
   public final long startTime;
   public final int subtype;
   public final String title;
   public final int type;

   public ParcelableState(int type, int subtype, int flags, long startTime, long endTime, String title, String description, int level, int count) {
      this.type = type;
      this.subtype = subtype;
      this.flags = flags;
      this.startTime = startTime;
      this.endTime = endTime;
      this.title = title;
      this.description = description;
      this.level = level;
      this.count = count;
   }

   @Override
   public final void writeToParcel(Parcel parcel, int parcelFlags) {
      // Each int or long is preceded by writeShortPair, which gets the field number and the byte
      // size: 4 for an int and 8 for a long. The two strings give their field numbers to
      // writeString instead. Field numbers run from 1 to 9.
      int start = AudioUtils.beginWrite(parcel, 20293);
      AudioUtils.writeShortPair(parcel, 1, 4);
      parcel.writeInt(this.type);
      AudioUtils.writeShortPair(parcel, 2, 4);
      parcel.writeInt(this.subtype);
      AudioUtils.writeShortPair(parcel, 3, 4);
      parcel.writeInt(this.flags);
      AudioUtils.writeShortPair(parcel, 4, 8);
      parcel.writeLong(this.startTime);
      AudioUtils.writeShortPair(parcel, 5, 8);
      parcel.writeLong(this.endTime);
      AudioUtils.writeString(parcel, 6, this.title);
      AudioUtils.writeString(parcel, 7, this.description);
      AudioUtils.writeShortPair(parcel, 8, 4);
      parcel.writeInt(this.level);
      AudioUtils.writeShortPair(parcel, 9, 4);
      parcel.writeInt(this.count);
      // The start position returned by beginWrite is passed back here so the block can be closed.
      AudioUtils.endWrite(parcel, start);
   }
}
