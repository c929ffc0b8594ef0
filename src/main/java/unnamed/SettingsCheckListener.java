/*
 * Handles checkbox changes for three settings chosen by the mode, casting target and extra
 * differently in each. Mode 0 switches per-app audio profiles on the main activity through an
 * AudioManager. Mode 1 stores the segmented-progress setting and hides or shows a container. Other
 * modes set the overrides flag of a LayoutSettings object and swap its summary text.
 */
package unnamed;

import android.media.AudioManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import galrotix.volumepanel.R;
import galrotix.volumepanel.VolumePanelMain;

public final class SettingsCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final Object extra;
    public final Object target;
    public final byte mode;

    public SettingsCheckListener(Object mainActivity, Object audioManager, byte mode) {
        this.mode = mode;
        this.target = mainActivity;
        this.extra = audioManager;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        byte mode = this.mode;
        int i = 0;
        Object extra = this.extra;
        Object target = this.target;

        switch (mode) {
            case 0:
                VolumePanelMain mainActivity = (VolumePanelMain) target;
                AudioManager audioManager = (AudioManager) extra;
                byte[] bArr = VolumePanelMain.KEY_BYTES;
                boolean perAppProfilesEnabled = ProfileUtils.isPerAppProfilesEnabled(mainActivity.prefs);

                // Nothing happens when the new state equals the stored one, so setting the box to
                // its current value does not re-apply profiles.
                if (isChecked != perAppProfilesEnabled) {
                    if (!ProfileUtils.applyProfileMode(mainActivity, mainActivity.prefs, audioManager, isChecked)) {
                        // After a failed apply the stored state is read again to choose the
                        // message: off and still off gives enable_failed, off now on gives
                        // apply_failed, on and still on gives switch_failed, on now off gives
                        // disabled_restore_incomplete.
                        boolean enabledAfter = ProfileUtils.isPerAppProfilesEnabled(mainActivity.prefs);
                        int msgRes = perAppProfilesEnabled
                                ? enabledAfter ? R.string.audio_profiles_switch_failed : R.string.audio_profiles_disabled_restore_incomplete
                                : enabledAfter ? R.string.audio_profiles_apply_failed : R.string.audio_profiles_enable_failed;

                        Toast.makeText(mainActivity, msgRes, Toast.LENGTH_SHORT).show();
                    }
                    // The summary, widgets and scheduled update are refreshed whether the apply
                    // succeeded or not.
                    mainActivity.updateAudioProfilesSummary();
                    mainActivity.refreshWidgets();
                    mainActivity.scheduleAudioProfilesUpdate();
                }
                return;

            case 1:
                VolumePanelMain mainPanel = (VolumePanelMain) target;
                View container = (View) extra;
                byte[] bArr2 = VolumePanelMain.KEY_BYTES;

                PrefUtils.putBoolean(mainPanel.prefs, "segmentedProgressMatchVolumeSteps", isChecked);

                // Checked gives 8 (View.GONE) and unchecked 0 (View.VISIBLE), so the container
                // shows only while matching volume steps is off.
                if (isChecked) {
                    i = 8;
                }
                container.setVisibility(i);
                mainPanel.scheduleUpdate(true, true, 0L);
                return;

            default:
                LayoutSettings layoutSettings = (LayoutSettings) target;
                TextView summary = (TextView) extra;
                byte[] bArr3 = VolumePanelMain.KEY_BYTES;
                layoutSettings.overrides = isChecked;
                int summaryRes = isChecked ? R.string.audio_profile_wizard_overrides_on_summary : R.string.audio_profile_wizard_overrides_off_summary;
                summary.setText(summaryRes);
        }
    }
}
