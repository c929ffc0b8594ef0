/*
 * Builds the equalizer screen. It picks a dark or light theme from stored preferences before any
 * view exists, and finishes with a toast when AudioProfilePrefs reports the equalizer unavailable.
 * Otherwise it wires the header controls and delegates the rest to rebuildViews. rebuildViews
 * queries band info from EqualizerController, clears both containers and regenerates the preset
 * buttons, a boost gain slider and one slider per band, then greys everything out according to the
 * stored enabled flag. It runs on create and again on every resume, so the screen follows
 * preference changes made elsewhere. A custom preset slot passed in an intent extra opens the save
 * dialog once the preset buttons exist.
 */
package galrotix.volumepanel.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.switchmaterial.SwitchMaterial;

import galrotix.volumepanel.R;
import galrotix.volumepanel.services.EqualizerService;
import galrotix.volumepanel.services.QSAccService;

import unnamed.ActivityActionListener;
import unnamed.BaseActivity;
import unnamed.DialogActionListener;
import unnamed.DismissDialogListener;
import unnamed.LayoutSpacingAttributes;
import unnamed.EqualizerSeekListener;
import unnamed.EqualizerSeekListener2;
import unnamed.EqualizerToggleListener;
import unnamed.ProfileMenuLongClickListener;
import unnamed.UiCallbackTask;
import unnamed.ActionClickListener4;

import unnamed.AudioUtils;
import unnamed.EqualizerBandInfo;
import unnamed.EqualizerController;
import unnamed.SettingsUtil;
import unnamed.AudioProfilePrefs;
import unnamed.ProfileStore;

public class EqualizerActivity extends BaseActivity {
    public static final int MODE_DEFAULT;

    static {
        MODE_DEFAULT = 0;
    }

    /**
     * The same "VolPanelSettings" store that chose the theme. It is assigned in onCreate before
     * anything else in this class reads it.
     */
    public SharedPreferences prefs;
    /**
     * Snapshot returned by queryBandInfo and replaced on each rebuild. It stays null until the
     * first rebuild, which is what the null checks in updateReapplyButton, updateStatusText and
     * showSavePresetDialog guard against.
     */
    public EqualizerBandInfo equalizerState;
    public LinearLayout bandContainer;
    public LinearLayout presetContainer;
    public TextView statusText;
    public TextView resetButton;
    public SwitchMaterial serviceSwitch;
    public TextView reapplyButton;
    /**
     * These three colors are resolved once in onCreate and read by createLabel and the slider
     * tints, so they must be set before rebuildViews runs.
     */
    public int textColorPrimary;
    public int textColorSecondary;
    public int accentColor;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The theme has to be chosen before super.onCreate and setContentView so that inflated
        // views use it.
        SharedPreferences preferences = getSharedPreferences(
                "VolPanelSettings", Context.MODE_PRIVATE);
        boolean dark = preferences.getBoolean("appDark", true);
        boolean autoDarkApp = preferences.getBoolean(
                "autoDarkApp", true);
        // On API 28 and above with autoDarkApp (default true), the stored appDark value is passed
        // to ProfileStore.isNightMode and replaced by its result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && autoDarkApp) {
            dark = ProfileStore.isNightMode(getApplicationContext(), dark);
        }
        setTheme(dark ? R.style.AppTheme : R.style.AppThemeLight);
        super.onCreate(savedInstanceState);
        prefs = preferences;
        // When the equalizer is unavailable, the stored enabled flag is cleared and
        // EqualizerService is synced with it before finishing. The early return skips inflation
        // and leaves every view field null, which is why later methods check for null.
        if (!AudioProfilePrefs.isEqualizerAvailable(this)) {
            EqualizerController.setEqualizerEnabled(this, prefs, false);
            EqualizerService.sync(this, prefs);
            Toast.makeText(this, getString(R.string.paid_pro_feature_message),
                    Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        setContentView(R.layout.activity_equalizer);
        AudioUtils.setStatusBarTransparent(this, dark);
        AudioUtils.applyViewPadding(findViewById(R.id.equalizerRoot));

        // The fallbacks are color resource IDs, which resolveThemeColor passes to getColor, not
        // raw color values.
        textColorPrimary = resolveThemeColor(
                R.attr.prefText, android.R.color.white);
        textColorSecondary = resolveThemeColor(
                R.attr.prefTextSum, android.R.color.darker_gray);
        accentColor = resolveThemeColor(
                R.attr.accent, R.color.blue);

        bandContainer = findViewById(R.id.equalizerBandContainer);
        presetContainer = findViewById(R.id.equalizerPresetContainer);
        // Clipping is turned off and padding added so the 4dp elevation shadows of the preset
        // buttons are not cut off at the container edge.
        if (presetContainer != null) {
            presetContainer.setClipChildren(false);
            presetContainer.setClipToPadding(false);
            presetContainer.setPadding(
                    dpToPx(2),
                    dpToPx(6),
                    dpToPx(2),
                    dpToPx(8));
        }
        statusText = findViewById(R.id.equalizerStatus);
        resetButton = findViewById(R.id.equalizerReset);
        serviceSwitch = findViewById(R.id.equalizerServiceEnabled);
        reapplyButton = findViewById(R.id.equalizerReapply);
        setResetIcon(resetButton);
        setResetIcon(reapplyButton);

        findViewById(R.id.equalizerClose).setOnClickListener(new ActivityActionListener(this, (byte) 0));
        resetButton.setOnClickListener(new ActivityActionListener(this, (byte) 1));
        // The switch listener is installed here with tag 0, but rebuildViews replaces it with a
        // tag 1 instance right afterwards.
        serviceSwitch.setOnCheckedChangeListener(new EqualizerToggleListener(this, (byte) 0));
        reapplyButton.setOnClickListener(new ActivityActionListener(this, (byte) 2));

        // Runs before the first rebuild so the gain slider reads boostGainDb from preferences
        // after migrateBoostState has run.
        SettingsUtil.migrateBoostState(prefs);
        rebuildViews();
        // The launching intent may carry a custom preset slot to edit.
        handleEditSlotIntent(getIntent());
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest intent. handleEditSlotIntent then consumes
        // its slot extra.
        setIntent(intent);
        handleEditSlotIntent(intent);
    }

    /**
     * Reads the slot extra, where -1 means no request, and removes it so the same intent cannot
     * open the dialog twice. Only slots 0 to 2 are accepted; for example, 3 is ignored. The work
     * is posted to presetContainer so it runs after pending layout, once rebuildViews has added
     * the preset buttons. presetContainer is null after the unavailable bail-out, which ends the
     * call early.
     */
    public final void handleEditSlotIntent(Intent intent) {
        if (intent == null || presetContainer == null) {
            return;
        }
        int slot = intent.getIntExtra("galrotix.volumepanel.extra.EDIT_CUSTOM_EQ_PRESET_SLOT", -1);
        intent.removeExtra("galrotix.volumepanel.extra.EDIT_CUSTOM_EQ_PRESET_SLOT");
        if (slot >= 0 && slot < 3) {
            presetContainer.post(new UiCallbackTask(this, slot, (byte) 1));
        }
    }

    /**
     * Puts the refresh icon at the start of the button with 8dp padding. mutate() gives this
     * drawable its own state, so tinting it does not change other users of the same resource.
     */
    public final void setResetIcon(TextView button) {
        if (button == null) return;
        Drawable drawable = AudioUtils.getDrawable(this,
                R.drawable.ic_refresh_black_24dp);
        if (drawable == null) return;
        Drawable mutable = drawable.mutate();
        mutable.setTint(resolveThemeColor(
                R.attr.prefIconTint, android.R.color.white));
        button.setCompoundDrawablesWithIntrinsicBounds(
                mutable, null, null, null);
        button.setCompoundDrawablePadding(dpToPx(8));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Resyncs the service only while the equalizer is enabled, then rebuilds so the screen
        // reflects preferences changed while paused.
        QSAccService.resetFromActivity(this);
        if (EqualizerController.isEqualizerEnabled(prefs)) {
            EqualizerService.sync(this, prefs);
        }
        rebuildViews();
    }

    /**
     * The reapply button is usable only when the device supports the equalizer and the preference
     * is on. 0.45 alpha is the disabled look used throughout this screen.
     */
    public final void updateReapplyButton() {
        if (reapplyButton == null || equalizerState == null) return;
        boolean enabled = equalizerState.supported
                && EqualizerController.isEqualizerEnabled(prefs);
        reapplyButton.setEnabled(enabled);
        reapplyButton.setAlpha(enabled ? 1f : 0.45f);
    }

    /**
     * Does nothing if any required view is missing, as after the unavailable bail-out in onCreate.
     */
    public final void rebuildViews() {
        if (bandContainer == null || presetContainer == null
                || statusText == null || resetButton == null
                || serviceSwitch == null || reapplyButton == null) {
            return;
        }

        equalizerState = EqualizerController.queryBandInfo();
        bandContainer.removeAllViews();
        presetContainer.removeAllViews();
        boolean available = equalizerState.supported;
        boolean enabled = available
                && EqualizerController.isEqualizerEnabled(prefs);
        // The listener is detached before setChecked so the programmatic update does not fire a
        // toggle, then reattached.
        serviceSwitch.setOnCheckedChangeListener(null);
        serviceSwitch.setEnabled(available);
        serviceSwitch.setAlpha(available ? 1f : 0.45f);
        serviceSwitch.setChecked(enabled);
        serviceSwitch.setOnCheckedChangeListener(new EqualizerToggleListener(this, (byte) 1));
        updateReapplyButton();
        // The preset grid is hidden entirely on unsupported devices.
        presetContainer.setVisibility(available ? View.VISIBLE : View.GONE);

        // On unsupported devices the band container stays empty and reset is disabled; the switch
        // was already disabled above.
        if (!available) {
            resetButton.setEnabled(false);
            resetButton.setAlpha(0.45f);
            statusText.setText(R.string.equalizer_status_unavailable);
            return;
        }

        updateStatusText();
        // Iterates a copy of the shared preset array. With five profiles, rows are created at i =
        // 0, 2 and 4, and the last row holds one button that fills the whole width because of its
        // weight.
        LayoutSpacingAttributes[] profiles = EqualizerController.PRESET_PROFILES.clone();
        LinearLayout row = null;
        for (int i = 0; i < profiles.length; i++) {
            // Two preset buttons per row
            if (i % 2 == 0) {
                row = new LinearLayout(EqualizerActivity.this);
                row.setGravity(Gravity.CENTER);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setClipChildren(false);
                row.setClipToPadding(false);
                row.setPadding(
                        dpToPx(2),
                        0,
                        dpToPx(2),
                        0);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, dpToPx(2));
                presetContainer.addView(row, params);
            }
            if (row == null) {
                continue;
            }
            LayoutSpacingAttributes profile = profiles[i];
            TextView profileButton = createLabel(true);
            profileButton.setGravity(Gravity.CENTER);
            profileButton.setText(EqualizerController.profileDisplayName(
                    this, prefs, profile));
            profileButton.setClickable(true);
            profileButton.setFocusable(true);
            // A button is selected when the stored levels match its profile. Selected buttons are
            // fully opaque and raised 1dp.
            boolean selected = EqualizerController.matchesStoredState(prefs, equalizerState, profile);
            profileButton.setSelected(selected);
            profileButton.setAlpha(selected ? 1f : 0.9f);
            profileButton.setMinHeight(dpToPx(48));
            profileButton.setPadding(
                    dpToPx(12),
                    dpToPx(7),
                    dpToPx(12),
                    dpToPx(7));
            profileButton.setBackgroundResource(R.drawable.settings_row_background);
            // With the state list animator removed, nothing animates away the elevation and
            // translationZ set here.
            profileButton.setStateListAnimator(null);
            profileButton.setElevation(dpToPx(4));
            profileButton.setTranslationZ(selected
                    ? dpToPx(1)
                    : 0f);
            profileButton.setClipToOutline(false);
            profileButton.setOnClickListener(new ActionClickListener4(this, profile, (byte) 0));
            // Only custom slots get the long-press menu and the matching accessibility hint
            // appended to the spoken text.
            if (EqualizerController.isCustomSlot(profile)) {
                profileButton.setContentDescription(profileButton.getText()
                        + ". " + getString(R.string.equalizer_custom_profile_long_press_hint));
                profileButton.setOnLongClickListener(new ProfileMenuLongClickListener(this, profile, (byte) 0));
            }
            // Zero width with weight 1 splits each row evenly between its buttons.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    0, dpToPx(50), 1f);
            params.setMargins(
                    dpToPx(7),
                    dpToPx(6),
                    dpToPx(7),
                    dpToPx(6));
            profileButton.setLayoutParams(params);
            row.addView(profileButton);
            // Disable clipping on every ancestor of the button
            ViewParent parent = profileButton.getParent();
            while (parent instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) parent;
                group.setClipChildren(false);
                group.setClipToPadding(false);
                parent = group.getParent();
            }
        }

        // Floored at 1 so setMax never gets 0 when min equals max. Slider progress is the offset
        // from minLevel; for example, min -1500 and max 1500 give range 3000, and level 0 becomes
        // progress 1500.
        int range = Math.max(1,
                equalizerState.maxLevel - equalizerState.minLevel);

        LinearLayout gainSection = new LinearLayout(this);
        gainSection.setOrientation(LinearLayout.VERTICAL);
        gainSection.setGravity(Gravity.CENTER_VERTICAL);
        gainSection.setBackgroundResource(R.drawable.settings_panel_background);
        gainSection.setElevation(getResources().getDimension(R.dimen.settings_card_elevation));
        gainSection.setPadding(dpToPx(12), dpToPx(10), dpToPx(12), dpToPx(10));

        LinearLayout gainRow = new LinearLayout(this);
        gainRow.setGravity(Gravity.CENTER_VERTICAL);
        gainRow.setOrientation(LinearLayout.HORIZONTAL);
        TextView gainLabel = createLabel(true);
        gainLabel.setText(R.string.equalizer_panel_gain);
        gainRow.addView(gainLabel, new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        TextView gainValue = createLabel(false);
        // The boost slider spans 0 to 20. The label shows "0 dB" for zero or below, otherwise a
        // plus sign, so 6 gives "+6 dB".
        int gainDb = SettingsUtil.boostGainDb(prefs);
        gainValue.setText(gainDb <= 0 ? "0 dB" : "+" + gainDb + " dB");
        gainRow.addView(gainValue, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        gainSection.addView(gainRow, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        SeekBar gainSeek = new SeekBar(this);
        gainSeek.setMax(20);
        gainSeek.setProgress(gainDb);
        gainSeek.setProgressTintList(ColorStateList.valueOf(accentColor));
        gainSeek.setThumbTintList(ColorStateList.valueOf(accentColor));
        gainSeek.setProgressBackgroundTintList(ColorStateList.valueOf(textColorSecondary));
        gainSeek.setOnSeekBarChangeListener(new EqualizerSeekListener(this, gainValue, (byte) 0));
        LinearLayout.LayoutParams gainSeekParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        gainSeekParams.setMargins(0, dpToPx(8), 0, 0);
        gainSection.addView(gainSeek, gainSeekParams);
        LinearLayout.LayoutParams gainSectionParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        gainSectionParams.setMargins(0, 0, 0, dpToPx(10));
        gainSection.setLayoutParams(gainSectionParams);
        bandContainer.addView(gainSection);

        // One card per band, each with a label, the formatted stored level and a slider. The card
        // count equals bandCount, so zero bands leave only the gain card.
        for (int i = 0; i < equalizerState.bandCount; i++) {
            LinearLayout section = new LinearLayout(this);
            section.setOrientation(LinearLayout.VERTICAL);
            section.setGravity(Gravity.CENTER_VERTICAL);
            section.setBackgroundResource(R.drawable.settings_panel_background);
            section.setElevation(getResources().getDimension(R.dimen.settings_card_elevation));
            section.setPadding(dpToPx(12), dpToPx(10), dpToPx(12), dpToPx(10));

            LinearLayout topRow = new LinearLayout(this);
            topRow.setGravity(Gravity.CENTER_VERTICAL);
            topRow.setOrientation(LinearLayout.HORIZONTAL);
            TextView label = createLabel(true);
            label.setText(EqualizerController.bandLabel(this, i, equalizerState, false));
            topRow.addView(label, new LinearLayout.LayoutParams(
                    0,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    1f));

            TextView value = createLabel(false);
            int level = EqualizerController.storedBandLevel(prefs, i, equalizerState);
            value.setText(EqualizerController.formatGainDb(level));
            topRow.addView(value, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            section.addView(topRow, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            SeekBar seekBar = new SeekBar(this);
            seekBar.setMax(range);
            // Progress is stored relative to minLevel. The listener receives the band index i and
            // the value label.
            seekBar.setProgress(level - equalizerState.minLevel);
            seekBar.setProgressTintList(ColorStateList.valueOf(accentColor));
            seekBar.setThumbTintList(ColorStateList.valueOf(accentColor));
            seekBar.setProgressBackgroundTintList(ColorStateList.valueOf(textColorSecondary));
            seekBar.setOnSeekBarChangeListener(new EqualizerSeekListener2(this, value, i));

            LinearLayout.LayoutParams seekParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            seekParams.setMargins(0, dpToPx(8), 0, 0);
            section.addView(seekBar, seekParams);
            LinearLayout.LayoutParams sectionParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            sectionParams.setMargins(0, 0, 0, dpToPx(10));
            section.setLayoutParams(sectionParams);
            bandContainer.addView(section);
        }

        // This block reached only supported devices, so the preference alone decides whether every
        // preset button, slider and the reset button accept input.
        boolean stateEnabled = EqualizerController.isEqualizerEnabled(prefs);
        setEnabledRecursive(presetContainer, stateEnabled);
        setEnabledRecursive(bandContainer, stateEnabled);
        presetContainer.setAlpha(stateEnabled ? 1f : 0.45f);
        bandContainer.setAlpha(stateEnabled ? 1f : 0.45f);
        resetButton.setEnabled(stateEnabled);
        resetButton.setAlpha(stateEnabled ? 1f : 0.45f);
    }

    /**
     * Primary labels are start-aligned in the primary color; secondary ones are end-aligned in the
     * secondary color. Both are 14sp.
     */
    public final TextView createLabel(boolean primary) {
        TextView textView = new TextView(this);
        textView.setGravity(primary ? Gravity.START : Gravity.END);
        textView.setIncludeFontPadding(false);
        textView.setSingleLine(false);
        textView.setTextColor(primary ? textColorPrimary : textColorSecondary);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        return textView;
    }

    /**
     * Rounds to the nearest pixel; at density 2.75, 6dp is 16.5, which becomes 17.
     */
    public final int dpToPx(int value) {
        return Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                value,
                getResources().getDisplayMetrics()));
    }

    /**
     * Tries three sources in order: a color resource the attribute points to (references
     * resolved), then an inline color int, then the fallback resource ID when the attribute is
     * missing or holds any other type.
     */
    public final int resolveThemeColor(int attrId, int fallbackColor) {
        TypedValue typedValue = new TypedValue();
        if (getTheme().resolveAttribute(attrId, typedValue, true)) {
            if (typedValue.resourceId != 0) {
                return getColor(typedValue.resourceId);
            }
            if (typedValue.type >= TypedValue.TYPE_FIRST_COLOR_INT
                    && typedValue.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                return typedValue.data;
            }
        }
        return getColor(fallbackColor);
    }

    /**
     * Depth-first: enables or disables the view itself and then every descendant. Null input does
     * nothing.
     */
    public static void setEnabledRecursive(View view, boolean enabled) {
        if (view == null) {
            return;
        }
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setEnabledRecursive(group.getChildAt(i), enabled);
            }
        }
    }

    /**
     * Shows "stopped" when the pref is off. Otherwise it shows active when any band or the boost
     * is away from zero, else available.
     */
    public final void updateStatusText() {
        // Guards against calls before the first rebuild or after the unavailable bail-out.
        if (equalizerState == null || statusText == null) {
            return;
        }
        boolean enabled = EqualizerController.isEqualizerEnabled(prefs);
        if (!enabled) {
            statusText.setText(R.string.equalizer_status_stopped);
            return;
        }
        boolean active = EqualizerController.hasNonZeroLevels(prefs, equalizerState);
        statusText.setText(active ? R.string.equalizer_status_active : R.string.equalizer_status_available);
    }

    /**
     * Returns early for unsupported devices, non-custom slots, or an activity that is finishing or
     * destroyed, since a dialog cannot be shown on a dead window.
     */
    public final void showSavePresetDialog(LayoutSpacingAttributes profile) {
        if (equalizerState == null || !equalizerState.supported
                || !EqualizerController.isCustomSlot(profile)
                || isFinishing() || isDestroyed()) {
            return;
        }
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        int pad = dpToPx(4);
        content.setPadding(pad, pad, pad, pad);

        TextView description = createLabel(false);
        description.setGravity(Gravity.START);
        description.setText(R.string.equalizer_custom_profile_save_summary);
        content.addView(description, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // The name field is prefilled with the slot's current display name, capped at 24
        // characters and fully selected on focus so typing replaces it.
        EditText customPresetName = new EditText(this);
        customPresetName.setSingleLine(true);
        customPresetName.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        customPresetName.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(24)});
        customPresetName.setHint(R.string.equalizer_custom_profile_name);
        customPresetName.setText(EqualizerController.profileDisplayName(this, prefs, profile));
        customPresetName.setSelectAllOnFocus(true);
        LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        nameParams.setMargins(0, dpToPx(10), 0, 0);
        content.addView(customPresetName, nameParams);

        Dialog dialog = AudioProfilePrefs.createScrollDialog(this,
                AudioUtils.getDrawable(this, R.drawable.ic_equalizer_24),
                getString(R.string.equalizer_custom_profile_save_title),
                content,
                getString(R.string.save),
                getString(R.string.cancel));
        // The buttons are looked up by ID inside the dialog's layout. Save gets the name field,
        // profile and dialog; cancel only dismisses the dialog.
        TextView yesButton = dialog.findViewById(R.id.yesButton);
        yesButton.setOnClickListener(new DialogActionListener(this, customPresetName, profile, dialog, (byte) 0));
        TextView noButton = dialog.findViewById(R.id.noButton);
        noButton.setOnClickListener(new DismissDialogListener(dialog, (byte) 1));
        dialog.show();
    }
}
