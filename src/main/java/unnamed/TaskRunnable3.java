package unnamed;

import android.animation.ValueAnimator;
import android.app.KeyguardManager;
import android.content.SharedPreferences;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.PlaybackState;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.appcompat.widget.SearchView$SearchAutoComplete;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.github.paolorotolo.appintro.AppIntroViewPager;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;

import java.lang.ref.Reference;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;
import java.util.WeakHashMap;

import galrotix.volumepanel.R;
import galrotix.volumepanel.activities.RecordingLaunchActivity;
import galrotix.volumepanel.services.AudioRecordingService;
import galrotix.volumepanel.services.EqualizerService;
import galrotix.volumepanel.services.QSAccService;
import galrotix.volumepanel.services.Trigger;
import galrotix.volumepanel.services.VolumePanel;
import galrotix.volumepanel.services.VolumePanelHorizontal;
import galrotix.volumepanel.utilities.FlipSeekBar;
import galrotix.volumepanel.utilities.VerticalSeekBar;

/**
 * Repeating tasks post this same instance again, so calling removeCallbacks with the stored
 * instance cancels the pending run.
 */
public final class TaskRunnable3 implements Runnable {

    public final Object target;

    /**
     * Task code read by run(). The target must be the type that its case casts to, or run() throws
     * ClassCastException. Codes other than 0 to 28 all take the default branch.
     */
    public final byte type;

    public TaskRunnable3(Object target, byte type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        String message;
        // The type chosen at construction selects which task this runnable performs.
        switch (this.type) {
            case 0:
                AutoScroller autoScroller = (AutoScroller) this.target;
                PopupContentView popupContentView = autoScroller.view;
                ScrollerState scrollerState = autoScroller.scrollerState;
                // Nothing happens once scrolling is false.
                if (autoScroller.scrolling) {
                    // The first frame sets up timing. A stopTime of -1 means no stop has been
                    // requested, and the value starts at 0.5.
                    if (autoScroller.firstFrame) {
                        autoScroller.firstFrame = false;
                        scrollerState.startTime = AnimationUtils.currentAnimationTimeMillis();
                        scrollerState.stopTime = -1;
                        scrollerState.lastTime = scrollerState.startTime;
                        scrollerState.currentValue = 0.5f;
                    }
                    // Scrolling continues while no stop time is set, or the stop time plus
                    // duration has not passed, and the list can still scroll.
                    if ((scrollerState.stopTime <= 0 || AnimationUtils.currentAnimationTimeMillis() <= scrollerState.stopTime + ((long) scrollerState.duration)) && autoScroller.canScroll()) {
                        // A single ACTION_CANCEL (action 3) is delivered once, so the view drops
                        // the gesture it was tracking before the list moves.
                        if (autoScroller.needsCancelEvent) {
                            autoScroller.needsCancelEvent = false;
                            long uptimeMillis = SystemClock.uptimeMillis();
                            MotionEvent obtain = MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0.0f, 0.0f, 0);
                            popupContentView.onTouchEvent(obtain);
                            obtain.recycle();
                        }
                        // A lastTime of 0 means timing was never initialised.
                        if (scrollerState.lastTime == 0) {
                            throw new RuntimeException("Cannot compute scroll delta before calling start()");
                        }
                        long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
                        float interpolate = scrollerState.interpolate(currentAnimationTimeMillis);
                        long elapsed = currentAnimationTimeMillis - scrollerState.lastTime;
                        scrollerState.lastTime = currentAnimationTimeMillis;
                        // The factor 4v − 4v² is 0 at v = 0 and v = 1 and peaks at 1 when v = 0.5.
                        // For example, 16 ms elapsed at v = 0.5 with scale 2 scrolls 32 pixels.
                        // The int cast truncates toward zero.
                        autoScroller.recyclerView.scrollListBy((int) (elapsed * (interpolate * 4.0f + -4.0f * interpolate * interpolate) * scrollerState.scale));
                        WeakHashMap animatorMap = ViewAnimationSupport.animatorMap;
                        // Runs again on the next animation frame.
                        popupContentView.postOnAnimation(this);
                        return;
                    }
                    // Once the stop time has passed or the list can't scroll, the loop ends
                    // without reposting.
                    autoScroller.scrolling = false;
                    return;
                }
                return;
            case 1:
                SheetSettleTask sheetSettleTask = (SheetSettleTask) this.target;
                // Cleared first so that a new settle can be scheduled while this one runs.
                sheetSettleTask.settlePending = false;
                BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) sheetSettleTask.sheet;
                DragHelper dragHelper = bottomSheetBehavior.M;
                // With no active drag, D is applied only when L equals 2. Otherwise nothing
                // happens.
                if (dragHelper == null || !dragHelper.isDragging()) {
                    if (bottomSheetBehavior.L == 2) {
                        bottomSheetBehavior.D(sheetSettleTask.targetState);
                        return;
                    }
                    return;
                }
                // While a drag is still in progress, settling continues toward the same target.
                sheetSettleTask.settle(sheetSettleTask.targetState);
                return;
            case 2:
                try {
                    // Only two failures are swallowed, matched on their exact message text. Any
                    // other message, including a null one, is rethrown.
                    ComponentActivity.access$001((ComponentActivity) this.target);
                    return;
                } catch (IllegalStateException e) {
                    message = e.getMessage();
                    if (!TextUtils.equals("Can not perform this action after onSaveInstanceState", message)) {
                        throw e;
                    }
                    return;
                } catch (NullPointerException e2) {
                    message = e2.getMessage();
                    if (!TextUtils.equals("Attempt to invoke virtual method 'android.os.Handler android.app.FragmentHostCallback.getHandler()' on a null object reference", message)) {
                        throw e2;
                    }
                    return;
                }
            case 3:
                ViewTransitionHolder viewTransitionHolder = (ViewTransitionHolder) this.target;
                // The parent must release the child before the finisher runs.
                viewTransitionHolder.parent.endViewTransition(viewTransitionHolder.child);
                viewTransitionHolder.finisher.finish();
                return;
            case 4:
                // 4 is View.INVISIBLE, so the views keep their layout space.
                ViewVisibilityUtils.setViewsVisibility((ArrayList<View>) this.target, 4);
                return;
            case 5:
                androidx.fragment.app.g dialogFragment = (androidx.fragment.app.g) this.target;
                dialogFragment.h.onDismiss(dialogFragment.p);
                return;
            case 6:
                AnimatedDrawable animatedDrawable = (AnimatedDrawable) this.target;
                // The state changes before invalidation so that the redraw sees it.
                animatedDrawable.setAnimating(true);
                animatedDrawable.invalidateSelf();
                return;
            case 7:
                PopupContentView popupContentView2 = (PopupContentView) this.target;
                // Clearing the background and refreshing the drawable state makes the change
                // visible at once.
                popupContentView2.backgroundDrawable = null;
                popupContentView2.drawableStateChanged();
                return;
            case 8:
                EqualizerService equalizerService = (EqualizerService) this.target;
                // Nothing is rescheduled when syncing is not wanted or when the equalizer
                // attaches.
                if (EqualizerController.needsEqualizerOrBoost(equalizerService, equalizerService.prefs)) {
                    equalizerService.refreshPlaybackSessions();
                    if (!equalizerService.attachEqualizer(equalizerService.prefs)) {
                        // retryCount grows on each failure and is not reset here.
                        int i = equalizerService.retryCount + 1;
                        equalizerService.retryCount = i;
                        // Retries 1 to 19 wait 2000 ms each, about 38 s in all. From the 20th
                        // retry on, the wait is 300000 ms when the playback callback is
                        // registered, else 30000 ms.
                        long j2 = i < 20 ? 2000 : equalizerService.playbackCallbackRegistered ? 300000 : 30000;
                        equalizerService.handler.postDelayed(this, j2);
                        return;
                    }
                    return;
                }
                return;
            case 9:
                FastScrollerDecoration fastScrollerDecoration = (FastScrollerDecoration) this.target;
                ValueAnimator valueAnimator = fastScrollerDecoration.showHideAnimator;
                byte b = fastScrollerDecoration.animationState;
                // Only states 1 and 2 start the fade. Any other state leaves the animator alone.
                if (b != 1) {
                    if (b != 2) {
                        return;
                    }
                } else {
                    // In state 1 the animator is cancelled so the fade restarts from its current
                    // value.
                    valueAnimator.cancel();
                }
                fastScrollerDecoration.animationState = 3;
                // The fade runs from the current animated value to 0 over 500 ms, so a partial
                // value does not jump.
                valueAnimator.setFloatValues(((Float) valueAnimator.getAnimatedValue()).floatValue(), 0.0f);
                valueAnimator.setDuration(500);
                valueAnimator.start();
                return;
            case 10:
                int initialValue = FlipSeekBar.INITIAL_VALUE;
                ((FlipSeekBar) this.target).stepAnimation();
                return;
            case 11:
                ((androidx.fragment.app.f) this.target).d();
                return;
            case 12:
                ((androidx.fragment.app.r) this.target).x(true);
                return;
            case 13:
                Log.i("LicenseChecker", "Check timed out.");
                // On timeout the request is first processed, then retried.
                LicenseCheck licenseCheck = (LicenseCheck) this.target;
                ThemeSwitcher themeSwitcher = licenseCheck.switcher;
                LicenseRequest licenseRequest = licenseCheck.request;
                SecureRandom random = ThemeSwitcher.RANDOM;
                themeSwitcher.process(licenseRequest);
                themeSwitcher.retry(licenseRequest);
                return;
            case 14:
                ShowcaseView showcaseView = (ShowcaseView) this.target;
                // An attached view is hidden (4 is INVISIBLE) and animated toward the target's
                // bounds. A detached view is shown at once (0 is VISIBLE) with no transition.
                if (showcaseView.isAttachedToWindow()) {
                    showcaseView.setVisibility(4);
                    showcaseView.transitioner.runTransition(showcaseView, ((ShowcaseTarget) showcaseView.target).getBounds(), showcaseView.duration, new VisibilityListener2(showcaseView));
                    return;
                }
                showcaseView.setVisibility(0);
                showcaseView.showImmediately();
                return;
            case 15:
                // All three views must exist and the activity must not be finishing. Otherwise
                // polling stops without reposting.
                if (!((RecordingLaunchActivity) this.target).isFinishing() && ((RecordingLaunchActivity) this.target).statusText != null && ((RecordingLaunchActivity) this.target).elapsedText != null && ((RecordingLaunchActivity) this.target).actionButton != null) {
                    if (((RecordingLaunchActivity) this.target).controlsStartPending) {
                        // While controls are pending, the activity closes if the recording is
                        // inactive, is saving, or already has its notification.
                        if (!AudioRecordingService.isRecordingActive() || AudioRecordingService.savingRecording || AudioRecordingService.hasRecordingNotification(((RecordingLaunchActivity) this.target))) {
                            ((RecordingLaunchActivity) this.target).dismissOverlay(((RecordingLaunchActivity) this.target).stopRecordingOnClose);
                            return;
                        } else if (!AudioRecordingService.isNotificationAllowed(((RecordingLaunchActivity) this.target)) || SystemClock.elapsedRealtime() - ((RecordingLaunchActivity) this.target).controlsShownAt >= 5000) {
                            RecordingLaunchActivity recordingLaunchActivity = (RecordingLaunchActivity) this.target;
                            recordingLaunchActivity.controlsStartPending = false;
                            Toast.makeText(recordingLaunchActivity, R.string.recording_keep_controls_visible, Toast.LENGTH_LONG).show();
                        }
                    }
                    // Branches are checked in order: saving, active, already seen, then starting
                    // or failed. Saving disables the button and polls every 150 ms.
                    if (AudioRecordingService.savingRecording) {
                        ((RecordingLaunchActivity) this.target).recordingSeen = true;
                        ((RecordingLaunchActivity) this.target).lastElapsedMillis = AudioRecordingService.getRecordingElapsed();
                        ((RecordingLaunchActivity) this.target).statusText.setText(R.string.recording_stopping);
                        ((RecordingLaunchActivity) this.target).elapsedText.setText(RecordingLaunchActivity.formatElapsed(((RecordingLaunchActivity) this.target).lastElapsedMillis));
                        ((RecordingLaunchActivity) this.target).actionButton.setEnabled(false);
                        ((RecordingLaunchActivity) this.target).mainHandler.postDelayed(this, 150);
                        return;
                    }
                    else if (AudioRecordingService.isRecordingActive()) {
                        ((RecordingLaunchActivity) this.target).recordingSeen = true;
                        ((RecordingLaunchActivity) this.target).lastElapsedMillis = AudioRecordingService.getRecordingElapsed();
                        ((RecordingLaunchActivity) this.target).elapsedText.setText(RecordingLaunchActivity.formatElapsed(((RecordingLaunchActivity) this.target).lastElapsedMillis));
                        // An active recording is polled every 500 ms. A stop request keeps the
                        // button disabled until the recording is no longer active.
                        if (((RecordingLaunchActivity) this.target).stopRequested) {
                            ((RecordingLaunchActivity) this.target).statusText.setText(R.string.recording_stopping);
                            ((RecordingLaunchActivity) this.target).actionButton.setEnabled(false);
                        }
                        else {
                            TextView textView = ((RecordingLaunchActivity) this.target).statusText;
                            int stringRes;
                            // While controls are still pending, the status text reports that the
                            // notification is being restored.
                            if (((RecordingLaunchActivity) this.target).controlsStartPending) {
                                stringRes = R.string.recording_restoring_notification;
                            }
                            else {
                                stringRes = R.string.recording_status_active_short;
                            }
                            textView.setText(stringRes);
                            ((RecordingLaunchActivity) this.target).actionButton.setEnabled(true);
                            ((RecordingLaunchActivity) this.target).actionButton.setText(R.string.stop_recording);
                            ((RecordingLaunchActivity) this.target).actionButton.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_profile_stop_24dp, 0, 0, 0);
                        }
                        ((RecordingLaunchActivity) this.target).mainHandler.postDelayed(this, 500);
                        return;
                    }
                    else if (((RecordingLaunchActivity) this.target).recordingSeen) {
                        ((RecordingLaunchActivity) this.target).stopRequested = false;
                        ((RecordingLaunchActivity) this.target).statusText.setText(R.string.recording_saved);
                        ((RecordingLaunchActivity) this.target).elapsedText.setText(RecordingLaunchActivity.formatElapsed(((RecordingLaunchActivity) this.target).lastElapsedMillis));
                        ((RecordingLaunchActivity) this.target).actionButton.setEnabled(true);
                        ((RecordingLaunchActivity) this.target).actionButton.setText(R.string.close);
                        ((RecordingLaunchActivity) this.target).actionButton.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_close_black_24dp, 0, 0, 0);
                        // Once the saved state is shown, the last elapsed time stays on screen and
                        // polling ends.
                        return;
                    }
                    else if (!((RecordingLaunchActivity) this.target).startRequested || SystemClock.elapsedRealtime() - ((RecordingLaunchActivity) this.target).startRequestedAt >= 5000) {
                        ((RecordingLaunchActivity) this.target).statusText.setText(R.string.recording_start_failed_short);
                        ((RecordingLaunchActivity) this.target).elapsedText.setText(R.string.recording_timer_zero);
                        ((RecordingLaunchActivity) this.target).actionButton.setEnabled(true);
                        ((RecordingLaunchActivity) this.target).actionButton.setText(R.string.close);
                        ((RecordingLaunchActivity) this.target).actionButton.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_close_black_24dp, 0, 0, 0);
                        // Failure is shown when no start was requested, or when 5000 ms passed
                        // without the recording becoming active. Polling ends here.
                        return;
                    }
                    else {
                        ((RecordingLaunchActivity) this.target).statusText.setText(R.string.recording_starting);
                        ((RecordingLaunchActivity) this.target).elapsedText.setText(R.string.recording_timer_zero);
                        ((RecordingLaunchActivity) this.target).actionButton.setEnabled(false);
                        ((RecordingLaunchActivity) this.target).mainHandler.postDelayed(this, 150);
                        // Still inside the 5000 ms start window, this polls every 150 ms, so about
                        // 33 polls happen before failure is shown.
                        return;
                    }
                }
                return;
            case 16:
                RecyclerView recyclerView = (RecyclerView) this.target;
                ItemAnimatorBase animatorBase = recyclerView.N;
                // With no item animator, only the assignment at the end runs.
                if (animatorBase != null) {
                    ListItemAnimator itemAnimator = (ListItemAnimator) animatorBase;
                    long removeDuration = itemAnimator.removeDuration;
                    ArrayList arrayList = itemAnimator.pendingRemovals;
                    boolean isEmpty = arrayList.isEmpty();
                    ArrayList arrayList2 = itemAnimator.pendingMoves;
                    boolean isEmpty2 = arrayList2.isEmpty();
                    ArrayList arrayList3 = itemAnimator.pendingChanges;
                    boolean isEmpty3 = arrayList3.isEmpty();
                    ArrayList arrayList4 = itemAnimator.pendingAdds;
                    boolean isEmpty4 = arrayList4.isEmpty();
                    // Runs only when at least one of the four pending lists has entries.
                    if (!isEmpty || !isEmpty2 || !isEmpty3 || !isEmpty4) {
                        // Removals start at once. Each holder is recorded in removeAnimations
                        // before its fade starts.
                        Iterator it = arrayList.iterator();
                        while (it.hasNext()) {
                            ItemHolder holder = (ItemHolder) it.next();
                            View view = holder.itemView;
                            ViewPropertyAnimator animate = view.animate();
                            itemAnimator.removeAnimations.add(holder);
                            animate.setDuration(removeDuration).alpha(0.0f).setListener(new RemoveAnimationListener(itemAnimator, holder, animate, view)).start();
                        }
                        arrayList.clear();
                        if (!isEmpty2) {
                            // Each batch is copied and its pending list cleared, so entries queued
                            // while the batch waits go into the next run.
                            ArrayList arrayList5 = new ArrayList<>();
                            arrayList5.addAll(arrayList2);
                            itemAnimator.moveAnimations.add(arrayList5);
                            arrayList2.clear();
                            AnimationBatchRunnable moveBatch = new AnimationBatchRunnable(itemAnimator, arrayList5, (byte) 0);
                            // Moves wait removeDuration when removals exist, so they start after
                            // items fade out. With no removals they run immediately.
                            if (isEmpty) {
                                moveBatch.run();
                            } else {
                                // The delayed batch is posted on the first entry's view.
                                View view1 = ((MoveEntry) arrayList5.get(0)).holder.itemView;
                                WeakHashMap animatorMap = ViewAnimationSupport.animatorMap;
                                view1.postOnAnimationDelayed(moveBatch, removeDuration);
                            }
                        }
                        if (!isEmpty3) {
                            ArrayList arrayList6 = new ArrayList<>();
                            arrayList6.addAll(arrayList3);
                            itemAnimator.changeAnimations.add(arrayList6);
                            arrayList3.clear();
                            AnimationBatchRunnable changeBatch = new AnimationBatchRunnable(itemAnimator, arrayList6, (byte) 1);
                            // Changes follow the same rule as moves: they are delayed by
                            // removeDuration only when removals exist.
                            if (isEmpty) {
                                changeBatch.run();
                            } else {
                                View view2 = ((ChangeEntry) arrayList6.get(0)).holder.itemView;
                                WeakHashMap animatorMap = ViewAnimationSupport.animatorMap;
                                view2.postOnAnimationDelayed(changeBatch, removeDuration);
                            }
                        }
                        if (!isEmpty4) {
                            ArrayList arrayList7 = new ArrayList<>();
                            arrayList7.addAll(arrayList4);
                            itemAnimator.addAnimations.add(arrayList7);
                            arrayList4.clear();
                            AnimationBatchRunnable addBatch = new AnimationBatchRunnable(itemAnimator, arrayList7, (byte) 2);
                            // Adds run immediately only when nothing else is pending.
                            if (isEmpty && isEmpty2 && isEmpty3) {
                                addBatch.run();
                            } else {
                                long changeDelay = 0;
                                long removeDelay = isEmpty ? 0 : removeDuration;
                                long moveDelay = isEmpty2 ? 0 : itemAnimator.moveDuration;
                                if (!isEmpty3) {
                                    changeDelay = itemAnimator.changeDuration;
                                }
                                // Adds wait for any removals plus the longer of moves and changes.
                                // For example, remove 120, move 250 and change 180 gives 120 + 250
                                // = 370 ms.
                                long max = Math.max(moveDelay, changeDelay) + removeDelay;
                                View view3 = ((ItemHolder) arrayList7.get(0)).itemView;
                                WeakHashMap animatorMap = ViewAnimationSupport.animatorMap;
                                view3.postOnAnimationDelayed(addBatch, max);
                            }
                        }
                    }
                }
                recyclerView.o0 = false;
                return;
            case 17:
                PressFeedbackTouchListener pressFeedbackTouchListener = (PressFeedbackTouchListener) this.target;
                // Reposting before onClick repeats the click every tapTimeout ms until the
                // callback is removed. If onClick throws, the next run is already scheduled.
                pressFeedbackTouchListener.handler.postDelayed(this, (long) pressFeedbackTouchListener.tapTimeout);
                pressFeedbackTouchListener.clickListener.onClick(pressFeedbackTouchListener.pressedView);
                return;
            case 18:
                // Any Exception is logged and dropped. Errors still propagate.
                try {
                    ((Runnable) this.target).run();
                    return;
                } catch (Exception e3) {
                    PathUtils.logError("Executor", "Background execution failure.", e3);
                    return;
                }
            case 19:
                SearchView$SearchAutoComplete searchView$SearchAutoComplete = (SearchView$SearchAutoComplete) this.target;
                // l is cleared only after the keyboard request, so one request is made per set.
                if (searchView$SearchAutoComplete.l) {
                    ((InputMethodManager) searchView$SearchAutoComplete.getContext().getSystemService("input_method")).showSoftInput(searchView$SearchAutoComplete, 0);
                    searchView$SearchAutoComplete.l = false;
                    return;
                }
                return;
            case 20:
                ((StaggeredGridLayoutManager) this.target).A0();
                return;
            case 21:
                View endIconView = ((TextInputLayout) this.target).i.m;
                // jumpDrawablesToCurrentState skips the pressed-state animation that the
                // programmatic click would start.
                endIconView.performClick();
                endIconView.jumpDrawablesToCurrentState();
                return;
            case 22:
                ((Toolbar) this.target).v();
                return;
            case 23:
                ToolbarMenuHost toolbarMenuHost = (ToolbarMenuHost) this.target;
                Window.Callback callback = toolbarMenuHost.windowCallback;
                Menu menu = toolbarMenuHost.ensureMenu();
                PanelMenu panelMenu = (PanelMenu) (!(menu instanceof PanelMenu) ? null : menu);
                if (panelMenu != null) {
                    // Menu updates are batched. The finally block ensures endUpdate runs even if a
                    // callback throws.
                    panelMenu.beginUpdate();
                }
                try {
                    menu.clear();
                    // Feature 0 is the options panel. If creating or preparing returns false, the
                    // menu is left empty.
                    if (!callback.onCreatePanelMenu(0, menu) || !callback.onPreparePanel(0, null, menu)) {
                        menu.clear();
                    }
                    return;
                } finally {
                    if (panelMenu != null) {
                        panelMenu.endUpdate();
                    }
                }
            case 24:
                // Nothing runs and nothing is rescheduled once foregroundPolling is cleared.
                if (((Trigger) this.target).foregroundPolling) {
                    SharedPreferences sharedPreferences = ((Trigger) this.target).prefs;
                    // If the preference, the panel or usage access is off, RunnableTask 0 is
                    // posted and polling stops.
                    if (sharedPreferences != null && sharedPreferences.getBoolean("blackListEnable", false) &&
                            ProfileUtils.isVolumePanelEnabled((Trigger) this.target)
                            && VolumePanelUtils.hasUsageStatsPermission((Trigger) this.target)) {
                        PowerManager powerManager = (PowerManager) ((Trigger) this.target).getSystemService("power");
                        // A missing PowerManager counts as interactive. With the screen off,
                        // polling stops without rescheduling.
                        if (powerManager == null || powerManager.isInteractive()) {
                            KeyguardManager keyguardManager = (KeyguardManager) ((Trigger) this.target).getSystemService("keyguard");
                            // On a locked keyguard, RunnableTask 1 is posted and polling is not
                            // rescheduled.
                            if (keyguardManager != null && keyguardManager.isKeyguardLocked()) {
                                ((Trigger) this.target).handler.post(new RunnableTask(this, (byte) 1));
                            }
                            else {
                                String currentForegroundPackage = ((Trigger) this.target).currentForegroundPackage();
                                // An empty package name is never treated as blacklisted.
                                boolean blacklisted = !currentForegroundPackage.isEmpty()
                                        && ((Trigger) this.target).blacklistList != null
                                        && ((Trigger) this.target).blacklistList.contains(currentForegroundPackage);
                                ((Trigger) this.target).handler.post(new PresetBrowseAction(this, blacklisted, (byte) 1));
                                Trigger trigger = (Trigger) this.target;
                                Reference serviceRef = QSAccService.serviceRef;
                                // Polls every 800 ms, or every 30000 ms while the QSAccService
                                // reference is live.
                                long j7 = 800;
                                if (serviceRef != null && serviceRef.get() != null) {
                                    j7 = 30000;
                                }
                                Handler handler = trigger.backgroundHandler;
                                // foregroundPolling is checked again, so a stop requested
                                // meanwhile is honoured.
                                if (trigger.foregroundPolling && handler != null) {
                                    handler.postDelayed(trigger.foregroundPollRunnable, j7);
                                }
                            }
                            return;
                        }
                        return;
                    }
                    ((Trigger) this.target).handler.post(new RunnableTask(this, (byte) 0));
                    return;
                }
                return;
            case 25:
                int baseProgress = VerticalSeekBar.BASE_PROGRESS;
                ((VerticalSeekBar) this.target).stepAnimation();
                return;
            case 26:
                ((DragHelper) this.target).setState(0);
                return;
            case 27:
                AppIntroViewPager appIntroViewPager = (AppIntroViewPager) this.target;
                appIntroViewPager.setScrollState(0);
                appIntroViewPager.populate();
                return;
            case 28:
                VolumePanel volumePanel = (VolumePanel) this.target;
                Runnable taskRunnable3 = volumePanel.mediaUpdater;
                try {
                    // With no controller, or when detached, pending updates are cancelled and the
                    // loop stops.
                    if (volumePanel.mediaController == null
                            || volumePanel.mediaDetached) {
                        Handler handler = volumePanel.progressHandler;
                        if (handler != null) {
                            handler.removeCallbacks(taskRunnable3);
                            return;
                        }
                        return;
                    }

                    PlaybackState state = volumePanel.mediaController.getPlaybackState();
                    // A null state throws into the catch below, which ends this update without
                    // reposting.
                    Objects.requireNonNull(state);

                    if (state.getState() == PlaybackState.STATE_PLAYING) {
                        MediaMetadata metadata = volumePanel.mediaController.getMetadata();
                        Objects.requireNonNull(metadata);

                        // A duration missing from the metadata reads as 0.
                        volumePanel.mediaDuration = metadata.getLong(MediaMetadata.METADATA_KEY_DURATION);

                        PlaybackState currentState = volumePanel.mediaController.getPlaybackState();
                        Objects.requireNonNull(currentState);

                        volumePanel.mediaPosition = currentState.getPosition();

                        TextView progress = volumePanel.rootView.findViewById(R.id.progress);
                        progress.setText(VolumePanelUtils.formatDuration(volumePanel.mediaPosition));

                        TextView duration = volumePanel.rootView.findViewById(R.id.duration);
                        duration.setText(VolumePanelUtils.formatRemaining(volumePanel.mediaDuration, volumePanel.mediaPosition));

                        SeekBar seekBar = volumePanel.rootView.findViewById(R.id.seekBar);
                        // The seek bar works in whole seconds. The cast applies to the
                        // milliseconds before the division, so 185432 ms gives 185.
                        seekBar.setMax((int) volumePanel.mediaDuration / 1000);
                        seekBar.setProgress((int) volumePanel.mediaPosition / 1000);

                        if (volumePanel.progressHandler != null) {
                            // Removing first keeps at most one pending update. The next update
                            // runs in 1000 ms.
                            volumePanel.progressHandler.removeCallbacks(taskRunnable3);
                            volumePanel.progressHandler.postDelayed(taskRunnable3, 1000);
                        }
                    } else {
                        // When not playing, pending updates are cancelled and the loop stops until
                        // it is posted again.
                        if (volumePanel.progressHandler != null) {
                            volumePanel.progressHandler.removeCallbacks(taskRunnable3);
                        }
                    }
                } catch (Exception e5) {
                    //nothing
                }
                return;

            // Every other type code runs the same media update as the case above, for
            // VolumePanelHorizontal.
            default:
                VolumePanelHorizontal volumePanelHorizontal = (VolumePanelHorizontal) this.target;
                Runnable taskRunnable32 = volumePanelHorizontal.mediaUpdater;
                try {
                    if (volumePanelHorizontal.mediaController == null
                            || volumePanelHorizontal.mediaDetached) {
                        Handler handler = volumePanelHorizontal.progressHandler;
                        if (handler != null) {
                            handler.removeCallbacks(taskRunnable32);
                            return;
                        }
                        return;
                    }

                    PlaybackState state = volumePanelHorizontal.mediaController.getPlaybackState();
                    Objects.requireNonNull(state);

                    if (state.getState() == PlaybackState.STATE_PLAYING) {
                        MediaMetadata metadata = volumePanelHorizontal.mediaController.getMetadata();
                        Objects.requireNonNull(metadata);

                        volumePanelHorizontal.mediaDuration = metadata.getLong(MediaMetadata.METADATA_KEY_DURATION);

                        PlaybackState currentState = volumePanelHorizontal.mediaController.getPlaybackState();
                        Objects.requireNonNull(currentState);

                        volumePanelHorizontal.mediaPosition = currentState.getPosition();

                        TextView progress = volumePanelHorizontal.rootView.findViewById(R.id.progress);
                        progress.setText(VolumePanelUtils.formatDuration(volumePanelHorizontal.mediaPosition));

                        TextView duration = volumePanelHorizontal.rootView.findViewById(R.id.duration);
                        duration.setText(VolumePanelUtils.formatRemaining(volumePanelHorizontal.mediaDuration, volumePanelHorizontal.mediaPosition));

                        SeekBar seekBar = volumePanelHorizontal.rootView.findViewById(R.id.seekBar);
                        seekBar.setMax((int) volumePanelHorizontal.mediaDuration / 1000);
                        seekBar.setProgress((int) volumePanelHorizontal.mediaPosition / 1000);

                        if (volumePanelHorizontal.progressHandler != null) {
                            volumePanelHorizontal.progressHandler.removeCallbacks(taskRunnable32);
                            volumePanelHorizontal.progressHandler.postDelayed(taskRunnable32, 1000);
                        }
                    } else {
                        if (volumePanelHorizontal.progressHandler != null) {
                            volumePanelHorizontal.progressHandler.removeCallbacks(taskRunnable32);
                        }
                    }
                } catch (Exception ignored) {
                    //do nothing
                }

                return;
        }
    }
}
