/*
 * Sets one accessibility property on a view, picked by kind: 0 screen-reader focusable, 1 pane
 * title, 2 state description, any other value heading. When the running SDK is at least minApi the
 * platform setter is called and nothing else happens. Below it, the value is kept as a view tag
 * under key, and the delegate, tag and notification are touched only when the new value differs
 * from the stored one.
 */
package unnamed;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;

public final class ViewTagSetter {

    public final byte kind;
    public final int key;
    public final Class valueType;
    public final byte flags;
    public final byte minApi;

    /**
     * flags and minApi are narrowed to byte, so values outside -128..127 wrap.
     */
    public ViewTagSetter(int key, Class valueType, int flags, int minApi, byte kind) {
        this.kind = kind;
        this.key = key;
        this.valueType = valueType;
        this.flags = (byte) flags;
        this.minApi = (byte) minApi;
    }

    public final void setTagValue(View view, Object value) {
        Object current;
        boolean changed;
        byte kind = this.kind;
        byte minApi = this.minApi;
        if (Build.VERSION.SDK_INT >= minApi) {
            switch (kind) {
                case 0:
                    ViewAccessibilityApi28.setScreenReaderFocusable(view, (Boolean) value);
                    break;

                case 1:
                    ViewAccessibilityApi28.setPaneTitle(view, (CharSequence) value);
                    break;

                case 2:
                    ViewAccessibilityApi30.setStateDescription(view, (CharSequence) value);
                    break;

                default:
                    ViewAccessibilityApi28.setHeading(view, (Boolean) value);
                    break;
            }
            return;
        } else if (Build.VERSION.SDK_INT >= minApi) {
            switch (kind) {
                case 0:
                    current = ViewAccessibilityApi28.isScreenReaderFocusable(view);
                    break;

                case 1:
                    current = ViewAccessibilityApi28.getPaneTitle(view);
                    break;

                case 2:
                    current = ViewAccessibilityApi30.getStateDescription(view);
                    break;

                default:
                    current = ViewAccessibilityApi28.isHeading(view);
                    break;
            }
        } else {
            Object tag = view.getTag(this.key);
            // A tag of another type is treated as absent, so it compares like null.
            current = this.valueType.isInstance(tag) ? tag : null;
        }
        switch (kind) {
            case 0:
                // Null counts as false, so clearing an unset flag, with current null and value
                // false, is no change and does nothing.
                changed = (current != null && (Boolean) current) != (value != null && (Boolean) value);
                break;

            case 1:
                // TextUtils.equals treats two nulls as equal and otherwise compares the
                // characters.
                changed = !TextUtils.equals((CharSequence) current, (CharSequence) value);
                break;

            case 2:
                changed = !TextUtils.equals((CharSequence) current, (CharSequence) value);
                break;

            default:
                changed = (current != null && (Boolean) current) != (value != null && (Boolean) value);
                break;
        }
        if (changed) {
            // An existing delegate is kept: a DelegateAdapter's wrapped compat is reused and any
            // other delegate is wrapped, so its behaviour survives.
            View.AccessibilityDelegate delegate = ViewTagStore.getAccessibilityDelegate(view);
            AccessibilityDelegateCompat accessibilityDelegateCompat = null;
            if (delegate != null) {
                if (delegate instanceof DelegateAdapter) {
                    accessibilityDelegateCompat = ((DelegateAdapter) delegate).compat;
                } else {
                    accessibilityDelegateCompat = new AccessibilityDelegateCompat(delegate);
                }
            }
            ViewTagStore.setAccessibilityDelegate(view, accessibilityDelegateCompat == null ? new AccessibilityDelegateCompat() : accessibilityDelegateCompat);
            // The tag is written before the notification so anything reacting to it reads the new
            // value.
            view.setTag(this.key, value);
            ViewTagStore.notifyAccessibilityStateChanged(view, this.flags);
        }
    }
}
