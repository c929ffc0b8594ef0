/*
 * Keeps a TextInputLayout in step with its EditText after each edit. It calls the layout's u, n
 * and v methods as the layout's flags allow. When the text has fewer lines than before, it resets
 * the EditText's minimum height to the layout's z0. The last seen line count is stored between
 * edits.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import java.util.WeakHashMap;

public final class LineCountWatcher implements TextWatcher {
    public final EditText editText;
    public final TextInputLayout layout;
    /**
     * Seeded from the EditText at construction and updated whenever the count changes.
     */
    public int lineCount;

    public LineCountWatcher(TextInputLayout to, EditText toBox) {
        this.layout = to;
        this.editText = toBox;
        this.lineCount = toBox.getLineCount();
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable et) {
        TextInputLayout textInputLayout = this.layout;
        textInputLayout.u(!textInputLayout.G0, false);
        if (textInputLayout.q) {
            textInputLayout.n(et);
        }
        if (textInputLayout.y) {
            textInputLayout.v(et);
        }
        EditText editText = this.editText;
        int cur = editText.getLineCount();
        if (cur != this.lineCount) {
            // Growth only records the new count; a shrink, e.g. 3 lines to 2, resets the minimum
            // height when it differs from z0.
            if (cur < this.lineCount) {
                WeakHashMap weakHashMap = ViewTagStore.viewMap;
                int minimumHeight = editText.getMinimumHeight();
                int i = textInputLayout.z0;
                if (minimumHeight != i) {
                    editText.setMinimumHeight(i);
                }
            }
            this.lineCount = cur;
        }
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
