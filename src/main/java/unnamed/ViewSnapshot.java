/*
 * Each field holds what the view reported when the snapshot was made. Gravity is read only from a
 * LinearLayout: directly on API 24 and later, and through a shared reflective field before that.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.lang.reflect.Field;

/**
 * Captures a view's layout parameters, gravity, visibility, padding, minimum size and background.
 */
public final class ViewSnapshot
{
    public final View view;
    public final int minWidth, minHeight, gravity, visibility;
    public final int paddingLeft, paddingTop, paddingRight, paddingBottom;
    public final Drawable background;
    public final ViewGroup.LayoutParams layoutParams;

    public ViewSnapshot(View view)
    {
        this.view = view;
        minWidth = view.getMinimumWidth();
        minHeight = view.getMinimumHeight();
        // The value -1 means gravity was not captured: the view is not a LinearLayout, or the
        // reflective read is unavailable or failed.
        var gravity = -1;
        if (view instanceof LinearLayout linearLayout)
        {
            // LinearLayout.getGravity exists only from API 24, so older versions read the field
            // through reflection.
            if (Build.VERSION.SDK_INT >= 24)
                gravity = linearLayout.getGravity();
            else
            {
                Field gravityField = CollapsedPanelLayout.gravityField;
                if (gravityField != null)
                {
                    try
                    {
                        gravity = gravityField.getInt(view);
                    }
                    catch (IllegalAccessException | SecurityException e)
                    {
                        // Clearing the shared field after the first failure makes every later
                        // snapshot skip reflection, and this snapshot keeps -1.
                        CollapsedPanelLayout.gravityField = null;
                        Log.w("CollapsedPanel", "Cannot read layout gravity; retaining original alignment", e);
                    }
                }
            }
        }
        this.gravity = gravity;
        visibility = view.getVisibility();
        paddingLeft = view.getPaddingLeft();
        paddingTop = view.getPaddingTop();
        paddingRight = view.getPaddingRight();
        paddingBottom = view.getPaddingBottom();
        background = view.getBackground();
        layoutParams = view.getLayoutParams();
    }
}
