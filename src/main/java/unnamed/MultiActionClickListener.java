/*
 * A single click listener that runs one of ten UI actions, chosen by the byte `actionId` given at
 * construction. The meaning of `target`, `argOne` and `argTwo` depends on that id, and `onClick`
 * casts them to the types that branch expects. A caller that pairs an id with the wrong object
 * types gets a `ClassCastException` on click. The branches cover these actions: launching a
 * purchase flow, deleting or renaming a recording, writing randomised gradient themes, applying
 * audio profiles from either panel or the main screen, opening the app-profile editor, and
 * renaming an audio profile.
 */
package unnamed;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.switchmaterial.SwitchMaterial;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import galrotix.volumepanel.R;
import galrotix.volumepanel.VolumePanelMain;
import galrotix.volumepanel.activities.RecordingsActivity;
import galrotix.volumepanel.activities.ThemeWizardActivity;
import galrotix.volumepanel.services.VolumePanel;
import galrotix.volumepanel.services.VolumePanelHorizontal;
import galrotix.volumepanel.widgets.VolumePanelWidget;

public final class MultiActionClickListener implements View.OnClickListener {
    /**
     * Ids 0 to 8 have their own branches. Every other byte value, including negatives, falls
     * through to the default profile-rename branch.
     */
    public final byte actionId;
    /**
     * Usually the activity, service or controller the action works on. Its concrete type is fixed
     * by `actionId`.
     */
    public final Object target;
    /**
     * The first action argument, such as a dialog, an item, a popup holder, an `AudioManager` or
     * an `EditText`, depending on `actionId`.
     */
    public final Object argOne;
    /**
     * The second action argument, such as an offer, a palette, a profile or a key string,
     * depending on `actionId`.
     */
    public final Object argTwo;

    /**
     * The action id comes last, after the three objects that the chosen branch will cast.
     */
    public MultiActionClickListener(Object target, Object argOne, Object argTwo, byte actionId) {
        this.actionId = actionId;
        this.target = target;
        this.argOne = argOne;
        this.argTwo = argTwo;
    }

    @Override
    public final void onClick(View view) {
        byte actionId = this.actionId;
        Object argTwo = this.argTwo;
        Object argOne = this.argOne;
        Object target = this.target;
        // Each branch returns on its own, so no branch falls through into the next one.
        switch (actionId) {
            case 0:
                // Starts a purchase for `product` through `controller`'s billing client, using the
                // offer token from `offerInfo` when it has one.
                PurchaseFlowController controller = (PurchaseFlowController) target;
                ProductHolder product = (ProductHolder) argOne;
                OfferInfo offerInfo = (OfferInfo) argTwo;
                String offerToken = offerInfo.offerToken;
                BillingClient client = controller.billingClient;
                // Drops the tap silently when the controller's UI is gone or a purchase is already
                // pending, so one flow cannot be launched twice.
                if (!controller.isUiAvailable() || controller.purchasePending) {
                    return;
                }
                // When this client check fails, the controller reconnects and the tap is
                // discarded; the user has to tap again after reconnecting.
                if (!client.z()) {
                    controller.reconnect();
                    return;
                }
                // The config starts from the product's own offer token, and a non-empty token from
                // `offerInfo` then overrides it. For example, product offer "A" with offerInfo "B"
                // gives "B", while offerInfo "" keeps "A".
                TutorialConfig config = new TutorialConfig((byte) 6, false);
                config.product = product;
                if (product.getOfferDetails() != null) {
                    product.getOfferDetails().getClass();
                    String s = product.getOfferDetails().offerToken;
                    if (s != null) {
                        config.offerToken = s;
                    }
                }
                if (offerToken != null && !offerToken.isEmpty()) {
                    if (TextUtils.isEmpty(offerToken)) {
                        ErrorReporter.log("offerToken can not be empty");
                        return;
                    }
                    config.offerToken = offerToken;
                }
                // Dismisses the dialog and sets `purchasePending` before launching, so a second
                // tap during the flow returns at the guard above.
                controller.dialog.dismiss();
                controller.purchasePending = true;
                VolumePanelMain activity = controller.panel;
                List<ProductDetailsParams> params = Collections.singletonList(new ProductDetailsParams(config));
                // Copies the single-element list into a mutable list and rejects any null entry
                // before building the flow parameters.
                ArrayList arrayList = new ArrayList(params);
                if (!arrayList.isEmpty()) {
                    int position = 0;
                    while (position < arrayList.size()) {
                        ProductDetailsParams param = (ProductDetailsParams) arrayList.get(position);
                        position++;
                        if (param == null) {
                            ErrorReporter.log("ProductDetailsParams cannot be null.");
                            return;
                        }
                    }
                    BillingFlowParams flowParams = new BillingFlowParams();
                    // Stores true only when the first product's JSON has a non-empty
                    // `packageName`.
                    flowParams.h = !((ProductDetailsParams) arrayList.get(0)).a.json.optString("packageName").isEmpty();
                    boolean equal = !TextUtils.isEmpty(null) || !TextUtils.isEmpty(null);
                    boolean isEmpty = TextUtils.isEmpty(null);
                    if (equal && !isEmpty) {
                        ErrorReporter.log("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
                        return;
                    }
                    flowParams.i = new ConnectionTracker((byte) 5);
                    flowParams.k = new ArrayList<>();
                    flowParams.j = ListUtils.copyOf(arrayList);
                    // Field `a` of the launch result is read as the response code. On 0 the
                    // pending flag stays set; any other code clears it so the user can try again.
                    int responseCode = client.c(activity, flowParams).a;
                    if (responseCode == 0) {
                        return;
                    } else {
                        controller.purchasePending = false;
                        // Code 7 triggers `restorePurchases` and shows the processing message.
                        // Every other non-zero code shows the unavailable message.
                        if (responseCode == 7) {
                            controller.restorePurchases();
                            controller.showMessage(R.string.coffee_processing);
                            return;
                        }
                        controller.showMessage(R.string.coffee_unavailable);
                        return;
                    }
                }
                ErrorReporter.log("Details of the products must be provided.");
                return;
            case 1:
                // Deletes a recording after the user confirms in `deleteDialog`.
                RecordingsActivity recordingsActivity = (RecordingsActivity) target;
                Dialog deleteDialog = (Dialog) argOne;
                RecordingItem itemToDelete = (RecordingItem) argTwo;
                int deleteRequestCode = RecordingsActivity.requestCode;
                deleteDialog.dismiss();
                // Stops playback first when the item to delete is the one whose path is currently
                // playing.
                if (itemToDelete.path.equals(recordingsActivity.playingPath)) {
                    recordingsActivity.stopPlayback();
                }
                // Hands the item to the activity's executor as a `RecordingActionRunnable` with
                // action 6, instead of doing the work inside the click handler.
                recordingsActivity.executor.execute(new RecordingActionRunnable(recordingsActivity, itemToDelete, (byte) 6));
                return;
            case 2:
                // Builds and shows a rename dialog for a recording, prefilled with the current
                // name `str`.
                RecordingRenameHolder holder = (RecordingRenameHolder) target;
                RecordingItem item = (RecordingItem) argOne;
                String str = (String) argTwo;
                RecordingsActivity activity2 = holder.activity;
                int renameRequestCode = RecordingsActivity.requestCode;
                EditText input = new EditText(activity2);
                input.setSingleLine(true);
                input.setInputType(16385);
                // Limits the new name to 60 characters. With select-all on focus, typing replaces
                // the old name outright.
                input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(60)});
                input.setHint(R.string.recording_name_hint);
                input.setText(str);
                input.setSelectAllOnFocus(true);
                LinearLayout container = new LinearLayout(activity2);
                container.setOrientation(LinearLayout.VERTICAL);
                // The input fills the container's width (-1) and wraps its height (-2).
                container.addView(input, new LinearLayout.LayoutParams(-1, -2));
                Drawable iconDrawable = ResourceHelper.getTintedDrawable(activity2, R.drawable.ic_edit_black_24dp);
                // The icon is optional; it is tinted blue only when the drawable could be
                // resolved.
                if (iconDrawable != null) {
                    iconDrawable.setTint(activity2.getColor(R.color.blue));
                }

                Dialog dialog = DialogHelper.createDialog(activity2, iconDrawable, activity2.getString(R.string.rename_recording_title), container, activity2.getString(R.string.save), activity2.getString(R.string.cancel));
                // Assumes the dialog built by `DialogHelper` contains `yesButton` and `noButton`;
                // a missing view would throw here.
                TextView yesButton = dialog.findViewById(R.id.yesButton);
                // Saving is left to `RenameClickListener`, which receives the input, the save
                // button, the item and the dialog.
                yesButton.setOnClickListener(new RenameClickListener(activity2, input, yesButton, item, dialog));
                TextView noButton = dialog.findViewById(R.id.noButton);
                noButton.setOnClickListener(new DismissDialogListener(dialog, (byte) 5));
                dialog.show();
                return;
            case 3:
                // Writes a fully randomised gradient theme for the wizard's current profile once
                // the palette choice is done.
                ThemeWizardActivity activity3 = (ThemeWizardActivity) target;
                Dialog progressDialog = (Dialog) argOne;
                int[] selectedPalette = (int[]) argTwo;
                int[] wizardThemeIds = ThemeWizardActivity.themeIds;
                progressDialog.dismiss();
                String profileSuffix = activity3.getProfileSuffix();
                LruCache cache = RingerModeHelper.gradientCache;
                String[] bases = {"grad", "sliderBackGrad", "sliderBorderGrad", "backGrad", "iconGrad"};
                // Builds 15 keys: 5 bases times Start, Mid and End, each ending in the profile
                // suffix. With suffix "_2" the list runs "gradStart_2", "gradMid_2", "gradEnd_2",
                // "sliderBackGradStart_2", and so on up to "iconGradEnd_2".
                String[] keys = new String[15];
                int index = 0;
                for (int j = 0; j < 5; j++) {
                    String base = bases[j];
                    keys[index++] = base + "Start" + profileSuffix;
                    keys[index++] = base + "Mid" + profileSuffix;
                    keys[index++] = base + "End" + profileSuffix;
                }
                activity3.setGradientKeys(keys);

                // Turns on gradient and randomisation for progress, slider background, slider
                // border and panel border. Each of the five seeds comes from its own `nextSeed`
                // call, one per area plus the icons. Icon colour mode is set to 2.
                SharedPreferences.Editor editor = activity3.editPrefs(
                        "gradientProgress",
                        "randomiseGradientPalette",
                        "randomiseGradientPaletteSeed",
                        "gradientProgressBack",
                        "randomiseSliderBackground",
                        "randomiseSliderBackgroundSeed",
                        "gradientSliderBorder",
                        "randomiseSliderBorder",
                        "randomiseSliderBorderSeed",
                        "gradientBack",
                        "randomisePanelBorder",
                        "randomisePanelBorderSeed",
                        "iconColourMode",
                        "iconRandomiseSeed")
                        .putBoolean("gradientProgress", true)
                        .putBoolean("randomiseGradientPalette", true)
                        .putInt("randomiseGradientPaletteSeed", RingerModeHelper.nextSeed())
                        .putBoolean("gradientProgressBack", true)
                        .putBoolean("randomiseSliderBackground", true)
                        .putInt("randomiseSliderBackgroundSeed", RingerModeHelper.nextSeed())
                        .putBoolean("gradientSliderBorder", true)
                        .putBoolean("randomiseSliderBorder", true)
                        .putInt("randomiseSliderBorderSeed", RingerModeHelper.nextSeed())
                        .putBoolean("gradientBack", true)
                        .putBoolean("randomisePanelBorder", true)
                        .putInt("randomisePanelBorderSeed", RingerModeHelper.nextSeed())
                        .putInt("iconColourMode", 2)
                        .putInt("iconRandomiseSeed", RingerModeHelper.nextSeed());

                // `applyRandomPalette` writes its palette values into the same editor, so a single
                // apply stores everything together.
                RingerModeHelper.applyRandomPalette(editor, profileSuffix, selectedPalette);
                // `apply` updates the in-memory preferences at once and writes to disk in the
                // background, so the refreshes below already read the new values.
                editor.apply();

                activity3.refreshGradientPreview();
                activity3.refreshPreviewBitmap();
                return;
            case 4:
                // Applies the profile picked from the vertical panel's popup menu and reports the
                // outcome in a toast.
                VolumePanel panel = (VolumePanel) target;
                PopupWindow[] menuRef = (PopupWindow[]) argOne;
                StreamProfile profileToApply = (StreamProfile) argTwo;
                WeakReference wr = VolumePanel.instanceRef;
                // The popup sits in a one-element array whose slot may be null; it is dismissed
                // only when set.
                PopupWindow menu = menuRef[0];
                if (menu != null) {
                    menu.dismiss();
                }
                String profileName = profileToApply.key;
                // Without preferences, or when no `AudioManager` can be obtained, the branch
                // returns silently and applies nothing.
                if (panel.prefs != null) {
                    AudioManager audioManager = panel.audioManager;
                    if (audioManager == null) {
                        // Fetches the audio service lazily and caches it on the panel for later
                        // calls.
                        audioManager = (AudioManager) panel.getSystemService("audio");
                        panel.audioManager = audioManager;
                    }
                    if (audioManager != null) {
                        SharedPreferences prefs = panel.prefs;
                        // `beginProfileChange` runs before the profile is applied.
                        panel.beginProfileChange();
                        boolean success = DialogHelper.applyProfileWithResult(panel, prefs, audioManager, profileName).success;
                        if (success) {
                            // Only on success is the panel dismissed and updated. The refreshes
                            // that follow run whether or not the apply succeeded.
                            panel.dismissPanel();
                            panel.updatePanel();
                        }
                        panel.refreshVolumeViews();
                        PanelRefreshHelper.refreshPanel(panel);
                        VolumePanelWidget.refreshAll(panel.getApplicationContext());
                        panel.refreshLabels();

                        // On failure, the message depends on whether the requested profile is
                        // still the active one: if so, the apply failed; if not, the switch
                        // failed.
                        String activeKey = DialogHelper.getActiveProfile(panel.prefs);
                        boolean isActive = profileName.equals(activeKey);

                        String message;
                        if (success) {
                            message = panel.getString(R.string.per_app_profile_bucket_selected, profileToApply.label);
                        } else {
                            if (isActive) {
                                message = panel.getString(R.string.audio_profiles_apply_failed);
                            } else {
                                message = panel.getString(R.string.audio_profiles_switch_failed);
                            }
                        }
                        Toast.makeText(panel, message, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                return;
            case 5:
                // Same flow as the vertical panel branch, but on success the horizontal panel
                // reloads its settings and is shown again instead of being dismissed.
                VolumePanelHorizontal horizontalPanel = (VolumePanelHorizontal) target;
                PopupWindow[] menuRefHorizontal = (PopupWindow[]) argOne;
                StreamProfile profileToApplyHorizontal = (StreamProfile) argTwo;
                WeakReference wrHorizontal = VolumePanelHorizontal.instanceRef;
                PopupWindow menuHorizontal = menuRefHorizontal[0];
                if (menuHorizontal != null) {
                    menuHorizontal.dismiss();
                }
                String profileNameHorizontal = profileToApplyHorizontal.key;
                // As in the vertical branch, missing preferences or a missing `AudioManager` end
                // the action silently.
                if (horizontalPanel.prefs != null) {
                    AudioManager audioManagerHorizontal = horizontalPanel.audioManager;
                    if (audioManagerHorizontal == null) {
                        audioManagerHorizontal = (AudioManager) horizontalPanel.getSystemService("audio");
                        horizontalPanel.audioManager = audioManagerHorizontal;
                    }
                    if (audioManagerHorizontal != null) {
                        SharedPreferences prefsHorizontal = horizontalPanel.prefs;
                        horizontalPanel.beginProfileChange();
                        boolean successHorizontal = DialogHelper.applyProfileWithResult(horizontalPanel, prefsHorizontal, audioManagerHorizontal, profileNameHorizontal).success;
                        if (successHorizontal) {
                            horizontalPanel.reloadSettings();
                            horizontalPanel.showPanelAfterChange();
                        }
                        horizontalPanel.refreshVolumeViews();
                        PanelRefreshHelper.refreshPanel(horizontalPanel);
                        VolumePanelWidget.refreshAll(horizontalPanel.getApplicationContext());
                        horizontalPanel.refreshLabels();

                        // The failure message is chosen the same way: "apply failed" when the name
                        // matches the active profile, otherwise "switch failed".
                        String activeKeyHorizontal = DialogHelper.getActiveProfile(horizontalPanel.prefs);
                        boolean isActiveHorizontal = profileNameHorizontal.equals(activeKeyHorizontal);

                        String messageHorizontal;
                        if (successHorizontal) {
                            messageHorizontal = horizontalPanel.getString(R.string.per_app_profile_bucket_selected, profileToApplyHorizontal.label);
                        } else {
                            if (isActiveHorizontal) {
                                messageHorizontal = horizontalPanel.getString(R.string.audio_profiles_apply_failed);
                            } else {
                                messageHorizontal = horizontalPanel.getString(R.string.audio_profiles_switch_failed);
                            }
                        }
                        Toast.makeText(horizontalPanel, messageHorizontal, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                return;
            case 6:
                // Applies a named profile from the main screen using the `AudioManager` passed in,
                // without null checks on `prefs`.
                VolumePanelMain mainPanel = (VolumePanelMain) target;
                AudioManager am = (AudioManager) argOne;
                String profileNameMain = (String) argTwo;
                byte[] encodedMain = VolumePanelMain.encodedBytes;
                boolean successMain = DialogHelper.applyProfileWithResult(mainPanel, mainPanel.prefs, am, profileNameMain).success;
                if (!successMain) {

                    // The apply-failed text needs both a matching active profile name and
                    // `isProfileActive`; otherwise the switch-failed text is shown.
                    boolean isActiveMain = profileNameMain.equals(DialogHelper.getActiveProfile(mainPanel.prefs)) && DialogHelper.isProfileActive(mainPanel.prefs);
                    int failMsgResId;
                    if (isActiveMain) {
                        failMsgResId = R.string.audio_profiles_apply_failed;
                    } else {
                        failMsgResId = R.string.audio_profiles_switch_failed;
                    }
                    Toast.makeText(mainPanel, failMsgResId, Toast.LENGTH_SHORT).show();

                }
                // The quick-profile label, widgets and profile section are rebuilt after every
                // attempt, successful or not.
                mainPanel.updateQuickProfilesLabel();
                mainPanel.refreshWidgets();
                mainPanel.buildAudioProfilesSection();
                return;
            case 7:
                // Opens the app-profile editor with the given key and the existing profile's key.
                VolumePanelMain panelMain = (VolumePanelMain) target;
                String appProfileKey = (String) argOne;
                AppProfile appProfile = (AppProfile) argTwo;
                byte[] encodedAppProfile = VolumePanelMain.encodedBytes;
                String existingKey = appProfile.key;
                panelMain.showAppProfileEditor(appProfileKey, existingKey);
                return;
            case 8:
                // Main-screen version of the random gradient theme. It writes through
                // `prefs.edit()` directly and passes `currentTheme` to `applyRandomPalette`
                // instead of a profile suffix.
                VolumePanelMain panelMain_theme = (VolumePanelMain) target;
                Dialog progressDialog_theme = (Dialog) argOne;
                int[] selectedPalette_theme = (int[]) argTwo;
                byte[] encodedTheme = VolumePanelMain.encodedBytes;
                progressDialog_theme.dismiss();

                SharedPreferences.Editor editorMain = panelMain_theme.prefs.edit()
                        .putBoolean("gradientProgress", true)
                        .putBoolean("randomiseGradientPalette", true)
                        .putInt("randomiseGradientPaletteSeed", RingerModeHelper.nextSeed())
                        .putBoolean("gradientProgressBack", true)
                        .putBoolean("randomiseSliderBackground", true)
                        .putInt("randomiseSliderBackgroundSeed", RingerModeHelper.nextSeed())
                        .putBoolean("gradientSliderBorder", true)
                        .putBoolean("randomiseSliderBorder", true)
                        .putInt("randomiseSliderBorderSeed", RingerModeHelper.nextSeed())
                        .putBoolean("gradientBack", true)
                        .putBoolean("randomisePanelBorder", true)
                        .putInt("randomisePanelBorderSeed", RingerModeHelper.nextSeed())
                        .putInt("iconColourMode", 2)
                        .putInt("iconRandomiseSeed", RingerModeHelper.nextSeed());

                RingerModeHelper.applyRandomPalette(editorMain, panelMain_theme.currentTheme, selectedPalette_theme);
                editorMain.apply();

                // `ignoreChanges` brackets the programmatic `setChecked` calls so that code
                // reading the flag can tell these changes apart from user toggles. It is reset
                // before styles are reapplied.
                panelMain_theme.ignoreChanges = true;
                SwitchMaterial gradientSwitch = panelMain_theme.findViewById(R.id.borderGradientInline);
                SwitchMaterial randomiseSwitch = panelMain_theme.findViewById(R.id.borderRandomiseGradientInline);

                // Reflect the newly enabled border gradient settings in the switches
                if (gradientSwitch != null) gradientSwitch.setChecked(true);
                if (randomiseSwitch != null) {
                    randomiseSwitch.setChecked(true);
                    randomiseSwitch.setVisibility(View.VISIBLE);
                }
                panelMain_theme.ignoreChanges = false;

                panelMain_theme.applyThemeStyles();
                TextView borderStart = panelMain_theme.findViewById(R.id.borderGradStart);
                TextView borderMid = panelMain_theme.findViewById(R.id.borderGradMid);
                TextView borderEnd = panelMain_theme.findViewById(R.id.borderGradEnd);
                // The border colour swatches are set from the background gradient colours only
                // when all three views are present.
                if (borderStart != null && borderMid != null && borderEnd != null) {
                    panelMain_theme.setIconForTextView(panelMain_theme.getBackGradStart(), borderStart);
                    panelMain_theme.setIconForTextView(panelMain_theme.getBackGradMid(), borderMid);
                    panelMain_theme.setIconForTextView(panelMain_theme.getBackgroundGradientEnd(), borderEnd);
                }
                panelMain_theme.setupIconColourOptions();
                panelMain_theme.refreshThemePreview(false);
                return;
            default:
                // Renames an audio profile from the dialog's input field.
                VolumePanelMain mainPanel_profile = (VolumePanelMain) target;
                EditText renameInput = (EditText) argOne;
                String profileKeyToUpdate = (String) argTwo;
                byte[] encodedRename = VolumePanelMain.encodedBytes;
                // The label is trimmed, so "  Work  " is stored as "Work". Empty or duplicate
                // names set an error on the input and return, which keeps the dialog open for
                // correction.
                String newLabel = renameInput.getText().toString().trim();
                if (newLabel.isEmpty()) {
                    renameInput.setError(mainPanel_profile.getString(R.string.audio_profile_wizard_name_required));
                    renameInput.requestFocus();
                    return;
                }
                // Uniqueness is checked against every name except the one belonging to
                // `profileKeyToUpdate`, so keeping the same name passes.
                if (!mainPanel_profile.isNameUnique(newLabel, profileKeyToUpdate)) {
                    renameInput.setError(mainPanel_profile.getString(R.string.audio_profile_wizard_name_exists));
                    renameInput.requestFocus();
                    return;
                }

                SharedPreferences prefs_update = mainPanel_profile.prefs;
                boolean success_update = false;
                
                // Writes only for a valid, unlocked key that already has a stored profile;
                // otherwise `success_update` stays false and the failure toast appears.
                if (prefs_update != null && DialogHelper.isProfileKeyValid(profileKeyToUpdate) && !DialogHelper.isProfileLocked(profileKeyToUpdate) && DialogHelper.profileExists(prefs_update, profileKeyToUpdate)) {
                    String trimmed = newLabel.trim();
                    if (!trimmed.isEmpty()) {
                        // Takes a snapshot of all preferences before the write so the two changed
                        // keys can be put back if it fails.
                        HashMap<String, Object> saved = new HashMap(prefs_update.getAll());
                        android.content.SharedPreferences.Editor edit = prefs_update.edit().putString(DialogHelper.profileKeyPrefix(profileKeyToUpdate).concat("label"), trimmed).putLong(DialogHelper.profileKeyPrefix(profileKeyToUpdate).concat("updatedAt"), System.currentTimeMillis());
                        // `commit` writes synchronously and reports success. On failure, `label`
                        // and `updatedAt` are restored from the snapshot and committed again.
                        if (!edit.commit()) {
                            SharedPreferences.Editor revert = prefs_update.edit();
                            DialogHelper.restoreKey(revert, saved, DialogHelper.profileKeyPrefix(profileKeyToUpdate).concat("label"));
                            DialogHelper.restoreKey(revert, saved, DialogHelper.profileKeyPrefix(profileKeyToUpdate).concat("updatedAt"));
                            revert.commit();
                        } else {
                            success_update = true;
                        }
                    }
                }

                if (!success_update) {
                    Toast.makeText(mainPanel_profile, R.string.audio_profiles_rename_failed, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The profile views are refreshed only after a successful rename.
                mainPanel_profile.updateQuickProfilesLabel();
                mainPanel_profile.refreshWidgets();
                mainPanel_profile.buildAudioProfilesSection();
                return;
        }
    }
}
