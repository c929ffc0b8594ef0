/*
 * Keeps a TextView's transformation method and input filters in step with an on/off switch. When
 * enabled, the view's transformation method is wrapped in a BidiTransformationMethod and the
 * helper's own TextFilterHolder is appended to its filters. When disabled, the wrapper is
 * unwrapped and every TextFilterHolder is removed. setEnabledState stores the flag first, because
 * both wrapTransformationMethod and addOrRemoveFilters read it.
 */
package unnamed;

import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.SparseArray;
import android.widget.TextView;

public final class EmojiTextHelper extends SettingsUtil {

    public final TextView textView;
    public boolean enabled;
    /**
     * Found in the filter array by identity, so a different TextFilterHolder instance already in
     * the array does not stop this one being appended.
     */
    public final TextFilterHolder emojiFilter;

    public EmojiTextHelper(final TextView textView) {
        super();
        this.textView = textView;
        this.enabled = true;
        this.emojiFilter = new TextFilterHolder(textView);
    }

    @Override
    public final void onEnabledChanged(final boolean b) {
        // Only the enabling case rewraps here; disabling leaves the transformation method and the
        // filters as they are.
        if (b) {
            this.textView.setTransformationMethod(this.wrapTransformationMethod(this.textView.getTransformationMethod()));
        }
    }

    @Override
    public final void setEnabledState(final boolean enabled) {
        this.enabled = enabled;
        this.textView.setTransformationMethod(this.wrapTransformationMethod(this.textView.getTransformationMethod()));
        this.textView.setFilters(this.addOrRemoveFilters(this.textView.getFilters()));
    }

    @Override
    public final InputFilter[] addOrRemoveFilters(final InputFilter[] array) {
        // Disabled: drops every TextFilterHolder, not only this helper's own. For [A, H, B] with H
        // a holder, the sparse array holds index 1, the new array has length 2 and becomes [A, B].
        if (!this.enabled) {
            final SparseArray sparseArray = new SparseArray(1);
            for (int i = 0; i < array.length; ++i) {
                final InputFilter inputFilter = array[i];
                if (inputFilter instanceof TextFilterHolder) {
                    sparseArray.put(i, inputFilter);
                }
            }
            // Returning the same array when nothing matched avoids allocating a copy.
            if (sparseArray.size() == 0) {
                return array;
            }
            final int length = array.length;
            final InputFilter[] array2 = new InputFilter[array.length - sparseArray.size()];
            int n = 0;
            for (int j = n; j < length; ++j) {
                if (sparseArray.indexOfKey(j) < 0) {
                    array2[n] = array[j];
                    ++n;
                }
            }
            return array2;
        }
        else {
            final int length2 = array.length;
            int k = 0;
            while (k < length2) {
                if (array[k] == this.emojiFilter) {
                    return array;
                }
                ++k;
            }
            final InputFilter[] array3 = new InputFilter[array.length + 1];
            System.arraycopy(array, 0, array3, 0, length2);
            array3[length2] = this.emojiFilter;
            return array3;
        }
    }

    @Override
    public final TransformationMethod wrapTransformationMethod(final TransformationMethod transformationMethod) {
        if (this.enabled) {
            // Password masking is left unwrapped, and an existing wrapper is not wrapped twice.
            if (transformationMethod instanceof BidiTransformationMethod) {
                return transformationMethod;
            }
            if (transformationMethod instanceof PasswordTransformationMethod) {
                return transformationMethod;
            }
            return new BidiTransformationMethod(transformationMethod);
        }
        else {
            if (transformationMethod instanceof BidiTransformationMethod) {
                return ((BidiTransformationMethod)transformationMethod).delegate;
            }
            return transformationMethod;
        }
    }

    @Override
    public final boolean isEnabled() {
        return this.enabled;
    }
}
