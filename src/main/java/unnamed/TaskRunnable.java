/*
 * Runs one of many small deferred tasks, chosen by a byte kind fixed at construction, so one
 * Runnable class serves many call sites. run() casts target to the type its kind expects, so a
 * target of the wrong type fails with ClassCastException when the task runs, not when it is built.
 * Kinds 4, 8, 9, 10, 11, 13 and 17 throw UnsupportedOperationException. Any kind outside 0 to 28,
 * negatives included, falls to the default branch. An instance holds no other state, so running it
 * twice repeats the same work.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Icon;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Trace;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.activity.ComponentActivity;

import com.google.android.material.carousel.CarouselLayoutManager;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;

import java.lang.reflect.Method;
import java.nio.MappedByteBuffer;
import java.util.Objects;

import galrotix.volumepanel.R;
import galrotix.volumepanel.VolumePanelMain;
import galrotix.volumepanel.activities.AppBlacklist;
import galrotix.volumepanel.activities.AudioOutputSwitcherActivity;
import galrotix.volumepanel.activities.Permissions;
import galrotix.volumepanel.activities.RecordingsActivity;
import galrotix.volumepanel.activities.ThemeWizardActivity;
import galrotix.volumepanel.activities.ToggleVolPanel;
import galrotix.volumepanel.services.Trigger;
import galrotix.volumepanel.services.VolumePanel;
import galrotix.volumepanel.services.VolumePanelHorizontal;

public final class TaskRunnable implements Runnable {
    /**
     * Selects the branch in run(): values 0 to 28 have their own cases, and every other byte value
     * goes to the default branch.
     */
    public final byte kind;
    /**
     * The object the branch acts on; kinds 6 and 21 to 27 reach their real owner through a field
     * of this object.
     */
    public final Object target;

    public TaskRunnable(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Reads kind and target once into locals. Most branches break, the default branch returns, and
     * the unsupported kinds throw without touching target.
     */
    @Override
    public final void run() {
        byte kind = this.kind;
        boolean enabled = true;
        Object target = this.target;
        switch (kind) {

            case 0: {
                Activity activity = (Activity) target;
                if (activity.isFinishing()) break;
                // Unreachable (nothing builds kind 0): a copy of androidx ActivityRecreator, whose
                // reflective helpers are not public; the public ActivityCompat.recreate does the same.
                androidx.core.app.ActivityCompat.recreate(activity);
                break;
            }

            // Kind 1 hands all its work to AppBlacklist.saveAndExit, so this task only defers that
            // call until it runs.
            case 1: {
                AppBlacklist blacklist = (AppBlacklist) target;
                AppComparator companion = AppBlacklist.companion;
                blacklist.saveAndExit();
                break;
            }

            // Kind 2 closes the output switcher by finishing the activity.
            case 2: {
                ((AudioOutputSwitcherActivity) target).finish();
                break;
            }

            case 3: {
                ((CarouselLayoutManager) target).requestLayout(); // the keylines are worked out again in the next layout
                break;
            }

            case 4: {
                // Unreachable (nothing builds kind 4): a library-internal task whose target class
                // (DeferredStateTarget) has no public counterpart on the class path.
                throw new UnsupportedOperationException("kind 4 needs library internals");
            }

            // Kind 5 marks the product query as not done, advances requestId by one and then shows
            // the unavailable state.
            case 5: {
                CoffeePurchaseManager manager = (CoffeePurchaseManager) target;
                manager.productsQueried = false;
                manager.requestId++;
                manager.showUnavailable();
                break;
            }

            case 6: {
                // The target is the billing ConnectionCallback, and its owner is the purchase manager.
                // This is the same reset as kind 5, plus clearing both connection flags.
                CoffeePurchaseManager manager = (CoffeePurchaseManager)((ConnectionCallback)target).owner;
                manager.connecting = false;
                manager.connectAttempted = false;
                manager.productsQueried = false;
                manager.requestId++;
                manager.showUnavailable();
                break;
            }

            // Kind 7 asks the activity to rebuild its options menu.
            case 7: {
                ((ComponentActivity) target).invalidateMenu();
                break;
            }

            case 8: {
                // Unreachable (nothing builds kind 8): androidx ComponentActivity's fully-drawn
                // executor task, whose class and runnable field are private to androidx.
                throw new UnsupportedOperationException("kind 8 needs androidx.activity internals");
            }

            case 9: {
                // Unreachable (nothing builds kind 9): a library-internal task whose target class
                // (PendingDispatch) has no public counterpart on the class path.
                throw new UnsupportedOperationException("kind 9 needs library internals");
            }

            case 10: {
                // Unreachable (nothing builds kind 10): material's dropdown end-icon delegate task,
                // whose delegate class is package-private in material.
                throw new UnsupportedOperationException("kind 10 needs material textfield internals");
            }

            case 11: {
                // Unreachable (nothing builds kind 11): emoji2's FontRequestEmojiCompatConfig loader;
                // the public path is androidx.emoji2.text.DefaultEmojiCompatConfig.create(context).
                throw new UnsupportedOperationException("kind 11 needs emoji2 loader internals");
            }

            case 12: {
                Permissions permissions = (Permissions) target;
                int defaultFlags = Permissions.DEFAULT_FLAGS;
                // Kind 12 keeps polling for the overlay permission while pendingOverlayPermission
                // is set in the VolPanelSettings preferences. A missing key reads as false, which
                // cancels the timeout and stops at once.
                boolean pendingOverlayPermission = permissions.getSharedPreferences(
                                "VolPanelSettings", 0)
                        .getBoolean("pendingOverlayPermission", false);
                if (!pendingOverlayPermission) {
                    permissions.cancelOverlayTimeout();
                } else {
                    boolean canDrawOverlays = Settings.canDrawOverlays(permissions.getApplicationContext());
                    // The grant is tested before the deadline, so a permission that has arrived is
                    // honoured even if overlayDeadline has already passed.
                    if (canDrawOverlays) {
                        // The pending state and the timeout are both dropped before the activity
                        // is brought back.
                        ProfileUtils.clearPendingOverlayPermission(permissions);
                        permissions.cancelOverlayTimeout();
                        Intent newIntent = permissions.getIntent();
                        // SINGLE_TOP with REORDER_TO_FRONT brings the existing activity forward
                        // instead of stacking a new copy. setFlags replaces any flags the intent
                        // already carried.
                        newIntent.setFlags(
                            Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                        );
                        // A RuntimeException from the restart or the fade transition is swallowed,
                        // and since the timeout is already cancelled, the poll simply ends.
                        try {
                            permissions.startActivity(newIntent);
                            permissions.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        } catch (RuntimeException ignored) {}
                    } else if (SystemClock.uptimeMillis() >= permissions.overlayDeadline) {
                        // Reached when the permission is still missing and uptimeMillis has
                        // reached overlayDeadline. With a deadline of 10000, a poll at 9800
                        // retries, while one at 10000 gives up here.
                        ProfileUtils.clearPendingOverlayPermission(permissions);
                        permissions.cancelOverlayTimeout();
                    } else {
                        // Not granted and not yet timed out, so overlayTimeoutTask is posted on
                        // mainHandler to check again in 500 ms.
                        permissions.mainHandler.postDelayed(permissions.overlayTimeoutTask, 500L);
                    }
                }

                break;
            }

            case 13: {
                // Unreachable (nothing builds kind 13): ProcessLifecycleOwner's delayed pause task,
                // whose counters and dispatch methods are package-private in androidx.lifecycle.
                throw new UnsupportedOperationException("kind 13 needs ProcessLifecycleOwner internals");
            }

            case 14: {
                // Unreachable (nothing builds kind 14): a library-internal task whose target class
                // (DeferredRefresher) has no public counterpart on the class path.
                throw new UnsupportedOperationException("kind 14 needs library internals");
            }

            case 15: {
                RecordingsActivity activity = (RecordingsActivity) target;
                int defaultFlags = RecordingsActivity.DEFAULT_FLAGS;
                // Kind 15 updates the action buttons first, then reloads the recordings.
                activity.updateActionButtons();
                activity.reloadRecordings();
                break;
            }

            case 16: {
                MarqueeTextView textView = (MarqueeTextView) target;
                // Kind 16 starts a marquee only for an attached view with width above 0 and
                // non-empty text; otherwise nothing is animated.
                if (textView.isAttachedToWindow()) {
                    if (textView.getWidth() > 0) {
                        if (TextUtils.isEmpty(textView.getText())) {
                            break;
                        }
                        // Text space is the width minus horizontal padding. Overflow is how far
                        // the measured text exceeds it, and text that fits (overflow 0 or less)
                        // stays still.
                        float availableWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
                        float overflow = textView.getPaint().measureText(textView.getText().toString()) - availableWidth;
                        if (overflow <= 0.0f) {
                            break;
                        }
                        float density = textView.getResources().getDisplayMetrics().density;
                        // Speed is 28 dp per second, with at least 1200 ms per pass. An overflow
                        // of 210 px at density 2.5 gives 210 / 70 = 3 s, so 3000 ms. An overflow
                        // of 20 px at density 1 gives 714 ms, which is raised to 1200.
                        long duration = Math.max(1200L, Math.round(1000.0f * (overflow / (density * 28.0f))));
                        // The animator runs from 0 to the overflow in pixels, and each value is
                        // passed to the AnimatorUpdateHandler of kind 3 added below.
                        textView.marqueeAnimator = ValueAnimator.ofFloat(0.0f, overflow);
                        textView.marqueeAnimator.setStartDelay(600L);
                        textView.marqueeAnimator.setDuration(duration);
                        textView.marqueeAnimator.setInterpolator(new LinearInterpolator());
                        // Infinite repeats with REVERSE slide the text to its end and back again.
                        // The 600 ms start delay applies only before the first pass.
                        textView.marqueeAnimator.setRepeatCount(-1);
                        textView.marqueeAnimator.setRepeatMode(ValueAnimator.REVERSE);
                        textView.marqueeAnimator.addUpdateListener(new AnimatorUpdateHandler(textView, (byte) 3));
                        textView.marqueeAnimator.start();
                    }
                }
                break;
            }

            case 17: {
                // Unreachable (nothing builds kind 17): SideSheetBehavior's settle task, whose drag
                // helper and state setter are private to material.
                throw new UnsupportedOperationException("kind 17 needs SideSheetBehavior internals");
            }

            case 18: {
                TextInputLayout layout = (TextInputLayout) target;
                // Kind 18 lays out the layout's EditText again; getEditText must return a view
                // here, or the call throws NullPointerException.
                layout.getEditText().requestLayout();
                break;
            }

            case 19: {
                ScrollView view = (ScrollView) target;
                int[] presetIds = ThemeWizardActivity.presetIds;
                // Kind 19 scrolls the ScrollView back to its top-left corner.
                view.scrollTo(0, 0);
                break;
            }

            case 20: {
                ToggleVolPanel panel = (ToggleVolPanel) target;
                int initialCount = ToggleVolPanel.INITIAL_COUNT;
                // Kind 20 only calls launchPanel on the ToggleVolPanel.
                panel.launchPanel();
                break;
            }

            case 21: {
                Trigger trigger = ((TriggerTouchListener) target).trigger;
                // Kind 21 is the trigger's long-press path: touchConsumed is set first, then
                // openPanel and vibrate run in that order, and a debug line is logged under
                // VPMOVE.
                trigger.touchConsumed = true;
                trigger.openPanel();
                trigger.vibrate();
                Log.d("VPMOVE", "LPFIRED");
                break;
            }

            // Kind 22 refreshes the vertical VolumePanel in a fixed order: the Bluetooth icon and
            // state, then the call slider, then the other sliders and streams.
            case 22: {
                VolumePanel panel = ((VolumeEventReceiver) target).panel;
                ImageView btView = (ImageView) panel.panelView.findViewById(R.id.bt);
                btView.setImageIcon(PathUtils.getBluetoothIcon(panel.getApplicationContext()));
                // btCallActive needs both a Bluetooth audio output and Bluetooth switched on.
                panel.btCallActive = VolumePanelUtils.hasBluetoothOutput(panel.audioManager) && PathUtils.isBluetoothOn(panel.getApplicationContext());
                panel.updateBluetoothIcon(btView, PathUtils.isBluetoothOn(panel.getApplicationContext()), panel.iconColour, panel.accentColour, panel.backgroundColour);
                // While a Bluetooth call route is active, the connected icon replaces whatever
                // updateBluetoothIcon set.
                if (panel.btCallActive) {
                    btView.setImageIcon(Icon.createWithResource(panel.getApplicationContext(), R.drawable.ic_bluetooth_connected_black_24dp));
                }
                // The call slider is loaded when showCallSlider is set or a call is in progress.
                boolean shouldLoad = panel.showCallSlider;
                if (shouldLoad) {
                    shouldLoad = true;
                } else if (panel.inCall) {
                    shouldLoad = true;
                } else {
                    shouldLoad = false;
                }
                if (shouldLoad) {
                    // SCO is adopted only if its maximum is at least the current callMaxVolume,
                    // and its volume only if it is not below callVolume. With callMaxVolume 7,
                    // callVolume 5, an SCO maximum of 15 and an SCO volume of 10, the values
                    // become 15 and 10. With an SCO maximum of 5, the old values stay, but the
                    // Bluetooth call icon is still shown.
                    if (panel.btCallActive) {
                        if (panel.audioManager.getStreamMaxVolume(AudioManager.STREAM_BLUETOOTH_SCO) >= panel.callMaxVolume) { // stream 6 is Bluetooth SCO
                            panel.usingBtSco = true;
                            panel.callMaxVolume = panel.audioManager.getStreamMaxVolume(AudioManager.STREAM_BLUETOOTH_SCO);
                            if (panel.audioManager.getStreamVolume(AudioManager.STREAM_BLUETOOTH_SCO) >= panel.callVolume) {
                                panel.callVolume = panel.audioManager.getStreamVolume(AudioManager.STREAM_BLUETOOTH_SCO);
                            }
                        }
                        panel.callIcon.setImageDrawable(AudioUtils.getDrawable(panel.themedContext, R.drawable.call_bt));
                    } else {
                        // Without a Bluetooth call route, both values are read afresh from the
                        // voice call stream, replacing whatever was there before.
                        panel.callIcon.setImageDrawable(AudioUtils.getDrawable(panel.themedContext, R.drawable.ic_call_black_24dp));
                        panel.usingBtSco = false;
                        panel.callVolume = panel.audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
                        panel.callMaxVolume = panel.audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
                    }
                    // Max is set before progress because ProgressBar clamps progress to its
                    // current max. In the reverse order, a volume of 10 against an old max of 7
                    // would show as 7.
                    panel.callSlider.setMax(panel.callMaxVolume);
                    panel.callSlider.setProgress(panel.callVolume);
                    // The shown call volume is saved under callVolSlider; apply writes it
                    // asynchronously.
                    panel.prefs.edit().putInt("callVolSlider", panel.callVolume).apply();
                    if (panel.showVolumeNumbers) {
                        TextView callNumber = panel.callVolumeText;
                        // With numbers on, the builder holds the volume and a slash, e.g. "5/",
                        // and the maximum is passed separately to PrefUtils.appendAndShow along
                        // with the TextView.
                        PrefUtils.appendAndShow(new StringBuilder().append(panel.callVolume).append("/"), panel.callMaxVolume, callNumber);
                    }
                }

                // refreshTask is scheduled with no delay before the direct slider refresh. Music
                // is updated first, then the active stream, which may be music again.
                panel.schedule(panel.refreshTask, 0L);
                panel.refreshSliders();
                panel.mediaIcon.setImageIcon(SettingsUtil.mediaNotificationIcon(panel.themedContext, panel.audioManager));
                panel.updateStream(AudioManager.STREAM_MUSIC);
                panel.updateStream(panel.getActiveStream());
                break;
            }

            // Kind 23 runs the same steps as kind 22 on VolumePanelHorizontal through the
            // receiver's panel field; keep the two branches in step when changing either.
            case 23: {
                VolumeReceiver receiver = (VolumeReceiver) target;
                VolumePanelHorizontal panel = receiver.panel;
                ImageView btView = (ImageView) panel.panelView.findViewById(R.id.bt);
                btView.setImageIcon(PathUtils.getBluetoothIcon(panel.getApplicationContext()));
                panel.btCallActive = VolumePanelUtils.hasBluetoothOutput(panel.audioManager) && PathUtils.isBluetoothOn(panel.getApplicationContext());
                panel.updateBluetoothIcon(btView, PathUtils.isBluetoothOn(panel.getApplicationContext()), panel.iconColour, panel.accentColour, panel.backgroundColour);
                if (panel.btCallActive) {
                    btView.setImageIcon(Icon.createWithResource(panel.getApplicationContext(), R.drawable.ic_bluetooth_connected_black_24dp));
                }
                boolean shouldLoad = panel.showCallSlider;
                if (shouldLoad) {
                    shouldLoad = true;
                } else if (panel.inCall) {
                    shouldLoad = true;
                } else {
                    shouldLoad = false;
                }
                if (shouldLoad) {
                    if (panel.btCallActive) {
                        if (panel.audioManager.getStreamMaxVolume(AudioManager.STREAM_BLUETOOTH_SCO) >= panel.callMaxVolume) { // stream 6 is Bluetooth SCO
                            panel.usingBtSco = true;
                            panel.callMaxVolume = panel.audioManager.getStreamMaxVolume(AudioManager.STREAM_BLUETOOTH_SCO);
                            if (panel.audioManager.getStreamVolume(AudioManager.STREAM_BLUETOOTH_SCO) >= panel.callVolume) {
                                panel.callVolume = panel.audioManager.getStreamVolume(AudioManager.STREAM_BLUETOOTH_SCO);
                            }
                        }
                        panel.callIcon.setImageDrawable(AudioUtils.getDrawable(panel.themedContext, R.drawable.call_bt));
                    } else {
                        panel.callIcon.setImageDrawable(AudioUtils.getDrawable(panel.themedContext, R.drawable.ic_call_black_24dp));
                        panel.usingBtSco = false;
                        panel.callVolume = panel.audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
                        panel.callMaxVolume = panel.audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
                    }
                    panel.callSlider.setMax(panel.callMaxVolume);
                    panel.callSlider.setProgress(panel.callVolume);
                    panel.prefs.edit().putInt("callVolSlider", panel.callVolume).apply();
                    if (panel.showVolumeNumbers) {
                        TextView callNumber = panel.callVolumeText;
                        PrefUtils.appendAndShow(new StringBuilder().append(panel.callVolume).append("/"), panel.callMaxVolume, callNumber);
                    }
                }
                panel.schedule(panel.refreshTask, 0L);
                panel.refreshSliders();
                panel.mediaIcon.setImageIcon(SettingsUtil.mediaNotificationIcon(panel.themedContext, panel.audioManager));
                panel.updateStream(AudioManager.STREAM_MUSIC);
                panel.updateStream(panel.getActiveStream());
                break;
            }

            case 24: {
                VolumePanelMain volumePanel = ((ProfileSelectedListener) target).volumePanel;
                // Kind 24 rebuilds the per-app profiles section only while the activity is not
                // finishing, so no views are built for a closing screen.
                if (!volumePanel.isFinishing()) {
                    byte[] keyBytes = VolumePanelMain.KEY_BYTES;
                    volumePanel.buildPerAppProfilesSection();
                }
                break;
            }

            case 25: {
                VolumePanelMain panel = ((PanelColourListener) target).panel;
                // Kinds 25 and 26 store whether triggerOpts is visible in the static
                // triggerOptsExpanded, which every VolumePanelMain instance shares, and then
                // schedule a trigger refresh.
                VolumePanelMain.triggerOptsExpanded = ((RelativeLayout) panel.findViewById(R.id.triggerOpts)).getVisibility() == View.VISIBLE;
                panel.scheduleTriggerRefresh();
                break;
            }

            case 26: {
                VolumePanelMain panel = ((PanelColourListener) target).panel;
                VolumePanelMain.triggerOptsExpanded = ((RelativeLayout) panel.findViewById(R.id.triggerOpts)).getVisibility() == View.VISIBLE;
                panel.scheduleTriggerRefresh();
                break;
            }

            case 27: {
                VolumePanelMain panel = ((PanelColourListener) target).panel;
                byte[] keyBytes = VolumePanelMain.KEY_BYTES;
                // Kind 27 opens a colour picker for iconColourOff with the panel's corner radius
                // and title. enabled is never reassigned, so the last argument is always true.
                Dialog dialog = new ColorPickerDialog(panel,
                        panel.iconColourOff,
                        panel.cornerRadius,
                        panel.getString(R.string.icon_colour_off),
                        enabled
                );
                Window window = dialog.getWindow();
                // A dialog without a window throws NullPointerException here, before any animation
                // style is set.
                Objects.requireNonNull(window);
                // The animation style is set before show() so the opening transition uses it.
                window.getAttributes().windowAnimations = R.style.DialogAnimation;
                dialog.show();
                break;
            }

            case 28: {
                WavyProgressDrawable drawable = (WavyProgressDrawable) target;
                // Kind 28 moves the wave of WavyProgressDrawable one step; animating is cleared on
                // every run, before the phases change.
                drawable.animating = false;
                long now = SystemClock.uptimeMillis();
                long remaining = drawable.nextFrameTime - now;
                float fadeRemaining;
                // fadeRemaining is the time left until nextFrameTime as a fraction of 650 ms,
                // clamped to the range 0 to 1. For example, 325 ms left gives 0.5, 1000 ms gives
                // 1, and a time already past gives 0.
                if (remaining <= 0) {
                    fadeRemaining = 0.0f;
                } else {
                    fadeRemaining = Math.min(1.0f, (float) remaining / 650.0f);
                }
                // Each step adds a base plus a part scaled by the fade. At a fade of 0.5 the phase
                // grows by 0.1 + 0.04 = 0.14 and the shift by 0.065 + 0.025 = 0.09; at a fade of 1
                // they grow by 0.18 and 0.115.
                float nextWavePhase = 0.080000006f * fadeRemaining + 0.1f + drawable.wavePhase;
                // Wraps by subtracting 2π once, which keeps the value below 2π as long as it
                // started below it, since no step exceeds 0.18.
                drawable.wavePhase = nextWavePhase > 6.2831855f ? nextWavePhase - 6.2831855f : nextWavePhase;
                float nextWaveShift = 0.050000004f * fadeRemaining + 0.065f + drawable.waveShift;
                drawable.waveShift = nextWaveShift > 6.2831855f ? nextWaveShift - 6.2831855f : nextWaveShift;
                drawable.invalidateSelf();
                // The redraw is requested with the new phases before scheduleInvalidate is called.
                drawable.scheduleInvalidate();
                break;
            }

            default: {
                // For every other kind, the target is datatransport's WorkInitializer, which
                // schedules the stored contexts on its executor. (ClientRuntime, the only builder,
                // is never built; its initializer's inner task is not public.)
                ((com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer) this.target).ensureContextsScheduled();
                return;
            }

        }
    }
}
