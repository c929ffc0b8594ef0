/*
 * Wraps a TextView in an EmojiTextHelper and gates each call on BidiFormatter2.instance. While
 * that instance is null, filter and transformation calls return their input unchanged and
 * setEnabled does nothing. Once the instance is set, each call forwards to the helper.
 */
package unnamed;

import android.text.InputFilter;
import android.text.method.TransformationMethod;
import android.widget.TextView;

public final class EmojiTextViewWrapper extends SettingsUtil {
	public final EmojiTextHelper helper;

	public EmojiTextViewWrapper(final TextView textView) {
		this.helper = new EmojiTextHelper(textView);
	}

	@Override
	public final void setEnabled(final boolean b) {
		// Unlike setEmojiEnabled, nothing is recorded before the instance exists, so this request
		// has no effect.
		if (BidiFormatter2.instance == null) {
			return;
		}
		this.helper.setEnabled(b);
	}

	@Override
	public final void setEmojiEnabled(final boolean b) {
		// Before the emoji support is configured only the flag is stored
		if (BidiFormatter2.instance == null) {
			this.helper.enabled = b;
			return;
		}
		this.helper.setEmojiEnabled(b);
	}

	@Override
	public final InputFilter[] processFilters(final InputFilter[] array) {
		if (BidiFormatter2.instance == null) {
			return array;
		}
		return this.helper.processFilters(array);
	}

	@Override
	public final TransformationMethod wrapTransformationMethod(final TransformationMethod transformationMethod) {
		if (BidiFormatter2.instance == null) {
			return transformationMethod;
		}
		return this.helper.wrapTransformationMethod(transformationMethod);
	}

	@Override
	public final boolean isEnabledState() {
		// Reads the helper's flag directly, so it also reflects a value that setEmojiEnabled
		// stored before the instance existed.
		return this.helper.enabled;
	}
}
