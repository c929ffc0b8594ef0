/*
 * Handles the equalizer apply button. After running beforeClick it stops unless the equalizer is
 * enabled, then runs afterApply. When the profile is a custom slot with no stored levels, it shows
 * a toast instead of applying. Otherwise it saves the profile's levels, syncs EqualizerService and
 * the panel widgets, marks each label whose profile matches the stored state, and animates each
 * bar to its stored value. onEmpty runs when there are no bars.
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

public final class EqualizerApplyClickListener implements View.OnClickListener {
	public final Runnable beforeClick;
	public final SharedPreferences prefs;
	public final Runnable afterApply;
	public final LayoutSpacingAttributes profile;
	public final Service context;
	public final EqualizerBandInfo settings;
	public final ListHolder viewLists;
	public final Runnable onEmpty;

	public EqualizerApplyClickListener(Runnable beforeClick, SharedPreferences prefs, Runnable afterApply,
			LayoutSpacingAttributes profile, Service context, EqualizerBandInfo settings,
			ListHolder viewLists, Runnable onEmpty) {
		this.beforeClick = beforeClick;
		this.prefs = prefs;
		this.afterApply = afterApply;
		this.profile = profile;
		this.context = context;
		this.settings = settings;
		this.viewLists = viewLists;
		this.onEmpty = onEmpty;
	}

	public @Override void onClick (View viewApply){
		// beforeClick runs on every click, even when the equalizer is off.
		beforeClick.run();

		SharedPreferences prefs = this.prefs;
		if (!EqualizerController.isEqualizerEnabled(prefs)) {
			return;
		}

		// afterApply runs before the empty-custom-profile check, so it also runs when that check
		// stops the click.
		afterApply.run();

		LayoutSpacingAttributes profile = this.profile;
		if (EqualizerController.isCustomSlot(profile)
				&& !EqualizerController.hasStoredLevels(prefs, profile)) {
					Toast.makeText(context, R.string.equalizer_custom_profile_empty, Toast.LENGTH_SHORT).show();
					return;
				}

		EqualizerBandInfo settings = this.settings;
		LayoutSpacingAttributes activeProfile = this.profile;
		// Levels are saved before the service sync and the widget update, so both read the new
		// values.
		EqualizerController.saveProfileLevels(context, prefs, settings, activeProfile);
		EqualizerService.sync(context, prefs);
		VolumePanelWidget.updateWidgets(context);
		ListHolder viewLists = this.viewLists;
		for (TextViewPair holder : (ArrayList<TextViewPair>) viewLists.labelItems) {
			TextView statusView = holder.textView;
			LayoutSpacingAttributes selection = holder.controller;
			boolean isSelected = EqualizerController.matchesStoredState(prefs, settings, selection);
			// Selected labels get full alpha and a 1 dp lift; the others drop to 0.94 alpha and no
			// lift.
			statusView.setSelected(isSelected);
			statusView.setAlpha(isSelected ? 1.0f : 0.94f);
			statusView.setTranslationZ(isSelected ? PanelUtils.dpToPx(statusView.getContext(), 1) : 0.0f);
		}
							for (BarHolder tracker : (ArrayList<BarHolder>) viewLists.barItems) {
											ProgressBar seekBar = tracker.bar;
											ValueAnimator animator = tracker.animator;
											// Any running animation on this bar is cancelled
											// first, so two animators never drive the same bar.
											if (animator != null) {
														animator.cancel();
														tracker.animator = null;
												}

											EqualizerBandInfo bandSettings = tracker.bandInfo;
											final int progress;
									// The master-level bar shows the boost gain. Band bars show
									// the stored level shifted by minLevel, so a stored -300 with
									// minLevel -1500 becomes progress 1200.
									if (tracker.isMasterLevel) {
											int[] levels = EqualizerController.CENTER_FREQUENCIES;
											progress = SettingsUtil.boostGainDb(prefs);
									} else {
													int bandIndex = tracker.bandIndex;
													int baseGain = EqualizerController.storedBandLevel(prefs, bandIndex, bandSettings);
													progress = baseGain - bandSettings.minLevel;
								}
							final int targetProgress = progress;
											int min = seekBar.getMax();
									// Target and current progress are both clamped to 0..getMax();
									// for example, a target of 3200 on a bar whose max is 3000
									// becomes 3000.
									int safeTarget = Math.max(0, Math.min(min, targetProgress));
									int current = seekBar.getProgress();
									int safeCurrent = Math.max(0, Math.min(min, current));
							// No animation runs when the bar is already at the target, but the
							// progress is still set.
							if (safeCurrent == safeTarget) {
													seekBar.setProgress(safeTarget);
													continue;
							}

											// The bar eases to the target over 220 ms with
											// deceleration, driven by an AnimatorUpdateHandler
											// bound to this tracker.
											ValueAnimator valueAnimator = ValueAnimator.ofInt(new int[] {safeCurrent, safeTarget});
											tracker.animator = valueAnimator;
									valueAnimator.setDuration(220L);
									tracker.animator.setInterpolator(new DecelerateInterpolator());
									tracker.animator.addUpdateListener(new AnimatorUpdateHandler(tracker, (byte) 1));
								tracker.animator.start();
				}

				if (((ArrayList) viewLists.barItems).isEmpty()) {
							onEmpty.run();
					}
	}
}
