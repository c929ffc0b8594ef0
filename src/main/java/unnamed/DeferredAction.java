/*
 * Runnable that finishes one of two follow-up actions on the panel activity, chosen by mode: 0
 * shares a style file and its preview by email, and any other value opens a profile editor. Each
 * branch first checks that the activity is neither finishing nor destroyed, then acts on the
 * success flag passed in. The meaning of first and second depends on the mode: two Files for mode
 * 0, a profile key and label otherwise.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import galrotix.volumepanel.R;
import galrotix.volumepanel.VolumePanelMain;

public final class DeferredAction implements Runnable {
   public final byte mode;
   public final VolumePanelMain activity;
   public final boolean success;
   public final Object first;
   public final Object second;

   public DeferredAction(VolumePanelMain activity, boolean success, Object first, Object second, byte mode) {
      this.mode = mode;
      this.activity = activity;
      this.success = success;
      this.first = first;
      this.second = second;
   }

   @Override
   public final void run() {
      byte mode = this.mode;
      Object second = this.second;
      Object first = this.first;
      boolean success = this.success;
      VolumePanelMain activity = this.activity;

      switch (mode) {
         case 0: {
            // Mode 0 expects first and second to be Files; any other type throws
            // ClassCastException here.
            File styleFile = (File) first;
            File previewFile = (File) second;
            byte[] keyBytes = VolumePanelMain.KEY_BYTES;
            if (!activity.isFinishing() && !activity.isDestroyed()) {
               if (!success) {
                  activity.showMessage(R.string.style_submission_failed);
               } else {
                  try {
                     // Both URIs come from the app's FileProvider authority, package name plus
                     // .fileprovider; a file outside its configured paths raises
                     // IllegalArgumentException, caught below as a failed submission.
                     Uri styleUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", styleFile);
                     Uri previewUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", previewFile);
                     ArrayList uris = new ArrayList();
                     uris.add(styleUri);
                     uris.add(previewUri);
                     Intent intent = new Intent("android.intent.action.SEND_MULTIPLE");
                     intent.setType("application/octet-stream");
                     intent.putExtra("android.intent.extra.EMAIL", new String[]{"styles@submissions.example"});
                     intent.putExtra("android.intent.extra.SUBJECT", activity.getString(R.string.style_submission_subject));
                     intent.putExtra("android.intent.extra.TEXT", activity.getString(R.string.style_submission_body));
                     intent.putParcelableArrayListExtra("android.intent.extra.STREAM", uris);
                     // Flag 1 is FLAG_GRANT_READ_URI_PERMISSION, letting the receiving app read
                     // the stream URIs.
                     intent.addFlags(1);
                     // The clip data carries both URIs as well, so the read grant also reaches
                     // them through the clip and not only through the extras.
                     ClipData clipData = ClipData.newUri(activity.getContentResolver(), styleFile.getName(), styleUri);
                     clipData.addItem(new ClipData.Item(previewUri));
                     intent.setClipData(clipData);
                     // 65536 is PackageManager.MATCH_DEFAULT_ONLY, so only activities accepting
                     // the default category are listed; an empty list shows not found instead of
                     // opening the chooser.
                     List<ResolveInfo> targets = activity.getPackageManager().queryIntentActivities(intent, 65536);
                     if (targets.isEmpty()) {
                        activity.showMessage(R.string.not_found);
                     } else {
                        // Every app that can receive the share needs read access to both files
                        for (ResolveInfo target : targets) {
                           ActivityInfo activityInfo = target.activityInfo;
                           if (activityInfo == null) {
                              continue;
                           }
                           activity.grantUriPermission(activityInfo.packageName, styleUri, 1);
                           activity.grantUriPermission(target.activityInfo.packageName, previewUri, 1);
                        }

                        // borderSynced is cleared here before the chooser opens and also when the
                        // activity is already going away, but is left as it was when the
                        // submission fails.
                        activity.borderSynced = false;
                        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.submit_style_chooser_title)));
                     }
                  } catch (IllegalArgumentException | ActivityNotFoundException | SecurityException e) {
                     activity.showMessage(R.string.style_submission_failed);
                  }
               }
            } else {
               activity.borderSynced = false;
            }
            return;
         }
         // Any mode other than 0 lands here and expects first and second to be Strings.
         default: {
            String profileKey = (String) first;
            String profileLabel = (String) second;
            byte[] keyBytes = VolumePanelMain.KEY_BYTES;
            if (!activity.isFinishing() && !activity.isDestroyed()) {
               // On success the standard profile editor opens with a label read again from
               // preferences; on failure the app profile editor opens with the label passed in.
               if (success) {
                  SharedPreferences prefs = activity.prefs;
                  String label;
                  // The stored label is used only when prefs exist and the key is valid and
                  // present; otherwise the active profile's name is shown.
                  if (prefs != null && AudioProfilePrefs.isValidProfileKey(profileKey) && AudioProfilePrefs.profileExists(prefs, profileKey)) {
                     label = AudioProfilePrefs.getProfileLabel(activity, prefs, profileKey);
                  } else {
                     label = AudioProfilePrefs.getActiveProfileName(activity, prefs);
                  }
                  activity.showProfileEditor(profileKey, label);
               } else {
                  activity.openAppProfileEditor(profileKey, profileLabel);
               }
            }
            return;
         }
      }
   }
}
