/*
 * Runs one of several unrelated deferred actions, chosen by the kind byte given at construction,
 * on whichever thread executes it. Each kind reads its three operands from first, second and third
 * and casts them to the types its branch expects, so a kind paired with the wrong operands fails
 * with ClassCastException only when run is called. The branches finish a coffee purchase, hand a
 * decorated transport event to persistence and scheduling, apply a preference, copy a recording to
 * a chosen Uri, run theme wizard steps and bind volume sliders. Two more branches are guarded
 * callbacks that share state through one-element arrays.
 */
package unnamed;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.widget.SeekBar;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.backends.TransportBackend;

import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.logging.Logger;

import galrotix.volumepanel.R;
import galrotix.volumepanel.VolumePanelMain;
import galrotix.volumepanel.activities.RecordingsActivity;
import galrotix.volumepanel.activities.ThemeWizardActivity;
import galrotix.volumepanel.services.VolumePanel;
import galrotix.volumepanel.services.VolumePanelHorizontal;
import galrotix.volumepanel.utilities.ProgressClipTextView;

public final class ActionRunnable2 implements Runnable {
    /**
     * Selects the branch in run. Values 0 to 9 pick their own cases, and any other value takes the
     * default branch, which runs the success callback at most once.
     */
    public final byte type;
    /**
     * Operands for the chosen branch. Their types depend on type, and run casts them without
     * checking.
     */
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * The caller must pair type with operands of the matching types, because nothing is checked
     * until run casts them.
     */
    public ActionRunnable2(Object first, Object second, Object third, byte type) {
        this.type = type;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Builds the transport-scheduling action: it sets kind 1 and stores the components, transport
     * context and event as the three operands.
     */
    public ActionRunnable2(SchedulerComponents components, com.google.android.datatransport.runtime.TransportContext context, PanelItemAdapter2 extra, EventInternal event) {
        this.type = 1;
        this.first = components;
        this.second = context;
        this.third = event;
    }

    /**
     * Every branch ends with return, so exactly one action runs per call. Exceptions other than
     * those caught in kinds 1 and 4 reach the caller.
     */
    @Override
    public final void run() {
        boolean copied;
        RecordingInfo info;
        switch (type) {
            case 0:
                CoffeePurchaseManager manager = (CoffeePurchaseManager) first;
                PurchaseRecord record = (PurchaseRecord) second;
                ResponseStatus status = (ResponseStatus) third;
                // The token is dropped from the pending set before the response code is checked,
                // so success and failure both clear it.
                manager.pendingTokens.remove(record.getToken());
                // Response code 0 shows a thanks toast. Any other code only logs a warning.
                if (status.responseCode == 0) {
                    manager.showToast(R.string.coffee_thanks);
                    return;
                } else {
                    Log.w("CoffeePurchase", "Consumption deferred, response=" + status.responseCode);
                    return;
                }
            case 1:
                SchedulerComponents components = (SchedulerComponents) first;
                com.google.android.datatransport.runtime.TransportContext transportContext = (com.google.android.datatransport.runtime.TransportContext) second;
                String backendName = transportContext.getBackendName();
                EventInternal event = (EventInternal) third;
                components.getClass();
                Logger logger = SchedulerComponents.logger;
                try {
                    // Backends are looked up by the name carried in the transport context, and an
                    // unknown name gives null.
                    TransportBackend backend = components.backend.get(backendName);
                    // With no backend, the event is dropped after a warning and nothing is
                    // persisted or scheduled.
                    if (backend == null) {
                        String message = "Transport backend '" + backendName + "' is not registered";
                        logger.warning(message);
                        new IllegalArgumentException(message);
                        return;
                    } else {
                        // decorate lets the backend adjust the event before it is stored.
                        EventInternal scheduled = backend.decorate(event);
                        // The event is prepared on the current thread. Only persisting and scheduling
                        // run in uptimeClock's critical section.
                        components.uptimeClock.runCriticalSection(() -> {
                            // Persisting comes before scheduling, and both happen in the same
                            // section with the value 1 passed to schedule.
                            components.wallClock.persist(transportContext, scheduled);
                            components.config.schedule(transportContext, 1);
                            return null;
                        });
                        return;
                    }
                } catch (Exception exception) {
                    // Any exception from the lookup, the decoration or the critical section is
                    // only logged, so run returns normally.
                    logger.warning("Error scheduling event " + exception.getMessage());
                    return;
                }
            case 2:
                // Unreachable (nothing builds kind 2): emoji2's background font loader, whose
                // config holder and loader are not public; the public path is
                // androidx.emoji2.text.DefaultEmojiCompatConfig.create(context).
                throw new UnsupportedOperationException("kind 2 needs emoji2 loader internals");
            case 3:
                Service service2 = (Service) first;
                SharedPreferences prefs = (SharedPreferences) second;
                String key = (String) third;
                // The service's application context is passed to PrefUtils.apply, not the service
                // itself, together with the preferences and the key.
                Context context = service2.getApplicationContext();
                PrefUtils.apply(context, prefs, key);
                return;
            case 4:
                RecordingsActivity activity = (RecordingsActivity) first;
                info = (RecordingInfo) second;
                Uri uri = (Uri) third;
                int flags = RecordingsActivity.DEFAULT_FLAGS;
                // copied becomes true only after every byte is written and all streams close
                // without error. Any exception leaves it false.
                copied = false;
                try {
                    // The source stream comes from AudioUtils, and the destination is opened in
                    // write mode through the content resolver.
                    InputStream input = AudioUtils.openRecordingStream(activity, info);
                    boolean written = false;
                    try {
                        OutputStream output = activity.getContentResolver().openOutputStream(uri, "w");
                        try {
                            // openOutputStream may return null. In that case no copy is attempted,
                            // written stays false and the result reports failure.
                            OutputStream buffered = output == null ? null : new BufferedOutputStream(output);
                            if (buffered != null) {
                                try {
                                    // Copies in 32 KB chunks until read returns -1. For example,
                                    // if each read fills the buffer, a 100000-byte file takes
                                    // reads of 32768, 32768, 32768 and 1696 bytes, then a fifth
                                    // read that returns -1.
                                    byte[] buffer = new byte[32768];
                                    while (true) {
                                        int count = input.read(buffer);
                                        if (count == -1) {
                                            break;
                                        }
                                        buffered.write(buffer, 0, count);
                                    }
                                    buffered.flush();
                                } catch (Throwable writeError) {
                                    try {
                                        // On a write error the buffered stream is closed and any
                                        // close error is attached as suppressed, so the original
                                        // error is the one rethrown.
                                        buffered.close();
                                    } catch (Throwable closeError) {
                                        writeError.addSuppressed(closeError);
                                    }
                                    throw writeError;
                                }
                                // Closing the buffered stream also closes the underlying output
                                // stream.
                                buffered.close();
                                written = true;
                            }
                        } catch (Throwable streamError) {
                            // Each outer layer repeats the same pattern: close the stream it owns,
                            // attach close failures as suppressed, then rethrow.
                            if (output != null) {
                                try {
                                    output.close();
                                } catch (Throwable closeError) {
                                    streamError.addSuppressed(closeError);
                                }
                            }
                            throw streamError;
                        }
                        if (output != null) {
                            output.close();
                        }
                    } catch (Throwable openError) {
                        try {
                            input.close();
                        } catch (Throwable openCloseError) {
                            openError.addSuppressed(openCloseError);
                        }
                        throw openError;
                    }
                    // The input stream is closed here on success and in the catch above on
                    // failure.
                    input.close();
                    copied = written;
                } catch (Exception ex) {
                    // a failed copy is reported as not copied
                }
                // The result is posted to the UI thread with the copied flag and kind 1, whether
                // or not the copy worked.
                activity.runOnUiThread(new RecordingDeleteResult(activity, copied, (byte) 1));
                return;
            case 5: {
                ThemeWizardActivity activity2 = (ThemeWizardActivity) first;
                String slot = (String) second;
                String action = (String) third;
                ThemeWizardActivity activity3 = activity2;
                int[] presetIds = ThemeWizardActivity.presetIds;
                // The shortcut is enabled first. Then, if notification access is missing, the
                // system notification listener settings screen is opened.
                activity3.setShortcutEnabled(slot, action, true);
                if (!VolumePanelUtils.isNotificationAccessEnabled(activity3.getApplicationContext())) {
                    activity3.startExternalActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
                    return;
                }
                return;
            }
            case 6: {
                ThemeWizardActivity activity2 = (ThemeWizardActivity) first;
                String feature = (String) second;
                Runnable onGranted = (Runnable) third;
                int[] presetIds = ThemeWizardActivity.presetIds;
                // A null feature counts as granted. In that case onGranted runs, the step is
                // rebuilt and a preview refresh is scheduled; otherwise only the step is rebuilt.
                if (feature == null || ProfileUtils.isFeatureEnabled(activity2, feature)) {
                    onGranted.run();
                    activity2.rebuildCurrentStep();
                    activity2.schedulePreviewRefresh();
                    return;
                } else {
                    activity2.rebuildCurrentStep();
                    return;
                }
            }
            case 7:
                VolumePanel panel = (VolumePanel) first;
                ProgressClipTextView view = (ProgressClipTextView) second;
                SeekBar seekBar = (SeekBar) third;
                WeakReference reference = VolumePanel.activePanel;
                // Delegates to the panel's bindSlider with the view and seek bar. Kind 8 does the
                // same for VolumePanelHorizontal.
                panel.bindSlider(view, seekBar);
                return;
            case 8:
                VolumePanelHorizontal panelHorizontal = (VolumePanelHorizontal) first;
                ProgressClipTextView view2 = (ProgressClipTextView) second;
                SeekBar seekBar2 = (SeekBar) third;
                WeakReference reference2 = VolumePanelHorizontal.activePanel;
                panelHorizontal.bindSlider(view2, seekBar2);
                return;
            case 9:
                int[] counter = (int[]) first;
                Runnable[] onSuccessArr = (Runnable[]) second;
                Runnable[] onFailureArr = (Runnable[]) third;
                byte[] keyBytes = VolumePanelMain.KEY_BYTES;
                // counter is a shared one-element array, so each run uses up one unit. Starting
                // from 2, two runs call onSuccessArr[0] and leave 0, and the third run calls
                // onFailureArr[0].
                if (counter[0] > 0) {
                    counter[0] = counter[0] - 1;
                    onSuccessArr[0].run();
                    return;
                } else {
                    onFailureArr[0].run();
                    return;
                }
            default:
                VolumePanelMain panel2 = (VolumePanelMain) first;
                Runnable onSuccess = (Runnable) second;
                boolean[] handled = (boolean[]) third;
                byte[] keyBytes2 = VolumePanelMain.KEY_BYTES;
                // The first run that sees handled[0] false sets it, so per shared flag at most one
                // run clears dialogShowing and calls onSuccess.
                if (!handled[0]) {
                    handled[0] = true;
                    panel2.dialogShowing = false;
                    // onSuccess is skipped when the activity is finishing or destroyed, but the
                    // flag and dialogShowing are still updated.
                    if (!panel2.isFinishing() && !panel2.isDestroyed()) {
                        onSuccess.run();
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
