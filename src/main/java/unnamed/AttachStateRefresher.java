/*
 * Defers ViewCompat.requestApplyInsets until the view is attached, and unregisters itself on that first
 * attach so the refresh runs once per registration.
 */
package unnamed;

import android.view.View;

import androidx.core.view.ViewCompat;

import java.util.WeakHashMap;

public final class AttachStateRefresher implements View.OnAttachStateChangeListener {
    @Override
    public final void onViewAttachedToWindow(View view) {
        view.removeOnAttachStateChangeListener(this);
        WeakHashMap tags = ViewTagStore.tags;
        ViewCompat.requestApplyInsets(view);
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {
    }
}
