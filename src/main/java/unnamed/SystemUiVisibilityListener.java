package unnamed;

import android.view.View;

import galrotix.volumepanel.services.Trigger;

/**
 * With hideTrig on, hides a trigger while an app is full screen: kinds 0 and 1 hide the first and
 * second handle image, kind 2 the trigger's bubble.
 */
public final class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
    public final Object target;
    public final byte kind;

    public SystemUiVisibilityListener(Object target, byte kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        boolean fullscreen = (visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0;
        View view = kind == 2 ? ((Trigger) target).bubble : (View) target;
        if (view != null) {
            view.setVisibility(fullscreen ? View.INVISIBLE : View.VISIBLE);
        }
    }
}
