package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;

import androidx.appcompat.content.res.AppCompatResources;

/**
 * A TypedArray with its context, whose colour lists are resolved through AppCompatResources
 * (so colour lists with theme attributes work on every API level).
 */
public final class StyledAttributes {
    public final Context context;
    public final TypedArray array;

    public StyledAttributes(Context context, TypedArray array) {
        this.context = context;
        this.array = array;
    }

    public ColorStateList getColorStateList(int index) {
        if (array.hasValue(index)) {
            int resourceId = array.getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList list = AppCompatResources.getColorStateList(context, resourceId);
                if (list != null) {
                    return list;
                }
            }
        }
        return array.getColorStateList(index);
    }
}
