/*
 * Static helpers that the volume panel calls from many places, together with a small instance base
 * for window-bar controllers and typeface builders. The static side covers several areas: audio
 * routing and the speakerphone, media-session detection, the flashlight and auto-rotate toggles,
 * launching the alarm app, storing recordings in MediaStore or app files, importing shortcut
 * icons, writing Parcel fields whose lengths are patched in afterwards, and a protocol buffer
 * wire-format decoder. The decoder's read methods pass one shared ParseState: each stores its
 * decoded int, long or message there and returns the next byte index. setStatusBarTransparent
 * picks a subclass by API level and calls its bar setters on the new instance. Most Android-facing
 * helpers catch runtime failures and return false, null or a default value.
 */
package unnamed;

import android.Manifest;
import android.accessibilityservice.AccessibilityService;
import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.app.Activity;
import android.app.ActivityOptions;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.AudioAttributes;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.ExifInterface;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.PlaybackState;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.provider.Settings;
import android.service.media.MediaBrowserService;
import android.service.notification.StatusBarNotification;
import android.telecom.TelecomManager;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.appbar.AppBarLayout;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;

import java.lang.ref.WeakReference;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Locale;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import galrotix.volumepanel.R;
import galrotix.volumepanel.VolumePanelMain;
import galrotix.volumepanel.activities.AudioOutputSwitcherActivity;
import galrotix.volumepanel.activities.FavoriteAppPicker;
import galrotix.volumepanel.activities.RecordingLaunchActivity;
import galrotix.volumepanel.activities.RecordingsActivity;
import galrotix.volumepanel.services.AudioRecordingService;
import galrotix.volumepanel.services.NotificationListener;
import galrotix.volumepanel.services.QSAccService;

public abstract class AudioUtils implements AnimationCallback {
    public static Method cachedMethod;
    public static boolean cachedFlag;
    public static Boolean cachedBoolean;
    public static final Object[] EMPTY_OBJECTS = new Object[0];
    public static final String[] EMPTY_STRINGS = new String[0];
    public final static boolean[] EMPTY_BOOLEANS = new boolean[3];
    public static final Object LOCK = new Object();
    public static final int[] STATE_LIST_ANIMATOR_ATTRS = { android.R.attr.stateListAnimator };

    public AudioUtils() {
        new ConcurrentHashMap<>();
    }

    public AudioUtils(int flags) {
    }

    /**
     * Bar controllers override this; other subclasses have no status bar to change.
     */
    public void setLightStatusBar(boolean light) {
    }

    /**
     * Does nothing here, like setLightStatusBar; setStatusBarTransparent calls both on whichever
     * controller subclass it builds.
     */
    public void setLightNavigationBar(boolean light) {
    }

    /**
     * The AnimationCallback start and stop hooks are empty in this base, so a subclass that does
     * not override them ignores both events.
     */
    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    /**
     * Builds a typeface from a resource font family (API 29+ font builders). Fonts that fail to
     * load are skipped; null when none loads.
     */
    public Typeface createFromFontFile(Context context, FontFileEntry fontFileEntry, Resources resources, int style) {
        // Stays null until the first font builds, because FontFamily.Builder must be constructed
        // with one font; later fonts are added to it.
        android.graphics.fonts.FontFamily.Builder familyBuilder = null;
        // i indexes resourceIds, weights and italics together, so the weights and italics arrays
        // must be at least as long as resourceIds.
        for (int i = 0; i < fontFileEntry.resourceIds.length; i++) {
            try {
                // Slant 1 is FontStyle's italic and 0 is upright; any exception while building one
                // font skips only that entry, so one broken resource does not drop the whole
                // family.
                android.graphics.fonts.Font font = new android.graphics.fonts.Font.Builder(resources,
                        fontFileEntry.resourceIds[i]).setWeight(fontFileEntry.weights[i])
                        .setSlant(fontFileEntry.italics[i] ? 1 : 0).build();
                if (familyBuilder == null) {
                    familyBuilder = new android.graphics.fonts.FontFamily.Builder(font);
                } else {
                    familyBuilder.addFont(font);
                }
            } catch (Exception e) {
                // skipped
            }
        }
        // buildTypeface turns a builder that is still null, meaning no font loaded, into a null
        // result.
        return buildTypeface(familyBuilder, style);
    }

    /**
     * Builds a typeface from font provider results (API 29+ font builders), opening each font's
     * uri read-only. Fonts that fail to open are skipped; null when none opens.
     */
    public Typeface createFromFontInfos(Context context, FontFileInfo[] fontFileInfoArr, int style) {
        // One resolver is shared by every descriptor opened in the loop.
        ContentResolver resolver = context.getContentResolver();
        android.graphics.fonts.FontFamily.Builder familyBuilder = null;
        for (FontFileInfo info : fontFileInfoArr) {
            // try-with-resources closes each descriptor at the end of its iteration, after
            // Font.Builder.build() has run on it.
            try (android.os.ParcelFileDescriptor descriptor = resolver.openFileDescriptor(info.location, "r", null)) {
                // A provider that yields no descriptor for this location simply contributes no
                // font.
                if (descriptor == null) {
                    continue;
                }
                // setTtcIndex picks the face inside a font collection file; weight and italic come
                // from the provider result, not from the file.
                android.graphics.fonts.Font font = new android.graphics.fonts.Font.Builder(descriptor)
                        .setWeight(info.weight).setSlant(info.italic ? 1 : 0).setTtcIndex(info.ttcIndex).build();
                if (familyBuilder == null) {
                    familyBuilder = new android.graphics.fonts.FontFamily.Builder(font);
                } else {
                    familyBuilder.addFont(font);
                }
            } catch (Exception e) {
                // skipped
            }
        }
        return buildTypeface(familyBuilder, style);
    }

    /** The typeface of a font family, in the style closest to style (bold 700 / italic). */
    private static Typeface buildTypeface(android.graphics.fonts.FontFamily.Builder familyBuilder, int style) {
        // The case where no font could be loaded or opened.
        if (familyBuilder == null) {
            return null;
        }
        android.graphics.fonts.FontFamily family = familyBuilder.build();
        // Style bit 1 asks for bold (weight 700, otherwise 400) and bit 2 for italic (slant 1);
        // for example, style 3 wants weight 700 italic.
        android.graphics.fonts.FontStyle wanted = new android.graphics.fonts.FontStyle((style & 1) != 0 ? 700 : 400,
                (style & 2) != 0 ? 1 : 0);
        // Starts from the first font so some face is chosen even if no score beats the initial
        // maximum.
        android.graphics.fonts.Font best = family.getFont(0);
        int bestScore = Integer.MAX_VALUE;
        for (int i = 0; i < family.getSize(); i++) {
            android.graphics.fonts.FontStyle fontStyle = family.getFont(i).getStyle();
            // The score is the weight distance in hundreds plus 2 for a slant mismatch. Wanting
            // 700 upright, a 400 upright font scores 3 and a 700 italic font scores 2, so the
            // italic bold wins; with strict <, ties keep the earlier font.
            int score = Math.abs(fontStyle.getWeight() - wanted.getWeight()) / 100
                    + (fontStyle.getSlant() == wanted.getSlant() ? 0 : 2);
            if (score < bestScore) {
                bestScore = score;
                best = family.getFont(i);
            }
        }
        // The custom fallback typeface is given the chosen font's style, so text set in it
        // resolves to that face of the family.
        return new Typeface.CustomFallbackBuilder(family).setStyle(best.getStyle()).build();
    }

    /**
     * Always throws in this base class; createFromFontInfoWithFallback delegates here, so it
     * throws too unless a subclass overrides this method.
     */
    public Typeface createFromFontInfosWithFallback(Context context, List list, int style) {
        throw new IllegalStateException("createFromFontInfoWithFallback must only be called on API 29+");
    }

    /** The same as createFromFontInfos (other callers' name). */
    public Typeface createFromFontInfo(Context context, FontFileInfo[] fontFileInfoArr, int style) {
        return createFromFontInfos(context, fontFileInfoArr, style);
    }

    /** The same as createFromFontInfosWithFallback (other callers' name). */
    public Typeface createFromFontInfoWithFallback(Context context, List list, int style) {
        return createFromFontInfosWithFallback(context, list, style);
    }

    /**
     * True when audio profiles are switched on in the main screen's preferences.
     */
    public static boolean audioProfilesEnabled(VolumePanelMain panel) {
        return ProfileUtils.isAudioProfilesEnabled(panel.prefs);
    }

    public Typeface createFromResourcesFile(Context context, Resources resources, int resId, String path, int style) {
        // Typeface.createFromFile needs a filesystem path, so the raw resource is first copied
        // into a temporary file.
        File createTempFontFile = ProfileUtils.createTempFontFile(context);
        // No temporary file means no typeface; nothing else is attempted.
        if (createTempFontFile == null) {
            return null;
        }
        Typeface typeface;
        try {
            // A failed copy yields a null typeface but still goes through the delete below.
            if (ProfileUtils.writeRawResource(createTempFontFile, resources, resId)) {
                typeface = Typeface.createFromFile(createTempFontFile.getPath());
            } else {
                typeface = null;
            }
            // The temporary file is deleted on every exit: after success, after a RuntimeException
            // (which returns null), and before any other Throwable is rethrown.
            createTempFontFile.delete();
            return typeface;
        } catch (RuntimeException unused) {
            createTempFontFile.delete();
            return null;
        } catch (Throwable th) {
            createTempFontFile.delete();
            throw th;
        }
    }

    public void addRotatedArc(ShapePathBuilder shapePathBuilder, float interpolation, float radius) {
        // The arc is reset at radius times interpolation with the angles 180 and 90, so the shape
        // scales with the interpolation fraction.
        shapePathBuilder.reset(radius * interpolation, 180.0f, 90.0f);
        double sin = Math.sin(Math.toRadians(90.0d));
        double radiusValue = radius;
        double interpolationValue = interpolation;
        // sin(90°) is 1 and sin(0°) is 0, so the line ends at (radius*interpolation, 0); for
        // example, radius 10 at interpolation 0.5 ends at (5, 0).
        shapePathBuilder.lineTo((float) (sin * radiusValue * interpolationValue),
                (float) (Math.sin(Math.toRadians(0.0d)) * radiusValue * interpolationValue));
    }

    public static Icon getAutoRotateIcon(Context context) {
        // A missing setting reads as 0; only the value 1 counts as auto-rotate on.
        int autoRotate = Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);

        Icon iconOn = Icon.createWithResource(context, R.drawable.auto_rotate);
        // Any value other than 1 gets the rotation-lock icon.
        if (autoRotate != 1) {
            return Icon.createWithResource(context, R.drawable.ic_screen_lock_rotation_black_24dp);
        }
        return iconOn;
    }

    /**
     * Decodes a protocol buffer base-128 varint: each byte holds 7 value bits, low bits first, and
     * a set high bit (a negative signed byte) means another byte follows. The value goes to
     * state.longValue and the index after the last byte is returned.
     */
    public static int readVarint64(byte[] bytes, int position, ParseState state) {
        long value = bytes[position];
        int next = position + 1;
        // A non-negative first byte is a complete one-byte varint, for example 0x05 gives 5 and
        // returns position + 1.
        if (value >= 0L) {
            state.longValue = value;
            return next;
        }
        // Two bytes are consumed before the loop, so the index starts two past position.
        int index = position + 2;
        byte current = bytes[next];
        // Bytes 0xAC 0x02 give (0x2C) | (2 << 7) = 300; the second byte is non-negative, so the
        // loop is skipped and position + 2 is returned.
        long result = value & 0x7fL | (long) (current & 0x7f) << 7;
        int shift = 7;
        // Each continuation byte adds 7 more bits at a shift 7 higher than the previous one.
        while (current < 0) {
            current = bytes[index];
            shift += 7;
            result |= (long) (current & 0x7f) << shift;
            index++;
        }
        state.longValue = result;
        return index;
    }

    /**
     * The Recordings directory exists only from API 31, so older devices store under Music; the
     * trailing slash matters because this string is both written as RELATIVE_PATH and matched in
     * mediaStoreNameExists.
     */
    public static String getRecordingDirectory() {
        if (Build.VERSION.SDK_INT >= 31) {
            return Environment.DIRECTORY_RECORDINGS + "/Volume Panel/";
        }
        return Environment.DIRECTORY_MUSIC + "/Volume Panel/";
    }

    public static int parseMessageField(Object message, MessageLite messageLite, byte[] bytes, int start, int end, int endGroup, ParseState state) throws InvalidProtocolBufferException {
        // The schema must be a ModernMessageParser; any other MessageLite fails the cast.
        ModernMessageParser modernMessageParser = (ModernMessageParser) messageLite;
        // Depth rises before the nested parse and falls after it, so checkRecursionDepth sees how
        // deeply messages are nested.
        checkRecursionDepth(++state.depth);
        int parseField = modernMessageParser.parseField(message, bytes, start, end, endGroup, state);
        state.depth--;
        // The parsed object is handed back through the shared state as well as being filled in
        // place.
        state.message = message;
        return parseField;
    }

    public static boolean hasNextAlarm(Context context) {
        // The formatted time is only tested for emptiness; any failure, including no alarm set
        // (getNextAlarmClock returns null), leaves it empty and gives false.
        String nextAlarm = "";
        try {
            long triggerTime = ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextAlarmClock().getTriggerTime();
            Date date = new Date(triggerTime);
            nextAlarm = new SimpleDateFormat("EE HH:mm", Locale.getDefault()).format(date);
        } catch (Exception ignored) {
        }
        return !nextAlarm.equals("");
    }

    public static int mergeLengthDelimitedMessage(Object message, MessageLite messageLite, byte[] bytes, int position, int limit, ParseState state) throws InvalidProtocolBufferException {
        // The length prefix starts at position; a non-negative first byte is the whole length.
        int index = position + 1;
        int length = bytes[position];
        if (length < 0) {
            // A negative first byte continues on the slow varint path, which takes that byte as
            // already read.
            index = readVarint32Slow(length, bytes, index, state);
            length = state.intValue;
        }
        // The body must fit before limit. At position 10 with limit 20 and length byte 5, index is
        // 11 and end is 16, which is returned; a length of 12 exceeds 20 - 11 and fails as
        // truncated input.
        if (length >= 0 && length <= limit - index) {
            checkRecursionDepth(++state.depth);
            int end = index + length;
            // The nested message is parsed only within [index, end), so it cannot read past its
            // own length.
            messageLite.mergeFrom(message, bytes, index, end, state);
            state.depth--;
            state.message = message;
            return end;
        }
        InvalidProtocolBufferException.throwFailure("While parsing a protocol message, the input ended unexpectedly in the middle of a field.  This could mean either that the input has been truncated or that an embedded message misreported its own length.");
        return 0;
    }

    public static boolean isFlashlightEnabled(Context context) {
        // Falls back to the app's own flashOn flag, which toggleFlashlight writes after each torch
        // change.
        SharedPreferences sharedPreferences = context.getSharedPreferences("VolPanelSettings", Context.MODE_PRIVATE);
        try {
            // Settings.Secure.getInt without a default throws when the setting does not exist;
            // that case uses the stored flag.
            return Settings.Secure.getInt(context.getContentResolver(), "flashlight_enabled") == 1;
        } catch (Exception e) {
            e.printStackTrace();
            return sharedPreferences.getBoolean("flashOn", false);
        }
    }

    public static long readFixed64(byte[] bytes, int position) {
        // Little-endian fixed64: byte position is the lowest byte. Masking with 0xffL stops sign
        // extension from filling the high bits; bytes 01 00 00 00 00 00 00 00 give 1.
        return bytes[position] & 0xffL | (bytes[position + 1] & 0xffL) << 8 | (bytes[position + 2] & 0xffL) << 16
                | (bytes[position + 3] & 0xffL) << 24 | (bytes[position + 4] & 0xffL) << 32
                | (bytes[position + 5] & 0xffL) << 40 | (bytes[position + 6] & 0xffL) << 48
                | (bytes[position + 7] & 0xffL) << 56;
    }

    public static boolean hasFlash(Context context) {
        // Needs a non-null context, a flash on the device, and the camera permission already
        // granted; toggleFlashlight does nothing unless this holds.
        return context != null
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)
                && context.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    public static void checkRecursionDepth(int depth) throws InvalidProtocolBufferException {
        // Callers pass depth already incremented, so the deepest nesting allowed is 99 and depth
        // 100 fails.
        if (depth < 100) {
            return;
        }
        InvalidProtocolBufferException.throwFailure("Protocol message had too many levels of nesting.  May be malicious.  Use setRecursionLimit() to increase the recursion depth limit.");
    }

    public static boolean isInCallMode(AudioManager audioManager) {
        if (audioManager == null) {
            return false;
        }
        int mode;
        try {
            mode = audioManager.getMode();
        } catch (RuntimeException ignored) {
            return false;
        }
        // Both a telephony call and VoIP communication mode count as being in a call; a failing
        // getMode reads as not in a call.
        return mode == AudioManager.MODE_IN_CALL || mode == AudioManager.MODE_IN_COMMUNICATION;
    }

    /**
     * Decides whether a session should be treated as media: the package must look like a media
     * app, any reported audio usage must be media or unknown, and the session needs a playback
     * state, transport actions and some metadata. Stopped and paused sessions also return true, so
     * the result means a usable media session rather than audio that is sounding now.
     */
    public static boolean isMediaPlaying(Context context, MediaController controller) {
        if (controller == null) {
            return false;
        }
        String packageName;
        try {
            packageName = controller.getPackageName();
        } catch (RuntimeException ignored) {
            return false;
        }
        // Rejects the panel's own package and apps with no media signs before any session calls
        // are made.
        if (!isMediaAppPackage(context, packageName)) {
            return false;
        }
        // Stays false when there is no PlaybackInfo or no attributes; only a reported media or
        // unknown usage sets it, and it alone decides the connecting case.
        boolean mediaPlayback = false;
        try {
            MediaController.PlaybackInfo info = controller.getPlaybackInfo();
            if (info != null) {
                AudioAttributes attrs = info.getAudioAttributes();
                if (attrs != null) {
                    int usage = attrs.getUsage();
                    // Unknown usage is accepted alongside media, because many players do not set a
                    // usage.
                    mediaPlayback = usage == AudioAttributes.USAGE_MEDIA
                            || usage == AudioAttributes.USAGE_UNKNOWN;
                    if (!mediaPlayback) {
                        return false;
                    }
                }
            }
        } catch (RuntimeException ignored) {
            // A failure reading playback info does not reject the session; it only withholds the
            // connecting case.
            mediaPlayback = false;
        }
        PlaybackState state;
        MediaMetadata metadata;
        try {
            state = controller.getPlaybackState();
            metadata = controller.getMetadata();
            // Without a playback state nothing can be judged, so the session is rejected.
            if (state == null) {
                return false;
            }
        } catch (RuntimeException ignored) {
            return false;
        }
        int playbackState = state.getState();
        long actions = state.getActions();
        // At least one of title, subtitle, icon bitmap or icon uri must be present in the
        // description.
        boolean hasSessionMetadata = metadata != null
                && metadata.getDescription() != null
                && (metadata.getDescription().getTitle() != null
                || metadata.getDescription().getSubtitle() != null
                || metadata.getDescription().getIconBitmap() != null
                || metadata.getDescription().getIconUri() != null);
        // The session must support at least one of these transport actions.
        boolean validTransportControls = (actions
                & (PlaybackState.ACTION_STOP
                | PlaybackState.ACTION_PAUSE
                | PlaybackState.ACTION_PLAY
                | PlaybackState.ACTION_SKIP_TO_PREVIOUS
                | PlaybackState.ACTION_SKIP_TO_NEXT
                | PlaybackState.ACTION_SEEK_TO
                | PlaybackState.ACTION_PLAY_PAUSE
                | PlaybackState.ACTION_SKIP_TO_QUEUE_ITEM)) != 0;
        if (!validTransportControls || !hasSessionMetadata) {
            return false;
        }
        switch (playbackState) {
            case PlaybackState.STATE_STOPPED:
            case PlaybackState.STATE_PAUSED:
            case PlaybackState.STATE_PLAYING:
            case PlaybackState.STATE_FAST_FORWARDING:
            case PlaybackState.STATE_REWINDING:
            case PlaybackState.STATE_BUFFERING:
            case PlaybackState.STATE_SKIPPING_TO_PREVIOUS:
            case PlaybackState.STATE_SKIPPING_TO_NEXT:
            case PlaybackState.STATE_SKIPPING_TO_QUEUE_ITEM:
                return true;
            // A session that is still connecting counts only when its usage was confirmed above.
            case PlaybackState.STATE_CONNECTING:
                // connecting only counts when the session reported a media usage
                return mediaPlayback;
            default:
                return false;
        }
    }

    public static boolean isMediaAppPackage(Context context, String packageName) {
        // The app's own package is never treated as a media app, so the panel does not pick up its
        // own sessions.
        if (context == null || packageName == null || packageName.trim().isEmpty()
                || packageName.equals(context.getPackageName())) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        try {
            // An unknown package returns false here before the other checks; on API 26+, the audio
            // or video category is enough on its own.
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            if (Build.VERSION.SDK_INT >= 26) {
                if (info.category == ApplicationInfo.CATEGORY_AUDIO
                        || info.category == ApplicationInfo.CATEGORY_VIDEO) {
                    return true;
                }
            }
        } catch (PackageManager.NameNotFoundException | RuntimeException ignored) {
            return false;
        }
        try {
            // A package that exports a MediaBrowserService counts; a failing query falls through
            // to the next check.
            List<ResolveInfo> browserServices = pm.queryIntentServices(
                    new Intent(MediaBrowserService.SERVICE_INTERFACE).setPackage(packageName), 0);
            if (!browserServices.isEmpty()) {
                return true;
            }
        } catch (RuntimeException ignored) {
        }
        try {
            if (Build.VERSION.SDK_INT >= 29) {
                try {
                    // On API 29+, any declared service with the media-playback foreground type
                    // counts; the package vanishing at this point gives false.
                    PackageInfo info = pm.getPackageInfo(packageName, PackageManager.GET_SERVICES);
                    ServiceInfo[] services = info.services;
                    if (services != null) {
                        for (ServiceInfo service : services) {
                            if ((service.getForegroundServiceType()
                                    & ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK) != 0) {
                                return true;
                            }
                        }
                    }
                } catch (PackageManager.NameNotFoundException ignored) {
                    return false;
                }
            }
            // The last check is a receiver for media buttons; with none, the package is not
            // treated as a media app.
            Intent mediaButton = new Intent(Intent.ACTION_MEDIA_BUTTON).setPackage(packageName);
            return !pm.queryBroadcastReceivers(mediaButton, 0).isEmpty();
        } catch (RuntimeException ignored) {
            return false;
        }
    }

    public static boolean recordingExists(Context context, RecordingInfo recordingInfo) {
        // Recordings without a file are backed by a uri; opening and closing a stream tests that
        // the content is still readable.
        if (recordingInfo.file == null) {
            try (InputStream stream = context.getContentResolver().openInputStream(recordingInfo.uri)) {
                return stream != null;
            } catch (Exception ignored) {
                return false;
            }
        }
        // File-backed recordings must exist as a regular file, not a directory.
        return recordingInfo.file.exists() && recordingInfo.file.isFile();
    }

    public static boolean isSpeakerOn(AudioManager audioManager) {
        if (audioManager == null) {
            return false;
        }
        try {
            // On API 31+, a non-null communication device decides; a null device falls back to the
            // legacy speakerphone flag.
            if (Build.VERSION.SDK_INT >= 31) {
                AudioDeviceInfo device = audioManager.getCommunicationDevice();
                if (device != null) {
                    return device.getType() == AudioDeviceInfo.TYPE_BUILTIN_SPEAKER;
                }
            }
            return audioManager.isSpeakerphoneOn();
        } catch (RuntimeException ignored) {
            return false;
        }
    }

    /**
     * Arguments are first turned into strings in place, which changes the caller's varargs array.
     * Each %s is then filled in order, and any arguments left over are appended in brackets:
     * lenientFormat("a %s b", 1, 2) gives "a 1 b [2]", while "%s %s" with one argument "x" gives
     * "x %s".
     */
    public static String lenientFormat(String template, Object... args) {
        for (int index = 0; index < args.length; index++) {
            Object arg = args[index];
            if (arg == null) {
                arg = "null";
            } else {
                try {
                    arg = arg.toString();
                } catch (Exception e) {
                    // A toString that throws is logged and replaced with a placeholder naming the
                    // class, identity hash and exception, so formatting never fails because of an
                    // argument.
                    String objectToString = arg.getClass().getName() + '@'
                            + Integer.toHexString(System.identityHashCode(arg));
                    Logger.getLogger("com.google.common.base.Strings")
                            .log(Level.WARNING, "Exception during lenientFormat for " + objectToString, e);
                    arg = "<" + objectToString + " threw " + e.getClass().getName() + ">";
                }
            }
            args[index] = arg;
        }
        // Reserves 16 characters per argument on top of the template.
        StringBuilder builder = new StringBuilder(template.length() + args.length * 16);
        int templateStart = 0;
        int i = 0;
        for (; i < args.length; i++) {
            // Searching from the end of the last placeholder means text already substituted is
            // never scanned again.
            int placeholderStart = template.indexOf("%s", templateStart);
            if (placeholderStart == -1) {
                break;
            }
            builder.append(template, templateStart, placeholderStart);
            builder.append(args[i]);
            templateStart = placeholderStart + 2;
        }
        // The rest of the template after the last used placeholder, including any unmatched %s, is
        // copied as-is.
        builder.append(template, templateStart, template.length());
        if (i < args.length) {
            builder.append(" [");
            builder.append(args[i]);
            for (int rest = i + 1; rest < args.length; rest++) {
                builder.append(", ");
                builder.append(args[rest]);
            }
            builder.append(']');
        }
        return builder.toString();
    }

    /**
     * Wraps root's current children in a new container, places a header above them and returns a
     * CollapsibleSection over the header and container. The container's type follows root: a
     * RelativeLayout root gets a RelativeLayout container pinned below the header, and any other
     * root gets a vertical LinearLayout added after the header.
     */
    public static CollapsibleSection addHeadingView(ViewGroup root, String title, String summary, boolean expanded, ContentListener listener) {
        Context context = root.getContext();
        ViewGroup parent;
        if (root instanceof RelativeLayout) {
            parent = new RelativeLayout(context);
        } else {
            parent = new LinearLayout(context);
        }

        if (parent instanceof LinearLayout) {
            ((LinearLayout) parent).setOrientation(LinearLayout.VERTICAL);
        }
        // Always takes child 0, so the remaining children shift down and keep their order in the
        // container.
        while (root.getChildCount() > 0) {
            View child = root.getChildAt(0);
            root.removeViewAt(0);
            parent.addView(child);
        }

        TextView header = new TextView(context);
        // The generated id lets the RelativeLayout.BELOW rule refer to the header.
        header.setId(View.generateViewId());
        header.setTextAppearance(context, android.R.style.TextAppearance_Material_Body1);
        TypedValue textColorValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.prefText, textColorValue, true);
        // prefText can resolve to a color resource, read here through its ColorStateList default,
        // or to a raw color held in data.
        int textColor = textColorValue.resourceId != 0
                ? AppCompatResources.getColorStateList(context, textColorValue.resourceId).getDefaultColor()
                : textColorValue.data;
        header.setTextColor(textColor);
        header.setTextSize(15.0f);
        header.setTypeface(Typeface.DEFAULT);
        header.setGravity(Gravity.CENTER_VERTICAL);

        // 12dp in pixels, for example 33 at density 2.75.
        int basePadding = Math.round(context.getResources().getDisplayMetrics().density * 12.0f);

        int leftPadding = 0;
        int rightPadding = 0;
        // When root has no background, its parent's start and end padding also count, so that
        // padding is subtracted from the header's start and end padding.
        if (root.getBackground() == null && root.getParent() instanceof View) {
            View parentView = (View) root.getParent();
            leftPadding = parentView.getPaddingStart();
            rightPadding = parentView.getPaddingEnd();
        }

        header.setIncludeFontPadding(false);
        header.setCompoundDrawablePadding(basePadding);
        // Root's own padding is subtracted so the header text keeps about 12dp of inset; with 36px
        // base, root start 8 and parent start 16, the start padding is 12, and results are clamped
        // at 0.
        header.setPaddingRelative(
                Math.max(0, basePadding - root.getPaddingStart() - leftPadding),
                Math.max(0, basePadding - root.getPaddingTop()),
                Math.max(0, basePadding - root.getPaddingEnd() - rightPadding),
                Math.max(0, basePadding - root.getPaddingBottom())
        );
        // The header is at least 48dp tall and focusable, and is marked as an accessibility
        // heading.
        header.setMinHeight(Math.round(context.getResources().getDisplayMetrics().density * 48.0f));
        header.setFocusable(true);
        WeakHashMap tags = ViewTagStore.tags;
        ViewCompat.setAccessibilityHeading(header, true);

        if (parent instanceof RelativeLayout) {
            // The header goes in first and the container is placed below it by id; both are added
            // only after root has been emptied.
            root.addView(header, new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            ));
            RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            contentParams.addRule(RelativeLayout.BELOW, header.getId());
            root.addView(parent, contentParams);
        } else {
            root.addView(header);
            root.addView(parent);
        }

        CollapsibleSection section = new CollapsibleSection(header, parent, title);
        // The starting state and summary are set on the section before the click handler is
        // attached.
        section.expanded = expanded;
        section.setSummary(summary);
        // Header clicks go to ActionClickListener4 with the section and the caller's listener.
        header.setOnClickListener(new ActionClickListener4(section, listener, (byte) 5));
        return section;
    }

    public static boolean mediaStoreNameExists(Context context, String displayName, long keepId) {
        // RELATIVE_PATH is only available in MediaStore from API 29, so older devices always
        // report no clash.
        if (Build.VERSION.SDK_INT < 29) {
            return false;
        }
        List<String> args = new ArrayList<>();
        String selection = MediaStore.Audio.Media.RELATIVE_PATH + "=? AND " +
                MediaStore.Audio.Media.DISPLAY_NAME + "=?";
        args.add(getRecordingDirectory());
        args.add(displayName);
        // A non-negative keepId leaves that row out of the check, so a row is not counted as
        // clashing with its own name; -1 checks every row.
        if (keepId >= 0) {
            selection += " AND " + MediaStore.Audio.Media._ID + "<>?";
            args.add(String.valueOf(keepId));
        }
        try {
            ContentResolver resolver = context.getContentResolver();
            Uri collection = Build.VERSION.SDK_INT >= 29
                    ? MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
                    : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            try (Cursor cursor = resolver.query(collection,
                    new String[]{MediaStore.Audio.Media._ID},
                    selection,
                    args.toArray(new String[0]),
                    null)) {
                // Any matching row means the name is taken; a null cursor or a failed query reads
                // as free.
                return cursor != null && cursor.moveToFirst();
            }
        } catch (RuntimeException e) {
            return false;
        }
    }

    public static boolean callDefaultDialer(Context context) {
        // Prefers the content intent of a call-category notification from the listener's cache,
        // which brings back the current call's screen.
        StatusBarNotification[] notifications = NotificationListener.cachedNotifications;
        if (notifications != null) {
            for (StatusBarNotification status : notifications) {
                if (status == null) continue;
                Notification notification = status.getNotification();
                if (notification == null
                        || !Notification.CATEGORY_CALL.equals(notification.category)
                        || notification.contentIntent == null) {
                    continue;
                }
                try {
                    Bundle options;
                    // On API 34+, the options pass through
                    // TileActivityLauncher.withAllowedStartMode before the intent is sent.
                    if (Build.VERSION.SDK_INT >= 34) {
                        ActivityOptions activityOptions = ActivityOptions.makeBasic();
                        TileActivityLauncher.withAllowedStartMode(activityOptions);
                        options = activityOptions.toBundle();
                    } else {
                        options = null;
                    }
                    notification.contentIntent.send(context, 0, null, null, null, null, options);
                    // A cancelled or refused intent moves on to the next notification; the first
                    // one sent returns true.
                    return true;
                } catch (PendingIntent.CanceledException | SecurityException ignored) {
                }
            }
        }
        try {
            TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
            // Without a call notification, the default dialer's launcher intent is tried first.
            String dialerPackage = telecomManager == null ? null : telecomManager.getDefaultDialerPackage();
            Intent intent = dialerPackage == null ? null
                    : context.getPackageManager().getLaunchIntentForPackage(dialerPackage);
            if (intent == null) {
                // Falls back to ACTION_DIAL, pinned to the dialer package when one is known.
                intent = new Intent(Intent.ACTION_DIAL);
                if (dialerPackage != null) {
                    intent.setPackage(dialerPackage);
                }
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
            // Returns false only when no activity can be started; other exceptions are not caught
            // here.
            return true;
        } catch (ActivityNotFoundException | SecurityException ignored) {
            return false;
        }
    }

    public static void openRecordings(Context context) {
        Intent intent = new Intent(context, RecordingsActivity.class);
        intent.addFlags(67108864);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * A file-backed recording opens directly and a uri-backed one goes through the content
     * resolver; the caller must close the returned stream.
     */
    public static BufferedInputStream openRecordingStream(Context context, RecordingInfo recordingInfo) throws IOException {
        if (recordingInfo == null) {
            throw new IOException("Recording unavailable");
        }
        File file = recordingInfo.file;
        if (file != null) {
            return new BufferedInputStream(new FileInputStream(file));
        }
        InputStream stream = context.getContentResolver().openInputStream(recordingInfo.uri);
        if (stream == null) {
            throw new IOException("Unable to open recording");
        }
        return new BufferedInputStream(stream);
    }

    public static Bitmap loadShortcutIcon(Context context, Uri uri) throws IOException {
        // Only content uris are accepted.
        if (uri == null || !"content".equals(uri.getScheme())) {
            throw new IOException("Unsupported image source");
        }
        // The image is copied to a temporary cache file so it can be decoded twice (bounds, then
        // pixels) and its EXIF data read by path.
        File file = File.createTempFile("shortcut-icon-", ".image", context.getCacheDir());
        try {
            try (InputStream input = context.getContentResolver().openInputStream(uri);
                 FileOutputStream output = new FileOutputStream(file)) {
                if (input == null) {
                    throw new IOException("Image is unavailable");
                }
                byte[] buffer = new byte[8192];
                int total = 0;
                int read;
                while ((read = input.read(buffer)) != -1) {
                    total += read;
                    // stop copying once the import is cancelled or exceeds 20 MB
                    if (Thread.currentThread().isInterrupted() || total > 20971520) {
                        throw new IOException("Image import cancelled or too large");
                    }
                    output.write(buffer, 0, read);
                }
            }
            // From API 28, ImageDecoder does the decoding with IconDecodeListener; the steps below
            // are used only on older devices.
            if (Build.VERSION.SDK_INT >= 28) {
                return ImageDecoder.decodeBitmap(ImageDecoder.createSource(file), new IconDecodeListener());
            }
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            int orientation = 1;
            // The first decode reads only the dimensions; zero or negative sizes mean the data is
            // not a decodable image.
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                throw new IOException("Unsupported image");
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // Doubles the sample size until both sides are at most 256; a 1200x800 image goes 1,
            // 2, 4, 8 and decodes at about 150x100.
            while (bounds.outWidth / options.inSampleSize > 256 || bounds.outHeight / options.inSampleSize > 256) {
                options.inSampleSize = options.inSampleSize * 2;
            }
            Bitmap decoded = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            if (decoded == null) {
                throw new IOException("Unable to decode image");
            }
            try {
                // An unreadable EXIF block leaves orientation at 1, meaning the bitmap is used as
                // decoded.
                orientation = new ExifInterface(file.getAbsolutePath()).getAttributeInt("Orientation", 1);
            } catch (IOException ignored) {
            }
            Matrix matrix = new Matrix();
            // EXIF orientations 2 to 8 each map to the mirror and rotation that undo them; 1 and
            // unknown values return the decoded bitmap unchanged.
            switch (orientation) {
                case 2:
                    matrix.setScale(-1.0f, 1.0f);
                    break;
                case 3:
                    matrix.setRotate(180.0f);
                    break;
                case 4:
                    matrix.setScale(1.0f, -1.0f);
                    break;
                case 5:
                    matrix.setRotate(90.0f);
                    matrix.postScale(-1.0f, 1.0f);
                    break;
                case 6:
                    matrix.setRotate(90.0f);
                    break;
                case 7:
                    matrix.setRotate(-90.0f);
                    matrix.postScale(-1.0f, 1.0f);
                    break;
                case 8:
                    matrix.setRotate(-90.0f);
                    break;
                default:
                    return decoded;
            }
            try {
                // The filtered copy is built with the matrix, and the decoded bitmap is recycled
                // afterwards, even when building the copy fails.
                return Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
            } finally {
                decoded.recycle();
            }
        } finally {
            // The temporary file is removed on every path, including exceptions; a failed delete
            // is only logged.
            if (!file.delete()) {
                Log.w("ShortcutIcon", "Unable to remove temporary icon image");
            }
        }
    }

    public static boolean setSpeakerphone(AudioManager audioManager, boolean enabled) {
        if (audioManager != null) {
            try {
                if (Build.VERSION.SDK_INT >= 31) {
                    // On API 31+, the route is not changed during a telephony call and false is
                    // returned.
                    if (audioManager.getMode() == AudioManager.MODE_IN_CALL) {
                        return false;
                    }
                    List<AudioDeviceInfo> devices = audioManager.getAvailableCommunicationDevices();
                    AudioDeviceInfo target = null;
                    if (devices != null) {
                        // Turning the speaker on looks for the built-in speaker among the
                        // available devices.
                        if (enabled) {
                            for (AudioDeviceInfo device : devices) {
                                if (device != null && device.getType() == AudioDeviceInfo.TYPE_BUILTIN_SPEAKER) {
                                    target = device;
                                    break;
                                }
                            }
                        } else {
                            // non-speaker routes in order of preference
                            int[] preferredTypes = {3, 22, 7, 26, 23, 1};
                            // Types are tried in array order, so the first type that has an
                            // available device wins; the bound 6 equals the array length.
                            for (int i = 0; i < 6; i++) {
                                int type = preferredTypes[i];
                                AudioDeviceInfo match = null;
                                for (AudioDeviceInfo device : devices) {
                                    if (device != null && device.getType() == type) {
                                        match = device;
                                        break;
                                    }
                                }
                                if (match != null) {
                                    target = match;
                                    break;
                                }
                            }
                        }
                    }
                    // If setting the device fails, or no speaker device was found when enabling,
                    // control drops to the legacy setSpeakerphoneOn below.
                    if (target != null && audioManager.setCommunicationDevice(target)) {
                        return true;
                    }
                    // Turning the speaker off with none of the listed devices available clears the
                    // communication device instead.
                    if (!enabled && target == null) {
                        audioManager.clearCommunicationDevice();
                        return true;
                    }
                }
                // The only path below API 31, and the fallback above; returns true unless it
                // throws.
                audioManager.setSpeakerphoneOn(enabled);
                return true;
            } catch (RuntimeException ignored) {
            }
        }
        return false;
    }

    public static void openRecordingScreen(Context context) {
        // Installs not from the Play Store open the recordings list directly; the others go
        // through RecordingLaunchActivity.
        if (!ProfileUtils.isInstalledFromPlayStore(context)) {
            openRecordings(context);
            return;
        }
        Intent intent = new Intent(context, RecordingLaunchActivity.class);
        intent.addFlags(603979776);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void stopRecording(Context context) {
        // The stop action is delivered to AudioRecordingService by intent.
        Intent intent = new Intent(context, AudioRecordingService.class)
                .setAction("galrotix.volumepanel.action.STOP_AUDIO_RECORDING");
        try {
            // startService can throw when the app is in the background on API 26+; the retry then
            // starts the service as a foreground service.
            context.startService(intent);
        } catch (RuntimeException e) {
            if (Build.VERSION.SDK_INT >= 26) {
                ContextCompat.startForegroundService(context, intent);
            } else {
                context.startService(intent);
            }
        }
    }

    public static void setElevationAnimator(AppBarLayout appBarLayout, float elevation) {
        // All three animators use the duration from the app_bar_elevation_anim_duration resource.
        int integer = appBarLayout.getResources().getInteger(R.integer.app_bar_elevation_anim_duration);
        StateListAnimator stateListAnimator = new StateListAnimator();
        long duration = integer;
        // A StateListAnimator uses the first spec whose states match, so order matters: an
        // enabled, liftable bar that is not lifted gets elevation 0.
        stateListAnimator.addState(new int[]{android.R.attr.state_enabled, R.attr.state_liftable, -R.attr.state_lifted}, ObjectAnimator.ofFloat(appBarLayout, "elevation", 0.0f).setDuration(duration));
        // Any other enabled bar animates to the given elevation.
        stateListAnimator.addState(new int[]{android.R.attr.state_enabled}, ObjectAnimator.ofFloat(appBarLayout, "elevation", elevation).setDuration(duration));
        // The empty state set matches every state, so a disabled bar drops to 0 at once.
        stateListAnimator.addState(new int[0], ObjectAnimator.ofFloat(appBarLayout, "elevation", 0.0f).setDuration(0L));
        appBarLayout.setStateListAnimator(stateListAnimator);
    }

    public static void saveAlarmApp(SharedPreferences preferences, String packageName, String label) {
        SharedPreferences.Editor editor = preferences.edit();
        // A null or blank package clears both keys; otherwise the label falls back to the package
        // name. openAlarmApp reads alarmAppPackage.
        if (packageName != null && !packageName.trim().isEmpty()) {
            editor.putString("alarmAppPackage", packageName);
            editor.putString("alarmAppLabel", label != null ? label : packageName);
        } else {
            editor.remove("alarmAppPackage");
            editor.remove("alarmAppLabel");
        }
        editor.apply();
    }

    public static void putSurroundingText(EditorInfo editorInfo, CharSequence charSequence, int selectionHead, int selectionEnd) {
        if (editorInfo.extras == null) {
            editorInfo.extras = new Bundle();
        }
        // These keys are the ones EditorInfoCompat reads for surrounding text; the text goes into
        // a new SpannableStringBuilder, so later changes to the source are not seen.
        editorInfo.extras.putCharSequence("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SURROUNDING_TEXT", charSequence != null ? new SpannableStringBuilder(charSequence) : null);
        editorInfo.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_HEAD", selectionHead);
        editorInfo.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_END", selectionEnd);
    }

    public static boolean shouldShowRecordingShortcut(
            Context context,
            SharedPreferences prefs) {
        // All four must hold: non-null context and prefs, a Play Store install, and the
        // showRecordingShortcut preference turned on.
        return context != null && prefs != null
                && ProfileUtils.isInstalledFromPlayStore(context)
                && prefs.getBoolean("showRecordingShortcut", false);
    }

    public static String stripAudioExtension(String fileName) {
        if (fileName == null) {
            return null;
        }
        // The check ignores case but the original casing is kept, so "Song.M4A" becomes "Song";
        // only one extension is removed.
        String lowerCase = fileName.toLowerCase(Locale.US);
        if (lowerCase.endsWith(".m4a")) {
            return fileName.substring(0, fileName.length() - 4);
        }
        if (lowerCase.endsWith(".mp4")) {
            return fileName.substring(0, fileName.length() - 4);
        }
        return fileName;
    }

    /**
     * Copies a collection into a new Object[] even if its size changes during iteration: the array
     * is sized from size(), grown when more elements arrive and trimmed when fewer do. An empty
     * collection, or one whose iterator yields nothing, returns the shared EMPTY_OBJECTS.
     */
    public static final Object[] toObjectArray(Collection collection) {
        int size = collection.size();
        if (size != 0) {
            Iterator iterator = collection.iterator();
            if (iterator.hasNext()) {
                Object[] result = new Object[size];
                int index = 0;
                while (true) {
                    int count = index + 1;
                    result[index] = iterator.next();
                    // When the array is full, it is returned as-is if iteration is done, and grown
                    // otherwise.
                    if (count >= result.length) {
                        if (!iterator.hasNext()) {
                            return result;
                        }
                        // Grows by about 1.5x; a full array of 4 grows to (4*3+1)>>>1 = 6.
                        int newSize = count * 3 + 1 >>> 1;
                        // A newSize that wrapped or did not grow means int overflow; the size is
                        // capped at 2147483645, and if even that is full, OutOfMemoryError is
                        // thrown.
                        if (newSize <= count) {
                            newSize = 2147483645;
                            if (count >= 2147483645) {
                                throw new OutOfMemoryError();
                            }
                        }
                        result = Arrays.copyOf(result, newSize);
                    } else if (!iterator.hasNext()) {
                        // The iterator ended early, so the array is trimmed to the count actually
                        // read.
                        return Arrays.copyOf(result, count);
                    }
                    index = count;
                }
            }
        }
        return EMPTY_OBJECTS;
    }

    /**
     * Follows the Collection.toArray(T[]) rule: if the elements fit, the given array is filled and
     * the slot after the last element set to null; otherwise a new array of the same component
     * type is made. Size changes during iteration are handled as in toObjectArray.
     */
    public static final Object[] toTypedArray(Collection collection, Object[] array) {
        int size = collection.size();
        int index = 0;
        if (size == 0) {
            // Empty collection: the first slot is set to null as an end marker and the same array
            // is returned.
            if (array.length > 0) {
                array[0] = null;
                return array;
            }
        } else {
            Iterator iterator = collection.iterator();
            if (iterator.hasNext()) {
                Object[] result;
                if (size <= array.length) {
                    result = array;
                } else {
                    // Creating the array through reflection keeps the caller's element type, such
                    // as String[].
                    result = (Object[]) Array.newInstance(array.getClass().getComponentType(), size);
                }
                while (true) {
                    int count = index + 1;
                    result[index] = iterator.next();
                    if (count >= result.length) {
                        if (!iterator.hasNext()) {
                            return result;
                        }
                        int newSize = count * 3 + 1 >>> 1;
                        if (newSize <= count) {
                            newSize = 2147483645;
                            if (count >= 2147483645) {
                                throw new OutOfMemoryError();
                            }
                        }
                        result = Arrays.copyOf(result, newSize);
                    } else if (!iterator.hasNext()) {
                        // Fewer elements than expected, written into the caller's array: null
                        // after the last one marks the end.
                        if (result == array) {
                            array[count] = null;
                            return array;
                        }
                        return Arrays.copyOf(result, count);
                    }
                    index = count;
                }
            }
            // size() was non-zero but the iterator was empty, which is handled like an empty
            // collection.
            if (array.length > 0) {
                array[0] = null;
            }
        }
        return array;
    }

    public static void addUniqueResolvedActivities(PackageManager packageManager, ArrayList<ResolveInfo> arrayList, HashSet<String> hashSet, Intent intent) {
        for (ResolveInfo resolveInfo : packageManager.queryIntentActivities(intent, 0)) {
            ActivityInfo activityInfo;
            ApplicationInfo applicationInfo;
            String str;
            // hashSet.add is false for a package already seen, so only the first activity from
            // each package is kept, across calls that share the set; entries with missing activity
            // or application info are skipped.
            if (resolveInfo != null && (activityInfo = resolveInfo.activityInfo) != null && (applicationInfo = activityInfo.applicationInfo) != null && (str = applicationInfo.packageName) != null && hashSet.add(str)) {
                arrayList.add(resolveInfo);
            }
        }
    }

    public static void writeParcelable(Parcel parcel, int id, Parcelable parcelable, int flags) {
        // A null value writes nothing, so the field is simply absent from the parcel.
        if (parcelable == null) {
            return;
        }
        // beginWrite leaves a length placeholder that endWrite fills with the payload size after
        // writeToParcel.
        int position = beginWrite(parcel, id);
        parcelable.writeToParcel(parcel, flags);
        endWrite(parcel, position);
    }

    public static void applyViewPadding(View view) {
        if (view == null) {
            return;
        }
        // The view's current padding is captured before applyPadding so it can serve as the base
        // for insets added later.
        ViewPadding viewPadding = new ViewPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
        WeakHashMap tags = ViewTagStore.tags;
        ViewTransitionNames.applyPadding(view, viewPadding);
        // Requests a fresh insets dispatch so the padding is applied without waiting for the next
        // one.
        ViewCompat.requestApplyInsets(view);
    }

    public static void writeString(Parcel parcel, int id, String str) {
        // Null strings are left out in the same way as null parcelables.
        if (str == null) {
            return;
        }
        int beginWrite = beginWrite(parcel, id);
        parcel.writeString(str);
        endWrite(parcel, beginWrite);
    }

    /**
     * Null-safe equality: two nulls are equal, and second.equals is never called.
     */
    public static boolean equal(Object first, Object second) {
        if (first == null) {
            return second == null;
        }
        return first.equals(second);
    }

    public static void writeParcelableArray(Parcel parcel, int id, Parcelable[] parcelableArr, int flags) {
        if (parcelableArr == null) {
            return;
        }
        int beginWrite = beginWrite(parcel, id);
        int length = parcelableArr.length;
        // The element count comes first, then one entry per element.
        parcel.writeInt(length);
        for (int i = 0; i < length; i++) {
            Parcelable parcelable = parcelableArr[i];
            if (parcelable == null) {
                // A null element is written as a single 0.
                parcel.writeInt(0);
            } else {
                int dataPosition = parcel.dataPosition();
                // Writes 1 as a placeholder, then goes back and overwrites it with the payload's
                // byte length; a 12-byte payload is preceded by 12.
                parcel.writeInt(1);
                int dataPosition2 = parcel.dataPosition();
                parcelable.writeToParcel(parcel, flags);
                int dataPosition3 = parcel.dataPosition();
                parcel.setDataPosition(dataPosition);
                parcel.writeInt(dataPosition3 - dataPosition2);
                // The write position returns to the end of the payload so the next element follows
                // it.
                parcel.setDataPosition(dataPosition3);
            }
        }
        endWrite(parcel, beginWrite);
    }

    /**
     * Returns 0 when granted, -1 when the permission itself is denied, and -2 when the permission
     * is held but its app op is not allowed.
     */
    public static int checkOpPermission(Context context, String permission) {
        int myPid = android.os.Process.myPid();
        int myUid = android.os.Process.myUid();
        String packageName = context.getPackageName();
        if (context.checkPermission(permission, myPid, myUid) == -1) {
            return -1;
        }
        // A permission with no app op is decided by the permission check alone.
        String op = AppOpsManager.permissionToOp(permission);
        if (op == null) {
            return 0;
        }
        if (packageName == null) {
            // Without a package name, the first package for this uid is used; a uid with no
            // packages is treated as denied.
            String[] packagesForUid = context.getPackageManager().getPackagesForUid(myUid);
            if (packagesForUid == null || packagesForUid.length <= 0) {
                return -1;
            }
            packageName = packagesForUid[0];
        }
        int currentUid = android.os.Process.myUid();
        String ownPackageName = context.getPackageName();
        int mode;
        // For the app's own uid and package on API 29+, the op is checked for the binder calling
        // uid and then, if allowed, for this uid with the op package name.
        if (currentUid == myUid && Objects.equals(ownPackageName, packageName)) {
            if (Build.VERSION.SDK_INT >= 29) {
                AppOpsManager appOpsManager = context.getSystemService(AppOpsManager.class);
                int callingUid = Binder.getCallingUid();
                if (appOpsManager == null) {
                    // A missing AppOpsManager gives a non-zero mode, which becomes -2.
                    mode = 1;
                } else {
                    mode = appOpsManager.checkOpNoThrow(op, callingUid, packageName);
                }
                if (mode == 0) {
                    String opPackageName = context.getOpPackageName();
                    mode = appOpsManager != null ? appOpsManager.checkOpNoThrow(op, myUid, opPackageName) : 1;
                }
            } else {
                // Otherwise the op is noted as a proxy operation for the package.
                mode = context.getSystemService(AppOpsManager.class).noteProxyOpNoThrow(op, packageName);
            }
        } else {
            mode = context.getSystemService(AppOpsManager.class).noteProxyOpNoThrow(op, packageName);
        }
        // Any mode other than 0 (allowed), including ignored, counts as denied by the app op.
        if (mode != 0) {
            return -2;
        }
        return 0;
    }

    /**
     * Same layout as writeParcelableArray, but each element is written with flags 0.
     */
    public static void writeParcelableList(Parcel parcel, int id, List list) {
        if (list == null) {
            return;
        }
        int beginWrite = beginWrite(parcel, id);
        int size = list.size();
        parcel.writeInt(size);
        for (int i = 0; i < size; i++) {
            Parcelable parcelable = (Parcelable) list.get(i);
            if (parcelable == null) {
                parcel.writeInt(0);
            } else {
                int dataPosition = parcel.dataPosition();
                parcel.writeInt(1);
                int dataPosition2 = parcel.dataPosition();
                parcelable.writeToParcel(parcel, 0);
                int dataPosition3 = parcel.dataPosition();
                parcel.setDataPosition(dataPosition);
                parcel.writeInt(dataPosition3 - dataPosition2);
                parcel.setDataPosition(dataPosition3);
            }
        }
        endWrite(parcel, beginWrite);
    }

    public static AudioRecording saveRecordingToMediaStore(Context context, File tempFile) throws IOException {
        // A missing context, a missing file or an empty file is refused before anything is
        // created.
        if (context == null || !tempFile.exists() || tempFile.length() <= 0L) {
            throw new IOException("Recording file is unavailable or empty");
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US);
        // The name is stamped to the second, so two recordings in the same second collide; the
        // suffix loops below resolve that.
        String displayName = "Recording_" + format.format(new Date()) + ".m4a";
        if (Build.VERSION.SDK_INT >= 29) {
            ContentResolver resolver = context.getContentResolver();
            Uri collection = Build.VERSION.SDK_INT >= 29
                    ? MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
                    : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            // The extension is removed so suffixes go before it: Recording_<stamp>.m4a, then
            // Recording_<stamp> (2).m4a, then (3) and so on.
            String baseName = stripAudioExtension(displayName);
            String uniqueDisplayName = baseName + ".m4a";
            int suffix = 2;
            while (mediaStoreNameExists(context, uniqueDisplayName, -1L)) {
                uniqueDisplayName = baseName + " (" + suffix + ").m4a";
                suffix++;
            }
            displayName = uniqueDisplayName;
            ContentValues values = new ContentValues();
            values.put(MediaStore.Audio.Media.DISPLAY_NAME, displayName);
            values.put(MediaStore.Audio.Media.TITLE, stripAudioExtension(displayName));
            values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mp4");
            values.put(MediaStore.Audio.Media.RELATIVE_PATH, getRecordingDirectory());
            // With IS_PENDING set, other apps do not see the row while its contents are being
            // written.
            values.put(MediaStore.Audio.Media.IS_PENDING, 1);

            Uri outputUri = resolver.insert(collection, values);
            if (outputUri == null) {
                throw new IOException("Unable to create MediaStore recording");
            }
            // Set only after the final flush, so any failure (including a null output stream)
            // deletes the half-written row in the finally block.
            boolean completed = false;
            try (InputStream rawInput = new BufferedInputStream(new FileInputStream(tempFile));
                 OutputStream rawOutput = resolver.openOutputStream(outputUri, "w");
                 OutputStream output = rawOutput == null ? null : new BufferedOutputStream(rawOutput)) {
                if (output == null) {
                    throw new IOException("Unable to open MediaStore output stream");
                }
                byte[] buffer = new byte[32 * 1024];
                int read;
                while ((read = rawInput.read(buffer)) != -1) {
                    output.write(buffer, 0, read);
                }
                output.flush();
                completed = true;
            } finally {
                if (!completed) {
                    try {
                        resolver.delete(outputUri, null, null);
                    } catch (RuntimeException ignored) {
                    }
                }
            }
            values = new ContentValues();
            values.put(MediaStore.Audio.Media.IS_PENDING, 0);
            // Clearing IS_PENDING publishes the finished recording.
            resolver.update(outputUri, values, null, null);
            stripAudioExtension(displayName);
            AudioRecording recording = new AudioRecording(outputUri, (byte) 8);
            // The temporary file is removed only after the MediaStore copy has succeeded.
            deleteIfExists(tempFile);
            return recording;
        }

        // Below API 29, recordings go to a recordings folder in app-private storage and use the
        // same suffix scheme for names that already exist.
        File directory = new File(context.getFilesDir(), "recordings");
        ensureDirectory(directory);
        String baseName = stripAudioExtension(displayName);
        String uniqueDisplayName = baseName + ".m4a";
        File output = new File(directory, uniqueDisplayName);
        int suffix = 2;
        while (output.exists()) {
            uniqueDisplayName = baseName + " (" + suffix + ").m4a";
            output = new File(directory, uniqueDisplayName);
            suffix++;
        }
        // If renaming fails, the contents are copied instead and the temporary file is deleted, or
        // marked for deletion on exit if that fails too.
        if (!tempFile.renameTo(output)) {
            try (InputStream input = new BufferedInputStream(new FileInputStream(tempFile));
                 OutputStream out = new BufferedOutputStream(new FileOutputStream(output))) {
                byte[] buffer = new byte[32 * 1024];
                int read;
                while ((read = input.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                out.flush();
            }
            if (!tempFile.delete()) {
                tempFile.deleteOnExit();
            }
        }
        // The returned recording points to the final file by file uri.
        Uri uri = Uri.fromFile(output);
        stripAudioExtension(output.getName());
        output.getName();
        return new AudioRecording(uri, (byte) 8);
    }

    public static double getDefaultScale() {
        synchronized (AudioUtils.class) {
        }
        return 2.0;
    }

    /**
     * Capacity growth for a buffer: unchanged if it already fits, otherwise about 1.5x plus 1. If
     * that is still too small, it rounds up to the power of two at or above minCapacity: old 4,
     * min 20 gives 7, too small, so highestOneBit(19) = 16 doubled is 32.
     */
    public static int newCapacity(int oldCapacity, int minCapacity) {
        // A negative minimum means the requested size overflowed int.
        if (minCapacity < 0) {
            ErrorUtils.throwIllegalArgument("cannot store more than Integer.MAX_VALUE elements");
            return 0;
        }

        if (minCapacity <= oldCapacity) { return oldCapacity; }

        int newCapacity;
        if ((newCapacity = oldCapacity + (oldCapacity >> 1) + 1) < minCapacity) {
            int i = Integer.highestOneBit(minCapacity - 1);
            newCapacity  = i + i;
        }

        // Growth that wrapped negative is capped at Integer.MAX_VALUE.
        if (newCapacity < 0) {
            newCapacity = Integer.MAX_VALUE;
        }

        return newCapacity;
    }

    /**
     * Reads a varint length and then that many bytes; the length is checked against the end of the
     * whole array, not against a field limit.
     */
    public static int parseBytes(byte[] bytes, int offset, ParseState state) throws InvalidProtocolBufferException {
        int position = readVarint32(bytes, offset, state);
        int length = state.intValue;
        if (length >= 0) {
            if (length <= bytes.length - position) {
                if (length == 0) {
                    // A zero length shares the EMPTY_BYTES instance rather than making a new
                    // slice.
                    state.message = IndexedList.EMPTY_BYTES;
                    return position;
                }
                state.message = IndexedList.slice(bytes, position, length);
                return position + length;
            }
            InvalidProtocolBufferException.throwFailure("While parsing a protocol message, the input ended unexpectedly in the middle of a field.  This could mean either that the input has been truncated or that an embedded message misreported its own length.");
            return 0;
        }
        InvalidProtocolBufferException.throwFailure("CodedInputStream encountered an embedded string or message which claimed to have negative size.");
        return 0;
    }

    public static void writeShortPair(Parcel parcel, int id, int size) {
        // Packs id into the low 16 bits and size into the high 16; id 3 with size 8 gives
        // 0x00080003, so id must fit in 16 bits.
        parcel.writeInt(id | (size << 16));
    }

    public static int beginWrite(Parcel parcel, int id) {
        // The high 16 bits are all ones in place of a size, and the int that follows is a length
        // placeholder that endWrite overwrites.
        parcel.writeInt(id | -65536);
        parcel.writeInt(0);
        // The returned position is where the payload starts, just after the placeholder; endWrite
        // needs it.
        return parcel.dataPosition();
    }

    public static File createPendingRecordingFile(AudioRecordingService service) throws IOException {
        // Pending recordings are placed in a cache subfolder, which is created if missing, under
        // an unused name with the vp_recording_ prefix.
        File directory = new File(service.getCacheDir(), "recording_pending");
        ensureDirectory(directory);
        return File.createTempFile("vp_recording_", ".m4a", directory);
    }

    public static int readFixed32(byte[] bytes, int position) {
        // Little-endian fixed32, the lowest byte first; masking with 255 stops sign extension.
        return (bytes[position] & 255) | ((bytes[position + 1] & 255) << 8) | ((bytes[position + 2] & 255) << 16) | ((bytes[position + 3] & 255) << 24);
    }

    public static void deleteIfExists(File file) {
        if (file != null && file.exists()) {
            // The result of delete is ignored.
            file.delete();
        }
    }

    public static long getDefaultCount() {
        synchronized (AudioUtils.class) {
        }
        return 3L;
    }

    public static void openAlarmApp(Service service) {
        try {
            if (Build.VERSION.SDK_INT >= 28) {
                // Tries the accessibility service's global action first; a service that is not
                // connected or a failure is ignored and the launch continues.
                AccessibilityService accessibilityService = (QSAccService) QSAccService.serviceRef.get();
                accessibilityService.performGlobalAction(15);
            }
        } catch (Exception unused) {
        }
        String string = service.getSharedPreferences("VolPanelSettings", Context.MODE_PRIVATE).getString("alarmAppPackage", "");
        // The saved choice and the picker are used only when more than one alarm app is installed;
        // with one app or none, this goes straight to the system alarm intents.
        if (getAlarmAppPackages(service).size() > 1) {
            if (string != null && !string.isEmpty()) {
                // A saved package that is no longer one of the alarm apps, or whose launch fails,
                // also ends at the system intents below.
                if (getAlarmAppPackages(service).contains(string)) {
                    Intent launchIntentForPackage = service.getPackageManager().getLaunchIntentForPackage(string);
                    if (launchIntentForPackage != null) {
                        launchIntentForPackage.addFlags(270532608);
                        try {
                            service.startActivity(launchIntentForPackage);
                            return;
                        } catch (Exception unused2) {
                        }
                    }
                }
            } else {
                // With no saved choice, FavoriteAppPicker opens in alarm_app mode so the user can
                // pick one.
                try {
                    Intent pickerIntent = new Intent(service, FavoriteAppPicker.class);
                    pickerIntent.putExtra("picker_mode", "alarm_app");
                    pickerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    service.startActivity(pickerIntent);
                    return;
                } catch (Exception unused3) {
                }
            }
        }
        // The fallback order is SHOW_ALARMS, then SET_ALARM, then a not-found toast.
        Intent showAlarms = new Intent("android.intent.action.SHOW_ALARMS");
        showAlarms.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            service.startActivity(showAlarms);
        } catch (Exception unused4) {
            Intent setAlarm = new Intent("android.intent.action.SET_ALARM");
            setAlarm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                service.startActivity(setAlarm);
            } catch (Exception unused5) {
                Toast.makeText(service, R.string.not_found, Toast.LENGTH_LONG).show();
            }
        }
    }

    public static void checkElementIndex(int index, int size) {
        // Valid indexes are 0 to size - 1. (3, 3) gives "index (3) must be less than size (3)" and
        // (-1, 5) gives "index (-1) must not be negative".
        if (index >= 0 && index < size) {
            return;
        }
        String message;
        if (index >= 0) {
            // A negative size with a non-negative index is reported as an argument error, not an
            // index error.
            if (size < 0) {
                throw new IllegalArgumentException("negative size: " + size);
            }
            message = SettingsUtil.format("%s (%s) must be less than size (%s)", "index", index, size);
        } else {
            message = SettingsUtil.format("%s (%s) must not be negative", "index", index);
        }
        throw new IndexOutOfBoundsException(message);
    }

    public static void toggleFlashlight(Context context) {
        // Does nothing unless the device has a flash and the camera permission is granted.
        if (hasFlash(context)) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("VolPanelSettings", Context.MODE_PRIVATE);
            boolean flashEnabled = false;
            try {
                // The current state comes from the same secure-setting-then-flashOn logic as
                // isFlashlightEnabled.
                flashEnabled = Settings.Secure.getInt(context.getContentResolver(), "flashlight_enabled") == 1;
            } catch (Exception e) {
                e.printStackTrace();
                flashEnabled = sharedPreferences.getBoolean("flashOn", false);
            }
            CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            if (cameraManager == null) {
                return;
            }
            try {
                // findFlashCamera prefers the back camera; with no flash camera, nothing changes.
                String cameraId = findFlashCamera(cameraManager);
                if (cameraId != null) {
                    boolean turnOn = !flashEnabled;
                    cameraManager.setTorchMode(cameraId, turnOn);

                    // The flag is stored only after setTorchMode returns, so it tracks the last
                    // torch state actually requested; camera and permission failures are dropped
                    // silently.
                    sharedPreferences.edit().putBoolean("flashOn", turnOn).apply();
                }
            } catch (CameraAccessException | SecurityException | IllegalArgumentException e) {
            }
        }
    }

    public static long getDefaultLimit() {
        synchronized (AudioUtils.class) {
        }
        return 100L;
    }

    public static void toggleAutoRotate(Context context) {

        String autoRotate;

        // Reads the current setting into "1" or "0"; a missing setting counts as off.
        if (Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
            autoRotate = "1";
        } else {
            autoRotate = "0";
        }
        // Turning auto-rotate on also resets the user rotation to 0.
        if (autoRotate.equals("0")) {
            try {
                Settings.System.putInt(context.getContentResolver(),
                        Settings.System.ACCELEROMETER_ROTATION, 1);
                Settings.System.putInt(context.getContentResolver(),
                        Settings.System.USER_ROTATION, 0);
            } catch (Exception e) {
                // Writing system settings needs the write-settings permission; without it a toast
                // asks for the extra permission.
                Toast.makeText(context, R.string.additonal_perms_req, Toast.LENGTH_LONG).show();
            }
        } else if (autoRotate.equals("1")) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // Turning it off locks the screen at its present rotation, so the display does not
            // turn when rotation stops following the sensor.
            int rotateVal = windowManager.getDefaultDisplay().getRotation();

            try {
                Settings.System.putInt(context.getContentResolver(),
                        Settings.System.ACCELEROMETER_ROTATION, 0);
                Settings.System.putInt(context.getContentResolver(),
                        Settings.System.USER_ROTATION, rotateVal);
            } catch (Exception e) {
                Toast.makeText(context, R.string.additonal_perms_req, Toast.LENGTH_LONG).show();
            }
        }

    }

    public static void endWrite(Parcel parcel, int position) {
        // Goes back to the placeholder 4 bytes before the payload start and writes the payload
        // length, then returns to the end; payload from 20 to 32 writes 12 at 16.
        int dataPosition = parcel.dataPosition();
        parcel.setDataPosition(position - 4);
        parcel.writeInt(dataPosition - position);
        parcel.setDataPosition(dataPosition);
    }

    public static void setStatusBarTransparent(Activity activity, boolean isDark) {
        Window window = activity.getWindow();
        // The content is drawn behind the system bars.
        WindowCompat.setDecorFitsSystemWindows(window, false);
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= 35) {
            WindowManager.LayoutParams params = window.getAttributes();
            // On API 35+, the cutout mode is written only when it differs; older versions make
            // both bars transparent instead.
            if (params.layoutInDisplayCutoutMode != 3) {
                params.layoutInDisplayCutoutMode = 3;
                window.setAttributes(params);
            }
        } else {
            window.setStatusBarColor(0);
            window.setNavigationBarColor(0);
        }
        if (sdk >= 29) {
            // On API 29+, system contrast enforcement on the bars is turned off through
            // ForegroundServiceCompat.
            ForegroundServiceCompat.disableContrastEnforcement(window);
        }
        View decorView = window.getDecorView();
        KeyboardController keyboardController = new KeyboardController(decorView);
        int currentSdk = Build.VERSION.SDK_INT;
        AudioUtils controller;
        // The controller is chosen by API level; each controller is a subclass of this class, so
        // it is held as AudioUtils.
        if (currentSdk >= 35) {
            InsetsControllerApi35 api35Controller = new InsetsControllerApi35(window.getInsetsController(), keyboardController);
            controller = api35Controller;
            api35Controller.window = window;
        } else if (currentSdk >= 30) {
            // The API 35 controller serves API 30 and up alike.
            InsetsControllerApi35 api30Controller = new InsetsControllerApi35(window.getInsetsController(), keyboardController);
            controller = api30Controller;
            api30Controller.window = window;
        } else if (currentSdk >= 26) {
            controller = new InsetsControllerApi26(window, keyboardController);
        } else {
            controller = new InsetsControllerLegacy(window, keyboardController);
        }
        // A dark theme asks for dark bars (light icons), and a light theme for light bars (dark
        // icons).
        boolean light = !isDark;
        controller.setLightStatusBar(light);
        controller.setLightNavigationBar(light);
    }

    public static long getOneMinuteMillis() {
        synchronized (AudioUtils.class) {
        }
        return 60000L;
    }

    public static void ensureDirectory(File directory) throws IOException {
        // The second isDirectory covers a directory created elsewhere between the first check and
        // mkdirs.
        if (!directory.isDirectory() && !directory.mkdirs() && !directory.isDirectory()) {
            throw new IOException("Unable to create " + directory.getAbsolutePath());
        }
    }

    public static void checkPositionIndexes(int start, int end, int size) {
        // Requires 0 ≤ start ≤ end ≤ size. The message blames start first, then end, then their
        // order: (2, 1, 5) gives "end index (1) must not be less than start index (2)".
        if (start < 0 || end < start || end > size) {
            String message = start >= 0 && start <= size
                    ? end >= 0 && end <= size
                    ? SettingsUtil.format("end index (%s) must not be less than start index (%s)", Integer.valueOf(end),
                    Integer.valueOf(start)) : badPositionIndex(end, size, "end index") : badPositionIndex(start, size, "start index");
            throw new IndexOutOfBoundsException(message);
        }
    }

    public static FontFileInfo selectBestFont(FontFileInfo[] fontFileInfoArr, int style) {
        int targetWeight;
        // Style bit 1 picks bold (700) and bit 2 italic, as in buildTypeface.
        if ((style & 1) == 0) {
            targetWeight = 400;
        } else {
            targetWeight = 700;
        }
        boolean italic = (style & 2) != 0;
        FontFileInfo best = null;
        int bestScore = Integer.MAX_VALUE;
        for (FontFileInfo fontFileInfo : fontFileInfoArr) {
            // The weight difference is doubled and a slant mismatch adds only 1, so weight always
            // wins. Wanting 700 italic, a 700 upright font scores 1 and a 600 italic font scores
            // 200; ties keep the earlier entry, and an empty array returns null.
            int score = (Math.abs(fontFileInfo.weight - targetWeight) * 2) + (fontFileInfo.italic == italic ? 0 : 1);
            if (best == null || bestScore > score) {
                best = fontFileInfo;
                bestScore = score;
            }
        }
        return best;
    }

    public static int parseRepeatedMessage(MessageLite messageLite, int tag, byte[] bytes, int position, int limit, RepeatedField repeatedField, ParseState state) throws InvalidProtocolBufferException {
        // The caller has already read the first element's tag; each element is built, finished and
        // added before the next tag is looked at.
        ParsedMessage message = messageLite.newBuilder();
        int index = mergeLengthDelimitedMessage(message, messageLite, bytes, position, limit, state);
        messageLite.finishBuilder(message);
        state.message = message;
        repeatedField.add(message);
        while (index < limit) {
            int next = readVarint32(bytes, index, state);
            // At a different tag, index still points before that tag, so the caller reads it again
            // as the next field.
            if (tag != state.intValue) {
                break;
            }
            ParsedMessage nextMessage = messageLite.newBuilder();
            index = mergeLengthDelimitedMessage(nextMessage, messageLite, bytes, next, limit, state);
            messageLite.finishBuilder(nextMessage);
            state.message = nextMessage;
            repeatedField.add(nextMessage);
        }
        return index;
    }

    public static String findFlashCamera(CameraManager cameraManager) throws CameraAccessException {
        String fallbackId = null;
        // Only cameras that report a flash are considered.
        for (String cameraId : cameraManager.getCameraIdList()) {
            CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraId);
            if (!Boolean.TRUE.equals(characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE))) {
                continue;
            }
            Integer lensFacing = characteristics.get(CameraCharacteristics.LENS_FACING);
            if (lensFacing != null && lensFacing == CameraCharacteristics.LENS_FACING_BACK) {
                // A back-facing camera with a flash is returned at once; otherwise the first flash
                // camera in the list is kept.
                return cameraId;
            }
            if (fallbackId == null) {
                fallbackId = cameraId;
            }
        }
        return fallbackId;
    }

    public static String badPositionIndex(int index, int size, String desc) {
        // Builds the message for checkPositionIndexes; a negative index takes precedence over a
        // negative size.
        if (index < 0) {
            return SettingsUtil.format("%s (%s) must not be negative", desc, index);
        }
        if (size < 0) {
            throw new IllegalArgumentException("negative size: " + size);
        }
        return SettingsUtil.format("%s (%s) must not be greater than size (%s)", desc, index, size);
    }

    public static ArrayList<ResolveInfo> getAlarmAppResolves(Context ctx) {
        PackageManager pm = ctx.getPackageManager();
        ArrayList<ResolveInfo> appsList = new ArrayList<>();
        HashSet<String> processedPackages = new HashSet<>();

        // SHOW_ALARMS is queried before SET_ALARM, and the shared set keeps each package's first
        // activity only, so each app appears once.
        Intent showAlarms = new Intent(android.provider.AlarmClock.ACTION_SHOW_ALARMS);
        addUniqueResolvedActivities(pm, appsList, processedPackages, showAlarms);

        Intent setAlarm = new Intent(android.provider.AlarmClock.ACTION_SET_ALARM);
        addUniqueResolvedActivities(pm, appsList, processedPackages, setAlarm);

        return appsList;
    }

    public static int parsePackedVarint(byte[] bytes, int offset, RepeatedField repeatedField, ParseState state) throws InvalidProtocolBufferException {
        RepeatedIntField repeatedIntField = (RepeatedIntField) repeatedField;
        // A packed field: a varint byte length, then varints up to that length.
        int position = readVarint32(bytes, offset, state);
        int length = state.intValue;
        if (length >= 0) {
            if (length <= bytes.length - position) {
                int end = length + position;
                while (position < end) {
                    position = readVarint32(bytes, position, state);
                    repeatedIntField.addInt(state.intValue);
                }
                // The last varint must end exactly at end; one that runs past the block fails as
                // truncated.
                if (position == end) {
                    return position;
                }
                InvalidProtocolBufferException.throwFailure("While parsing a protocol message, the input ended unexpectedly in the middle of a field.  This could mean either that the input has been truncated or that an embedded message misreported its own length.");
                return 0;
            }
            InvalidProtocolBufferException.throwFailure("While parsing a protocol message, the input ended unexpectedly in the middle of a field.  This could mean either that the input has been truncated or that an embedded message misreported its own length.");
            return 0;
        }
        InvalidProtocolBufferException.throwFailure("CodedInputStream encountered an embedded string or message which claimed to have negative size.");
        return 0;
    }

    public static HashSet<String> getAlarmAppPackages(Context context) {
        HashSet<String> packages = new HashSet<>();
        ArrayList<ResolveInfo> resolves = getAlarmAppResolves(context);
        int size = resolves.size();
        int i = 0;
        while (i < size) {
            ResolveInfo resolveInfo = resolves.get(i);
            i++;
            if (resolveInfo != null) {
                ActivityInfo activityInfo = resolveInfo.activityInfo;
                if (activityInfo != null) {
                    ApplicationInfo applicationInfo = activityInfo.applicationInfo;
                    if (applicationInfo != null) {
                        // Package names only; getAlarmAppResolves has already removed duplicate
                        // packages.
                        packages.add(applicationInfo.packageName);
                    }
                }
            }
        }
        return packages;
    }

    public static int parseUnknownField(int tag, byte[] bytes, int position, int limit, UnknownFieldSet unknownFieldSet, ParseState state) throws InvalidProtocolBufferException {
        // The field number (tag >>> 3) must not be zero; the low three bits select the wire type.
        if (tag >>> 3 != 0) {
            int wireType = tag & 7;
            if (wireType != 0) {
                if (wireType != 1) {
                    if (wireType != 2) {
                        if (wireType != 3) {
                            // Wire type 5 is a 4-byte little-endian value; any wire type not
                            // handled here, including end-group, fails.
                            if (wireType == 5) {
                                unknownFieldSet.addField(tag, readFixed32(bytes, position));
                                position += 4;
                                return position;
                            }
                            InvalidProtocolBufferException.throwFailure("Protocol message contained an invalid tag (zero).");
                            return 0;
                        }
                        // The matching end-group tag has the same field number and wire type 4;
                        // field 2's start tag 19 ends at tag 20.
                        int endGroupTag = tag & ~7 | 4;
                        UnknownFieldSet group = UnknownFieldSet.newInstance();
                        checkRecursionDepth(++state.depth);
                        int lastTag = 0;
                        // Reads one tag at a time and recursively stores every field of the group
                        // until the end tag, counting the group as one nesting level.
                        for (; position < limit; position = parseUnknownField(lastTag, bytes, position, limit, group, state)) {
                            position = readVarint32(bytes, position, state);
                            lastTag = state.intValue;
                            if (lastTag == endGroupTag) {
                                break;
                            }
                        }
                        state.depth--;
                        // The group is stored only if its end tag appeared within limit.
                        if (position <= limit && lastTag == endGroupTag) {
                            unknownFieldSet.addField(tag, group);
                            return position;
                        }
                        InvalidProtocolBufferException.throwFailure("Failed to parse the message.");
                        return 0;
                    }
                    // Wire type 2 is length-delimited, stored as a byte slice, or EMPTY_BYTES when
                    // empty.
                    int start = readVarint32(bytes, position, state);
                    int length = state.intValue;
                    if (length >= 0) {
                        if (length <= bytes.length - start) {
                            if (length == 0) {
                                unknownFieldSet.addField(tag, IndexedList.EMPTY_BYTES);
                            } else {
                                unknownFieldSet.addField(tag, IndexedList.slice(bytes, start, length));
                            }
                            return start + length;
                        }
                        InvalidProtocolBufferException.throwFailure("While parsing a protocol message, the input ended unexpectedly in the middle of a field.  This could mean either that the input has been truncated or that an embedded message misreported its own length.");
                        return 0;
                    }
                    InvalidProtocolBufferException.throwFailure("CodedInputStream encountered an embedded string or message which claimed to have negative size.");
                    return 0;
                }
                // Wire type 1 is an 8-byte fixed64 value.
                unknownFieldSet.addField(tag, readFixed64(bytes, position));
                position += 8;
                return position;
            }
            // Wire type 0 is a varint, read as 64 bits.
            int next = readVarint64(bytes, position, state);
            unknownFieldSet.addField(tag, state.longValue);
            return next;
        }
        InvalidProtocolBufferException.throwFailure("Protocol message contained an invalid tag (zero).");
        return 0;
    }

    public static int getAudioRoute(AudioManager audioManager) {
        if (audioManager != null) {
            try {
                if (Build.VERSION.SDK_INT >= 31) {
                    // On API 31+, a communication device decides: type 2 gives 21; 3, 4, 11 and 22
                    // give 19; 7, 23 and 26 give 20; any other type gives 18.
                    AudioDeviceInfo communicationDevice = audioManager.getCommunicationDevice();
                    if (communicationDevice != null) {
                        int type = communicationDevice.getType();
                        if (type != 2) {
                            if (type != 3 && type != 4) {
                                if (type != 7) {
                                    if (type != 11) {
                                        if (type != 26) {
                                            if (type != 22) {
                                                if (type != 23) {
                                                    return 18;
                                                }
                                                return 20;
                                            }
                                            return 19;
                                        }
                                        return 20;
                                    }
                                    return 19;
                                }
                                return 20;
                            }
                            return 19;
                        }
                        return 21;
                    }
                }
                // Without one, the legacy checks give the same codes: speakerphone 21, Bluetooth
                // SCO 20, wired output 19, otherwise 18; a null manager or a failure also gives
                // 18.
                if (audioManager.isSpeakerphoneOn()) {
                    return 21;
                }
                if (audioManager.isBluetoothScoOn()) {
                    return 20;
                }
                return VolumePanelUtils.hasWiredOutput(audioManager) ? 19 : 18;
            } catch (RuntimeException unused) {
            }
        }
        return 18;
    }

    public static int readVarint32(byte[] bytes, int position, ParseState state) {
        int next = position + 1;
        byte value = bytes[position];
        // A one-byte varint ends here; longer ones continue in readVarint32Slow, which takes the
        // byte already read.
        if (value >= 0) {
            state.intValue = value;
            return next;
        }
        return readVarint32Slow(value, bytes, next, state);
    }

    /**
     * firstByte was already read at position - 1. Each further byte adds 7 bits and the first
     * non-negative byte ends the value; bytes AC 02 give 0x2C | 2 << 7 = 300 and return position +
     * 1.
     */
    public static int readVarint32Slow(int firstByte, byte[] bytes, int position, ParseState state) {
        byte b0 = bytes[position];
        int index1 = position + 1;
        int result = firstByte & 0x7f;
        if (b0 >= 0) {
            state.intValue = result | b0 << 7;
            return index1;
        }
        int value7 = result | (b0 & 0x7f) << 7;
        int index2 = position + 2;
        byte b1 = bytes[index1];
        if (b1 >= 0) {
            state.intValue = value7 | b1 << 14;
            return index2;
        }
        int value14 = value7 | (b1 & 0x7f) << 14;
        int index3 = position + 3;
        byte b2 = bytes[index2];
        if (b2 >= 0) {
            state.intValue = value14 | b2 << 21;
            return index3;
        }
        int value21 = value14 | (b2 & 0x7f) << 21;
        int index4 = position + 4;
        byte b3 = bytes[index3];
        if (b3 >= 0) {
            state.intValue = value21 | b3 << 28;
            return index4;
        }
        // The fifth byte lands at shift 28, so only its low 4 bits fit in an int.
        int value28 = value21 | (b3 & 0x7f) << 28;
        // skip the remaining continuation bytes of an over-long varint
        int next;
        // Continuation bytes past the fifth (a negative int32 is written with 10 bytes) are
        // skipped, and the index after the terminating byte is returned.
        while (true) {
            next = index4 + 1;
            if (bytes[index4] >= 0) {
                break;
            }
            index4 = next;
        }
        state.intValue = value28;
        return next;
    }

    public static Drawable getDrawable(Context context, int resId) {
        return AppCompatResources.getDrawable(context, resId);
    }

    /**
     * Non-packed repeated varints: each value is preceded by its own tag. Reading continues while
     * the next tag matches; on a different tag, the index before it is returned so the caller
     * reads it again.
     */
    public static int parseRepeatedVarint(int tag, byte[] bytes, int position, int limit, RepeatedField repeatedField, ParseState state) {
        RepeatedIntField repeatedIntField = (RepeatedIntField) repeatedField;
        int index = readVarint32(bytes, position, state);
        repeatedIntField.addInt(state.intValue);
        while (index < limit) {
            int next = readVarint32(bytes, index, state);
            if (tag != state.intValue) {
                break;
            }
            index = readVarint32(bytes, next, state);
            repeatedIntField.addInt(state.intValue);
        }
        return index;
    }

    // Other callers' names for the ProfileUtils members of the same name and arguments.

    public static boolean isProUnlocked(Context context) {
        return ProfileUtils.isProUnlocked(context);
    }

    public static Dialog createDialog(Context context, Drawable icon, String title, String message, String yes,
            String no, String neutral, boolean destructive) {
        return ProfileUtils.createDialog(context, icon, title, message, yes, no, neutral, destructive);
    }

    public static boolean isEqualizerAvailable(Context context) {
        return ProfileUtils.isEqualizerAvailable(context);
    }

    public static int getAnimationIntensity(SharedPreferences prefs) {
        return ProfileUtils.getAnimationIntensity(prefs);
    }

    public static Boolean isCallMuted(AudioManager audioManager) {
        return ProfileUtils.isCallMuted(audioManager);
    }

    public static Boolean getCallMuteState(AudioManager audioManager) {
        return ProfileUtils.getCallMuteState(audioManager);
    }

    public static boolean setCallMute(AudioManager audioManager, boolean muted) {
        return ProfileUtils.setCallMute(audioManager, muted);
    }

    public static boolean setCallMuted(AudioManager audioManager, boolean muted) {
        return ProfileUtils.setCallMuted(audioManager, muted);
    }

    public static void toggleAutoBrightness(Context context) {
        ProfileUtils.toggleAutoBrightness(context);
    }

    public static boolean isValidPackageName(String packageName) {
        return ProfileUtils.isValidPackageName(packageName);
    }

    public static String profilePrefix(String bucket) {
        return ProfileUtils.profilePrefix(bucket);
    }

    public static String overridePrefix(String bucket, String packageName) {
        return ProfileUtils.overridePrefix(bucket, packageName);
    }

    public static void storeStreamVolume(Context context, SharedPreferences prefs, SharedPreferences.Editor editor,
            String prefix, String basePrefix, String name, int level, AudioManager audioManager) {
        ProfileUtils.storeStreamVolume(context, prefs, editor, prefix, basePrefix, name, level, audioManager);
    }

    public static ProfileUtils.ProfileApplyResult applyProfile(Context context, SharedPreferences prefs,
            AudioManager audioManager, String bucket) {
        return ProfileUtils.applyProfile(context, prefs, audioManager, bucket);
    }

    /**
     * The panels' audio output shortcut: after the keyguard is dismissed, the output switcher
     * (AudioOutputSwitcherActivity) opens. Callers name it openSettings, launchShortcut,
     * performMediaShortcut or dismissKeyguardPanel.
     */
    public static void openSettings(Context context) {
        context.startActivity(new Intent(context, AudioOutputSwitcherActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void launchShortcut(Context context) {
        openSettings(context);
    }

    public static void performMediaShortcut(Context context) {
        openSettings(context);
    }

    public static void dismissKeyguardPanel(Context context) {
        openSettings(context);
    }

    /** The panel can be shown now: the app's accessibility service (QSAccService) is connected. */
    public static boolean isPanelServiceRunning(Context context) {
        WeakReference<QSAccService> ref = QSAccService.serviceRef;
        // A missing reference and a cleared referent both mean the service is not connected.
        return ref != null && ref.get() != null;
    }

    /** What the panel needs is granted: the app's accessibility service is enabled in settings. */
    public static boolean hasPermissions(Context context) {
        return ProfileUtils.isAccessibilityServiceRunning(context);
    }

    // ---------------------------------------------------------------------------------------
    // Panel pre-draw layout pass (PanelPreDrawListener2)
    // ---------------------------------------------------------------------------------------

    /** A width limit the quick positioning path can use: a positive pixel width. */
    public static boolean isValidWidth(int width) {
        return width > 0;
    }

    public static float getDensity(Resources resources) {
        return resources.getDisplayMetrics().density;
    }

    /**
     * Moves the anchor to the panel's current offsets (offset across, topOffset down); with force
     * it is laid out again even when the offsets did not change.
     */
    public static void bindAnchor(View anchor, int topOffset, int timestamp, int offset, boolean force) {
        // Compares with the current translation before setting it, so a layout pass is requested
        // only when the anchor moves or force is set.
        boolean moved = anchor.getTranslationX() != offset || anchor.getTranslationY() != topOffset;
        anchor.setTranslationX(offset);
        anchor.setTranslationY(topOffset);
        if (moved || force) {
            anchor.requestLayout();
        }
    }

    /** Undoes a positioning pass: the anchor and its item views go back to their laid-out places. */
    public static void resetItems(View anchor, ArrayList items) {
        anchor.setTranslationX(0f);
        anchor.setTranslationY(0f);
        // A null list resets only the anchor; entries that are not views are skipped.
        if (items != null) {
            for (Object item : items) {
                if (item instanceof View) {
                    ((View) item).setTranslationX(0f);
                    ((View) item).setTranslationY(0f);
                }
            }
        }
    }

    /**
     * The full layout pass: the views the panel shows, in order (items, then extraItems). Views in
     * hiddenItems are left out and made GONE, unless keepVisible keeps them shown. The anchor is
     * placed at offset. The returned list is what the panel applies (VolumePanel.applyLayout).
     */
    public static Object buildLayout(View anchor, ArrayList items, ArrayList extraItems, ArrayList hiddenItems,
            int offset, int timestamp, int width, boolean keepVisible, float density) {
        ArrayList<View> shown = new ArrayList<>();
        ArrayList[] groups = {items, extraItems};
        for (ArrayList group : groups) {
            if (group == null) {
                continue;
            }
            for (Object item : group) {
                if (!(item instanceof View)) {
                    continue;
                }
                View view = (View) item;
                // Views in hiddenItems are set GONE, but views that are shown keep whatever
                // visibility they already have; entries that are not views are dropped.
                if (!keepVisible && hiddenItems != null && hiddenItems.contains(view)) {
                    view.setVisibility(View.GONE);
                    continue;
                }
                shown.add(view);
            }
        }
        anchor.setTranslationX(offset);
        return shown;
    }

    /** StreamProgressToggleListener's name for ProfileUtils.saveBucketLock (a stream lock of a profile). */
    public static boolean saveStreamProgress(SharedPreferences prefs, String bucket, String name, boolean locked, int level, int limit) {
        return ProfileUtils.saveBucketLock(prefs, bucket, name, locked, level, limit);
    }

    /** A copy of the settings as they are before an import. */
    public static Map<String, Object> snapshotPrefs(Context context) {
        // A separate HashMap, so later writes to the preferences do not change the snapshot.
        return new HashMap<String, Object>(context.getSharedPreferences("VolPanelSettings", 0).getAll());
    }

    /** Keys that belong to this install, not to a config: the purchase and licence flags and the unlocks. */
    public static boolean isExcludedKey(String key) {
        // Exact names for the two flags and prefixes for the rest, so every key that starts with
        // legacyPaidApp, proUnlock or rewarded counts.
        return "bangOn".equals(key) || "removeAds".equals(key) || key.startsWith("legacyPaidApp")
                || key.startsWith("proUnlock") || key.startsWith("rewarded");
    }

    /** After an import: the install's own excluded keys are written back as they were before it. */
    public static void onPrefsImported(Context context, Map<String, Object> oldPrefs, Map<String, Object> newPrefs) {
        SharedPreferences.Editor editor = context.getSharedPreferences("VolPanelSettings", 0).edit();
        for (Map.Entry<String, Object> entry : oldPrefs.entrySet()) {
            // Only excluded keys from the snapshot taken before the import are written back, which
            // overwrites whatever the import set for them.
            if (isExcludedKey(entry.getKey())) {
                ProfileUtils.putObject(editor, entry.getKey(), entry.getValue());
            }
        }
        // commit writes synchronously, so the restored keys are stored before this method returns.
        editor.commit();
    }
}
