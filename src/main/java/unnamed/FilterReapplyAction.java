/*
 * Re-runs EmojiCompat over a text view's content once, but only while a given input filter is
 * still installed on that view. Both are held weakly, so a pending action keeps neither alive. If
 * either is gone, the filter is no longer on the view, or the view is detached, nothing happens.
 * When processing returns a new text object, that object is set on the view and the earlier
 * selection is put back.
 */
package unnamed;

import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.widget.TextView;

import androidx.emoji2.text.EmojiCompat;

import java.lang.ref.WeakReference;

public final class FilterReapplyAction extends ActionHandler2 {
    public final WeakReference viewRef;
    public final WeakReference filterRef;

    public FilterReapplyAction(TextView view, InputFilter filterHolder) {
        this.viewRef = new WeakReference<>(view);
        this.filterRef = new WeakReference<>(filterHolder);
    }

    @Override
    public final void perform() {
        TextView view = (TextView) this.viewRef.get();
        InputFilter filter = (InputFilter) this.filterRef.get();

        if (filter == null || view == null) {
            return;
        }

        InputFilter[] filters = view.getFilters();
        if (filters == null) {
            return;
        }

        // Filters are matched by identity, not equals, and the loop returns after the first match.
        for (int index = 0; index < filters.length; index++) {
            if (filters[index] != filter) {
                continue;
            }

            if (!view.isAttachedToWindow()) {
                return;
            }

            CharSequence text = view.getText();
            EmojiCompat formatter = EmojiCompat.get();
            int length = text == null ? 0 : text.length();
            CharSequence wrapped = formatter.process(text, 0, length);
            // Getting the same instance back means processing changed nothing, so the text is not
            // reset.
            if (text == wrapped) {
                return;
            }

            int selectionStart = Selection.getSelectionStart(wrapped);
            int selectionEnd = Selection.getSelectionEnd(wrapped);
            view.setText(wrapped);

            if (!(wrapped instanceof Spannable)) {
                return;
            }

            Spannable spannable = (Spannable) wrapped;
            // With both ends present a range is restored, and with only one non-negative end the
            // cursor goes there. When both are -1, no selection is set.
            if (selectionStart >= 0 && selectionEnd >= 0) {
                Selection.setSelection(spannable, selectionStart, selectionEnd);
            } else if (selectionStart >= 0) {
                Selection.setSelection(spannable, selectionStart);
            } else if (selectionEnd >= 0) {
                Selection.setSelection(spannable, selectionEnd);
            }
            return;
        }
    }
}
