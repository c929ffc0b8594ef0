/*
 * Builds a popup menu of audio profiles when the profile control of a volume panel is
 * long-pressed, and, in mode 0, opens the equalizer's save-preset dialog. In the panel branches
 * the caller's flag array is marked first, then profiles are read from the panel's preferences, a
 * vertical menu is assembled (header, master toggle, an optional save-for-this-app item, one item
 * per profile), wrapped in a ScrollView, sized against the screen and shown below the pressed
 * view. A one-element PopupWindow array is created before the window so every item's click
 * listener can reach it once it exists. The two panel branches run the same steps, differing only
 * in the preferences field and the byte tags passed to listeners.
 */
package unnamed;

import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.Toast;

import java.util.List;

import galrotix.volumepanel.R;
import galrotix.volumepanel.activities.EqualizerActivity;
import galrotix.volumepanel.services.VolumePanel;
import galrotix.volumepanel.services.VolumePanelHorizontal;

/**
 * Long-click listener whose mode picks the behaviour. Mode 0 opens the save-preset dialog of an
 * EqualizerActivity for the LayoutSpacingAttributes in arg. Mode 1 builds the profile popup for a
 * VolumePanel, and any other mode does the same for a VolumePanelHorizontal; in both of those, arg
 * must be a boolean array of at least one element. Every branch returns true, so the long press is
 * always consumed.
 */
public final class ProfileMenuLongClickListener implements View.OnLongClickListener {
	public ProfileMenuLongClickListener(ContextWrapper context, Object arg,
			byte b) {
		this.mode = b;
		this.context = context;
		this.arg = arg;
	}

	public final byte mode;
	public final ContextWrapper context;
	public final Object arg;

	@Override
	public final boolean onLongClick(View profileView) {
		switch (mode) {
		case 0: {
			EqualizerActivity ctx1 = (EqualizerActivity) context;
			LayoutSpacingAttributes preset = (LayoutSpacingAttributes) arg;
			int state = EqualizerActivity.MODE_DEFAULT;
			ctx1.showSavePresetDialog(preset);
			return true;
		}
		case 1: {
			VolumePanel context = (VolumePanel) this.context;
			boolean[] menuHandled = (boolean[]) arg;
			// The flag is set before any check, so it is true even when no menu appears because
			// the view is null, preferences are missing or the profile list is empty.
			menuHandled[0] = true;
			context.cancelHide();
			context.refreshLayout();
			if (profileView != null) {
				SharedPreferences profilePreferences = context.preferences;
				if (profilePreferences != null) {
					List<AudioProfile> profileOptions = ProfileUtils
							.listProfiles(context, profilePreferences);
					if (!profileOptions.isEmpty()) {
						// A zero accent is treated as unset and replaced by opaque white.
						int accentColor = context.accentColor == 0 ? 0xFFFFFFFF
								: context.accentColor;
						int colorBackground = Color.rgb(22, 22, 22);
						// keep the accent readable against the dark menu background
						if (!(Math.abs(VolumePanelUtils.luminance(accentColor)
								- VolumePanelUtils
										.luminance(colorBackground)) > 70.0)) {
							// Reached only when the accent's luminance is within 70 of the
							// background's; the accent then becomes black if the background's
							// luminance exceeds 160, and white otherwise.
							accentColor = VolumePanelUtils
									.luminance(colorBackground) > 160.0 ? 0xFF000000
									: 0xFFFFFFFF;
						}
						LinearLayout menu = new LinearLayout(context);
						menu.setOrientation(LinearLayout.VERTICAL);
						menu.setPadding(context.dp(8), context.dp(8),
								context.dp(8), context.dp(4));
						menu.setBackground(VolumePanelUtils
								.createPanelBackground(context,
										Color.argb(244, 22, 22, 22),
										accentColor,
										Math.max(1, context.dp(1)),
										context.dp(12), 0xFFFFFFFF));
						// Starts empty and is filled right after the PopupWindow is built;
						// listeners created in between hold the array, not the window.
						PopupWindow[] popupCell = new PopupWindow[1];
						String packageName = context.getCurrentPackage();
						SharedPreferences peApplication = context.preferences;
						// Whether the active profile bucket applies to the package from
						// getCurrentPackage; this chooses the header summary and decides whether
						// the save item is added.
						final boolean targetEligible = ProfileUtils
								.isBucketApplicable(
										context,
										peApplication,
										ProfileUtils
												.getActiveProfileBucket(peApplication),
										packageName);
						// The header is built with false as the last argument and gets no click
						// listener, unlike the items that follow.
						menu.addView(context.createMenuItem(
								context.getString(R.string.per_app_profiles_shortcut),
								context.getString(targetEligible ? R.string.audio_profiles_panel_menu_summary
										: R.string.per_app_profile_bucket_select_summary),
								accentColor, false));
						boolean masterEnabled = ProfileUtils
								.isPerAppProfilesEnabled(context.preferences);
						View masterToggle = context
								.createMenuItem(
										context.getString(masterEnabled ? R.string.audio_profiles_status_active
												: R.string.audio_profiles_status_off),
										context.getString(masterEnabled ? R.string.audio_profiles_status_active_summary
												: R.string.audio_profiles_status_off_summary),
										accentColor, true);
						// Each listener gets a byte tag: in this branch 8 here, 2 for the save
						// item, 4 for profile items and 0 for the dismiss listener; the horizontal
						// branch passes 10, 3, 5 and 1 instead.
						masterToggle.setOnClickListener(new ActionClickListener4(
								context, popupCell, (byte) 8));
						menu.addView(masterToggle);
						if (targetEligible) {
							// Non-third-party packages get an empty label, which is still passed
							// into the save summary and to the save listener.
							String appLabel = ProfileUtils
									.isThirdPartyApp(context, packageName) ? ProfileUtils
									.getAppLabel(context, packageName) : "";
							String profileName = ProfileUtils
									.getActiveProfileName(context,
											context.preferences);
							View saveButton = context
									.createMenuItem(
											context.getString(R.string.audio_profiles_save_current_app),
											context.getString(
													R.string.audio_profiles_save_current_app_summary,
													appLabel, profileName),
											accentColor, true);
							saveButton.setOnClickListener(new DialogClickListener(
									context, popupCell, packageName, appLabel,
									profileName, (byte) 2));
							menu.addView(saveButton);
						}
						for (AudioProfile profile : profileOptions) {
							boolean isActiveBucket = profile.current;
							String profileSlot = profile.key;
							String profileTitle = profile.label;
							String title = isActiveBucket ? context.getString(
									R.string.per_app_profile_bucket_current,
									profileTitle) : profileTitle;
							// The summary says whether the profile's bucket is enabled (saved) or
							// empty.
							String summary = ProfileUtils.isBucketEnabled(
									context.preferences, profileSlot) ? context
									.getString(
											R.string.audio_profiles_standard_saved,
											profileTitle) : context
									.getString(
											R.string.audio_profiles_standard_empty,
											profileTitle);
							// The override count is added only when the profile uses app levels
							// and has at least one override; e.g. a saved profile with 3 overrides
							// gets its saved summary wrapped, together with 3, in the overrides
							// string.
							if (ProfileUtils.isUsingAppLevels(
									context.preferences, profileSlot)
									&& profile.overrideCount > 0) {
								summary = context
										.getString(
												R.string.audio_profiles_bucket_summary_with_overrides,
												summary,
												Integer.valueOf(profile.overrideCount));
							}
							View operationButton = context.createMenuItem(
									title, summary, accentColor, true);
							operationButton
									.setOnClickListener(new ActionClickListener3(
											context, popupCell, profile,
											(byte) 4));
							menu.addView(operationButton);
						}
						ScrollView scroller = new ScrollView(context);
						scroller.setFillViewport(false);
						scroller.addView(menu);
						// Width is min(screen width − dp(32), dp(288)) raised to at least dp(196),
						// so on a narrow screen where the first term falls below dp(196), dp(196)
						// is used even if it exceeds the screen.
						int width = Math
								.max(context.dp(196),
										Math.min(context.getResources()
												.getDisplayMetrics().widthPixels
												- context.dp(32),
												context.dp(288)));
						int heightLimit = context.getResources()
								.getDisplayMetrics().heightPixels;
						Rect safeBounds = new Rect();
						profileView.getWindowVisibleDisplayFrame(safeBounds);
						// The visible frame can only shrink the limit; a zero-height frame leaves
						// the full display height.
						if (safeBounds.height() > 0) {
							heightLimit = Math.min(heightLimit,
									safeBounds.height());
						}
						// The limit becomes the smaller of (limit − dp(24), at least 1) and the
						// larger of dp(160) and 70% of the limit; for a 2000 px limit, 70% gives
						// 1400, which is the result as long as dp(160) ≤ 1400 and dp(24) ≤ 600.
						heightLimit = Math.min(
								Math.max(1, heightLimit - context.dp(24)),
								Math.max(context.dp(160), Math
										.round(heightLimit * 0.70F)));
						// Measuring with an exact width and an unspecified height yields the
						// menu's natural height, so a short menu gets a short popup and a long one
						// scrolls inside the capped height.
						scroller.measure(
								View.MeasureSpec.makeMeasureSpec(width,
										View.MeasureSpec.EXACTLY),
								View.MeasureSpec.makeMeasureSpec(0,
										View.MeasureSpec.UNSPECIFIED));
						int height = Math.max(
								1,
								Math.min(scroller.getMeasuredHeight(),
										heightLimit));
						// The last constructor argument makes the popup focusable, so it takes key
						// input while shown.
						PopupWindow popupWindow = new PopupWindow(scroller,
								width, height, true);
						popupCell[0] = popupWindow;
						popupWindow.setOutsideTouchable(true);
						popupWindow.setClippingEnabled(true);
						popupWindow.setBackgroundDrawable(new ColorDrawable(
								Color.TRANSPARENT));
						popupWindow.setElevation(context.dp(8));
						// The panel is unlocked and records the popup as its current, showing
						// window before the dismiss listener is attached and before the popup is
						// shown.
						context.setPanelLocked(false);
						context.popupWindow = popupWindow;
						context.popupShowing = true;
						popupWindow.setOnDismissListener(new PanelDismissListener(
								context, popupWindow, (byte) 0));
						// Removing the queued hide callback keeps the panel from hiding itself
						// while the menu is open.
						if (context.handler != null
								&& context.hideRunnable != null) {
							context.handler.removeCallbacks(context.hideRunnable);
						}
						// If showing throws a RuntimeException, the panel is locked again, undoing
						// the unlock above.
						try {
							popupWindow.showAsDropDown(profileView, 0,
									context.dp(6));
						} catch (RuntimeException ignored) {
							context.setPanelLocked(true);
						}
					} else {
						// With no profiles, only a short toast is shown and no popup is built.
						Toast.makeText(context,
								R.string.per_app_profiles_empty,
								Toast.LENGTH_SHORT).show();
					}
				}
			}
			// True is returned on every path, including when nothing was shown.
			return true;
		}

		default: {
			// Same steps as mode 1, but against a VolumePanelHorizontal, reading prefs instead of
			// preferences and using the horizontal byte tags.
			VolumePanelHorizontal context = (VolumePanelHorizontal) this.context;
			boolean[] menuHandled = (boolean[]) arg;
			menuHandled[0] = true;
			context.cancelHide();
			context.refreshLayout();
			if (profileView != null) {
				SharedPreferences profilePreferences = context.prefs;
				if (profilePreferences != null) {
					List<AudioProfile> profileOptions = ProfileUtils
							.listProfiles(context, profilePreferences);
					if (!profileOptions.isEmpty()) {
						int accentColor = context.accentColor == 0 ? 0xFFFFFFFF
								: context.accentColor;
						int colorBackground = Color.rgb(22, 22, 22);
						// keep the accent readable against the dark menu background
						if (!(Math.abs(VolumePanelUtils.luminance(accentColor)
								- VolumePanelUtils
										.luminance(colorBackground)) > 70.0)) {
							accentColor = VolumePanelUtils
									.luminance(colorBackground) > 160.0 ? 0xFF000000
									: 0xFFFFFFFF;
						}
						LinearLayout menu = new LinearLayout(context);
						menu.setOrientation(LinearLayout.VERTICAL);
						menu.setPadding(context.dp(8), context.dp(8),
								context.dp(8), context.dp(4));
						menu.setBackground(VolumePanelUtils
								.createPanelBackground(context,
										Color.argb(244, 22, 22, 22),
										accentColor,
										Math.max(1, context.dp(1)),
										context.dp(12), 0xFFFFFFFF));
						PopupWindow[] popupCell = new PopupWindow[1];
						String packageName = context.getCurrentPackage();
						SharedPreferences peApplication = context.prefs;
						final boolean targetEligible = ProfileUtils
								.isBucketApplicable(
										context,
										peApplication,
										ProfileUtils
												.getActiveProfileBucket(peApplication),
										packageName);
						menu.addView(context.createMenuItem(
								context.getString(R.string.per_app_profiles_shortcut),
								context.getString(targetEligible ? R.string.audio_profiles_panel_menu_summary
										: R.string.per_app_profile_bucket_select_summary),
								accentColor, false));
						boolean masterEnabled = ProfileUtils
								.isPerAppProfilesEnabled(context.prefs);
						View masterToggle = context
								.createMenuItem(
										context.getString(masterEnabled ? R.string.audio_profiles_status_active
												: R.string.audio_profiles_status_off),
										context.getString(masterEnabled ? R.string.audio_profiles_status_active_summary
												: R.string.audio_profiles_status_off_summary),
										accentColor, true);
						// Tag 10, against 8 in the VolumePanel branch, tells the shared listener
						// which panel type it serves.
						masterToggle.setOnClickListener(new ActionClickListener4(
								context, popupCell, (byte) 10));
						menu.addView(masterToggle);
						if (targetEligible) {
							String appLabel = ProfileUtils
									.isThirdPartyApp(context, packageName) ? ProfileUtils
									.getAppLabel(context, packageName) : "";
							String profileName = ProfileUtils
									.getActiveProfileName(context, context.prefs);
							View saveButton = context
									.createMenuItem(
											context.getString(R.string.audio_profiles_save_current_app),
											context.getString(
													R.string.audio_profiles_save_current_app_summary,
													appLabel, profileName),
											accentColor, true);
							saveButton.setOnClickListener(new DialogClickListener(
									context, popupCell, packageName, appLabel,
									profileName, (byte) 3));
							menu.addView(saveButton);
						}
						for (AudioProfile profile : profileOptions) {
							boolean isActiveBucket = profile.current;
							String profileSlot = profile.key;
							String profileTitle = profile.label;
							String title = isActiveBucket ? context.getString(
									R.string.per_app_profile_bucket_current,
									profileTitle) : profileTitle;
							String summary = ProfileUtils.isBucketEnabled(
									context.prefs, profileSlot) ? context
									.getString(
											R.string.audio_profiles_standard_saved,
											profileTitle) : context.getString(
									R.string.audio_profiles_standard_empty,
									profileTitle);
							if (ProfileUtils.isUsingAppLevels(context.prefs,
									profileSlot) && profile.overrideCount > 0) {
								summary = context
										.getString(
												R.string.audio_profiles_bucket_summary_with_overrides,
												summary,
												Integer.valueOf(profile.overrideCount));
							}
							View operationButton = context.createMenuItem(
									title, summary, accentColor, true);
							operationButton
									.setOnClickListener(new ActionClickListener3(
											context, popupCell, profile,
											(byte) 5));
							menu.addView(operationButton);
						}
						ScrollView scroller = new ScrollView(context);
						scroller.setFillViewport(false);
						scroller.addView(menu);
						int width = Math
								.max(context.dp(196),
										Math.min(context.getResources()
												.getDisplayMetrics().widthPixels
												- context.dp(32),
												context.dp(288)));
						int heightLimit = context.getResources()
								.getDisplayMetrics().heightPixels;
						Rect safeBounds = new Rect();
						profileView.getWindowVisibleDisplayFrame(safeBounds);
						if (safeBounds.height() > 0) {
							heightLimit = Math.min(heightLimit,
									safeBounds.height());
						}
						heightLimit = Math.min(
								Math.max(1, heightLimit - context.dp(24)),
								Math.max(context.dp(160), Math
										.round(heightLimit * 0.70F)));
						scroller.measure(
								View.MeasureSpec.makeMeasureSpec(width,
										View.MeasureSpec.EXACTLY),
								View.MeasureSpec.makeMeasureSpec(0,
										View.MeasureSpec.UNSPECIFIED));
						int height = Math.max(
								1,
								Math.min(scroller.getMeasuredHeight(),
										heightLimit));
						PopupWindow popupWindow = new PopupWindow(scroller,
								width, height, true);
						// As above, the holder is filled before any item can be clicked.
						popupCell[0] = popupWindow;
						popupWindow.setOutsideTouchable(true);
						popupWindow.setClippingEnabled(true);
						popupWindow.setBackgroundDrawable(new ColorDrawable(
								Color.TRANSPARENT));
						popupWindow.setElevation(context.dp(8));
						context.setPanelLocked(false);
						context.popupWindow = popupWindow;
						context.popupShowing = true;
						popupWindow.setOnDismissListener(new PanelDismissListener(
								context, popupWindow, (byte) 1));
						if (context.handler != null
								&& context.hideRunnable != null) {
							context.handler.removeCallbacks(context.hideRunnable);
						}
						try {
							// Shown dp(6) below the pressed view; the catch below restores the
							// panel lock on failure.
							popupWindow.showAsDropDown(profileView, 0,
									context.dp(6));
						} catch (RuntimeException ignored) {
							context.setPanelLocked(true);
						}
					} else {
						Toast.makeText(context,
								R.string.per_app_profiles_empty,
								Toast.LENGTH_SHORT).show();
					}
				}
			}
			// As in mode 1, the long press is consumed whether or not a menu opened.
			return true;
		}
		}
	}
}
