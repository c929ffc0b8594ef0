/*
 * Sizes a dialog when it is shown by passing the stored context, dialog, scroll view and layout to
 * ProfileUtils.fitDialogHeight. Both kinds make the same call, and the dialogInterface argument is
 * not used.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public final class DialogScrollListener implements DialogInterface.OnShowListener {
  public final byte kind;
    public final Context context;
    public final Dialog dialog;
    public final ScrollView scrollView;
    public final LinearLayout layout;

    public DialogScrollListener(Context context, Dialog dialog, ScrollView scrollView, LinearLayout layout, byte kind) {
        super();
        this.kind = kind;
        this.context = context;
        this.dialog = dialog;
        this.scrollView = scrollView;
        this.layout = layout;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
      // kind only selects a branch. Both branches do the same sizing, so any value gives the same
      // result.
      switch(this.kind) {
        case 0:
        {
          ProfileUtils.fitDialogHeight(this.context, this.dialog, this.scrollView, this.layout);
                return;
          }

          default:
          {
            ProfileUtils.fitDialogHeight(this.context, this.dialog, this.scrollView, this.layout);
            return;
          }
        }
    }
}
