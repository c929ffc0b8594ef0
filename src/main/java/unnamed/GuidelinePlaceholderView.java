/*
 * A view that always stays GONE and takes no space: it draws nothing, measures to 0x0 and ignores
 * setVisibility calls. Its setters write guideline begin, end or percent into its
 * ConstraintLayout.LayoutParams and reassign the params so a new layout is requested.
 */
package unnamed;

import androidx.constraintlayout.widget.ConstraintLayout;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

public final class GuidelinePlaceholderView extends View {
    public GuidelinePlaceholderView(Context context) {
        super(context);
        // Calls the superclass directly, because this class's own setVisibility override discards
        // every value.
        super.setVisibility(View.GONE);
    }

    @Override
    public void draw(Canvas canvas) {
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    @Override
    public void setVisibility(int visibility) {
    }

    public void setGuidelineBegin(int value) {
        // The view must already have ConstraintLayout.LayoutParams. Other params fail the cast,
        // and missing params fail with a null pointer.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) getLayoutParams();
        layoutParams.guideBegin = value;
        setLayoutParams(layoutParams);
    }

    public void setGuidelineEnd(int value) {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) getLayoutParams();
        layoutParams.guideEnd = value;
        setLayoutParams(layoutParams);
    }

    public void setGuidelinePercent(float value) {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) getLayoutParams();
        layoutParams.guidePercent = value;
        setLayoutParams(layoutParams);
    }
}
