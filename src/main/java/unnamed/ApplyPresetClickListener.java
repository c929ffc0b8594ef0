/*
 * Applies an equalizer preset when a view is clicked, then brings the panel in line with the
 * stored result. The click runs beforeApply and stops if the equalizer is off. It then runs
 * onApplied and refuses a custom slot with no stored levels by showing a toast. Otherwise it saves
 * the preset's levels, resyncs the equalizer service and every widget, re-marks the preset labels
 * and animates each level bar to its new stored value. onEmpty runs only when the holder has no
 * bars.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.app.Service;
import android.content.SharedPreferences;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import galrotix.volumepanel.R;
import galrotix.volumepanel.services.EqualizerService;
import galrotix.volumepanel.widgets.VolumePanelWidget;

public final class ApplyPresetClickListener implements View.OnClickListener {

    /**
     * Runs on every click, even when the equalizer turns out to be disabled.
     */
    public final Runnable beforeApply;
    public final SharedPreferences preferences;
    public final Runnable onApplied;
    public final LayoutSpacingAttributes preset;
    public final Service service;
    public final EqualizerBandInfo state;
    public final ListHolder adapters;
    public final Runnable onEmpty;

    public ApplyPresetClickListener(final Runnable runnable2, final SharedPreferences sharedPreferences, final Runnable runnable3, final LayoutSpacingAttributes custom, final Service equalizerService, final EqualizerBandInfo resources, final ListHolder dynamsl, final Runnable runnable4) {
        this.beforeApply = runnable2;
        this.preferences = sharedPreferences;
        this.onApplied = runnable3;
        this.preset = custom;
        this.service = equalizerService;
        this.state = resources;
        this.adapters = dynamsl;
        this.onEmpty = runnable4;
    }

    @Override
    public final void onClick(final View view) {

        this.beforeApply.run();

        if (!EqualizerController.isEqualizerEnabled(this.preferences)) {
            return;
        }

        // Runs before the empty-custom check, so it also runs when the toast cancels the apply.
        this.onApplied.run();

        if (EqualizerController.isCustomSlot(this.preset) && !EqualizerController.hasStoredLevels(this.preferences, this.preset)) {
            Toast.makeText(this.service, R.string.equalizer_custom_profile_empty, Toast.LENGTH_SHORT).show();
            return;
        }

        // The label and bar updates below read levels back from preferences, so they depend on
        // this save having run first.
        EqualizerController.saveProfileLevels(this.service, this.preferences, this.state, this.preset);

        EqualizerService.sync(this.service, this.preferences);
        VolumePanelWidget.updateAll(this.service);

        for (final Object item : (ArrayList) this.adapters.labelItems) {
            final TextViewPair presetLabel = (TextViewPair) item;
            final TextView textView = presetLabel.textView;
            // A label is selected when its controller matches the stored state; selected labels
            // get full opacity and a 1 dp lift, the others 0.94 alpha and no lift.
            final boolean b = EqualizerController.matchesStoredState(this.preferences, this.state, presetLabel.controller);
            textView.setSelected(b);
            textView.setAlpha(b ? 1.0f : 0.94f);
            textView.setTranslationZ(b ? PanelUtils.dpToPx(textView.getContext(), 1) : 0.0f);
        }

        final ArrayList barItems = (ArrayList) this.adapters.barItems;
        for (final Object item : barItems) {
            final BarHolder animationState = (BarHolder) item;
            final ProgressBar progressBar = animationState.bar;
            // A running animation is cancelled and dropped first, so it cannot keep writing
            // progress to the bar after the new target is chosen.
            if (animationState.animator != null) {
                animationState.animator.cancel();
                animationState.animator = null;
            }
            // The target is clamped to 0..max. Band bars subtract minLevel: level 300 with
            // offset 1500 gives -1200, shown as 0.
            final int n4 = animationState.isMasterLevel ? Math.max(0, Math.min(progressBar.getMax(), SettingsUtil.boostGainDb(this.preferences))) : Math.max(0, Math.min(progressBar.getMax(), EqualizerController.storedBandLevel(this.preferences, animationState.bandIndex, animationState.bandInfo) - animationState.bandInfo.minLevel));
            // The start value is the current progress, clamped the same way. For example, a bar at
            // 40 with target 40 is set directly, while 40 to 70 animates over 220 ms with
            // deceleration.
            final int max = Math.max(0, Math.min(progressBar.getMax(), progressBar.getProgress()));
            if (max == n4) {
                progressBar.setProgress(n4);
            } else {
                (animationState.animator = ValueAnimator.ofInt(max, n4)).setDuration(220L);
                animationState.animator.setInterpolator(new DecelerateInterpolator());
                animationState.animator.addUpdateListener(new AnimatorUpdateHandler(animationState, (byte)1));
                animationState.animator.start();
            }
        }

        // Checked after both loops, so onEmpty fires once per click with no bars, after the labels
        // were refreshed.
        if (barItems.isEmpty()) {
            this.onEmpty.run();
        }
    }
}
