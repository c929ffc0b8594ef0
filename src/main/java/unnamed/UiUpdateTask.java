/*
 * Deferred UI work posted as a Runnable, with the job picked by the type byte. Type 0 finishes a
 * recording rename in RecordingsActivity, type 1 collapses the rows of a VolumePanel, and any
 * other type does the same for VolumePanelHorizontal. The generic fields hold different objects
 * per type and are cast back in run, so the constructor used must match the type.
 */
package unnamed;

import android.app.Dialog;
import android.app.Service;
import android.content.ContextWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import galrotix.volumepanel.R;
import galrotix.volumepanel.activities.RecordingsActivity;
import galrotix.volumepanel.services.VolumePanel;
import galrotix.volumepanel.services.VolumePanelHorizontal;

public final class UiUpdateTask implements Runnable {

  public final ContextWrapper context;

  public final KeyEvent.Callback view;

  public final Object data;

  public final Object extra;

  public final byte type;

  public final int value;

  /**
   * For collapse tasks the int passed as height is stored in value, and run only compares it with
   * the panel's collapseGeneration.
   */
  public UiUpdateTask(Service context, int height, LinearLayout customServiceView, ArrayList allVariants, ArrayList wrapMap, byte type) {
    this.type = type;
    this.context = context;
    this.value = height;
    this.view = customServiceView;
    this.data = allVariants;
    this.extra = wrapMap;
  }

  /**
   * Always builds a type 0 task; flags carries the rename outcome code that run reads.
   */
  public UiUpdateTask(RecordingsActivity activity, Dialog dialog, TextView positiveBtn, int flags, EditText nameInput) {
    this.type = 0;
    this.context = activity;
    this.view = dialog;
    this.data = positiveBtn;
    this.value = flags;
    this.extra = nameInput;
  }

  @Override
  public void run() {
    switch (type) {
      case 0:
        final RecordingsActivity activity = (RecordingsActivity) context;
        final Dialog dialog = (Dialog) view;
        final TextView positiveBtn = (TextView) data;
        final EditText nameInput = (EditText) extra;
        final int defaultFlags = RecordingsActivity.DEFAULT_FLAGS;
        final int flags = value;
        // Once the activity is destroyed or the dialog is no longer showing, the task does
        // nothing, so no UI is touched after the screen has closed.
        if (activity.isDestroyed() || !dialog.isShowing()) return;
        // The positive button is re-enabled for every outcome, so the user can try again after an
        // error.
        positiveBtn.setEnabled(true);
        // Outcome codes: 1 means success (dismiss, toast, reload the list), 2 an invalid name, 3 a
        // name that already exists, and anything else a generic failure toast.
        if (flags == 1) {
          dialog.dismiss();
          Toast.makeText(activity, R.string.recording_renamed, Toast.LENGTH_SHORT).show();
          activity.reloadRecordings();
        } else if (flags == 2) {
          nameInput.setError(activity.getString(R.string.recording_name_invalid));
          nameInput.requestFocus();
        } else if (flags == 3) {
          nameInput.setError(activity.getString(R.string.recording_name_exists));
          nameInput.requestFocus();
        } else {
          Toast.makeText(activity, R.string.recording_rename_failed, Toast.LENGTH_SHORT).show();
        }
        break;
      case 1:
        final VolumePanel panel = (VolumePanel) context;
        final View rowsContainer = (View) view;
        final ArrayList availableVariants = (ArrayList) data;
        final ArrayList stepGroups = (ArrayList) extra;
        final WeakReference wrap = VolumePanel.panelRef;
        int cur = panel.collapseGeneration;
        int height = value;
        // A stale task is ignored: one built with value 4 does nothing if collapseGeneration has
        // since moved to 5.
        if (height != cur) return;
        // Clearing pendingCollapseTask marks that no collapse is queued. The container is hidden
        // and its row views and step list emptied before the refresh calls run.
        panel.pendingCollapseTask = null;
        rowsContainer.setVisibility(View.GONE);
        ProfileUtils.removeRowViews(rowsContainer, availableVariants);
        ProfileUtils.clearRowList(stepGroups);
        panel.refreshRowVisibility();
        panel.refreshRowStates();
        panel.requestPanelLayout();
        break;
      default:
        // Same steps as type 1, applied to the horizontal panel class.
        final VolumePanelHorizontal hPanel = (VolumePanelHorizontal) context;
        final View hRowsContainer = (View) view;
        final ArrayList hAvailableVariants = (ArrayList) data;
        final ArrayList hStepGroups = (ArrayList) extra;
        final WeakReference wrapH = VolumePanelHorizontal.panelRef;
        int cur2 = hPanel.collapseGeneration;
        int height2 = value;
        if (height2 != cur2) return;
        hPanel.pendingCollapseTask = null;
        hRowsContainer.setVisibility(View.GONE);
        ProfileUtils.removeRowViews(hRowsContainer, hAvailableVariants);
        ProfileUtils.clearRowList(hStepGroups);
        hPanel.refreshRowVisibility();
        hPanel.refreshRowStates();
        hPanel.requestPanelLayout();
        break;
    }
  }
}
