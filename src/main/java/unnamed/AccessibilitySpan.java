/*
 * Turns a clickable text span into an accessibility action. Clicking it performs the stored action
 * on the wrapped framework node, with the span's id carried in the arguments bundle.
 */
package unnamed;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

public final class AccessibilitySpan extends ClickableSpan {
    public final int action;
    public final int spanId;
    public final AccessibilityNodeInfoCompat nodeInfo;

    public AccessibilitySpan(int spanId, AccessibilityNodeInfoCompat accessibilityNodeInfoCompat, int action) {
        this.nodeInfo = accessibilityNodeInfoCompat;
        this.spanId = spanId;
        this.action = action;
    }

    @Override // android.text.style.ClickableSpan
    public final void onClick(View view) {
        Bundle bundle = new Bundle();
        // The span id is the only entry in the bundle and goes under a fixed string key.
        bundle.putInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", this.spanId);
        this.nodeInfo.unwrap().performAction(this.action, bundle);
    }
}
