/*
 * Routes accessibility queries and actions for a chip's virtual child views to a ChipGroupHost,
 * which holds the focus ids, the host view, the accessibility manager and the Chip. Node lookups
 * pick either the input-focus or the accessibility-focus id from the host and copy that virtual
 * view's node. Actions on a virtual id read and update the host's focus fields or act on the chip.
 * Id -1 stands for the host itself and is passed to the host view's own accessibility handling.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;

import com.google.android.material.chip.Chip;

import java.util.WeakHashMap;

public final class ChipAccessibilityHelper extends AudioRecording {
	public ChipAccessibilityHelper(ChipGroupHost chipGroup) {
		super((byte) 1);
		this.chipGroup = chipGroup;
	}

	public final ChipGroupHost chipGroup;

	@Override
	public final NodeInfoWrapper createAccessibilityNodeInfo(
			int virtualViewId) {
		// A value of 2 reads inputFocusId and any other value reads accessibilityFocusId;
		// Integer.MIN_VALUE in the chosen field means no view holds that focus, and the result is
		// then null.
		int focusedVirtualViewId = virtualViewId == 2 ? chipGroup.inputFocusId
				: chipGroup.accessibilityFocusId;
		return focusedVirtualViewId == Integer.MIN_VALUE ? null
				: createNodeInfo(focusedVirtualViewId);
	}

	@Override
	public final boolean performAction(int virtualViewId, int action,
			Bundle arguments) {
		final ChipGroupHost host = chipGroup;
		View hostView = host.hostView;
		// Only -1 skips this switch; every other id is treated as a virtual child, and unknown
		// actions on it return false.
		if (virtualViewId != -1) {
			switch (action) {
			case 1:
				return host.accessibilityFocus(virtualViewId);
			case 2:
				return host.inputFocus(virtualViewId);
			case 64: {
				AccessibilityManager manager = host.accessibilityManager;
				// The focus move happens only while accessibility and touch exploration are both
				// enabled; otherwise the request is refused.
				if (!manager.isEnabled() || !manager.isTouchExplorationEnabled()) {
					return false;
				}
				// The previous holder is cleared and sent event 65536 before the new id is stored
				// and sent 32768, so listeners see the loss before the gain; asking for the id
				// that already holds focus returns false with no events.
				int oldInputFocusId = host.inputFocusId;
				if (oldInputFocusId != virtualViewId) {
					if (oldInputFocusId != Integer.MIN_VALUE) {
						host.inputFocusId = Integer.MIN_VALUE;
						hostView.invalidate();
						host.sendEvent(oldInputFocusId, 65536);
					}
					host.inputFocusId = virtualViewId;
					hostView.invalidate();
					host.sendEvent(virtualViewId, 32768);
					return true;
				}
				return false;
			}
			case 128: {
				// Clearing succeeds only for the id that currently holds the focus; any other id
				// leaves state alone and returns false.
				if (host.inputFocusId == virtualViewId) {
					host.inputFocusId = Integer.MIN_VALUE;
					hostView.invalidate();
					host.sendEvent(virtualViewId, 65536);
					return true;
				}
				return false;
			}
			default: {
				Chip chip = host.chip;
				if (action == 16) {
					// A click on id 0 clicks the chip itself; id 1 plays a sound and runs the
					// close-icon listener, reporting handled only if that listener exists, even
					// though the touch-helper event is still sent.
					if (virtualViewId == 0) {
						return chip.performClick();
					}
					if (virtualViewId == 1) {
						boolean handled = false;
						chip.playSoundEffect(0);
						View.OnClickListener clickListener = chip.onCloseIconClickListener;
						if (clickListener != null) {
							clickListener.onClick(chip);
							handled = true;
						}
						if (chip.touchHelperEnabled) {
							chip.touchHelper.sendEvent(1, 1);
						}
						return handled;
					}
				}
				return false;
			}
			}
		}
		// actions on the host itself go to the host view
		WeakHashMap tags = ViewTagStore.tags;
		return hostView.performAccessibilityAction(action, arguments);
	}

	@Override
	public final NodeInfoWrapper createNodeInfo(
			int virtualViewId) {
		// AccessibilityNodeInfo.obtain copies the host's node for this id, so the returned wrapper
		// does not share the stored instance.
		AccessibilityNodeInfo info = AccessibilityNodeInfo.obtain(chipGroup
				.findVirtualView(virtualViewId).node);
		return new NodeInfoWrapper(info);
	}
}
