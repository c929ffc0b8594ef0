/*
 * Applies the audio profile picked in a Spinner and skips the one already active. The new profile
 * goes through ProfileUtils by one of two routes, and failures are reported with a Toast. The
 * owner's summary and widgets are refreshed after every attempt, and a failed switch also posts a
 * DelayedAction to the spinner.
 */
package unnamed;

import android.content.SharedPreferences;
import android.media.AudioManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.List;

import galrotix.volumepanel.R;
import galrotix.volumepanel.VolumePanelMain;

public final class ProfileSelectedListener implements Spinner.OnItemSelectedListener {
        public final List profiles;
        public final AudioManager audioManager;
        public final Spinner spinner;
        public final VolumePanelMain volumePanel;

        public ProfileSelectedListener(VolumePanelMain volumePanel, List profiles, AudioManager audioManager, Spinner spinner) {
            this.profiles = profiles;
            this.audioManager = audioManager;
            this.spinner = spinner;
            this.volumePanel = volumePanel;
        }

        @Override
        public void onItemSelected(AdapterView adapterView, View view, int position, long id) {
            // Positions outside the profiles list are ignored.
            if (position < 0 || position >= profiles.size()) {
                return;
            }
            final String selectedName = ((AudioProfile) profiles.get(position)).id;
            VolumePanelMain volumePanel = this.volumePanel;
            // Reselecting the active profile does nothing, so setting the spinner to the current
            // profile does not reapply it.
            if (!selectedName.equals(ProfileUtils.getActiveProfileBucket(volumePanel.prefs))) {
                boolean succeeded;
                boolean applied;
                boolean persistActive = ProfileUtils.isPerAppProfilesEnabled(volumePanel.prefs);
                SharedPreferences prefs = volumePanel.prefs;
                AudioManager audioManager = this.audioManager;
                // With per-app profiles on, applyProfile does the switch, and success means the
                // active bucket now equals the selection. Otherwise the state is applied and the
                // bucket is stored only if that succeeded, with applied taken as true.
                if (persistActive) {
                    ProfileUtils.ProfileApplyResult result = ProfileUtils.applyProfile(volumePanel, prefs, audioManager, selectedName);
                    applied = result.applied;
                    succeeded = selectedName.equals(ProfileUtils.getActiveProfileBucket(volumePanel.prefs));
                } else {
                    applied = true;
                    succeeded = ProfileUtils.applyProfileState(volumePanel, prefs, audioManager, selectedName) && ProfileUtils.setActiveProfileBucket(volumePanel.prefs, selectedName);
                }
                // A failed switch shows its own message and suppresses the apply message; duration
                // 0 is Toast.LENGTH_SHORT.
                if (!succeeded) {
                    Toast.makeText(volumePanel, R.string.audio_profiles_switch_failed, 0).show();
                } else if (!applied) {
                    Toast.makeText(volumePanel, R.string.audio_profiles_apply_failed, 0).show();
                }
                volumePanel.updateAudioProfilesSummary();
                volumePanel.refreshWidgets();
                // Posting runs the action with code 24 from the spinner's message queue, after
                // this callback has returned.
                if (!succeeded) {
                    DelayedAction delayedAction = new DelayedAction(this, (byte) 24);
                    spinner.post(delayedAction);
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView adapterView) {
        }
    }
