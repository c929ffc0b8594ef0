/*
 * Runs preAction on every click. When postAction is set, it runs that too and then refreshes the
 * power icon and enabled states from the stored equalizer flag.
 */
package unnamed;

import android.app.Service;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;

import galrotix.volumepanel.R;

/**
 *
 * Click event for power button.
 */

public final class PowerButtonClickListener implements View.OnClickListener {
    public final Runnable preAction;
    public final Runnable postAction;
    public final SharedPreferences prefs;
    public final Service service;
    public final ImageView icon;
    public final int tintColor;
    public final PorterDuff.Mode tintMode;
    public final ListHolder state;

    public PowerButtonClickListener(Runnable preAction, Runnable postAction, SharedPreferences prefs, Service service, ImageView icon, int tintColor, PorterDuff.Mode tintMode, ListHolder state) {
        this.preAction = preAction;
        this.postAction = postAction;
        this.prefs = prefs;
        this.service = service;
        this.icon = icon;
        this.tintColor = tintColor;
        this.tintMode = tintMode;
        this.state = state;
    }

    @Override
    public final void onClick(View activePairs) {
        preAction.run();

        // With a null postAction, only preAction runs and the icon is left as it was.
        if(postAction != null) {
            postAction.run();

            // The flag is read after both actions, so the icon shows the state they left behind.
            final boolean enabled = EqualizerController.isEqualizerEnabled(prefs);
            icon.setActivated(enabled);
            // Alpha is reset to full opacity regardless of any earlier dimming.
            icon.setAlpha(1f);
            final int drawableRes = enabled ? R.drawable.ic_settings_power_black_24dp : R.drawable.ic_power_off_black_24dp;
            icon.setImageDrawable(AudioUtils.getDrawable(service, drawableRes));
            icon.setColorFilter(tintColor, tintMode);

            // The same prefs and state holder drive the enabled states of the other controls.
            PanelUtils.updateEnabledStates(prefs, state);
        }
    }
}
