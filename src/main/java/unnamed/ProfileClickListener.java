/*
 * Handles a click on an audio profile bucket, carrying the bucket's id and label plus a mode byte
 * chosen at construction. Mode 0 builds an inline rename form inside the page returned by
 * showAudioProfilesPage, mode 1 opens the profile editor for the bucket, and every other mode
 * launches FavoriteAppPicker to pick apps for the bucket. All views and lookups go through the
 * main activity passed in; the listener keeps nothing beyond its final fields.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import galrotix.volumepanel.R;
import galrotix.volumepanel.VolumePanelMain;
import galrotix.volumepanel.activities.FavoriteAppPicker;

/** Click handler for an audio profile bucket; the {@code mode} byte selects rename, edit or app picking. */
public final class ProfileClickListener implements View.OnClickListener {
    public final VolumePanelMain main;
    public final String bucketId;
    public final String bucketLabel;
    public final byte mode;

    public ProfileClickListener(final VolumePanelMain main, final String bucketId, final String bucketLabel, final byte mode) {
        this.mode = mode;
        this.main = main;
        this.bucketId = bucketId;
        this.bucketLabel = bucketLabel;
    }

    @Override
    public final void onClick(final View view) {
        final String s = bucketLabel;
        final String s2 = bucketId;
        final VolumePanelMain volumePanelMain = main;
        switch (mode) {
            case 0: {
                // Rename dialog for custom profiles only
                if (!ProfileUtils.isKnownProfile(s2) && volumePanelMain.hasPerAppProfiles()) {
                    // The rename form needs the page returned for the literal 4 with the formatted
                    // title and summary; when that call returns null, nothing is built and the
                    // click does nothing.
                    final ViewGroup showAudioProfilesPage = volumePanelMain.showAudioProfilesPage(4, volumePanelMain.getString(R.string.audio_profiles_rename_title, s), volumePanelMain.getString(R.string.audio_profiles_rename_profile_summary));
                    if (showAudioProfilesPage != null) {
                        final ViewGroup viewGroup2 = volumePanelMain.createSectionLayout();
                        final EditText editText = new EditText(volumePanelMain);
                        editText.setSingleLine(true);
                        editText.setHint(R.string.per_app_profile_bucket_custom_hint);
                        editText.setText(s);
                        // Moves the cursor to the end of the current label, so typing continues
                        // after the existing name instead of before it.
                        editText.setSelection(editText.length());
                        editText.setTextColor(volumePanelMain.textColour);
                        editText.setHintTextColor(volumePanelMain.subtitleColour);
                        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the field fills the
                        // section's width and keeps its own height.
                        viewGroup2.addView(editText, new LinearLayout.LayoutParams(-1, -2));
                        showAudioProfilesPage.addView(viewGroup2);
                        final LinearLayout linearLayout = new LinearLayout(volumePanelMain);
                        // Orientation 0 is LinearLayout.HORIZONTAL, which puts Cancel and Save
                        // side by side in one row.
                        linearLayout.setOrientation(0);
                        final View cancelView = volumePanelMain.createHeaderTextView(volumePanelMain.getString(R.string.cancel));
                        cancelView.setOnClickListener(new PanelClickListener2(volumePanelMain, (byte) 6));
                        linearLayout.addView(cancelView, volumePanelMain.createWeightedParams(0));
                        final View saveView = volumePanelMain.createHeaderTextView(volumePanelMain.getString(R.string.save));
                        // Save receives the EditText itself rather than its current text, so the
                        // value it uses is whatever is in the field when Save is clicked, together
                        // with the bucket id.
                        saveView.setOnClickListener(new ActionClickListener3(volumePanelMain, editText, s2, (byte) 7));
                        linearLayout.addView(saveView, volumePanelMain.createWeightedParams(volumePanelMain.dpToPx(8)));
                        showAudioProfilesPage.addView(linearLayout);
                        break;
                    }
                    break;
                }
                break;
            }
            case 1: {
                volumePanelMain.showProfileEditor(s2, s);
                break;
            }
            default: {
                // The extras give the picker its mode string plus the bucket's id and label, so
                // the launched activity knows which bucket the selection is for.
                final Intent intent = new Intent(volumePanelMain, FavoriteAppPicker.class);
                intent.putExtra("picker_mode", "profile_app");
                intent.putExtra("profile_bucket_id", s2);
                intent.putExtra("profile_bucket_label", s);
                volumePanelMain.startActivity(intent);
                break;
            }
        }
    }
}
