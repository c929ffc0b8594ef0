/*
 * Holds a height, a top padding and a target object, and uses them either to offset a view by the
 * top window inset or to build a ResponseStatus. As an insets listener, it adds the current top
 * inset to the stored base height and padding on every pass, so repeated passes do not stack. The
 * XML constructor instead reads two attributes from the ConstraintLayout State styleable, and
 * create copies the three fields into a new ResponseStatus.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import java.util.ArrayList;

/**
 * `targetView` is cast to View in onApplyWindowInsets and to String in create. Each instance must only use
 * the method that matches what it holds.
 */
public final class LayoutSpacingAttributes implements OnApplyWindowInsetsListener {
    
    public int height;
    public Object targetView;
    public int paddingTop;

    public LayoutSpacingAttributes(int height, int paddingTop, Object targetView) {
        this.height = height;
        this.targetView = targetView;
        this.paddingTop = paddingTop;
    }
    
    public LayoutSpacingAttributes(Context context, XmlResourceParser parser) {
        this.targetView = new ArrayList();
        // -1 is the default handed to getResourceId, so it stays when the attribute is absent;
        // height keeps 0.
        this.paddingTop = -1;
    Context context2 = context;
		AttributeSet attributeSet = Xml.asAttributeSet(parser);
    int[] layoutSpacingAttrs = androidx.constraintlayout.widget.R.styleable.State;
    TypedArray obtainStyledAttributes = context2.obtainStyledAttributes(attributeSet, layoutSpacingAttrs);
    int indexCount = obtainStyledAttributes.getIndexCount();
        
        for (int i = 0;
        i < indexCount;
        i++)
        {
        int index = obtainStyledAttributes.getIndex(i);
            // Attribute index 0 supplies height and index 1 supplies paddingTop, both read as
            // resource ids.
            if (index == 0)
            {
                this.height = obtainStyledAttributes.getResourceId(index, this.height);
            } else if (index == 1) {
                this.paddingTop = obtainStyledAttributes.getResourceId(index, this.paddingTop);
        int i2 = this.paddingTop;
                String resourceTypeName = context.getResources().getResourceTypeName(i2);
                context.getResources().getResourceName(i2);
                // Only a reference whose resource type is layout gets inflated; other resource
                // types are only looked up.
                if ("layout".equals(resourceTypeName)) {
                    // Inflates the referenced layout and copies its constraints
                    new ConstraintSet().clone((ConstraintLayout) LayoutInflater.from(context).inflate(i2, null));
                }
            }
        }
        // Returns the TypedArray to the pool; it must not be read after this.
        obtainStyledAttributes.recycle();
    }
    
    /**
     * targetView must hold a String or null here; an instance built by the XML constructor holds
     * an ArrayList, so this cast would throw.
     */
    public ResponseStatus create() {
        ResponseStatus status = new ResponseStatus();
        status.responseCode = this.height;
        status.retryCount = this.paddingTop;
        status.debugMessage = (String) this.targetView;
        return status;
    }
    

    public LayoutSpacingAttributes() {
    }
    
    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, final WindowInsetsCompat insets) {

        // Works on the stored view, not the view passed in, so the listener can be attached to a
        // different view.
        View focusedView = (View) targetView;
        int nativeInsets = insets.getInsets(7).top;

        // A negative height leaves the layout height untouched; e.g. height 56 with a top inset of
        // 24 sets 80.
        if (height >= 0) {
            ViewGroup.LayoutParams layoutParams = focusedView.getLayoutParams();
            layoutParams.height = height + nativeInsets;
            focusedView.setLayoutParams(layoutParams);
        }
        // Top padding is recomputed from the stored base each time, so a later pass with a
        // different inset replaces the value rather than adding to it.
        focusedView.setPadding(
                focusedView.getPaddingLeft(),
                paddingTop + nativeInsets,
                focusedView.getPaddingRight(),
                focusedView.getPaddingBottom());
        // Insets are returned unconsumed, so child views still receive them.
        return insets;
    }



}
