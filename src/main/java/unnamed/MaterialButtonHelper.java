/*
 * Builds the button's background as a RippleDrawable whose content is an InsetDrawable around a
 * two-layer LayerDrawable, with a white-tinted PanelSlider as the ripple mask. Layer 0 of the
 * LayerDrawable has a transparent fill and a stroke in the surface color; layer 1 carries
 * tintList, tintMode, strokeColor and the elevation. The getters reach into this fixed structure
 * by index and return null until updateInternalBackground has run. setShapeAppearanceModel2,
 * updatePadding and updateTint then change the shape, insets and stroke of the existing layers in
 * place.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;

import com.google.android.material.button.MaterialButton;

import galrotix.volumepanel.R;

/**
 * Builds and updates the background, stroke and ripple drawables of a
 * {@link MaterialButton}.
 */
public final class MaterialButtonHelper {
    public final MaterialButton button;

    /**
     * Shape shared by every PanelSlider layer and by the mask; setShapeAppearanceModel2 pushes a
     * new value to each layer.
     */
    public DrawableState shapeModel;

    /**
     * Insets applied by the InsetDrawable around both fill layers; a change needs a rebuild
     * through updateInternalBackground.
     */
    public int insetLeft;
    public int insetRight;
    public int insetTop;
    public int insetBottom;
    public int cornerRadius;
    public int strokeWidth;

    public boolean isFirstDraw = true;


    public PorterDuff.Mode tintMode;

    public ColorStateList tintList;
    public ColorStateList strokeColor;
    public ColorStateList rippleColor;

    public boolean checkable;
    public boolean useSurfaceColor = false;
    /**
     * When true, updatePadding still adjusts padding but does not rebuild the internal background.
     */
    public boolean backgroundSet = false;


    public int elevation;


    /**
     * Root of the built background, kept so that the getters can find each layer.
     */
    public RippleDrawable rippleLayer;
    public boolean eventSent = false;
    public PanelSlider rippleMask;

    public MaterialButtonHelper(MaterialButton materialButton, DrawableState shapeDrawable) {
        button = materialButton;
        shapeModel = shapeDrawable;

    }

    /**
     * A background built here has two layers, the content and the mask, so this returns the mask
     * at index 1; index 2 is used only when there are more than two layers.
     */
    public final ShapeAppearanceTarget getRippleBackgroundShape() {
        if (rippleLayer != null && rippleLayer.getNumberOfLayers() > 1) {
            return (ShapeAppearanceTarget) (rippleLayer.getNumberOfLayers() > 2
                    ? rippleLayer.getDrawable(2)
                    : rippleLayer.getDrawable(1)
            );
        }
        return null;
    }

    /**
     * true selects layer 0, the transparent surface-stroke layer, and false selects layer 1, the
     * tinted layer.
     */
    public final PanelSlider getBackgroundLayer(boolean foreground) {
        if (rippleLayer != null && rippleLayer.getNumberOfLayers() > 0) {
            return (PanelSlider)
                    ((LayerDrawable)
                            ((InsetDrawable)
                                    rippleLayer.getDrawable(0)
                            ).getDrawable()
                    ).getDrawable(foreground ? 0 : 1);
        }
        return null;
    }

    public final void setShapeAppearanceModel2(DrawableState newShape) {
        shapeModel = newShape;
        if (getBackgroundLayer(false) != null) getBackgroundLayer(false).setShapeAppearanceModel(shapeModel);
        if (getBackgroundLayer(true) != null) getBackgroundLayer(true).setShapeAppearanceModel(shapeModel);
        if (getRippleBackgroundShape() != null) getRippleBackgroundShape().setShapeAppearanceModel(shapeModel);

    }

    /**
     * Example: with top padding 20, an old top inset of 4 and a new one of 6, the padding becomes
     * 20 + 6 - 4 = 22, so only the change in inset is added.
     */
    public final void updatePadding(int top, int bottom) {
        int paddingStart = button.getPaddingStart();
        int paddingTop = button.getPaddingTop();
        int paddingEnd = button.getPaddingEnd();
        int paddingBottom = button.getPaddingBottom();
        int oldInsetTop = insetTop;
        int oldInsetBottom = insetBottom;
        insetBottom = bottom;
        insetTop = top;
        if (!backgroundSet) {
            updateInternalBackground();
        }
        button.setPaddingRelative(paddingStart, paddingTop + top - oldInsetTop, paddingEnd, paddingBottom + bottom - oldInsetBottom);

    }

    public final void updateInternalBackground() {
        final PanelSlider foreground = new PanelSlider(shapeModel);
        foreground.initializeFromContext(button.getContext());
        foreground.setTintList(tintList);
        if (tintMode != null) foreground.setTintMode(tintMode);
        // The stroke width is set before the color, and onStateChange runs only when the color
        // object differs, so the layer redraws with its new stroke.
        foreground.drawableState.strokeWidth = strokeWidth;
        foreground.invalidateSelf();
        if (foreground.drawableState.strokeColor != strokeColor) {
            foreground.drawableState.strokeColor = strokeColor;
            foreground.onStateChange(foreground.getState());
        }
        final PanelSlider background = new PanelSlider(shapeModel);
        background.setTint(Color.TRANSPARENT);
        // The theme's colorSurface is used only when useSurfaceColor is set; it becomes the stroke
        // color of this otherwise transparent layer.
        final int surfaceColor = useSurfaceColor ? Styles.getThemeColorOf(button, R.attr.colorSurface) : Color.TRANSPARENT;
        background.drawableState.strokeWidth = strokeWidth;
        background.invalidateSelf();
        final ColorStateList surfaceStroke = ColorStateList.valueOf(surfaceColor);
        if (background.drawableState.strokeColor != surfaceStroke) {
            background.drawableState.strokeColor = surfaceStroke;
            background.onStateChange(background.getState());
        }
        rippleMask = new PanelSlider(shapeModel);
        rippleMask.setTint(Color.WHITE); // The mask only needs an opaque tint.
        rippleLayer = new RippleDrawable(
                RippleColors.sanitizeRippleColor(rippleColor),
                new InsetDrawable((new LayerDrawable(new Drawable[]{background, foreground})),
                        insetLeft, insetTop, insetRight, insetBottom),
                rippleMask);  // used as the ripple mask.
        button.setInternalBackground(rippleLayer);
        // Set up the shadows.
        PanelSlider panelSlider = getBackgroundLayer(false);
        if (panelSlider != null) {
            panelSlider.setShadowElevation(elevation);
            panelSlider.setState(button.getDrawableState());
        }
    }

    /**
     * Re-applies stroke width and colors to the existing layers without rebuilding them; nothing
     * changes if the background has not been built.
     */
    public final void updateTint() {
        PanelSlider backgroundDrawable = getBackgroundLayer(false);
        PanelSlider surfaceDrawable = getBackgroundLayer(true);

        if (backgroundDrawable != null) {
            backgroundDrawable.drawableState.strokeWidth = strokeWidth;
            backgroundDrawable.invalidateSelf();
            if (backgroundDrawable.drawableState.strokeColor != strokeColor) {
                backgroundDrawable.drawableState.strokeColor = strokeColor;
                backgroundDrawable.onStateChange(backgroundDrawable.getState());
            }
            if (surfaceDrawable != null) {
                final int surfaceColor = useSurfaceColor ? Styles.getThemeColorOf(button, R.attr.colorSurface) : Color.TRANSPARENT;
                surfaceDrawable.drawableState.strokeWidth = strokeWidth;
                surfaceDrawable.invalidateSelf();
                final ColorStateList surfaceStroke = ColorStateList.valueOf(surfaceColor);
                if (surfaceDrawable.drawableState.strokeColor != surfaceStroke) {
                    surfaceDrawable.drawableState.strokeColor = surfaceStroke;
                    surfaceDrawable.onStateChange(surfaceDrawable.getState());
                }
            }
        }
    }
}
