/*
 * Re-runs text sanitizing on a TextView while a given filter is still installed on it. Both
 * objects are held weakly, so reapplyFilter does nothing once either has been collected. Otherwise
 * it looks for that exact filter instance among the view's filters, runs TextSanitizer over the
 * full text, and swaps in the result while carrying the selection across.
 */
package unnamed;

import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public final class ViewFilterReapplier extends ViewTask {
    public final WeakReference viewRef;
    public final WeakReference filterRef;

    public ViewFilterReapplier(TextView view, InputFilterHolder filter) {
        this.viewRef = new WeakReference<>(view);
        this.filterRef = new WeakReference<>(filter);
    }

    @Override
    public final void reapplyFilter() {
        TextView view = (TextView) viewRef.get();
        InputFilter filter = (InputFilter) filterRef.get();
        if (filter == null || view == null) {
            return;
        }
        InputFilter[] filters = view.getFilters();
        if (filters == null) {
            return;
        }
        // The match is by identity, not equals, so the work happens only while this very filter
        // object is still in the array; if it was removed or replaced, the loop ends with no
        // change.
        for (int index = 0; index < filters.length; index++) {
            if (filters[index] == filter) {
                if (view.isAttachedToWindow()) {
                    CharSequence text = view.getText();
                    TextSanitizer sanitizer = TextSanitizer.getInstance();
                    int end = text == null
                            ? 0
                            : text.length();
                    CharSequence sanitized = sanitizer.sanitize(text, 0, end);
                    // The sanitizer returning the same instance means nothing changed, so setText
                    // and the selection restore are skipped.
                    if (text == sanitized) {
                        return;
                    }
                    int start = Selection.getSelectionStart(sanitized);
                    int end2 = Selection.getSelectionEnd(sanitized);
                    view.setText(sanitized);
                    if (sanitized instanceof Spannable) {
                        Spannable spannable = (Spannable) sanitized;
                        // getSelectionStart and getSelectionEnd give -1 when there is no such
                        // span. For example, start 3 with end -1 puts a cursor at 3, and both -1
                        // sets nothing.
                        if (start >= 0 && end2 >= 0) {
                            Selection.setSelection(spannable, start, end2);
                        } else if (start >= 0) {
                            Selection.setSelection(spannable, start);
                        } else if (end2 >= 0) {
                            Selection.setSelection(spannable, end2);
                        }
                    }
                }
                return;
            }
        }
    }
}
