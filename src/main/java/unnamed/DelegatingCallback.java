/*
 * Serves several unrelated callback roles through one class, and each role reads the same target
 * field as a different type. The list constructor fills target with TransformSnapshot records, and
 * drawBouncedOff later writes them back to their views. The single-argument constructor stores a
 * ThemeWizardActivity, a ProfileInstallReceiver or a SwipeDismissBehavior. Each method casts
 * target to the type its own role needs, so calling a method of a role the object was not built
 * for fails with a ClassCastException.
 */
package unnamed;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.core.os.CancellationSignal;
import androidx.profileinstaller.ProfileInstallReceiver;

import com.google.android.material.behavior.SwipeDismissBehavior;

import java.util.ArrayList;

import galrotix.volumepanel.R;
import galrotix.volumepanel.activities.ThemeWizardActivity;

public final class DelegatingCallback implements AppEntry, CancellationSignal.OnCancelListener {
   /**
    * Holds one of four things, depending on the constructor: an ArrayList of TransformSnapshot, a
    * ThemeWizardActivity, a ProfileInstallReceiver or a SwipeDismissBehavior. The no-argument
    * constructor leaves it null.
    */
   public Object target;

   public DelegatingCallback(View anchor, ArrayList views) {
      ArrayList snapshots = new ArrayList();
      this.target = snapshots;
      // The anchor is captured first, so drawBouncedOff restores it first. The loop below skips it
      // so that it is not captured twice.
      if(anchor != null) {
         ((ArrayList)this.target).add(new TransformSnapshot(anchor));
      }

      int index = 0;

      for(int size = views.size(); index < size; ++index) {
         View view = (View)views.get(index);
         // Null entries are skipped. views itself must not be null, because its size is read even
         // when no anchor is given.
         if(view != null && view != anchor) {
            ((ArrayList)this.target).add(new TransformSnapshot(view));
         }
      }

   }

   public DelegatingCallback(Object target) {
      this.target = target;
   }

   @Override
   public void onNameSelected(String theme) {
      ThemeWizardActivity activity = (ThemeWizardActivity)this.target;
      int[] resourceIds = ThemeWizardActivity.presetIds;
      // The chosen theme name is passed to the activity as it is.
      activity.setPanelSurfaceImage(theme);
   }

   public Object createFactory(Class type) {
      // Was a copy of protobuf-lite's composite message-info factory; protobuf-lite is not on the
      // class path and nothing in the app builds this role.
      throw new UnsupportedOperationException("protobuf-lite message factories are not available");
   }

   // Restores each view's saved pivot, alpha, translation, scale and rotation.
   public void drawBouncedOff() {
      ArrayList snapshots = (ArrayList)this.target;
      int index = 0;

      // Snapshots are restored in the order they were captured, with the anchor first when there
      // was one.
      for(int size = snapshots.size(); index < size; ++index) {
         TransformSnapshot snapshot = (TransformSnapshot)snapshots.get(index);
         View view = snapshot.view;
         view.setPivotX(snapshot.pivotX);
         view.setPivotY(snapshot.pivotY);
         view.setAlpha(snapshot.alpha);
         view.setTranslationX(snapshot.translationX);
         view.setTranslationY(snapshot.translationY);
         view.setScaleX(snapshot.scaleX);
         view.setScaleY(snapshot.scaleY);
         view.setRotation(snapshot.rotation);
      }

   }

   public boolean hasFactory(Class type) {
      throw new UnsupportedOperationException("protobuf-lite message factories are not available");
   }

   public void logCompressed() {
      Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
   }

   @Override
   public void onCancel() {
      // Was fragment's special-effects operation cancel, which is package-private in
      // androidx.fragment; nothing in the app builds this role.
      throw new UnsupportedOperationException("fragment SpecialEffectsController.Operation is not public");
   }

   public void onResult(int code, Object data) {
      String message;
      // Codes 1 to 8, 10 and 11 each get a result name, while code 9 and any unknown code log an
      // empty message. Whatever the code, it is stored on the receiver at the end.
      switch(code) {
      case 1:
         message = "RESULT_INSTALL_SUCCESS";
         break;
      case 2:
         message = "RESULT_ALREADY_INSTALLED";
         break;
      case 3:
         message = "RESULT_UNSUPPORTED_ART_VERSION";
         break;
      case 4:
         message = "RESULT_NOT_WRITABLE";
         break;
      case 5:
         message = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
         break;
      case 6:
         message = "RESULT_BASELINE_PROFILE_NOT_FOUND";
         break;
      case 7:
         message = "RESULT_IO_EXCEPTION";
         break;
      case 8:
         message = "RESULT_PARSE_EXCEPTION";
         break;
      case 9:
      default:
         message = "";
         break;
      case 10:
         message = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
         break;
      case 11:
         message = "RESULT_DELETE_SKIP_FILE_SUCCESS";
      }

      // Codes 6, 7 and 8 are logged as errors with data cast to Throwable, so for them data must
      // be a Throwable or null. For example, code 7 logs RESULT_IO_EXCEPTION as an error, while
      // code 2 logs RESULT_ALREADY_INSTALLED as a debug line.
      if(code != 6 && code != 7 && code != 8) {
         Log.d("ProfileInstaller", message);
      } else {
         Log.e("ProfileInstaller", message, (Throwable)data);
      }

      ((ProfileInstallReceiver)this.target).setResultCode(code);
   }

   public boolean slideOut(View view) {
      SwipeDismissBehavior behavior = (SwipeDismissBehavior)this.target;
      // A view the behavior cannot swipe-dismiss gets false; a view it can dismiss reaches the
      // exception below.
      if(behavior.canSwipeDismissView(view)) {
         // Was material's swipe-dismiss accessibility action, which needs the behavior's swipe
         // direction; that is package-private in material and nothing in the app builds this role.
         throw new UnsupportedOperationException("SwipeDismissBehavior.swipeDirection is not public");
      }

      return false;
   }

   public void writeMessage(int fieldNumber, Object value, Object parser) {
      // Was a copy of protobuf-lite's coded-output writer; protobuf-lite is not on the class path
      // and nothing in the app builds this role.
      throw new UnsupportedOperationException("protobuf-lite message writing is not available");
   }

   @Override
   public void onSurfaceImageChosen(String asset) {
      ThemeWizardActivity activity = (ThemeWizardActivity)this.target;
      int[] resourceIds = ThemeWizardActivity.presetIds;
      // The asset is loaded first to check that it decodes. A failing asset shows an error toast
      // and leaves the stored preferences unchanged.
      if(VolumePanelUtils.loadAssetBitmap(activity, asset) != null) {
         // Choosing an asset removes any stored image URI and turns the surface image on. The
         // bitmap caches are cleared before the preview refresh is scheduled and the current step
         // is rebuilt.
         activity.editPrefs("panelSurfaceImageAsset", "panelSurfaceImageUri", "panelSurfaceImageEnabled").putString("panelSurfaceImageAsset", asset).remove("panelSurfaceImageUri").putBoolean("panelSurfaceImageEnabled", true).apply();
         VolumePanelUtils.clearBitmapCaches();
         activity.schedulePreviewRefresh();
         activity.rebuildCurrentStep();
      } else {
         // A duration of 0 is Toast.LENGTH_SHORT.
         Toast.makeText(activity, R.string.panel_surface_image_error, 0).show();
      }

   }

   @Override
   public void onImageNotFound() {
      ThemeWizardActivity activity = (ThemeWizardActivity)this.target;
      int[] resourceIds = ThemeWizardActivity.presetIds;
      // The not-found toast appears only when launchPicker returns false for request code 5313.
      if(!SettingsUtil.launchPicker(activity, 5313)) {
         Toast.makeText(activity, R.string.not_found, 0).show();
      }

   }

   public DelegatingCallback() {
   }

   /** A view's pivot, alpha, translation, scale and rotation, as drawBouncedOff restores them. */
   static final class TransformSnapshot {
      final View view;
      final float pivotX, pivotY, alpha, translationX, translationY, scaleX, scaleY, rotation;

      /**
       * Values are read when the snapshot is built, so any changes made to the view afterwards are
       * undone by drawBouncedOff.
       */
      TransformSnapshot(View view) {
         this.view = view;
         this.pivotX = view.getPivotX();
         this.pivotY = view.getPivotY();
         this.alpha = view.getAlpha();
         this.translationX = view.getTranslationX();
         this.translationY = view.getTranslationY();
         this.scaleX = view.getScaleX();
         this.scaleY = view.getScaleY();
         this.rotation = view.getRotation();
      }
   }
}
