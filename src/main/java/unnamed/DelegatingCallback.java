package unnamed;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.profileinstaller.ProfileInstallReceiver;

import com.google.android.material.behavior.SwipeDismissBehavior;

import java.util.ArrayList;
import java.util.WeakHashMap;

import galrotix.volumepanel.R;
import galrotix.volumepanel.activities.ThemeWizardActivity;

/**
 * Each constructor fixes the type of target, and each method casts target to the type it needs, so
 * only the methods that match how the instance was built can be called without a
 * ClassCastException.
 */
public final class DelegatingCallback implements ViewCommand, AppEntry, InstallDiagnostics, CancelListener, MessageFactory {
   public Object target;

   /**
    * The anchor is saved first. Other views are skipped when null or the same object as the
    * anchor, so the anchor is never saved twice.
    */
   public DelegatingCallback(View anchor, ArrayList views) {
      ArrayList snapshots = new ArrayList();
      this.target = snapshots;
      if(anchor != null) {
         ((ArrayList)this.target).add(new ViewSnapshot(anchor));
      }

      int index = 0;

      for(int size = views.size(); index < size; ++index) {
         View view = (View)views.get(index);
         if(view != null && view != anchor) {
            ((ArrayList)this.target).add(new ViewSnapshot(view));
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
      activity.setPanelSurfaceImage(theme);
   }

   @Override
   public MessageDescriptor createFactory(Class type) {
      // target must be a MessageFactory array with at least two entries. The first entry that
      // supports the type wins.
      for(int index = 0; index < 2; index++) {
         MessageFactory factory = ((MessageFactory[])this.target)[index];
         if(factory.hasFactory(type)) {
            return factory.createFactory(type);
         }
      }

      Errors.illegalArgument("No factory is available for message type: ".concat(type.getName()));
      return null;
   }

   // Restores each view's saved pivot, alpha, translation, scale and rotation.
   public void drawBouncedOff() {
      ArrayList snapshots = (ArrayList)this.target;
      int index = 0;

      for(int size = snapshots.size(); index < size; ++index) {
         ViewSnapshot snapshot = (ViewSnapshot)snapshots.get(index);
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

   @Override
   public boolean hasFactory(Class type) {
      for(int index = 0; index < 2; index++) {
         if(((MessageFactory[])this.target)[index].hasFactory(type)) {
            return true;
         }
      }

      return false;
   }

   @Override
   public void logCompressed() {
      Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
   }

   @Override
   public void onCancel() {
      ((androidx.fragment.app.x)this.target).a();
   }

   @Override
   public void onResult(int code, Object data) {
      String message;
      // Codes 9 and any unknown code log an empty message.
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

      // Only codes 6, 7 and 8 log at error level, with data cast to Throwable, so for those codes
      // data must be a Throwable or null.
      if(code != 6 && code != 7 && code != 8) {
         Log.d("ProfileInstaller", message);
      } else {
         Log.e("ProfileInstaller", message, (Throwable)data);
      }

      ((ProfileInstallReceiver)this.target).setResultCode(code);
   }

   @Override
   public boolean slideOut(View view) {
      SwipeDismissBehavior behavior = (SwipeDismissBehavior)this.target;
      if(behavior.s(view)) {
         WeakHashMap viewMap = ViewUtil.viewMap;
         int direction;
         if(view.getLayoutDirection() == 1) {
            direction = 1;
         } else {
            direction = 0;
         }

         // Layout direction 1 is right-to-left. A direction of -1 moves the view left by its full
         // width, and 1 moves it right.
         if(behavior.d == 0 && direction != 0 || behavior.d == 1 && direction == 0) {
            direction = -1;
         } else {
            direction = 1;
         }

         view.offsetLeftAndRight(direction * view.getWidth());
         // The view is now fully off-screen and transparent, and true reports that it was
         // dismissed.
         view.setAlpha(0.0F);
         return true;
      }

      return false;
   }

   public void writeMessage(int fieldNumber, Object value, MessageParser parser) throws ProtoWriteException {
      ProtoWriter writer = (ProtoWriter)this.target;
      ProtoMessage message = (ProtoMessage)value;
      // Wire type 2 means length-delimited. The size written here must equal the bytes
      // parser.writeTo emits, or readers lose their place.
      writer.writeTag(fieldNumber, 2);
      writer.writeUInt32(message.serializedSize(parser));
      parser.writeTo(message, this);
   }

   @Override
   public void onSurfaceImageChosen(String asset) {
      ThemeWizardActivity activity = (ThemeWizardActivity)this.target;
      int[] resourceIds = ThemeWizardActivity.presetIds;
      if(VolumePanelUtils.loadAssetImage(activity, asset) != null) {
         // The asset is stored and the URI removed, so only one image source stays active.
         activity.editPrefs("panelSurfaceImageAsset", "panelSurfaceImageUri", "panelSurfaceImageEnabled").putString("panelSurfaceImageAsset", asset).remove("panelSurfaceImageUri").putBoolean("panelSurfaceImageEnabled", true).apply();
         // The cache is cleared before the refresh so the preview does not show the old image.
         VolumePanelUtils.clearSurfaceImageCache();
         activity.schedulePreviewRefresh();
         activity.rebuildCurrentStep();
      } else {
         Toast.makeText(activity, R.string.panel_surface_image_error, 0).show();
      }

   }

   @Override
   public void onImageNotFound() {
      ThemeWizardActivity activity = (ThemeWizardActivity)this.target;
      int[] resourceIds = ThemeWizardActivity.presetIds;
      // The toast appears only when the picker could not be launched.
      if(!SettingsUtil.launchPicker(activity, 5313)) {
         Toast.makeText(activity, R.string.not_found, 0).show();
      }

   }

   public DelegatingCallback() {
   }
}
