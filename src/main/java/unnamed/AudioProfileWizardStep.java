/*
 * Builds one page of a four-step audio profile wizard inside the main activity on each run,
 * choosing the content from the shared counter in stepIndex[0]. Step 0 edits the profile name,
 * step 1 the per-stream levels and brightness, and step 2 whether app overrides are allowed; any
 * other value shows a review of the whole profile with an activate-now switch. Every page ends
 * with a Cancel button and a Next/Save button. The one-element arrays are slots shared with the
 * listeners and runnables it creates, so the step counter, the name field and the step, save and
 * cancel runnables are passed around through them.
 */
package unnamed;

import android.media.AudioManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.switchmaterial.SwitchMaterial;

import java.util.ArrayList;
import java.util.Set;

import galrotix.volumepanel.R;
import galrotix.volumepanel.VolumePanelMain;

public final class AudioProfileWizardStep implements Runnable
{
    /**
     * One-element counter shared with the listeners; element 0 is the zero-based step, so the page
     * title shows stepIndex[0] + 1 out of 4.
     */
    public final int[] stepIndex;

    public final VolumePanelMain main;

    /**
     * Slot handed to the Cancel button's listener and to the step action; this class never assigns
     * it.
     */
    public final Runnable[] cancelSlot;

    public final AudioManager audioManager;

    /**
     * Slot for the name field: it holds the EditText while step 0 is shown and null on every other
     * step.
     */
    public final EditText[] nameInput;

    /**
     * The profile being edited; every page takes its starting values from it and hands it to the
     * listeners it attaches.
     */
    public final LayoutSettings profile;

    /**
     * Receives the step action that is built at the end of each run.
     */
    public final Runnable[] stepSlot;

    /**
     * Passed on to both the step action and the Next/Save listener; this class never assigns it.
     */
    public final Runnable[] saveSlot;

    public AudioProfileWizardStep( VolumePanelMain main, int[] stepIndex, EditText[] nameInput, LayoutSettings profile, AudioManager audioManager, Runnable[] stepSlot, Runnable[] saveSlot, Runnable[] cancelSlot )
    {
        this.main = main;
        this.stepIndex = stepIndex;
        this.nameInput = nameInput;
        this.profile = profile;
        this.audioManager = audioManager;
        this.stepSlot = stepSlot;
        this.saveSlot = saveSlot;
        this.cancelSlot = cancelSlot;
    }

    @Override
    public final void run()
    {
        byte[] keyBytes;
        VolumePanelMain activity;
        LinearLayout page;
        keyBytes = VolumePanelMain.KEY_BYTES;
        activity = main;
        // The title formats the one-based step with 4 as the total, e.g. stepIndex[0] = 1 gives
        // step 2 of 4.
        page = activity.createWizardPage( 3, activity.getString( R.string.audio_profile_wizard_title, new Object[] { stepIndex[0] + 1, 4 } ), null );
        // Without a page nothing is built, not even the buttons, and stepSlot and backAction keep
        // whatever they held before.
        if( page == null )
        {
            return;
        }

        LinearLayout buttonRow;
        ActionRunnable2 action;
        EditText nameField;
        int step;
        int labelRes;
        step = stepIndex[0];
        // The step is read once here, so every branch below works on the same value even if a
        // listener changes the counter later.
        if( step == 0 )
        {
            activity.addSectionHeader( page, R.string.audio_profile_wizard_name_title, R.string.audio_profile_wizard_name_summary );
            // The name field sits in its own vertical card that fills the width and wraps its
            // height (-1 and -2), with a 10 dp gap below it and child clipping turned off.
            LinearLayout nameCard = new LinearLayout( activity );
            nameCard.setOrientation( 1 );
            nameCard.setClipToPadding( false );
            nameCard.setClipChildren( false );
            nameCard.setPadding(
                    activity.dpToPx( 12 ),
                    activity.dpToPx( 10 ),
                    activity.dpToPx( 12 ),
                    activity.dpToPx( 12 ) );
            activity.styleCard( nameCard, activity.dpToPx( 14 ) );
            LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(
                    -1,
                    -2);
            cardParams.setMargins( 0, 0, 0, activity.dpToPx( 10 ) );
            nameCard.setLayoutParams( cardParams );
            nameField = new EditText( activity );
            nameField.setSingleLine( true );
            nameField.setSelectAllOnFocus( false );
            nameField.setHint( R.string.per_app_profile_bucket_custom_hint );
            nameField.setTextColor( activity.primaryTextColor );
            nameField.setHintTextColor( activity.secondaryTextColor );
            nameField.setTextSize( 2, 15.0F );
            nameField.setPadding(
                    activity.dpToPx( 10 ),
                    activity.dpToPx( 7 ),
                    activity.dpToPx( 10 ),
                    activity.dpToPx( 7 ) );
            nameField.setBackground( activity.roundedBackground( activity.resolveAttrColor( R.attr.mainCard ), activity.dpToPx( 10 ) ) );
            // The field is prefilled with the current title and the cursor is placed after the
            // last character, so typing appends to the existing name.
            nameField.setText( profile.title );
            nameField.setSelection( nameField.length() );
            nameCard.addView( nameField, new LinearLayout.LayoutParams( -1, -2 ) );
            page.addView( nameCard );
            // Published through the shared slot so the Next/Save listener, which receives the same
            // array, can reach this field.
            nameInput[0] = nameField;
            // The name is typed first: the field takes the focus and the keyboard (ViewActionRunnable 0).
            nameField.requestFocus();
            nameField.post( new ViewActionRunnable( nameField, (byte) 0 ) );
        }
        else
        {
            // Cleared on the other steps so the field from step 0 does not stay in the slot once
            // the page has changed.
            nameInput[0] = null;
            if( step == 1 )
            {
                activity.addSectionHeader( page, R.string.audio_profile_wizard_levels_title, R.string.audio_profile_wizard_levels_summary );
                // Each row pairs a profile key with its label and an AudioManager stream constant:
                // 3 music, 2 ring, 5 notification, 4 alarm, 1 system and 0 voice call. Brightness
                // gets -1 in place of a stream.
                activity.addStreamLevelRow( page, profile, "media", R.string.profile_stream_media, 3, audioManager );
                activity.addStreamLevelRow( page, profile, "ring", R.string.profile_stream_ring, 2, audioManager );
                activity.addStreamLevelRow( page, profile, "notification", R.string.profile_stream_notification, 5, audioManager );
                activity.addStreamLevelRow( page, profile, "alarm", R.string.profile_stream_alarm, 4, audioManager );
                activity.addStreamLevelRow( page, profile, "system", R.string.profile_stream_system, 1, audioManager );
                activity.addStreamLevelRow( page, profile, "call", R.string.profile_stream_call, 0, audioManager );
                activity.addStreamLevelRow( page, profile, "brightness", R.string.show_bright_panel, -1, audioManager );
            }
            else if( step == 2 )
            {
                activity.addSectionHeader( page, R.string.audio_profile_wizard_apps_title, R.string.audio_profile_wizard_apps_summary );
                ViewGroup overridesGroup = activity.createOptionGroup();
                SwitchMaterial overridesSwitch = new SwitchMaterial( activity, null );
                overridesSwitch.setText( R.string.audio_profile_wizard_allow_overrides );
                overridesSwitch.setTextColor( activity.primaryTextColor );
                overridesSwitch.setTextSize( 2, 14.0F );
                // The switch starts from profile.overrides, and the summary text below is picked
                // once from the same flag; after that, the summary only changes through the
                // listener, which is given both the profile and the summary view.
                overridesSwitch.setChecked( profile.overrides );
                overridesGroup.addView( overridesSwitch );
                TextView overridesSummary = new TextView( activity );
                int summaryRes;
                if( profile.overrides )
                {
                    summaryRes = R.string.audio_profile_wizard_overrides_on_summary;
                }
                else
                {
                    summaryRes = R.string.audio_profile_wizard_overrides_off_summary;
                }

                overridesSummary.setText( summaryRes );
                overridesSummary.setTextColor( activity.secondaryTextColor );
                overridesSummary.setTextSize( 2, 12.0F );
                overridesSummary.setPadding(
                        0,
                        activity.dpToPx( 2 ),
                        0,
                        activity.dpToPx( 6 ) );
                overridesGroup.addView( overridesSummary );
                overridesSwitch.setOnCheckedChangeListener( new SettingsCheckListener( profile, overridesSummary, (byte)2 ) );
                page.addView( overridesGroup );
            }
            else
            {
                // Any step other than 0, 1 or 2 builds the review, so a counter at 3 or above
                // lands here.
                activity.addSectionHeader( page, R.string.audio_profile_wizard_review_title, R.string.audio_profile_wizard_review_summary );
                // Lines for the first summary card, joined with newlines at the end; the same keys
                // and stream constants as step 1 are used, so the review covers the same settings.
                final ArrayList summaryLines = new ArrayList<>();
                activity.addStreamSummary( summaryLines, profile, "media", R.string.profile_stream_media, 3, audioManager );
                activity.addStreamSummary( summaryLines, profile, "ring", R.string.profile_stream_ring, 2, audioManager );
                activity.addStreamSummary( summaryLines, profile, "notification", R.string.profile_stream_notification, 5, audioManager );
                activity.addStreamSummary( summaryLines, profile, "alarm", R.string.profile_stream_alarm, 4, audioManager );
                activity.addStreamSummary( summaryLines, profile, "system", R.string.profile_stream_system, 1, audioManager );
                activity.addStreamSummary( summaryLines, profile, "call", R.string.profile_stream_call, 0, audioManager );
                activity.addStreamSummary( summaryLines, profile, "brightness", R.string.show_bright_panel, -1, audioManager );
                // Mute and lock labels are gathered per stream into two lists; each list becomes
                // one comma-joined line, added only when the list is not empty. Brightness has no
                // entry here.
                final ArrayList mutedList = new ArrayList<>();
                ArrayList lockedList = new ArrayList<>();
                activity.addStreamFlags( mutedList, lockedList, profile, "media", R.string.profile_stream_media );
                activity.addStreamFlags( mutedList, lockedList, profile, "ring", R.string.profile_stream_ring );
                activity.addStreamFlags( mutedList, lockedList, profile, "notification", R.string.profile_stream_notification );
                activity.addStreamFlags( mutedList, lockedList, profile, "alarm", R.string.profile_stream_alarm );
                activity.addStreamFlags( mutedList, lockedList, profile, "system", R.string.profile_stream_system );
                activity.addStreamFlags( mutedList, lockedList, profile, "call", R.string.profile_stream_call );
                Set includedKeys = profile.names;
                // The ringer line appears only when the profile includes the ring key.
                if( includedKeys.contains( "ring" ) )
                {
                    // A columns value of 1 shows vibrate, 0 shows silent, and any other value
                    // shows ring.
                    int ringerMode = profile.columns;
                    int ringRes;
                    if( ringerMode == 1 )
                    {
                        ringRes = R.string.vibrate;
                    }
                    else if( ringerMode == 0 )
                    {
                        ringRes = R.string.silent;
                    }
                    else
                    {
                        ringRes = R.string.ring;
                    }

                    summaryLines.add( activity.getString( R.string.audio_profiles_summary_ring_mode, new Object[] { activity.getString( ringRes ) } ) );
                }

                if( includedKeys.contains( "brightness" ) )
                {
                    Object[] brightnessArgs = new Object[1];
                    // A count of exactly 1 reads as automatic brightness; any other value reads as
                    // manual.
                    brightnessArgs[0] = profile.count == 1 ? activity.getString( R.string.audio_profiles_brightness_automatic ) : activity.getString( R.string.audio_profiles_brightness_manual );
                    summaryLines.add( activity.getString( R.string.audio_profiles_summary_brightness_mode, brightnessArgs ) );
                }

                if( !mutedList.isEmpty() )
                {
                    summaryLines.add( activity.getString( R.string.audio_profiles_summary_muted, VolumePanelMain.join( mutedList, ", " ) ) );
                }

                if( !lockedList.isEmpty() )
                {
                    summaryLines.add( activity.getString( R.string.audio_profiles_summary_locked, VolumePanelMain.join( lockedList, ", " ) ) );
                }

                // In the second card, both the title and the body follow profile.overrides.
                int overridesSummaryRes = profile.overrides ? R.string.audio_profile_wizard_overrides_on_summary : R.string.audio_profile_wizard_overrides_off_summary;
                page.addView(
                        activity.createSummaryCard(
                                R.drawable.ic_profiles_black_24dp,
                                profile.title,
                                VolumePanelMain.join( summaryLines, "\n" ) ) );
                page.addView(
                        activity.createSummaryCard(
                                R.drawable.ic_apps_black_24dp,
                                activity.getString( profile.overrides ? R.string.audio_profiles_app_overrides_on : R.string.audio_profiles_app_overrides_off ),
                                activity.getString( overridesSummaryRes ) ) );
                // The activate switch starts from profile.enabled and gets a ProfileFlagListener
                // of kind 1 on the same profile.
                ViewGroup activateGroup = activity.createOptionGroup();
                SwitchMaterial activateSwitch = new SwitchMaterial( activity, null );
                activateSwitch.setText( R.string.audio_profile_wizard_activate_now );
                activateSwitch.setTextColor( activity.primaryTextColor );
                activateSwitch.setTextSize( 2, 14.0F );
                activateSwitch.setPadding(
                        0,
                        activity.dpToPx( 8 ),
                        0,
                        0 );
                activateSwitch.setChecked( profile.enabled );
                CompoundButton.OnCheckedChangeListener activateListener = new ProfileFlagListener( profile, (byte)1 );
                activateSwitch.setOnCheckedChangeListener( activateListener );
                activateGroup.addView( activateSwitch );
                TextView activateSummary = new TextView( activity );
                activateSummary.setText( R.string.audio_profile_wizard_activate_summary );
                activateSummary.setTextColor( activity.secondaryTextColor );
                activateSummary.setTextSize( 2, 12.0F );
                activateSummary.setPadding(
                        0,
                        activity.dpToPx( 2 ),
                        0,
                        0 );
                activateGroup.addView( activateSummary );
                page.addView( activateGroup );
            }
        }

        // The label is chosen after the page is built: step 3 shows Save and every other step
        // shows Next.
        if( stepIndex[0] == 3 )
        {
            labelRes = R.string.audio_profile_wizard_save;
        }
        else
        {
            labelRes = R.string.theme_wizard_next;
        }

        // A new step action is created on every run and stored both in stepSlot[0] and as the
        // activity's backAction, so both refer to the same object for this page.
        action = new ActionRunnable2(
                stepIndex,
                saveSlot,
                cancelSlot,
                (byte)9);
        stepSlot[0] = action;
        activity.backAction = action;
        // A horizontal row (orientation 0) that centres its buttons vertically (gravity 16).
        buttonRow = new LinearLayout( activity );
        buttonRow.setOrientation( 0 );
        buttonRow.setGravity( 16 );
        buttonRow.setPadding(
                0,
                activity.dpToPx( 2 ),
                0,
                0 );
        View cancelButton = activity.createWizardButton( activity.getString( R.string.cancel ) );
        cancelButton.setOnClickListener( new RunnableClickListener( cancelSlot, (byte)15 ) );
        // Cancel gets 0 for its layout params, while Next/Save below gets 8 dp.
        buttonRow.addView( cancelButton, activity.buttonLayoutParams( 0 ) );
        View nextButton = activity.createWizardButton( activity.getString( labelRes ) );
        // The Next/Save listener receives the same shared arrays and profile that this page used.
        AudioProfileSaveListener nextListener = new AudioProfileSaveListener( activity, stepIndex, nameInput, profile, audioManager, saveSlot );
        nextButton.setOnClickListener( nextListener );
        buttonRow.addView( nextButton, activity.buttonLayoutParams( activity.dpToPx( 8 ) ) );
        page.addView( buttonRow );
        // Scrolls to the quick audio profiles section once the whole page, buttons included, has
        // been added.
        activity.scrollToSection( R.id.quickAudioProfiles );
    }
}
