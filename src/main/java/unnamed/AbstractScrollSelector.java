/*
 * Abstract horizontal scroll view that also listens for adapter item selection; it implements
 * neither listener method, so concrete subclasses must supply both.
 */
package unnamed;

import android.content.Context;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;

public abstract class AbstractScrollSelector extends HorizontalScrollView implements AdapterView.OnItemSelectedListener {
    protected AbstractScrollSelector(Context context) {
        super(context);
    }
}
