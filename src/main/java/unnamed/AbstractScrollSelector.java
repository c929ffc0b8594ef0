package unnamed;

import android.widget.AdapterView;
import android.widget.HorizontalScrollView;

public abstract class AbstractScrollSelector extends HorizontalScrollView implements AdapterView.OnItemSelectedListener {
    /**
     * The superclass receives a null Context from this constructor.
     */
    protected AbstractScrollSelector() {
        super(null);
    }
}
