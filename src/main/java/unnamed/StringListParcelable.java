/*
 * A parcelable holding a string list and a name, written in the sectioned safe-parcel layout used
 * by AudioUtils. The list is written as field 1 only when it is not null, and the name is written
 * as field 2, all inside one enclosing section that is opened first and closed last.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public final class StringListParcelable extends AbstractSafeParcelable
{
    public static final Parcelable.Creator<StringListParcelable> CREATOR = new SafeParcelCreator( (byte)0 );

    public final List items;

    public final String name;

    public StringListParcelable( ArrayList items, String name )
    {
        this.items = items;
        this.name = name;
    }

    @Override
    public final void writeToParcel( Parcel parcel, int flags )
    {
        List values;
        int header;
        int itemsHeader;
        // The value returned by beginWrite is handed back to endWrite at the end to close the
        // enclosing section.
        header = AudioUtils.beginWrite( parcel, 20293 );
        values = items;
        // A null list writes no field 1 at all instead of an empty one.
        if( values != null )
        {
            itemsHeader = AudioUtils.beginWrite( parcel, 1 );
            parcel.writeStringList( values );
            AudioUtils.endWrite( parcel, itemsHeader );
        }

        // The name goes through writeString with field id 2.
        AudioUtils.writeString( parcel, 2, name );
        AudioUtils.endWrite( parcel, header );
    }

}
