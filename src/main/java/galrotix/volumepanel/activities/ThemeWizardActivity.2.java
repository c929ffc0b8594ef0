package galrotix.volumepanel.activities;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.util.HashSet;

import galrotix.volumepanel.R;

import unnamed.BaseActivity;
import unnamed.EqualizerSupport;
import unnamed.PresetApplyTask;
import unnamed.PresetCache;
import unnamed.PresetClickListener;
import unnamed.PresetToggleTask;
import unnamed.PreviewHolder;
import unnamed.ProFeatures;
import unnamed.PathUtils;
import unnamed.ShortcutOption;
import unnamed.ShortcutUnlockAction;
import unnamed.ShortcutUtils;
import unnamed.StringConcat;
import unnamed.SwitchOption;
import unnamed.SystemUtils;
import unnamed.ThemePresets;
import unnamed.WizardAction;
import unnamed.WizardCallback;
import unnamed.WizardListener;
import unnamed.WizardTask;

/**
 * Wizard screen that builds its steps as views appended to container. Availability checks are
 * repeated on every build, so rows reflect the current permissions and features.
 */
public class ThemeWizardActivity extends BaseActivity {
    /**
     * Preset ids shown when showAllPresets is false. Six ids fill exactly three rows of two cards.
     */
    public static final int[] RECOMMENDED_PRESETS = {13, 14, 18, 12, 20, 25};

    public final HashSet trackedKeys = new HashSet<>();
    public final WizardTask refreshTask = new WizardTask(this, (byte) 3);
    public final WizardTask saveTask = new WizardTask(this, (byte) 4);
    public int currentStep = 0;
    public SharedPreferences prefs;
    public SharedPreferences sessionPrefs;
    public PreviewHolder preview;
    public LinearLayout container;
    public WindowManager windowManager;
    public boolean showAllPresets = false;
    public boolean slidersExpanded = false;
    public boolean shortcutsExpanded = false;
    public ImageView previewImage;
    public int scrollOffset = 0;
    public int selectedPreset = -1;
    public Dialog dialog;

    /**
     * Builds the content step. Slider and shortcut rows are listed only while their section is
     * expanded; collapsed sections show a count summary instead.
     */
    public final void buildContentStep() {
        addSectionTitle(container, getString(R.string.theme_wizard_content_title));
        addSelectionRow(
                container,
                getString(R.string.theme_wizard_slider_selection_title),
                slidersExpanded
                        ? getString(R.string.theme_wizard_hide_slider_controls)
                        : getString(R.string.theme_wizard_selection_summary, countSelectedSliders(),
                        getString(R.string.theme_wizard_slider_selection_overview)),
                slidersExpanded,
                new WizardAction(this, (byte) 4),
                R.drawable.sliders,
                null,
                true
        );

        if (slidersExpanded) {
            boolean notificationSliderSupported = SystemUtils.isNotificationVolumeIndependent(this);
            boolean supportersFeatureAvailable = ProFeatures.hasBrightnessSlider(this);
            boolean canWrite = Settings.System.canWrite(this);
            // The brightness switch is enabled only when the feature is available and the app can
            // write system settings; both conditions are needed.
            boolean brightnessSliderAvailable = supportersFeatureAvailable && canWrite;
            WizardTask brightnessPanelTask = supportersFeatureAvailable
                    ? new WizardTask(this, (byte) 6)
                    : new WizardTask(this, (byte) 7);

            addSectionTitle(container, getString(R.string.layout_section_volume_sliders));
            SwitchOption brightnessOption = new SwitchOption(
                    getString(R.string.show_bright_panel),
                    "showbrightPanel",
                    false,
                    brightnessSliderAvailable,
                    supportersFeatureAvailable && canWrite
                            ? null
                            : supportersFeatureAvailable
                            ? getString(R.string.theme_wizard_write_settings_shortcut_unavailable)
                            : canWrite
                            ? getString(R.string.theme_wizard_pro_feature)
                            : getString(R.string.theme_wizard_brightness_unavailable),
                    null,
                    brightnessSliderAvailable ? null : brightnessPanelTask
            );
            brightnessOption.featureKey = "brightness_slider";
            addSwitches(
                    container,
                    new SwitchOption(getString(R.string.show_ring_panel), "showRingPanel", true),
                    new SwitchOption(getString(R.string.show_alarm_panel), "showAlarmPanel", true),
                    new SwitchOption(
                            getString(R.string.show_notif),
                            "showNotif",
                            false,
                            notificationSliderSupported,
                            notificationSliderSupported ? null : getString(R.string.notif_split_linked_summary),
                            null,
                            null
                    ),
                    new SwitchOption(getString(R.string.show_call), "alwaysCall", false),
                    new SwitchOption(getString(R.string.show_system), "showSysPanel", false),
                    brightnessOption
            );

            addSectionTitle(container, getString(R.string.audio_tools_section_playback));
            boolean mediaPanelAvailable = ProFeatures.hasMediaController(this);
            boolean mediaPanelEnabled = SystemUtils.hasNotificationListenerAccess(getApplicationContext());
            // Despite its name, this gates the media-controller switch below. It is true only when
            // the feature is available and notification-listener access is granted.
            boolean castPanelAvailable = mediaPanelAvailable && mediaPanelEnabled;
            addToggleRow(
                    container,
                    getString(R.string.cast),
                    mediaPanelEnabled
                            ? getString(R.string.theme_wizard_cast_summary)
                            : getString(R.string.theme_wizard_cast_summary) + "\n" + getString(R.string.permission_notification_listener_summary),
                    mediaPanelEnabled,
                    true,
                    new WizardListener(this, (byte) 19)
            );
            WizardTask mediaPlaybackTask = mediaPanelAvailable
                    ? new WizardTask(this, (byte) 8)
                    : new WizardTask(this, (byte) 9);
            SwitchOption mediaOption = new SwitchOption(
                    getString(R.string.show_media),
                    "showMediaController",
                    false,
                    castPanelAvailable,
                    getMediaControllerSummary(mediaPanelAvailable, mediaPanelEnabled),
                    null,
                    castPanelAvailable ? null : mediaPlaybackTask
            );
            mediaOption.featureKey = "media_player";
            addSwitches(container, mediaOption);
        }

        addSelectionRow(
                container,
                getString(R.string.theme_wizard_shortcut_selection_title),
                shortcutsExpanded
                        ? getString(R.string.theme_wizard_hide_shortcut_controls)
                        : getString(R.string.theme_wizard_selection_summary, countSelectedShortcuts(),
                        getString(R.string.theme_wizard_shortcut_selection_overview)),
                shortcutsExpanded,
                new WizardAction(this, (byte) 5),
                R.drawable.ic_apps_black_24dp,
                null,
                true
        );

        if (shortcutsExpanded) {
            // The shortcut section computes its own availability flags instead of sharing the
            // slider section's, because either section can be expanded without the other.
            boolean accessibilityShortcutAvailable = SystemUtils.isAccessibilityServiceEnabled(getApplicationContext());
            boolean secureSettingsShortcutAvailable = SystemUtils.hasSecureSettingsAccess(this);
            boolean writeSettingsShortcutAvailable = Settings.System.canWrite(this);
            boolean bluetoothShortcutExists = BluetoothAdapter.getDefaultAdapter() != null;
            boolean bluetoothShortcutAvailable = bluetoothShortcutExists && ShortcutUtils.hasBluetoothPermission(this);
            boolean flashlightShortcutAvailable =
                    getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)
                            && checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
            boolean screenshotShortcutSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
            boolean lockShortcutSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
            boolean splitShortcutSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
            boolean liveCaptionSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
            boolean playStoreFlavor = ProFeatures.hasAppProfiles(this);
            boolean supportersFeatureAvailable = ProFeatures.hasEqualizer(this);
            boolean equalizerEnabled = EqualizerSupport.isSupported();
            boolean equalizerShortcutAvailable = supportersFeatureAvailable && equalizerEnabled;
            boolean supportersRecordingFeatureAvailable = ProFeatures.hasRecording(this);
            boolean audioBoostFeatureAvailable = ThemePresets.isMediaBoostAvailable(this, prefs);
            boolean mediaControlsAvailable = ProFeatures.hasMediaController(this);
            boolean mediaControlsEnabled = SystemUtils.hasNotificationListenerAccess(getApplicationContext());
            boolean mediaControlsShortcutAvailable = mediaControlsAvailable && mediaControlsEnabled;
            String mediaShortcutUnavailableReason =
                    getMediaControllerSummary(mediaControlsAvailable, mediaControlsEnabled);

            addSectionTitle(container, getString(R.string.shortcut_section_layout));
            addSwitches(
                    container,
                    new ShortcutOption(getString(R.string.ring_shortcut), "showRing", true, "ring"),
                    new ShortcutOption(getString(R.string.vol_pan_shortcut), "showVp", true, "vp"),
                    new ShortcutOption(
                            getString(R.string.show_audio_output),
                            "showAudioOutput",
                            false,
                            "output",
                            true,
                            getString(R.string.audio_output_summary)
                    ),
                    new ShortcutOption(getString(R.string.mute_shortcut), "showMute", false, "mute")
            );

            addSectionTitle(container, getString(R.string.shortcut_section_device_controls));
            addSwitches(
                    container,
                    new ShortcutOption(
                            getString(R.string.screen_shot),
                            "showShot",
                            false,
                            "shot",
                            screenshotShortcutSupported && accessibilityShortcutAvailable,
                            screenshotShortcutSupported && accessibilityShortcutAvailable
                                    ? null
                                    : getString(R.string.theme_wizard_accessibility_shortcut_unavailable),
                            null,
                            screenshotShortcutSupported && !accessibilityShortcutAvailable
                                    ? new ShortcutUnlockAction(this, "showShot", "shot", new WizardAction(this, (byte) 13))
                                    : null
                    ),
                    new ShortcutOption(
                            getString(R.string.power_shortcut),
                            "showPower",
                            false,
                            "power",
                            accessibilityShortcutAvailable,
                            accessibilityShortcutAvailable
                                    ? null
                                    : getString(R.string.theme_wizard_accessibility_shortcut_unavailable),
                            null,
                            accessibilityShortcutAvailable
                                    ? null
                                    : new ShortcutUnlockAction(this, "showPower", "power", new WizardAction(this, (byte) 13))
                    ),
                    new ShortcutOption(
                            getString(R.string.show_lock_short),
                            "showLockA",
                            false,
                            "lock",
                            lockShortcutSupported && accessibilityShortcutAvailable,
                            lockShortcutSupported && accessibilityShortcutAvailable
                                    ? null
                                    : getString(R.string.theme_wizard_accessibility_shortcut_unavailable),
                            null,
                            lockShortcutSupported && !accessibilityShortcutAvailable
                                    ? new ShortcutUnlockAction(this, "showLockA", "lock", new WizardAction(this, (byte) 13))
                                    : null
                    ),
                    new ShortcutOption(
                            getString(R.string.show_split),
                            "showSplit",
                            false,
                            "split",
                            splitShortcutSupported && accessibilityShortcutAvailable,
                            splitShortcutSupported && accessibilityShortcutAvailable
                                    ? null
                                    : getString(R.string.theme_wizard_accessibility_shortcut_unavailable),
                            null,
                            splitShortcutSupported && !accessibilityShortcutAvailable
                                    ? new ShortcutUnlockAction(this, "showSplit", "split", new WizardAction(this, (byte) 13))
                                    : null
                    ),
                    new ShortcutOption(
                            getString(R.string.live_caption_sc),
                            "showLiveCap",
                            false,
                            "liveCap",
                            liveCaptionSupported && secureSettingsShortcutAvailable,
                            liveCaptionSupported && secureSettingsShortcutAvailable
                                    ? null
                                    : getString(R.string.theme_wizard_secure_shortcut_unavailable)
                    ),
                    new ShortcutOption(
                            getString(R.string.show_orient),
                            "showOrient",
                            false,
                            "rotate",
                            writeSettingsShortcutAvailable,
                            writeSettingsShortcutAvailable
                                    ? null
                                    : getString(R.string.theme_wizard_write_settings_shortcut_unavailable),
                            null,
                            writeSettingsShortcutAvailable
                                    ? null
                                    : new ShortcutUnlockAction(this, "showOrient", "rotate", new WizardTask(this, (byte) 6))
                    ),
                    new ShortcutOption(getString(R.string.google_assistant), "showAssistant", false, "assist"),
                    new ShortcutOption(
                            getString(R.string.flash_light),
                            "showFlashlight",
                            false,
                            "flash",
                            flashlightShortcutAvailable,
                            flashlightShortcutAvailable
                                    ? null
                                    : getString(R.string.theme_wizard_camera_shortcut_unavailable),
                            null,
                            getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)
                                    ? new ShortcutUnlockAction(this, "showFlashlight", "flash", new WizardTask(this, (byte) 22))
                                    : null
                    ),
                    new ShortcutOption(
                            getString(R.string.show_bluetooth),
                            "showBluetooth",
                            false,
                            "bt",
                            bluetoothShortcutAvailable,
                            bluetoothShortcutAvailable
                                    ? getString(R.string.bluetooth_shortcut_summary)
                                    : bluetoothShortcutExists
                                    ? getString(R.string.bluetooth_permission_summary)
                                    : getString(R.string.bluetooth_unavailable_summary),
                            null,
                            bluetoothShortcutExists && !bluetoothShortcutAvailable
                                    ? new ShortcutUnlockAction(this, "showBluetooth", "bt", new WizardTask(this, (byte) 23))
                                    : null
                    )
            );

            // The delay row appears under the same API condition as the screenshot shortcut. It
            // has no meaning where screenshots are unsupported.
            if (screenshotShortcutSupported) {
                addSeekBarRow(
                        container,
                        getString(R.string.screenshot_delay),
                        new WizardCallback(this, (byte) 21),
                        10,
                        SystemUtils.getScreenshotDelayMillis(prefs) / 1000,
                        0,
                        new WizardCallback(this, (byte) 22)
                );
            }

            addSectionTitle(container, getString(R.string.shortcut_section_app_shortcuts));
            // When app shortcuts are not available, a locked selection row with feature key
            // "custom_app_shortcuts" replaces the count slider.
            if (ProFeatures.hasAppShortcuts(this)) {
                addSeekBarRow(
                        container,
                        getString(R.string.favorite_app_count_title),
                        new WizardCallback(this, (byte) 23),
                        10,
                        ShortcutUtils.getFavoriteAppCount(prefs),
                        0,
                        new WizardCallback(this, (byte) 24)
                );
            } else {
                addSelectionRow(
                        container,
                        getString(R.string.favorite_app_count_title),
                        getString(R.string.theme_wizard_app_shortcuts_summary),
                        false,
                        new WizardTask(this, (byte) 24),
                        R.drawable.ic_apps_black_24dp,
                        "custom_app_shortcuts",
                        false
                );
            }

            addSectionTitle(container, getString(R.string.shortcut_section_audio_shortcuts));
            SwitchOption rewindOption = new ShortcutOption(
                    getString(R.string.media_rewind_10),
                    "showMediaRewindShortcut",
                    false,
                    "media_rewind_10",
                    mediaControlsShortcutAvailable,
                    mediaShortcutUnavailableReason,
                    null,
                    mediaControlsShortcutAvailable
                            ? null
                            : new WizardTask(this, (byte) 17)
            );
            rewindOption.featureKey = "media_player";
            SwitchOption forwardOption = new ShortcutOption(
                    getString(R.string.media_forward_10),
                    "showMediaForwardShortcut",
                    false,
                    "media_forward_10",
                    mediaControlsShortcutAvailable,
                    mediaShortcutUnavailableReason,
                    null,
                    mediaControlsShortcutAvailable
                            ? null
                            : new WizardTask(this, (byte) 18)
            );
            forwardOption.featureKey = "media_player";
            SwitchOption profilesOption = new ShortcutOption(
                    getString(R.string.per_app_profiles_shortcut),
                    "showProfileShortcut",
                    false,
                    "profiles",
                    playStoreFlavor,
                    getString(R.string.audio_profiles_feature_summary),
                    null,
                    playStoreFlavor
                            ? null
                            : new WizardTask(this, (byte) 19)
            );
            profilesOption.featureKey = "per_app_profiles";
            SwitchOption equalizerOption = new ShortcutOption(
                    getString(R.string.equalizer_panel_shortcut),
                    "showEqualizerShortcut",
                    false,
                    "equalizer",
                    equalizerShortcutAvailable,
                    equalizerEnabled
                            ? getString(R.string.equalizer_settings_summary)
                            : getString(R.string.equalizer_settings_unavailable_summary),
                    new WizardCallback(this, (byte) 19),
                    equalizerEnabled && !supportersFeatureAvailable
                            ? new WizardTask(this, (byte) 20)
                            : null
            );
            // The feature key is cleared on unsupported devices, so the row is not tied to the
            // equalizer feature there.
            equalizerOption.featureKey = equalizerEnabled ? "equalizer" : null;
            SwitchOption recordingOption = new ShortcutOption(
                    getString(R.string.show_recording_shortcut),
                    "showRecordingShortcut",
                    false,
                    "recording",
                    supportersRecordingFeatureAvailable,
                    getString(R.string.manage_recordings_summary),
                    null,
                    supportersRecordingFeatureAvailable
                            ? null
                            : new WizardTask(this, (byte) 21)
            );
            recordingOption.featureKey = "audio_recorder";
            addSwitches(container, rewindOption, forwardOption, profilesOption, equalizerOption, recordingOption);

            // The boost switch is omitted entirely when unavailable, rather than shown disabled
            // like the other shortcuts.
            if (audioBoostFeatureAvailable) {
                addSwitch(
                        container,
                        new ShortcutOption(
                                getString(R.string.media_boost_shortcut),
                                "showMediaBoostShortcut",
                                false,
                                "mediaBoost",
                                true,
                                null,
                                new WizardCallback(this, (byte) 20),
                                null
                        )
                );
            }
        }
    }

    /**
     * Clears the wizard's session state and the cached preset. sessionPrefs may not have been set
     * yet, hence the null check.
     */
    public final void clearSession() {
        if (sessionPrefs != null) {
            // commit() writes synchronously, so the session is empty by the time this method
            // returns.
            sessionPrefs.edit().clear().commit();
        }
        PresetCache.current = null;
    }

    /**
     * Builds the preset step: two fixed action rows, a grid of preset cards and an optional toggle
     * to browse all presets.
     */
    public final void buildPresetStep() {
        int[] allPresets = ThemePresets.presetIds;
        // A stored value of 0 (the default) means no preset has been chosen yet. It selects the
        // "keep current" label instead of "continue look".
        int presetId = prefs.getInt("themeWizardPreset", 0);
        addActionRow(
                container,
                getString(presetId > 0
                        ? R.string.theme_continue_look
                        : R.string.theme_wizard_base_keep_current),
                getString(R.string.theme_wizard_base_keep_current_body),
                false,
                new WizardAction(this, (byte) 17),
                0
        );
        addActionRow(
                container,
                getString(R.string.theme_review_now),
                getString(R.string.theme_review_now_summary),
                false,
                new WizardAction(this, (byte) 19),
                0
        );

        // allPresets is cloned so the list shown on screen never aliases ThemePresets.presetIds.
        // The recommended array is used directly and must not be modified here.
        int[] visibleRecommendedPresets = showAllPresets
                ? (int[]) allPresets.clone()
                : RECOMMENDED_PRESETS;
        // The recommended view is capped at six cards. With the current six ids the cap changes
        // nothing.
        int visiblePresetCount = showAllPresets
                ? visibleRecommendedPresets.length
                : Math.min(6, visibleRecommendedPresets.length);
        // Cards are laid out two per row. For example, seven presets give rows starting at 0, 2, 4
        // and 6.
        for (int rowStart = 0; rowStart < visiblePresetCount; rowStart += 2) {
            LinearLayout presetRow = new LinearLayout(this);
            presetRow.setOrientation(LinearLayout.HORIZONTAL);
            presetRow.setBaselineAligned(false);
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            rowParams.topMargin = dp(10);
            container.addView(presetRow, rowParams);

            // The last row of an odd count holds a single card. For seven presets, min(2, 7 - 6) =
            // 1.
            int itemsPerRow = Math.min(2, visiblePresetCount - rowStart);
            for (int i = 0; i < itemsPerRow; i++) {
                final int presetOption = visibleRecommendedPresets[rowStart + i];
                LinearLayout presetCard = new LinearLayout(this);
                presetCard.setOrientation(LinearLayout.VERTICAL);
                presetCard.setGravity(Gravity.CENTER);
                presetCard.setPadding(dp(8), dp(8), dp(8), dp(8));
                presetCard.setBackgroundResource(R.drawable.settings_row_background);
                presetCard.setElevation(getResources().getDimension(R.dimen.settings_card_elevation));
                // The card's selected state comes from the stored preset, not from selectedPreset.
                presetCard.setSelected(prefs.getInt("themeWizardPreset", 0) == presetOption);
                presetCard.setClickable(true);
                presetCard.setFocusable(true);
                presetCard.setForeground(PathUtils.getDrawable(this, R.drawable.settings_row_foreground));
                // Tapping the card and tapping its options button use the same listener class with
                // different mode bytes (0 and 1).
                presetCard.setOnClickListener(new PresetClickListener(this, presetOption, (byte) 0));

                FrameLayout previewFrame = new FrameLayout(this);
                previewFrame.setClipChildren(false);
                ImageView presetImage = new ImageView(this);
                presetImage.setAdjustViewBounds(true);
                presetImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Preview images are looked up by name, so preset 13 resolves "design_13" in
                // mipmap. getIdentifier returns 0 when no such resource exists, and design_11 is
                // used instead.
                int previewResource = getResources().getIdentifier(
                        StringConcat.concat("design_", presetOption),
                        "mipmap",
                        getPackageName());
                presetImage.setImageResource(previewResource != 0
                        ? previewResource
                        : R.mipmap.design_11);
                presetImage.setContentDescription(getPresetName(presetOption));
                previewFrame.addView(presetImage, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                // A badge is added whenever the preset lists any required features, even if every
                // one is already unlocked.
                String[] presetBadges = ThemePresets.getRequiredFeatures(prefs, presetOption, 3);
                TextView styleBadge;
                if (presetBadges.length == 0) {
                    styleBadge = null;
                } else {
                    for (String presetBadge : presetBadges) {
                        // Only locked pro features are recorded as shown. Unlocked or non-pro
                        // entries still produce the badge but are not recorded.
                        if (isProFeature(presetBadge) && !ProFeatures.isUnlocked(this, presetBadge)) {
                            markFeatureShown(presetBadge);
                        }
                    }
                    styleBadge = new TextView(this);
                    styleBadge.setBackgroundResource(R.drawable.main_header_badge);
                    styleBadge.setGravity(Gravity.CENTER);
                    styleBadge.setIncludeFontPadding(false);
                    // The badge is tilted and anchored to the bottom-end corner of the preview,
                    // drawn like a corner ribbon over the image.
                    styleBadge.setRotation(-35f);
                    styleBadge.setTextColor(Color.WHITE);
                    styleBadge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);
                    styleBadge.setTypeface(Typeface.DEFAULT_BOLD);
                    styleBadge.setElevation(dp(6));
                    styleBadge.setText("" + getString(R.string.pro_badge));
                    styleBadge.setContentDescription(styleBadge.getText());
                }
                if (styleBadge != null) {
                    FrameLayout.LayoutParams styleBadgeParams = new FrameLayout.LayoutParams(
                            dp(82),
                            dp(24),
                            Gravity.BOTTOM | Gravity.END);
                    styleBadgeParams.rightMargin = dp(1);
                    styleBadgeParams.bottomMargin = dp(10);
                    previewFrame.addView(styleBadge, styleBadgeParams);
                }
                // The preview frame has a fixed height of 116dp, so cards in a row line up
                // whatever the image's aspect ratio.
                presetCard.addView(previewFrame, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, dp(116)));

                TextView label = new TextView(this);
                label.setGravity(Gravity.CENTER);
                label.setIncludeFontPadding(false);
                label.setText(getPresetName(presetOption));
                label.setTypeface(Typeface.DEFAULT_BOLD);
                label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
                setTextColorFromAttr(label, R.attr.prefText, -1);
                LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                labelParams.topMargin = dp(8);
                presetCard.addView(label, labelParams);

                TextView optionsButton = createTextButton(getString(R.string.theme_wizard_preset_options));
                optionsButton.setContentDescription(getString(
                        R.string.theme_wizard_review_style_summary,
                        getString(R.string.theme_wizard_preset_options),
                        getPresetName(presetOption)));
                optionsButton.setOnClickListener(new PresetClickListener(this, presetOption, (byte) 1));
                optionsButton.setMinHeight(dp(48));
                LinearLayout.LayoutParams optionsButtonParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                optionsButtonParams.topMargin = dp(8);
                presetCard.addView(optionsButton, optionsButtonParams);

                // Zero width with weight 1 splits the row evenly between two cards. A lone card in
                // the last row takes the full width.
                LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
                        0,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        1f);
                itemParams.leftMargin = dp(4);
                itemParams.rightMargin = dp(4);
                presetRow.addView(presetCard, itemParams);
            }
        }

        // The toggle between recommended and all presets is offered only when there are more
        // presets than the six-card recommended cap.
        int[] availablePresetOptions = allPresets.clone();
        if (availablePresetOptions.length > 6) {
            addActionRow(
                    container,
                    getString(showAllPresets
                            ? R.string.theme_wizard_show_recommended_presets
                            : R.string.theme_wizard_browse_all_presets),
                    getString(showAllPresets
                            ? R.string.theme_wizard_show_recommended_presets_body
                            : R.string.theme_wizard_browse_all_presets_body),
                    false,
                    new PresetToggleTask(this, showAllPresets, (byte) 0),
                    R.drawable.ic_view_quilt_black_24dp);
        }
    }

    // Asks to unlock the first locked feature the preset needs; applies the preset once none is left.
    public final void applyPresetIfUnlocked(int presetId, int variant, String[] presetBadges) {
        // Features are checked in array order, so only the first locked pro feature triggers a
        // dialog. The apply task passed to that dialog carries the same id, variant and badges.
        for (String presetBadge : presetBadges) {
            if (isProFeature(presetBadge) && !ProFeatures.isUnlocked(this, presetBadge)) {
                showUnlockDialog(presetBadge, new PresetApplyTask(this, presetId, variant, presetBadges, (byte) 1));
                return;
            }
        }
        // Reached only when no pro feature in the list is locked. An empty list applies the preset
        // directly.
        applyPreset(presetId, variant);
    }
}
