/*
 * When the autocomplete dropdown closes, sets the helper's popupDirty flag, stores the current
 * wall-clock time in popupActivatedAt and unchecks the end icon.
 */
package unnamed;

import android.widget.AutoCompleteTextView;

public final class DropdownDismissListener implements AutoCompleteTextView.OnDismissListener {
	public final AutoCompleteHelper owner;

	public DropdownDismissListener(final AutoCompleteHelper autoCompleteHelper) {
		this.owner = autoCompleteHelper;
	}

	@Override
	public final void onDismiss() {
		final AutoCompleteHelper owner = this.owner;
		owner.popupDirty = true;
		owner.popupActivatedAt = System.currentTimeMillis();
		owner.setEndIconChecked(false);
	}
}
