/*
 * Routes a click to one of nine handlers picked by the action code, and each handler reads owner,
 * firstArg and secondArg as the types it expects. The handlers do the following: launch a purchase
 * for a product offer; stop playback and hand a recording to a background task; open a rename
 * dialog for a recording; write a randomised gradient theme from the theme wizard or from the main
 * screen; apply an audio profile chosen in a popup in either panel service; open the per-app
 * profile editor; and rename a stored audio profile. No state is kept beyond the four final
 * fields.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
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

// Click listener shared by several screens; action selects the handler.
public final class ActionClickListener3 implements View.OnClickListener {
  /**
   * Chooses the branch in onClick. Values 0 to 7 have their own case, and any other value takes
   * the default branch, which treats owner as VolumePanelMain.
   */
  public final byte action;
    /**
     * The object the handler acts on. Its runtime type must match the action, or the cast in
     * onClick throws ClassCastException.
     */
    public final Object owner;
    /**
     * Its meaning depends on action: for example a Dialog, an EditText, a RecordingInfo or a
     * one-element PopupWindow array.
     */
    public final Object firstArg;
    public final Object secondArg;

    /**
     * Stores the arguments without checking them, so a wrong type only fails when the click
     * arrives.
     */
    public ActionClickListener3(Object owner, Object firstArg, Object secondArg, byte action) {
        this.action = action;
        this.owner = owner;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    @Override
    public final void onClick(View view) {
      switch(this.action) {
        case 0:
        {
          CoffeePurchaseManager coffeePurchaseManager = (CoffeePurchaseManager) this.owner;
          Encoding details = (Encoding) this.firstArg;
          String offerToken = ((OfferDetails) this.secondArg).offerToken;
          BillingClientImpl billingClient = coffeePurchaseManager.billingClient;

            // Ignores the click when the activity is gone or a purchase is already pending, so
            // quick repeated taps launch only one flow.
            if(coffeePurchaseManager.isActivityAlive() && !coffeePurchaseManager.purchasePending) {
                // When billingClient.z() returns false, only the unavailable message is shown and
                // no request is built.
                if(!billingClient.z()) {
                    coffeePurchaseManager.showUnavailable();
                } else {
                    RequestBuilder builder = new RequestBuilder(((byte)6), false);
                    builder.encoding = details;
                    // The key starts as the product's own offer token when it has one. A non-empty
                    // offerToken passed in below overrides it.
                    if(details.getOffer() != null) {
                        String defaultToken = details.getOffer().offerToken;
                        if(defaultToken != null) {
                            builder.key = defaultToken;
                        }
                    }

                    if(offerToken != null && !offerToken.isEmpty()) {
                        if(TextUtils.isEmpty(offerToken)) {
                            ErrorUtils.throwIllegalArgument("offerToken can not be empty");
                            return;
                        }

                        builder.key = offerToken;
                    }

                    // The offer dialog is closed and purchasePending is set before the launch
                    // call, so a second click arriving meanwhile hits the guard above.
                    coffeePurchaseManager.dialog.dismiss();

                    coffeePurchaseManager.purchasePending = true;

                    VolumePanelMain activity = coffeePurchaseManager.activity;
                    // Wraps the single request in a mutable list. The list holds exactly one
                    // element, so the loop below runs once and only rejects a null entry.
                    List list = Collections.singletonList(new EventParams(builder));
                    ArrayList paramsList = new ArrayList<>(list);
                    if(!paramsList.isEmpty()) {
                        int size = paramsList.size();
                        int index = 0;
                        while(index < size) {
                            Object item = paramsList.get(index);
                            ++index;
                            if(((EventParams)item) == null) {
                                ErrorUtils.throwIllegalArgument("ProductDetailsParams cannot be null.");
                                return;
                            }
                        }
                        NotificationBuilder2 params = new NotificationBuilder2();
                        // hasPackageName is true when the product JSON has a non-empty
                        // packageName.
                        params.hasPackageName = !((EventParams)paramsList.get(0)).encoding.json.optString("packageName").isEmpty();
                        int hasOldPurchase = TextUtils.isEmpty(null) && TextUtils.isEmpty(null) ? 0 : 1;
                        boolean noExternalId = TextUtils.isEmpty(null);
                        if(hasOldPurchase != 0 && !noExternalId) {
                            ErrorUtils.throwIllegalArgument("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
                            return;
                        }

                        params.updateParams = new SubscriptionUpdateParams();
                        params.extraParams = new ArrayList<>();
                        params.productParams = ImmutableListUtil.copyOf(paramsList);
                        // A response code of 0 leaves purchasePending set. Any other code clears
                        // it so the user can try again.
                        int code = billingClient.c(activity, params).responseCode;
                        if(code != 0) {
                            coffeePurchaseManager.purchasePending = false;
                            // Code 7 reconnects the billing client and shows the processing
                            // message instead of the unavailable one.
                            if(code == 7) {
                                coffeePurchaseManager.connectBillingClient();
                                coffeePurchaseManager.showToast(R.string.coffee_processing);
                                return;
                            }

                            coffeePurchaseManager.showToast(R.string.coffee_unavailable);
                        }
                        return;
                    }

                    ErrorUtils.throwIllegalArgument("Details of the products must be provided.");
                }
            }
            return;
        }
          case 1:
          {
            RecordingsActivity activity = (RecordingsActivity) this.owner;
            Dialog dialog = (Dialog) this.firstArg;
            RecordingInfo recording = (RecordingInfo) this.secondArg;
            int flags = RecordingsActivity.DEFAULT_FLAGS;
            dialog.dismiss();
            // Releases the player first when the chosen recording is the one now playing. Choosing
            // any other recording leaves playback alone.
            if(recording.uri.equals(activity.playingUri)) {
                activity.releasePlayer();

            }

            // The recording is handed to an ActionRunnable3 of kind 6 on the activity's executor,
            // so that work runs off the click handler.
            activity.executor.execute(new ActionRunnable3(activity, recording, (byte) 6));
            return;
          }

          case 2:
          {
            RecordingsAdapter adapter = (RecordingsAdapter) this.owner;
            RecordingInfo recording = (RecordingInfo) this.firstArg;
            String currentName = (String) this.secondArg;
            RecordingsActivity activity = adapter.activity;

            int flags = RecordingsActivity.DEFAULT_FLAGS;
            // Builds a one-line name field capped at 60 characters. It is prefilled with the
            // current name and fully selected on focus, so typing replaces it.
            EditText nameInput = new EditText(activity);
            nameInput.setSingleLine(true);
            nameInput.setInputType(16385);
            nameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(60)});
            nameInput.setHint(R.string.recording_name_hint);
            nameInput.setText(currentName);
            nameInput.setSelectAllOnFocus(true);
            // Vertical layout holding the field at full width and wrap-content height.
            LinearLayout layout = new LinearLayout(activity);
            layout.setOrientation(1);
            layout.addView(nameInput, new LinearLayout.LayoutParams(-1, -2));
            Drawable icon = AudioUtils.getDrawable(activity, R.drawable.ic_edit_black_24dp);
            // The edit icon is tinted blue only when the drawable loaded. A null icon is passed on
            // to the dialog as is.
            if(icon != null) {
                icon.setTint(activity.getColor(R.color.blue));
            }

            Dialog dialog = ProfileUtils.createScrollDialog(activity, icon, activity.getString(R.string.rename_recording_title), layout, activity.getString(R.string.save), activity.getString(R.string.cancel));
            TextView yesButton = (TextView) dialog.findViewById(R.id.yesButton);
            // Save gets a DialogClickListener holding the field, the button, the recording and the
            // dialog. Cancel only dismisses, through a kind-5 DismissDialogListener.
            yesButton.setOnClickListener(new DialogClickListener(activity, nameInput, yesButton, recording, dialog));
            dialog.findViewById(R.id.noButton).setOnClickListener(new DismissDialogListener(dialog, ((byte)5)));
            dialog.show();
            return;
          }

          case 3:
          {
            ThemeWizardActivity activity = (ThemeWizardActivity) this.owner;
            Dialog dialog = (Dialog) this.firstArg;
            int[] colors = (int[]) this.secondArg;
            int[] presetIds = ThemeWizardActivity.presetIds;

            dialog.dismiss();
            // Suffix for the current theme mode, appended to every gradient key so each mode keeps
            // its own colours.
            String suffix = activity.getThemeModeName();
            LruCache cache = VolumePanelUtils.drawableBitmapCache;

            // Builds 15 keys: Start, Mid and End for each of the five prefixes. With suffix S, the
            // first three are gradStartS, gradMidS and gradEndS, and the last is iconGradEndS.
            String[] prefixes = new String[]{"grad", "sliderBackGrad", "sliderBorderGrad", "backGrad", "iconGrad"};
            String[] keys = new String[15];

            int keyIndex = 0;
            int prefixIndex = 0;
            while(prefixIndex < 5) {
                String prefix = prefixes[prefixIndex];
                keys[keyIndex] = prefix + "Start" + suffix;
                keys[keyIndex + 1] = prefix + "Mid" + suffix;
                keys[keyIndex + 2] = prefix + "End" + suffix;
                keyIndex += 3;
                ++prefixIndex;
            }

            // Remembers the current values of those keys before anything is written, so the
            // originals are captured rather than the new colours.
            activity.rememberOriginalValues(keys);

            // Turns on gradients and randomising for the progress, slider background, slider
            // border and panel border. Each gets a seed from its own newRandomSeed call, and
            // iconColourMode is set to 2 with its own seed.
            SharedPreferences.Editor editor = activity.editPrefs("gradientProgress", "randomiseGradientPalette", "randomiseGradientPaletteSeed", "gradientProgressBack", "randomiseSliderBackground", "randomiseSliderBackgroundSeed", "gradientSliderBorder", "randomiseSliderBorder", "randomiseSliderBorderSeed", "gradientBack", "randomisePanelBorder", "randomisePanelBorderSeed", "iconColourMode", "iconRandomiseSeed").putBoolean("gradientProgress", true).putBoolean("randomiseGradientPalette", true).putInt("randomiseGradientPaletteSeed", VolumePanelUtils.newRandomSeed()).putBoolean("gradientProgressBack", true).putBoolean("randomiseSliderBackground", true).putInt("randomiseSliderBackgroundSeed", VolumePanelUtils.newRandomSeed()).putBoolean("gradientSliderBorder", true).putBoolean("randomiseSliderBorder", true).putInt("randomiseSliderBorderSeed", VolumePanelUtils.newRandomSeed()).putBoolean("gradientBack", true).putBoolean("randomisePanelBorder", true).putInt("randomisePanelBorderSeed", VolumePanelUtils.newRandomSeed()).putInt("iconColourMode", 2).putInt("iconRandomiseSeed", VolumePanelUtils.newRandomSeed());
            // The gradient colours go into the same editor, so the single apply below writes them
            // together with the flags.
            VolumePanelUtils.saveGradientColors(editor, suffix, colors);

            // apply writes asynchronously. The step rebuild and the preview refresh are started
            // right after it.
            editor.apply();
            activity.rebuildCurrentStep();
            activity.schedulePreviewRefresh();
            return;
          }

          case 4:
          {
            VolumePanel panel = (VolumePanel) this.owner;
            PopupWindow[] windows = (PopupWindow[]) this.firstArg;
            AudioProfile profile = (AudioProfile) this.secondArg;
            // The popup is read from element 0 at click time, so the array may be filled after
            // this listener is built. A null entry is skipped.
            PopupWindow window = windows[0];
            if(window != null) {
                window.dismiss();
            }

            String profileId = profile.id;

            // With no preferences loaded nothing else happens, though the popup has already been
            // dismissed.
            if(panel.prefs != null) {
                AudioManager manager = panel.audioManager;
                // The AudioManager is fetched lazily and cached on the panel. If none is
                // available, the profile is not applied and no toast appears.
                if(manager == null) {
                    manager = (AudioManager)panel.getSystemService(Context.AUDIO_SERVICE);
                    panel.audioManager = manager;

                }

                if(manager != null) {
                    SharedPreferences prefs = panel.prefs;
                    // prepareProfileSwitch runs before applyProfile. Volume levels and sliders are
                    // reloaded only when the profile was applied.
                    panel.prepareProfileSwitch();
                    boolean applied = ProfileUtils.applyProfile(panel, prefs, manager, profileId).applied;
                    if(applied) {
                        panel.reloadVolumeLevels();
                        panel.refreshSliders();

                    }

                    // The panel refresh, notifyProfileChanged, updateAllWidgets and the profile
                    // indicator update run even when applying failed.
                    panel.refreshPanel();
                    PathUtils.notifyProfileChanged(panel);
                    VolumePanelWidget.updateAllWidgets(panel.getApplicationContext());
                    panel.updateProfileIndicator();
                    boolean isActive = profileId.equals(ProfileUtils.getActiveProfileBucket(panel.prefs));
                    // On success the message names the profile. On failure it depends on whether
                    // the profile is already the active bucket: apply-failed if it is,
                    // switch-failed if not.
                    String message = applied ? panel.getString(R.string.per_app_profile_bucket_selected, profile.name) : panel.getString((isActive ? R.string.audio_profiles_apply_failed : R.string.audio_profiles_switch_failed));
                    Toast.makeText(panel, message, 0).show();
                }
            }

            return;
          }

          case 5:
          {
            // The same steps as the previous case, performed on the horizontal panel service.
            VolumePanelHorizontal panel = (VolumePanelHorizontal) this.owner;
            PopupWindow[] windows = (PopupWindow[]) this.firstArg;
            AudioProfile profile = (AudioProfile) this.secondArg;
            PopupWindow window = windows[0];
            if(window != null) {
                window.dismiss();
            }

            String profileId = profile.id;

            if(panel.prefs != null) {
                AudioManager manager = panel.audioManager;
                if(manager == null) {
                    manager = (AudioManager)panel.getSystemService(Context.AUDIO_SERVICE);
                    panel.audioManager = manager;

                }

                if(manager != null) {
                    SharedPreferences prefs = panel.prefs;
                    panel.prepareProfileSwitch();
                    boolean applied = ProfileUtils.applyProfile(panel, prefs, manager, profileId).applied;
                    if(applied) {
                        panel.reloadVolumeLevels();
                        panel.refreshSliders();

                    }

                    panel.refreshPanel();
                    PathUtils.notifyProfileChanged(panel);
                    VolumePanelWidget.updateAllWidgets(panel.getApplicationContext());
                    panel.updateProfileIndicator();
                    boolean isActive = profileId.equals(ProfileUtils.getActiveProfileBucket(panel.prefs));
                    String message = applied ? panel.getString(R.string.per_app_profile_bucket_selected, profile.name) : panel.getString((isActive ? R.string.audio_profiles_apply_failed : R.string.audio_profiles_switch_failed));
                    Toast.makeText(panel, message, 0).show();
                }
            }

            return;
          }

          case 6:
          {
            VolumePanelMain main = (VolumePanelMain) this.owner;
            String packageName = (String) this.firstArg;
            AudioProfile entry = (AudioProfile) this.secondArg;
            byte[] keyBytes = VolumePanelMain.KEY_BYTES;
            // Opens the per-app profile editor for the package, using the chosen profile's id.
            main.openAppProfileEditor(packageName, entry.id);
            return;
          }

          case 7:
          {
            VolumePanelMain main = (VolumePanelMain) this.owner;
            EditText nameInput = (EditText) this.firstArg;
            String profileKey = (String) this.secondArg;
            byte[] keyBytes = VolumePanelMain.KEY_BYTES;
            // The trimmed name is checked first for being empty, then with isProfileNameAvailable
            // against the profile key. Each failure sets an error on the field and focuses it.
            String name = nameInput.getText().toString().trim();

            if(name.isEmpty()) {
                nameInput.setError(main.getString(R.string.audio_profile_wizard_name_required));
                nameInput.requestFocus();
            } else if(!main.isProfileNameAvailable(name, profileKey)) {
                nameInput.setError(main.getString(R.string.audio_profile_wizard_name_exists));
                nameInput.requestFocus();
            } else {
                SharedPreferences prefs = main.prefs;
                String label;
                boolean committed;
                // The rename proceeds only when all of these hold: prefs are loaded; the key
                // passes isValidProfileKey, is not isKnownProfile and already exists in prefs; and
                // the label is non-empty. Otherwise it counts as failed.
                if(prefs != null && ProfileUtils.isValidProfileKey(profileKey) && !ProfileUtils.isKnownProfile(profileKey) && ProfileUtils.profileExists(prefs, profileKey) && !(label = name.trim()).isEmpty()) {
                    // Snapshot so the keys can be restored if the commit fails.
                    HashMap backup = new HashMap<>(prefs.getAll());
                    // commit writes synchronously and reports success. The label and an updatedAt
                    // time in milliseconds are stored under the profile's meta key prefix.
                    committed = prefs.edit().putString(ProfileUtils.profileBucketMetaKey(profileKey).concat("label"), label).putLong(ProfileUtils.profileBucketMetaKey(profileKey).concat("updatedAt"), System.currentTimeMillis()).commit();
                    // On a failed commit, the two keys are put back from the snapshot with
                    // putOrRemovePref and committed again.
                    if(!committed) {
                        SharedPreferences.Editor editor = prefs.edit();
                        ProfileUtils.putOrRemovePref(editor, backup, ProfileUtils.profileBucketMetaKey(profileKey).concat("label"));
                        ProfileUtils.putOrRemovePref(editor, backup, ProfileUtils.profileBucketMetaKey(profileKey).concat("updatedAt"));
                        editor.commit();
                    }
                } else {
                    committed = false;
                }

                // Success refreshes the profiles summary, the widgets and the per-app section.
                // Failure shows a short toast.
                if(!committed) {
                    Toast.makeText(main, R.string.audio_profiles_rename_failed, 0).show();
                } else {
                    main.updateAudioProfilesSummary();
                    main.refreshWidgets();
                    main.buildPerAppProfilesSection();
                }
            }

            return;
          }

          default:
          {
            // Main-screen version of the wizard gradient handler. It writes the same flags and
            // seeds, stored under main.profileSuffix, and does not remember original values first.
            VolumePanelMain main = (VolumePanelMain) this.owner;
            Dialog dialog = (Dialog) this.firstArg;
            int[] colors = (int[]) this.secondArg;
            byte[] keyBytes = VolumePanelMain.KEY_BYTES;
            dialog.dismiss();
            SharedPreferences.Editor editor = main.prefs.edit().putBoolean("gradientProgress", true).putBoolean("randomiseGradientPalette", true).putInt("randomiseGradientPaletteSeed", VolumePanelUtils.newRandomSeed()).putBoolean("gradientProgressBack", true).putBoolean("randomiseSliderBackground", true).putInt("randomiseSliderBackgroundSeed", VolumePanelUtils.newRandomSeed()).putBoolean("gradientSliderBorder", true).putBoolean("randomiseSliderBorder", true).putInt("randomiseSliderBorderSeed", VolumePanelUtils.newRandomSeed()).putBoolean("gradientBack", true).putBoolean("randomisePanelBorder", true).putInt("randomisePanelBorderSeed", VolumePanelUtils.newRandomSeed()).putInt("iconColourMode", 2).putInt("iconRandomiseSeed", VolumePanelUtils.newRandomSeed());
            VolumePanelUtils.saveGradientColors(editor, main.profileSuffix, colors);

            editor.apply();
            // isAnimationRunning is true while the two switches are set in code, and it is cleared
            // before applyThemeSettings runs.
            main.isAnimationRunning = true;
            SwitchMaterial gradientSwitch = (SwitchMaterial) main.findViewById(R.id.borderGradientInline);
            SwitchMaterial randomiseSwitch = (SwitchMaterial) main.findViewById(R.id.borderRandomiseGradientInline);
            // Either switch may be absent from the layout, so each is checked for null. The
            // randomise switch is also made visible.
            if(gradientSwitch != null) {
                gradientSwitch.setChecked(true);
            }

            if(randomiseSwitch != null) {
                randomiseSwitch.setChecked(true);
                randomiseSwitch.setVisibility(View.VISIBLE);
            }

            main.isAnimationRunning = false;
            main.applyThemeSettings();
            TextView startView = (TextView) main.findViewById(R.id.borderGradStart);
            TextView midView = (TextView) main.findViewById(R.id.borderGradMid);
            TextView endView = (TextView) main.findViewById(R.id.borderGradEnd);
            // The three border swatches are redrawn only when all of them are found. The start
            // colour comes from getBackGradStart, and mid and end come from readGradientMid and
            // readGradientEnd.
            if(startView != null && midView != null && endView != null) {
                main.applyIconDrawable(main.getBackGradStart(), startView);
                main.applyIconDrawable(main.readGradientMid(), midView);
                main.applyIconDrawable(main.readGradientEnd(), endView);
            }

            // Icon colour options are set up again after iconColourMode changed to 2, and then
            // refreshPreview(false) runs.
            main.setupIconColourOptions();
            main.refreshPreview(false);
            return;
          }
        }
    }
}
