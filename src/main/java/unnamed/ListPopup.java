/*
 * Contract for a popup list that covers visibility, selection, dismissal, background, prompt text,
 * offsets, sizing and the adapter that supplies its rows.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.widget.ListAdapter;

public interface ListPopup {
    boolean isShowing();

    int getSelectedItemPosition();

    void dismiss();

    Drawable getBackground();

    void setPromptText(CharSequence prompt);

    void setBackgroundDrawable(Drawable drawable);

    void setVerticalOffset(int offset);

    void setHorizontalOffset(int offset);

    void setWidth(int width);

    void setSize(int width, int height);

    int getHeight();

    CharSequence getPromptText();

    void setAdapter(ListAdapter adapter);
}
