/*
 * Measures the Android view behind a constraint widget and reports its size and baseline through a
 * MeasureResult. Each axis's behavior code and dimension become a child MeasureSpec, built from
 * the parent spec and padding fields, which must be set before measure is called. The view is
 * measured, the result is clamped to the widget's min/max sizes and aspect ratio, and the view is
 * measured again at an exact size if clamping changed anything. The widget's measureCache array is
 * overwritten along the way, and the result is flagged when the size or baseline differs from what
 * the solver expected.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Class that measures ConstraintWidget
 */
public final class ConstraintMeasurer {

	/**
	 * The caller fills in these padding and parent-spec fields before measuring. paddingWidth is
	 * used directly as the total horizontal padding, and top plus bottom padding form the vertical
	 * total.
	 */
	public int paddingBottom;
	public int paddingTop;
	public int paddingWidth;
	public int paddingLeft;
	public int parentWidthSpec;
	public int parentHeightSpec;

	public final ConstraintLayout layout;

	public ConstraintMeasurer(ConstraintLayout constraintLayout) {
		layout = constraintLayout;
	}

	@SuppressWarnings("SuspiciousNameCombination")
	public final void measure(ConstraintWidget2 constraintWidget2, MeasureResult measureResult) {
		// A null widget returns at once and leaves the result unchanged.
		if (constraintWidget2 == null) {
			return;
		}
		ConstraintAnchor2 constraintAnchor = constraintWidget2.right;
		ConstraintAnchor2 constraintAnchor2 = constraintWidget2.left;
		int[] dimensionToSizeFieldsMapping = constraintWidget2.measureCache;
		// Visibility 8 is View.GONE; gone widgets report zero size and baseline, and their view is
		// not measured at all.
		if (constraintWidget2.visibility == 8) {
			measureResult.measuredWidth = 0;
			measureResult.measuredHeight = 0;
			measureResult.measuredBaseline = 0;
			return;
		}
		int horizontalBehavior = measureResult.horizontalBehavior;
		int verticalBehavior = measureResult.verticalBehavior;
		int horizontalDimension = measureResult.horizontalDimension;
		int verticalDimension = measureResult.verticalDimension;
		boolean horizontalFixed = false;
		boolean verticalFixed = false;
		int horizontalPadding = this.paddingWidth;
		int verticalPadding = this.paddingBottom + this.paddingTop;
		int childWidthSpec, childHeightSpec;
		View view = constraintWidget2.companionView;
		// Case 0 measures at exactly the given dimension. Case 1 uses wrap content (-2) and keeps
		// the measured width. Case 2 starts from wrap content. Case 3 uses match parent (-1) with
		// padding and margins taken off. Any other result leaves a zero spec.
		switch (StringUtils.ordinal(horizontalBehavior)) {
		case 0:
			childWidthSpec = View.MeasureSpec.makeMeasureSpec(horizontalDimension, View.MeasureSpec.EXACTLY);
			dimensionToSizeFieldsMapping[2] = horizontalDimension;
			break;
		case 1:
			childWidthSpec = ViewGroup.getChildMeasureSpec(this.parentWidthSpec, horizontalPadding, -2);
			dimensionToSizeFieldsMapping[2] = -2;
			horizontalFixed = true;
			break;
		case 2:
			childWidthSpec = ViewGroup.getChildMeasureSpec(this.parentWidthSpec, horizontalPadding, -2);
			boolean isParentWidget = (constraintWidget2.matchConstraintDefaultWidth == 1);
			dimensionToSizeFieldsMapping[2] = 0;
			// When given dimensions are tried, wrap content is kept only when
			// matchConstraintDefaultWidth is 1 and the cached sizes do not show a resize.
			// Otherwise the view is forced to the widget's current width.
			if (measureResult.tryGivenDimensions) {
				boolean childWidgetResized = (isParentWidget
						&& dimensionToSizeFieldsMapping[3] != 0)
						&& (dimensionToSizeFieldsMapping[0] != constraintWidget2.getWidth());
				if (isParentWidget && !childWidgetResized) {
					horizontalFixed = true;
				} else {
					childWidthSpec = View.MeasureSpec.makeMeasureSpec(constraintWidget2.getWidth(), View.MeasureSpec.EXACTLY);
				}
			} else {
				horizontalFixed = true;
			}
			break;
		case 3:
			int leftMargin = constraintAnchor2 != null ? constraintAnchor2.margin : 0;
			// Both side margins are taken off only when a right anchor exists. For a parent
			// EXACTLY 400 with padding 20 and margins 8 and 12, the child spec becomes EXACTLY
			// 360.
			childWidthSpec = ViewGroup.getChildMeasureSpec(this.parentWidthSpec,
					horizontalPadding
							+ (constraintAnchor != null ? leftMargin + constraintAnchor.margin : leftMargin),
					-1);
			dimensionToSizeFieldsMapping[2] = -1;
			break;
		default:
			childWidthSpec = 0;
		}
		switch (StringUtils.ordinal(verticalBehavior)) {
		case 0:
			childHeightSpec = View.MeasureSpec.makeMeasureSpec(verticalDimension, View.MeasureSpec.EXACTLY);
			dimensionToSizeFieldsMapping[3] = verticalDimension;
			break;
		case 1:
			childHeightSpec = ViewGroup.getChildMeasureSpec(this.parentHeightSpec, verticalPadding, -2);
			dimensionToSizeFieldsMapping[3] = -2;
			verticalFixed = true;
			break;
		// The vertical axis mirrors the horizontal one, using the height fields and
		// matchConstraintDefaultHeight.
		case 2:
			childHeightSpec = ViewGroup.getChildMeasureSpec(this.parentHeightSpec, verticalPadding, -2);
			boolean isParentHeight = constraintWidget2.matchConstraintDefaultHeight == 1;
			dimensionToSizeFieldsMapping[3] = 0;
			if (measureResult.tryGivenDimensions) {
				boolean childHeightResized = (isParentHeight && dimensionToSizeFieldsMapping[2] != 0)
						&& (dimensionToSizeFieldsMapping[1] != constraintWidget2.getHeight());
				if (isParentHeight && !childHeightResized) {
					verticalFixed = true;
				} else {
					childHeightSpec = View.MeasureSpec.makeMeasureSpec(constraintWidget2.getHeight(), View.MeasureSpec.EXACTLY);
				}
			} else {
				verticalFixed = true;
			}
			break;
		case 3:
			int topMargin = constraintAnchor2 != null ? constraintWidget2.top.margin : 0;
			childHeightSpec = ViewGroup.getChildMeasureSpec(this.parentHeightSpec,
					verticalPadding
							+ (constraintAnchor != null ? topMargin + constraintWidget2.bottom.margin : topMargin),
					-1);
			dimensionToSizeFieldsMapping[3] = -1;
			break;
		default:
			childHeightSpec = 0;
			break;
		}
		boolean isHorizontalMatchConstraint = (horizontalBehavior == 3);
		boolean isVerticalMatchConstraint = verticalBehavior == 3;
		boolean isHorizontalAspectRatio = (horizontalBehavior == 4)
				|| (horizontalBehavior == 1);
		boolean isVerticalAspectRatio = (verticalBehavior == 4)
				|| (verticalBehavior == 1);
		// An axis whose behavior is 3 and which has a positive dimension ratio takes its size from
		// the other axis when that axis's behavior is 1 or 4.
		boolean horizontalDimensionFixed = isHorizontalMatchConstraint && constraintWidget2.dimensionRatio > 0f;
		boolean verticalDimensionFixed = isVerticalMatchConstraint && constraintWidget2.dimensionRatio > 0f;
		// The view's layout params must be ConstraintLayoutParams, or this cast throws.
		ConstraintLayoutParams layoutParams = (ConstraintLayoutParams) view.getLayoutParams();
		boolean hasBaseline = false;
		int baseline = -1;
		int measuredHeight;
		int measuredWidth;
		// Measuring is skipped, and zeros are reported, only when given dimensions are not being
		// tried and both axes have behavior 3 with default mode 0.
		if ((measureResult.tryGivenDimensions || !isHorizontalMatchConstraint || constraintWidget2.matchConstraintDefaultWidth != 0
				|| !isVerticalMatchConstraint || constraintWidget2.matchConstraintDefaultHeight != 0)) {


			// Views that implement MeasureAwareView get the chain widget passed along when the
			// widget is a ChainFlowLayout; all others go through the standard measure call.
			if (view instanceof MeasureAwareView && constraintWidget2 instanceof ChainFlowLayout) {
				((MeasureAwareView) view).measureLayout(
						(ChainFlowLayout) constraintWidget2,
						childWidthSpec,
						childHeightSpec);
			} else {
				view.measure(childWidthSpec, childHeightSpec);
			}

			int measuredWidth2 = view.getMeasuredWidth();
			int measuredHeight2 = view.getMeasuredHeight();
			baseline = view.getBaseline();

			// The cache slots for each axis are filled from the measured sizes when that axis was
			// marked fixed, and zeroed otherwise.
			if (horizontalFixed) {
				dimensionToSizeFieldsMapping[0] = measuredWidth2;
				dimensionToSizeFieldsMapping[2] = measuredHeight2;
			} else {
				dimensionToSizeFieldsMapping[0] = 0;
				dimensionToSizeFieldsMapping[2] = 0;
			}

			if (verticalFixed) {
				dimensionToSizeFieldsMapping[1] = measuredHeight2;
				dimensionToSizeFieldsMapping[3] = measuredWidth2;
			} else {
				dimensionToSizeFieldsMapping[1] = 0;
				dimensionToSizeFieldsMapping[3] = 0;
			}

			// A min or max of zero or less means no bound. With minWidth 50, maxWidth 200 and a
			// measured width of 240, the width resolves to 200.
			int resolvedWidth = measuredWidth2;
			if (constraintWidget2.minWidth > 0) {
				resolvedWidth = Math.max(constraintWidget2.minWidth, resolvedWidth);
			}
			if (constraintWidget2.maxWidth > 0) {
				resolvedWidth = Math.min(constraintWidget2.maxWidth, resolvedWidth);
			}

			int resolvedHeight = measuredHeight2;
			if (constraintWidget2.minHeight > 0) {
				resolvedHeight = Math.max(constraintWidget2.minHeight, resolvedHeight);
			}
			if (constraintWidget2.maxHeight > 0) {
				resolvedHeight = Math.min(constraintWidget2.maxHeight, resolvedHeight);
			}

			// The +0.5f rounds to the nearest pixel: a height of 100 with ratio 1.5 gives
			// (int)150.5, which is a width of 150.
			if (horizontalDimensionFixed && isVerticalAspectRatio) {
				resolvedWidth = (int) ((resolvedHeight * constraintWidget2.dimensionRatio) + 0.5f);
			} else if (verticalDimensionFixed && isHorizontalAspectRatio) {
				resolvedHeight = (int) ((resolvedWidth / constraintWidget2.dimensionRatio) + 0.5f);
			}

			measuredWidth = measuredWidth2;
			measuredHeight = measuredHeight2;
			// Only the axis that changed is switched to an EXACTLY spec; the other axis keeps its
			// first spec for the second measure.
			if ((measuredWidth2 != resolvedWidth) || (measuredHeight2 != resolvedHeight)) {
				if (measuredWidth2 != resolvedWidth) {
					childWidthSpec = View.MeasureSpec.makeMeasureSpec(resolvedWidth, View.MeasureSpec.EXACTLY);
				}
				if (measuredHeight2 != resolvedHeight) {
					childHeightSpec = View.MeasureSpec.makeMeasureSpec(resolvedHeight, View.MeasureSpec.EXACTLY);
				}
				view.measure(childWidthSpec, childHeightSpec);
				measuredWidth = view.getMeasuredWidth();
				measuredHeight = view.getMeasuredHeight();
				baseline = view.getBaseline();
			}
		} else {
			measuredWidth = 0;
			measuredHeight = 0;
			baseline = 0;
		}
		// View.getBaseline returns -1 when the view has no baseline.
		if (baseline != -1) {
			hasBaseline = true;
		}
		// Another solver pass is requested when the measured size differs from the dimensions the
		// result was given.
		boolean bl2 = measuredWidth != measureResult.horizontalDimension || measuredHeight != measureResult.verticalDimension;
		measureResult.measuredNeedsSolverPass = bl2;
		// A layout param that asks for a baseline marks the result as having one, even when the
		// view reported -1.
		if (layoutParams.needsBaseline) {
			hasBaseline = true;
		}
		// A baseline that differs from the widget's stored distance also requests another pass.
		if (hasBaseline && baseline != -1 && constraintWidget2.baselineDistance != baseline) {
			measureResult.measuredNeedsSolverPass = true;
		}
		measureResult.measuredWidth = measuredWidth;
		measureResult.measuredHeight = measuredHeight;
		measureResult.measuredHasBaseline = hasBaseline;
		measureResult.measuredBaseline = baseline;
	}

}
