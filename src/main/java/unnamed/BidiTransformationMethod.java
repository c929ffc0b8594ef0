/*
 * Chains an optional inner TransformationMethod with EmojiCompat processing, so displayed text
 * gets the inner transformation first and emoji replacement second.
 */
package unnamed;

import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

import androidx.emoji2.text.EmojiCompat;

/**
 * Runs the optional wrapped transformation, then passes the result through EmojiCompat when its
 * load state is 1 (LOAD_STATE_SUCCEEDED). Focus changes go straight to the wrapped method.
 */
public final class BidiTransformationMethod implements TransformationMethod {
    public final TransformationMethod delegate;

    public BidiTransformationMethod(TransformationMethod transformationMethod) {
        this.delegate = transformationMethod;
    }

    @Override // android.text.method.TransformationMethod
    public final CharSequence getTransformation(CharSequence charSequence, View view) {
        // In the layout editor the text is returned untouched, skipping both the inner method and
        // EmojiCompat.
        if (view.isInEditMode()) {
            return charSequence;
        }
        TransformationMethod transformationMethod = this.delegate;
        if (transformationMethod != null) {
            charSequence = transformationMethod.getTransformation(charSequence, view);
        }
        // The null check covers an inner method that returns null. Emoji processing runs over the
        // whole text, and only once loading has succeeded; before that, text is returned as the
        // inner method left it.
        if (charSequence != null && EmojiCompat.get().getLoadState() == 1) {
            EmojiCompat formatter = EmojiCompat.get();
            return formatter.process(charSequence, 0, charSequence.length());
        }
        return charSequence;
    }

    @Override // android.text.method.TransformationMethod
    public final void onFocusChanged(View view, CharSequence charSequence, boolean z, int i, Rect rect) {
        // With no inner method, focus changes are ignored.
        TransformationMethod transformationMethod = this.delegate;
        if (transformationMethod != null) {
            transformationMethod.onFocusChanged(view, charSequence, z, i, rect);
        }
    }
}
