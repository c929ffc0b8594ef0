/*
 * For kind 0 only, drops the host panel's active animator, removes the close button's long-click
 * listener and clears its tint list; any other kind makes clearState do nothing.
 */
package unnamed;

import com.google.android.material.internal.CheckableImageButton;

/**
 * Panel listener that, for kind 0, clears the panel's stored reference and the
 * button's long-click handling.
 */
public final class CheckableButtonReset extends PanelListener2 {

    public final byte kind;

    public CheckableButtonReset(PanelLayout host, byte kind) {
        super(host);
        this.kind = kind;
    }

    @Override
    public void clearState() {
        switch (kind) {
            case 0: {
                PanelLayout host = this.panel;
                // Clearing the reference here lets the next animator be assigned to the panel
                // without this one still being held.
                host.activeAnimator = null;
                CheckableImageButton closeButton = host.closeButton;
                closeButton.setOnLongClickListener(null);
                PathUtils.setTintList(closeButton, null);
                return;
            }
            default:
                return;
        }
    }

}
