/*
 * Finishes a state change on an ActionModePresenter once an animation ends, with the work picked
 * by mode. Mode 0 completes hiding the action-mode container and tears down the action mode. Any
 * other mode only drops the finished animation and asks the container to lay out again.
 */
package unnamed;

import android.view.View;

import androidx.appcompat.widget.ActionBarOverlayLayout;

import java.util.WeakHashMap;

public final class ActionModeHideListener extends AudioUtils {
    public final ActionModePresenter host;
    public final byte mode;

    public ActionModeHideListener(ActionModePresenter host, byte mode){
        super(0);
        this.mode = mode;
        this.host = host;
    }
    @Override
    public final void onEnd() {
        switch (mode){
            case 0:
                ActionModePresenter host = this.host;
                // Translations are reset only when content animations are enabled and a content
                // view exists; the container is hidden either way.
                if (host.contentAnimationsEnabled) {
                    View view = host.contentView;
                    if (view != null) {
                        view.setTranslationY(0.0f);
                        host.container.setTranslationY(0.0f);
                    }
                }
                host.container.setVisibility(View.GONE);
                host.container.setTransitioning(false);
                host.currentAnimation = null;
                // The callback is told the mode is destroyed before both references are cleared,
                // so it still receives the live actionMode.
                RequestBuilder requestBuilder = host.actionModeCallback;
                if (requestBuilder != null) {
                    requestBuilder.onActionModeDestroyed(host.actionMode);
                    host.actionMode = null;
                    host.actionModeCallback = null;
                }
                ActionBarOverlayLayout actionBarOverlayLayout = host.overlayLayout;
                // Insets are re-requested only when an overlay layout is attached.
                if (actionBarOverlayLayout != null) {
                    WeakHashMap weakHashMap = ViewTagStore.viewStates;
                    ViewInsetsHelper.requestApplyInsets(actionBarOverlayLayout);
                }

                break;
            default:
                // Only the animation reference is cleared here; visibility and the action mode are
                // left alone.
                this.host.currentAnimation = null;
                this.host.container.requestLayout();
        }
    }
}
