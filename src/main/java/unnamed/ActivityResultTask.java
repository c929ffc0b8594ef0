/*
 * Holds an Intent and a GoogleApiActivity. When executed, it starts the Intent on that activity
 * for a result with request code 2. A null Intent makes execute do nothing.
 */
package unnamed;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiActivity;

public final class ActivityResultTask extends TaskBase {
   public final Intent intent;
   public final GoogleApiActivity activity;

   public ActivityResultTask(Intent intent, GoogleApiActivity activity) {
      this.intent = intent;
      this.activity = activity;
   }

   @Override
   public final void execute() {
      Intent intent = this.intent;
      if (intent != null) {
         this.activity.startActivityForResult(intent, 2);
      }

   }
}
