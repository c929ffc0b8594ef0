/*
 * Resizes a dialog whenever the watched text changes, by passing the stored context, dialog,
 * scroll view and layout to ProfileUtils.resizeDialog. Only the after-change callback does any
 * work; the other two have empty bodies.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public final class DialogResizeWatcher implements TextWatcher
{
    public final Context context;
    public final Dialog dialog;
    public final ScrollView scrollView;
    public final LinearLayout layout;

    public DialogResizeWatcher(Context context, Dialog dialog, ScrollView scrollView, LinearLayout layout)
    {
        this.context = context;
        this.dialog = dialog;
        this.scrollView = scrollView;
        this.layout = layout;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
    {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
    {
    }

    @Override
    public void afterTextChanged(Editable editable)
    {
        // Runs once per edit, after the Editable already holds the new text.
        ProfileUtils.resizeDialog(context, dialog, scrollView, layout);
    }
}
