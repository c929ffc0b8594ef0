/*
 * Keeps Android Equalizer and LoudnessEnhancer effects attached to audio sessions in step with
 * stored preferences, and maps equalizer profiles onto whatever bands the device reports. All
 * state is static and shared: one primary equalizer, parallel lists of extra equalizers and their
 * session ids, one boost effect, a band-info cache and the pending fade tasks posted to the main
 * looper. applyStoredState is the main entry: it migrates boost settings, restores the saved
 * session list, then enableEqualizer attaches to a session via tryAttachSessions and ramps bands
 * and boost with fadeBands and fadeBoost. Turning things off goes through fadeOutEqualizer, whose
 * fades end by releasing the effects. The remaining helpers interpolate preset or custom curves
 * onto device bands, persist the session list and build keys, labels and display strings.
 */
package unnamed;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.media.audiofx.Equalizer;
import android.media.audiofx.LoudnessEnhancer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.Locale;

import galrotix.volumepanel.R;

/**
 * Holds only static members, so every caller shares one set of effects and fade state; the
 * synchronized(EqualizerController.class) blocks and the static synchronized methods use the same
 * class lock.
 */
public abstract class EqualizerController {
    /**
     * Reference frequencies for the built-in preset curves, one per level in each preset;
     * computeBandLevel compares them with a band's getCenterFreq value divided by 1000 and
     * interpolates between them on a log scale.
     */
    public static final int[] CENTER_FREQUENCIES = {60, 230, 910, 3600, 14000};
    /**
     * Fade tasks are posted here and so run on the main thread; the cancel methods remove them
     * from this same handler.
     */
    public static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    /**
     * Parallel to extraSessionIds: index i of one list belongs to index i of the other, so every
     * removal below takes both entries at the same index.
     */
    public static final ArrayList<Equalizer> extraEqualizers = new ArrayList<Equalizer>();
    public static final ArrayList<Integer> extraSessionIds = new ArrayList<Integer>();
    public static final LevelHistory sessionHistory = new LevelHistory();
    /**
     * Equalizer bound to activeSessionId; whenever it is dropped after an error,
     * promoteExtraToPrimary moves the first extra up into this slot.
     */
    public static Equalizer primaryEqualizer;
    public static LoudnessEnhancer boostEffect;
    /**
     * Last band info read, written by tryAttachSessions and queryBandInfo; only queryBandInfo
     * checks cachedStateTime, while other readers use the cached value whatever its age.
     */
    public static EqualizerBandInfo cachedState;
    public static long cachedStateTime;
    /**
     * Integer.MIN_VALUE marks no session; buildState turns it into 0 through Math.max before
     * reporting it.
     */
    public static int activeSessionId = Integer.MIN_VALUE;
    public static int boostSessionId = Integer.MIN_VALUE;
    /**
     * Comma-joined list of the sessions requested at the last successful attach; enableEqualizer
     * compares a fresh join against it to decide whether to re-attach, and releaseAllEqualizers
     * empties it.
     */
    public static String activeSessionKey = "";
    /**
     * Bumped by every cancel and every new fade, so each posted EqualizerFadeTask is created with
     * a value that no earlier task carries.
     */
    public static int fadeToken;
    public static EqualizerFadeTask pendingFade;
    /**
     * True only while the pending fade will release the equalizers when it ends; applyStoredState
     * checks it so it does not start a second fade-out over one already running.
     */
    public static boolean fadeScheduled;
    public static EqualizerBoostFade pendingBoostFade;
    public static int boostFadeToken;
    public static boolean boostFadeStopWhenDone;
    /**
     * Last gain in dB set on boostEffect, or -1 when no boost is attached; fadeBoostTo uses 0 as
     * the starting point in that case.
     */
    public static int boostGainValue = -1;

    /**
     * Keeps a primary present whenever any extras remain after a pruning pass; taking index 0 from
     * both lists keeps them aligned.
     */
    public static void promoteExtraToPrimary() {
        if (primaryEqualizer == null && !extraEqualizers.isEmpty()) {
            primaryEqualizer = extraEqualizers.remove(0);
            activeSessionId = extraSessionIds.remove(0);
        }
    }

    /**
     * Walks the requested sessions in order and keeps the first one whose equalizer can be
     * obtained and reports at least one band, reusing an equalizer already bound to that session
     * before creating a new one at priority 0. On success every other equalizer is released,
     * leaving the winner alone as primary with its band info cached; if every session fails, all
     * equalizers are released and it returns false. An empty list returns false without touching
     * any state.
     */
    public static boolean tryAttachSessions(ArrayList<Integer> requestedList) {
        if (requestedList.isEmpty()) return false;
        for (int session : requestedList) {
            Equalizer attached = primaryEqualizer != null && activeSessionId == session ? primaryEqualizer : null;
            if (attached != null) {
                // Unlinking the reused equalizer from the static fields here, and removing it from
                // the extra lists in the other branch, is what keeps releaseAllEqualizers below
                // from releasing the very equalizer being kept.
                primaryEqualizer = null;
                activeSessionId = Integer.MIN_VALUE;
            } else {
                // Searches from the end and removes the match from both parallel lists at once;
                // the size check covers lists that have fallen out of step.
                for (int index = extraEqualizers.size() - 1; index >= 0; index--) {
                    if (index < extraSessionIds.size() && extraSessionIds.get(index) == session) {
                        extraSessionIds.remove(index);
                        attached = extraEqualizers.remove(index);
                        break;
                    }
                }
            }
            try {
                // A new equalizer is created only when none matched; the constructor can throw,
                // and the catch below then passes a null to releaseEqualizer, which ignores it.
                if (attached == null) attached = new Equalizer(0, session);
                EqualizerBandInfo info = readBandInfo(attached);
                // Zero bands counts as unsupported, so this equalizer is released and the next
                // session in the list is tried.
                if (!info.supported) {
                    releaseEqualizer(attached);
                    continue;
                }
                releaseAllEqualizers();
                primaryEqualizer = attached;
                activeSessionId = session;
                // The key records the whole request, not just the session that won: a request of
                // [31, 17] gives "31,17" even when only 17 attached, so repeating that request
                // later is seen as unchanged.
                activeSessionKey = joinList(requestedList);
                cachedState = info;
                cachedStateTime = System.currentTimeMillis();
                return true;
            } catch (RuntimeException e) {
                Log.w("VPEqualizer", "Unable to create equalizer for session " + session, e);
                releaseEqualizer(attached);
            }
        }
        // Reached only when every requested session either threw or reported no bands.
        releaseAllEqualizers();
        return false;
    }

    /**
     * Turns on the primary and every extra; any equalizer that throws is released and dropped. The
     * extras loop runs backwards so removing an index does not shift the ones still to be visited.
     */
    public static void enableAllEqualizers() {
        if (primaryEqualizer != null) {
            try {
                primaryEqualizer.setEnabled(true);
            } catch (RuntimeException e) {
                Log.w("VPEqualizer", "Unable to update primary equalizer session", e);
                releaseEqualizer(primaryEqualizer);
                primaryEqualizer = null;
                activeSessionId = Integer.MIN_VALUE;
            }
        }
        for (int index = extraEqualizers.size() - 1; index >= 0; index--) {
            Equalizer equalizer = extraEqualizers.get(index);
            try {
                equalizer.setEnabled(true);
            } catch (RuntimeException e) {
                Log.w("VPEqualizer", "Unable to update equalizer session fallback", e);
                releaseEqualizer(equalizer);
                extraEqualizers.remove(index);
                extraSessionIds.remove(index);
            }
        }
        // Failures above may have emptied the primary slot while extras survive.
        promoteExtraToPrimary();
    }

    /**
     * Sets only as many bands as both the device and the array cover; each level is clamped to the
     * device range before narrowing to short, and that range is read from short values in
     * readBandInfo.
     */
    public static void applyBandLevels(Equalizer equalizer, EqualizerBandInfo info, int[] levels) {
        int count = Math.min(info.bandCount, levels.length);
        for (int band = 0; band < count; band++) {
            equalizer.setBandLevel((short) band, (short) clampBand(levels[band], info));
        }
    }

    /**
     * Applies one set of levels to the primary and every extra, releasing and removing any
     * equalizer that throws. The last failure is rethrown only when no equalizer took the levels,
     * so one working session is enough for success; with no equalizers at all it returns quietly.
     */
    public static void applyLevelsToSessions(EqualizerBandInfo info, int[] levels) {
        boolean applied = false;
        RuntimeException failure = null;
        if (primaryEqualizer != null) {
            try {
                applyBandLevels(primaryEqualizer, info, levels);
                applied = true;
            } catch (RuntimeException e) {
                failure = e;
                Log.w("VPEqualizer", "Primary equalizer session failed", e);
                releaseEqualizer(primaryEqualizer);
                primaryEqualizer = null;
                activeSessionId = Integer.MIN_VALUE;
            }
        }
        for (int index = extraEqualizers.size() - 1; index >= 0; index--) {
            Equalizer equalizer = extraEqualizers.get(index);
            try {
                applyBandLevels(equalizer, info, levels);
                applied = true;
            } catch (RuntimeException e) {
                failure = e;
                Log.w("VPEqualizer", "Equalizer session fallback failed", e);
                releaseEqualizer(equalizer);
                extraEqualizers.remove(index);
                extraSessionIds.remove(index);
            }
        }
        promoteExtraToPrimary();
        if (!applied && failure != null) throw failure;
    }

    /**
     * Records each equalizer's current levels as the fade start, then either applies the targets
     * at once or posts an EqualizerFadeTask that ramps over duration milliseconds. When
     * detachWhenDone is set the equalizers are released at the end instead of being left at the
     * targets; every early return also resets in that case.
     */
    public static void fadeBands(EqualizerBandInfo info, int[] targetLevels, long duration, boolean detachWhenDone) {
        if (primaryOrFirstEqualizer() == null) {
            if (detachWhenDone) resetEqualizers();
            return;
        }

        // Fades only the bands both the device info and the targets cover: 5 device bands with 10
        // target values gives 5.
        int count = Math.min(info.bandCount, targetLevels.length);
        if (count <= 0) {
            if (detachWhenDone) resetEqualizers();
            return;
        }

        int[] targets = new int[count];
        // Targets are clamped once here, so the comparison below and the fade task both work with
        // in-range values.
        for (int band = 0; band < count; band++) targets[band] = clampBand(targetLevels[band], info);

        ArrayList<EqualizerHolder> holders = new ArrayList<>();
        ArrayList<Equalizer> equalizers = new ArrayList<>();
        // Iterates a copy, because the error handling below removes entries from extraEqualizers
        // while the loop runs.
        if (primaryEqualizer != null) equalizers.add(primaryEqualizer);
        equalizers.addAll(extraEqualizers);
        for (Equalizer equalizer : equalizers) {
            if (equalizer == null) continue;
            try {
                int[] source = new int[count];
                // Reading a start level can throw; the failing equalizer is then released and
                // removed from whichever slot holds it, and the fade goes on with the rest.
                for (int band = 0; band < count; band++) source[band] = equalizer.getBandLevel((short) band);
                holders.add(new EqualizerHolder(equalizer, source));
            } catch (RuntimeException e) {
                Log.w("VPEqualizer", "Unable to read equalizer levels for fade", e);
                if (equalizer == primaryEqualizer) {
                    releaseEqualizer(primaryEqualizer);
                    primaryEqualizer = null;
                    activeSessionId = Integer.MIN_VALUE;
                } else for (int index = extraEqualizers.size() - 1; index >= 0; index--) {
                    if (extraEqualizers.get(index) != equalizer) continue;
                    releaseEqualizer(equalizer);
                    extraEqualizers.remove(index);
                    // The size check covers the id list being shorter than the equalizer list.
                    if (index < extraSessionIds.size()) extraSessionIds.remove(index);
                    break;
                }
            }
        }
        if (holders.isEmpty()) {
            if (detachWhenDone) resetEqualizers();
            return;
        }
        // Becomes true only when every holder already sits at the targets, e.g. all bands at 0
        // with a flat target, so no task is posted for a fade that would change nothing.
        boolean unchanged = false;
        if (!holders.isEmpty()) {
            unchanged = true;
            for (EqualizerHolder holder : holders) {
                if (holder == null) continue;
                if (holder.bandLevels.length != count) {
                    unchanged = false;
                    break;
                }
                for (int band = 0; band < holder.bandLevels.length; band++) {
                    if (holder.bandLevels[band] != targets[band]) {
                        unchanged = false;
                        break;
                    }
                }
                if (!unchanged) break;
            }
        }

        // No duration or nothing to change: apply the targets now and, if asked, release right
        // after.
        if (duration <= 0L || unchanged) {
            applyLevelsToSessions(info, targets);
            if (detachWhenDone) resetEqualizers();
            return;
        }

        // Cancelling first removes any earlier task from the handler; the pre-increment then gives
        // the new task a token above the one cancelPendingFade just set.
        cancelPendingFade();
        int token = ++fadeToken;
        pendingFade = new EqualizerFadeTask(token, SystemClock.uptimeMillis(), duration, holders, count, targets, info, detachWhenDone);
        fadeScheduled = detachWhenDone;
        // Handler.post returns false when the looper is exiting; the fade then jumps straight to
        // its end state rather than leaving pendingFade set with no task queued.
        if (!MAIN_HANDLER.post(pendingFade)) {
            finishFade(info, targets, detachWhenDone);
        }
    }

    /**
     * Clears the pending markers first so later callers see no fade in flight. A detaching fade
     * simply releases; otherwise the targets are applied, and a failure there resets the
     * equalizers rather than leaving them half-updated.
     */
    public static void finishFade(EqualizerBandInfo info, int[] targets, boolean detachWhenDone) {
        pendingFade = null;
        fadeScheduled = false;
        if (detachWhenDone) {
            resetEqualizers();
            return;
        }
        try {
            applyLevelsToSessions(info, targets);
        } catch (RuntimeException e) {
            Log.w("VPEqualizer", "Unable to complete equalizer fade", e);
            resetEqualizers();
        }
    }

    /**
     * Brings all effects to rest over 250 ms and then releases them. With no equalizer attached,
     * only the boost is faded out, or everything is reset at once when there is no boost either.
     * Otherwise the bands fade toward 0 with detach set while the boost ramps to 0 alongside; any
     * runtime error falls back to resetAll.
     */
    public static synchronized void fadeOutEqualizer() {
        if (primaryEqualizer == null && extraEqualizers.isEmpty()) {
            if (boostEffect != null) {
                // Detaching here releases the boost once its ramp to 0 ends.
                fadeBoostTo(0, 250L, true);
            } else {
                resetAll();
            }
            return;
        }
        try {
            Equalizer equalizer = primaryOrFirstEqualizer();
            // Prefers the cached band info over querying the live equalizer.
            EqualizerBandInfo info = cachedState != null ? cachedState : readBandInfo(equalizer);
            if (info.bandCount <= 0) {
                resetAll();
                return;
            }
            int[] targets = new int[info.bandCount];
            // clampBand(0, info) yields 0 whenever the device range includes 0, and otherwise the
            // nearest bound.
            for (int band = 0; band < info.bandCount; band++) targets[band] = clampBand(0, info);
            // Passing false still ends with the boost released, because finishBoostFade releases
            // whenever the target is 0 or below.
            if (boostEffect != null) fadeBoostTo(0, 250L, false);
            fadeBands(info, targets, 250L, true);
        } catch (RuntimeException e) {
            Log.w("VPEqualizer", "Failed to fade out equalizer", e);
            resetAll();
        }
    }

    /**
     * Bumps the token even when nothing is pending and clears fadeScheduled, so a later
     * applyStoredState is free to schedule again.
     */
    public static void cancelPendingFade() {
        ++fadeToken;
        if (pendingFade != null) {
            MAIN_HANDLER.removeCallbacks(pendingFade);
            pendingFade = null;
        }
        fadeScheduled = false;
    }

    /**
     * The gain and session markers are reset before the null check, so they are cleared even when
     * no effect exists; disable and release each swallow their own errors so the release is still
     * attempted after a failed disable.
     */
    public static void releaseBoost() {
        boostGainValue = -1;
        boostSessionId = Integer.MIN_VALUE;
        if (boostEffect == null) return;
        try {
            boostEffect.setEnabled(false);
        } catch (RuntimeException ignored) {
        }
        try {
            boostEffect.release();
        } catch (RuntimeException ignored) {
        }
        boostEffect = null;
    }

    /**
     * Same pattern as cancelPendingFade for the boost ramp: new token, task removed from the
     * handler, stop-when-done flag cleared.
     */
    public static void cancelPendingBoostFade() {
        ++boostFadeToken;
        if (pendingBoostFade != null) {
            MAIN_HANDLER.removeCallbacks(pendingBoostFade);
            pendingBoostFade = null;
        }
        boostFadeStopWhenDone = false;
    }

    /**
     * Ramps the boost from the last applied gain to the clamped target, creating an effect on the
     * selected session first when none exists and the target is above 0. Without an effect there
     * is nothing to ramp, and if detaching was requested everything is reset.
     */
    public static void fadeBoostTo(int targetGainDb, long duration, boolean detachWhenDone) {
        int target = SettingsUtil.clampBoostGain(targetGainDb);
        if (boostEffect == null && target > 0) prepareBoost(sessionHistory.selectedLevel);
        if (boostEffect == null) {
            if (detachWhenDone) resetAll();
            return;
        }

        // A freshly prepared effect has boostGainValue 0, so ramping to 6 dB runs from 0 to 6.
        int source = boostGainValue >= 0 ? boostGainValue : 0;
        // No duration or no change finishes at once; a target of 0 there still releases the effect
        // in finishBoostFade.
        if (duration <= 0L || source == target) {
            finishBoostFade(target, detachWhenDone);
            return;
        }

        cancelPendingBoostFade();
        int token = ++boostFadeToken;
        pendingBoostFade = new EqualizerBoostFade(token, SystemClock.uptimeMillis(), duration, source, target, detachWhenDone);
        boostFadeStopWhenDone = detachWhenDone;
        // As with the band fade, a failed post finishes immediately instead of leaving
        // pendingBoostFade set.
        if (!MAIN_HANDLER.post(pendingBoostFade)) finishBoostFade(target, detachWhenDone);
    }

    /**
     * A target of 0 or below releases the effect outright rather than leaving a zero-gain effect
     * attached; a failure while setting the gain also releases it.
     */
    public static void finishBoostFade(int targetGainDb, boolean detachWhenDone) {
        pendingBoostFade = null;
        boostFadeStopWhenDone = false;
        if (detachWhenDone || targetGainDb <= 0) {
            releaseBoost();
            return;
        }
        try {
            // false leaves the effect enabled only when the gain is above 0.
            setBoostGain(targetGainDb, false);
        } catch (RuntimeException e) {
            Log.w("VPEqualizer", "Unable to complete equalizer boost fade", e);
            releaseBoost();
        }
    }

    /**
     * Makes sure one LoudnessEnhancer sits on a session from the candidate list built around
     * preferredSession. An existing effect is kept when its session is the first candidate or
     * anywhere in the list; otherwise its ramp is cancelled and it is released. The candidates are
     * then tried in order and the first that can be created and set to gain 0 wins, so a new
     * effect starts at 0 dB.
     */
    public static void prepareBoost(int preferredSession) {
        ArrayList<Integer> candidates = sessionHistory.buildLevelList(preferredSession);
        // An empty candidate list compares against session 0.
        int primarySession = candidates.isEmpty() ? 0 : candidates.get(0);
        if (boostEffect != null && boostSessionId == primarySession) return;
        if (boostEffect != null) {
            boolean same = false;
            for (int session : candidates) {
                if (boostSessionId == session) {
                    same = true;
                    break;
                }
            }
            if (same) return;
            // The running ramp belongs to the effect about to be released, so it is removed first.
            cancelPendingBoostFade();
            releaseBoost();
        }

        for (int session : candidates) {
            LoudnessEnhancer effect = null;
            try {
                effect = new LoudnessEnhancer(session);
                effect.setTargetGain(0);
                boostEffect = effect;
                boostSessionId = session;
                boostGainValue = 0;
                return;
            } catch (RuntimeException e) {
                Log.w("VPEqualizer", "Unable to create equalizer boost for session " + session, e);
                // effect is non-null here only when the constructor succeeded but setTargetGain
                // threw.
                if (effect != null) {
                    try {
                        effect.release();
                    } catch (RuntimeException ignored) {
                    }
                }
            }
        }
        // Reached when every candidate failed or the list was empty; clears the boost markers.
        releaseBoost();
    }

    /**
     * LoudnessEnhancer.setTargetGain takes millibels, so the clamped dB value is multiplied by
     * 100: 6 dB becomes 600. The effect is enabled when the gain is above 0 or forceEnabled is
     * set, and the clamped gain is recorded for the next fade.
     */
    public static void setBoostGain(int gainDb, boolean forceEnabled) {
        if (boostEffect == null) return;
        int gain = SettingsUtil.clampBoostGain(gainDb);
        boostEffect.setTargetGain(gain * 100);
        boostEffect.setEnabled(forceEnabled || gain > 0);
        boostGainValue = gain;
    }

    /**
     * Removing the posted fade before releasing keeps the queued task from running after its
     * equalizers are gone.
     */
    public static void resetEqualizers() {
        cancelPendingFade();
        releaseAllEqualizers();
    }

    /**
     * Cancels both ramps before releasing both kinds of effect, for the same reason as
     * resetEqualizers.
     */
    public static void resetAll() {
        cancelPendingFade();
        cancelPendingBoostFade();
        releaseAllEqualizers();
        releaseBoost();
    }

    /**
     * Clearing activeSessionKey makes the next enableEqualizer see a session change and attach
     * afresh.
     */
    public static void releaseAllEqualizers() {
        activeSessionId = Integer.MIN_VALUE;
        activeSessionKey = "";
        releaseEqualizer(primaryEqualizer);
        primaryEqualizer = null;
        for (Equalizer equalizer : extraEqualizers) releaseEqualizer(equalizer);
        extraEqualizers.clear();
        extraSessionIds.clear();
    }

    /**
     * Accepts null; disable and release each ignore their own runtime errors, so release is
     * attempted even when disabling fails.
     */
    public static void releaseEqualizer(Equalizer equalizer) {
        if (equalizer == null) return;
        try {
            equalizer.setEnabled(false);
        } catch (RuntimeException ignored) {
        }
        try {
            equalizer.release();
        } catch (RuntimeException ignored) {
        }
    }
    /**
     * Only custom slots can have stored levels; their "Levels" list must parse to at least one
     * value, and readIntList returns an empty array when any entry fails to parse.
     */
    public static boolean hasStoredLevels(SharedPreferences prefs, LayoutSpacingAttributes slot) {
        return prefs != null && isCustomSlot(slot) && readIntList(prefs, customPresetKey("Levels", slot.paddingTop)).length > 0;
    }

    /**
     * A non-negative paddingTop holds the custom slot number; the built-in entries in
     * PRESET_PROFILES pass -1 in that position.
     */
    public static boolean isCustomSlot(LayoutSpacingAttributes slot) {
        return slot != null && slot.paddingTop >= 0;
    }

    /**
     * Copies a profile into the live per-band keys, one key per device band, each value worked out
     * by computeBandLevel. A custom slot with no stored levels writes nothing, and a custom slot
     * also carries its own saved boost gain into the shared boost state. The stored state is then
     * re-applied when an equalizer or boost should be running.
     */
    public static void saveProfileLevels(Context context, SharedPreferences prefs, EqualizerBandInfo info, LayoutSpacingAttributes slot) {
        if (prefs == null || info == null || slot == null) return;
        if (isCustomSlot(slot) && !hasStoredLevels(prefs, slot)) return;
        SharedPreferences.Editor editor = prefs.edit();
        if (isCustomSlot(slot)) {
            SettingsUtil.putSharedBoostState(prefs, editor, SettingsUtil.clampBoostGain(prefs.getInt(customPresetKey("BoostGainDb", slot.paddingTop), 0)));
        }
        for (int band = 0; band < info.bandCount; band++) {
            editor.putInt(bandLevelKey(band), computeBandLevel(prefs, info, slot, band));
        }
        // apply writes to disk in the background, but the in-memory SharedPreferences already
        // holds the new values, so applyStoredState below reads them.
        editor.apply();
        if (needsEqualizerOrBoost(context, prefs)) {
            applyStoredState(context, prefs);
        }
    }

    /**
     * Requires the preference to be on, the feature to be available per ProfileUtils, and device
     * support, which may create a probe equalizer when the cached band info is older than 60
     * seconds.
     */
    public static boolean isEnabledAndSupported(Context context, SharedPreferences prefs) {
        return context != null && isEqualizerEnabled(prefs) && ProfileUtils.isEqualizerAvailable(context) && isEqualizerSupported();
    }

    public static boolean isEqualizerEnabled(SharedPreferences prefs) {
        return prefs != null && prefs.getBoolean("equalizerEnabled", false);
    }

    /**
     * The legacy boost scheme (before sharedAudioBoostState): the equalizer screen's boost counted
     * only while the equalizer was on with a gain above 0 dB. SettingsUtil reads it for migration.
     */
    public static boolean isEqualizerBoostEnabled(SharedPreferences prefs) {
        return isEqualizerEnabled(prefs) && SettingsUtil.clampBoostGain(prefs.getInt("equalizerBoostGainDb", 0)) > 0;
    }

    /**
     * Reads under the class lock so it sees the values written by the synchronized session
     * methods.
     */
    public static int selectedSession() {
        synchronized (EqualizerController.class) {
            return sessionHistory.selectedLevel;
        }
    }

    /**
     * && binds tighter than ||, so the boost counts only when it is active and the loudness effect
     * is supported.
     */
    public static boolean needsEqualizerOrBoost(Context context, SharedPreferences prefs) {
        return context != null && (isEnabledAndSupported(context, prefs) || SettingsUtil.isAudioBoostActive(prefs) && SettingsUtil.isLoudnessEffectSupported());
    }

    public static boolean isShortcutShown(SharedPreferences prefs) {
        return prefs != null && prefs.getBoolean("showEqualizerShortcut", false);
    }

    /**
     * The prefix check covers each per-band key produced by bandLevelKey; the null check guards
     * startsWith, while the equals calls already return false for null.
     */
    public static boolean isAudioKey(String key) {
        return "mediaBoostEnabled".equals(key) || "mediaBoostShortcutActive".equals(key) || "sharedAudioBoostState".equals(key) || "equalizerEnabled".equals(key) || "equalizerBoostGainDb".equals(key) || key != null && key.startsWith("equalizerBandLevel");
    }

    /**
     * The name the preference listeners use: an equalizer or boost key, whose change makes the
     * service re-apply the stored state.
     */
    public static boolean isEqualizerKey(String key) {
        return isAudioKey(key);
    }

    /**
     * Stores false whenever the request is off or the device cannot run an equalizer. The fade-out
     * only happens when the boost is inactive too; otherwise running effects are left as they are.
     */
    public static void setEqualizerEnabled(Context context, SharedPreferences prefs, boolean enabled) {
        if (prefs == null) return;
        // Migration runs first so isAudioBoostActive reads the current boost scheme.
        SettingsUtil.migrateBoostState(prefs);
        boolean nextEnabled = enabled && context != null && ProfileUtils.isEqualizerAvailable(context) && isEqualizerSupported();
        PrefUtils.putBoolean(prefs, "equalizerEnabled", nextEnabled);
        if (!nextEnabled && !SettingsUtil.isAudioBoostActive(prefs)) {
            fadeOutEqualizer();
        }
    }

    /**
     * Loads the saved open sessions into sessionHistory under the class lock. With no preferences,
     * or saved state that is missing or stale, the fallback list is cleared and the selected
     * session moved to the last entry of recentLevels if it is no longer there; stale state also
     * has its keys removed. Otherwise the saved id list is parsed and handed to updateSelected
     * together with the saved active id.
     */
    public static void restoreSessions(SharedPreferences prefs) {
        synchronized (EqualizerController.class) {
            if (prefs == null) {
                ((ArrayList<Integer>) sessionHistory.fallbackLevels).clear();
                ArrayList<Integer> active = (ArrayList<Integer>) sessionHistory.recentLevels;
                if (!active.contains(sessionHistory.selectedLevel)) {
                    sessionHistory.selectedLevel = LevelHistory.lastLevel(active);
                }
                return;
            }
            // A timestamp of 0 means the state was never saved, which the check below treats as
            // stale.
            long savedAt = prefs.getLong("equalizerSessionStateUpdatedAt", 0L);
            long now = System.currentTimeMillis();
            // Saved session state older than 15 minutes is discarded.
            if (savedAt <= 0L || now - savedAt > 900000L) {
                ((ArrayList<Integer>) sessionHistory.fallbackLevels).clear();
                ArrayList<Integer> active = (ArrayList<Integer>) sessionHistory.recentLevels;
                if (!active.contains(sessionHistory.selectedLevel)) {
                    sessionHistory.selectedLevel = LevelHistory.lastLevel(active);
                }
                prefs.edit()
                        .remove("equalizerActiveSessionId")
                        .remove("equalizerOpenSessionIds")
                        .remove("equalizerSessionStateUpdatedAt")
                        .apply();
                return;
            }
            ArrayList<Integer> openList = new ArrayList<Integer>();
            String raw = prefs.getString("equalizerOpenSessionIds", "");
            if (raw != null && !raw.isEmpty()) {
                // Entries that fail to parse or are not positive are skipped: "12, x,-3,40" gives
                // [12, 40].
                for (String part : raw.split(",")) {
                    try {
                        int session = Integer.parseInt(part.trim());
                        if (session > 0) openList.add(session);
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
            int stored = prefs.getInt("equalizerActiveSessionId", 0);
            // The saved active id joins the list when missing, so a stored 55 turns [12, 40] into
            // [12, 40, 55].
            if (stored > 0 && !openList.contains(stored)) openList.add(stored);
            sessionHistory.updateSelected(openList, stored);
        }
    }

    public static boolean updateSessions(ArrayList<Integer> levels) {
        synchronized (EqualizerController.class) {
            return sessionHistory.updateRecent(levels);
        }
    }

    /**
     * Drops the id from the fallback list, then reselects when the removed id was selected or the
     * id is not positive: keep the id if recentLevels still holds it, otherwise take the last of
     * recentLevels, and if that gives 0, the last of the fallback list.
     */
    public static void removeSession(int levelId) {
        synchronized (EqualizerController.class) {
            ArrayList<Integer> active = (ArrayList<Integer>) sessionHistory.recentLevels;
            ArrayList<Integer> recent = (ArrayList<Integer>) sessionHistory.fallbackLevels;
            if (levelId > 0) {
                recent.remove(Integer.valueOf(levelId));
            }
            if (levelId <= 0 || sessionHistory.selectedLevel == levelId) {
                if (levelId > 0 && active.contains(levelId)) {
                    sessionHistory.selectedLevel = levelId;
                } else if ((sessionHistory.selectedLevel = LevelHistory.lastLevel(active)) == 0) {
                    sessionHistory.selectedLevel = LevelHistory.lastLevel(recent);
                }
            }
        }
    }

    /**
     * A non-positive id clears the selection. Otherwise the id moves to the end of the fallback
     * list, removed first so it never appears twice, and the oldest entries are trimmed from the
     * front down to maxRecent: with [3, 5, 7] and a limit of 3, selecting 5 gives [3, 7, 5] and
     * then 9 gives [7, 5, 9].
     */
    public static void setActiveSession(int levelId) {
        synchronized (EqualizerController.class) {
            if (levelId <= 0) {
                sessionHistory.selectedLevel = 0;
            } else {
                ArrayList<Integer> recent = (ArrayList<Integer>) sessionHistory.fallbackLevels;
                recent.remove(Integer.valueOf(levelId));
                recent.add(levelId);
                while (recent.size() > sessionHistory.maxRecent) {
                    recent.remove(0);
                }
                sessionHistory.selectedLevel = levelId;
            }
        }
    }

    /**
     * Holding the lock across both calls keeps another thread from changing the history between
     * the update and the save; the inner synchronized blocks re-enter the same lock.
     */
    public static void removeSessionAndPersist(int levelId, SharedPreferences prefs) {
        synchronized (EqualizerController.class) {
            removeSession(levelId);
            persistSessions(prefs);
        }
    }

    public static void setActiveSessionAndPersist(int levelId, SharedPreferences prefs) {
        synchronized (EqualizerController.class) {
            setActiveSession(levelId);
            persistSessions(prefs);
        }
    }

    /**
     * Makes the running effects match the stored settings and returns true when something is left
     * active. The order matters: migrate the boost scheme, stop everything when neither effect is
     * needed, restore the session list, then either fade the equalizer out while applying the
     * boost alone, or enable the equalizer on the selected session.
     */
    public static boolean applyStoredState(Context context, SharedPreferences prefs) {
        synchronized (EqualizerController.class) {
        if (context == null || prefs == null) {
            fadeOutEqualizer();
            return false;
        }
        SettingsUtil.migrateBoostState(prefs);
        if (!needsEqualizerOrBoost(context, prefs)) {
            fadeOutEqualizer();
            return false;
        }
        restoreSessions(prefs);
        if (!isEnabledAndSupported(context, prefs)) {
            // Skipped when a detaching fade is already in flight, so it is not restarted.
            if (!fadeScheduled) {
                Equalizer equalizer = primaryOrFirstEqualizer();
                if (equalizer == null) {
                    resetEqualizers();
                } else {
                    try {
                        EqualizerBandInfo info = cachedState != null ? cachedState : readBandInfo(equalizer);
                        // A fresh int array is all zeros, so the bands ramp toward 0, after
                        // clamping, before the equalizers are released.
                        fadeBands(info, new int[info.bandCount], 250L, true);
                    } catch (RuntimeException e) {
                        Log.w("VPEqualizer", "Unable to fade disabled EQ bands", e);
                        resetEqualizers();
                    }
                }
            }
            // With the equalizer off, the boost is still applied or released on its own.
            return applyStoredBoost(prefs);
        }
        // enableEqualizer already falls back to the boost alone, so false here means neither
        // effect could be kept, and everything fades out.
        if (enableEqualizer(selectedSession(), prefs)) return true;
        fadeOutEqualizer();
        return false;
        }
    }

    /**
     * Returns whether a boost effect exists once its 350 ms ramp has been started, not whether the
     * ramp has finished.
     */
    public static boolean applyStoredBoost(SharedPreferences prefs) {
        int gain = SettingsUtil.boostGainDb(prefs);
        if (gain <= 0) {
            releaseBoost();
            return false;
        }
        fadeBoost(gain, 350L);
        return boostEffect != null;
    }

    /**
     * Reports whether any attached equalizer is on; one that throws while being read is released
     * and dropped as a side effect.
     */
    public static boolean isAnyEqualizerEnabled() {
        if (primaryEqualizer != null) {
            try {
                if (primaryEqualizer.getEnabled()) return true;
            } catch (RuntimeException e) {
                releaseEqualizer(primaryEqualizer);
                primaryEqualizer = null;
                activeSessionId = Integer.MIN_VALUE;
            }
        }
        for (int index = extraEqualizers.size() - 1; index >= 0; index--) {
            Equalizer equalizer = extraEqualizers.get(index);
            try {
                if (equalizer.getEnabled()) return true;
            } catch (RuntimeException e) {
                releaseEqualizer(equalizer);
                extraEqualizers.remove(index);
                extraSessionIds.remove(index);
            }
        }
        return false;
    }

    /**
     * The active id saved is the last entry of the fallback list, which setActiveSession keeps as
     * the most recent; the timestamp drives the 15-minute limit in restoreSessions.
     */
    public static void persistSessions(SharedPreferences prefs) {
        if (prefs == null) return;
        prefs.edit()
                .putInt("equalizerActiveSessionId", LevelHistory.lastLevel((ArrayList<Integer>) sessionHistory.fallbackLevels))
                .putString("equalizerOpenSessionIds", joinList(new ArrayList<Integer>((ArrayList<Integer>) sessionHistory.fallbackLevels)))
                .putLong("equalizerSessionStateUpdatedAt", System.currentTimeMillis())
                .apply();
    }

    /**
     * Re-attaches only when no primary exists or the requested session list differs from the last
     * one, then fades the bands to the stored levels and the boost to its stored gain: 350 ms
     * after a session change and 140 ms when only the levels moved. Any failure releases the
     * equalizers and falls back to the boost alone. Returns true when an equalizer is on or a
     * boost gain is stored.
     */
    public static boolean enableEqualizer(int preferredSession, SharedPreferences prefs) {
        try {
            ArrayList<Integer> requestedList = sessionHistory.buildLevelList(preferredSession);
            String requestedKey = joinList(requestedList);
            boolean sessionChanged = primaryEqualizer == null || !requestedKey.equals(activeSessionKey);
            // A failed attach leaves only the boost to apply.
            if (sessionChanged && !tryAttachSessions(requestedList)) return applyStoredBoost(prefs);

            // After an attach, cachedState holds that equalizer's info; otherwise the live
            // equalizer is queried.
            EqualizerBandInfo info = cachedState != null ? cachedState : readBandInfo(primaryOrFirstEqualizer());
            if (!info.supported) {
                releaseAllEqualizers();
                return applyStoredBoost(prefs);
            }

            int[] levels = new int[info.bandCount];
            for (int band = 0; band < info.bandCount; band++) {
                levels[band] = storedBandLevel(prefs, band, info);
            }
            // The equalizers are switched on before the band fade is set up.
            enableAllEqualizers();
            fadeBands(info, levels, sessionChanged ? 350L : 140L, false);
            fadeBoost(SettingsUtil.boostGainDb(prefs), sessionChanged ? 350L : 140L);
            return isAnyEqualizerEnabled() || SettingsUtil.boostGainDb(prefs) > 0;
        } catch (RuntimeException e) {
            Log.w("VPEqualizer", "Failed to enable equalizer", e);
            releaseAllEqualizers();
            return applyStoredBoost(prefs);
        }
    }

    /**
     * A target of 0 or below fades an existing boost out and releases it over 250 ms, or clears
     * the boost state when there is none. A positive target first prepares an effect on the
     * selected session; if none could be created nothing else happens. A negative duration is
     * raised to 0, which applies the gain at once.
     */
    public static void fadeBoost(int targetGainDb, long duration) {
        int target = SettingsUtil.clampBoostGain(targetGainDb);
        if (target <= 0) {
            if (boostEffect != null) {
                fadeBoostTo(0, 250L, true);
            } else {
                cancelPendingBoostFade();
                releaseBoost();
            }
            return;
        }
        prepareBoost(sessionHistory.selectedLevel);
        if (boostEffect == null) return;
        fadeBoostTo(target, Math.max(0L, duration), false);
    }

    /**
     * Band levels come from getBandLevelRange as millibels, with index 0 as the minimum and index
     * 1 as the maximum; centre frequencies come per band from getCenterFreq. The result counts as
     * supported only with at least one band. Calls on the effect can throw RuntimeException, which
     * every caller catches.
     */
    public static EqualizerBandInfo readBandInfo(Equalizer equalizer) {
        short bandCount = equalizer.getNumberOfBands();
        short[] range = equalizer.getBandLevelRange();
        int[] frequencies = new int[bandCount];
        for (short band = 0; band < bandCount; band++) frequencies[band] = equalizer.getCenterFreq(band);
        return new EqualizerBandInfo(bandCount > 0, bandCount, range[0], range[1], frequencies);
    }

    /**
     * Linear interpolation between neighbouring entries at a fractional index, clamped to the
     * ends: for {0, 300, 600} at 1.5, lowerIndex 1, upperIndex 2 and amount 0.5 give 300 + 300 *
     * 0.5 = 450.
     */
    public static int interpolateLevel(int[] levels, float position) {
        if (levels == null || levels.length == 0) return 0;
        if (position <= 0f) return levels[0];
        int last = levels.length - 1;
        if (position >= last) return levels[last];
        int lowerIndex = (int) Math.floor(position);
        int upperIndex = Math.min(last, lowerIndex + 1);
        float amount = position - lowerIndex;
        return Math.round(levels[lowerIndex] + ((levels[upperIndex] - levels[lowerIndex]) * amount));
    }

    /**
     * Works out one device band's level for a profile. A custom slot with saved frequencies that
     * match its levels in count and rise strictly is interpolated at the band's centre on a
     * log-frequency scale and clamped at both ends; any other custom slot is spread across the
     * bands by index. Built-in presets interpolate over CENTER_FREQUENCIES in the same log-scale
     * way, falling back to spreading by index for bands without a positive centre.
     */
    public static int computeBandLevel(SharedPreferences prefs, EqualizerBandInfo info, LayoutSpacingAttributes slot, int bandIndex) {
        if (isCustomSlot(slot)) {
            int savedSlot = slot.paddingTop;
            int[] savedLevels = readIntList(prefs, customPresetKey("Levels", savedSlot));
            // A custom slot with no saved levels maps every band to 0.
            if (savedLevels.length == 0) return 0;
            int[] savedFrequencies = readIntList(prefs, customPresetKey("Frequencies", savedSlot));
            if (savedFrequencies.length == savedLevels.length && savedFrequencies.length != 0) {
                int previous = 0;
                boolean ascending = true;
                for (int frequency : savedFrequencies) {
                    // previous starts at 0, so a first frequency of 0 or below also fails the
                    // check, which keeps Math.log below away from non-positive values.
                    if (frequency <= previous) {
                        ascending = false;
                        break;
                    }
                    previous = frequency;
                }
                if (ascending && bandIndex >= 0 && bandIndex < info.centerFreqs.length) {
                    int bandFrequency = info.centerFreqs[bandIndex];
                    if (bandFrequency > 0) {
                        // Saved frequencies are compared directly with getCenterFreq values, so
                        // they must be stored in the same units. With frequencies {100, 1000} and
                        // levels {0, 600}, a band centre of 316 lies about halfway in log terms,
                        // giving an amount near 0.5 and a level of 300.
                        if (bandFrequency <= savedFrequencies[0]) return clampBand(savedLevels[0], info);
                        int last = savedFrequencies.length - 1;
                        if (bandFrequency >= savedFrequencies[last]) return clampBand(savedLevels[last], info);
                        // Interpolate between the saved points on a logarithmic frequency scale.
                        double logBand = Math.log(bandFrequency);
                        for (int index = 0; index < last; index++) {
                            int lower = savedFrequencies[index];
                            int upper = savedFrequencies[index + 1];
                            if (bandFrequency <= upper) {
                                double logLower = Math.log(lower);
                                double logUpper = Math.log(upper);
                                // The floor on the denominator keeps the division finite.
                                float amount = (float) ((logBand - logLower) / Math.max(0.0001d, logUpper - logLower));
                                return clampBand(Math.round(savedLevels[index] + ((savedLevels[index + 1] - savedLevels[index]) * amount)), info);
                            }
                        }
                        return clampBand(savedLevels[last], info);
                    }
                }
            }
            // Spreads the saved points evenly over the device bands: 5 saved levels on 10 bands
            // puts band 3 at position 4 * 3 / 9 = 1.33, between saved points 1 and 2.
            float position = info.bandCount > 1 ? ((savedLevels.length - 1f) * bandIndex / (info.bandCount - 1f)) : 0f;
            return clampBand(interpolateLevel(savedLevels, position), info);
        }

        int baseLevel;
        if (bandIndex >= 0 && bandIndex < info.centerFreqs.length && info.centerFreqs[bandIndex] > 0) {
            // A built-in preset keeps its levels in targetView, one per CENTER_FREQUENCIES entry.
            int[] presetLevels = (int[]) slot.targetView;
            // A band at 1000000 from getCenterFreq becomes 1000, between 910 and 3600; for the
            // Rock levels -200 and 350 the log-scale amount is about 0.069, giving roughly -162.
            float frequencyKhz = info.centerFreqs[bandIndex] / 1000f;
            if (presetLevels == null || presetLevels.length == 0) {
                baseLevel = 0;
            } else if (frequencyKhz <= CENTER_FREQUENCIES[0]) {
                baseLevel = presetLevels[0];
            } else {
                // Uses only as many reference points as both the preset and CENTER_FREQUENCIES
                // provide.
                int sourceFrequencyCount = Math.min(presetLevels.length, CENTER_FREQUENCIES.length);
                int last = sourceFrequencyCount - 1;
                if (frequencyKhz >= CENTER_FREQUENCIES[last]) {
                    baseLevel = presetLevels[last];
                } else {
                    // Default in case the loop below finds no interval.
                    baseLevel = presetLevels[last];
                    double logFrequency = Math.log(frequencyKhz);
                    for (int index = 0; index < last; index++) {
                        int lower = CENTER_FREQUENCIES[index];
                        int upper = CENTER_FREQUENCIES[index + 1];
                        if (frequencyKhz <= upper) {
                            double logLower = Math.log(lower);
                            double logUpper = Math.log(upper);
                            float amount = (float) ((logFrequency - logLower) / Math.max(0.0001d, logUpper - logLower));
                            baseLevel = Math.round(presetLevels[index] + ((presetLevels[index + 1] - presetLevels[index]) * amount));
                            break;
                        }
                    }
                }
            }
        } else {
            // Bands with no usable centre frequency are spread by index, as for custom slots.
            float position = info.bandCount > 1 ? ((((int[]) slot.targetView).length - 1f) * bandIndex / (info.bandCount - 1f)) : 0f;
            baseLevel = interpolateLevel((int[]) slot.targetView, position);
        }
        return clampBand(baseLevel, info);
    }

    /**
     * Builds the per-band preference key that isAudioKey matches by its "equalizerBandLevel"
     * prefix.
     */
    public static String bandLevelKey(int bandIndex) {
        return KeyBuilder.forIndex("equalizerBandLevel", bandIndex);
    }

    /**
     * Missing inputs or a band index outside the device's count give 0; stored values are clamped
     * to the current device range, so a value saved under a wider range still fits.
     */
    public static int storedBandLevel(SharedPreferences prefs, int bandIndex, EqualizerBandInfo info) {
        return prefs == null || info == null || bandIndex < 0 || bandIndex >= info.bandCount ? 0 : clampBand(prefs.getInt(bandLevelKey(bandIndex), 0), info);
    }

    /**
     * Clamps to the device range: with -1500..1500, 2000 becomes 1500 and -2000 becomes -1500.
     */
    public static int clampBand(int valueMb, EqualizerBandInfo info) {
        return Math.max(info.minLevel, Math.min(info.maxLevel, valueMb));
    }

    /**
     * True when any stored band is non-zero after clamping, and otherwise when a boost gain above
     * 0 is stored.
     */
    public static boolean hasNonZeroLevels(SharedPreferences prefs, EqualizerBandInfo info) {
        if (prefs != null && info != null) {
            for (int band = 0; band < info.bandCount; band++) {
                if (storedBandLevel(prefs, band, info) != 0) return true;
            }
        }
        return SettingsUtil.boostGainDb(prefs) > 0;
    }

    /**
     * True when the live band keys hold exactly what saveProfileLevels would write for this
     * profile. A custom slot also needs stored levels and a saved boost gain equal to the current
     * shared boost gain.
     */
    public static boolean matchesStoredState(SharedPreferences prefs, EqualizerBandInfo info, LayoutSpacingAttributes slot) {
        if (prefs == null || info == null || slot == null) return false;
        if (isCustomSlot(slot) && !hasStoredLevels(prefs, slot)) return false;
        if (isCustomSlot(slot) && SettingsUtil.boostGainDb(prefs) != SettingsUtil.clampBoostGain(prefs.getInt(customPresetKey("BoostGainDb", slot.paddingTop), 0))) return false;
        for (int band = 0; band < info.bandCount; band++) {
            if (storedBandLevel(prefs, band, info) != computeBandLevel(prefs, info, slot, band)) return false;
        }
        return true;
    }

    /**
     * Synchronized with queryBandInfo, so the cache is read and refilled under one lock.
     */
    public static synchronized boolean isEqualizerSupported() {
        return queryBandInfo().supported;
    }

    /**
     * Returns the cached band info while it is under 60 seconds old; otherwise probes a temporary
     * equalizer on session 0, the output mix, and releases it in the finally block. A failure
     * caches an unsupported result with a -1500..1500 range, and because the time is stamped in
     * finally either way, the next probe waits another 60 seconds.
     */
    public static synchronized EqualizerBandInfo queryBandInfo() {
        long now = System.currentTimeMillis();
        if (cachedState != null && now - cachedStateTime < 60000L) return cachedState;
        Equalizer equalizer = null;
        try {
            equalizer = new Equalizer(0, 0);
            cachedState = readBandInfo(equalizer);
        } catch (RuntimeException e) {
            Log.w("VPEqualizer", "Equalizer unavailable", e);
            cachedState = new EqualizerBandInfo(false, 0, -1500, 1500, new int[0]);
        } finally {
            if (equalizer != null) {
                try {
                    equalizer.release();
                } catch (RuntimeException ignored) {
                }
            }
            cachedStateTime = now;
        }
        return cachedState;
    }

    /**
     * Millibels to dB with a forced sign and one decimal in the default locale: 450 gives "+4.5
     * dB" and -150 gives "-1.5 dB".
     */
    public static String formatGainDb(int valueMb) {
        return String.format(Locale.getDefault(), "%+.1f dB", valueMb / 100f);
    }

    /**
     * Picks a label from the band's relative position rather than its frequency; the index is
     * clamped first. With 5 bands the positions 0, 0.25, 0.5, 0.75 and 1 give bass, low-mid, mid,
     * high-mid and treble, a single band is labelled mid, and no bands gives an empty string.
     */
    public static String bandLabel(ContextWrapper context, int bandIndex, EqualizerBandInfo info, boolean compact) {
        if (info == null || info.bandCount <= 0) return "";
        int labelRes = R.string.equalizer_band_mid;
        if (info.bandCount > 1) {
            int last = info.bandCount - 1;
            float position = (float) Math.max(0, Math.min(bandIndex, last)) / last;
            if (position <= 0.20f) {
                labelRes = R.string.equalizer_band_bass;
            } else if (position < 0.45f) {
                labelRes = compact ? R.string.equalizer_band_low_mid_short : R.string.equalizer_band_low_mid;
            } else if (position <= 0.55f) {
                labelRes = R.string.equalizer_band_mid;
            } else if (position < 0.80f) {
                labelRes = compact ? R.string.equalizer_band_high_mid_short : R.string.equalizer_band_high_mid;
            } else {
                labelRes = compact ? R.string.equalizer_band_treble_short : R.string.equalizer_band_treble;
            }
        }
        return context.getString(labelRes);
    }

    /**
     * Builds a snapshot of the current effect state: the de-duplicated sessions whose equalizer
     * reports enabled, the boost's attachment and session, the selected session and the configured
     * session list. Unset ids are reported as 0, and a boost that throws while being read is
     * released.
     */
    public static synchronized EqualizerState buildState(SharedPreferences prefs) {
        ArrayList<Integer> sessions = new ArrayList<Integer>();
        boolean anyEqualizerAttached = false;
        if (primaryEqualizer != null) {
            try {
                anyEqualizerAttached = primaryEqualizer.getEnabled();
            } catch (RuntimeException e) {
                Log.w("VPEqualizer", "Unable to read equalizer attachment state", e);
            }
        }
        if (anyEqualizerAttached) {
            int session = Math.max(0, activeSessionId);
            if (!sessions.contains(session)) sessions.add(session);
        }
        for (int index = 0; index < extraEqualizers.size(); index++) {
            Equalizer equalizer = extraEqualizers.get(index);
            boolean extraEnabled = false;
            if (equalizer != null) {
                try {
                    extraEnabled = equalizer.getEnabled();
                } catch (RuntimeException e) {
                    Log.w("VPEqualizer", "Unable to read equalizer attachment state", e);
                }
            }
            if (extraEnabled) {
                int session = Math.max(0, index < extraSessionIds.size() ? extraSessionIds.get(index) : 0);
                if (!sessions.contains(session)) sessions.add(session);
            }
        }
        boolean boostAttached = false;
        if (boostEffect != null) {
            try {
                boostAttached = boostEffect.getEnabled();
            } catch (RuntimeException e) {
                Log.w("VPEqualizer", "Unable to read boost attachment state", e);
                releaseBoost();
            }
        }
        ArrayList<Integer> configured = sessionHistory.buildLevelList(sessionHistory.selectedLevel);
        boolean enabled = isEqualizerEnabled(prefs) || SettingsUtil.isAudioBoostActive(prefs);
        return new EqualizerState(enabled, !sessions.isEmpty(), boostAttached, sessionHistory.selectedLevel, anyEqualizerAttached ? activeSessionId : 0, boostAttached ? boostSessionId : 0, SettingsUtil.boostGainDb(prefs), toIntArray(sessions), toIntArray(configured));
    }

    /**
     * Joins with commas and no spaces, e.g. [12, 40] gives "12,40"; an empty list gives "".
     */
    public static String joinList(ArrayList<Integer> levels) {
        StringBuilder value = new StringBuilder();
        for (int index = 0; index < levels.size(); index++) {
            if (index > 0) value.append(',');
            value.append(levels.get(index));
        }
        return value.toString();
    }

    /**
     * Same joining as joinList for a plain int array.
     */
    public static String joinInts(int[] values) {
        if (values.length == 0) return "";
        StringBuilder value = new StringBuilder();
        for (int index = 0; index < values.length; index++) {
            if (index > 0) value.append(',');
            value.append(values[index]);
        }
        return value.toString();
    }

    /**
     * Bracketed form: {1, 2} gives "[1,2]" and an empty array gives "[]".
     */
    public static String formatIntArray(int[] values) {
        if (values.length == 0) return "[]";
        StringBuilder value = new StringBuilder("[");
        for (int index = 0; index < values.length; index++) {
            if (index > 0) value.append(',');
            value.append(values[index]);
        }
        return value.append(']').toString();
    }

    /**
     * Parses a comma-separated list of ints as a whole: a single bad entry, or a value stored
     * under the key with a different type, returns an empty array instead of a partial result.
     */
    public static int[] readIntList(SharedPreferences prefs, String key) {
        if (prefs != null) {
            try {
                String stored = prefs.getString(key, "");
                if (stored == null || stored.trim().isEmpty()) return new int[0];
                String[] parts = stored.split(",");
                int[] values = new int[parts.length];
                for (int index = 0; index < parts.length; index++) values[index] = Integer.parseInt(parts[index].trim());
                return values;
            } catch (ClassCastException ignored) {
            } catch (NumberFormatException ignored) {
            }
        }
        return new int[0];
    }

    /**
     * Prefixes the slot number before the key: ("Levels", 2) gives "equalizerCustomPreset2Levels".
     */
    public static String customPresetKey(String key, int slot) {
        return "equalizerCustomPreset" + slot + key;
    }

    /**
     * Turns carriage returns, newlines and tabs into spaces, collapses space runs, trims and cuts
     * to 24 code points, so a character made of a surrogate pair counts once; a second trim drops
     * a space left at the cut.
     */
    public static String normalizeName(String value) {
        if (value == null) return "";
        String normalized = value.replace('\r', ' ').replace('\n', ' ').replace('\t', ' ').trim();
        while (normalized.contains("  ")) normalized = normalized.replace("  ", " ");
        return normalized.codePointCount(0, normalized.length()) > 24 ? normalized.substring(0, normalized.offsetByCodePoints(0, 24)).trim() : normalized;
    }

    /**
     * A built-in profile shows the string resource held in height. A custom slot shows its
     * normalized saved name, or the numbered custom label counting from 1 when the name is missing
     * or blank, so slot 0 shows as 1.
     */
    public static String profileDisplayName(Context context, SharedPreferences prefs, LayoutSpacingAttributes slot) {
        if (slot == null) return "";
        int customSlot = slot.paddingTop;
        if (!isCustomSlot(slot)) return context.getString(slot.height);
        String saved = null;
        if (prefs != null) {
            try {
                saved = prefs.getString(customPresetKey("Name", customSlot), null);
            } catch (ClassCastException ignored) {
            }
        }
        String name = normalizeName(saved);
        return name.isEmpty() ? context.getString(R.string.equalizer_profile_custom, customSlot + 1) : name;
    }

    /**
     * Same order the fade code uses when looking for an equalizer: the primary, then the first
     * extra, or null when none are attached.
     */
    public static Equalizer primaryOrFirstEqualizer() {
        if (primaryEqualizer != null) return primaryEqualizer;
        return extraEqualizers.isEmpty() ? null : extraEqualizers.get(0);
    }

    /**
     * Unboxes into a new array in list order.
     */
    public static int[] toIntArray(ArrayList<Integer> values) {
        if (values.isEmpty()) return new int[0];
        int[] result = new int[values.size()];
        for (int index = 0; index < result.length; index++) result[index] = values.get(index);
        return result;
    }

    /**
     * The eight built-in profiles carry five millibel levels each, one per CENTER_FREQUENCIES
     * entry, with -1 marking them as built-in; the last three entries pass 0, 1 and 2 with no
     * levels and no label resource, and serve as the three custom slots.
     */
    public static final LayoutSpacingAttributes[] PRESET_PROFILES = new LayoutSpacingAttributes[]{
            new LayoutSpacingAttributes(R.string.equalizer_profile_flat,
                    -1,
                    new int[]{0, 0, 0, 0, 0}),
            new LayoutSpacingAttributes(R.string.equalizer_profile_rock,
                    -1,
                    new int[]{500, 300, -200, 350, 600}),
            new LayoutSpacingAttributes(R.string.equalizer_profile_pop,
                    -1,
                    new int[]{-100, 250, 450, 250, -100}),
            new LayoutSpacingAttributes(R.string.equalizer_profile_jazz,
                    -1,
                    new int[]{250, 150, 0, 250, 350}),
            new LayoutSpacingAttributes(R.string.equalizer_profile_rnb,
                    -1,
                    new int[]{600, 350, -150, 250, 500}),
            new LayoutSpacingAttributes(R.string.equalizer_profile_bass,
                    -1,
                    new int[]{700, 500, 250, 0, -100}),
            new LayoutSpacingAttributes(R.string.equalizer_profile_classical,
                    -1,
                    new int[]{350, 250, 0, 250, 450}),
            new LayoutSpacingAttributes(R.string.equalizer_profile_vocal,
                    -1,
                    new int[]{-250, -100, 350, 450, 200}),
            new LayoutSpacingAttributes(0, 0, null),
            new LayoutSpacingAttributes(0, 1, null),
            new LayoutSpacingAttributes(0, 2, null),
    };
}
