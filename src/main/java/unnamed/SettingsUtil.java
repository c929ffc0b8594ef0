/*
 * Static helpers for a volume panel, grouped in one abstract class. They read and write the
 * panel's shared preferences (presets, stream locks, audio boost state, recent surface images),
 * build dialog rows and tile icons, and change media volume through AudioManager. A second group
 * parses and writes binary profile data for dex files: readProfile and readMetadata read the
 * headers and decompress the body, then hand it to the body parsers, and every path works on
 * DexProfileEntry arrays through IconHelper's unsigned-integer readers and writers. A third group
 * posts chain constraints for a layout solver, and the instance members at the end give subclasses
 * synchronized compare-and-set helpers over a StateHolder. Several static fields are lazily filled
 * caches shared across calls: reflected resource fields, the trace method, device feature answers
 * and the loudness-effect check.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.media.AudioManager;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.LoudnessEnhancer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Trace;
import android.text.InputFilter;
import android.text.method.TransformationMethod;
import android.util.Log;
import android.util.LongSparseArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.window.OnBackInvokedDispatcher;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.LegacySavedStateHandleController;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModel;
import androidx.savedstate.SavedStateRegistry;

import com.google.android.gms.common.util.PlatformVersion;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import galrotix.volumepanel.R;
import galrotix.volumepanel.services.EqualizerService;

import org.json.JSONArray;
import org.json.JSONException;

import sun.misc.Unsafe;

public abstract class SettingsUtil {
    /**
     * Cached answer of isLoudnessEffectSupported. It is null until the first check, and it is read
     * together with audioEffectCheckTimeMs so that it expires 60000 ms after the check that set
     * it.
     */
    public static Boolean audioEffectAvailable;
    public static long audioEffectCheckTimeMs;
    /**
     * Null until isSupportedDevice first asks the package manager. After that the cached feature
     * answer is reused for the rest of the process, so later feature changes are not seen.
     */
    public static Boolean wearSupportCache;
    public static Boolean playStoreSupportCache;
    public static Boolean legacyChromeOsSupportCache;
    public static Boolean chromeOsPlaySupportCache;
    /**
     * Overwritten by toggleMediaMute, mediaTileIcon and mediaTileLabel, each of which fetches the
     * AudioManager again before reading from it. Its value therefore only reflects the latest of
     * those calls.
     */
    public static AudioManager audioManager;
    public static Field drawableCacheField;
    public static boolean drawableCacheFieldFetched;
    /**
     * Reflection results used by flushThemedResourceCache. The paired boolean records that a
     * lookup was attempted, so a lookup that failed and left the handle null is not retried on
     * later calls.
     */
    public static Class themedResourceCacheClass;
    public static boolean themedResourceCacheClassLoaded;
    public static Field unthemedEntriesField;
    public static boolean unthemedEntriesFieldLoaded;
    public static Field resourcesImplField;
    public static boolean resourcesImplFieldFetched;
    /**
     * Filled by isTraceEnabled on its first reflective use below API 29. Once isTagEnabledMethod
     * is non-null, traceTagApp has already been loaded, because both are assigned in the same
     * step.
     */
    public static long traceTagApp;
    public static Method isTagEnabledMethod;
    /**
     * Registration returned by registerBackCallback and registerViewBackCallback when no platform
     * callback is registered, so those methods never return null.
     */
    public static final Logger2 noOpHandle = new Logger2((byte) 0);
    public static final int[] streamTypes = {28, 25, 18, 13, 14, 16, 15, 26, 27, 24, 11, 23, 22, 9, 10, 19, 17, 20, 21,
            12, 8, 3, 7, 5, 2, 4, 6, 1};
    /**
     * Layout preference keys, exposed as PRESET_LAYOUT_KEYS. Every key except "bottom" is written
     * or removed by writeLayoutSettings; "bottom" is written only by applyPreset, for presets
     * below index 13.
     */
    public static final String[] settingKeys = {"bottom", "hideSets", "shortcutsBelow", "shortcutPlacement",
            "shortcutIconBackgroundStyle", "horizontal", "showLevel", "mergePanel", "horizontalMergePanel",
            "splitIcons", "horizontalSplitIcons", "fillStyle", "fillVertically", "fillWidth", "addBoarder",
            "vol_boarder_thickness", "fillboarder", "fillBorderEnabled", "mergeIcons", "mergeShortcuts",
            "horizontalMergeShortcuts", "sliderCardBackgrounds", "sliderSurfaceMargin", "sliderStreamSpacing",
            "shortcutIconSpacing", "shortcutIconVerticalSpacing", "linkSpacingControls", "shortcutIconBorderStyle",
            "shortcutLabels", "cornerScale", "accessoryCornerScale", "flipIcons", "fillRadii", "roundTop",
            "waveProgress", "segmentedProgress", "segmentedProgressBlockCount", "segmentedProgressMatchVolumeSteps",
            "segmentedProgressBorderTarget", "standardTrackThickness", "standardTrackRadius", "standardThumbScale",
            "standardIconThumb", "standardHideIconWhenThumb", "sliderHeight", "sliderWidth", "sliderWidthH",
            "sliderHeightH", "shortColumnsVertical", "shortColumnsHorizontal", "iconDensity", "panelIconStyle",
            "panelIconFrameStyle", "panelIconPadding", "panelTextDensity", "panelTextSize", "fluidPanelOpenAnimation",
            "fluidPanelAnimationStyle", "panelAnimationIntensity", "animDuration", "panelLaunchRipple"};
    /**
     * Theme preference keys, exposed as PRESET_COLOR_KEYS. The first part holds the flags, angles
     * and levels that writeThemeSettings sets or removes. The rest are the Light and Dark variants
     * of the colour keys that writeColourSet or writeLegacyColours build by appending a suffix.
     */
    public static final String[] lightDarkSettingKeys = {"softGlowBorders", "softGlowSurfaces", "softGlowSliders",
            "softGlowSliderFill", "softGlowSliderTrack", "matchThumb", "dynamicMergedIconFill",
            "dynamicMergedTextFill", "gradientProgress", "randomiseGradientPalette", "randomiseGradientPaletteSeed",
            "randomiseSliderBackground", "randomiseSliderBackgroundSeed", "randomiseSliderBorder",
            "randomiseSliderBorderSeed", "randomisePanelBorder", "randomisePanelBorderSeed", "iconColourMode",
            "iconGradientAngle", "iconRandomiseSeed", "gradientProgressBack", "gradientProgressBackAlpha",
            "animateSeek", "gradientDuration", "gradientBack", "animateBorder", "gradientDurationB",
            "gradientPanelSurface", "gradientSliderBorder", "animateSliderBorder", "gradientProgressAngle",
            "gradientProgressBackAngle", "gradientBackAngle", "gradientPanelSurfaceAngle",
            "gradientSliderBorderAngle", "gradientAngle", "gradientOrientation", "panelSurfaceTransparency",
            "panelBackgroundBlurRadius", "panelSurfaceImageEnabled", "panelSurfaceImageScale",
            "panelSurfaceImageOffsetX", "panelSurfaceImageOffsetY", "panelSurfaceImageTintStrength", "dimBehind",
            "dimLevel", "darkVol", "autoDark", "darkExport", "lightExport", "vol_backgroundLight",
            "shortcutIconBackgroundColourLight", "shortcutIconBackgroundColourDark", "vol_icon_tintLight",
            "vol_icon_tint_offLight", "vol_icon_tint_off_customLight", "vol_icon_tint2Light", "iconGradStartLight",
            "iconGradMidLight", "iconGradEndLight", "slideTintLight", "slideTintOffLight", "thumbTintLight",
            "vol_boarder_tintLight", "vol_fill_boarder_tintLight", "vol_text_colourLight", "gradStartLight",
            "gradMidLight", "gradEndLight", "sliderBackGradStartLight", "sliderBackGradMidLight",
            "sliderBackGradEndLight", "sliderBorderGradStartLight", "sliderBorderGradMidLight",
            "sliderBorderGradEndLight", "backGradStartLight", "backGradMidLight", "backGradEndLight",
            "panelSurfaceGradStartLight", "panelSurfaceGradMidLight", "panelSurfaceGradEndLight",
            "vol_backgroundDark", "vol_icon_tintDark", "vol_icon_tint_offDark", "vol_icon_tint_off_customDark",
            "vol_icon_tint2Dark", "iconGradStartDark", "iconGradMidDark", "iconGradEndDark", "slideTintDark",
            "slideTintOffDark", "thumbTintDark", "vol_boarder_tintDark", "vol_fill_boarder_tintDark",
            "vol_text_colourDark", "gradStartDark", "gradMidDark", "gradEndDark", "sliderBackGradStartDark",
            "sliderBackGradMidDark", "sliderBackGradEndDark", "sliderBorderGradStartDark", "sliderBorderGradMidDark",
            "sliderBorderGradEndDark", "backGradStartDark", "backGradMidDark", "backGradEndDark",
            "panelSurfaceGradStartDark", "panelSurfaceGradMidDark", "panelSurfaceGradEndDark"};
    public static final ProfileBuffer profileKeyOptions = new ProfileBuffer((byte) 7);
    public static final byte[] profileMagic = {112, 114, 111, 0};
    public static final byte[] profileMetaMagic = {112, 114, 109, 0};
    /**
     * The seven stream types covered by stream locks. hasStreamLocks, applyStreamLocks and
     * clearStreamLocks walk exactly these, in this order, so a lock stored for any other stream
     * type is ignored by them.
     */
    public static final int[] streamTypeOrder = {3, 2, 5, 4, 1, 0, 6};

    // Deletes the files below a directory; directories themselves are kept.
    public static boolean deleteRecursively(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            // listFiles returns null when the directory cannot be listed. That case is reported as
            // false before any child is touched.
            if (children == null) {
                return false;
            }
            // The recursive call sits left of the &&, so every child is visited even after an
            // earlier failure; the flag only records whether all of them reported success.
            boolean deleted = true;
            for (File child : children) {
                if (deleteRecursively(child) && deleted) {
                    deleted = true;
                } else {
                    deleted = false;
                }
            }
            return deleted;
        }
        // A plain file reports true whatever delete returns, so the only path to false is a
        // directory that could not be listed.
        file.delete();
        return true;
    }

    /**
     * Reads the older metadata body. For each dex it holds a name length, a class count and the
     * name, followed by the class id lists in the same dex order. The ids are attached to the
     * entries already parsed from the profile, which are returned; null means a format error.
     */
    public static DexProfileEntry[] readLegacyMetadata(ByteArrayInputStream stream, int dexCount,
            DexProfileEntry[] entries) throws IOException {
        // An empty body means no metadata. An empty array, not null, is returned, so callers can
        // tell "nothing to merge" from a failure.
        if (stream.available() == 0) {
            return new DexProfileEntry[0];
        }
        // The metadata must describe exactly as many dex files as the profile, otherwise the whole
        // read fails with null.
        if (dexCount == entries.length) {
            String[] names = new String[dexCount];
            int[] classCounts = new int[dexCount];
            // All headers come before any class list, so names and counts are buffered first and
            // the lists are read in a second loop.
            for (int index = 0; index < dexCount; index++) {
                int nameLength = (int) IconHelper.readUInt(stream, 2);
                classCounts[index] = (int) IconHelper.readUInt(stream, 2);
                names[index] = new String(IconHelper.readBytes(stream, nameLength), StandardCharsets.UTF_8);
            }
            for (int index = 0; index < dexCount; index++) {
                DexProfileEntry entry = entries[index];
                // Dex files are matched by position, not looked up by name. The metadata must list
                // them in the profile's order, or the read stops with null after logging.
                if (!entry.dexName.equals(names[index])) {
                    Logger2.logError("Order of dexfiles in metadata did not match baseline");
                    return null;
                }
                // The class count is stored on the entry before its ids are read, and
                // readDexMethodIndices consumes exactly that many 16-bit deltas, keeping the
                // stream aligned for the next dex.
                entry.classIds = readDexMethodIndices(stream, entry.classSetSize = classCounts[index]);
            }
            return entries;
        }
        Logger2.logError("Mismatched number of dex files found in metadata");
        return null;
    }

    /**
     * Mutes media while remembering the level, or restores the remembered level. Example with a
     * max of 15: at level 7 it saves 7 under mediaVolSlider and sets 0; called again at 0, it
     * restores 7. With nothing saved, the restore uses max/2, which is 7 for a max of 15.
     */
    public static void toggleMediaMute(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("VolPanelSettings", 0);
        int streamVolume = (audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC);
        int halfVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2;
        // Any level of 1 or more counts as unmuted. Setting volume with flags 0 changes the level
        // without asking the system to show its own volume UI.
        if (streamVolume >= 1) {
            PrefUtils.putInt(sharedPreferences, "mediaVolSlider", streamVolume);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        } else {
            int savedVolume = sharedPreferences.getInt("mediaVolSlider", halfVolume);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
        }
        // Runs after either branch so that shortcut and tile icons and labels follow the new media
        // level.
        VolumePanelUtils.updateShortcutsAndTiles(context);
    }

    /**
     * Reads the newer metadata body, in which each dex record carries a profile key, a type-id
     * count and a class count, followed directly by its class id deltas. Records are matched to
     * entries by dex name, so their order may differ from the profile's. The entries array is
     * updated in place and returned, or null on error.
     */
    public static DexProfileEntry[] readCurrentMetadata(ByteArrayInputStream stream, byte[] profileVersion,
            int dexCount, DexProfileEntry[] entries) throws IOException {
        if (stream.available() == 0) {
            return new DexProfileEntry[0];
        }
        if (dexCount == entries.length) {
            for (int index = 0; index < dexCount; index++) {
                // The leading 16-bit field of each record is read and discarded so that the
                // following fields line up.
                IconHelper.readUInt(stream, 2);
                int keyLength = (int) IconHelper.readUInt(stream, 2);
                String key = new String(IconHelper.readBytes(stream, keyLength), StandardCharsets.UTF_8);
                long typeIdCount = IconHelper.readUInt(stream, 4);
                int classCount = (int) IconHelper.readUInt(stream, 2);
                DexProfileEntry match = null;
                if (entries.length > 0) {
                    // The dex name is the text after the first '!' or, if there is none, after the
                    // first ':'. For example "base.apk!classes2.dex" gives "classes2.dex". A key
                    // with no separator, or one that starts with it, is used whole.
                    int separator = key.indexOf("!");
                    if (separator < 0) {
                        separator = key.indexOf(":");
                    }
                    String dexName;
                    if (separator > 0) {
                        separator++;
                        dexName = key.substring(separator);
                    } else {
                        dexName = key;
                    }
                    for (int candidate = 0; candidate < entries.length; candidate++) {
                        if (entries[candidate].dexName.equals(dexName)) {
                            match = entries[candidate];
                            break;
                        }
                    }
                }
                // One unmatched key fails the whole read, even if entries before it were already
                // updated in place.
                if (match == null) {
                    Logger2.logError("Missing profile key: ".concat(key));
                    return null;
                }
                // typeIdCount is taken for every version, unlike the class ids below.
                match.typeIdCount = typeIdCount;
                // The class list is always consumed, which keeps the stream at the start of the
                // next record. It replaces the entry's classes only when the profile version is
                // VERSION_PLAIN; for other versions the entry keeps the classes parsed from the
                // profile body.
                int[] classIds = readDexMethodIndices(stream, classCount);
                if (Arrays.equals(profileVersion, IconHelper.VERSION_PLAIN)) {
                    match.classSetSize = classCount;
                    match.classIds = classIds;
                }
            }
            return entries;
        }
        Logger2.logError("Mismatched number of dex files found in metadata");
        return null;
    }

    /**
     * Rounds to the nearest pixel. For example 52 dp at density 2.625 is 136.5, which Math.round
     * turns into 137.
     */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Parses a profile whose version equals VERSION_COMPRESSED; any other version is logged and
     * gives null. After the version come a one-byte dex count, a four-byte uncompressed size, a
     * four-byte compressed size and then the compressed body. readUncompressedBody parses that
     * body and gives each entry apkName.
     */
    public static DexProfileEntry[] readProfile(FileInputStream stream, byte[] version, String apkName)
            throws IOException {
        if (Arrays.equals(version, IconHelper.VERSION_COMPRESSED)) {
            int dexCount = (int) IconHelper.readUInt(stream, 1);
            long uncompressedSize = IconHelper.readUInt(stream, 4);
            // readCompressed takes the compressed size first and the uncompressed size second,
            // which is the reverse of the order the two sizes appear in the file.
            byte[] body = IconHelper.readCompressed(stream, (int) IconHelper.readUInt(stream, 4),
                    (int) uncompressedSize);
            // The file must end right after the body. read returns -1 at the end and a single 0
            // byte is also tolerated, but any positive byte means trailing data and the profile is
            // rejected.
            if (stream.read() <= 0) {
                try (ByteArrayInputStream bodyStream = new ByteArrayInputStream(body)) {
                    return readUncompressedBody(bodyStream, apkName, dexCount);
                }
            }
            Logger2.logError("Content found after the end of file");
            return null;
        }
        Logger2.logError("Unsupported version");
        return null;
    }

    /**
     * Puts every locked stream back at its saved level, clamped by clampedStreamVolume.
     * setStreamVolume is called only where the current level differs, with flags 0. Null
     * arguments, or no locks at all, make the method return without touching audio.
     */
    public static void applyStreamLocks(SharedPreferences preferences, AudioManager manager) {
        if (preferences != null && manager != null && hasStreamLocks(preferences)) {
            for (int index = 0; index < 7; index++) {
                int streamType = streamTypeOrder[index];
                if (isStreamLocked(streamType, preferences)) {
                    // An exception on one stream is swallowed, so the remaining streams in
                    // streamTypeOrder are still processed.
                    try {
                        int lockedVolume = clampedStreamVolume(preferences, manager, streamType);
                        if (manager.getStreamVolume(streamType) != lockedVolume) {
                            manager.setStreamVolume(streamType, lockedVolume, 0);
                        }
                    } catch (Exception e) {}
                }
            }
        }
    }

    /**
     * Parses the decompressed profile body in two passes. The first reads every dex header: name
     * length, class count, hot-method region size, checksum, method id count and name. The second
     * reads, per dex, its hot-method region, its class id deltas and a method flag bitmap. Flags
     * are merged into each entry's TreeMap keyed by method id.
     */
    public static DexProfileEntry[] readUncompressedBody(ByteArrayInputStream stream, String apkName, int dexCount)
            throws IOException {
        if (stream.available() == 0) {
            return new DexProfileEntry[0];
        }
        // Entries start with a zeroed class array of the declared size; the second pass replaces
        // it with the decoded ids.
        DexProfileEntry[] entries = new DexProfileEntry[dexCount];
        for (int index = 0; index < dexCount; index++) {
            int nameLength = (int) IconHelper.readUInt(stream, 2);
            int classSetSize = (int) IconHelper.readUInt(stream, 2);
            long hotMethodRegionSize = IconHelper.readUInt(stream, 4);
            long dexChecksum = IconHelper.readUInt(stream, 4);
            long numMethodIds = IconHelper.readUInt(stream, 4);
            entries[index] = new DexProfileEntry(apkName,
                    new String(IconHelper.readBytes(stream, nameLength), StandardCharsets.UTF_8), dexChecksum,
                    classSetSize, (int) hotMethodRegionSize, (int) numMethodIds, new int[classSetSize],
                    new TreeMap<>());
        }
        for (int index = 0; index < dexCount; index++) {
            DexProfileEntry entry = entries[index];
            int available = stream.available();
            int hotMethodRegionSize = entry.hotMethodRegionSize;
            int numMethodIds = entry.numMethodIds;
            TreeMap methods = entry.methods;
            // The hot region is bounded by bytes, not by a record count: records are read until
            // available() drops to the stream size minus the region size. For example, with 500
            // bytes left and a 120-byte region, reading stops when 380 bytes remain.
            int regionEnd = available - hotMethodRegionSize;
            int methodId = 0;
            while (stream.available() > regionEnd) {
                // Method ids are delta-encoded, and every listed method gets flag 1. Deltas 3, 2,
                // 10 give ids 3, 5 and 15.
                methodId += (int) IconHelper.readUInt(stream, 2);
                methods.put(methodId, 1);
                // Inline cache data is read and skipped. Each cache has a 16-bit position and a
                // one-byte count. When the count is 6 or 7, no further bytes follow. Otherwise,
                // each of the count items holds a one-byte index and a class count, followed by
                // that many 16-bit class ids.
                for (int inlineCaches = (int) IconHelper.readUInt(stream, 2); inlineCaches > 0; inlineCaches--) {
                    IconHelper.readUInt(stream, 2);
                    int dexRefs = (int) IconHelper.readUInt(stream, 1);
                    if (dexRefs != 6 && dexRefs != 7) {
                        for (; dexRefs > 0; dexRefs--) {
                            IconHelper.readUInt(stream, 1);
                            for (int classes = (int) IconHelper.readUInt(stream, 1); classes > 0; classes--) {
                                IconHelper.readUInt(stream, 2);
                            }
                        }
                    }
                }
            }
            // Ending past the region boundary means a record was longer than its region allowed,
            // so the whole parse returns null rather than reading the next block from a shifted
            // position.
            if (stream.available() != regionEnd) {
                Logger2.logError("Read too much data during profile line parse");
                return null;
            }
            entry.classIds = readDexMethodIndices(stream, entry.classSetSize);
            // The bitmap holds 2 × numMethodIds bits, rounded up to whole bytes. For 10 methods
            // that is 20 bits; (20 + 7) & ~7 gives 24 bits, which is 3 bytes. BitSet.valueOf reads
            // the bytes least significant bit first.
            BitSet flags = BitSet.valueOf(IconHelper.readBytes(stream, (numMethodIds * 2 + 7 & ~7) / 8));
            for (int method = 0; method < numMethodIds; method++) {
                int methodFlags;
                // Bit i of the first half adds flag 2, and bit i + numMethodIds adds flag 4. Both
                // are ORed into any flag already stored, so a method that was hot and has both
                // bits set ends at 1 | 2 | 4 = 7. Methods with neither bit keep only what the hot
                // region gave them.
                if (flags.get(method)) {
                    methodFlags = 2;
                } else {
                    methodFlags = 0;
                }
                if (flags.get(method + numMethodIds)) {
                    methodFlags |= 4;
                }
                if (methodFlags != 0) {
                    Integer existing = (Integer) methods.get(method);
                    if (existing == null) {
                        existing = 0;
                    }
                    methods.put(method, methodFlags | existing.intValue());
                }
            }
        }
        return entries;
    }

    /**
     * Clears the unthemed entries of a ThemedResourceCache through reflection. The class and the
     * field are each looked up once per process. A failed lookup is logged once and leaves the
     * cached handle null, after which calls do nothing.
     */
    public static void flushThemedResourceCache(Object cache) {
        if (!themedResourceCacheClassLoaded) {
            try {
                themedResourceCacheClass = Class.forName("android.content.res.ThemedResourceCache");
            } catch (ClassNotFoundException e) {
                Log.e("ResourcesFlusher", "Could not find ThemedResourceCache class", e);
            }
            themedResourceCacheClassLoaded = true;
        }
        Class cacheClass = themedResourceCacheClass;
        // Both the class and the field handle are checked for null because a failed lookup leaves
        // them unset for good.
        if (cacheClass != null) {
            if (!unthemedEntriesFieldLoaded) {
                try {
                    (unthemedEntriesField = cacheClass.getDeclaredField("mUnthemedEntries")).setAccessible(true);
                } catch (NoSuchFieldException e) {
                    Log.e("ResourcesFlusher", "Could not retrieve ThemedResourceCache#mUnthemedEntries field", e);
                }
                unthemedEntriesFieldLoaded = true;
            }
            Field entriesField = unthemedEntriesField;
            if (entriesField != null) {
                LongSparseArray entries;
                try {
                    entries = (LongSparseArray) entriesField.get(cache);
                } catch (IllegalAccessException e) {
                    Log.e("ResourcesFlusher", "Could not retrieve value from ThemedResourceCache#mUnthemedEntries", e);
                    entries = null;
                }
                // A failed read, or a cache whose field holds null, skips the clear silently after
                // the log.
                if (entries != null) {
                    entries.clear();
                }
            }
        }
    }

    /**
     * On API 33 and above, registers runnable as a back callback at priority 0 and returns a
     * holder built from the dispatcher and the callback. Older releases get noOpHandle, and the
     * runnable is not registered with anything.
     */
    public static Registration registerBackCallback(Activity activity, Runnable runnable) {
        if (Build.VERSION.SDK_INT < 33) {
            return noOpHandle;
        }
        OnBackInvokedDispatcher onBackInvokedDispatcher = activity.getOnBackInvokedDispatcher();
        BackCallbackWrapper callback = new BackCallbackWrapper(runnable, (byte) 2);
        // The holder keeps the same dispatcher and callback objects that were registered here.
        onBackInvokedDispatcher.registerOnBackInvokedCallback(0, callback);
        return new BackCallbackHolder(onBackInvokedDispatcher, callback);
    }

    /**
     * Removes uri from the recent-image list and gives up the persisted read grant for it (flag 1,
     * Intent.FLAG_GRANT_READ_URI_PERMISSION). Null or blank uris are ignored.
     */
    public static void removeRecentImage(ContextHolder activity, String uri) {
        if (uri != null && !uri.trim().isEmpty()) {
            ArrayList list = new ArrayList<>(loadRecentImages(activity));
            // The list is saved only when the uri was actually in it, so unknown uris cause no
            // preference write.
            if (list.remove(uri)) {
                saveRecentImages(activity, list);
            }
            if (!uri.trim().isEmpty()) {
                try {
                    // The grant is released even when the uri was not in the list. A
                    // SecurityException or IllegalArgumentException from the resolver is
                    // swallowed.
                    activity.getContentResolver().releasePersistableUriPermission(Uri.parse(uri), 1);
                } catch (SecurityException | IllegalArgumentException e) {}
            }
        }
    }

    /**
     * Ties a back callback to the view's attach state. The ViewBackCallback listens for attach and
     * detach, and it registers at once if the view is already attached. A null view, or API below
     * 33, returns noOpHandle.
     */
    public static Registration registerViewBackCallback(View view, Runnable runnable) {
        if (view != null && Build.VERSION.SDK_INT >= 33) {
            ViewBackCallback callback = new ViewBackCallback(view, runnable);
            if (!callback.listening) {
                callback.listening = true;
                view.addOnAttachStateChangeListener(callback);
                // A view that is not attached yet gets its callback registered later by the attach
                // listener, not here.
                if (view.isAttachedToWindow()) {
                    callback.register();
                }
            }
            return callback;
        }
        return noOpHandle;
    }

    /**
     * Builds the profile key for a dex. VERSION_PLAIN and VERSION_PADDED use ':' as separator,
     * every other version '!'. With '!' and apk "base.apk": dex "classes.dex" gives "base.apk",
     * dex "classes2.dex" gives "base.apk!classes2.dex", and dex "x.apk:classes2.dex" gives
     * "x.apk!classes2.dex".
     */
    public static String dexLocationForProfile(String apkName, String dexName, byte[] version) {
        byte[] paddedVersion = IconHelper.VERSION_PADDED;
        byte[] plainVersion = IconHelper.VERSION_PLAIN;
        boolean plain = Arrays.equals(version, plainVersion);
        String defaultSeparator = "!";
        String separator;
        if (plain || Arrays.equals(version, paddedVersion)) {
            separator = ":";
        } else {
            separator = "!";
        }
        // With an empty apk name, only the separators inside dexName are rewritten to the
        // version's separator.
        if (apkName.length() <= 0) {
            if ("!".equals(separator)) {
                return dexName.replace(":", "!");
            }
            if (":".equals(separator)) {
                return dexName.replace("!", ":");
            }
        } else {
            // The primary dex is keyed by the apk name alone, with no dex part.
            if (dexName.equals("classes.dex")) {
                return apkName;
            }
            // A bare dex name ending in ".apk" is returned unchanged, while other bare names are
            // joined to the apk name.
            if (!dexName.contains("!") && !dexName.contains(":")) {
                if (!dexName.endsWith(".apk")) {
                    return StringUtils.appendJoin(new StringBuilder(apkName),
                            Arrays.equals(version, plainVersion) || Arrays.equals(version, paddedVersion) ? ":"
                                    : defaultSeparator,
                            dexName);
                }
            } else {
                if ("!".equals(separator)) {
                    return dexName.replace(":", "!");
                }
                if (":".equals(separator)) {
                    return dexName.replace("!", ":");
                }
            }
        }
        return dexName;
    }

    /**
     * Moves uri to the front of the recent list, so adding an existing uri reorders the list
     * instead of duplicating an entry. Null or blank uris are ignored. The list is then trimmed to
     * 6 and saved.
     */
    public static void addRecentImage(ContextHolder activity, String uri) {
        if (uri != null && !uri.trim().isEmpty()) {
            ArrayList list = new ArrayList<>(loadRecentImages(activity));
            list.remove(uri);
            list.add(0, uri);
            // Each uri pushed off the end also loses its persisted read grant. For example, six
            // saved images plus a new one drop the oldest (last) entry and release its permission.
            while (list.size() > 6) {
                String removed = (String) list.remove(list.size() - 1);
                if (removed != null && !removed.trim().isEmpty()) {
                    try {
                        activity.getContentResolver().releasePersistableUriPermission(Uri.parse(removed), 1);
                    } catch (SecurityException | IllegalArgumentException e) {}
                }
            }
            saveRecentImages(activity, list);
        }
    }

    /**
     * Returns the saved placement when it is "above", "below" or "side", and otherwise derives it
     * from the older flags. For horizontal panels, "bottom" true gives "above" and false gives
     * "below". For vertical panels, "shortcutsBelow" true gives "below" and false gives "above".
     */
    public static String shortcutPlacementValue(SharedPreferences preferences, boolean horizontal) {
        String placement = preferences.getString("shortcutPlacement", "");
        if (!"above".equals(placement) && !"below".equals(placement) && !"side".equals(placement)) {
            if (horizontal) {
                if (preferences.getBoolean("bottom", false)) {
                    return "above";
                }
                return "below";
            }
            if (preferences.getBoolean("shortcutsBelow", false)) {
                return "below";
            }
            return "above";
        }
        return placement;
    }

    /**
     * Stores the list as a JSON array string under recentImages in the PanelSurfaceImageLibrary
     * preferences; loadRecentImages reads the same key. apply updates memory at once and writes to
     * disk later. Every element is cast to String, so the list must hold only strings.
     */
    public static void saveRecentImages(ContextHolder activity, ArrayList list) {
        JSONArray array = new JSONArray();
        int size = list.size();
        int index = 0;
        while (index < size) {
            Object item = list.get(index);
            index++;
            array.put((String) item);
        }
        activity.getApplicationContext().getSharedPreferences("PanelSurfaceImageLibrary", 0).edit()
                .putString("recentImages", array.toString()).apply();
    }

    /**
     * Returns the effective boost gain in dB (0 to 20), or 0 when boost is off or prefs is null.
     * In shared mode (sharedAudioBoostState true), the gain is equalizerBoostGainDb, but only
     * while media boost is enabled and mediaBoostShortcutActive is true (default true). For
     * example, shared mode with mediaBoostEnabled true and a stored gain of 25 returns 20.
     */
    public static int boostGainDb(SharedPreferences preferences) {
        if (preferences != null) {
            // The shared branch never looks at the equalizer-boost flag or mediaBoostGainDb; after
            // migrateBoostState, everything lives in equalizerBoostGainDb.
            if (preferences.getBoolean("sharedAudioBoostState", false)) {
                if (isMediaBoostEnabled(preferences)) {
                    if (preferences.getBoolean("mediaBoostShortcutActive", true)) {
                        return clampBoostGain(preferences.getInt("equalizerBoostGainDb", 0));
                    }
                    return 0;
                }
            } else {
                // Legacy mode: an enabled equalizer boost wins. Otherwise media boost gives
                // mediaBoostGainDb (default 8) when it is enabled and either its shortcut is
                // active or the shortcut was never shown and never toggled.
                if (EqualizerController.isEqualizerBoostEnabled(preferences)) {
                    return clampBoostGain(preferences.getInt("equalizerBoostGainDb", 0));
                }
                if (isMediaBoostEnabled(preferences) && (!isMediaBoostShortcutShown(preferences)
                        && !preferences.getBoolean("mediaBoostToggleUsed", false)
                        || preferences.getBoolean("mediaBoostShortcutActive", true))) {
                    return clampBoostGain(preferences.getInt("mediaBoostGainDb", 8));
                }
            }
        }
        return 0;
    }

    /**
     * Resolves the attribute's resource id through AppCompatResources first. It falls back to the
     * wrapper's own getColorStateList when the attribute is missing, holds no resource id, or
     * resolution yields null. The wrapper's array field is cast to TypedArray for the checks.
     */
    public static ColorStateList colorStateListFromStyled(Context context, StyledAttributes attributes, int index) {
        TypedArray array = (TypedArray) attributes.array;
        if (array.hasValue(index)) {
            int resourceId = array.getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList list = AppCompatResources.getColorStateList(context, resourceId);
                if (list != null) {
                    return list;
                }
            }
        }
        return attributes.getColorStateList(index);
    }

    /**
     * Same lookup order as colorStateListFromStyled, reading straight from a TypedArray.
     */
    public static ColorStateList colorStateListFromArray(Context context, TypedArray array, int index) {
        if (array.hasValue(index)) {
            int resourceId = array.getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList list = AppCompatResources.getColorStateList(context, resourceId);
                if (list != null) {
                    return list;
                }
            }
        }
        return array.getColorStateList(index);
    }

    /**
     * Writes a new shared boost gain. Old boost preferences are migrated first; apply updates the
     * in-memory values at once, so putSharedBoostState's read of isMediaBoostEnabled already sees
     * the migrated state. The new values then go out through one editor.
     */
    public static void setSharedBoostGain(int gainDb, SharedPreferences preferences) {
        if (preferences == null) {
            return;
        }
        // Returns immediately when the shared state already exists, so calling it on every gain
        // change is cheap.
        migrateBoostState(preferences);
        SharedPreferences.Editor editor = preferences.edit();
        putSharedBoostState(preferences, editor, gainDb);
        editor.apply();
    }

    /**
     * Same fallback order for drawables, loading by resource id through AudioUtils.getDrawable
     * before asking the array.
     */
    public static Drawable drawableFromArray(Context context, TypedArray array, int index) {
        if (array.hasValue(index)) {
            int resourceId = array.getResourceId(index, 0);
            if (resourceId != 0) {
                Drawable drawable = AudioUtils.getDrawable(context, resourceId);
                if (drawable != null) {
                    return drawable;
                }
            }
        }
        return array.getDrawable(index);
    }

    /**
     * Locks a stream at a level clamped to 0..maxLevel. Level 18 with a max of 15 stores 15, and
     * level -2 stores 0. The enabled flag and the level are written in one editor.
     */
    public static void enableStreamLock(SharedPreferences preferences, int streamType, int level, int maxLevel) {
        preferences.edit().putBoolean(streamLockEnabledKey(streamType), true)
                .putInt(streamLockLevelKey(streamType), Math.max(0, Math.min(maxLevel, level))).apply();
    }

    /**
     * Gives a preset explicit light and dark colour sets and gradient sets derived from them, and
     * turns off forced dark and auto dark. Presets that want dark mode set darkVol again after
     * this call, as presetForIndex does for 20, 26 and 27. Gradient overrides must also come after
     * it, because it replaces both GradientSets.
     */
    public static void applyColourSets(PanelSettings preset, ColourSet light, ColourSet dark) {
        preset.hasThemeColours = true;
        preset.lightColours = light;
        preset.darkColours = dark;
        preset.lightGradients = new GradientSet(light);
        preset.darkGradients = new GradientSet(dark);
        preset.darkVol = false;
        preset.autoDark = false;
    }

    /**
     * True when the shortcut is shown now or was shown before boost was disabled; a null prefs
     * gives false.
     */
    public static boolean isMediaBoostShortcutShown(SharedPreferences preferences) {
        return preferences != null && (preferences.getBoolean("showMediaBoostShortcut", false)
                || preferences.getBoolean("showMediaBoostShortcutBeforeDisable", false));
    }

    /**
     * Picks the media tile icon from the output route and the level. Bluetooth output gives the
     * Bluetooth variants, and a media level of exactly 0 gives the muted ones. The static
     * audioManager is replaced with a freshly fetched one.
     */
    public static Icon mediaTileIcon(ContextWrapper wrapper) {
        Icon icon = VolumePanelUtils.hasBluetoothOutput(audioManager = (AudioManager) wrapper.getSystemService(Context.AUDIO_SERVICE))
                ? Icon.createWithResource(wrapper, R.drawable.media_bt)
                : Icon.createWithResource(wrapper, R.drawable.ic_baseline_music_note_24);
        // The Bluetooth check runs a second time here, so a route change between the two queries
        // can give a muted icon that does not match the first choice.
        if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
            if (VolumePanelUtils.hasBluetoothOutput(audioManager)) {
                return Icon.createWithResource(wrapper, R.drawable.mute_media_bt);
            }
            return Icon.createWithResource(wrapper, R.drawable.ic_baseline_music_off_24);
        }
        return icon;
    }

    /**
     * The shortcut counts as active only when it is shown and some boost path, equalizer or media,
     * is enabled. The gain itself is not consulted, so a 0 dB boost can still show as active.
     */
    public static boolean isMediaBoostShortcutActive(SharedPreferences preferences) {
        return isMediaBoostShortcutShown(preferences)
                && (EqualizerController.isEqualizerBoostEnabled(preferences) || isMediaBoostEnabled(preferences));
    }

    /**
     * The localized media label, a space, then the raw stream level (not a percentage); for
     * example, level 7 gives "<label> 7".
     */
    public static String mediaTileLabel(ContextWrapper wrapper) {
        return wrapper.getString(R.string.media) + " "
                + (audioManager = (AudioManager) wrapper.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Opens the image source chooser: a scroll dialog with a library row and a device row, plus a
     * cancel button that dismisses it. The callback is handed to both row actions, which receive
     * the dialog so they can close it.
     */
    public static void showSurfaceImagePicker(ContextHolder activity, String currentImage, String selectedImage,
            AppEntry callback) {
        // A non-empty selectedImage becomes the newest recent image before the dialog is built.
        if (selectedImage != null && !selectedImage.trim().isEmpty()) {
            addRecentImage(activity, selectedImage);
        }
        LinearLayout layout = new LinearLayout(activity);
        // Orientation 1 is LinearLayout.VERTICAL, which stacks the two rows.
        layout.setOrientation(1);
        Dialog dialog = ProfileUtils.createScrollDialog(activity,
                AudioUtils.getDrawable(activity, R.drawable.ic_landscape_black_24dp),
                activity.getString(R.string.panel_surface_image_choose), layout, null,
                activity.getString(R.string.cancel));
        addIconRow(activity, layout, R.drawable.ic_landscape_black_24dp,
                activity.getString(R.string.panel_surface_image_from_library),
                activity.getString(R.string.panel_surface_image_from_library_summary),
                new TaskRunnable2(dialog, activity, currentImage, selectedImage, callback));
        addIconRow(activity, layout, R.drawable.ic_photo_size_select_small_black_24dp,
                activity.getString(R.string.panel_surface_image_from_device),
                activity.getString(R.string.panel_surface_image_from_device_summary),
                new ActionRunnable3(dialog, callback, (byte) 5));
        ((TextView) dialog.findViewById(R.id.noButton)).setOnClickListener(new DismissDialogListener(dialog, (byte) 2));
        dialog.show();
    }

    /**
     * Returns the stream's saved lock level clamped into the stream's min..max, or the current
     * level when no lock level is saved. With a max of 15, a saved 20 returns 15; with nothing
     * saved and a current level of 6, it returns 6.
     */
    public static int clampedStreamVolume(SharedPreferences preferences, AudioManager manager, int streamType) {
        int streamVolume = manager.getStreamVolume(streamType);
        int streamMaxVolume = manager.getStreamMaxVolume(streamType);
        int streamMinVolume;
        // getStreamMinVolume exists from API 28. Earlier releases, or a failing call, use 0 as the
        // lower bound.
        if (Build.VERSION.SDK_INT >= 28) {
            try {
                streamMinVolume = manager.getStreamMinVolume(streamType);
            } catch (Exception e) {
                streamMinVolume = 0;
            }
        } else {
            streamMinVolume = 0;
        }
        return Math.max(streamMinVolume,
                Math.min(streamMaxVolume, preferences.getInt(streamLockLevelKey(streamType), streamVolume)));
    }

    /**
     * Reads one attribute of the platform Animation.Activity style and returns its resource id, or
     * -1 when the attribute is unset. The TypedArray is recycled before returning.
     */
    public static int activityAnimationResource(Context context, int attribute) {
        TypedArray array = context.obtainStyledAttributes(android.R.style.Animation_Activity, new int[]{attribute});
        int resourceId = array.getResourceId(0, -1);
        array.recycle();
        return resourceId;
    }

    /**
     * Switches boost off or on. If boost is active, the gain becomes 0. If not, it becomes the
     * saved mediaBoostGainDb clamped to 0..20, or 8 when that value is 0. A saved 12 gives 12, a
     * saved 0 gives 8, and a saved 30 gives 20.
     */
    public static void toggleAudioBoost(Context context, SharedPreferences preferences) {
        if (context != null && preferences != null && isAudioBoostAvailable(context, preferences)) {
            boolean active = isAudioBoostActive(preferences);
            int gainDb = 8;
            int savedGainDb = clampBoostGain(preferences.getInt("mediaBoostGainDb", 8));
            // The default of 8 covers only the off-to-on case, because an active boost always ends
            // at 0.
            if (!active) {
                if (savedGainDb > 0) {
                    gainDb = savedGainDb;
                }
            } else {
                gainDb = 0;
            }
            setSharedBoostGain(gainDb, preferences);
            // The equalizer service is told to sync with the preferences just written. Nothing
            // happens at all when context or prefs is null or boost is unavailable.
            EqualizerService.sync(context, preferences);
        }
    }

    /**
     * Writes entries for one of five versions and returns false only for an unknown version.
     * VERSION_SECTIONED writes a section table followed by the section bodies. VERSION_COMPRESSED
     * and VERSION_COMPRESSED_INTERLEAVED write a count, two sizes and a compressed body from
     * buildDexProfileBytes. VERSION_PADDED and VERSION_PLAIN write uncompressed per-dex records
     * directly. Checked stream exceptions are rethrown through sneakyThrow.
     */
    public static boolean writeProfile(ByteArrayOutputStream stream, byte[] version, DexProfileEntry[] entries) {
        try {
            byte[] plainVersion = IconHelper.VERSION_PLAIN;
            byte[] paddedVersion = IconHelper.VERSION_PADDED;
            byte[] sectionedVersion = IconHelper.VERSION_SECTIONED;
            // Sectioned layout: three sections are built in memory (dex files, classes, methods)
            // so that each size and offset is known before anything reaches the output.
            if (Arrays.equals(version, sectionedVersion)) {
                ArrayList sections = new ArrayList<>(3);
                ArrayList sectionBytes = new ArrayList<>(3);
                ProfileSection dexFilesSection;
                try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
                    IconHelper.writeUInt16(out, entries.length);
                    // Dex-files section: a 16-bit count, then per dex three 4-byte numbers, a
                    // 2-byte key length and the key. expectedSize tracks this as 2 + 14 per dex +
                    // key bytes, and is cross-checked against what was written.
                    int expectedSize = 2;
                    for (DexProfileEntry entry : entries) {
                        IconHelper.writeUInt(out, entry.dexChecksum, 4);
                        IconHelper.writeUInt(out, entry.typeIdCount, 4);
                        IconHelper.writeUInt(out, entry.numMethodIds, 4);
                        String key = dexLocationForProfile(entry.apkName, entry.dexName, sectionedVersion);
                        expectedSize += 14;
                        Charset charset = StandardCharsets.UTF_8;
                        int length = key.getBytes(charset).length;
                        IconHelper.writeUInt16(out, length);
                        expectedSize += length;
                        out.write(key.getBytes(charset));
                    }
                    byte[] bytes = out.toByteArray();
                    // Any gap between the computed and the real size throws before the section is
                    // used, so a wrong header never reaches the stream.
                    if (expectedSize != bytes.length) {
                        String message = "Expected size " + expectedSize + ", does not match actual size "
                                + bytes.length;
                        throw new IllegalStateException(message);
                    }
                    // The dex-files section is stored uncompressed; the classes and methods
                    // sections below are marked for compression.
                    dexFilesSection = new ProfileSection(1, bytes, false);
                }
                sections.add(dexFilesSection);
                ProfileSection classesSection;
                try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
                    // Classes section: per dex, a 16-bit index and a class count (4 bytes), then 2
                    // bytes per class. classIds.length must equal classSetSize, or the size check
                    // below throws.
                    int expectedSize = 0;
                    for (int index = 0; index < entries.length; index++) {
                        DexProfileEntry entry = entries[index];
                        IconHelper.writeUInt16(out, index);
                        expectedSize += 4;
                        IconHelper.writeUInt16(out, entry.classSetSize);
                        expectedSize += entry.classSetSize * 2;
                        int previous = 0;
                        // Class ids are written as deltas from the previous id: 4, 9, 30 become 4,
                        // 5, 21. readDexMethodIndices reverses this.
                        for (int classId : entry.classIds) {
                            IconHelper.writeUInt16(out, classId - previous);
                            previous = classId;
                        }
                    }
                    byte[] bytes = out.toByteArray();
                    if (expectedSize != bytes.length) {
                        String message = "Expected size " + expectedSize + ", does not match actual size "
                                + bytes.length;
                        throw new IllegalStateException(message);
                    }
                    classesSection = new ProfileSection(3, bytes, true);
                }
                sections.add(classesSection);
                ProfileSection methodsSection;
                // Methods section: per dex, an index (2 bytes), a payload length (4 bytes), then
                // the OR of all method flags (2 bytes), the flag bitmap from writeFlagBits and the
                // hot-method deltas from writeMethodDeltas.
                try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
                    int expectedSize = 0;
                    for (int index = 0; index < entries.length; index++) {
                        DexProfileEntry entry = entries[index];
                        Iterator iterator = entry.methods.entrySet().iterator();
                        // The 16-bit flags word is the union of every method's flags in this dex,
                        // for example 1 | 2 = 3 when some methods are hot and some have flag 2.
                        int allFlags = 0;
                        while (iterator.hasNext()) {
                            allFlags |= ((Integer) ((Map.Entry) iterator.next()).getValue()).intValue();
                        }
                        byte[] flagBytes;
                        try (ByteArrayOutputStream buffer = new ByteArrayOutputStream()) {
                            writeFlagBits(buffer, entry);
                            flagBytes = buffer.toByteArray();
                        }
                        byte[] deltaBytes;
                        try (ByteArrayOutputStream buffer = new ByteArrayOutputStream()) {
                            writeMethodDeltas(buffer, entry);
                            deltaBytes = buffer.toByteArray();
                        }
                        IconHelper.writeUInt16(out, index);
                        // The length counts the 2-byte flags word plus both blocks. A 3-byte
                        // bitmap and 8 bytes of deltas give a length of 13, and the section grows
                        // by 19 including index and length.
                        int length = flagBytes.length + 2 + deltaBytes.length;
                        expectedSize += 6;
                        IconHelper.writeUInt(out, length, 4);
                        IconHelper.writeUInt16(out, allFlags);
                        out.write(flagBytes);
                        out.write(deltaBytes);
                        expectedSize += length;
                    }
                    byte[] bytes = out.toByteArray();
                    if (expectedSize != bytes.length) {
                        String message = "Expected size " + expectedSize + ", does not match actual size "
                                + bytes.length;
                        throw new IllegalStateException(message);
                    }
                    methodsSection = new ProfileSection(4, bytes, true);
                }
                sections.add(methodsSection);
                // The first body offset is 12 plus 16 per table record, which is 60 for three
                // sections. Each record holds four 4-byte fields: type code, offset, stored size,
                // and uncompressed size (0 when the body is stored uncompressed).
                long offset = 12L + sections.size() * 16;
                IconHelper.writeUInt(stream, sections.size(), 4);
                for (int index = 0; index < sections.size(); index++) {
                    ProfileSection section = (ProfileSection) sections.get(index);
                    byte[] contents = section.contents;
                    int typeCode;
                    // Section types 1 to 5 map to codes 0 to 4.
                    switch (section.type) {
                        case 1:
                            typeCode = 0;
                            break;
                        case 2:
                            typeCode = 1;
                            break;
                        case 3:
                            typeCode = 2;
                            break;
                        case 4:
                            typeCode = 3;
                            break;
                        case 5:
                            typeCode = 4;
                            break;
                        default:
                            throw null;
                    }
                    IconHelper.writeUInt(stream, typeCode, 4);
                    IconHelper.writeUInt(stream, offset, 4);
                    int length;
                    // A compressed section records its compressed length as the stored size, so
                    // the running offset advances by the bytes actually written.
                    if (section.compressed) {
                        long uncompressedLength = contents.length;
                        byte[] compressed = IconHelper.compress(contents);
                        sectionBytes.add(compressed);
                        IconHelper.writeUInt(stream, compressed.length, 4);
                        IconHelper.writeUInt(stream, uncompressedLength, 4);
                        length = compressed.length;
                    } else {
                        sectionBytes.add(contents);
                        IconHelper.writeUInt(stream, contents.length, 4);
                        IconHelper.writeUInt(stream, 0L, 4);
                        length = contents.length;
                    }
                    offset += (long) length;
                }
                // Bodies follow the table in table order, which is what makes the accumulated
                // offsets point at the right bytes.
                for (int index = 0; index < sectionBytes.size(); index++) {
                    stream.write((byte[]) sectionBytes.get(index));
                }
            } else {
                byte[] compressedVersion = IconHelper.VERSION_COMPRESSED;
                if (Arrays.equals(version, compressedVersion)) {
                    // count (1 byte), uncompressed size (4), compressed size (4), data: the layout
                    // readProfile expects for VERSION_COMPRESSED.
                    byte[] body = buildDexProfileBytes(entries, compressedVersion);
                    IconHelper.writeUInt(stream, entries.length, 1);
                    IconHelper.writeUInt(stream, body.length, 4);
                    byte[] compressed = IconHelper.compress(body);
                    IconHelper.writeUInt(stream, compressed.length, 4);
                    stream.write(compressed);
                    return true;
                }
                if (Arrays.equals(version, paddedVersion)) {
                    IconHelper.writeUInt(stream, entries.length, 1);
                    for (DexProfileEntry entry : entries) {
                        // Padded records, per dex: key length, class count, method data size (4
                        // bytes per method), checksum and key. Then come absolute (not delta)
                        // method ids, each followed by a zero word, and finally absolute class
                        // ids. Method flags are not stored in this version.
                        int methodsSize = entry.methods.size() * 4;
                        String key = dexLocationForProfile(entry.apkName, entry.dexName, paddedVersion);
                        Charset charset = StandardCharsets.UTF_8;
                        IconHelper.writeUInt16(stream, key.getBytes(charset).length);
                        IconHelper.writeUInt16(stream, entry.classIds.length);
                        IconHelper.writeUInt(stream, methodsSize, 4);
                        IconHelper.writeUInt(stream, entry.dexChecksum, 4);
                        stream.write(key.getBytes(charset));
                        // TreeMap key order writes method ids ascending.
                        for (Integer methodId : (Set<Integer>) entry.methods.keySet()) {
                            IconHelper.writeUInt16(stream, methodId);
                            IconHelper.writeUInt16(stream, 0);
                        }
                        for (int classId : entry.classIds) {
                            IconHelper.writeUInt16(stream, classId);
                        }
                    }
                } else {
                    byte[] interleavedVersion = IconHelper.VERSION_COMPRESSED_INTERLEAVED;
                    if (Arrays.equals(version, interleavedVersion)) {
                        byte[] body = buildDexProfileBytes(entries, interleavedVersion);
                        IconHelper.writeUInt(stream, entries.length, 1);
                        IconHelper.writeUInt(stream, body.length, 4);
                        byte[] compressed = IconHelper.compress(body);
                        IconHelper.writeUInt(stream, compressed.length, 4);
                        stream.write(compressed);
                        return true;
                    }
                    if (!Arrays.equals(version, plainVersion)) {
                        return false;
                    }
                    // Plain records: a 16-bit dex count; then per dex the key length, method
                    // count, class count, checksum and key, followed by absolute method ids and
                    // absolute class ids. Flags are not stored here either.
                    IconHelper.writeUInt16(stream, entries.length);
                    for (DexProfileEntry entry : entries) {
                        TreeMap methods = entry.methods;
                        String key = dexLocationForProfile(entry.apkName, entry.dexName, plainVersion);
                        Charset charset = StandardCharsets.UTF_8;
                        IconHelper.writeUInt16(stream, key.getBytes(charset).length);
                        IconHelper.writeUInt16(stream, methods.size());
                        IconHelper.writeUInt16(stream, entry.classIds.length);
                        IconHelper.writeUInt(stream, entry.dexChecksum, 4);
                        stream.write(key.getBytes(charset));
                        for (Integer methodId : (Set<Integer>) methods.keySet()) {
                            IconHelper.writeUInt16(stream, methodId);
                        }
                        for (int classId : entry.classIds) {
                            IconHelper.writeUInt16(stream, classId);
                        }
                    }
                }
            }
            return true;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Unlocks the stream and also deletes its saved level, so a later clampedStreamVolume falls
     * back to the live level.
     */
    public static void disableStreamLock(int streamType, SharedPreferences preferences) {
        preferences.edit().putBoolean(streamLockEnabledKey(streamType), false).remove(streamLockLevelKey(streamType))
                .apply();
    }

    /**
     * Display names for preset indices 1 to 28, the same range presetForIndex builds; any other
     * index gives null.
     */
    public static String presetName(int index) {
        switch (index) {
            case 1:
                return "Frosted Azure";
            case 2:
                return "Sage Columns";
            case 3:
                return "Lavender Lounge";
            case 4:
                return "Soft Sage";
            case 5:
                return "Arctic Slate";
            case 6:
                return "Warm Sand";
            case 7:
                return "Rosewood";
            case 8:
                return "Indigo Rise";
            case 9:
                return "Neon Circuit";
            case 10:
                return "Scarlet Edge";
            case 11:
                return "Aurora Glass";
            case 12:
                return "Mono Stack";
            case 13:
                return "Pixel-inspired Material";
            case 14:
                return "One UI-inspired Reach";
            case 15:
                return "Nothing-inspired Mono";
            case 16:
                return "HyperOS-inspired Control";
            case 17:
                return "Carbon Flow";
            case 18:
                return "iOS-inspired Control";
            case 19:
                return "Electric Frame";
            case 20:
                return "OLED Minimal";
            case 21:
                return "Cobalt Contrast";
            case 22:
                return "Silk Blue";
            case 23:
                return "Aqua Pop";
            case 24:
                return "Aurora Line";
            case 25:
                return "Studio Hi-Fi";
            case 26:
                return "CRT Amber";
            case 27:
                return "Arcade Pixel";
            case 28:
                return "Y2K Aqua";
            default:
                return null;
        }
    }

    /**
     * Only moves the saved level of a stream that is already locked; an unlocked stream is left
     * unlocked. The clamp is the same as in enableStreamLock.
     */
    public static void updateStreamLockLevel(SharedPreferences preferences, int streamType, int level, int maxLevel) {
        if (isStreamLocked(streamType, preferences)) {
            preferences.edit().putInt(streamLockLevelKey(streamType), Math.max(0, Math.min(maxLevel, level))).apply();
        }
    }

    /**
     * Resolves the theme's primary text colour. If the attribute points at a colour resource,
     * possibly a state list, that resource is loaded. A missing attribute gives a constant list of
     * -1.
     */
    public static ColorStateList themeTextColour(ContextHolder context) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.textColorPrimary, value, true)) {
            int resourceId = value.resourceId;
            if (resourceId != 0) {
                ColorStateList colors = AppCompatResources.getColorStateList(context, resourceId);
                if (colors != null) {
                    return colors;
                }
            }
            // The attribute resolved but holds no resource id, or the resource could not be
            // loaded; its data is used as a single colour.
            return ColorStateList.valueOf(value.data);
        }
        return ColorStateList.valueOf(-1);
    }

    /**
     * Reads the recent list defensively. A stored non-string value (ClassCastException) leaves the
     * "[]" default in place, and invalid JSON gives an empty list. Entries are trimmed, blanks and
     * duplicates dropped, and at most 6 are kept.
     */
    public static ArrayList loadRecentImages(ContextHolder activity) {
        String fallback = "[]";
        ArrayList list = new ArrayList<>();
        String stored = "[]";
        try {
            stored = activity.getApplicationContext().getSharedPreferences("PanelSurfaceImageLibrary", 0)
                    .getString("recentImages", "[]");
        } catch (ClassCastException e) {}
        try {
            JSONArray array = new JSONArray(stored != null ? stored : fallback);
            // Entries are trimmed before the duplicate check. [" a ", "a", "", "b"] gives [a, b].
            for (int index = 0; index < array.length() && list.size() < 6; index++) {
                String uri = array.optString(index, "").trim();
                if (!uri.isEmpty() && !list.contains(uri)) {
                    list.add(uri);
                }
            }
        } catch (JSONException e) {}
        return list;
    }

    /**
     * Writes a single-palette preset's colours under one suffix. writeThemeSettings calls it once
     * for Light and once for Dark, so such presets get identical keys in both modes. The off-icon
     * tint is iconTint with reduced alpha, and its custom flag is cleared.
     */
    public static void writeLegacyColours(SharedPreferences.Editor editor, String suffix, PanelSettings preset) {
        editor.putInt("vol_background".concat(suffix), preset.backgroundColour);
        editor.putInt("vol_icon_tint".concat(suffix), preset.iconTint);
        editor.putInt("vol_icon_tint_off".concat(suffix), VolumePanelUtils.withReducedAlpha(preset.iconTint));
        editor.putBoolean("vol_icon_tint_off_custom".concat(suffix), false);
        editor.putInt("vol_icon_tint2".concat(suffix), preset.iconTint2);
        editor.putInt("slideTint".concat(suffix), preset.slideTint);
        editor.putInt("slideTintOff".concat(suffix), preset.slideTintOff);
        editor.putInt("thumbTint".concat(suffix), preset.thumbTint);
        editor.putInt("vol_boarder_tint".concat(suffix), preset.borderTint);
        editor.putInt("vol_fill_boarder_tint".concat(suffix), preset.fillBorderTint);
        editor.putInt("vol_text_colour".concat(suffix), preset.textColour);
        editor.putInt("gradStart".concat(suffix), preset.gradStart);
        editor.putInt("gradMid".concat(suffix), preset.gradMid);
        editor.putInt("gradEnd".concat(suffix), preset.gradEnd);
        editor.putInt("sliderBackGradStart".concat(suffix), preset.sliderBackGradStart);
        editor.putInt("sliderBackGradMid".concat(suffix), preset.sliderBackGradMid);
        editor.putInt("sliderBackGradEnd".concat(suffix), preset.sliderBackGradEnd);
        editor.putInt("backGradStart".concat(suffix), preset.backGradStart);
        editor.putInt("backGradMid".concat(suffix), preset.backGradMid);
        editor.putInt("backGradEnd".concat(suffix), preset.backGradEnd);
        // These presets have no slider-border or panel-surface gradient fields, so all three stops
        // reuse fillBorderTint and backgroundColour respectively.
        editor.putInt("sliderBorderGradStart".concat(suffix), preset.fillBorderTint);
        editor.putInt("sliderBorderGradMid".concat(suffix), preset.fillBorderTint);
        editor.putInt("sliderBorderGradEnd".concat(suffix), preset.fillBorderTint);
        editor.putInt("panelSurfaceGradStart".concat(suffix), preset.backgroundColour);
        editor.putInt("panelSurfaceGradMid".concat(suffix), preset.backgroundColour);
        editor.putInt("panelSurfaceGradEnd".concat(suffix), preset.backgroundColour);
    }

    /**
     * Lists feature keys that the chosen preset would switch on, limited to the parts mode selects
     * (1 layout, 2 theme, 3 both). Null prefs, mode 0 or an unknown preset give an empty array.
     * The order is fixed: wave, animations, gradients, blur. For example, preset 14 with mode 3
     * lists blur (radius 40), plus animations if its style is supported.
     */
    public static String[] visiblePanelFeatures(SharedPreferences preferences, int presetIndex, int mode) {
        int next = 0;
        if (preferences != null && mode != 0) {
            PanelSettings preset = presetForIndex(presetIndex, preferences);
            if (preset == null) {
                return new String[0];
            }
            boolean layout = mode == 1 || mode == 3;
            boolean theme = mode == 2 || mode == 3;
            boolean wave = layout && preset.waveProgress;
            // Animations count only for presets 13 and above, with a fluid open animation in a
            // style AudioProfilePrefs accepts.
            boolean animations = layout && presetIndex >= 13 && preset.fluidOpenAnimation
                    && AudioProfilePrefs.isAnimationStyleSupported(preset.animationStyle);
            boolean gradients = theme && (preset.gradientProgress || preset.gradientProgressBack
                    || preset.gradientBack || preset.gradientPanelSurface);
            boolean blur = theme && preset.backgroundBlurRadius > 0;
            // The array is sized to the exact number of features, and next tracks the first free
            // slot.
            String[] features = new String[(wave ? 1 : 0) + (animations ? 1 : 0) + (gradients ? 1 : 0)
                    + (blur ? 1 : 0)];
            if (wave) {
                features[0] = "wave_progress";
                next = 1;
            }
            if (animations) {
                features[next] = "panel_animations";
                next++;
            }
            if (gradients) {
                features[next] = "theme_gradients";
                next++;
            }
            if (blur) {
                features[next] = "panel_background_blur";
            }
            return features;
        }
        return new String[0];
    }

    /**
     * Writes the shared boost state into editor without applying it. The gain, clamped to 0..20,
     * goes to equalizerBoostGainDb, and both shortcut-active flags follow whether it is positive.
     * mediaBoostEnabled becomes true for a positive gain; with a zero gain it keeps the value
     * isMediaBoostEnabled reports.
     */
    public static void putSharedBoostState(SharedPreferences preferences, SharedPreferences.Editor editor,
            int gainDb) {
        int gain = clampBoostGain(gainDb);
        editor.putBoolean("sharedAudioBoostState", true).putInt("equalizerBoostGainDb", gain)
                .putBoolean("mediaBoostEnabled", gain > 0 || isMediaBoostEnabled(preferences))
                .putBoolean("mediaBoostShortcutActive", gain > 0)
                .putBoolean("mediaBoostShortcutActiveBeforeDisable", gain > 0)
                .remove("mediaBoostEnabledBeforeEqualizer");
        // mediaBoostGainDb is not overwritten by 0, so the last non-zero gain stays available for
        // toggleAudioBoost to switch back on with.
        if (gain > 0) {
            editor.putInt("mediaBoostGainDb", gain);
        }
    }

    /**
     * Splits the raw query on '&' and each part on '=', URL-decoding names and values as UTF-8
     * into map. Later duplicates overwrite earlier ones.
     */
    public static void decodeQuery(URI uri, HashMap map) {
        Scanner scanner = new Scanner(uri.getRawQuery());
        scanner.useDelimiter("&");
        try {
            while (scanner.hasNext()) {
                String[] pair = scanner.next().split("=");
                String value;
                // A part without a value maps to null: "a=1&flag" gives {a=1, flag=null}, and "a="
                // also gives null because split drops the trailing empty string. A part with two
                // or more '=' throws IllegalArgumentException.
                if (pair.length == 1) {
                    value = null;
                } else {
                    if (pair.length != 2) {
                        throw new IllegalArgumentException("query parameter invalid");
                    }
                    value = URLDecoder.decode(pair[1], "UTF-8");
                }
                map.put(URLDecoder.decode(pair[0], "UTF-8"), value);
            }
        } catch (UnsupportedEncodingException e) {
            Log.e("URIQueryDecoder", "UTF-8 Not Recognized as a charset.  Device configuration Error.");
        }
    }

    /**
     * Per-dex header shared by both buildDexProfileBytes layouts: key length (2), class count (2),
     * hot-method region size (4), checksum (4), method id count (4), then the key. That is 16
     * bytes plus the key, in the order readUncompressedBody reads.
     */
    public static void writeDexHeader(ByteArrayOutputStream stream, DexProfileEntry entry, String key)
            throws IOException {
        Charset charset = StandardCharsets.UTF_8;
        IconHelper.writeUInt16(stream, key.getBytes(charset).length);
        IconHelper.writeUInt16(stream, entry.classSetSize);
        IconHelper.writeUInt(stream, entry.hotMethodRegionSize, 4);
        IconHelper.writeUInt(stream, entry.dexChecksum, 4);
        IconHelper.writeUInt(stream, entry.numMethodIds, 4);
        stream.write(key.getBytes(charset));
    }

    /**
     * Adds a 68 dp clickable row: a 52 dp square preview, the label filling the remaining width,
     * and, when selected, a 36 dp check-mark column. The selected row's label is also bold.
     */
    public static void addImageRow(ContextHolder activity, LinearLayout layout, String label, Bitmap bitmap,
            boolean selected, Runnable runnable) {
        ViewGroup row = createClickableRow(activity, 68, runnable);
        ImageView preview = new ImageView(activity);
        ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(dpToPx(activity, 52),
                dpToPx(activity, 52));
        params.setMarginEnd(dpToPx(activity, 12));
        preview.setLayoutParams(params);
        preview.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Without a bitmap, the preview shows a placeholder icon with 12 dp padding, tinted with
        // the theme text colour.
        if (bitmap != null) {
            preview.setImageBitmap(bitmap);
        } else {
            preview.setPadding(dpToPx(activity, 12), dpToPx(activity, 12), dpToPx(activity, 12),
                    dpToPx(activity, 12));
            preview.setImageDrawable(AudioUtils.getDrawable(activity, R.drawable.ic_landscape_black_24dp));
            preview.setImageTintList(themeTextColour(activity));
        }
        row.addView(preview);
        TextView title = new TextView(activity);
        title.setText(label);
        title.setTextSize(2, 15.0F);
        // Style 1 is Typeface.BOLD, 0 is normal.
        title.setTypeface(Typeface.DEFAULT, selected ? 1 : 0);
        row.addView(title, new LinearLayout.LayoutParams(0, -2, 1.0F));
        if (selected) {
            TextView check = new TextView(activity);
            check.setText("\u2713");
            check.setTextSize(2, 19.0F);
            check.setTypeface(Typeface.DEFAULT_BOLD);
            check.setGravity(17);
            row.addView(check, new LinearLayout.LayoutParams(dpToPx(activity, 36), -1));
        }
        layout.addView(row);
    }

    /**
     * Same icon choice as mediaTileIcon, but it uses the caller's AudioManager and leaves the
     * static field alone. "Muted" here means a level below 1.
     */
    public static Icon mediaServiceIcon(Context service, AudioManager manager) {
        Icon icon = VolumePanelUtils.hasBluetoothOutput(manager) ? Icon.createWithResource(service, R.drawable.media_bt)
                : Icon.createWithResource(service, R.drawable.ic_baseline_music_note_24);
        if (manager.getStreamVolume(AudioManager.STREAM_MUSIC) < 1) {
            if (VolumePanelUtils.hasBluetoothOutput(manager)) {
                return Icon.createWithResource(service, R.drawable.mute_media_bt);
            }
            return Icon.createWithResource(service, R.drawable.ic_baseline_music_off_24);
        }
        return icon;
    }

    /**
     * Packs flags 2 and 4 into a bitmap of 2 × numMethodIds bits, rounded up to whole bytes and
     * least significant bit first within each byte. It is the inverse of the bitmap read in
     * readUncompressedBody.
     */
    public static void writeFlagBits(ByteArrayOutputStream stream, DexProfileEntry entry) throws IOException {
        byte[] bits = new byte[(entry.numMethodIds * 2 + 7 & ~7) / 8];
        for (Map.Entry methodEntry : (Set<Map.Entry>) entry.methods.entrySet()) {
            int methodId = (Integer) methodEntry.getKey();
            int flags = (Integer) methodEntry.getValue();
            if ((flags & 2) != 0) {
                bits[methodId / 8] |= 1 << methodId % 8;
            }
            if ((flags & 4) != 0) {
                // Flag 4 lives in the second half of the bitmap. With numMethodIds 10, method 3
                // with flags 6 sets bit 3 of byte 0 for flag 2 and bit 13 (bit 5 of byte 1) for
                // flag 4.
                int bit = methodId + entry.numMethodIds;
                int byteIndex = bit / 8;
                byte current = bits[byteIndex];
                bits[byteIndex] = (byte) (1 << bit % 8 | current);
            }
        }
        stream.write(bits);
    }

    /**
     * Bold 13 sp caption with 10, 14, 10, 6 dp padding, appended to the end of layout.
     */
    public static void addSectionHeader(ContextHolder activity, LinearLayout layout, String text) {
        TextView header = new TextView(activity);
        header.setText(text);
        header.setTextSize(2, 13.0F);
        header.setTypeface(Typeface.DEFAULT_BOLD);
        header.setPadding(dpToPx(activity, 10), dpToPx(activity, 14), dpToPx(activity, 10), dpToPx(activity, 6));
        layout.addView(header);
    }

    /**
     * Stops at the first locked stream in streamTypeOrder.
     */
    public static boolean hasStreamLocks(SharedPreferences preferences) {
        for (int index = 0; index < 7; index++) {
            if (isStreamLocked(streamTypeOrder[index], preferences)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes only methods carrying flag 1, as id deltas each followed by a zero word. Methods
     * without flag 1 are skipped and do not move the delta base: hot ids 3, 5, 15 give 3,0 2,0
     * 10,0. TreeMap order keeps the deltas non-negative. The output, 4 bytes per hot method, must
     * equal hotMethodRegionSize for buildDexProfileBytes' size check to pass.
     */
    public static void writeMethodDeltas(ByteArrayOutputStream stream, DexProfileEntry entry) throws IOException {
        int previous = 0;
        for (Map.Entry methodEntry : (Set<Map.Entry>) entry.methods.entrySet()) {
            int methodId = (Integer) methodEntry.getKey();
            if ((((Integer) methodEntry.getValue()).intValue() & 1) == 0) {
                continue;
            }
            IconHelper.writeUInt16(stream, methodId - previous);
            IconHelper.writeUInt16(stream, 0);
            previous = methodId;
        }
    }

    /**
     * Adds a 72 dp clickable row: a 32 dp icon tinted with the theme text colour, then a vertical
     * block with a 16 sp title above a 12 sp summary at 72% alpha.
     */
    public static void addIconRow(ContextHolder activity, LinearLayout layout, int iconRes, String title,
            String summary, Runnable runnable) {
        ViewGroup row = createClickableRow(activity, 72, runnable);
        ImageView icon = new ImageView(activity);
        ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(dpToPx(activity, 32),
                dpToPx(activity, 32));
        params.setMarginEnd(dpToPx(activity, 14));
        icon.setLayoutParams(params);
        icon.setImageDrawable(AudioUtils.getDrawable(activity, iconRes));
        icon.setImageTintList(themeTextColour(activity));
        row.addView(icon);
        LinearLayout texts = new LinearLayout(activity);
        texts.setOrientation(1);
        TextView titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setTextSize(2, 16.0F);
        texts.addView(titleView);
        TextView summaryView = new TextView(activity);
        summaryView.setText(summary);
        summaryView.setTextSize(2, 12.0F);
        summaryView.setAlpha(0.72F);
        texts.addView(summaryView);
        row.addView(texts, new LinearLayout.LayoutParams(0, -2, 1.0F));
        layout.addView(row);
    }

    /**
     * Boost is available when the equalizer path is enabled and supported, or when media boost is
     * enabled and a loudness enhancer exists. && binds tighter than ||, so the effect check
     * applies only to the media path.
     */
    public static boolean isAudioBoostAvailable(Context context, SharedPreferences preferences) {
        return EqualizerController.isEnabledAndSupported(context, preferences)
                || isMediaBoostEnabled(preferences) && isLoudnessEffectSupported();
    }

    /**
     * Writes the theme part of a preset into editor. A preset without theme colours writes nothing
     * and returns false, which makes applyPreset skip its apply. Glow levels, randomise flags and
     * seeds, and custom icon gradients are reset or removed, so previous values for those keys do
     * not survive. Dim and surface-image settings return to defaults.
     */
    public static boolean writeThemeSettings(SharedPreferences.Editor editor, PanelSettings preset) {
        if (!preset.hasThemeColours) {
            return false;
        }
        editor.putInt("softGlowBorders", 0);
        editor.putInt("softGlowSurfaces", 0);
        editor.putInt("softGlowSliders", 0);
        editor.putInt("softGlowSliderFill", 0);
        editor.putInt("softGlowSliderTrack", 0);
        editor.putBoolean("gradientProgress", preset.gradientProgress);
        editor.putBoolean("randomiseGradientPalette", false);
        editor.remove("randomiseGradientPaletteSeed");
        editor.putBoolean("randomiseSliderBackground", false);
        editor.remove("randomiseSliderBackgroundSeed");
        editor.putBoolean("randomiseSliderBorder", false);
        editor.remove("randomiseSliderBorderSeed");
        editor.putBoolean("randomisePanelBorder", false);
        editor.remove("randomisePanelBorderSeed");
        editor.remove("shortcutIconBackgroundColourLight");
        editor.remove("shortcutIconBackgroundColourDark");
        editor.putInt("iconColourMode", 0);
        // The icon gradient angle reuses the preset's progress gradient angle; the preset has no
        // separate icon angle.
        editor.putInt("iconGradientAngle", preset.gradientProgressAngle);
        editor.remove("iconRandomiseSeed");
        editor.remove("iconGradStartLight");
        editor.remove("iconGradMidLight");
        editor.remove("iconGradEndLight");
        editor.remove("iconGradStartDark");
        editor.remove("iconGradMidDark");
        editor.remove("iconGradEndDark");
        editor.remove("iconGradStart");
        editor.remove("iconGradMid");
        editor.remove("iconGradEnd");
        editor.putBoolean("gradientProgressBack", preset.gradientProgressBack);
        editor.putInt("gradientProgressBackAlpha", preset.gradientProgressBackAlpha);
        editor.putBoolean("animateSeek", preset.animateSeek);
        editor.putInt("gradientDuration", 6000);
        editor.putBoolean("gradientBack", preset.gradientBack);
        editor.putBoolean("animateBorder", preset.animateBorder);
        editor.putInt("gradientDurationB", 6000);
        editor.putBoolean("matchThumb", false);
        editor.putBoolean("dynamicMergedIconFill", true);
        editor.putBoolean("dynamicMergedTextFill", preset.dynamicMergedTextFill);
        editor.putBoolean("gradientPanelSurface", preset.gradientPanelSurface);
        editor.putBoolean("gradientSliderBorder", false);
        editor.putBoolean("animateSliderBorder", false);
        editor.putInt("gradientProgressAngle", preset.gradientProgressAngle);
        editor.putInt("gradientProgressBackAngle", 0);
        editor.putInt("gradientBackAngle", 0);
        editor.putInt("gradientPanelSurfaceAngle", preset.panelSurfaceGradientAngle);
        editor.putInt("gradientSliderBorderAngle", 0);
        editor.remove("gradientAngle");
        editor.remove("gradientOrientation");
        editor.putInt("panelSurfaceTransparency", preset.panelSurfaceTransparency);
        editor.putInt("panelBackgroundBlurRadius", preset.backgroundBlurRadius);
        editor.putBoolean("panelSurfaceImageEnabled", false);
        editor.putInt("panelSurfaceImageScale", 100);
        editor.putInt("panelSurfaceImageOffsetX", 0);
        editor.putInt("panelSurfaceImageOffsetY", 0);
        editor.putInt("panelSurfaceImageTintStrength", 0);
        editor.putBoolean("dimBehind", false);
        editor.putFloat("dimLevel", 0.4F);
        editor.putBoolean("darkVol", preset.darkVol);
        editor.putBoolean("autoDark", preset.autoDark);
        editor.remove("darkExport");
        editor.remove("lightExport");
        ColourSet light = preset.lightColours;
        // Only presets that have both a light and a dark ColourSet get per-mode palettes; the rest
        // copy their scalar colours into both modes.
        if (light != null && preset.darkColours != null) {
            writeColourSet(editor, "Light", light, preset.lightGradients);
            writeColourSet(editor, "Dark", preset.darkColours, preset.darkGradients);
        } else {
            writeLegacyColours(editor, "Light", preset);
            writeLegacyColours(editor, "Dark", preset);
        }
        return true;
    }

    /**
     * Steps media volume one notch up (1) or down (-1); any other direction does nothing. A
     * non-zero level reached by the step is then saved.
     */
    public static void adjustMediaVolume(Context context, int direction) {
        if (direction == 1 || direction == -1) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("VolPanelSettings", 0);
            // When lock enforcement is on and the media stream is locked, the step is refused
            // without touching audio.
            if (!AudioProfilePrefs.isLockEnforced(context) || !isStreamLocked(3, sharedPreferences)) {
                AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                if (manager != null) {
                    // A RuntimeException from the audio service is swallowed. Because the save and
                    // the tile refresh come after the call that failed, neither happens then.
                    try {
                        manager.getStreamVolume(AudioManager.STREAM_MUSIC);
                        manager.adjustStreamVolume(AudioManager.STREAM_MUSIC, direction, 0);
                        int streamVolume = manager.getStreamVolume(AudioManager.STREAM_MUSIC);
                        // A non-zero new level is saved under mediaVolSlider, the same key
                        // toggleMediaMute restores from.
                        if (streamVolume > 0) {
                            sharedPreferences.edit().putInt("mediaVolSlider", streamVolume).apply();
                        }
                        VolumePanelUtils.updateShortcutsAndTiles(context);
                    } catch (RuntimeException e) {}
                }
            }
        }
    }

    /**
     * Active means boostGainDb is positive, so boost enabled with a gain of 0 reads as inactive.
     */
    public static boolean isAudioBoostActive(SharedPreferences preferences) {
        return boostGainDb(preferences) > 0;
    }

    /**
     * Writes the layout part of a preset into editor. Some keys come from fixed values rather than
     * the preset: horizontal merge flags are on, horizontal split icons off, block count 10, icon
     * density 1, and the launch ripple off. Column keys and accessoryCornerScale are removed.
     */
    public static void writeLayoutSettings(SharedPreferences.Editor editor, PanelSettings preset) {
        editor.remove("accessoryCornerScale");
        editor.putBoolean("hideSets", preset.hideSets);
        editor.putBoolean("shortcutsBelow", preset.shortcutsBelow);
        // Removing shortcutPlacement makes shortcutPlacementValue derive the placement from bottom
        // or shortcutsBelow again.
        editor.remove("shortcutPlacement");
        editor.remove("shortcutIconBackgroundStyle");
        editor.putBoolean("horizontal", preset.horizontal);
        editor.putBoolean("showLevel", preset.showLevel);
        editor.putBoolean("mergePanel", preset.mergePanel);
        boolean openAnimation = true;
        // openAnimation starts as true and is written as fluidPanelOpenAnimation below.
        editor.putBoolean("horizontalMergePanel", true);
        editor.putBoolean("splitIcons", preset.splitIcons);
        editor.putBoolean("horizontalSplitIcons", false);
        editor.putBoolean("fillStyle", preset.fillStyle);
        editor.putBoolean("fillVertically", preset.fillVertically);
        editor.putInt("fillWidth", preset.fillWidth);
        editor.putBoolean("addBoarder", preset.addBorder);
        editor.putInt("vol_boarder_thickness", preset.borderThickness);
        editor.putInt("fillboarder", preset.fillBorder);
        editor.putBoolean("fillBorderEnabled", preset.fillBorderEnabled);
        editor.putBoolean("mergeIcons", preset.mergeIcons);
        editor.putBoolean("mergeShortcuts", preset.mergeShortcuts);
        editor.putBoolean("horizontalMergeShortcuts", true);
        editor.putBoolean("sliderCardBackgrounds", preset.sliderCardBackgrounds);
        editor.putInt("sliderSurfaceMargin", preset.sliderSurfaceMargin);
        editor.putInt("sliderStreamSpacing", preset.sliderStreamSpacing);
        editor.putInt("shortcutIconSpacing", preset.shortcutIconSpacing);
        editor.putInt("shortcutIconVerticalSpacing", preset.shortcutIconVerticalSpacing);
        editor.putBoolean("linkSpacingControls", false);
        editor.putString("shortcutIconBorderStyle", "none");
        editor.putBoolean("shortcutLabels", false);
        editor.putInt("cornerScale", preset.cornerScale);
        editor.putBoolean("flipIcons", preset.flipIcons);
        editor.putInt("fillRadii", preset.fillRadii);
        editor.putBoolean("roundTop", preset.roundTop);
        editor.putBoolean("waveProgress", preset.waveProgress);
        editor.putBoolean("segmentedProgress", preset.segmentedProgress);
        editor.putInt("segmentedProgressBlockCount", 10);
        editor.putBoolean("segmentedProgressMatchVolumeSteps", false);
        editor.putInt("segmentedProgressBorderTarget", 0);
        editor.putInt("standardTrackThickness", preset.trackThickness);
        editor.putInt("standardTrackRadius", preset.trackRadius);
        editor.putInt("standardThumbScale", preset.thumbScale);
        editor.putBoolean("standardIconThumb", preset.iconThumb);
        editor.putBoolean("standardHideIconWhenThumb", preset.hideIconWhenThumb);
        editor.putInt("sliderHeight", preset.sliderHeight);
        editor.putInt("sliderWidth", preset.sliderWidth);
        editor.putInt("sliderWidthH", preset.sliderWidthHorizontal);
        editor.putInt("sliderHeightH", preset.sliderHeightHorizontal);
        editor.remove("shortColumns");
        editor.remove("shortColumnsVertical");
        editor.remove("shortColumnsHorizontal");
        editor.putInt("iconDensity", 1);
        editor.putString("panelIconStyle", preset.panelIconStyle);
        editor.putString("panelIconFrameStyle", preset.panelIconFrameStyle);
        editor.putInt("panelIconPadding", preset.panelIconPadding);
        editor.putInt("panelTextDensity", preset.panelTextDensity);
        editor.putInt("panelTextSize", preset.panelTextSize);
        boolean fluidOpenAnimation = preset.fluidOpenAnimation;
        byte animationStyle = preset.animationStyle;
        byte animDuration = preset.animDuration;
        byte animationIntensity = preset.animationIntensity;
        // fluidPanelOpenAnimation ends up true on both paths. A preset without a fluid animation
        // differs only by the forced style 6, duration 28 and intensity 100.
        if (!fluidOpenAnimation) {
            animationStyle = 6;
            animDuration = 28;
            animationIntensity = 100;
        } else {
            openAnimation = fluidOpenAnimation;
        }
        editor.putBoolean("fluidPanelOpenAnimation", openAnimation);
        editor.putInt("fluidPanelAnimationStyle", animationStyle);
        editor.putInt("panelAnimationIntensity", animationIntensity);
        editor.putInt("animDuration", animDuration);
        editor.putBoolean("panelLaunchRipple", false);
    }

    /**
     * Moves the shortcut strip next to anchor. "side" makes the layout horizontal and puts
     * shortcuts before the anchor unless shortcutsAfter is set. Any other placement makes the
     * layout vertical and inserts the strip before the anchor only for "above".
     */
    public static void placeShortcuts(LinearLayout layout, LinearLayout shortcuts, View anchor, String placement,
            boolean shortcutsAfter) {
        boolean side = "side".equals(placement);
        layout.setOrientation(side ? 0 : 1);
        layout.setLayoutDirection(0);
        // The strip is removed first so that indexOfChild(anchor) is measured without it. An
        // anchor at index 1 then puts the strip at 1 (before) or 2 (after). An anchor that is not
        // a child gives -1, which Math.max turns into 0.
        layout.removeView(shortcuts);
        boolean before = side ? !shortcutsAfter : "above".equals(placement);
        layout.addView(shortcuts, Math.max(0, layout.indexOfChild(anchor) + (before ? 0 : 1)));
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) shortcuts.getLayoutParams();
        // 48 is Gravity.TOP. Side placement top-aligns both views, and other placements keep the
        // strip's existing gravity.
        layoutParams.gravity = side ? 48 : layoutParams.gravity;
        if (side) {
            int margin = Math.round(layout.getResources().getDisplayMetrics().density * 8.0F);
            // The 8 dp gap goes on the side facing the anchor: a left margin when the strip comes
            // after it, a right margin when it comes before. Layout direction was forced to LTR
            // above, so left and right here match before and after.
            layoutParams.leftMargin = shortcutsAfter ? margin : 0;
            layoutParams.rightMargin = !shortcutsAfter ? margin : 0;
        }
        shortcuts.setLayoutParams(layoutParams);
        if (side) {
            LinearLayout.LayoutParams anchorParams = (LinearLayout.LayoutParams) anchor.getLayoutParams();
            anchorParams.gravity = 48;
            anchor.setLayoutParams(anchorParams);
        }
    }

    /**
     * Writes one mode's palette under suffix. Each gradient becomes three keys through
     * writeGradientStops; for example, prefix "grad" with suffix "Dark" gives gradStartDark,
     * gradMidDark and gradEndDark.
     */
    public static void writeColourSet(SharedPreferences.Editor editor, String suffix, ColourSet colours,
            GradientSet gradients) {
        // A null gradient set is built from the colours, which covers presets 1 to 8, where
        // setLegacyColourSets assigns no gradient sets.
        if (gradients == null) {
            gradients = new GradientSet(colours);
        }
        String backgroundKey = "vol_background".concat(suffix);
        int background = colours.background;
        int iconTint = colours.iconTint;
        editor.putInt(backgroundKey, background);
        editor.putInt("vol_icon_tint".concat(suffix), iconTint);
        editor.putInt("vol_icon_tint_off".concat(suffix), VolumePanelUtils.withReducedAlpha(iconTint));
        editor.putBoolean("vol_icon_tint_off_custom".concat(suffix), false);
        editor.putInt("vol_icon_tint2".concat(suffix), colours.iconTint2);
        editor.putInt("slideTint".concat(suffix), colours.slideTint);
        editor.putInt("slideTintOff".concat(suffix), colours.slideTintOff);
        editor.putInt("thumbTint".concat(suffix), colours.thumbTint);
        editor.putInt("vol_boarder_tint".concat(suffix), colours.borderTint);
        editor.putInt("vol_fill_boarder_tint".concat(suffix), colours.fillBorderTint);
        editor.putInt("vol_text_colour".concat(suffix), colours.textColour);
        writeGradientStops(editor, "grad", suffix, (int[]) gradients.progressGradient);
        writeGradientStops(editor, "sliderBackGrad", suffix, (int[]) gradients.sliderBackGradient);
        writeGradientStops(editor, "sliderBorderGrad", suffix, (int[]) gradients.sliderBorderGradient);
        writeGradientStops(editor, "backGrad", suffix, (int[]) gradients.backGradient);
        writeGradientStops(editor, "panelSurfaceGrad", suffix, (int[]) gradients.panelSurfaceGradient);
    }

    // mode 1 applies the layout, 2 the theme colours and 3 both.
    public static boolean applyPreset(SharedPreferences preferences, int presetIndex, int mode) {
        // Layout and theme go into one editor that is applied once. A null prefs, an unknown index
        // or mode 0 returns false with nothing written.
        if (preferences != null) {
            PanelSettings preset = presetForIndex(presetIndex, preferences);
            if (preset != null && mode != 0) {
                SharedPreferences.Editor editor = preferences.edit();
                if (mode == 1 || mode == 3) {
                    // Presets below 13 also write "bottom", which writeLayoutSettings leaves
                    // alone.
                    if (presetIndex < 13) {
                        editor.putBoolean("bottom", preset.bottom);
                        writeLayoutSettings(editor, preset);
                    } else {
                        writeLayoutSettings(editor, preset);
                    }
                }
                // When theme writing is requested but the preset has no theme colours,
                // writeThemeSettings returns false. The editor is then dropped, so mode 3 loses
                // its layout part too, and false is returned.
                if (mode != 2 && mode != 3 || (presetIndex < 13 ? writeThemeSettings(editor, preset)
                        : writeThemeSettings(editor, preset))) {
                    editor.apply();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * On API 29 and above, asks Trace directly. Below that, it calls Trace.isTagEnabled with
     * TRACE_TAG_APP through reflection and caches both after the first successful lookup.
     */
    public static boolean isTraceEnabled() {
        if (Build.VERSION.SDK_INT >= 29) {
            return Trace.isEnabled();
        }
        // A missing field or method is logged at verbose level and read as tracing disabled. An
        // exception thrown inside isTagEnabled is rethrown unchecked.
        try {
            Method method = isTagEnabledMethod;
            if (method == null) {
                traceTagApp = Trace.class.getField("TRACE_TAG_APP").getLong(null);
                method = Trace.class.getMethod("isTagEnabled", long.class);
                isTagEnabledMethod = method;
            }
            return (Boolean) method.invoke(null, traceTagApp);
        } catch (Exception e) {
            // Unwrapping InvocationTargetException surfaces the method's own exception rather than
            // the reflection wrapper.
            if (e instanceof InvocationTargetException) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                throw new RuntimeException(cause);
            }
            Log.v("Trace", "Unable to call isTagEnabled via reflection", e);
            return false;
        }
    }

    /**
     * Escapes bytes C-style. Quotes, backslash and the control bytes 7 to 13 get letter escapes,
     * printable ASCII (32 to 126) passes through, and other bytes become a backslash plus three
     * octal digits. Byte 0 gives \000, and byte -1 (0xFF) gives \377 because the masks discard the
     * sign extension.
     */
    public static String escapeBytes(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length);
        for (int index = 0; index < bytes.length; index++) {
            byte b = bytes[index];
            switch (b) {
                case 34:
                    builder.append("\\\"");
                    break;
                case 39:
                    builder.append("\\'");
                    break;
                case 92:
                    builder.append("\\\\");
                    break;
                case 7:
                    builder.append("\\a");
                    break;
                case 8:
                    builder.append("\\b");
                    break;
                case 9:
                    builder.append("\\t");
                    break;
                case 10:
                    builder.append("\\n");
                    break;
                case 11:
                    builder.append("\\v");
                    break;
                case 12:
                    builder.append("\\f");
                    break;
                case 13:
                    builder.append("\\r");
                    break;
                default:
                    if (b >= 32 && b <= 126) {
                        builder.append((char) b);
                        break;
                    }
                    // Non-printable bytes become three-digit octal escapes.
                    builder.append('\\');
                    builder.append((char) ((b >>> 6 & 3) + 48));
                    builder.append((char) ((b >>> 3 & 7) + 48));
                    builder.append((char) ((b & 7) + 48));
                    break;
            }
        }
        return builder.toString();
    }

    /**
     * Adds solver constraints for every chain of container along one orientation: 0 uses the
     * horizontal chains and anchor offset 0, anything else the vertical chains and offset 2. Each
     * pass posts begin-anchor links first, then end and wrap bounds, weight ratios between
     * match-constrained widgets, and finally centering rules chosen by the head's chain style (0
     * spread, 1 spread inside, 2 packed).
     */
    public static void applyChainConstraints(LayoutContainer container, EquationSolver solver, int orientation) {
        int offset;
        int chainCount;
        WidgetChain[] chains;
        // offset picks the begin anchor and offset + 1 the matching end anchor for every widget in
        // this orientation.
        if (orientation == 0) {
            chainCount = container.horizontalChainCount;
            chains = container.horizontalChains;
            offset = 0;
        } else {
            chainCount = container.verticalChainCount;
            chains = container.verticalChains;
            offset = 2;
        }
        for (int chainIndex = 0; chainIndex < chainCount; chainIndex++) {
            WidgetChain chain = chains[chainIndex];
            boolean defined = chain.defined;
            LayoutWidget first = chain.first;
            WidgetAnchor[] firstAnchors = first.anchors;
            EquationVariable lastTargetVariable = null;
            // The walk that fills the chain's bookkeeping runs only for chains not yet marked
            // defined. defined is set right after it, so repeated calls reuse the collected
            // fields, counts included.
            if (!defined) {
                int vertical = chain.vertical ? 1 : 0;
                int anchorOffset = vertical * 2;
                LayoutWidget current = first;
                LayoutWidget previous = current;
                boolean done = false;
                while (!done) {
                    chain.widgetCount++;
                    LayoutWidget[] nextChain = current.nextChainWidget;
                    WidgetAnchor[] anchors = current.anchors;
                    // This orientation's next-chain and next-match links are cleared here and
                    // rebuilt as the walk advances.
                    nextChain[vertical] = null;
                    current.nextMatchWidget[vertical] = null;
                    // Widgets with visibility 8 (View.GONE) stay in the chain but are left out of
                    // the visible bounds, match counting and weights.
                    if (current.visibility != 8) {
                        current.prepareForChain(vertical);
                        anchors[anchorOffset].getMargin();
                        int endAnchor = anchorOffset + 1;
                        anchors[endAnchor].getMargin();
                        anchors[anchorOffset].getMargin();
                        anchors[endAnchor].getMargin();
                        if (chain.firstVisible == null) {
                            chain.firstVisible = current;
                        }
                        chain.lastVisible = current;
                        int behaviour = current.dimensionBehaviour[vertical];
                        // Widgets with dimension behaviour 3 and match default 0, 2 or 3 count in
                        // matchCount, and positive weights add to totalWeight. Those with default
                        // 0 or 3 join weightedWidgets; a negative weight marks the chain as having
                        // undefined weights, anything else as having defined ones.
                        if (behaviour == 3) {
                            int matchDefault = current.matchConstraintDefault[vertical];
                            if (matchDefault == 0 || matchDefault == 3 || matchDefault == 2) {
                                chain.matchCount++;
                                float weight = current.weight[vertical];
                                if (weight > 0.0F) {
                                    chain.totalWeight += weight;
                                }
                                if (current.visibility != 8 && behaviour == 3
                                        && (matchDefault == 0 || matchDefault == 3)) {
                                    if (weight < 0.0F) {
                                        chain.hasUndefinedWeights = true;
                                    } else {
                                        chain.hasDefinedWeights = true;
                                    }
                                    ArrayList weighted = chain.weightedWidgets;
                                    if (weighted == null) {
                                        weighted = new ArrayList<>();
                                        chain.weightedWidgets = weighted;
                                    }
                                    weighted.add(current);
                                }
                                if (chain.firstMatch == null) {
                                    chain.firstMatch = current;
                                }
                                LayoutWidget lastMatch = chain.lastMatch;
                                if (lastMatch != null) {
                                    lastMatch.nextMatchWidget[vertical] = current;
                                }
                                chain.lastMatch = current;
                            }
                            if (vertical == 0) {
                                if (current.matchDefaultWidth == 0 && current.matchMinWidth == 0) {
                                    int maxWidth = current.matchMaxWidth;
                                }
                            } else if (current.matchDefaultHeight == 0 && current.matchMinHeight == 0) {
                                int maxHeight = current.matchMaxHeight;
                            }
                        }
                    }
                    // Links the previous widget to the current one; the first widget is skipped
                    // because previous equals current on the first pass.
                    if (previous != current) {
                        previous.nextChainWidget[vertical] = current;
                    }
                    // The next widget is the owner of this widget's end target. It is accepted
                    // only if its begin anchor points back here, so a one-sided connection ends
                    // the chain.
                    WidgetAnchor endTarget = anchors[anchorOffset + 1].target;
                    LayoutWidget next;
                    if (endTarget != null) {
                        next = endTarget.owner;
                        WidgetAnchor startTarget = next.anchors[anchorOffset].target;
                        if (startTarget == null || startTarget.owner != current) {
                            next = null;
                        }
                    } else {
                        next = null;
                    }
                    if (next == null) {
                        next = current;
                        done = true;
                    }
                    previous = current;
                    current = next;
                }
                // Margins of the visible ends are read once the walk finishes.
                LayoutWidget visibleStart = chain.firstVisible;
                if (visibleStart != null) {
                    visibleStart.anchors[anchorOffset].getMargin();
                }
                LayoutWidget visibleEnd = chain.lastVisible;
                if (visibleEnd != null) {
                    WidgetAnchor[] endAnchors = visibleEnd.anchors;
                    anchorOffset++;
                    endAnchors[anchorOffset].getMargin();
                }
                chain.last = current;
                // For a horizontal chain in right-to-left mode, the head, which supplies style and
                // bias, is the last widget; otherwise it is the first.
                if (vertical == 0 && chain.rtl) {
                    chain.head = current;
                } else {
                    chain.head = first;
                }
                // complexWeights is true only when defined and undefined weights are mixed, which
                // changes how negative weights are treated below.
                chain.complexWeights = chain.hasDefinedWeights && chain.hasUndefinedWeights;
            }
            chain.defined = true;
            LayoutWidget last = chain.last;
            LayoutWidget firstVisible = chain.firstVisible;
            LayoutWidget lastVisible = chain.lastVisible;
            LayoutWidget head = chain.head;
            float totalWeight = chain.totalWeight;
            int[] containerBehaviour = container.dimensionBehaviour;
            WidgetAnchor[] containerAnchors = container.anchors;
            // Container dimension behaviour 2 turns on the extra bounds that keep every widget
            // inside the container.
            boolean wrapContent = containerBehaviour[orientation] == 2;
            int style = orientation == 0 ? head.horizontalChainStyle : head.verticalChainStyle;
            boolean spread = style == 0;
            boolean spreadInside = style == 1;
            boolean packed = style == 2;
            LayoutWidget widget = first;
            boolean reachedEnd = false;
            while (!reachedEnd) {
                WidgetAnchor[] anchors = widget.anchors;
                int[] behaviour = widget.dimensionBehaviour;
                WidgetAnchor begin = anchors[offset];
                // The begin-anchor equality uses strength 1 for packed chains and 4 otherwise.
                // Packed widgets after the first get 5, and in non-packed chains match-spread
                // widgets get 5.
                int strength = packed ? 1 : 4;
                int margin = begin.getMargin();
                boolean matchSpread = behaviour[orientation] == 3 && widget.matchConstraintDefault[orientation] == 0;
                WidgetAnchor beginTarget = begin.target;
                // Widgets after the first add their target's margin to their own, so the gap
                // between neighbours counts both sides.
                if (beginTarget != null && widget != first) {
                    margin = beginTarget.getMargin() + margin;
                }
                if (packed && widget != first && widget != firstVisible) {
                    strength = 5;
                }
                WidgetAnchor target = begin.target;
                if (target != null) {
                    EquationVariable beginVariable = begin.variable;
                    EquationVariable targetVariable = target.variable;
                    // The first visible widget's lower bound is posted at strength 6, the others
                    // at 8.
                    if (widget == firstVisible) {
                        solver.addGreaterThan(beginVariable, targetVariable, margin, 6);
                    } else {
                        solver.addGreaterThan(beginVariable, targetVariable, margin, 8);
                    }
                    int equalityStrength = matchSpread && !packed ? 5 : strength;
                    solver.addEquality(begin.variable, begin.target.variable, margin, equalityStrength);
                }
                // Under wrap content, each begin stays at or after the container's begin. A
                // visible widget with behaviour 3 also keeps its end at or after its begin.
                if (wrapContent) {
                    if (widget.visibility != 8 && behaviour[orientation] == 3) {
                        solver.addGreaterThan(anchors[offset + 1].variable, anchors[offset].variable, 0, 5);
                    }
                    solver.addGreaterThan(anchors[offset].variable, containerAnchors[offset].variable, 0, 8);
                }
                WidgetAnchor endTarget = anchors[offset + 1].target;
                LayoutWidget next;
                if (endTarget != null) {
                    next = endTarget.owner;
                    WidgetAnchor nextBegin = next.anchors[offset].target;
                    if (nextBegin == null || nextBegin.owner != widget) {
                        next = null;
                    }
                } else {
                    next = null;
                }
                if (next != null) {
                    widget = next;
                } else {
                    reachedEnd = true;
                }
            }
            // Closes the chain at its far end: the last visible widget's end stays at or before
            // the last widget's end target, with an equality added for match-spread or packed
            // cases that end on the container.
            if (lastVisible != null) {
                WidgetAnchor[] lastAnchors = last.anchors;
                int endOffset = offset + 1;
                if (lastAnchors[endOffset].target != null) {
                    WidgetAnchor end = lastVisible.anchors[endOffset];
                    WidgetAnchor endTarget;
                    if (lastVisible.dimensionBehaviour[orientation] == 3
                            && lastVisible.matchConstraintDefault[orientation] == 0 && !packed
                            && (endTarget = end.target).owner == container) {
                        solver.addEquality(end.variable, endTarget.variable, -end.getMargin(), 5);
                    } else if (packed) {
                        WidgetAnchor packedTarget = end.target;
                        if (packedTarget.owner == container) {
                            solver.addEquality(end.variable, packedTarget.variable, -end.getMargin(), 4);
                        }
                    }
                    solver.addLowerThan(end.variable, last.anchors[endOffset].target.variable, -end.getMargin(), 6);
                }
            }
            // With wrap content, the container's end must also cover the last widget's end plus
            // its margin.
            if (wrapContent) {
                int endOffset = offset + 1;
                EquationVariable containerEnd = containerAnchors[endOffset].variable;
                WidgetAnchor lastEnd = last.anchors[endOffset];
                solver.addGreaterThan(containerEnd, lastEnd.variable, lastEnd.getMargin(), 8);
            }
            // With two or more weighted widgets, each consecutive pair gets a row that keeps their
            // sizes in weight ratio.
            ArrayList weighted = chain.weightedWidgets;
            if (weighted != null) {
                int size = weighted.size();
                if (size > 1) {
                    if (chain.hasUndefinedWeights && !chain.complexWeights) {
                        // Undefined weights with no defined ones: totalWeight becomes matchCount
                        // and each widget acts as weight 1, giving equal sizes.
                        totalWeight = chain.matchCount;
                    }
                    LayoutWidget previousMatch = null;
                    float previousWeight = 0.0F;
                    for (int index = 0; index < size; index++) {
                        LayoutWidget match = (LayoutWidget) weighted.get(index);
                        float[] weights = match.weight;
                        WidgetAnchor[] matchAnchors = match.anchors;
                        float currentWeight = weights[orientation];
                        // In a chain that mixes defined and undefined weights, a widget with an
                        // undefined weight is fixed at zero size, at strength 4, and skipped for
                        // the ratios.
                        if (currentWeight < 0.0F) {
                            if (chain.complexWeights) {
                                solver.addEquality(matchAnchors[offset + 1].variable, matchAnchors[offset].variable,
                                        0, 4);
                                continue;
                            }
                            currentWeight = 1.0F;
                        }
                        // A weight of exactly 0 pins the widget to zero size at strength 8 and
                        // does not become the previous match.
                        int sign = currentWeight > 0.0F ? 1 : currentWeight == 0.0F ? 0 : -1;
                        if (sign == 0) {
                            solver.addEquality(matchAnchors[offset + 1].variable, matchAnchors[offset].variable, 0, 8);
                        } else {
                            if (previousMatch != null) {
                                WidgetAnchor[] previousAnchors = previousMatch.anchors;
                                EquationVariable previousBegin = previousAnchors[offset].variable;
                                int endOffset = offset + 1;
                                EquationVariable previousEnd = previousAnchors[endOffset].variable;
                                EquationVariable currentBegin = matchAnchors[offset].variable;
                                EquationVariable currentEnd = matchAnchors[endOffset].variable;
                                EquationRow row = solver.createRow();
                                row.constant = 0.0F;
                                if (totalWeight != 0.0F && previousWeight != currentWeight) {
                                    RowTerms terms = row.terms;
                                    if (previousWeight == 0.0F) {
                                        terms.put(previousBegin, 1.0F);
                                        row.terms.put(previousEnd, -1.0F);
                                    } else if (sign == 0) {
                                        terms.put(currentBegin, 1.0F);
                                        row.terms.put(currentEnd, -1.0F);
                                    } else {
                                        // The row says previous size = ratio × current size.
                                        // Weights 1 and 2 give (1/3)/(2/3) = 0.5, so the first
                                        // widget is half as large as the second; totalWeight
                                        // cancels out.
                                        float ratio = previousWeight / totalWeight / (currentWeight / totalWeight);
                                        terms.put(previousBegin, 1.0F);
                                        row.terms.put(previousEnd, -1.0F);
                                        row.terms.put(currentEnd, ratio);
                                        row.terms.put(currentBegin, -ratio);
                                    }
                                } else {
                                    // Equal weights, or a zero total, give equal sizes for the
                                    // pair.
                                    row.terms.put(previousBegin, 1.0F);
                                    row.terms.put(previousEnd, -1.0F);
                                    row.terms.put(currentEnd, 1.0F);
                                    row.terms.put(currentBegin, -1.0F);
                                }
                                solver.addConstraint(row);
                            }
                            previousWeight = currentWeight;
                            previousMatch = match;
                        }
                    }
                }
            }
            chainStyles: {
                // A single visible widget, or any packed chain, is centred as one block between
                // the chain's outer targets, using the head's bias for this orientation.
                if (firstVisible != null && (firstVisible == lastVisible || packed)) {
                    WidgetAnchor begin = firstAnchors[offset];
                    WidgetAnchor[] lastAnchors = last.anchors;
                    int endOffset = offset + 1;
                    WidgetAnchor end = lastAnchors[endOffset];
                    WidgetAnchor beginTarget = begin.target;
                    EquationVariable beginVariable;
                    if (beginTarget != null) {
                        beginVariable = beginTarget.variable;
                    } else {
                        beginVariable = null;
                    }
                    WidgetAnchor endTarget = end.target;
                    EquationVariable endVariable;
                    if (endTarget != null) {
                        endVariable = endTarget.variable;
                    } else {
                        endVariable = null;
                    }
                    WidgetAnchor visibleBegin = firstVisible.anchors[offset];
                    WidgetAnchor visibleEnd = lastVisible.anchors[endOffset];
                    if (beginVariable != null && endVariable != null) {
                        float bias = orientation == 0 ? head.horizontalBias : head.verticalBias;
                        int beginMargin = visibleBegin.getMargin();
                        int endMargin = visibleEnd.getMargin();
                        solver.addCentering(visibleBegin.variable, beginVariable, beginMargin, bias, endVariable,
                                visibleEnd.variable, endMargin, 7);
                    }
                } else {
                    // Spread: each visible widget is centred at 0.5 between its visible
                    // neighbours. The strength is 8 when every widget in the chain is
                    // match-constrained, otherwise 5.
                    if (spread && firstVisible != null) {
                        int matchCount = chain.matchCount;
                        boolean allMatch = matchCount > 0 && chain.widgetCount == matchCount;
                        LayoutWidget current = firstVisible;
                        LayoutWidget previousVisible = current;
                        while (true) {
                            WidgetAnchor[] previousAnchors = previousVisible.anchors;
                            if (current == null) {
                                break chainStyles;
                            }
                            WidgetAnchor[] currentAnchors = current.anchors;
                            LayoutWidget next;
                            // Skips GONE widgets, so centering pairs visible neighbours only.
                            for (next = current.nextChainWidget[orientation]; next != null && next.visibility == 8;
                                    next = next.nextChainWidget[orientation]) {}
                            if (next != null || current == lastVisible) {
                                WidgetAnchor begin = currentAnchors[offset];
                                EquationVariable beginVariable = begin.variable;
                                WidgetAnchor beginTarget = begin.target;
                                EquationVariable targetVariable = beginTarget != null ? beginTarget.variable : null;
                                if (previousVisible != current) {
                                    targetVariable = previousAnchors[offset + 1].variable;
                                } else if (current == firstVisible && previousVisible == current) {
                                    WidgetAnchor firstTarget = firstAnchors[offset].target;
                                    targetVariable = firstTarget != null ? firstTarget.variable : null;
                                }
                                int beginMargin = begin.getMargin();
                                int endOffset = offset + 1;
                                int endMargin = currentAnchors[endOffset].getMargin();
                                WidgetAnchor nextAnchor;
                                EquationVariable nextVariable;
                                EquationVariable endVariable;
                                if (next != null) {
                                    nextAnchor = next.anchors[offset];
                                    nextVariable = nextAnchor.variable;
                                    endVariable = currentAnchors[endOffset].variable;
                                } else {
                                    nextAnchor = last.anchors[endOffset].target;
                                    nextVariable = nextAnchor != null ? nextAnchor.variable : null;
                                    endVariable = currentAnchors[endOffset].variable;
                                }
                                if (nextAnchor != null) {
                                    endMargin += nextAnchor.getMargin();
                                }
                                // The gap to the previous widget is its end margin plus this
                                // widget's begin margin. The first and last visible widgets use
                                // only their own outer margin.
                                int totalMargin = previousAnchors[endOffset].getMargin() + beginMargin;
                                if (beginVariable != null && targetVariable != null && nextVariable != null
                                        && endVariable != null) {
                                    if (current == firstVisible) {
                                        totalMargin = firstVisible.anchors[offset].getMargin();
                                    }
                                    if (current == lastVisible) {
                                        endMargin = lastVisible.anchors[endOffset].getMargin();
                                    }
                                    solver.addCentering(beginVariable, targetVariable, totalMargin, 0.5F,
                                            nextVariable, endVariable, endMargin, allMatch ? 8 : 5);
                                }
                            }
                            if (current.visibility != 8) {
                                previousVisible = current;
                            }
                            current = next;
                        }
                    }
                    // Spread inside: inner widgets are centred between their neighbours, and the
                    // first and last visible widgets are pinned to the chain ends.
                    if (spreadInside && firstVisible != null) {
                        int matchCount = chain.matchCount;
                        boolean allMatch = matchCount > 0 && chain.widgetCount == matchCount;
                        LayoutWidget previousVisible = firstVisible;
                        LayoutWidget current = previousVisible;
                        while (true) {
                            WidgetAnchor[] previousAnchors = previousVisible.anchors;
                            if (current == null) {
                                break;
                            }
                            WidgetAnchor[] currentAnchors = current.anchors;
                            LayoutWidget next;
                            for (next = current.nextChainWidget[orientation]; next != null && next.visibility == 8;
                                    next = next.nextChainWidget[orientation]) {}
                            // Only widgets strictly between the first and last visible ones are
                            // centred in this loop.
                            if (current != firstVisible && current != lastVisible && next != null) {
                                if (next == lastVisible) {
                                    next = null;
                                }
                                WidgetAnchor begin = currentAnchors[offset];
                                EquationVariable beginVariable = begin.variable;
                                int endOffset = offset + 1;
                                EquationVariable previousEnd = previousAnchors[endOffset].variable;
                                int beginMargin = begin.getMargin();
                                int endMargin = currentAnchors[endOffset].getMargin();
                                WidgetAnchor nextAnchor;
                                EquationVariable nextVariable;
                                EquationVariable nextTarget;
                                if (next != null) {
                                    nextAnchor = next.anchors[offset];
                                    nextVariable = nextAnchor.variable;
                                    WidgetAnchor target = nextAnchor.target;
                                    if (target != null) {
                                        nextTarget = target.variable;
                                    } else {
                                        nextTarget = null;
                                    }
                                } else {
                                    nextAnchor = lastVisible.anchors[offset];
                                    if (nextAnchor != null) {
                                        nextVariable = nextAnchor.variable;
                                    } else {
                                        nextVariable = null;
                                    }
                                    nextTarget = currentAnchors[endOffset].variable;
                                }
                                if (nextAnchor != null) {
                                    endMargin += nextAnchor.getMargin();
                                }
                                int totalMargin = previousAnchors[endOffset].getMargin() + beginMargin;
                                int strength = allMatch ? 8 : 4;
                                if (beginVariable != null && previousEnd != null && nextVariable != null
                                        && nextTarget != null) {
                                    solver.addCentering(beginVariable, previousEnd, totalMargin, 0.5F, nextVariable,
                                            nextTarget, endMargin, strength);
                                }
                            }
                            if (current.visibility != 8) {
                                previousVisible = current;
                            }
                            current = next;
                        }
                        // A chain with one visible widget is centred between both ends. Otherwise
                        // its first begin and last end are each fixed at strength 5.
                        WidgetAnchor begin = firstVisible.anchors[offset];
                        WidgetAnchor beginTarget = firstAnchors[offset].target;
                        WidgetAnchor[] lastVisibleAnchors = lastVisible.anchors;
                        int endOffset = offset + 1;
                        WidgetAnchor end = lastVisibleAnchors[endOffset];
                        WidgetAnchor endTarget = last.anchors[endOffset].target;
                        if (beginTarget != null) {
                            if (firstVisible != lastVisible) {
                                solver.addEquality(begin.variable, beginTarget.variable, begin.getMargin(), 5);
                            } else if (endTarget != null) {
                                solver.addCentering(begin.variable, beginTarget.variable, begin.getMargin(), 0.5F,
                                        end.variable, endTarget.variable, end.getMargin(), 5);
                            }
                        }
                        if (endTarget != null && firstVisible != lastVisible) {
                            solver.addEquality(end.variable, endTarget.variable, -end.getMargin(), 5);
                        }
                    }
                }
            }
            // For spread and spread-inside chains with two or more visible widgets, the outer
            // visible edges are centred at 0.5 between the chain's outer targets.
            if ((spread || spreadInside) && firstVisible != null && firstVisible != lastVisible) {
                WidgetAnchor[] visibleAnchors = firstVisible.anchors;
                WidgetAnchor begin = visibleAnchors[offset];
                WidgetAnchor[] lastVisibleAnchors = lastVisible.anchors;
                int endOffset = offset + 1;
                WidgetAnchor end = lastVisibleAnchors[endOffset];
                WidgetAnchor beginTarget = begin.target;
                EquationVariable beginVariable;
                if (beginTarget != null) {
                    beginVariable = beginTarget.variable;
                } else {
                    beginVariable = null;
                }
                WidgetAnchor endTarget = end.target;
                EquationVariable endVariable;
                if (endTarget != null) {
                    endVariable = endTarget.variable;
                } else {
                    endVariable = null;
                }
                // If trailing widgets are GONE, the end bound comes from the last widget's end
                // target rather than the last visible widget's own target.
                if (last != lastVisible) {
                    WidgetAnchor lastTarget = last.anchors[endOffset].target;
                    if (lastTarget != null) {
                        lastTargetVariable = lastTarget.variable;
                    }
                    endVariable = lastTargetVariable;
                }
                if (firstVisible == lastVisible) {
                    end = visibleAnchors[endOffset];
                }
                if (beginVariable != null && endVariable != null) {
                    int beginMargin = begin.getMargin();
                    int endMargin = lastVisible.anchors[endOffset].getMargin();
                    solver.addCentering(begin.variable, beginVariable, beginMargin, 0.5F, endVariable, end.variable,
                            endMargin, 5);
                }
            }
        }
    }

    // Compare-and-swap that retries while the field still holds the expected value.
    public static boolean setPresetCoords(Unsafe unsafe, ValueHolder holder, long offset, Object expected,
            Object update) {
        do {
            if (unsafe.compareAndSwapObject(holder, offset, expected, update)) {
                return true;
            }
        } while (unsafe.getObject(holder, offset) == expected || unsafe.getObject(holder, offset) == expected);
        return false;
    }

    /**
     * Baseline for presets 13 to 28, each of which calls this first and then overrides single
     * fields. hasThemeColours is set here, so these presets always pass writeThemeSettings' check.
     */
    public static void resetPresetDefaults(PanelSettings preset) {
        preset.hideSets = false;
        preset.shortcutsBelow = true;
        preset.horizontal = false;
        preset.showLevel = true;
        preset.mergePanel = false;
        preset.splitIcons = false;
        preset.fillStyle = true;
        preset.fillVertically = true;
        preset.fillWidth = 88;
        preset.addBorder = false;
        preset.borderThickness = 0;
        preset.fillBorder = 0;
        preset.fillBorderEnabled = false;
        preset.mergeIcons = true;
        preset.mergeShortcuts = false;
        preset.sliderCardBackgrounds = true;
        preset.sliderSurfaceMargin = 0;
        preset.sliderStreamSpacing = 0;
        // -1 marks the spacing as unset: presetForIndex later replaces it with
        // sliderStreamSpacing, and the vertical spacing with the horizontal one.
        preset.shortcutIconSpacing = -1;
        preset.shortcutIconVerticalSpacing = -1;
        preset.cornerScale = 36;
        preset.flipIcons = false;
        preset.fillRadii = 72;
        preset.roundTop = true;
        preset.waveProgress = false;
        preset.trackThickness = 2;
        preset.trackRadius = 10;
        preset.thumbScale = 100;
        preset.iconThumb = false;
        preset.hideIconWhenThumb = false;
        preset.sliderHeight = 104;
        preset.sliderWidth = 100;
        preset.sliderWidthHorizontal = 100;
        preset.sliderHeightHorizontal = 90;
        preset.panelIconStyle = "pixel";
        preset.panelIconFrameStyle = "none";
        preset.panelIconPadding = 10;
        preset.panelTextDensity = 2;
        preset.panelTextSize = 100;
        preset.fluidOpenAnimation = true;
        preset.animationStyle = 6;
        preset.animationIntensity = 40;
        preset.animDuration = 22;
        preset.hasThemeColours = true;
        preset.darkVol = false;
        preset.autoDark = true;
        preset.dynamicMergedTextFill = false;
        preset.gradientProgress = false;
        preset.gradientProgressBack = false;
        preset.gradientProgressBackAlpha = 80;
        preset.animateSeek = false;
        preset.gradientBack = false;
        preset.animateBorder = false;
        preset.gradientPanelSurface = false;
        preset.gradientProgressAngle = 0;
        preset.panelSurfaceGradientAngle = 45;
        preset.panelSurfaceTransparency = 0;
        preset.backgroundBlurRadius = 0;
    }

    /**
     * A font scale of 1.3 or more counts as large, with 1.3 itself included.
     */
    public static boolean isLargeFontScale(Context context) {
        return context.getResources().getConfiguration().fontScale >= 1.3F;
    }

    /**
     * Lenient formatter. Each "%s" takes the next argument, unused placeholders stay literal, and
     * surplus arguments are appended in brackets. format("%s-%s", 1) gives "1-%s", and
     * format("x%s", 1, 2, 3) gives "x1 [2, 3]". Arguments go through safeToString, so a failing
     * toString cannot abort formatting.
     */
    public static String format(String template, Object... args) {
        int argCount = args.length;
        int templateLength = template.length();
        // The capacity guesses 16 characters per argument; the builder grows when that is too
        // small.
        StringBuilder builder = new StringBuilder(templateLength + argCount * 16);
        int argIndex = 0;
        int start = 0;
        int total;
        while (true) {
            total = args.length;
            if (argIndex >= total) {
                break;
            }
            int placeholder = template.indexOf("%s", start);
            if (placeholder == -1) {
                break;
            }
            builder.append(template, start, placeholder);
            builder.append(safeToString(args[argIndex]));
            start = placeholder + 2;
            argIndex++;
        }
        builder.append(template, start, template.length());
        // The bracket list appears only when arguments outnumber placeholders.
        if (argIndex < total) {
            String separator = " [";
            while (argIndex < args.length) {
                builder.append(separator);
                builder.append(safeToString(args[argIndex]));
                argIndex++;
                separator = ", ";
            }
            builder.append(']');
        }
        return builder.toString();
    }

    /**
     * Used by presets 1 to 8. It sets both palettes and turns off gradient and animation flags.
     * Unlike applyColourSets, it leaves the gradient sets and the dark-mode flags untouched.
     */
    public static void setLegacyColourSets(PanelSettings preset, ColourSet light, ColourSet dark) {
        preset.hasThemeColours = true;
        preset.gradientProgress = false;
        preset.gradientProgressBack = false;
        preset.animateSeek = false;
        preset.gradientBack = false;
        preset.animateBorder = false;
        preset.lightColours = light;
        preset.darkColours = dark;
    }

    /**
     * A stream with no stored flag counts as unlocked.
     */
    public static boolean isStreamLocked(int streamType, SharedPreferences preferences) {
        return preferences.getBoolean(streamLockEnabledKey(streamType), false);
    }

    /**
     * Keeps a failing toString from escaping: null gives "null", and a thrown exception gives
     * "<class name@hex identity hash threw exception class>" after a warning is logged.
     */
    public static String safeToString(Object value) {
        if (value == null) {
            return "null";
        }
        try {
            return value.toString();
        } catch (Exception e) {
            // The identity hash is used instead of hashCode, which could fail in the same way
            // toString just did.
            String description = StringUtils.concat3(value.getClass().getName(), "@",
                    Integer.toHexString(System.identityHashCode(value)));
            Logger.getLogger("com.google.common.base.Strings")
                    .logp(Level.WARNING, "com.google.common.base.Strings", "lenientToString",
                    "Exception during lenientFormat for ".concat(description), e);
            return "<" + description + " threw " + e.getClass().getName() + ">";
        }
    }

    /**
     * Attaches the view model's saved-state handle controller (tag
     * "androidx.lifecycle.savedstate.vm.tag"), if it has one that is not attached yet, to the
     * registry and lifecycle; recreation is scheduled now, or once the lifecycle reaches STARTED.
     * This is the lifecycle library's own LegacySavedStateHandleController step, whose internals
     * (view model tags, controller state) are only reachable through it.
     */
    public static final void initSavedStateHandle(ViewModel viewModel, SavedStateRegistry registry,
            Lifecycle lifecycle) {
        LegacySavedStateHandleController.attachHandleIfNeeded(viewModel, registry, lifecycle);
    }

    /**
     * Requires mediaBoostEnabled, plus either the shared state or a positive legacy media gain
     * (default 8, clamped). Before migration, a saved mediaBoostGainDb of 0 therefore disables
     * media boost.
     */
    public static boolean isMediaBoostEnabled(SharedPreferences preferences) {
        return preferences != null && preferences.getBoolean("mediaBoostEnabled", false)
                && (preferences.getBoolean("sharedAudioBoostState", false)
                || clampBoostGain(preferences.getInt("mediaBoostGainDb", 8)) > 0);
    }

    /**
     * Trace rejects section names longer than 127 characters, so longer names are cut to their
     * first 127.
     */
    public static void beginTraceSection(String name) {
        Trace.beginSection(name.length() > 127 ? name.substring(0, 127) : name);
    }

    /**
     * True for exactly seven boost preference keys. Other keys that the boost methods read, such
     * as showMediaBoostShortcutBeforeDisable, give false.
     */
    public static boolean isAudioBoostKey(String key) {
        return "sharedAudioBoostState".equals(key) || "equalizerBoostGainDb".equals(key)
                || "mediaBoostEnabled".equals(key) || "mediaBoostGainDb".equals(key)
                || "showMediaBoostShortcut".equals(key) || "mediaBoostToggleUsed".equals(key)
                || "mediaBoostShortcutActive".equals(key);
    }

    // The result is cached for a minute.
    public static synchronized boolean isLoudnessEffectSupported() {
        // Fresh cached answer (under 60000 ms old) is returned without touching the audio
        // framework.
        long currentTimeMillis = System.currentTimeMillis();
        Boolean cached = audioEffectAvailable;
        if (cached != null && currentTimeMillis - audioEffectCheckTimeMs < 60000L) {
            return cached;
        }
        try {
            // Finding a loudness enhancer in the effect descriptors settles the answer. If none is
            // listed, or the query throws, a real effect is tried instead.
            AudioEffect.Descriptor[] descriptors = AudioEffect.queryEffects();
            if (descriptors != null) {
                for (AudioEffect.Descriptor descriptor : descriptors) {
                    if (descriptor != null && AudioEffect.EFFECT_TYPE_LOUDNESS_ENHANCER.equals(descriptor.type)) {
                        audioEffectAvailable = Boolean.TRUE;
                        audioEffectCheckTimeMs = currentTimeMillis;
                        return true;
                    }
                }
            }
        } catch (RuntimeException e) {
            Log.w("VPMediaBoost", "Unable to query loudness effects; checking output mix", e);
        }
        // Test effect on audio session 0: the answer is whether it could be enabled. Any
        // RuntimeException while creating or enabling it gives false.
        LoudnessEnhancer enhancer = null;
        try {
            enhancer = new LoudnessEnhancer(0);
            enhancer.setTargetGain(0);
            enhancer.setEnabled(true);
            audioEffectAvailable = enhancer.getEnabled();
        } catch (RuntimeException e) {
            Log.w("VPMediaBoost", "LoudnessEnhancer unavailable", e);
            audioEffectAvailable = Boolean.FALSE;
        } finally {
            // The test effect is disabled and released on every path, with failures ignored. The
            // timestamp is refreshed in finally, so a failed check is also cached for a minute.
            if (enhancer != null) {
                try {
                    enhancer.setEnabled(false);
                } catch (RuntimeException e) {}
                try {
                    enhancer.release();
                } catch (RuntimeException e) {}
            }
            audioEffectCheckTimeMs = currentTimeMillis;
        }
        return audioEffectAvailable;
    }

    public static boolean isSupportedDevice(Context context) {
        PackageManager packageManager = context.getPackageManager();
        // Both feature answers are cached in static fields after the first query, so later calls
        // make no package manager calls.
        Boolean watch = wearSupportCache;
        if (watch == null) {
            watch = packageManager.hasSystemFeature("android.hardware.type.watch");
            wearSupportCache = watch;
        }
        // Watches below API 24 are accepted without further checks. Everything else needs the
        // feature, and is refused from API 26 (PlatformVersion.isAtLeastO) up to below API 30.
        if (!watch || Build.VERSION.SDK_INT >= 24) {
            Boolean google = playStoreSupportCache;
            if (google == null) {
                google = context.getPackageManager().hasSystemFeature("cn.google");
                playStoreSupportCache = google;
            }
            if (!google || PlatformVersion.isAtLeastO() && Build.VERSION.SDK_INT < 30) {
                return false;
            }
        }
        return true;
    }

    /**
     * Tries the system photo picker action on API 33 and above, then falls back to OPEN_DOCUMENT
     * for openable images. Returns false only when neither intent can be started.
     */
    public static boolean pickImage(Activity activity, int requestCode) {
        if (Build.VERSION.SDK_INT >= 33) {
            Intent intent = new Intent("android.provider.action.PICK_IMAGES");
            intent.setType("image/*");
            try {
                activity.startActivityForResult(intent, requestCode);
                return true;
            } catch (ActivityNotFoundException | SecurityException e) {}
        }
        Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");
        intent.addCategory("android.intent.category.OPENABLE");
        intent.setType("image/*");
        // 65 is FLAG_GRANT_READ_URI_PERMISSION (1) | FLAG_GRANT_PERSISTABLE_URI_PERMISSION (64),
        // so the result can later be kept as a persisted read grant.
        intent.addFlags(65);
        try {
            activity.startActivityForResult(intent, requestCode);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            return false;
        }
    }

    /**
     * Throws IllegalStateException unless called on the thread of handler's looper. A thread
     * without a looper is reported as "null current looper" in the message.
     */
    public static void checkMainThread(Handler handler) {
        Looper looper = Looper.myLooper();
        if (looper != handler.getLooper()) {
            String currentName;
            if (looper != null) {
                currentName = looper.getThread().getName();
            } else {
                currentName = "null current looper";
            }
            String expectedName = handler.getLooper().getThread().getName();
            int length = String.valueOf(expectedName).length();
            int capacity = String.valueOf(currentName).length() + (length + 35) + 1;
            String message = new StringBuilder(capacity).append("Must be called on ").append(expectedName)
                    .append(" thread, but got ").append(currentName).append(".").toString();
            throw new IllegalStateException(message);
        }
    }

    /**
     * The lock level and enabled keys share the stream type suffix. That lets enable, update,
     * disable and clampedStreamVolume all address the same pair of keys.
     */
    public static String streamLockLevelKey(int streamType) {
        return StringUtils.concatInt("streamLockLevel_", streamType);
    }

    public static void requireNonNull(Object value) {
        if (value != null) {
            return;
        }
        Logger2.throwNullPointer("null reference");
    }

    public static String streamLockEnabledKey(int streamType) {
        return StringUtils.concatInt("streamLockEnabled_", streamType);
    }

    public static void checkNotNull(Object value, String message) {
        if (value != null) {
            return;
        }
        Logger2.throwNullPointer(message);
    }

    /**
     * One-time conversion to the shared boost state, skipped once sharedAudioBoostState is true.
     * The gain currently in effect (boostGainDb under the legacy rules) becomes the shared
     * equalizerBoostGainDb. Boost counts as enabled if media or equalizer boost was.
     */
    public static void migrateBoostState(SharedPreferences preferences) {
        if (preferences != null) {
            // The legacy values must be read before sharedAudioBoostState is set, because
            // boostGainDb and isMediaBoostEnabled change behaviour once it is true.
            if (!preferences.getBoolean("sharedAudioBoostState", false)) {
                int gainDb = boostGainDb(preferences);
                boolean enabled;
                if (!isMediaBoostEnabled(preferences) && !EqualizerController.isEqualizerBoostEnabled(preferences)) {
                    enabled = false;
                } else {
                    enabled = true;
                }
                int equalizerGainDb = clampBoostGain(preferences.getInt("equalizerBoostGainDb", 0));
                SharedPreferences.Editor editor = preferences.edit().putBoolean("sharedAudioBoostState", true)
                        .putBoolean("mediaBoostEnabled", enabled).putBoolean("mediaBoostShortcutActive", gainDb > 0)
                        .putInt("equalizerBoostGainDb", gainDb).remove("mediaBoostEnabledBeforeEqualizer");
                // mediaBoostGainDb becomes the effective gain. When the effective gain is 0 and
                // nothing was enabled, it becomes the old equalizer gain instead. Media boost on
                // at gain 10, with the shortcut never shown, migrates to shared gain 10, enabled,
                // shortcut active.
                if (gainDb > 0 || !enabled && equalizerGainDb > 0) {
                    editor.putInt("mediaBoostGainDb", gainDb <= 0 ? equalizerGainDb : gainDb);
                }
                editor.apply();
            }
        }
    }

    /**
     * Boost gains are kept in 0..20 dB: -3 gives 0, and 25 gives 20.
     */
    public static int clampBoostGain(int gainDb) {
        return Math.max(0, Math.min(20, gainDb));
    }

    // Adds an empty animator lasting as long as the longest one so the set runs for its full length.
    public static void playTogetherPadded(AnimatorSet set, ArrayList list) {
        // For example, animators of 300 ms and of 200 ms with a 150 ms delay give padding of 350
        // ms.
        int size = list.size();
        long longest = 0L;
        for (int index = 0; index < size; index++) {
            Animator animator = (Animator) list.get(index);
            long startDelay = animator.getStartDelay();
            longest = Math.max(longest, animator.getDuration() + startDelay);
        }
        // An int animator from 0 to 0 changes nothing visible; it only occupies time.
        Animator padding = ValueAnimator.ofInt(0, 0);
        padding.setDuration(longest);
        // The padding is inserted at index 0 of the caller's list, which is therefore modified.
        list.add(0, padding);
        set.playTogether(list);
    }

    /**
     * Also turns off streamLockLongPress. Nothing is applied here; the caller commits the editor.
     * A null editor is ignored.
     */
    public static void clearStreamLocks(SharedPreferences.Editor editor) {
        if (editor != null) {
            editor.putBoolean("streamLockLongPress", false);
            for (int index = 0; index < 7; index++) {
                int streamType = streamTypeOrder[index];
                editor.putBoolean(streamLockEnabledKey(streamType), false);
                editor.remove(streamLockLevelKey(streamType));
            }
        }
    }

    /**
     * stops must hold at least three values; only indices 0 to 2 are written.
     */
    public static void writeGradientStops(SharedPreferences.Editor editor, String prefix, String suffix,
            int[] stops) {
        editor.putInt(StringUtils.concat3(prefix, "Start", suffix), stops[0]);
        editor.putInt(new StringBuilder(prefix).append("Mid").append(suffix).toString(), stops[1]);
        editor.putInt(new StringBuilder(prefix).append("End").append(suffix).toString(), stops[2]);
    }

    /**
     * Builds a full-width horizontal row of heightDp with 10 dp and 6 dp padding, focusable and
     * clickable, whose click runs runnable.
     */
    public static LinearLayout createClickableRow(ContextHolder activity, int heightDp, Runnable runnable) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setLayoutParams(new LinearLayout.LayoutParams(-1, dpToPx(activity, heightDp)));
        layout.setOrientation(0);
        // 16 is Gravity.CENTER_VERTICAL, which lines the icon up with the text block.
        layout.setGravity(16);
        layout.setPadding(dpToPx(activity, 10), dpToPx(activity, 6), dpToPx(activity, 10), dpToPx(activity, 6));
        layout.setClickable(true);
        layout.setFocusable(true);
        TypedValue value = new TypedValue();
        // The theme's selectable background gives press feedback. If the attribute does not
        // resolve to a resource, the row simply has no background.
        if (activity.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true)) {
            int resourceId = value.resourceId;
            if (resourceId != 0) {
                layout.setBackgroundResource(resourceId);
            }
        }
        layout.setOnClickListener(new ActionClickListener2(runnable, (byte) 1));
        return layout;
    }

    /**
     * Builds the uncompressed body for the two compressed versions. The expected size per dex is
     * 16 header bytes plus the key, 2 bytes per class, hotMethodRegionSize for the hot deltas, and
     * the flag bitmap. A key "base.apk" (8 bytes) with 3 classes, an 8-byte region and 10 methods
     * gives 24 + 6 + 8 + 3 = 41.
     */
    public static byte[] buildDexProfileBytes(DexProfileEntry[] entries, byte[] version) throws IOException {
        int expectedSize = 0;
        for (DexProfileEntry entry : entries) {
            int headerSize = dexLocationForProfile(entry.apkName, entry.dexName, version)
                    .getBytes(StandardCharsets.UTF_8).length + 16;
            int bodySize = entry.classSetSize * 2 + headerSize + entry.hotMethodRegionSize;
            // The same rounding as writeFlagBits: 2 × numMethodIds bits, rounded up to whole
            // bytes.
            expectedSize += (entry.numMethodIds * 2 + 7 & ~7) / 8 + bodySize;
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream(expectedSize);
        // The interleaved version writes each dex's header directly followed by its deltas, class
        // deltas and bitmap.
        if (Arrays.equals(version, IconHelper.VERSION_COMPRESSED_INTERLEAVED)) {
            for (DexProfileEntry entry : entries) {
                writeDexHeader(stream, entry, dexLocationForProfile(entry.apkName, entry.dexName, version));
                writeMethodDeltas(stream, entry);
                int previous = 0;
                for (int classId : entry.classIds) {
                    IconHelper.writeUInt16(stream, classId - previous);
                    previous = classId;
                }
                writeFlagBits(stream, entry);
            }
        } else {
            // Otherwise all headers come first, then all data blocks in the same dex order, which
            // is the order readUncompressedBody parses.
            for (DexProfileEntry entry : entries) {
                writeDexHeader(stream, entry, dexLocationForProfile(entry.apkName, entry.dexName, version));
            }
            for (DexProfileEntry entry : entries) {
                writeMethodDeltas(stream, entry);
                int previous = 0;
                for (int classId : entry.classIds) {
                    IconHelper.writeUInt16(stream, classId - previous);
                    previous = classId;
                }
                writeFlagBits(stream, entry);
            }
        }
        // A mismatch means an entry's hotMethodRegionSize or classSetSize disagrees with its maps
        // or arrays. It throws instead of writing a body the reader would misparse.
        if (stream.size() != expectedSize) {
            String message = "The bytes saved do not match expectation. actual=" + stream.size() + " expected="
                    + expectedSize;
            throw new IllegalStateException(message);
        }
        return stream.toByteArray();
    }

    /**
     * Builds preset 1 to 28 on a PanelSettings seeded from preferences, with wave and segmented
     * progress, icon thumb, track, thumb scale and blur reset first. Unknown indices return null.
     */
    public static PanelSettings presetForIndex(int index, SharedPreferences preferences) {
        PanelSettings preset = new PanelSettings(preferences);
        preset.waveProgress = false;
        preset.segmentedProgress = false;
        preset.trackThickness = 2;
        preset.thumbScale = 100;
        preset.iconThumb = false;
        preset.hideIconWhenThumb = false;
        preset.backgroundBlurRadius = 0;
        // Presets 1 to 12 return straight from their case and keep the preference-derived fields
        // they do not set. Only 13 to 28 reach the shared tail that fills spacings and scales
        // slider sizes.
        switch (index) {
            case 1:
                preset.sliderWidth = 100;
                preset.flipIcons = true;
                setLegacyColourSets(preset,
                        new ColourSet(-920072, -11835006, -460036, -10056790, -3615265, -10056790, -6442301,
                                -10056790, -12625038),
                        new ColourSet(-15195347, -2299662, -15195347, -8411963, -13285288, -5782565, -10914418,
                                -8411963, -2299662));
                return preset;
            case 2:
                preset.sliderWidth = 100;
                preset.showLevel = true;
                preset.mergeIcons = true;
                preset.fillStyle = true;
                preset.fillVertically = true;
                preset.fillWidth = 90;
                preset.borderThickness = 0;
                preset.fillBorder = 0;
                preset.cornerScale = 40;
                preset.fillRadii = 50;
                preset.shortcutsBelow = true;
                setLegacyColourSets(preset,
                        new ColourSet(-1051149, -12621725, -459782, -10646908, -3811373, -9069417, -6440010,
                                -11567753, -459782),
                        new ColourSet(-15260382, -2299161, -15260382, -8869213, -13284281, -6240319, -11109002,
                                -8869213, -525318));
                return preset;
            case 3:
                preset.sliderWidth = 100;
                preset.hideSets = true;
                preset.showLevel = true;
                preset.mergePanel = true;
                preset.fillStyle = true;
                preset.mergeIcons = true;
                preset.fillVertically = true;
                preset.fillWidth = 100;
                preset.borderThickness = 0;
                preset.fillBorder = 0;
                preset.cornerScale = 70;
                preset.fillRadii = 100;
                preset.shortcutsBelow = true;
                setLegacyColourSets(preset,
                        new ColourSet(-855818, -10595726, -395268, -8819566, -3028261, -7042902, -5331777, -9477497,
                                -395268),
                        new ColourSet(-14541271, -1646354, -14541271, -5793093, -12305584, -3752494, -9082490,
                                -5793093, -329476));
                return preset;
            case 4:
                preset.sliderWidth = 90;
                preset.splitIcons = true;
                preset.showLevel = true;
                preset.fillStyle = true;
                preset.fillVertically = true;
                preset.fillWidth = 90;
                preset.cornerScale = 40;
                preset.fillRadii = 100;
                setLegacyColourSets(preset,
                        new ColourSet(-920337, -11311282, -394248, -9139602, -3418425, -7429752, -5653595, -10060191,
                                -394248),
                        new ColourSet(-14867172, -1905953, -14867172, -6771054, -12760262, -4601675, -9929628,
                                -6771054, -328455));
                return preset;
            case 5:
                preset.horizontal = true;
                preset.sliderHeightHorizontal = 90;
                preset.showLevel = true;
                preset.fillStyle = true;
                preset.fillVertically = true;
                preset.fillWidth = 85;
                preset.fillBorder = 0;
                preset.fillRadii = 20;
                setLegacyColourSets(preset,
                        new ColourSet(-1117195, -12164500, -460037, -10058610, -3812136, -8414300, -6113090,
                                -10978940, -460037),
                        new ColourSet(-15129303, -2234133, -15129303, -8215122, -13153455, -5717561, -10716542,
                                -8215122, -394244));
                return preset;
            case 6:
                preset.horizontal = true;
                preset.sliderHeightHorizontal = 90;
                preset.shortcutsBelow = true;
                preset.hideSets = true;
                preset.showLevel = true;
                preset.fillWidth = 90;
                preset.fillBorder = 0;
                preset.fillRadii = 100;
                preset.flipIcons = true;
                setLegacyColourSets(preset,
                        new ColourSet(-593430, -9021381, -198155, -6653865, -2372679, -5666972, -4019827, -7640501,
                                -9481673),
                        new ColourSet(-14081767, -1187630, -14081767, -3957901, -11452365, -2442859, -7508658,
                                -3957901, -1187630));
                return preset;
            case 7:
                preset.horizontal = true;
                preset.sliderHeightHorizontal = 90;
                preset.shortcutsBelow = true;
                preset.hideSets = true;
                preset.mergeIcons = true;
                preset.showLevel = true;
                preset.fillStyle = true;
                preset.fillVertically = true;
                preset.fillWidth = 85;
                preset.fillBorder = 0;
                preset.fillRadii = 20;
                setLegacyColourSets(preset,
                        new ColourSet(-593935, -9087906, -198407, -6852742, -2242354, -5601391, -4086355, -7708051,
                                -198150),
                        new ColourSet(-14082526, -1188383, -14082526, -4484965, -11519424, -2970956, -7969940,
                                -4484965, -132614));
                return preset;
            case 8:
                preset.sliderWidth = 110;
                preset.hideSets = true;
                preset.fillStyle = true;
                preset.mergeIcons = true;
                preset.fillVertically = true;
                preset.fillWidth = 100;
                preset.addBorder = true;
                preset.borderThickness = 2;
                preset.fillBorder = 0;
                preset.cornerScale = 40;
                preset.fillRadii = 100;
                preset.shortcutsBelow = true;
                setLegacyColourSets(preset,
                        new ColourSet(-986633, -11708806, -328707, -9931876, -3420449, -8155984, -5854010, -10852978,
                                -328707),
                        new ColourSet(-14868435, -1907216, -14868435, -7497791, -12828325, -5195819, -10327407,
                                -7497791, -197378));
                return preset;
            case 9:
                // Presets 9 to 12 set one palette in the scalar fields. writeThemeSettings copies
                // those scalars into both Light and Dark unless the preset holds both ColourSets.
                preset.hasThemeColours = true;
                preset.darkVol = true;
                preset.autoDark = false;
                preset.backgroundColour = -15460329;
                preset.iconTint = -1048593;
                preset.iconTint2 = -8585398;
                preset.slideTint = -10690246;
                preset.slideTintOff = -14670558;
                preset.thumbTint = -1048593;
                preset.borderTint = -13702584;
                preset.fillBorderTint = -15973090;
                preset.textColour = -1048593;
                preset.gradientProgress = true;
                preset.gradientProgressBack = true;
                preset.gradientProgressBackAlpha = 140;
                preset.animateSeek = true;
                preset.gradStart = -13702584;
                preset.gradMid = -14778572;
                preset.gradEnd = -8585398;
                preset.sliderBackGradStart = -16763123;
                preset.sliderBackGradMid = -16148480;
                preset.sliderBackGradEnd = -15405824;
                preset.gradientBack = true;
                preset.animateBorder = true;
                preset.backGradStart = -16314355;
                preset.backGradMid = -12648704;
                preset.backGradEnd = -15722205;
                preset.panelIconFrameStyle = "circle";
                preset.showLevel = true;
                preset.mergeIcons = true;
                preset.fillStyle = true;
                preset.fillVertically = true;
                preset.fillWidth = 80;
                preset.addBorder = true;
                preset.borderThickness = 2;
                preset.fillBorder = 3;
                preset.fillBorderEnabled = true;
                preset.cornerScale = 24;
                preset.fillRadii = 24;
                preset.sliderHeight = 85;
                preset.sliderWidth = 100;
                preset.shortcutsBelow = true;
                preset.waveProgress = true;
                return preset;
            case 10:
                preset.hasThemeColours = true;
                preset.darkVol = true;
                preset.autoDark = false;
                preset.backgroundColour = -13948117;
                preset.iconTint = -1644826;
                preset.iconTint2 = -263169;
                preset.slideTint = -62720;
                preset.slideTintOff = -13750738;
                preset.thumbTint = -263169;
                preset.borderTint = -15395563;
                preset.fillBorderTint = -16774903;
                preset.textColour = -1250068;
                preset.gradientProgress = false;
                preset.gradientProgressBack = false;
                preset.animateSeek = false;
                preset.gradStart = -7680;
                preset.gradMid = -16184833;
                preset.gradEnd = -63488;
                preset.sliderBackGradStart = -13750738;
                preset.sliderBackGradMid = -13750738;
                preset.sliderBackGradEnd = -13750738;
                preset.gradientBack = true;
                preset.animateBorder = true;
                preset.backGradStart = -15395563;
                preset.backGradMid = -65505;
                preset.backGradEnd = -9671572;
                preset.panelIconFrameStyle = "circle";
                preset.hideSets = true;
                preset.showLevel = true;
                preset.mergeIcons = true;
                preset.fillStyle = true;
                preset.fillVertically = true;
                preset.fillWidth = 100;
                preset.addBorder = true;
                preset.borderThickness = 2;
                preset.fillBorder = 1;
                preset.fillBorderEnabled = true;
                preset.cornerScale = 30;
                preset.fillRadii = 100;
                preset.sliderHeight = 80;
                preset.sliderWidth = 100;
                preset.shortcutsBelow = true;
                return preset;
            case 11:
                preset.hasThemeColours = true;
                preset.darkVol = true;
                preset.autoDark = false;
                preset.backgroundColour = -15723234;
                preset.iconTint = -1511170;
                preset.iconTint2 = -4667393;
                preset.slideTint = -7686920;
                preset.slideTintOff = -14011840;
                preset.thumbTint = -1;
                preset.borderTint = -7686920;
                preset.fillBorderTint = -7686920;
                preset.textColour = -722949;
                preset.gradientProgress = true;
                preset.gradientProgressBack = false;
                preset.animateSeek = false;
                preset.gradStart = -8530948;
                preset.gradMid = -5796870;
                preset.gradEnd = -415532;
                preset.sliderBackGradStart = -14011840;
                preset.sliderBackGradMid = -14011840;
                preset.sliderBackGradEnd = -14011840;
                preset.gradientBack = true;
                preset.animateBorder = false;
                preset.backGradStart = -15920869;
                preset.backGradMid = -15392711;
                preset.backGradEnd = -15063747;
                preset.panelIconFrameStyle = "circle";
                preset.showLevel = true;
                preset.mergeIcons = true;
                preset.fillStyle = true;
                preset.fillVertically = true;
                preset.fillWidth = 88;
                preset.borderThickness = 0;
                preset.fillBorder = 0;
                preset.fillBorderEnabled = false;
                preset.cornerScale = 36;
                preset.fillRadii = 92;
                preset.sliderWidth = 104;
                preset.shortcutsBelow = true;
                return preset;
            case 12:
                preset.hasThemeColours = true;
                preset.darkVol = true;
                preset.autoDark = false;
                preset.backgroundColour = -16448251;
                preset.iconTint = -789517;
                preset.iconTint2 = -50373;
                preset.slideTint = -1184275;
                preset.slideTintOff = -14408668;
                preset.thumbTint = -1;
                preset.borderTint = -1;
                preset.fillBorderTint = -50373;
                preset.textColour = -1;
                preset.gradientProgress = false;
                preset.gradientProgressBack = false;
                preset.animateSeek = false;
                preset.gradStart = -1184275;
                preset.gradMid = -1184275;
                preset.gradEnd = -50373;
                preset.sliderBackGradStart = -14408668;
                preset.sliderBackGradMid = -14408668;
                preset.sliderBackGradEnd = -14408668;
                preset.gradientBack = false;
                preset.animateBorder = false;
                preset.backGradStart = -1;
                preset.backGradMid = -1;
                preset.backGradEnd = -50373;
                preset.panelIconFrameStyle = "circle";
                preset.showLevel = true;
                preset.splitIcons = true;
                preset.fillStyle = true;
                preset.fillVertically = true;
                preset.fillWidth = 70;
                preset.addBorder = true;
                preset.borderThickness = 1;
                preset.fillBorder = 0;
                preset.fillBorderEnabled = false;
                preset.cornerScale = 12;
                preset.fillRadii = 18;
                preset.sliderWidth = 88;
                return preset;
            // Presets 13 to 28 all start from resetPresetDefaults and pass explicit light and dark
            // sets through applyColourSets.
            case 13:
                resetPresetDefaults(preset);
                preset.hideSets = true;
                preset.showLevel = false;
                preset.mergePanel = false;
                preset.mergeShortcuts = false;
                preset.sliderSurfaceMargin = 6;
                preset.sliderStreamSpacing = 5;
                preset.fillWidth = 86;
                preset.cornerScale = 100;
                preset.fillRadii = 100;
                preset.roundTop = true;
                preset.sliderWidth = 72;
                preset.sliderHeight = 104;
                preset.panelIconFrameStyle = "circle";
                preset.dynamicMergedTextFill = false;
                preset.waveProgress = false;
                preset.fluidOpenAnimation = true;
                preset.animationStyle = 6;
                preset.animationIntensity = 40;
                preset.animDuration = 24;
                applyColourSets(preset,
                        new ColourSet(-527622, -11975345, -1, -10006364, -1580820, -10006364, -3488560, -10006364,
                                -14869728),
                        new ColourSet(-14869728, -1646107, -13099406, -3097345, -11975345, -3097345, -7106663,
                                -3097345, -1646107));
                break;
            case 14:
                resetPresetDefaults(preset);
                preset.hideSets = true;
                preset.showLevel = false;
                preset.mergePanel = true;
                preset.mergeShortcuts = true;
                preset.sliderCardBackgrounds = true;
                preset.fillWidth = 72;
                preset.cornerScale = 32;
                preset.fillRadii = 100;
                preset.sliderHeight = 110;
                preset.sliderWidth = 80;
                preset.panelIconStyle = "one_ui";
                preset.panelIconFrameStyle = "none";
                preset.panelTextSize = 100;
                preset.dynamicMergedTextFill = false;
                preset.fluidOpenAnimation = true;
                preset.animationStyle = 6;
                preset.animDuration = 24;
                preset.panelSurfaceTransparency = 12;
                preset.backgroundBlurRadius = 40;
                preset.sliderSurfaceMargin = 10;
                preset.sliderStreamSpacing = 8;
                applyColourSets(preset,
                        new ColourSet(-723721, -12961220, -1, -9276809, -3026474, -9276809, -1710614, -9276809,
                                -14935010),
                        new ColourSet(-14211539, -855305, -1, -9606029, -12829885, -7434859, -12106160, -7434859,
                                -855305));
                break;
            case 15:
                resetPresetDefaults(preset);
                preset.hideSets = true;
                preset.shortcutsBelow = true;
                preset.showLevel = false;
                preset.mergePanel = true;
                preset.mergeIcons = true;
                preset.mergeShortcuts = true;
                preset.splitIcons = false;
                preset.sliderCardBackgrounds = false;
                preset.sliderSurfaceMargin = 0;
                preset.sliderStreamSpacing = 6;
                preset.fillWidth = 68;
                preset.addBorder = false;
                preset.borderThickness = 0;
                preset.cornerScale = 28;
                preset.fillRadii = 100;
                preset.roundTop = true;
                preset.sliderHeight = 104;
                preset.sliderWidth = 78;
                preset.panelIconStyle = "one_ui";
                preset.panelIconFrameStyle = "none";
                preset.panelTextDensity = 3;
                preset.panelTextSize = 95;
                preset.dynamicMergedTextFill = false;
                preset.fluidOpenAnimation = true;
                preset.animationStyle = 6;
                preset.animDuration = 22;
                applyColourSets(preset,
                        new ColourSet(-723726, -15658735, -1, -15658735, -2565932, -15658735, -14013910, -2680543,
                                -15658735),
                        new ColourSet(-16448251, -789517, -16448251, -789517, -14211289, -1, -9211021, -50384, -1));
                break;
            case 16: {
                resetPresetDefaults(preset);
                preset.hideSets = true;
                preset.showLevel = false;
                preset.mergePanel = true;
                preset.mergeShortcuts = true;
                preset.sliderCardBackgrounds = true;
                preset.sliderSurfaceMargin = 10;
                preset.sliderStreamSpacing = 6;
                preset.fillWidth = 84;
                preset.cornerScale = 52;
                preset.fillRadii = 100;
                preset.sliderHeight = 108;
                preset.sliderWidth = 80;
                preset.panelIconStyle = "classic";
                preset.dynamicMergedTextFill = false;
                preset.fluidOpenAnimation = true;
                preset.animationStyle = 6;
                preset.animationIntensity = 40;
                preset.animDuration = 24;
                preset.gradientProgress = false;
                preset.gradientPanelSurface = true;
                preset.gradientProgressAngle = 135;
                preset.panelSurfaceGradientAngle = 45;
                preset.panelSurfaceTransparency = 22;
                applyColourSets(preset,
                        new ColourSet(-985089, -15322545, -16374725, -11884545, -2758409, -1, -4793870, -8796417,
                                -15587782),
                        new ColourSet(-15787224, -1444353, -16641761, -9254913, -13877166, -1378305, -12229249,
                                -9254913, -984833));
                // Gradient overrides are assigned after applyColourSets, which creates the
                // GradientSets these arrays replace.
                GradientSet light = preset.lightGradients;
                light.progressGradient = new int[]{-11744769, -11888897, -8619009};
                GradientSet dark = preset.darkGradients;
                dark.progressGradient = new int[]{-10561537, -10311425, -5928193};
                light.panelSurfaceGradient = new int[]{-459521, -1510145, -2233345};
                dark.panelSurfaceGradient = new int[]{-15523019, -15720143, -15195077};
                break;
            }
            case 17:
                resetPresetDefaults(preset);
                preset.hideSets = true;
                preset.shortcutsBelow = true;
                preset.showLevel = false;
                preset.mergePanel = true;
                preset.mergeShortcuts = true;
                preset.sliderCardBackgrounds = true;
                preset.fillStyle = true;
                preset.fillVertically = true;
                preset.fillWidth = 76;
                preset.mergeIcons = true;
                preset.splitIcons = false;
                preset.flipIcons = false;
                preset.sliderSurfaceMargin = 8;
                preset.sliderStreamSpacing = 6;
                preset.cornerScale = 40;
                preset.fillRadii = 100;
                preset.sliderHeight = 108;
                preset.sliderWidth = 78;
                preset.panelIconStyle = "classic";
                preset.trackThickness = 14;
                preset.trackRadius = 20;
                preset.thumbScale = 110;
                preset.fluidOpenAnimation = true;
                preset.animationStyle = 6;
                preset.animationIntensity = 40;
                preset.animDuration = 22;
                applyColourSets(preset,
                        new ColourSet(-723723, -13619148, -1, -12961218, -2631718, -12961218, -2631718, -12961218,
                                -15066596),
                        new ColourSet(-14408666, -855309, -14408666, -855309, -11842737, -855309, -11842737, -855309,
                                -526344));
                break;
            case 18: {
                resetPresetDefaults(preset);
                preset.hideSets = true;
                preset.showLevel = false;
                preset.mergePanel = false;
                preset.mergeShortcuts = false;
                preset.sliderCardBackgrounds = false;
                preset.sliderSurfaceMargin = 0;
                preset.sliderStreamSpacing = 6;
                preset.fillWidth = 100;
                preset.cornerScale = 70;
                preset.fillRadii = 100;
                preset.roundTop = true;
                preset.sliderHeight = 104;
                preset.sliderWidth = 72;
                preset.panelIconStyle = "cupertino";
                preset.panelIconFrameStyle = "none";
                preset.panelIconPadding = 7;
                preset.dynamicMergedTextFill = false;
                preset.fluidOpenAnimation = true;
                preset.animationStyle = 6;
                preset.animDuration = 24;
                preset.gradientProgress = false;
                preset.gradientPanelSurface = false;
                preset.gradientProgressAngle = 135;
                preset.panelSurfaceGradientAngle = 45;
                preset.panelSurfaceTransparency = 35;
                applyColourSets(preset,
                        new ColourSet(-855305, -14935010, -14935010, -1, -3684404, -1, -3684404, -1, -14935010),
                        new ColourSet(-13882322, -855305, -14935010, -855305, -10263706, -855305, -12040118, -855305,
                                -855305));
                GradientSet light = preset.lightGradients;
                light.progressGradient = new int[]{-10827526, -16745729, -10987818};
                GradientSet dark = preset.darkGradients;
                dark.progressGradient = new int[]{-10169601, -16087809, -10593050};
                light.panelSurfaceGradient = new int[]{-460548, -855305, -1511689};
                dark.panelSurfaceGradient = new int[]{-14408666, -14935010, -15261653};
                break;
            }
            case 19:
                resetPresetDefaults(preset);
                preset.hideSets = true;
                preset.shortcutsBelow = true;
                preset.showLevel = false;
                preset.fillStyle = true;
                preset.fillVertically = true;
                preset.mergeIcons = true;
                preset.splitIcons = false;
                preset.mergeShortcuts = true;
                preset.sliderSurfaceMargin = 6;
                preset.sliderStreamSpacing = 5;
                preset.addBorder = false;
                preset.borderThickness = 0;
                preset.cornerScale = 64;
                preset.fillRadii = 100;
                preset.roundTop = true;
                preset.fillWidth = 72;
                preset.sliderHeight = 100;
                preset.sliderWidth = 70;
                preset.panelIconStyle = "classic";
                preset.panelTextDensity = 2;
                preset.panelTextSize = 90;
                preset.fluidOpenAnimation = true;
                preset.animationStyle = 6;
                preset.animDuration = 22;
                preset.dynamicMergedTextFill = true;
                applyColourSets(preset,
                        new ColourSet(-1052174, -14407636, -1, -14387501, -3551019, -14387501, -7169118, -14387501,
                                -15263203),
                        new ColourSet(-15921391, -1709846, -16312022, -9062401, -13946828, -5713153, -11511198,
                                -9062401, -723209));
                break;
            case 20: {
                resetPresetDefaults(preset);
                preset.horizontal = false;
                preset.hideSets = true;
                preset.shortcutsBelow = true;
                preset.showLevel = true;
                preset.mergePanel = true;
                preset.mergeShortcuts = true;
                preset.sliderCardBackgrounds = true;
                preset.sliderSurfaceMargin = 8;
                preset.sliderStreamSpacing = 6;
                preset.fillWidth = 76;
                preset.mergeIcons = true;
                preset.splitIcons = false;
                preset.addBorder = true;
                preset.borderThickness = 1;
                preset.cornerScale = 22;
                preset.fillRadii = 100;
                preset.sliderHeight = 104;
                preset.sliderWidth = 80;
                preset.panelIconStyle = "one_ui";
                preset.panelIconFrameStyle = "none";
                preset.panelTextDensity = 1;
                preset.panelTextSize = 90;
                preset.fluidOpenAnimation = true;
                preset.dynamicMergedTextFill = true;
                preset.darkVol = true;
                preset.autoDark = false;
                // One ColourSet is used for both modes, so light and dark look the same.
                ColourSet colours = new ColourSet(-16777216, -1, -16777216, -1, -14671840, -1, -12566464, -16721921,
                        -1);
                applyColourSets(preset, colours, colours);
                // darkVol and autoDark are set again because applyColourSets cleared them.
                preset.darkVol = true;
                preset.autoDark = false;
                break;
            }
            case 21:
                resetPresetDefaults(preset);
                preset.fluidOpenAnimation = true;
                preset.mergeIcons = true;
                preset.splitIcons = false;
                preset.fillWidth = 88;
                preset.addBorder = true;
                preset.borderThickness = 2;
                preset.fillBorder = 2;
                preset.fillBorderEnabled = true;
                preset.cornerScale = 32;
                preset.fillRadii = 100;
                preset.sliderSurfaceMargin = 8;
                preset.sliderStreamSpacing = 6;
                preset.sliderHeight = 100;
                preset.sliderWidth = 78;
                preset.panelIconFrameStyle = "circle";
                preset.panelTextDensity = 2;
                preset.panelTextSize = 100;
                preset.dynamicMergedTextFill = true;
                preset.animationIntensity = 40;
                preset.animDuration = 24;
                applyColourSets(preset,
                        new ColourSet(-1, -16777216, -1, -16752692, -2695963, -16752692, -16777216, -1, -16777216),
                        new ColourSet(-16777216, -1, -16777216, -9390081, -13617082, -1, -1, -16777216, -1));
                break;
            case 22:
                resetPresetDefaults(preset);
                preset.horizontal = true;
                preset.sliderCardBackgrounds = true;
                preset.sliderSurfaceMargin = 8;
                preset.sliderStreamSpacing = 6;
                preset.fillWidth = 80;
                preset.cornerScale = 52;
                preset.fillRadii = 100;
                preset.sliderWidthHorizontal = 82;
                preset.sliderHeightHorizontal = 60;
                preset.panelIconFrameStyle = "circle";
                preset.dynamicMergedTextFill = true;
                preset.fluidOpenAnimation = true;
                preset.animationStyle = 6;
                preset.animationIntensity = 30;
                preset.animDuration = 24;
                preset.gradientPanelSurface = true;
                preset.panelSurfaceGradientAngle = 45;
                applyColourSets(preset,
                        new ColourSet(-460036, -14207162, -1, -14128446, -2300174, -1, -4008986, -10841379,
                                -15128004),
                        new ColourSet(-15722464, -1050884, -16244420, -9655564, -14010041, -787713, -12034448,
                                -7684097, -525313));
                preset.lightGradients.panelSurfaceGradient = new int[]{-1, -854020, -1511174};
                preset.darkGradients.panelSurfaceGradient = new int[]{-15590105, -15260623, -15588552};
                break;
            case 23:
                resetPresetDefaults(preset);
                preset.showLevel = false;
                preset.fillStyle = false;
                preset.sliderSurfaceMargin = 8;
                preset.sliderStreamSpacing = 6;
                preset.fillWidth = 94;
                preset.cornerScale = 50;
                preset.fillRadii = 100;
                preset.sliderHeight = 104;
                preset.sliderWidth = 82;
                preset.trackThickness = 14;
                preset.trackRadius = 20;
                preset.thumbScale = 110;
                preset.iconThumb = true;
                preset.hideIconWhenThumb = true;
                preset.panelIconFrameStyle = "circle";
                preset.panelTextDensity = 1;
                preset.panelTextSize = 95;
                preset.dynamicMergedTextFill = true;
                preset.fluidOpenAnimation = true;
                preset.animationStyle = 6;
                preset.animationIntensity = 60;
                preset.animDuration = 20;
                applyColourSets(preset,
                        new ColourSet(-459777, -15191222, -16371643, -15292448, -2561293, -15191222, -4596501,
                                -15829872, -15454913),
                        new ColourSet(-15720150, -1246465, -16507349, -11611920, -14006702, -852481, -11834762,
                                -14494807, -655873));
                break;
            case 24:
                resetPresetDefaults(preset);
                preset.horizontal = true;
                preset.hideSets = true;
                preset.shortcutsBelow = true;
                preset.showLevel = false;
                preset.sliderCardBackgrounds = true;
                preset.sliderSurfaceMargin = 8;
                preset.sliderStreamSpacing = 6;
                preset.fillWidth = 84;
                preset.mergeIcons = true;
                preset.addBorder = false;
                preset.borderThickness = 0;
                preset.fillBorder = 0;
                preset.fillBorderEnabled = false;
                preset.cornerScale = 44;
                preset.fillRadii = 100;
                preset.roundTop = true;
                preset.sliderWidthHorizontal = 82;
                preset.sliderHeightHorizontal = 60;
                preset.panelIconStyle = "pixel";
                preset.panelIconFrameStyle = "circle";
                preset.panelTextDensity = 1;
                preset.panelTextSize = 90;
                preset.fluidOpenAnimation = true;
                preset.animationStyle = 6;
                preset.animationIntensity = 40;
                preset.animDuration = 24;
                preset.gradientProgress = true;
                preset.gradientProgressBack = false;
                preset.animateSeek = false;
                preset.gradientBack = false;
                preset.animateBorder = false;
                preset.gradientPanelSurface = false;
                applyColourSets(preset,
                        new ColourSet(-460036, -14207162, -1, -10262799, -1906448, -1, -3418655, -10262799,
                                -15788246),
                        new ColourSet(-16052192, -1050884, -1, -7643914, -14077375, -1, -13418155, -7643914,
                                -460036));
                preset.lightGradients.progressGradient = new int[]{-16337196, -10262799, -5745161};
                preset.darkGradients.progressGradient = new int[]{-14494738, -7643914, -1292135};
                break;
            case 25:
                resetPresetDefaults(preset);
                preset.hideSets = true;
                preset.showLevel = true;
                preset.mergePanel = true;
                preset.mergeShortcuts = true;
                preset.sliderCardBackgrounds = true;
                preset.sliderSurfaceMargin = 8;
                preset.sliderStreamSpacing = 6;
                preset.fillWidth = 78;
                preset.addBorder = true;
                preset.borderThickness = 2;
                preset.fillBorder = 1;
                preset.fillBorderEnabled = true;
                preset.cornerScale = 12;
                preset.fillRadii = 6;
                preset.roundTop = false;
                preset.sliderWidth = 84;
                preset.sliderHeight = 108;
                preset.panelIconStyle = "one_ui";
                preset.panelIconFrameStyle = "geometric";
                preset.panelIconPadding = 7;
                preset.panelTextDensity = 2;
                preset.panelTextSize = 92;
                preset.dynamicMergedTextFill = true;
                preset.fluidOpenAnimation = true;
                preset.animationStyle = 0;
                preset.animationIntensity = 20;
                preset.animDuration = 28;
                preset.gradientPanelSurface = true;
                preset.panelSurfaceGradientAngle = 90;
                applyColourSets(preset,
                        new ColourSet(-1909555, -14080738, -14080738, -4959466, -1976119, -866440, -9542056,
                                -2525148, -14409960),
                        new ColourSet(-14409443, -857899, -857899, -1007548, -13159634, -666726, -7503504, -1465268,
                                -660520));
                preset.lightGradients.panelSurfaceGradient = new int[]{-790812, -2567999, -264209};
                preset.darkGradients.panelSurfaceGradient = new int[]{-13160151, -14606822, -12765651};
                break;
            case 26: {
                resetPresetDefaults(preset);
                preset.hideSets = true;
                preset.showLevel = true;
                preset.fillStyle = true;
                preset.mergeIcons = false;
                preset.mergePanel = true;
                preset.mergeShortcuts = true;
                preset.sliderCardBackgrounds = true;
                preset.sliderSurfaceMargin = 6;
                preset.sliderStreamSpacing = 5;
                preset.fillWidth = 48;
                preset.addBorder = true;
                preset.borderThickness = 1;
                preset.fillBorder = 1;
                preset.fillBorderEnabled = true;
                preset.cornerScale = 4;
                preset.fillRadii = 3;
                preset.roundTop = false;
                preset.segmentedProgress = true;
                preset.sliderWidth = 78;
                preset.sliderHeight = 108;
                preset.panelIconStyle = "one_ui";
                preset.panelIconFrameStyle = "geometric";
                preset.panelIconPadding = 6;
                preset.panelTextDensity = 3;
                preset.panelTextSize = 90;
                preset.fluidOpenAnimation = true;
                preset.animationStyle = 0;
                preset.animationIntensity = 15;
                preset.animDuration = 30;
                preset.dynamicMergedTextFill = false;
                ColourSet colours = new ColourSet(-16317182, -19666, -19666, -1538542, -13821692, -15539, -4627191,
                        -23265, -18122);
                applyColourSets(preset, colours, colours);
                preset.darkVol = true;
                preset.autoDark = false;
                break;
            }
            case 27:
                resetPresetDefaults(preset);
                preset.horizontal = true;
                preset.hideSets = true;
                preset.shortcutsBelow = true;
                preset.showLevel = true;
                preset.fillStyle = true;
                preset.mergeIcons = false;
                preset.mergeShortcuts = true;
                preset.sliderCardBackgrounds = true;
                preset.sliderSurfaceMargin = 6;
                preset.sliderStreamSpacing = 4;
                preset.fillWidth = 100;
                preset.addBorder = true;
                preset.borderThickness = 2;
                preset.fillBorder = 2;
                preset.fillBorderEnabled = true;
                preset.cornerScale = 5;
                preset.fillRadii = 2;
                preset.roundTop = false;
                preset.segmentedProgress = true;
                preset.sliderWidthHorizontal = 92;
                preset.sliderHeightHorizontal = 58;
                preset.panelIconStyle = "one_ui";
                preset.panelIconFrameStyle = "geometric";
                preset.panelIconPadding = 6;
                preset.panelTextDensity = 3;
                preset.panelTextSize = 90;
                preset.fluidOpenAnimation = true;
                preset.animationStyle = 6;
                preset.animationIntensity = 30;
                preset.animDuration = 20;
                preset.gradientProgress = true;
                preset.gradientProgressAngle = 0;
                applyColourSets(preset,
                        new ColourSet(-16314074, -11013121, -16314074, -49746, -15455923, -7076, -13968897, -45640,
                                -721921),
                        new ColourSet(-16578537, -10225665, -16578537, -47177, -15720130, -6041, -13115393, -42048,
                                -1));
                preset.lightGradients.progressGradient = new int[]{-12392193, -49746, -7076};
                preset.darkGradients.progressGradient = new int[]{-10225665, -47177, -6041};
                preset.darkVol = true;
                preset.autoDark = false;
                break;
            case 28: {
                resetPresetDefaults(preset);
                preset.hideSets = true;
                preset.showLevel = false;
                preset.mergePanel = false;
                preset.mergeShortcuts = true;
                preset.sliderCardBackgrounds = true;
                preset.sliderSurfaceMargin = 8;
                preset.sliderStreamSpacing = 6;
                preset.fillWidth = 94;
                preset.addBorder = true;
                preset.borderThickness = 1;
                preset.fillBorder = 1;
                preset.fillBorderEnabled = true;
                preset.cornerScale = 100;
                preset.fillRadii = 100;
                preset.roundTop = true;
                preset.sliderWidth = 76;
                preset.sliderHeight = 106;
                preset.panelIconStyle = "cupertino";
                preset.panelIconFrameStyle = "circle";
                preset.panelIconPadding = 7;
                preset.panelTextDensity = 1;
                preset.panelTextSize = 90;
                preset.fluidOpenAnimation = true;
                preset.animationStyle = 6;
                preset.animationIntensity = 35;
                preset.animDuration = 24;
                preset.gradientProgress = true;
                preset.gradientProgressAngle = 135;
                preset.gradientPanelSurface = true;
                preset.panelSurfaceGradientAngle = 45;
                preset.panelSurfaceTransparency = 18;
                preset.backgroundBlurRadius = 32;
                applyColourSets(preset,
                        new ColourSet(-2230017, -16295547, -1, -14497563, -4855308, -1, -9121822, -1, -16303273),
                        new ColourSet(-16177352, -1508353, -16375503, -14169625, -14855321, -852481, -12416348,
                                -5771009, -983809));
                GradientSet light = preset.lightGradients;
                light.progressGradient = new int[]{-8656906, -14039070, -10187521};
                GradientSet dark = preset.darkGradients;
                dark.progressGradient = new int[]{-10688522, -13906970, -8613889};
                light.panelSurfaceGradient = new int[]{-655617, -3607814, -1644545};
                dark.panelSurfaceGradient = new int[]{-15582387, -15981003, -14669494};
                break;
            }
            default:
                return null;
        }
        // A negative (unset) shortcut spacing takes the slider stream spacing, and a negative
        // vertical spacing then takes the horizontal value. Preset 13 has stream spacing 5, so
        // both become 5.
        int iconSpacing = preset.shortcutIconSpacing;
        if (iconSpacing < 0) {
            iconSpacing = preset.sliderStreamSpacing;
            preset.shortcutIconSpacing = iconSpacing;
        }
        if (preset.shortcutIconVerticalSpacing < 0) {
            preset.shortcutIconVerticalSpacing = iconSpacing;
        }
        // Only the active orientation's slider size is scaled by 1.15 and rounded. Preset 13
        // (vertical) goes from 72 × 104 to 83 × 120. Preset 22 (horizontal) goes from 82 × 60 to
        // 94 × 69.
        if (preset.horizontal) {
            preset.sliderWidthHorizontal = Math.round(preset.sliderWidthHorizontal * 1.15F);
            preset.sliderHeightHorizontal = Math.round(preset.sliderHeightHorizontal * 1.15F);
            return preset;
        }
        preset.sliderWidth = Math.round(preset.sliderWidth * 1.15F);
        preset.sliderHeight = Math.round(preset.sliderHeight * 1.15F);
        return preset;
    }

    /**
     * Reads count 16-bit deltas and returns their running sums, so 4, 5, 21 give 4, 9, 30. A count
     * of 0 returns an empty array without reading.
     */
    public static int[] readDexMethodIndices(ByteArrayInputStream stream, int count) throws IOException {
        int[] indices = new int[count];
        int current = 0;
        for (int index = 0; index < count; index++) {
            current += (int) IconHelper.readUInt(stream, 2);
            indices[index] = current;
        }
        return indices;
    }

    /**
     * Decodes an image from fresh streams in two passes: first bounds only, then pixels with a
     * power-of-two sample size that keeps the longer side at or under twice targetSize. A 4000 px
     * side with target 300 gives sample 8 (4000 / 8 = 500 ≤ 600). A null stream, unknown size, I/O
     * error, runtime error or OutOfMemoryError gives null.
     */
    public static Bitmap decodeSampledBitmap(SwitchingCallback source, int targetSize) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream stream = source.openStream()) {
                if (stream == null) {
                    return null;
                }
                BitmapFactory.decodeStream(stream, null, bounds);
            }
            int outWidth = bounds.outWidth;
            if (outWidth > 0) {
                int outHeight = bounds.outHeight;
                if (outHeight > 0) {
                    int max = Math.max(outWidth, outHeight);
                    int sampleSize;
                    // The cap at 1073741823 stops the doubling before the sample size could
                    // overflow int.
                    for (sampleSize = 1; max / sampleSize > targetSize * 2 && sampleSize <= 1073741823;
                            sampleSize *= 2) {}
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = Math.max(1, sampleSize);
                    // RGB_565 uses 2 bytes per pixel instead of 4, at the cost of alpha.
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    Bitmap bitmap;
                    // A second stream is opened because the bounds pass consumed the first one.
                    try (InputStream stream = source.openStream()) {
                        if (stream == null) {
                            bitmap = null;
                        } else {
                            bitmap = BitmapFactory.decodeStream(stream, null, options);
                        }
                    }
                    return bitmap;
                }
            }
        } catch (IOException | RuntimeException | OutOfMemoryError e) {}
        return null;
    }

    /**
     * Dispatches on the metadata version and merges the class data into entries already parsed
     * from the profile. Both formats then read two sizes and a compressed body that must end the
     * stream, as in readProfile. The legacy format has a one-byte dex count, the current format a
     * two-byte one.
     */
    public static DexProfileEntry[] readMetadata(FileInputStream stream, byte[] metadataVersion,
            byte[] profileVersion, DexProfileEntry[] entries) throws IOException {
        byte[] legacyVersion = IconHelper.METADATA_LEGACY;
        if (Arrays.equals(metadataVersion, legacyVersion)) {
            // Legacy metadata is refused when the profile itself is VERSION_SECTIONED, with a log
            // asking for a rebuild of the package.
            if (!Arrays.equals(IconHelper.VERSION_SECTIONED, profileVersion)) {
                if (Arrays.equals(metadataVersion, legacyVersion)) {
                    int dexCount = (int) IconHelper.readUInt(stream, 1);
                    long uncompressedSize = IconHelper.readUInt(stream, 4);
                    byte[] body = IconHelper.readCompressed(stream, (int) IconHelper.readUInt(stream, 4),
                            (int) uncompressedSize);
                    if (stream.read() <= 0) {
                        try (ByteArrayInputStream bodyStream = new ByteArrayInputStream(body)) {
                            return readLegacyMetadata(bodyStream, dexCount, entries);
                        }
                    }
                    Logger2.logError("Content found after the end of file");
                    return null;
                }
                Logger2.logError("Unsupported meta version");
                return null;
            }
            Logger2.logError("Requires new Baseline Profile Metadata. Please rebuild the APK with Android Gradle Plugin 7.2 Canary 7 or higher");
            return null;
        }
        // Current metadata also receives profileVersion, which readCurrentMetadata uses to decide
        // whether class ids are kept.
        if (Arrays.equals(metadataVersion, IconHelper.METADATA_CURRENT)) {
            int dexCount = (int) IconHelper.readUInt(stream, 2);
            long uncompressedSize = IconHelper.readUInt(stream, 4);
            byte[] body = IconHelper.readCompressed(stream, (int) IconHelper.readUInt(stream, 4),
                    (int) uncompressedSize);
            // Same end-of-stream rule as readProfile: -1 or a 0 byte passes, and any positive byte
            // rejects the metadata.
            if (stream.read() <= 0) {
                try (ByteArrayInputStream bodyStream = new ByteArrayInputStream(body)) {
                    return readCurrentMetadata(bodyStream, profileVersion, dexCount, entries);
                }
            }
            Logger2.logError("Content found after the end of file");
            return null;
        }
        Logger2.logError("Unsupported meta version");
        return null;
    }

    public abstract void setAllCaps(boolean allCaps);

    public abstract void setEnabled(boolean enabled);

    public abstract int getHiddenOffset();

    public abstract InputFilter[] getFilters(InputFilter[] filters);

    public abstract boolean shouldHide(View view, float velocity);

    public abstract int getExpandedOffset();

    public abstract int getMinDragPosition();

    public abstract int getMaxDragPosition();

    public abstract int getOuterEdge(View view);

    public abstract int getParentInnerEdge(CoordinatorLayout parent);

    public abstract void updateMargins(ViewGroup.MarginLayoutParams params, int start, int end);

    public abstract TransformationMethod wrapTransformationMethod(TransformationMethod method);

    public abstract int getSheetEdge();

    public abstract boolean isExpandedToStart();

    public abstract boolean isSwipeTowardsHiding(float velocity);

    public abstract int getInnerMargin(ViewGroup.MarginLayoutParams params);

    public abstract boolean isReleasedCloseToOuterEdge(View view);

    public abstract float calculateSlideOffset(int position);

    /**
     * Replaces the listener list with ListenerNode.TOMBSTONE if it is still the expected
     * reference. The check and the write share the holder's monitor. false means another caller
     * changed the list first, and nothing was written.
     */
    public boolean casState(StateHolder future, ListenerNode expected) {
        ListenerNode tombstone = ListenerNode.TOMBSTONE;
        synchronized (future) {
            if (future.listeners != expected) {
                return false;
            }
            future.listeners = tombstone;
        }
        return true;
    }

    public abstract boolean isSwipeSignificant(float dx, float dy);

    /**
     * Same synchronized compare-and-set for value. The comparison is by reference (!=), not
     * equals, so an equal but distinct object counts as a mismatch.
     */
    public boolean casField(StateHolder future, Object expected, Object update) {
        synchronized (future) {
            if (future.value != expected) {
                return false;
            }
            future.value = update;
        }
        return true;
    }

    /**
     * Same synchronized compare-and-set for the waiter stack head.
     */
    public boolean casWaiter(StateHolder future, Waiter expected, Waiter update) {
        synchronized (future) {
            if (future.waiters != expected) {
                return false;
            }
            future.waiters = update;
        }
        return true;
    }

    /**
     * Plain field write without locking; it only links waiter to next.
     */
    public void setNextWaiter(Waiter waiter, Waiter next) {
        waiter.next = next;
    }

    public void setWaiterThread(Waiter waiter, Thread thread) {
        waiter.thread = thread;
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so a checked throwable passes
        // through without a throws clause, and the original object is thrown unchanged. The method
        // never returns normally, so writeProfile's throw of its result is never reached.
        throw (T) thrown;
    }

    // Other callers' names for members above.

    public static final String[] PRESET_LAYOUT_KEYS = settingKeys;
    public static final String[] PRESET_COLOR_KEYS = lightDarkSettingKeys;

    public static PanelSettings getPreset(int index, SharedPreferences preferences) {
        return presetForIndex(index, preferences);
    }

    public static void applyPresetLayout(SharedPreferences.Editor editor, PanelSettings preset) {
        writeLayoutSettings(editor, preset);
    }

    public static boolean applyPresetColors(SharedPreferences.Editor editor, PanelSettings preset) {
        return writeThemeSettings(editor, preset);
    }

    public static String[] getPresetFeatureKeys(SharedPreferences preferences, int presetIndex, int mode) {
        return visiblePanelFeatures(preferences, presetIndex, mode);
    }

    public static Icon getMediaIcon(Context context, AudioManager manager) {
        return mediaServiceIcon(context, manager);
    }

    public static Icon mediaNotificationIcon(Context context, AudioManager manager) {
        return mediaServiceIcon(context, manager);
    }

    public static boolean launchPicker(Activity activity, int requestCode) {
        return pickImage(activity, requestCode);
    }

    public static boolean anyStreamLockEnabled(SharedPreferences preferences) {
        return hasStreamLocks(preferences);
    }

    public static void restoreStreamVolumes(SharedPreferences preferences, AudioManager manager) {
        applyStreamLocks(preferences, manager);
    }

    public static int getLockedVolume(SharedPreferences preferences, AudioManager manager, int streamType) {
        return clampedStreamVolume(preferences, manager, streamType);
    }

    public static boolean isBoostKey(String key) {
        return isAudioBoostKey(key);
    }

    public static void applyAudioBoostGain(int gainDb, SharedPreferences preferences) {
        setSharedBoostGain(gainDb, preferences);
    }

    public static int mediaBoostGainDb(SharedPreferences preferences) {
        return boostGainDb(preferences);
    }

    /** A tap on the boost shortcut: switches the audio boost on or off. */
    public static void refreshAudioBoost(Context context, SharedPreferences preferences) {
        toggleAudioBoost(context, preferences);
    }

    public static boolean hasBluetoothPermission(Context context) {
        return PathUtils.hasBluetoothPermission(context);
    }

    /**
     * The library dialog's back button (DialogClickListener kind 0): the surface image chooser
     * opens again with the same current and selected image.
     */
    public static void onProfileChosen(ContextHolder activity, String currentImage, String selectedImage,
            AppEntry callback) {
        showSurfaceImagePicker(activity, currentImage, selectedImage, callback);
    }

    /**
     * Number of enabled panels that need the write-settings grant (ProfileUtils.isPanelAccessGranted)
     * to work: the brightness panel writes Settings.System brightness. Off by default, as in
     * ThemeWizardActivity.countEnabledPanels.
     */
    public static int countPendingPanels(SharedPreferences prefs) {
        if (prefs == null) {
            return 0;
        }
        // Only one key is checked, so the result is 0 or 1.
        String[] panelsNeedingAccess = {"showbrightPanel"};
        int count = 0;
        for (String key : panelsNeedingAccess) {
            if (prefs.getBoolean(key, false)) {
                count++;
            }
        }
        return count;
    }
}
