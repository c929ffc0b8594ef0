package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;

/**
 * A button whose tint list and tint mode can be set.
 */
public interface ButtonTintable {

    ColorStateList getSupportButtonTintList();

    void setSupportButtonTintList(ColorStateList tintList);

    /**
     * The tint mode controls how the tint list blends with the button drawable.
     */
    void setSupportButtonTintMode(PorterDuff.Mode tintMode);

}
