/*
 * Static helpers for the volume panel app. They read and clamp settings, mostly from the
 * "VolPanelSettings" preferences. They build the drawables for sliders, thumbs, icons and panel
 * backgrounds. They also read or change system state: usage stats, accessibility and
 * notification-listener settings, stream volumes, launcher shortcuts and tiles. Gradient colours
 * follow one path: loadGradientColors and loadGradientForType read three stops per key prefix and
 * theme suffix (from getThemeSuffix), isGradientEnabledFor and getRandomiseSeed decide whether
 * hashSeed-driven reordering applies, and the builders turn the stops into RoundedGradientDrawable
 * layers, sometimes animated by endless ValueAnimators that keepAnimator hands to a VolumePanel.
 * Decoded surface images are memoised in static caches guarded by the streamBitmapCache lock, and
 * the members after the main helpers mostly forward to them under other names.
 */
package unnamed;

import android.Manifest;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.Icon;
import android.graphics.drawable.LayerDrawable;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Binder;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.service.quicksettings.TileService;
import android.util.LruCache;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import galrotix.volumepanel.R;
import galrotix.volumepanel.activities.EqualizerActivity;
import galrotix.volumepanel.activities.ToggleMuteMedia;
import galrotix.volumepanel.activities.ToggleRingMode;
import galrotix.volumepanel.activities.ToggleVolPanel;
import galrotix.volumepanel.services.AudioProfilesTile;
import galrotix.volumepanel.services.EqualizerTile;
import galrotix.volumepanel.services.FavoriteAppTile1;
import galrotix.volumepanel.services.FavoriteAppTile2;
import galrotix.volumepanel.services.FavoriteAppTile3;
import galrotix.volumepanel.services.FavoriteAppTile4;
import galrotix.volumepanel.services.FavoriteAppTile5;
import galrotix.volumepanel.services.MuteMediaTile;
import galrotix.volumepanel.services.NotificationListener;
import galrotix.volumepanel.services.QSAccService;
import galrotix.volumepanel.services.RingModeTile;
import galrotix.volumepanel.services.VolumePanel;
import galrotix.volumepanel.services.VolumePanelHorizontal;
import galrotix.volumepanel.utilities.FlipSeekBar;
import galrotix.volumepanel.utilities.VerticalSeekBar;

/**
 * Holds only static members; being abstract, it cannot be instantiated directly.
 */
public abstract class VolumePanelUtils {
    /**
     * Rasterised icon thumbs keyed by the string createThumbDrawable builds. LruCache counts
     * entries by default, so it keeps up to 64 bitmaps and drops the least recently used. The
     * field cache further down refers to this same object, so both names share entries.
     */
    public static final LruCache drawableBitmapCache = new LruCache<>(64);
    /**
     * Decoded surface images keyed "asset:<path>" or "uri:<uri>". Only two are kept. Every read
     * and write happens while holding a lock on this object, and that lock also guards
     * failedBitmapKeys.
     */
    public static final LruCache streamBitmapCache = new LruCache<>(2);
    /**
     * Keys whose load produced no bitmap. For these, loadCachedBitmap returns null at once without
     * opening the source again, until clearBitmapCaches empties the set. It is only touched under
     * the streamBitmapCache lock.
     */
    public static final HashSet failedBitmapKeys = new HashSet<>();

    /**
     * Decodes an image of at most about 1024 px on its longest side and remembers both successes
     * and failures by cacheKey. The opener is asked for a stream twice: the first is read for
     * bounds only and closed, the second is decoded. The lock is released during I/O, so a slow
     * source does not block other readers, and two callers may decode the same key at once; the
     * later put replaces the earlier.
     */
    public static Bitmap loadCachedBitmap(String cacheKey, InputStreamOpener streamOpener) {
        Bitmap bitmap = null;
        synchronized (streamBitmapCache) {
            Bitmap cached = (Bitmap) streamBitmapCache.get(cacheKey);
            // A bitmap that was recycled while still cached counts as a miss and is decoded again.
            if (cached != null && !cached.isRecycled()) {
                return cached;
            }
            if (failedBitmapKeys.contains(cacheKey)) {
                return null;
            }
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream boundsStream = streamOpener.open2();
            if (boundsStream != null) {
                try (InputStream input = boundsStream) {
                    BitmapFactory.decodeStream(input, null, options);
                }
                // Zero or negative bounds mean the stream held no decodable image. The bitmap then
                // stays null and the key is recorded as failed below.
                if (options.outWidth > 0 && options.outHeight > 0) {
                    int sample_size = 1;
                    int longest_edge = Math.max(options.outWidth, options.outHeight);
                    // Doubles a power-of-two sample size until the longest edge divided by it is
                    // 1024 or less. Example: 4000x3000 tries 2 (2000 px) then 4 (1000 px) and
                    // stops at 4, so the bitmap is decoded at about 1000x750. The second condition
                    // stops the doubling before it could overflow.
                    while (longest_edge / sample_size > 1024 && sample_size <= Integer.MAX_VALUE / 2) {
                        sample_size *= 2;
                    }
                    BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
                    decodeOptions.inSampleSize = Math.max(1, sample_size);
                    decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    try (InputStream decodeStream = streamOpener.open2()) {
                        bitmap = decodeStream == null ? null : BitmapFactory.decodeStream(decodeStream, null, decodeOptions);
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            // an unreadable source is remembered as failed below
        } catch (OutOfMemoryError e) {
            // Out of memory empties both stream caches. Since bitmap is still null, this key is
            // recorded as failed right after.
            clearBitmapCaches();
        }
        // Records the outcome. A null bitmap covers a missing stream, bad bounds, a decode that
        // returned null and the I/O or runtime errors caught above.
        synchronized (streamBitmapCache) {
            if (bitmap != null && !bitmap.isRecycled()) {
                streamBitmapCache.put(cacheKey, bitmap);
            } else {
                failedBitmapKeys.add(cacheKey);
            }
        }
        return bitmap;
    }

    /**
     * Spacing between shortcut icons, clamped to 0..16. An Integer stored under
     * shortcutIconSpacing wins. If the key is absent, the slider stream spacing is inherited; if
     * it is present with another type, the value is 0. Reading through getAll avoids the
     * ClassCastException getInt would throw on a non-Integer value. Null prefs give 0.
     */
    public static int getShortcutIconSpacing(SharedPreferences prefs) {
        int spacing;
        if (prefs != null) {
            Map<String, ?> all = prefs.getAll();
            Object obj = all.get("shortcutIconSpacing");
            if (obj instanceof Integer) {
                spacing = (Integer) obj;
            } else if (!all.containsKey("shortcutIconSpacing")) {
                spacing = getSliderStreamSpacing(prefs);
            } else {
                spacing = 0;
            }
        } else {
            spacing = 0;
        }
        return Math.max(0, Math.min(16, spacing));
    }

    /**
     * Weighted brightness of the RGB channels, from 0 to 255, with alpha ignored. Pure white gives
     * 255 and pure green about 149.7. The lock badge builders treat anything above 160 as a light
     * colour.
     */
    public static double luminance(int color) {
        return (Color.red(color) * 0.299d) + (Color.green(color) * 0.587d) + (Color.blue(color) * 0.114d);
    }

    /**
     * Falls back to getShortcutIconSpacing (which itself falls back to the slider spacing) when no
     * Integer is stored under the vertical key, then clamps to 0..16.
     */
    public static int getShortcutIconVerticalSpacing(SharedPreferences prefs) {
        int vertical;
        int fallback = getShortcutIconSpacing(prefs);
        if (prefs == null) {
            vertical = fallback;
        } else {
            Object obj = prefs.getAll().get("shortcutIconVerticalSpacing");
            vertical = obj instanceof Integer ? (Integer) obj : fallback;
        }
        return Math.max(0, Math.min(16, vertical));
    }

    /**
     * 0 for null prefs; otherwise the stored iconColourMode read through PrefUtils.getClampedPref.
     * With 0, createGradientIcon returns null. Mode 2 also reorders the colours and the angle.
     * getEffectiveIconColourMode can turn a non-zero mode back to 0.
     */
    public static int getIconColourMode(SharedPreferences prefs) {
        return prefs == null ? 0 : PrefUtils.getClampedPref(prefs, "iconColourMode", 0, 2, 0);
    }

    /**
     * Gap between stream sliders, 0..16. A missing key or a non-Integer value gives 0. It is also
     * the fallback for the shortcut icon spacing.
     */
    public static int getSliderStreamSpacing(SharedPreferences prefs) {
        Object obj = prefs != null ? prefs.getAll().get("sliderStreamSpacing") : null;
        int spacing = obj instanceof Integer ? (Integer) obj : 0;
        return Math.max(0, Math.min(16, spacing));
    }

    /**
     * Keeps the RGB bits (mask 16777215 covers the low 24) and scales alpha to 40%, rounded. Alpha
     * 255 becomes 102 and alpha 100 becomes 40. The unsigned shift reads alpha correctly even when
     * the int is negative.
     */
    public static int withReducedAlpha(int color) {
        return (color & 16777215) | (Math.round((((color >>> 24) & 255) * 0.4f)) << 24);
    }

    /**
     * Margin around a slider's surface, 0..16. A missing key or a non-Integer value gives 0.
     */
    public static int getSliderSurfaceMargin(SharedPreferences prefs) {
        Object obj = prefs != null ? prefs.getAll().get("sliderSurfaceMargin") : null;
        int margin = obj instanceof Integer ? (Integer) obj : 0;
        return Math.max(0, Math.min(16, margin));
    }

    /**
     * The horizontal panel's alignment ("portPos" / "landPos": 0 start, 1 centre, 2 end), for the panel, the main screen and
     * ThemeWizardActivity.getPanelPosition. The stored position key wins. Without it, "leftVol"/"leftVolLand" true gives 2, false gives
     * 0, and a device with neither key set defaults to 1.
     */
    public static int getPanelPosition(SharedPreferences prefs, boolean landscape) {
        String leftPreference = landscape ? "leftVolLand" : "leftVol";
        String positionPreference = landscape ? "landPos" : "portPos";
        // prefs must be non-null here, unlike most getters in this class. A non-int value under
        // the position key would make getInt throw a ClassCastException.
        int defaultPosition = prefs.getBoolean(leftPreference, false) ? 2 : 0;
        if (!prefs.contains(leftPreference) && !prefs.contains(positionPreference)) defaultPosition = 1;
        return prefs.getInt(positionPreference, defaultPosition);
    }

    /**
     * Wraps the drawable at an alpha that grows with depth and screen density: density × 0.18 ×
     * (depth − 1), kept within 0.3..1. Example at density 2: depth 2 gives 0.36, depth 3 gives
     * 0.72, depth 4 reaches 1. A depth of 1 or less, or a null drawable, returns the input as is.
     */
    public static Drawable createFadedDrawable(Context ctx, Drawable drawable, int depth) {
        if (drawable != null && depth > 1) {
            float alpha = Math.min(1.0F,
                    Math.max(0.3F, ctx.getResources().getDisplayMetrics().density * 0.18F * (depth - 1)));
            return new AlphaDrawableWrapper(drawable, alpha);
        }
        return drawable;
    }

    /**
     * Service-side entry to buildSmallProgressDrawable with gradients allowed. A negative
     * randomIndex switches off palette, background and angle randomisation.
     */
    public static LayerDrawable createSmallProgressDrawable(Service service, int fillColor, int trackColor, int randomIndex) {
        return buildSmallProgressDrawable(service, fillColor, trackColor, true, randomIndex);
    }

    /**
     * Border width for fill sliders: "fillboarder" (default 2), or 0 when disabled. Without a
     * stored fillBorderEnabled flag, a width of 0 or less counts as disabled; with the flag, the
     * flag decides. Example: width 3 with the flag false gives 0, and with the flag missing gives
     * 3. Null prefs give 0.
     */
    public static int getFillBorderWidth(SharedPreferences prefs) {
        if (prefs == null) {
            return 0;
        }
        int width = prefs.getInt("fillboarder", 2);
        boolean enabled = width > 0;
        if (prefs.contains("fillBorderEnabled")) {
            enabled = prefs.getBoolean("fillBorderEnabled", enabled);
        }
        if (enabled) {
            return width;
        }
        return 0;
    }

    /**
     * Builds the thin-track drawable from the progress_small layer list: a rounded background
     * track and a clip-wrapped fill, each wrapped by SoftGlowDrawable, sized to the track
     * thickness and centred vertically. The fill becomes a RoundedGradientDrawable only when
     * gradients are switched on, allowed, and the colours would actually change. Otherwise track
     * and fill are plain colours. Animators it starts are handed to keepAnimator.
     */
    public static LayerDrawable buildSmallProgressDrawable(Context ctx, int fillColor, int trackColor, boolean allowGradient, int randomIndex) {
        SharedPreferences prefs = ctx.getSharedPreferences("VolPanelSettings", 0);
        boolean progressGradient = allowGradient && prefs.getBoolean("gradientProgress", false) && ProfileUtils.isGradientAllowed(ctx);
        // randomIndex below 0 means no randomisation; otherwise isGradientEnabledFor decides per
        // target (0 for the fill, 1 for the background).
        boolean randomiseFill = randomIndex >= 0 && isGradientEnabledFor(ctx, prefs, 0);
        boolean randomiseBack = randomIndex >= 0 && isGradientEnabledFor(ctx, prefs, 1);
        // Thickness and corner radius are dp settings read through PrefUtils.getClampedPref and
        // converted by dpToPx, so each is at least 1 px.
        int thicknessPx = dpToPx(ctx, PrefUtils.getClampedPref(prefs, "standardTrackThickness", 2, 30, 1));
        int radiusPx = dpToPx(ctx, PrefUtils.getClampedPref(prefs, "standardTrackRadius", 10, 20, 0));
        LayerDrawable drawable = (LayerDrawable) ctx.getDrawable(R.drawable.progress_small);
        // mutate() stops the colour and layer changes below from reaching other drawables inflated
        // from the same resource.
        drawable.mutate();
        GradientDrawable trackDrawable = (GradientDrawable) drawable.findDrawableByLayerId(android.R.id.background).mutate();
        float radius = radiusPx;
        trackDrawable.setCornerRadius(radius);
        // trackColor 0 means no separate track colour. The track is then recoloured with the fill
        // colour through a SRC filter, and backBase below applies the same rule.
        if (trackColor == 0) {
            trackDrawable.setColorFilter(fillColor, PorterDuff.Mode.SRC);
        } else {
            trackDrawable.setColor(trackColor);
        }
        ClipDrawable fillClip = (ClipDrawable) drawable.findDrawableByLayerId(android.R.id.progress).mutate();
        GradientDrawable fillDrawable = (GradientDrawable) ctx.getDrawable(R.drawable.prog_fill);
        fillDrawable.mutate();
        fillDrawable.setCornerRadius(radius);
        int backBase = trackColor == 0 ? fillColor : trackColor;
        if (progressGradient) {
            boolean backGradient = prefs.getBoolean("gradientProgressBack", false);
            int backAlpha = prefs.getInt("gradientProgressBackAlpha", 80);
            int duration = prefs.getInt("gradientDuration", 1500);
            boolean animateSeek = prefs.getBoolean("animateSeek", false);
            String suffix = getThemeSuffix(ctx, prefs);
            // The stops cascade: start defaults to fillColor, mid to start, end to mid, so storing
            // only gradStart gives three equal stops. They are held as decimal strings, compared
            // with equals and parsed back below.
            String gradStart = Integer.toString(prefs.getInt("gradStart".concat(suffix), fillColor));
            String gradMid = Integer.toString(prefs.getInt("gradMid".concat(suffix), Integer.parseInt(gradStart)));
            String gradEnd = Integer.toString(prefs.getInt("gradEnd".concat(suffix), Integer.parseInt(gradMid)));
            // Uniformity is judged from the raw stored stops, before the middle-stop rewrites.
            // When the stops are equal, those rewrites only blend equal values, so the answer
            // still holds.
            boolean gradientIsUniform = gradStart.equals(gradMid) && gradMid.equals(gradEnd);
            // With a stored mid but no end, the stored mid becomes the end and the middle becomes
            // the half-way ArgbEvaluator blend of start and mid. Example: start red, mid blue, no
            // end gives red, the red-blue mix, blue.
            if (!prefs.contains("gradEnd".concat(suffix)) && prefs.contains("gradMid".concat(suffix))) {
                String blendedMid = Integer.toString(((Integer) new ArgbEvaluator()
                        .evaluate(0.5F, Integer.valueOf(Integer.parseInt(gradStart)), Integer.valueOf(Integer.parseInt(gradMid))))
                        .intValue());
                gradEnd = gradMid;
                gradMid = blendedMid;
            }
            // With a stored end but no mid, the middle is the half-way blend of start and end. In
            // every other case the possibly rewritten mid is used.
            String middle = prefs.contains("gradEnd".concat(suffix)) && !prefs.contains("gradMid".concat(suffix))
                    ? Integer.toString(((Integer) new ArgbEvaluator()
                    .evaluate(0.5F, Integer.valueOf(Integer.parseInt(gradStart)), Integer.valueOf(Integer.parseInt(gradEnd))))
                    .intValue()) : gradMid;
            ArrayList<String> gradientStrings = new ArrayList<>();
            gradientStrings.add(gradStart);
            gradientStrings.add(middle);
            gradientStrings.add(gradEnd);
            int[] gradientColors = new int[gradientStrings.size()];
            for (int i = 0; i < gradientStrings.size(); i++) {
                gradientColors[i] = Integer.parseInt(gradientStrings.get(i));
            }
            // When palette randomisation is on, the stops are replaced by loadGradientForType's
            // result for target 0, and uniformity is checked again.
            if (randomiseFill) {
                gradientColors = loadGradientForType(ctx, prefs, suffix, fillColor, randomIndex, 0);
                gradientIsUniform = isUniformGradient(gradientColors);
            }
            // A gradient fill is used when there are several stops and either the fill changes
            // colour or the background gradient is on with non-uniform sliderBackGrad stops. In
            // that second case even a single-colour fill is built as a RoundedGradientDrawable.
            if (gradientColors.length > 1 && (!gradientIsUniform || backGradient
                    && !isUniformGradient(loadGradientColors(prefs, suffix, "sliderBackGrad", backBase)))) {
                int progressAngle = getGradientAngle(prefs, "gradientProgressAngle");
                int backAngle = getGradientAngle(prefs, "gradientProgressBackAngle");
                // Each angle lookup reorders only when isGradientEnabledFor allows it for that
                // target (0 fill, 1 background); otherwise it only clamps the stored angle to
                // 0..180.
                int fillAngle = getGradientAngleFor(ctx, prefs, progressAngle, randomIndex, 0);
                int trackAngle = getGradientAngleFor(ctx, prefs, backAngle, randomIndex, 1);
                RoundedGradientDrawable gradientFill = createGradientSlider(gradientColors, fillAngle, 0.0F, 0, 0);
                // Endless, reversing 0→1 animation. The listener gets the three stops, the
                // gradient fill, its ClipDrawable, the whole layer drawable and a shared
                // one-element phase array. Indexing [2] needs three stops, which both stop sources
                // here produce.
                if (animateSeek) {
                    float[] phase = {0.0F};
                    ValueAnimator animator = ValueAnimator.ofFloat(0.0F, 1.0F);
                    animator.setDuration(duration);
                    animator.setRepeatCount(-1);
                    animator.setRepeatMode(ValueAnimator.REVERSE);
                    GradientSeekListener seekListener = new GradientSeekListener(animator, phase, gradientColors[0],
                            gradientColors[1], gradientColors[2], gradientFill, fillClip, drawable, (byte) 0);
                    animator.addUpdateListener(seekListener);
                    animator.start();
                    keepAnimator(ctx, animator);
                }
                if (backGradient) {
                    // Background stops cascade from backBase per stop, or come from target 1's
                    // reordered set when background randomisation is on.
                    int[] backColors = loadGradientColors(prefs, suffix, "sliderBackGrad", backBase);
                    if (randomiseBack) {
                        backColors = loadGradientForType(ctx, prefs, suffix, backBase, randomIndex, 1);
                    }
                    RoundedGradientDrawable gradientTrack = createGradientSlider(backColors, trackAngle, 0.0F, 0, 0);
                    // The gradient track replaces the resource's GradientDrawable. Its alpha comes
                    // from gradientProgressBackAlpha (default 80 of 255), so it stays fainter than
                    // the fill.
                    trackDrawable = gradientTrack;
                    gradientTrack.setAlpha(backAlpha);
                    drawable.setDrawableByLayerId(android.R.id.background, trackDrawable);
                    if (animateSeek && !isUniformGradient(backColors)) {
                        keepAnimator(ctx, animateGradient(gradientTrack, backColors, duration, drawable));
                    }
                }
                fillDrawable = gradientFill;
            } else {
                // Uniform colours without a visible background gradient fall back to a solid fill.
                fillDrawable.setColor(fillColor);
            }
        } else {
            fillDrawable.setColor(fillColor);
        }
        // The radius is set again because trackDrawable and fillDrawable may now be newly built
        // gradient drawables.
        trackDrawable.setCornerRadius(radius);
        fillDrawable.setCornerRadius(radius);
        fillClip.setDrawable(fillDrawable);
        // Both layers are swapped for SoftGlowDrawable wrappers. The fill wrapper wraps the
        // ClipDrawable, so its glow follows the clipped progress. The track glow uses backBase and
        // the fill glow uses fillColor.
        drawable.setDrawableByLayerId(android.R.id.background,
                SoftGlowDrawable.wrapSliderDrawable(ctx, prefs, "softGlowSliderTrack", trackDrawable, radius, backBase, false));
        drawable.setDrawableByLayerId(android.R.id.progress,
                SoftGlowDrawable.wrapSliderDrawable(ctx, prefs, "softGlowSliderFill", fillClip, radius, fillColor, true));
        int backgroundLayerIndex = drawable.findIndexByLayerId(android.R.id.background);
        int progressLayerIndex = drawable.findIndexByLayerId(android.R.id.progress);
        // findIndexByLayerId returns −1 for a missing id, so each layer is sized only when
        // present. The fill is start-aligned so that clipping grows from the start edge.
        if (backgroundLayerIndex >= 0) {
            drawable.setLayerHeight(backgroundLayerIndex, thicknessPx);
            drawable.setLayerGravity(backgroundLayerIndex, Gravity.CENTER);
        }
        if (progressLayerIndex >= 0) {
            drawable.setLayerHeight(progressLayerIndex, thicknessPx);
            drawable.setLayerGravity(progressLayerIndex, Gravity.START | Gravity.CENTER_VERTICAL);
        }
        return drawable;
    }

    /**
     * Package of the app with the newest last-used time in the usage stats covering the last
     * 1,000,000 ms (about 16.7 minutes). Returns "" without usage access or when no stats come
     * back. Entries with equal last-used times overwrite one another in the TreeMap, and lastKey
     * is the newest time.
     */
    public static String getForegroundAppPackage(Context ctx) {
        if (hasUsageStatsPermission(ctx)) {
            UsageStatsManager usageStatsManager = (UsageStatsManager) ctx.getSystemService(Context.USAGE_STATS_SERVICE);
            long now = System.currentTimeMillis();
            List<UsageStats> usageStats = usageStatsManager.queryUsageStats(0, now - 1000000, now);
            if (usageStats != null && usageStats.size() > 0) {
                TreeMap<Long, UsageStats> usageStatsMap = new TreeMap<>();
                for (UsageStats usage_stat : usageStats) {
                    usageStatsMap.put(usage_stat.getLastTimeUsed(), usage_stat);
                }
                if (!usageStatsMap.isEmpty()) {
                    return Objects.requireNonNull(usageStatsMap.get(usageStatsMap.lastKey())).getPackageName();
                }
            }
        }

        return "";
    }

    /**
     * Reads three stops from prefix + Start/Mid/End + suffix, each defaulting to the stop before
     * it. Example: only Start stored as X gives {X, X, X}; nothing stored gives baseColor three
     * times. prefs must be non-null.
     */
    public static int[] loadGradientColors(SharedPreferences prefs, String suffix, String prefix, int baseColor) {
        int[] colors = new int[3];
        int start = colors[0] = prefs.getInt(prefix + "Start" + suffix, baseColor);
        int mid = colors[1] = prefs.getInt(prefix + "Mid" + suffix, start);
        colors[2] = prefs.getInt(prefix + "End" + suffix, mid);
        return colors;
    }

    /**
     * Angle priority: the given key, then the shared "gradientAngle", then the legacy
     * "gradientOrientation", where 1 maps to 90, 2 to 135 and anything else to 0. Stored angles
     * are clamped to 0..180; null prefs give 0.
     */
    public static int getGradientAngle(SharedPreferences prefs, String key) {
        int fallback = 0;
        if (prefs != null) {
            if (prefs.contains(key)) {
                fallback = clampAngle(prefs.getInt(key, 0));
            } else if (prefs.contains("gradientAngle")) {
                fallback = clampAngle(prefs.getInt("gradientAngle", 0));
            } else {
                int legacyOrientation = prefs.getInt("gradientOrientation", 0);
                int orientation = legacyOrientation == 1 || legacyOrientation == 2 ? legacyOrientation : 0;
                fallback = orientation == 1 ? 90 : orientation == 2 ? 135 : 0;
            }
        }
        return fallback;
    }

    /**
     * Like loadGradientColors, but the defaults come from fallback, which may be shorter: missing
     * entries repeat the last one given, and an empty array makes every default 0. Example:
     * fallback {A} gives defaults A, A, A. prefs and fallback must be non-null.
     */
    public static int[] loadGradientColorsWithDefaults(SharedPreferences prefs, String suffix, String prefix, int[] fallback) {
        int start = fallback.length > 0 ? fallback[0] : 0;
        int mid = fallback.length > 1 ? fallback[1] : start;
        return new int[]{
                prefs.getInt(prefix + "Start" + suffix, start),
                prefs.getInt(prefix + "Mid" + suffix, mid),
                prefs.getInt(prefix + "End" + suffix, fallback.length > 2 ? fallback[2] : mid)
        };
    }

    /**
     * Clamps to 0..180 either the stored value, or fallback when prefs is null or the key is
     * missing.
     */
    public static int getClampedAngle(SharedPreferences prefs, String key, int fallback) {
        return prefs == null ? clampAngle(fallback) : !prefs.contains(key) ? clampAngle(fallback) : clampAngle(prefs.getInt(key, fallback));
    }

    /**
     * Tint for an icon in its off state. A non-empty suffix selects the suffixed keys only when a
     * suffixed tint exists; otherwise the plain keys are used. If no plain tint is stored either,
     * the result is withReducedAlpha(color).
     */
    public static int getIconOffTint(SharedPreferences prefs, String suffix, int color) {
        if (prefs == null) {
            return withReducedAlpha(color);
        }
        if (suffix == null) {
            suffix = "";
        }
        int reduced = withReducedAlpha(color);
        String customKey = "vol_icon_tint_off_custom";
        String tintKey = "vol_icon_tint_off";
        if (!suffix.isEmpty() && prefs.contains("vol_icon_tint_off".concat(suffix))) {
            tintKey = "vol_icon_tint_off".concat(suffix);
            customKey = "vol_icon_tint_off_custom".concat(suffix);
        } else if (!prefs.contains("vol_icon_tint_off")) {
            return reduced;
        }
        int tint = prefs.getInt(tintKey, reduced);
        // A stored custom flag decides outright: false gives the 40% default, true gives the
        // stored tint as it is.
        if (prefs.contains(customKey)) {
            if (!prefs.getBoolean(customKey, false)) {
                return reduced;
            }
        } else if (Color.red(tint) == Color.red(color) && Color.green(tint) == Color.green(color)
                && Color.blue(tint) == Color.blue(color)) {
            // a stored tint that only differs by one of the default alpha levels counts as the default
            int alpha = Color.alpha(color);
            int tintAlpha = Color.alpha(tint);
            if (tintAlpha != alpha) {
                float alphaValue = alpha;
                // Example with color at alpha 255: a stored tint of the same RGB at alpha 255, 102
                // or 153 counts as the default and gives the reduced colour, while alpha 200
                // returns the stored tint. A tint whose RGB differs is returned as stored.
                if (tintAlpha != Math.round(0.4F * alphaValue) && tintAlpha != Math.round(alphaValue * 0.6F)) {
                    return tint;
                }
            }
            return reduced;
        }
        return tint;
    }

    /**
     * Returns a gradient-coloured copy of the icon, or null when icon is null or the effective
     * colour mode is 0. Stops come from the icon gradient keys, and the angle comes from
     * "iconGradientAngle".
     */
    public static GradientIconDrawable createGradientIcon(Context ctx, SharedPreferences prefs, String suffix, Drawable icon, int color, int randomIndex) {
        if (icon != null && getEffectiveIconColourMode(ctx, prefs) != 0) {
            int[] colors = getIconGradientColors(prefs, suffix, color);
            if (getEffectiveIconColourMode(ctx, prefs) == 2) {
                // Mode 2 reorders the stops (and below, shifts the angle) with iconRandomiseSeed
                // and salt 4, the same number isGradientEnabledFor uses for icons. randomIndex
                // picks the variant; a negative one keeps the order and only clamps the angle.
                colors = rotateGradientColors(colors, prefs.getInt("iconRandomiseSeed", 1831565813), randomIndex, 4);
            }
            int alpha = Color.alpha(color);
            // Every stop takes color's alpha, so a translucent tint gives a translucent gradient.
            for (int i = 0; i < colors.length; i++) {
                colors[i] = Color.argb(alpha, Color.red(colors[i]), Color.green(colors[i]), Color.blue(colors[i]));
            }
            Drawable copy;
            // An icon that is already a GradientIconDrawable has its inner drawable copied, so
            // repeated calls do not nest wrappers. Copies come from the ConstantState where one
            // exists and are then mutated, so the gradient does not change other drawables sharing
            // that state. Without a state, the drawable itself is mutated and wrapped.
            if (icon instanceof GradientIconDrawable) {
                Drawable wrapped = ((GradientIconDrawable) icon).wrapped;
                Drawable.ConstantState constantState = wrapped.getConstantState();
                copy = (constantState != null ? constantState.newDrawable() : wrapped).mutate();
            } else {
                Drawable.ConstantState constantState = icon.getConstantState();
                copy = (constantState != null ? constantState.newDrawable() : icon).mutate();
            }
            int angle = getGradientAngle(prefs, "iconGradientAngle");
            int finalAngle = getEffectiveIconColourMode(ctx, prefs) == 2
                    ? randomiseAngle(angle, prefs.getInt("iconRandomiseSeed", 1831565813), randomIndex, 4)
                    : angle;
            return new GradientIconDrawable(copy, colors, finalAngle);
        }
        return null;
    }

    /**
     * Builds a thumb. Its colour is blendGradientColor at position param, where cheapVisuals acts
     * as the gradient switch and phaseColors supplies the three stops. With an icon drawable, the
     * icon is rasterised at the thumb size and cached; without one, a radio dot is built.
     */
    public static Drawable createThumbDrawable(Context ctx, int trackColor, float param, Drawable auxDrawable, boolean wave, boolean cheapVisuals, int[] phaseColors, float clarityValue) {
        int adjusted = blendGradientColor(trackColor, param, cheapVisuals, phaseColors);
        // sThmDpi is the standardThumbScale percentage from PrefUtils.getClampedPref, scaled
        // through PrefUtils.scaleWithMin by clarityValue, which is first kept within 0.01..1.
        int sThmDpi = PrefUtils.scaleWithMin(PrefUtils.getClampedPref(ctx.getSharedPreferences("VolPanelSettings", 0), "standardThumbScale", 100, 200, 50),
                Math.max(0.01f, Math.min(1.0f, clarityValue)), 1);

        if (auxDrawable != null) {
            int dpi = ctx.getResources().getDisplayMetrics().densityDpi;
            // Icon thumbs are (sThmDpi / 100) × 22 dp square, so scale 100 at density 2 gives 44
            // px.
            int depAuxDpi = dpToPx(ctx, sThmDpi / 100.0f * 22.0f);

            Drawable.ConstantState constantState = auxDrawable.getConstantState();
            // The key uses the identity of the ConstantState where there is one, so copies of the
            // same resource share an entry. It also carries colour, scale, wave, screen dpi and
            // pixel size, so a change in any of them rasterises a new bitmap.
            int stableKey = constantState != null ? System.identityHashCode(constantState) : System.identityHashCode(auxDrawable);
            String cacheKey = new StringBuilder(auxDrawable.getClass().getName()).append(':').append(stableKey)
                    .append(':').append(adjusted).append(':').append(sThmDpi).append(':').append(wave)
                    .append(":false:").append(dpi).append(':').append(depAuxDpi).toString();
            Bitmap cachedBitmap = (Bitmap) drawableBitmapCache.get(cacheKey);
            if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
                BitmapDrawable cachedDrawable = new BitmapDrawable(ctx.getResources(), cachedBitmap);
                cachedDrawable.setTargetDensity(ctx.getResources().getDisplayMetrics());
                cachedDrawable.setBounds(0, 0, depAuxDpi, depAuxDpi);
                return cachedDrawable;
            }

            // A fresh mutated copy takes the SRC_IN filter, so the caller's drawable keeps its own
            // filter. Without a ConstantState the given drawable itself is mutated and filtered.
            Drawable manipDrawable = auxDrawable.getConstantState() != null
                    ? auxDrawable.getConstantState().newDrawable(ctx.getResources()).mutate()
                    : auxDrawable.mutate();

            // The inset is a tenth of the size, at least 1 px: 44 px gives 4 px on each side. With
            // wave, the canvas is turned 90° about its centre before drawing.
            int inset = Math.max(1, depAuxDpi / 10);
            Bitmap rastered = Bitmap.createBitmap(depAuxDpi, depAuxDpi, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(rastered);
            if (wave) {
                c.rotate(90f, depAuxDpi / 2f, depAuxDpi / 2f);
            }
            manipDrawable.setBounds(inset, inset, depAuxDpi - inset, depAuxDpi - inset);
            manipDrawable.setColorFilter(adjusted, PorterDuff.Mode.SRC_IN);
            manipDrawable.draw(c);

            drawableBitmapCache.put(cacheKey, rastered);

            BitmapDrawable rasteredDrawable = new BitmapDrawable(ctx.getResources(), rastered);
            rasteredDrawable.setTargetDensity(ctx.getResources().getDisplayMetrics());
            rasteredDrawable.setBounds(0, 0, depAuxDpi, depAuxDpi);

            return rasteredDrawable;
        }

        // Without an icon, the thumb is a radio dot sized from sThmDpi.
        return createRadioDotDrawable(ctx, adjusted, sThmDpi);
    }

    /**
     * Writes x0, y0, x1, y1 of a linear gradient line through the centre of bounds, at the clamped
     * angle, just long enough to cover the box's projection on that direction. Example for a
     * 100x40 box: 0° gives centre ±50 on x, 90° gives ±20 on y, and 45° gives a half span of (70.7
     * + 28.3) / 2 ≈ 49.5, about ±35 on both axes. Nulls or arrays shorter than 4 leave outPoints
     * untouched.
     */
    public static void setGradientEndpoints(RectF bounds, int angle, float[] outPoints) {
        if (bounds == null || outPoints == null || outPoints.length < 4) {
            return;
        }
        double radians = Math.toRadians(clampAngle(angle));
        float dirX = (float) Math.cos(radians);
        float dirY = (float) Math.sin(radians);
        float halfSpan = (Math.abs(bounds.width() * dirX) + Math.abs(bounds.height() * dirY)) / 2f;
        float cx = bounds.centerX();
        float cy = bounds.centerY();
        outPoints[0] = cx - (halfSpan * dirX);
        outPoints[1] = cy - (halfSpan * dirY);
        outPoints[2] = cx + (halfSpan * dirX);
        outPoints[3] = cy + (halfSpan * dirY);
    }

    /**
     * The thumb colour follows the static custom gradient of the vertical panel first, else the
     * horizontal one, and that panel's customGradientAnimated flag becomes the blend switch. With
     * neither set, trackColor is used as is. No icon is passed, so the result is a radio dot.
     */
    public static Drawable createPanelThumb(Context ctx, int trackColor, float param, boolean wave, float clarityValue) {
        int[] phaseColors = null;
        boolean hasPhaseColors = false;
        if (VolumePanel.hasCustomGradient) {
            phaseColors = VolumePanel.customGradientColors;
            hasPhaseColors = VolumePanel.customGradientAnimated;
        } else if (VolumePanelHorizontal.hasCustomGradient) {
            phaseColors = VolumePanelHorizontal.customGradientColors;
            hasPhaseColors = VolumePanelHorizontal.customGradientAnimated;
        }
        return createThumbDrawable(ctx, trackColor, param, null, wave, hasPhaseColors, phaseColors, clarityValue);
    }

    /**
     * Returns the stored icon colour mode, or 0 for a non-zero mode when ctx is null or
     * ProfileUtils.isGradientAllowed refuses gradients.
     */
    public static int getEffectiveIconColourMode(Context ctx, SharedPreferences prefs) {
        int mode = getIconColourMode(prefs);
        return mode == 0 || (ctx != null && ProfileUtils.isGradientAllowed(ctx)) ? mode : 0;
    }

    /**
     * Measures with 0 for both specs, which MeasureSpec reads as UNSPECIFIED with size 0, so the
     * result is the view's preferred width. It replaces any earlier measurement of the view.
     */
    public static int measureViewWidth(View view) {
        view.measure(0, 0);
        return view.getMeasuredWidth();
    }

    /**
     * Each iconGrad stop falls back to the matching grad stop, which falls back along its own
     * cascade to baseColour. Example: only gradStart = X and iconGradEnd = Y stored gives {X, X,
     * Y}.
     */
    public static int[] getIconGradientColors(SharedPreferences prefs, String suffix, int baseColour) {
        if (prefs == null) {
            return new int[]{baseColour, baseColour, baseColour};
        }
        int[] fallback = loadGradientColors(prefs, suffix, "grad", baseColour);
        return loadGradientColorsWithDefaults(prefs, suffix, "iconGrad", fallback);
    }

    /**
     * True only when the usage-stats app-op is allowed for this app's uid. Any other mode,
     * including the default, counts as not granted, and an unknown package gives false.
     */
    public static boolean hasUsageStatsPermission(Context ctx) {
        try {
            ApplicationInfo applicationInfo = ctx.getApplicationContext().getPackageManager().getApplicationInfo(ctx.getApplicationContext().getPackageName(), 0);
            return ((AppOpsManager) ctx.getApplicationContext().getSystemService(Context.APP_OPS_SERVICE)).checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, applicationInfo.uid, applicationInfo.packageName) == AppOpsManager.MODE_ALLOWED;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Layers the given drawable, mutated and colour-filtered, under a small round badge in a top
     * corner with a lock glyph centred on it. A missing lock resource or a null drawable returns
     * the drawable unchanged.
     */
    public static Drawable addLockBadge(Context ctx, Drawable drawable, int color, PorterDuff.Mode mode) {
        Drawable lockIcon = ctx.getDrawable(R.drawable.ic_lock_outline_black_24dp);
        if (lockIcon != null && drawable != null) {
            Drawable base = drawable.mutate();
            Drawable lock = lockIcon.mutate();
            base.setColorFilter(color, mode);
            // Light colours (luminance over 160) get a dark badge with a white lock and outline.
            // Darker colours get a near-white badge with a black lock and outline. −1 is opaque
            // white and −16777216 is opaque black.
            boolean lightColor = luminance(color) > 160.0;
            int badgeAlpha;
            int badgeShade;
            if (lightColor) {
                badgeAlpha = 230;
                badgeShade = 18;
            } else {
                badgeAlpha = 235;
                badgeShade = 255;
            }
            int badgeColor = Color.argb(badgeAlpha, badgeShade, badgeShade, badgeShade);
            lock.setColorFilter(lightColor ? -1 : -16777216, mode);
            // The badge is 14 units and the lock 8 units wide, converted through TypedValue. An
            // inset of (14 − 8) / 2 centres the lock in the badge: 28 px and 16 px at density 2
            // give 6 px.
            int lockSize = (int) TypedValue.applyDimension(1, 8.0F, ctx.getResources().getDisplayMetrics());
            int badgeSize = (int) TypedValue.applyDimension(1, 14.0F, ctx.getResources().getDisplayMetrics());
            GradientDrawable badge = new GradientDrawable();
            badge.setShape(1);
            badge.setColor(badgeColor);
            badge.setStroke((int) TypedValue.applyDimension(1, 1.0F, ctx.getResources().getDisplayMetrics()),
                    lightColor ? -1 : -16777216);
            LayerDrawable layers = new LayerDrawable(new Drawable[]{base, badge, lock});
            layers.setLayerSize(1, badgeSize, badgeSize);
            layers.setLayerGravity(1, 8388661);
            layers.setLayerSize(2, lockSize, lockSize);
            layers.setLayerGravity(2, 8388661);
            int inset = (badgeSize - lockSize) / 2;
            layers.setLayerInset(2, inset, inset, inset, inset);
            return layers;
        }
        return drawable;
    }

    /**
     * Null entries are skipped.
     */
    public static void invalidateAll(Drawable... drawables) {
        for (Drawable drawable : drawables) {
            if (drawable != null) {
                drawable.invalidateSelf();
            }
        }
    }

    /**
     * Reads a field named BRIGHTNESS_ON declared by the PowerManager implementation class, through
     * reflection. Returns 255 when there is no manager, no such field, or access is refused.
     */
    public static int getMaxScreenBrightness(Context ctx) {
        PowerManager powerManager = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            for (Field field : powerManager.getClass().getDeclaredFields()) {
                if (field.getName().equals("BRIGHTNESS_ON")) {
                    field.setAccessible(true);
                    try {
                        return (Integer) field.get(powerManager);
                    } catch (IllegalAccessException e) {
                        return 255;
                    }
                }
            }
        }
        return 255;
    }

    public static boolean hasBluetoothOutput(AudioManager audioManager) {
        // True as soon as an output device from getDevices(2) is a sink with either of the two
        // type codes listed.
        for (AudioDeviceInfo device : audioManager.getDevices(2)) {
            if ((device.getType() == 8 || device.getType() == 7) && device.isSink()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps 55% of the distance from 1, then clamps to 0.88..1.08. Example: 1.2 gives 1.11 and is
     * capped at 1.08; 0.9 gives 0.945.
     */
    public static float dampenScale(float s) {
        return Math.max(0.88f, Math.min(1.08f, 1.0f + ((s - 1.0f) * 0.55f)));
    }

    public static boolean hasWiredOutput(AudioManager audioManager) {
        // True as soon as an output device from getDevices(2) is a sink with one of the three type
        // codes listed.
        for (AudioDeviceInfo device : audioManager.getDevices(2)) {
            if ((device.getType() == 22 || device.getType() == 4 || device.getType() == 3) && device.isSink()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Row height for title text (14 units) or level text (12 units). heightScale is clamped to
     * 0.88..1.08 and multiplied by the panel text scale. The result is the larger of a dp baseline
     * (22 or 18, scaled through PrefUtils.scaleWithMin with a floor of 18 or 16 dp) and the font's
     * full top-to-bottom height, so large fonts are not clipped.
     */
    public static int getTextLineHeight(Service service, SharedPreferences prefs, float heightScale, boolean forTitle) {
        heightScale = Math.max(0.88f, Math.min(1.08f, heightScale));
        float textScale = getTextScale(prefs) * heightScale;
        Paint paint = new Paint();
        paint.setTypeface(getPanelTypeface(prefs, forTitle));
        paint.setTextSize(TypedValue.applyDimension(2, (forTitle ? 14.0f : 12.0f) * textScale, service.getResources().getDisplayMetrics()));
        android.graphics.Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        int minimumHeight = dpToPx(service, forTitle ? 18.0f : 16.0f);
        return Math.max(PrefUtils.scaleWithMin(dpToPx(service, forTitle ? 22.0f : 18.0f), textScale, minimumHeight), fm.bottom - fm.top);
    }

    /**
     * Masks uiMode with 0x30: 16 gives false, 32 gives true, and any other value returns fallback.
     */
    public static boolean isNightMode(Context ctx, boolean fallback) {
        int nightMode = ctx.getResources().getConfiguration().uiMode & 0x30;
        if (nightMode != 16) {
            if (nightMode != 32) {
                return fallback;
            }
            return true;
        }
        return false;
    }

    /**
     * Builds a 2 dp high small progress drawable with randomisation off (index −1). Gradients are
     * allowed only while fillStyle is false. The layer heights set by buildSmallProgressDrawable
     * are overwritten.
     */
    public static LayerDrawable createThinProgressDrawable(Service service, int fillColor, int trackColor) {
        int heightPx = dpToPx(service, 2.0F);
        LayerDrawable drawable = buildSmallProgressDrawable(service, fillColor, trackColor,
                !service.getSharedPreferences("VolPanelSettings", 0).getBoolean("fillStyle", false), -1);
        int backgroundLayerIndex = drawable.findIndexByLayerId(android.R.id.background);
        int progressLayerIndex = drawable.findIndexByLayerId(android.R.id.progress);
        if (backgroundLayerIndex >= 0) {
            drawable.setLayerHeight(backgroundLayerIndex, heightPx);
            drawable.setLayerGravity(backgroundLayerIndex, Gravity.CENTER);
        }
        if (progressLayerIndex >= 0) {
            drawable.setLayerHeight(progressLayerIndex, heightPx);
            drawable.setLayerGravity(progressLayerIndex, Gravity.START | Gravity.CENTER_VERTICAL);
        }
        return drawable;
    }

    /**
     * Accepts only "panel_textures/<name>" with a single name segment ending in .png, .jpg, .jpeg
     * or .webp, in any case; the prefix is 15 characters. "panel_textures/Wood.JPG" passes;
     * "panel_textures/a/b.png", "panel_textures/..png" and "panel_textures/" fail.
     */
    public static boolean isPanelTextureName(String name) {
        if (name == null || !name.startsWith("panel_textures/")) {
            return false;
        }
        String fileName = name.substring(15);
        if (!fileName.isEmpty() && !fileName.contains("/") && !fileName.contains("\\") && !fileName.contains("..")) {
            String lower = fileName.toLowerCase(Locale.ROOT);
            return lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".webp");
        }
        return false;
    }

    /**
     * Height of the level text: descent minus ascent for 12-unit text at the panel scale, at least
     * 20 dp. heightScale is clamped to 0.88..1.08 first.
     */
    public static int getTextHeight(Service service, SharedPreferences prefs, float heightScale) {
        heightScale = Math.max(0.88f, Math.min(1.08f, heightScale));
        Paint paint = new Paint();
        paint.setTypeface(getPanelTypeface(prefs, false));
        paint.setTextSize(TypedValue.applyDimension(2, getTextScale(prefs) * (heightScale * 12.0f), service.getResources().getDisplayMetrics()));
        android.graphics.Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        return Math.max(dpToPx(service, 20.0f), fm.descent - fm.ascent);
    }

    /**
     * Whether randomisation applies to a target: 1 slider background, 2 slider border, 3 panel
     * border, 4 icons, and any other number the progress palette. Each case needs its gradient
     * switch and its randomise switch; target 1 also needs gradientProgress, and target 4 means
     * icon colour mode 2. Null ctx or prefs, or refused gradients, give false.
     */
    public static boolean isGradientEnabledFor(Context ctx, SharedPreferences prefs, int target) {
        if (ctx == null || prefs == null || !ProfileUtils.isGradientAllowed(ctx)) {
            return false;
        }
        if (target == 1) {
            return prefs.getBoolean("gradientProgress", false) && prefs.getBoolean("gradientProgressBack", false) && prefs.getBoolean("randomiseSliderBackground", false);
        } else if (target == 2) {
            return prefs.getBoolean("gradientSliderBorder", false) && prefs.getBoolean("randomiseSliderBorder", false);
        } else if (target == 3) {
            return prefs.getBoolean("gradientBack", false) && prefs.getBoolean("randomisePanelBorder", false);
        } else if (target != 4) {
            return prefs.getBoolean("gradientProgress", false) && prefs.getBoolean("randomiseGradientPalette", false);
        } else {
            return getEffectiveIconColourMode(ctx, prefs) == 2;
        }
    }

    /**
     * Width estimate. Non-title: preferredWidthDp × 48 dp. Title: that plus 140 dp plus the
     * measured width of the level string formatted with 100, at textSizePx converted as scaled
     * units. Example: preferred 2 without a title gives 96 dp in pixels.
     */
    public static int measurePanelWidth(Context ctx, float textSizePx, Typeface typeface, boolean forTitle, int preferredWidthDp) {
        int fallback = dpToPx(ctx, preferredWidthDp * 48);
        if (!forTitle) {
            return fallback;
        }
        Paint textPaint = new Paint();
        textPaint.setTypeface(typeface);
        textPaint.setTextSize(TypedValue.applyDimension(2, textSizePx, ctx.getResources().getDisplayMetrics()));
        int widthHint = (int) Math.ceil(textPaint.measureText(ctx.getString(R.string.widget_media_volume_level, Integer.valueOf(100))));
        return dpToPx(ctx, 140.0f) + fallback + widthHint;
    }

    /**
     * True whenever the listener is enabled in settings. On API 24+ it also asks the system to
     * rebind when NotificationListener.listenerActive is false. A failed rebind request is logged,
     * and the method still returns true.
     */
    public static boolean ensureNotificationListenerBound(Context ctx) {
        if (!isNotificationListenerEnabled(ctx)) {
            return false;
        }
        try {
            if (!NotificationListener.listenerActive && Build.VERSION.SDK_INT >= 24) {
                NotificationListenerService.requestRebind(new ComponentName(ctx, NotificationListener.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Returns color at full alpha, except when its RGB equals mixToward's, in which case color
     * comes back with its alpha untouched. Example: 0x80FF0000 against green gives 0xFFFF0000;
     * against 0x00FF0000 it stays 0x80FF0000.
     */
    public static int toOpaqueColor(int color, int mixToward) {
        if (Color.red(color) == Color.red(mixToward) && Color.green(color) == Color.green(mixToward) && Color.blue(color) == Color.blue(mixToward)) {
            return color;
        }
        return Color.rgb(Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Splits the colon-separated enabled_notification_listeners setting. An entry matches by
     * ComponentName equality, or by package name and class name. Unparseable entries are skipped,
     * and any exception is logged and gives false.
     */
    public static boolean isNotificationListenerEnabled(Context ctx) {
        try {
            String enabledListeners = Settings.Secure.getString(ctx.getContentResolver(), "enabled_notification_listeners");
            if (enabledListeners != null && !enabledListeners.isEmpty()) {
                ComponentName listener = new ComponentName(ctx, NotificationListener.class);
                String packageName = ctx.getPackageName();
                String className = NotificationListener.class.getName();
                for (String entry : enabledListeners.split(":")) {
                    ComponentName component = ComponentName.unflattenFromString(entry);
                    if (listener.equals(component) || component != null && packageName.equals(component.getPackageName())
                            && className.equals(component.getClassName())) {
                        return true;
                    }
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Changes whenever manufacturer, model, SDK level or build fingerprint change.
     * isNotificationRingSplit stores it beside its result to tell when that stored result no
     * longer applies.
     */
    public static String getDeviceFingerprint() {
        return Build.MANUFACTURER + "|" + Build.MODEL + "|" + Build.VERSION.SDK_INT + "|" + Build.FINGERPRINT;
    }

    /**
     * Deterministic integer mixer. Index and salt are multiplied by fixed constants and xored into
     * the seed (multiplication binds before ^), then xor-shift and multiply rounds spread the
     * bits. The same three inputs give the same result, so a randomised gradient stays stable
     * across redraws.
     */
    public static int hashSeed(int seed, int index, int salt) {
        int value = seed ^ index * -1640531527 ^ salt * 2135587861;
        int value2 = (value ^ value >>> 16) * 2146121005;
        int value3 = (value2 ^ value2 >>> 15) * -2073254261;
        return value3 ^ value3 >>> 16;
    }

    /**
     * Blur radius 0..64; a missing key or a non-Integer value gives 0.
     */
    public static int getPanelBackgroundBlurRadius(SharedPreferences prefs) {
        Object obj = prefs != null ? prefs.getAll().get("panelBackgroundBlurRadius") : null;
        int radius = obj instanceof Integer ? (Integer) obj : 0;
        return Math.max(0, Math.min(64, radius));
    }

    /**
     * Anything but exactly "square" or "circle", null included, becomes "none".
     */
    public static String normaliseBorderStyle(String raw) {
        return "square".equals(raw) ? "square" : "circle".equals(raw) ? "circle" : "none";
    }

    /**
     * Icon padding kept within 4..18; default 10, also for null prefs.
     */
    public static int getPanelIconPadding(SharedPreferences prefs) {
        return Math.max(4, Math.min(18, prefs != null ? prefs.getInt("panelIconPadding", 10) : 10));
    }

    /**
     * The angle range used by every gradient here: 0..180.
     */
    public static int clampAngle(int angle) {
        return Math.max(0, Math.min(180, angle));
    }

    /**
     * Only names accepted by isPanelTextureName are loaded. The "asset:" key prefix keeps these
     * entries apart from "uri:" images in the shared caches.
     */
    public static Bitmap loadAssetBitmap(Context ctx, String path) {
        if (ctx != null && isPanelTextureName(path)) {
            return loadCachedBitmap("asset:" + path, new InputStreamOpener(ctx, path, (byte) 1));
        }
        return null;
    }

    /**
     * Writes one three-stop set for the suffix under all five gradient prefixes, so fill, slider
     * background, slider border, panel border and icon gradients match. Short arrays repeat their
     * last stop: {A, B} stores A, B, B. A null editor or an empty array writes nothing, and
     * nothing is applied or committed here.
     */
    public static void saveGradientColors(SharedPreferences.Editor editor, String suffix, int[] colors) {
        if (editor != null && colors.length != 0) {
            int start = colors[0];
            int mid = colors.length > 1 ? colors[1] : start;
            int end = colors.length > 2 ? colors[2] : mid;
            if (suffix == null) {
                suffix = "";
            }
            String[] prefixes = {"grad", "sliderBackGrad", "sliderBorderGrad", "backGrad", "iconGrad"};
            for (int i = 0; i < 5; i++) {
                String prefix = prefixes[i];
                editor.putInt(prefix + "Start" + suffix, start).putInt(prefix + "Mid" + suffix, mid).putInt(prefix + "End" + suffix, end);
            }
        }
    }

    /**
     * Surface angle: gradientPanelSurfaceAngle when stored, else gradientBackAngle (through
     * getGradientAngle) when that key exists, else 45. The result is clamped to 0..180.
     */
    public static int getPanelSurfaceAngle(SharedPreferences prefs) {
        int fallback;
        if (prefs == null) {
            fallback = 45;
        } else {
            fallback = prefs.contains("gradientBackAngle") ? getGradientAngle(prefs, "gradientBackAngle") : 45;
        }
        return getClampedAngle(prefs, "gradientPanelSurfaceAngle", fallback);
    }

    /**
     * With WRITE_SECURE_SETTINGS held and buttonOverrideEnabled on, puts this accessibility
     * service into the enabled list and starts it. In any other case it does nothing.
     */
    public static void enableQsAccessibilityService(Context ctx) {
        if (hasSecureSettingsPermission(ctx)) {
            boolean overrideEnabled = ctx.getSharedPreferences("VolPanelSettings", 0).getBoolean("buttonOverrideEnabled", false);
            String componentId = "galrotix.volumepanel/galrotix.volumepanel.services.QSAccService";
            String existing = null;
            try {
                existing = Settings.Secure.getString(ctx.getContentResolver(), "enabled_accessibility_services");
            } catch (Exception e) {
            }
            if (overrideEnabled) {
                // Rebuilds the list: entries are trimmed, empty ones and every copy of this
                // component are dropped, and the component is appended once at the end. Example:
                // "a/.A : x/.X" becomes "a/.A:x/.X:" followed by the component.
                StringBuilder merged = new StringBuilder();
                if (existing != null && !existing.trim().isEmpty()) {
                    for (String entry : existing.split(":")) {
                        if (entry != null) {
                            String trimmedEntry = entry.trim();
                            if (!trimmedEntry.isEmpty() && !trimmedEntry.equals(componentId)) {
                                if (merged.length() > 0) {
                                    merged.append(':');
                                }
                                merged.append(trimmedEntry);
                            }
                        }
                    }
                }
                if (merged.length() > 0) {
                    merged.append(':');
                }
                merged.append(componentId);
                String updated = merged.toString();

                try {
                    // The settings are written only when the text changed. accessibility_enabled
                    // is set to "1" in the same step. Failures to write or to start the service
                    // are swallowed.
                    if (!updated.equals(existing)) {
                        Settings.Secure.putString(ctx.getContentResolver(), "enabled_accessibility_services", updated);
                        Settings.Secure.putString(ctx.getContentResolver(), "accessibility_enabled", "1");
                    }
                } catch (Exception e) {
                }
                try {
                    ctx.startService(new Intent(ctx, QSAccService.class));
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Checks the enabled_accessibility_services setting first, then the AccessibilityManager's
     * list of enabled services, matching package and class. If the second check throws, the result
     * falls back to the setting check, which by then has either found nothing or failed itself.
     */
    public static boolean isQsAccessibilityEnabled(Context ctx) {
        if (ctx == null) {
            return false;
        }
        ComponentName component = new ComponentName(ctx, QSAccService.class);
        String serviceList = null;
        try {
            serviceList = Settings.Secure.getString(ctx.getContentResolver(), "enabled_accessibility_services");
            if (isServiceListed(serviceList, component)) {
                return true;
            }
        } catch (Throwable th) {
        }

        try {
            List<AccessibilityServiceInfo> enabledServices = ((AccessibilityManager) ctx.getSystemService(Context.ACCESSIBILITY_SERVICE)).getEnabledAccessibilityServiceList(-1);
            for (AccessibilityServiceInfo service : enabledServices) {
                ServiceInfo info = service.getResolveInfo().serviceInfo;
                if (info.packageName.equals(ctx.getPackageName()) && info.name.equals(QSAccService.class.getName())) {
                    return true;
                }
            }
        } catch (Throwable th) {
            return isServiceListed(serviceList, component);
        }
        return false;
    }

    /**
     * Surface stops: panelSurfaceGrad keys, falling back per stop to backGrad keys, which fall
     * back to a set built from the opaque base colour: ColorInterpolator.blend with white at 0.18,
     * the base itself, and blend with black at 0.24. Alpha is then removed from all three.
     */
    public static int[] getPanelSurfaceGradient(SharedPreferences prefs, String suffix, int base) {
        int opaque = Color.rgb(Color.red(base), Color.green(base), Color.blue(base));
        int[] gradient = loadGradientColorsWithDefaults(prefs, suffix, "panelSurfaceGrad",
                loadGradientColorsWithDefaults(prefs, suffix, "backGrad",
                        new int[]{ColorInterpolator.blend(opaque, 0.18f, Color.WHITE), opaque, ColorInterpolator.blend(opaque, 0.24f, Color.BLACK)}));
        for (int i = 0; i < 3; i++) {
            gradient[i] = Color.rgb(Color.red(gradient[i]), Color.green(gradient[i]), Color.blue(gradient[i]));
        }
        return gradient;
    }

    /**
     * Colour at a position in a three-stop gradient. Progress up to 0.5 blends the first stop into
     * the second; above 0.5 it blends the second into the third. Example: 0.25 gives blend(c0,
     * 0.5, c1) and 0.75 gives blend(c1, 0.5, c2). A disabled switch, a null array or fewer than
     * three stops return baseColour.
     */
    public static int blendGradientColor(int baseColour, float progress, boolean gradientEnabled, int[] gradientColors) {
        if (!gradientEnabled || gradientColors == null || gradientColors.length < 3) {
            return baseColour;
        }
        return progress <= 0.5f ? ColorInterpolator.blend(gradientColors[0], progress * 2.0f, gradientColors[1]) : ColorInterpolator.blend(gradientColors[1], (progress * 2.0f) - 1.0f, gradientColors[2]);
    }

    /**
     * Matches each entry of a colon-separated list, trimmed, against the full flattened form, the
     * short form, or a parsed ComponentName equal to target. A null or empty list gives false.
     */
    public static boolean isServiceListed(String serviceList, ComponentName target) {
        if (serviceList == null || serviceList.isEmpty()) {
            return false;
        }
        String flatComponent = target.flattenToString();
        String shortComponent = target.flattenToShortString();
        for (String item : serviceList.split(":")) {
            if (item != null) {
                String trimmed = item.trim();
                if (trimmed.equals(flatComponent) || trimmed.equals(shortComponent) || target.equals(ComponentName.unflattenFromString(trimmed))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Encodes the configured surface image: the asset when it loads, else the URI image. PNG when
     * the bitmap has alpha, otherwise JPEG at quality 90. Null when nothing loads, compression
     * fails, or the output is empty or larger than 8 MiB (8388608 bytes). prefs must be non-null.
     */
    public static byte[] encodePanelSurfaceImage(Context ctx, SharedPreferences prefs) {
        Bitmap bitmap = loadAssetBitmap(ctx, prefs.getString("panelSurfaceImageAsset", null));
        if (bitmap == null) {
            String uri = prefs.getString("panelSurfaceImageUri", null);
            if (uri != null && !uri.trim().isEmpty()) {
                bitmap = loadCachedBitmap("uri:".concat(uri), new InputStreamOpener(ctx, uri, (byte) 0));
            } else {
                bitmap = null;
            }
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            try {
                try (ByteArrayOutputStream stream = new ByteArrayOutputStream(131072)) {
                    if (!bitmap.compress(bitmap.hasAlpha() ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90,
                            stream) || stream.size() <= 0 || stream.size() > 8388608) {
                        return null;
                    }
                    return stream.toByteArray();
                }
            } catch (IOException | RuntimeException | OutOfMemoryError e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Compares only the first, second and last entries, which covers every stop of the three-stop
     * arrays used here. Arrays of fewer than two entries count as uniform, and {A, B, A} does not.
     */
    public static boolean isUniformGradient(int[] colors) {
        return colors.length < 2 || (colors[0] == colors[1] && colors[1] == colors[colors.length - 1]);
    }

    /**
     * Same lock badge as addLockBadge, but the drawable is layered as given, neither mutated nor
     * tinted, and lightness is judged on the colour's opaque RGB. The badge and lock layers use
     * gravity value 53 rather than 8388661. drawable must be non-null.
     */
    public static Drawable createTintedBadgeWrapper(Context ctx, Drawable drawable, int color, PorterDuff.Mode mode) {
        Drawable lockIcon = ctx.getDrawable(R.drawable.ic_lock_outline_black_24dp);
        if (lockIcon != null) {
            Drawable lock = lockIcon.mutate();
            boolean lightColor = luminance(Color.rgb(Color.red(color), Color.green(color), Color.blue(color))) > 160.0;
            int badgeColor = lightColor ? Color.argb(230, 18, 18, 18) : Color.argb(235, 255, 255, 255);
            lock.setColorFilter(lightColor ? -1 : -16777216, mode);
            int lockSize = (int) TypedValue.applyDimension(1, 8.0F, ctx.getResources().getDisplayMetrics());
            int badgeSize = (int) TypedValue.applyDimension(1, 14.0F, ctx.getResources().getDisplayMetrics());
            GradientDrawable badge = new GradientDrawable();
            badge.setShape(1);
            badge.setColor(badgeColor);
            badge.setStroke((int) TypedValue.applyDimension(1, 1.0F, ctx.getResources().getDisplayMetrics()),
                    lightColor ? -1 : -16777216);
            LayerDrawable layers = new LayerDrawable(new Drawable[]{drawable, badge, lock});
            layers.setLayerSize(1, badgeSize, badgeSize);
            layers.setLayerGravity(1, 53);
            layers.setLayerSize(2, lockSize, lockSize);
            layers.setLayerGravity(2, 53);
            int inset = (badgeSize - lockSize) / 2;
            layers.setLayerInset(2, inset, inset, inset, inset);
            return layers;
        }
        return drawable;
    }

    /**
     * Offset kept within −100..100. A stored value of another type makes getInt throw
     * ClassCastException, which gives 0 here.
     */
    public static int getPanelSurfaceImageOffset(SharedPreferences prefs, String key) {
        int offset = 0;
        if (prefs != null) {
            try {
                offset = prefs.getInt(key, 0);
            } catch (ClassCastException e) {
            }
        }
        return Math.max(-100, Math.min(100, offset));
    }

    /**
     * Scales base by the icon padding over 14: the default padding 10 with base 28 gives 20. A
     * base of 0 or less gives 0.
     */
    public static int scaleByIconPadding(int base, SharedPreferences prefs) {
        return base <= 0 ? 0 : Math.max(0, Math.round((getPanelIconPadding(prefs) / 14.0f) * base));
    }

    /**
     * Does nothing for uniform colours. The middle stop is used only with three or more entries.
     * The animation repeats, reversing, without end. Returns the started animator, or null.
     */
    public static ValueAnimator animateGradient(RoundedGradientDrawable drawable, int[] colors, int duration, Drawable... update_views) {
        if (isUniformGradient(colors)) {
            return null;
        }
        int start_color = colors[0];
        // Two-colour arrays animate with the middle equal to the start: {A, B} runs with stops A,
        // A, B.
        int mid_color = colors.length > 2 ? colors[1] : start_color;
        int end_color = colors[colors.length - 1];
        ValueAnimator animator = ValueAnimator.ofFloat(new float[]{0.0f, 1.0f});
        animator.setDuration(duration);
        animator.setRepeatCount(-1);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.addUpdateListener(new GradientCycleListener(animator, start_color, mid_color, end_color, drawable, update_views));
        animator.start();
        return animator;
    }

    /** A panel keeps the gradient animators of the drawables it shows, to stop them when it draws them anew. */
    public static void keepAnimator(Context ctx, ValueAnimator animator) {
        if (ctx instanceof VolumePanel && animator != null) {
            ((VolumePanel) ctx).gradientAnimators.add(animator);
        }
    }

    /**
     * Image scale percent kept within 25..200, default 100. A stored value of another type also
     * gives 100. createPanelSurfaceImage divides it by 100.
     */
    public static int getPanelSurfaceImageScale(SharedPreferences prefs) {
        int scale = 100;
        if (prefs != null) {
            try {
                scale = prefs.getInt("panelSurfaceImageScale", 100);
            } catch (ClassCastException e) {
                scale = 100;
            }
        }
        return Math.max(25, Math.min(200, scale));
    }

    public static boolean isSegmentedMatchVolumeSteps(SharedPreferences prefs) {
        return prefs != null && prefs.getBoolean("segmentedProgressMatchVolumeSteps", false);
    }

    /**
     * Replaces alpha with round((100 − t) × 255 / 100), with the panelSurfaceTransparency
     * percentage t clamped to 0..100: 40 gives 153, 100 gives 0. When the key is missing, color
     * keeps its own alpha. prefs must be non-null.
     */
    public static int applyPanelTransparency(int color, SharedPreferences prefs) {
        if (!prefs.contains("panelSurfaceTransparency")) {
            return color;
        }
        int transparency = Math.max(0, Math.min(100, prefs.getInt("panelSurfaceTransparency", 0)));
        return Color.argb((Math.round(((100 - transparency) * 255.0f) / 100.0f)), Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Tint strength kept within 0..100, default 0. At 0, createPanelSurfaceImage passes no tint
     * colours.
     */
    public static int getPanelSurfaceImageTintStrength(SharedPreferences prefs) {
        int tint = 0;
        if (prefs != null) {
            try {
                tint = prefs.getInt("panelSurfaceImageTintStrength", 0);
            } catch (ClassCastException e) {
                tint = 0;
            }
        }
        return Math.max(0, Math.min(100, tint));
    }

    /**
     * Adds a seeded offset of 0..180 and wraps modulo 181, so the result stays within 0..180.
     * Example: angle 170 with offset 20 gives 190 mod 181 = 9. A negative index returns the
     * clamped angle unchanged.
     */
    public static int randomiseAngle(int angle, int seed, int index, int salt) {
        if (index < 0) {
            return clampAngle(angle);
        }
        int offset = Math.floorMod(hashSeed(seed, index, salt), 181);
        return Math.floorMod(clampAngle(angle) + offset, 181);
    }

    /**
     * The shadow is black or white, whichever ColorInterpolator.contrast rates higher against the
     * opaque text colour, with ties going to black, at alpha 0xD2 (210). Radius and y offset grow
     * with density: at density 3 they are 2.55 px and 1.05 px.
     */
    public static void applyTextShadow(int textColor, TextView textView) {
        textColor = ColorInterpolator.withAlpha(textColor, 0xFF);
        int shadowColor = ColorInterpolator.contrast(textColor, Color.BLACK) >= ColorInterpolator.contrast(textColor, Color.WHITE) ? Color.BLACK : Color.WHITE;
        shadowColor = ColorInterpolator.withAlpha(shadowColor, 0xD2);
        float density = textView.getResources().getDisplayMetrics().density;
        textView.setShadowLayer(Math.max(1, 0.85f * density), 0f, Math.max(0.5f, 0.35f * density), shadowColor);
    }

    /**
     * Turns a path into a label: takes the last segment, drops the extension when the dot is not
     * the first character, turns underscores and hyphens into spaces and capitalises the first
     * letter. "panel_textures/dark_oak-grain.png" gives "Dark oak grain". When nothing is left, as
     * with "x/_.png", the path itself is returned; null or blank gives "".
     */
    public static String toDisplayName(String path) {
        if (path != null && !path.trim().isEmpty()) {
            int slashIndex = path.lastIndexOf('/');
            String fileName;
            if (slashIndex >= 0) {
                fileName = path.substring(slashIndex + 1);
            } else {
                fileName = path;
            }
            int dotIndex = fileName.lastIndexOf('.');
            String name = (dotIndex > 0 ? fileName.substring(0, dotIndex) : fileName).replace('_', ' ').replace('-', ' ')
                    .trim();
            if (name.isEmpty()) {
                return path;
            }
            return Character.toUpperCase(name.charAt(0)) + name.substring(1);
        }
        return "";
    }

    /**
     * Deterministic reorder: the hash picks a start offset, and bit 0x40000000 picks the
     * direction. For {A, B, C} with offset 1, forward gives {B, C, A} and reverse gives {B, A, C}.
     * Arrays shorter than two or a negative index return a copy, and null returns an empty array.
     */
    public static int[] rotateGradientColors(int[] colors, int seed, int index, int salt) {
        if (colors != null && colors.length >= 2 && index >= 0) {
            int hash = hashSeed(seed, index, salt);
            int length = colors.length;
            int offset = Math.floorMod(hash, length);
            boolean reverse = (hash & 0x40000000) != 0;
            int[] rotated = new int[length];
            for (int i = 0; i < length; i++) {
                int source = reverse ? Math.floorMod(offset - i, length) : Math.floorMod(offset + i, length);
                rotated[i] = colors[source];
            }
            return rotated;
        }
        if (colors == null) {
            return new int[0];
        }
        return colors.clone();
    }

    /**
     * A null view is ignored. bold selects the title column of getPanelTypeface.
     */
    public static void applyTypeface(TextView view, SharedPreferences prefs, boolean bold) {
        if (view == null) {
            return;
        }
        view.setTypeface(getPanelTypeface(prefs, bold));
    }

    /**
     * Text density kept within 1..3, default 2. getPanelTypeface turns it into a font weight.
     */
    public static int getTextDensity(SharedPreferences prefs) {
        return Math.max(1, Math.min(3, prefs != null ? prefs.getInt("panelTextDensity", 2) : 2));
    }

    /**
     * Sets the radius on a drawable, or on each layer of a LayerDrawable. Layers after the first
     * also get the border: a SoftGlowDrawable is active only when border > 0, and a
     * RoundedGradientDrawable, bare or inside the glow, gets a stroke of that width with colour 0.
     * The first layer receives only the radius. Negative inputs count as 0.
     */
    public static void applyBorderAndRadius(Drawable drawable, int borderWidth, int radius) {
        if (drawable == null) {
            return;
        }
        int cornerRadius = Math.max(0, radius);
        int border = Math.max(0, borderWidth);
        if (drawable instanceof LayerDrawable) {
            LayerDrawable layers = (LayerDrawable) drawable;
            for (int i = 0; i < layers.getNumberOfLayers(); i++) {
                Drawable layer = layers.getDrawable(i);
                applyCornerRadius(layer, cornerRadius);
                if (layer instanceof SoftGlowDrawable) {
                    if (i > 0) {
                        SoftGlowDrawable glow = (SoftGlowDrawable) layer;
                        glow.active = border > 0;
                        glow.invalidateSelf();
                    }
                    layer = ((SoftGlowDrawable) layer).wrapped;
                }
                if (i > 0 && layer instanceof RoundedGradientDrawable) {
                    ((RoundedGradientDrawable) layer).setStroke(border, 0);
                }
            }
        } else {
            applyCornerRadius(drawable, cornerRadius);
        }
        drawable.invalidateSelf();
    }

    /**
     * Text size in sp equals the panel text scale times scale, with scale at least 1. onTaskbar is
     * passed on as applyTypeface's bold flag.
     */
    public static void applyTextSize(TextView v, SharedPreferences prefs, float scale, boolean onTaskbar) {
        float safeScale = Math.max(1.0f, scale);
        v.setTextSize(TypedValue.COMPLEX_UNIT_SP, getTextScale(prefs) * safeScale);
        applyTypeface(v, prefs, onTaskbar);
    }

    /**
     * panelTextSize percent (80..140) as a factor from 0.8 to 1.4.
     */
    public static float getTextScale(SharedPreferences prefs) {
        return getPanelTextSize(prefs) / 100.0f;
    }

    /**
     * A SoftGlowDrawable takes the radius as its spread, then its wrapped drawable is handled the
     * same way. ImageSurfaceDrawable takes a non-negative radius, and GradientDrawable and its
     * subclasses take it as given. Other drawable types are ignored.
     */
    public static void applyCornerRadius(Drawable drawable, int radius) {
        if (drawable instanceof SoftGlowDrawable) {
            SoftGlowDrawable glow = (SoftGlowDrawable) drawable;
            glow.spread = Math.max(0.0F, radius);
            glow.invalidateSelf();
            applyCornerRadius(glow.wrapped, radius);
            return;
        }
        if (drawable instanceof ImageSurfaceDrawable) {
            ImageSurfaceDrawable surface = (ImageSurfaceDrawable) drawable;
            surface.cornerRadius = Math.max(0.0F, radius);
            surface.invalidateSelf();
            return;
        }
        if (drawable instanceof GradientDrawable) {
            ((GradientDrawable) drawable).setCornerRadius(radius);
        }
    }

    /**
     * Clips the layout to a rounded outline with a non-negative radius. invalidateOutline makes
     * the new provider apply at once.
     */
    public static void clipToRoundedOutline(RelativeLayout layout, int radius) {
        int safeRadius = Math.max(0, radius);
        layout.setOutlineProvider(new RoundedOutlineProvider(safeRadius));
        layout.setClipToOutline(true);
        layout.invalidateOutline();
    }

    public static int getPanelTextSize(SharedPreferences prefs) {
        return Math.max(80, Math.min(140, prefs != null ? prefs.getInt("panelTextSize", 100) : 100));
    }

    /**
     * Replaces the whole dynamic shortcut set on API 26+.
     * Ringer modes 0, 1 and 2 are silent, vibrate and normal, and stream 3 is media.
     */
    public static void updateShortcutsAndTiles(Context ctx) {
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= 26) {
            ShortcutManager shortcutManager = ctx.getSystemService(ShortcutManager.class);
            Intent panelIntent = new Intent(ctx, ToggleVolPanel.class);
            panelIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            panelIntent.setAction("android.intent.action.VIEW");
            ShortcutInfo panelShortcut = new ShortcutInfo.Builder(ctx, "voPanel-pinned")
                    .setShortLabel(ctx.getString(R.string.volumeui))
                    .setLongLabel(ctx.getString(R.string.volumeui))
                    .setIcon(Icon.createWithResource(ctx, R.mipmap.ic_open_panel_round)).setIntent(panelIntent).build();
            Intent ringIntent = new Intent(ctx, ToggleRingMode.class);
            ringIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ringIntent.setAction("android.intent.action.VIEW");
            ShortcutInfo.Builder ringBuilder = new ShortcutInfo.Builder(ctx, "ring-pinned")
                    .setShortLabel(ctx.getString(R.string.ring_mode))
                    .setLongLabel(ctx.getString(R.string.ring_mode));
            boolean useClassic = ctx.getSharedPreferences("VolPanelSettings", 0).getBoolean("useClassic", true);
            int ringerMode = ((AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE)).getRingerMode();
            // The vibrate icon is also used for any ringer mode other than 0, 1 and 2.
            Icon ringIcon = Icon.createWithResource(ctx, R.mipmap.vibrate_icon);
            if (ringerMode == 0) {
                ringIcon = useClassic ? Icon.createWithResource(ctx, R.mipmap.silent_icon)
                        : Icon.createWithResource(ctx, R.mipmap.silent_icon);
            } else if (ringerMode == 1) {
                ringIcon = Icon.createWithResource(ctx, R.mipmap.vibrate_icon);
            } else if (ringerMode == 2) {
                ringIcon = Icon.createWithResource(ctx, R.mipmap.ring_icon);
            }
            ShortcutInfo ringShortcut = ringBuilder.setIcon(ringIcon).setIntent(ringIntent).build();
            Intent muteIntent = new Intent(ctx, ToggleMuteMedia.class);
            muteIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            muteIntent.setAction("android.intent.action.VIEW");
            ShortcutInfo.Builder muteBuilder = new ShortcutInfo.Builder(ctx, "mute-pinned")
                    .setShortLabel(ctx.getString(R.string.mute_media))
                    .setLongLabel(ctx.getString(R.string.mute_media));
            Icon mediaIcon = Icon.createWithResource(ctx, R.mipmap.media_icon);
            // The mute shortcut shows the muted icon while stream 3 is at volume 0. As a side
            // effect, this line also stores a fresh AudioManager in SettingsUtil.audioManager.
            ShortcutInfo muteShortcut = muteBuilder.setIcon((SettingsUtil.audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE))
                    .getStreamVolume(AudioManager.STREAM_MUSIC) == 0 ? Icon.createWithResource(ctx, R.mipmap.mute_media_icon) : mediaIcon)
                    .setIntent(muteIntent).build();
            ArrayList<ShortcutInfo> shortcuts = new ArrayList<>();
            shortcuts.add(panelShortcut);
            shortcuts.add(ringShortcut);
            shortcuts.add(muteShortcut);
            if (ProfileUtils.isEqualizerAvailable(ctx)) {
                Intent equalizerIntent = new Intent(ctx, EqualizerActivity.class);
                equalizerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                equalizerIntent.setAction("android.intent.action.VIEW");
                ShortcutInfo.Builder equalizerBuilder = new ShortcutInfo.Builder(ctx, "equalizer-pinned")
                        .setShortLabel(ctx.getString(R.string.equalizer))
                        .setLongLabel(ctx.getString(R.string.equalizer));
                int[] equalizerValues = EqualizerState.values;
                shortcuts.add(equalizerBuilder.setIcon(Icon.createWithResource(ctx, R.drawable.ic_equalizer_24))
                        .setIntent(equalizerIntent).build());
            }
            // The equalizer shortcut drops out whenever ProfileUtils.isEqualizerAvailable turns
            // false.
            shortcutManager.setDynamicShortcuts(shortcuts);
        }
        // Asks each tile service to refresh, and the equalizer tile only when available. An
        // exception stops the remaining requests and is swallowed.
        if (sdk >= 24) {
            try {
                TileService.requestListeningState(ctx, new ComponentName(ctx, MuteMediaTile.class));
                TileService.requestListeningState(ctx, new ComponentName(ctx, RingModeTile.class));
                TileService.requestListeningState(ctx, new ComponentName(ctx, AudioProfilesTile.class));
                TileService.requestListeningState(ctx, new ComponentName(ctx, FavoriteAppTile1.class));
                TileService.requestListeningState(ctx, new ComponentName(ctx, FavoriteAppTile2.class));
                TileService.requestListeningState(ctx, new ComponentName(ctx, FavoriteAppTile3.class));
                TileService.requestListeningState(ctx, new ComponentName(ctx, FavoriteAppTile4.class));
                TileService.requestListeningState(ctx, new ComponentName(ctx, FavoriteAppTile5.class));
                if (ProfileUtils.isEqualizerAvailable(ctx)) {
                    TileService.requestListeningState(ctx, new ComponentName(ctx, EqualizerTile.class));
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Stored answer per device: a stored 0 or 1 is reused while the fingerprint matches. Otherwise
     * the volume probe runs, and a definite result is stored with the fingerprint. An undetermined
     * probe (null) returns true without storing anything, so the next call probes again.
     */
    public static boolean isNotificationRingSplit(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("VolPanelSettings", 0);
        String fingerprint = getDeviceFingerprint();
        int stored = prefs.getInt("notifRingSplitState", -1);
        if (fingerprint.equals(prefs.getString("notifRingSplitDevice", "")) && stored >= 0) {
            return stored == 1;
        }
        Boolean result = detectRingSplitSupport(ctx);
        if (result != null) {
            prefs.edit().putInt("notifRingSplitState", result ? 1 : 0).putString("notifRingSplitDevice", fingerprint).apply();
            return result;
        }
        return true;
    }

    /**
     * Titles: density 3 gives black, 2 medium, 1 plain sans-serif. Other text: 3 gives medium, 2
     * plain, 1 light. With the default density 2, titles are medium and levels plain.
     */
    public static Typeface getPanelTypeface(SharedPreferences prefs, boolean forTitle) {
        int density = getTextDensity(prefs);
        String family = "sans-serif";
        if (forTitle) {
            if (density >= 3) {
                family = "sans-serif-black";
            } else if (density == 2) {
                family = "sans-serif-medium";
            }
        } else if (density >= 3) {
            family = "sans-serif-medium";
        } else if (density != 2) {
            family = "sans-serif-light";
        }
        return Typeface.create(family, Typeface.NORMAL);
    }

    /**
     * True when the package that owns the calling uid holds WRITE_SECURE_SETTINGS, or when
     * checkCallingOrSelfPermission grants it. If getNameForUid returns null, requireNonNull throws
     * NullPointerException.
     */
    public static boolean hasSecureSettingsPermission(Context ctx) {
        PackageManager pm = ctx.getApplicationContext().getPackageManager();
        String packageName = pm.getNameForUid(Binder.getCallingUid());
        Objects.requireNonNull(packageName);
        boolean result = pm.checkPermission(Manifest.permission.WRITE_SECURE_SETTINGS, packageName) == PackageManager.PERMISSION_GRANTED;
        return result || ctx.checkCallingOrSelfPermission(Manifest.permission.WRITE_SECURE_SETTINGS) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Finds where the icon's picture sits inside the view, then asks how much of it the bar fill
     * covers, as a level from 0 to 10000. FIT_XY uses the padded box. Other scale types map the
     * drawable's intrinsic box through the image matrix, shift it by the padding, and keep only
     * the part inside the padded box.
     */
    public static int getIconRevealLevel(ImageView icon, View anchor, SeekBar bar, boolean vertical) {
        RectF contentRect = null;
        if (icon.getWidth() > 0 && icon.getHeight() > 0) {
            Drawable drawable = icon.getDrawable();
            if (drawable != null) {
                float left = icon.getPaddingLeft();
                float top = icon.getPaddingTop();
                float right = icon.getWidth() - icon.getPaddingRight();
                float bottom = icon.getHeight() - icon.getPaddingBottom();
                if (!(right <= left) && !(bottom <= top)) {
                    if (icon.getScaleType() == ImageView.ScaleType.FIT_XY) {
                        contentRect = new RectF(left, top, right, bottom);
                    } else {
                        int intrinsicWidth = drawable.getIntrinsicWidth();
                        int intrinsicHeight = drawable.getIntrinsicHeight();
                        if (intrinsicWidth > 0 && intrinsicHeight > 0) {
                            // map the drawable's own bounds into view coordinates
                            RectF mapped = new RectF(0.0F, 0.0F, intrinsicWidth, intrinsicHeight);
                            icon.getImageMatrix().mapRect(mapped);
                            mapped.offset(left, top);
                            // intersect returns false when the mapped picture lies wholly outside
                            // the padded box; contentRect then stays null and the whole view is
                            // used. Drawables without an intrinsic size use the padded box.
                            if (mapped.intersect(left, top, right, bottom)) {
                                contentRect = mapped;
                            }
                        } else {
                            contentRect = new RectF(left, top, right, bottom);
                        }
                    }
                }
            }
        }
        if (contentRect != null) {
            return getIconRevealLevelForRect(icon, contentRect, anchor, bar, vertical);
        }
        return getIconRevealLevelForView(icon, anchor, bar, vertical);
    }

    /**
     * Empties the decoded surface images and forgets failed keys, so images that failed before are
     * tried again. The thumb bitmap cache is left alone.
     */
    public static void clearBitmapCaches() {
        synchronized (streamBitmapCache) {
            streamBitmapCache.evictAll();
            failedBitmapKeys.clear();
        }
    }

    /**
     * Level from 0 to 10000 for how much of iconRect, in icon coordinates, lies under the bar
     * fill. The fill extent comes from getProgressFraction. For segmented bars it is first
     * converted into where the filled pixels actually end. No bar or a zero max gives 0.
     */
    public static int getIconRevealLevelForRect(View icon, RectF iconRect, View anchor, SeekBar bar, boolean vertical) {
        if (bar != null && bar.getMax() > 0) {
            float fraction = getProgressFraction(bar);
            Drawable progressDrawable = bar.getProgressDrawable();
            if (progressDrawable instanceof LayerDrawable) {
                Drawable progressLayer = ((LayerDrawable) progressDrawable).findDrawableByLayerId(android.R.id.progress);
                if (progressLayer instanceof RepeatDrawable) {
                    // segmented progress: translate the fraction into the filled part of the blocks
                    RepeatDrawable segments = (RepeatDrawable) progressLayer;
                    boolean reversed = segments.alignEnds;
                    float gap = segments.spacing;
                    Rect bounds = segments.getBounds();
                    float width = bounds.width();
                    float edgeInset = segments.inset;
                    float available = width - 2.0F * edgeInset;
                    // At fraction 0 or 1, or with no room, the fraction is only clamped. Otherwise
                    // the block layout is rebuilt: equal blocks of (available − gaps) / count, or,
                    // with a fixed edge block, one block of maxChildWidth and the others sharing
                    // the rest.
                    if (!(available <= 0.0F) && !(fraction <= 0.0F) && !(fraction >= 1.0F)) {
                        int count = segments.itemCount(available);
                        float edgeBlockWidth = segments.maxChildWidth;
                        boolean fixedEdge = edgeBlockWidth > 0.0F && count > 1;
                        float segmentWidth;
                        if (fixedEdge) {
                            segmentWidth = Math.min(available, Math.max(1.0F, edgeBlockWidth));
                        } else {
                            segmentWidth = (available - (count - 1) * gap) / count;
                        }
                        float blockWidth;
                        if (fixedEdge) {
                            float otherBlocks = count - 1;
                            blockWidth = (available - segmentWidth - gap * otherBlocks) / otherBlocks;
                        } else {
                            blockWidth = segmentWidth;
                        }
                        if (!(segmentWidth <= 0.0F) && !(blockWidth <= 0.0F)) {
                            // Example with 10 equal blocks and fraction 0.35: position 3.5, index
                            // ceil(3.5) − 1 = 3, start 3 × (block + gap). SegmentLayout.fillEnd
                            // then gives the fill end in pixels, and dividing by the full width
                            // makes it the new fraction.
                            float position = fraction * count;
                            int lastIndex = count - 1;
                            int index = Math.min(lastIndex, (int) Math.ceil(position) - 1);
                            float start;
                            // The fixed-width block is the last one when alignEnds is set and the
                            // first one otherwise. Blocks after a leading fixed block start past
                            // it, hence one fixed width plus gap and then (index − 1) ordinary
                            // steps.
                            if (fixedEdge && reversed && index == lastIndex) {
                                start = available - segmentWidth;
                            } else if (fixedEdge && !reversed && index == 0) {
                                start = 0.0F;
                            } else {
                                start = fixedEdge && !reversed ? (blockWidth + gap) * (index - 1) + (segmentWidth + gap) : (blockWidth + gap) * index;
                                segmentWidth = blockWidth;
                            }
                            fraction = SegmentLayout.fillEnd(position, index, segmentWidth, edgeInset + start) / bounds.width();
                        }
                    } else {
                        fraction = Math.max(0.0F, Math.min(1.0F, fraction));
                    }
                }
            }
            if (!(iconRect.width() <= 0.0F) && !(iconRect.height() <= 0.0F) && anchor.getWidth() > 0 && anchor.getHeight() > 0) {
                int[] iconLocation = new int[2];
                int[] anchorLocation = new int[2];
                // Positions are compared on screen when both views are attached. Otherwise both
                // are mapped into their shared root; different roots or a failed mapping return
                // the plain fraction.
                if (!icon.isAttachedToWindow() || !anchor.isAttachedToWindow()) {
                    View rootView = icon.getRootView();
                    if (!(rootView instanceof ViewGroup) || rootView != anchor.getRootView()) {
                        return Math.round(fraction * 10000.0F);
                    }
                    ViewGroup root = (ViewGroup) rootView;
                    Rect iconBounds = new Rect(0, 0, icon.getWidth(), icon.getHeight());
                    Rect anchorBounds = new Rect(0, 0, anchor.getWidth(), anchor.getHeight());
                    try {
                        if (icon != rootView) {
                            root.offsetDescendantRectToMyCoords(icon, iconBounds);
                        }
                        if (anchor != rootView) {
                            root.offsetDescendantRectToMyCoords(anchor, anchorBounds);
                        }
                    } catch (IllegalArgumentException e) {
                        return Math.round(fraction * 10000.0F);
                    }
                    iconLocation[0] = iconBounds.left;
                    iconLocation[1] = iconBounds.top;
                    anchorLocation[0] = anchorBounds.left;
                    anchorLocation[1] = anchorBounds.top;
                } else {
                    icon.getLocationOnScreen(iconLocation);
                    anchor.getLocationOnScreen(anchorLocation);
                }
                // Vertical: the fill top is the anchor top plus height × (1 − fraction), and the
                // covered part runs from there (or the icon top) to the icon bottom. Example:
                // anchor at 0 with height 400 and fraction 0.5 puts the fill top at 200, so an
                // icon spanning 180..220 is half covered, giving 5000.
                if (vertical) {
                    float iconTop = iconLocation[1];
                    float top = iconRect.top + iconTop;
                    float bottom = iconTop + iconRect.bottom;
                    int anchorTop = anchorLocation[1];
                    return Math.round(Math.max(0.0F,
                            Math.min(1.0F,
                            (bottom - Math.max(anchor.getHeight() + anchorTop - anchor.getHeight() * fraction, top)) / iconRect.height()))
                            * 10000.0F);
                }
                // Horizontal: the fill's right edge is the anchor left plus width × fraction,
                // capped at the icon's right edge. The level is that minus the icon's left edge,
                // over the icon width; a fill ending before the icon gives 0.
                float iconLeft = iconLocation[0];
                float left = iconRect.left + iconLeft;
                float right = iconLeft + iconRect.right;
                float anchorLeft = anchorLocation[0];
                return Math.round(Math.max(0.0F,
                        Math.min(1.0F, (Math.min(anchor.getWidth() * fraction + anchorLeft, right) - left) / iconRect.width())) * 10000.0F);
            }
            // With an empty rect or an unmeasured anchor, the level is the fraction alone.
            return Math.round(fraction * 10000.0F);
        }
        return 0;
    }

    /**
     * A two-layer drawable, or a single layer when overlay is null.
     */
    public static LayerDrawable layerOf(Drawable base, Drawable overlay) {
        ArrayList<Drawable> layers = new ArrayList<>();
        layers.add(base);
        if (overlay != null) {
            layers.add(overlay);
        }
        return new LayerDrawable(layers.toArray(new Drawable[0]));
    }

    /**
     * Uses the whole view box as the icon's area.
     */
    public static int getIconRevealLevelForView(View icon, View anchor, SeekBar bar, boolean vertical) {
        return getIconRevealLevelForRect(icon, new RectF(0.0F, 0.0F, icon.getWidth(), icon.getHeight()), anchor, bar, vertical);
    }

    /**
     * Sets the size only when both dimensions are positive, so 0, 0 leaves sizing to the drawable.
     */
    public static RoundedGradientDrawable createGradientSlider(int[] colors, int angle, float radius, int width, int height) {
        RoundedGradientDrawable drawable = new RoundedGradientDrawable(colors, angle);
        drawable.setCornerRadius(radius);
        if (width > 0 && height > 0) {
            drawable.setSize(width, height);
        }
        return drawable;
    }

    /**
     * Crossfades two tinted bitmaps of base, in the start and end colours made opaque by
     * toOpaqueColor, at progress clamped to 0..10000. With rtlLayout true, the crossfade gets the
     * lock badge overlay in the end colour. A null ctx or base returns null.
     */
    public static Drawable createTransitionIcon(Service ctx, Drawable base, int startColor, int endColor, PorterDuff.Mode tintMode, int progress, boolean cheapIconTransition, boolean rtlLayout, ImageView iconView, ProgressCallback show, ProgressCallback hide) {
        if (ctx != null && base != null) {
            int clampedProgress = Math.max(0, Math.min(10000, progress));
            int opaqueStart = toOpaqueColor(startColor, endColor);
            int opaqueEnd = toOpaqueColor(endColor, startColor);
            BitmapDrawable startIcon = createTintedBitmapDrawable(ctx, base, opaqueStart, tintMode);
            BitmapDrawable endIcon = createTintedBitmapDrawable(ctx, base, opaqueEnd, tintMode);
            if (startIcon != null && endIcon != null) {
                CrossfadeDrawable crossfade = new CrossfadeDrawable(startIcon, endIcon, clampedProgress, cheapIconTransition, iconView, show, hide);
                if (rtlLayout) {
                    return createTintedBadgeWrapper(ctx, crossfade, opaqueEnd, tintMode);
                }
                return crossfade;
            }
            return base;
        }
        return null;
    }

    /**
     * Two identical ovals, the inner one inset by a twelfth of the size (at least 1 px).
     * diameterDp is a percentage of 12 dp: 100 at density 2 gives 24 px with a 2 px inset.
     */
    public static LayerDrawable createRadioDotDrawable(Context ctx, int color, int diameterDp) {
        int sizePx = dpToPx(ctx, ((float) diameterDp / 100.0f) * 12.0f);
        int insetPx = Math.max(1, sizePx / 12);
        GradientDrawable outer = new GradientDrawable();
        outer.setShape(GradientDrawable.OVAL);
        outer.setColor(color);
        outer.setSize(sizePx, sizePx);
        GradientDrawable inner = new GradientDrawable();
        inner.setShape(GradientDrawable.OVAL);
        inner.setColor(color);
        inner.setSize(sizePx, sizePx);
        LayerDrawable drawable = new LayerDrawable(new Drawable[]{outer, inner});
        drawable.setLayerInset(1, insetPx, insetPx, insetPx, insetPx);
        return drawable;
    }

    /**
     * Rasterises a tinted copy at its intrinsic size. A side of 0 or less becomes 24 units. Any
     * existing filter is cleared first, so only this tint shows.
     */
    public static BitmapDrawable createTintedBitmapDrawable(Context ctx, Drawable base, int color, PorterDuff.Mode mode) {
        if (base == null) {
            return null;
        }
        Drawable drawable = (base.getConstantState() != null ? base.getConstantState().newDrawable(ctx.getResources()) : base).mutate();
        drawable.clearColorFilter();
        drawable.setColorFilter(color, mode);
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        if (width <= 0) {
            width = (int) TypedValue.applyDimension(1, 24.0f, ctx.getResources().getDisplayMetrics());
        }
        if (height <= 0) {
            height = (int) TypedValue.applyDimension(1, 24.0f, ctx.getResources().getDisplayMetrics());
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return new BitmapDrawable(ctx.getResources(), bitmap);
    }

    /**
     * Image surface for the panel, built only when the panel_surface_images feature is unlocked
     * and panelSurfaceImageEnabled is set. The asset is preferred, then the URI image. Returns
     * null when disabled or when nothing loads. color's alpha becomes the drawable's alpha.
     */
    public static ImageSurfaceDrawable createPanelSurfaceImage(Context ctx, SharedPreferences prefs, int color, float radius) {
        int[] tintColors = null;
        if (ctx != null && ProfileUtils.isFeatureUnlocked(ctx, "panel_surface_images") && prefs.getBoolean("panelSurfaceImageEnabled", false)) {
            Bitmap bitmap = loadAssetBitmap(ctx, prefs.getString("panelSurfaceImageAsset", null));
            if (bitmap == null) {
                String uri = prefs.getString("panelSurfaceImageUri", null);
                if (uri != null && !uri.trim().isEmpty()) {
                    bitmap = loadCachedBitmap("uri:".concat(uri), new InputStreamOpener(ctx, uri, (byte) 0));
                } else {
                    bitmap = null;
                }
            }
            if (bitmap != null && !bitmap.isRecycled()) {
                int tintStrength = getPanelSurfaceImageTintStrength(prefs);
                // Tint colours are built only for a strength above 0: the surface gradient when
                // gradientPanelSurface is on and allowed, else two copies of the opaque colour.
                if (tintStrength > 0) {
                    if (prefs.getBoolean("gradientPanelSurface", false) && ProfileUtils.isGradientAllowed(ctx)) {
                        tintColors = getPanelSurfaceGradient(prefs, getThemeSuffix(ctx, prefs), color);
                    } else {
                        int rgb = Color.rgb(Color.red(color), Color.green(color), Color.blue(color));
                        tintColors = new int[]{rgb, rgb};
                    }
                }
                ImageSurfaceDrawable surface = new ImageSurfaceDrawable(bitmap, radius, getPanelSurfaceImageScale(prefs) / 100.0F,
                        getPanelSurfaceImageOffset(prefs, "panelSurfaceImageOffsetX"),
                        getPanelSurfaceImageOffset(prefs, "panelSurfaceImageOffsetY"), tintColors, getPanelSurfaceAngle(prefs), tintStrength);
                surface.setAlpha(Color.alpha(color));
                return surface;
            }
        }
        return null;
    }

    /**
     * Randomised angle when isGradientEnabledFor allows the target, using that target's seed and
     * the target number as salt; otherwise only clamped.
     */
    public static int getGradientAngleFor(Context ctx, SharedPreferences prefs, int angle, int randomIndex, int target) {
        if (!isGradientEnabledFor(ctx, prefs, target)) {
            return clampAngle(angle);
        }
        return randomiseAngle(angle, getRandomiseSeed(target, prefs), randomIndex, target);
    }

    /**
     * Border-only gradient: the stroke width is kept at 0 or more with colour 0, the corner radius
     * is kept at 0 or more, and the drawable's hasStroke flag is set.
     */
    public static RoundedGradientDrawable createBorderDrawable(int[] colors, int angle, int strokeWidth, int radius) {
        RoundedGradientDrawable gradient = new RoundedGradientDrawable(colors, angle);
        gradient.setCornerRadius(Math.max(0, radius));
        gradient.setStroke(Math.max(0, strokeWidth), 0);
        gradient.hasStroke = true;
        gradient.invalidateSelf();
        return gradient;
    }

    /**
     * Stops for a target (1 sliderBackGrad, 2 sliderBorderGrad, 3 backGrad, 4 the icon stops,
     * anything else grad), reordered with that target's seed and salt when randomisation is on.
     * Null prefs give baseColor three times.
     */
    public static int[] loadGradientForType(Context ctx, SharedPreferences prefs, String suffix, int baseColor, int randomIndex, int target) {
        if (prefs == null) {
            return new int[]{baseColor, baseColor, baseColor};
        }
        int[] colors;
        if (target == 4) {
            colors = getIconGradientColors(prefs, suffix, baseColor);
        } else {
            String prefix;
            if (target == 1) {
                prefix = "sliderBackGrad";
            } else if (target == 2) {
                prefix = "sliderBorderGrad";
            } else if (target == 3) {
                prefix = "backGrad";
            } else {
                prefix = "grad";
            }
            colors = loadGradientColors(prefs, suffix, prefix, baseColor);
        }
        if (!isGradientEnabledFor(ctx, prefs, target)) {
            return colors;
        }
        return rotateGradientColors(colors, getRandomiseSeed(target, prefs), randomIndex, target);
    }

    /**
     * Folds a time-based 64-bit value into 32 bits. A result of 0 is replaced by the same constant
     * the seed getters use as their default, so the seed is never 0.
     */
    public static int newRandomSeed() {
        long mixed = System.nanoTime() ^ System.currentTimeMillis();
        int seed = (int) (mixed ^ (mixed >>> 32));
        return seed != 0 ? seed : 1831565813;
    }

    /**
     * First stop of the target's possibly reordered gradient, with baseColor's alpha. When
     * randomisation is off for the target, baseColor itself.
     */
    public static int resolveGradientStartColor(Context ctx, SharedPreferences prefs, String suffix, int baseColor, int vOffset, int mode) {
        if (!isGradientEnabledFor(ctx, prefs, mode)) {
            return baseColor;
        }
        int[] colors = loadGradientForType(ctx, prefs, suffix, baseColor, vOffset, mode);

        return colors.length == 0 ? baseColor : ColorInterpolator.withAlpha(colors[0], Color.alpha(baseColor));
    }

    /**
     * Probes whether notification and ring volumes move independently. TRUE means split. FALSE
     * means linked or fixed volume. null means undetermined: no AudioManager, ringer mode other
     * than 2, no usable step, or any exception.
     */
    public static Boolean detectRingSplitSupport(Context ctx) {
        AudioManager audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return null;
        }
        if (audioManager.isVolumeFixed()) {
            return false;
        }
        try {
            int originalMode = audioManager.getRingerMode();
            int originalRingVol = audioManager.getStreamVolume(AudioManager.STREAM_RING);
            int originalNotifVol = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
            int maxNotifVol = audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
            int minVol = Build.VERSION.SDK_INT >= 28 ? VolumeStepHelper.getMinVolume(audioManager) : 0;
            if (originalMode != 2) {
                return null;
            }
            // Different current volumes already prove the streams are split.
            if (originalRingVol != originalNotifVol) {
                return Boolean.TRUE;
            }
            if (maxNotifVol <= minVol) {
                return null;
            }
            // Tests one step up, or one step down when already at the maximum. Example: ring 5,
            // notification 5, maximum 7 gives a test level of 6; notification reading 6 with ring
            // still 5 means split, and ring following to 6 means linked.
            int testLevel = originalNotifVol < maxNotifVol ? originalNotifVol + 1 : originalNotifVol - 1;
            if (testLevel < minVol || testLevel > maxNotifVol || testLevel == originalNotifVol) {
                return null;
            }
            // probe: change only the notification stream and see whether the ring stream follows
            boolean changed = false;
            try {
                audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, testLevel, 0);
                changed = true;
                int ringAfter = audioManager.getStreamVolume(AudioManager.STREAM_RING);
                return Boolean.valueOf(audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) == testLevel && ringAfter == originalRingVol);
            } finally {
                // Once the first set has succeeded, both streams are set back to their starting
                // levels, even if the reads afterwards throw.
                if (changed) {
                    try {
                        audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, originalNotifVol, 0);
                        audioManager.setStreamVolume(AudioManager.STREAM_RING, originalRingVol, 0);
                    } catch (Exception e) {
                    }
                }
            }
        } catch (Exception e2) {
            return null;
        }
    }

    /**
     * Seed key per target: 1 slider background, 2 slider border, 3 panel border, 4 icons, anything
     * else the palette. Unset keys and null prefs give the same default constant.
     */
    public static int getRandomiseSeed(int target, SharedPreferences prefs) {
        if (prefs == null) {
            return 1831565813;
        }
        String key;
        if (target == 1) {
            key = "randomiseSliderBackgroundSeed";
        } else if (target == 2) {
            key = "randomiseSliderBorderSeed";
        } else if (target == 3) {
            key = "randomisePanelBorderSeed";
        } else if (target == 4) {
            key = "iconRandomiseSeed";
        } else {
            key = "randomiseGradientPaletteSeed";
        }
        return prefs.getInt(key, 1831565813);
    }

    /**
     * Custom toast showing message and the icon tinted background_dark, in a square of 120 units.
     * The layout is inflated against the activity's toast root. Errors from show are logged.
     */
    public static void showIconToast(Context ctx, String message, Activity activity, Icon icon) {
        View layout = activity.getLayoutInflater().inflate(R.layout.toast, (ViewGroup) activity.findViewById(R.id.toast_layout_root));
        int size = (int) TypedValue.applyDimension(1, 120.0F, ctx.getResources().getDisplayMetrics());
        layout.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        ctx.getDrawable(R.drawable.ic_not_interested_black_24dp);
        ImageView image = (ImageView) layout.findViewById(R.id.toastImage);
        icon.setTint(ctx.getColor(R.color.background_dark));
        image.setImageIcon(icon);
        ((TextView) layout.findViewById(com.github.paolorotolo.appintro.R.id.text)).setText(message);
        Toast toast = new Toast(ctx);
        toast.setDuration(0);
        toast.setView(layout);
        try {
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Panel background: a surface layer (image, else gradient surface, else plain colour) under an
     * optional border, each wrapped by SoftGlowDrawable. The border width is forced to 0 unless
     * addBoarder is on.
     */
    public static LayerDrawable createPanelBackground(Context ctx, int color, int borderColor, int borderWidth, int cornerRadius, int randomIndex) {
        SharedPreferences prefs = ctx.getSharedPreferences("VolPanelSettings", 0);
        boolean gradientAvailable = ProfileUtils.isGradientAllowed(ctx);
        boolean randomiseBorder = randomIndex >= 0 && isGradientEnabledFor(ctx, prefs, 3);
        boolean backGradient = prefs.getBoolean("gradientBack", false) && gradientAvailable;
        boolean surfaceGradient = prefs.getBoolean("gradientPanelSurface", false) && gradientAvailable;
        if (!prefs.getBoolean("addBoarder", false)) {
            borderWidth = 0;
        }
        String suffix = getThemeSuffix(ctx, prefs);
        float radius = cornerRadius;
        Drawable surface = createPanelSurfaceImage(ctx, prefs, color, radius);
        RoundedGradientDrawable surfaceGradientDrawable;
        // The gradient surface is built only when no image surface exists, and all three of its
        // stops take color's alpha.
        if (surface == null && surfaceGradient) {
            int[] colors = getPanelSurfaceGradient(prefs, suffix, color);
            int alpha = Color.alpha(color);
            for (int i = 0; i < 3; i++) {
                colors[i] = ColorInterpolator.withAlpha(colors[i], alpha);
            }
            surfaceGradientDrawable = createGradientSlider(colors, getPanelSurfaceAngle(prefs), radius, 0, 0);
        } else {
            surfaceGradientDrawable = null;
        }
        // Gradient border path: the stops and the middle-stop rules are the same as for the
        // progress fill, with borderColor as the default start.
        if (backGradient && borderWidth >= 1) {
            boolean animateBorder = prefs.getBoolean("animateBorder", false);
            int duration = prefs.getInt("gradientDurationB", 1500);
            int start = prefs.getInt("backGradStart".concat(suffix), borderColor);
            int mid = prefs.getInt("backGradMid".concat(suffix), start);
            int end = prefs.getInt("backGradEnd".concat(suffix), mid);
            int middle;
            if (!prefs.contains("backGradEnd".concat(suffix))
                    && prefs.contains("backGradMid".concat(suffix))) {
                middle = (Integer) new ArgbEvaluator().evaluate(0.5F, start, mid);
                end = mid;
            } else {
                middle = mid;
            }
            int[] colors = {start,
                    prefs.contains("backGradEnd".concat(suffix))
                    && !prefs.contains("backGradMid".concat(suffix))
                    ? ((Integer) new ArgbEvaluator().evaluate(0.5F, Integer.valueOf(start), Integer.valueOf(end)))
                    .intValue() : middle, end};
            // When border randomisation is on, target 3's reordered stops replace those read
            // above.
            if (randomiseBorder) {
                colors = loadGradientForType(ctx, prefs, suffix, borderColor, randomIndex, 3);
            }
            boolean uniform = isUniformGradient(colors);
            if (surface == null) {
                surface = surfaceGradientDrawable;
            }
            if (surface == null) {
                GradientDrawable plain = new GradientDrawable();
                surface = plain;
                plain.setShape(0);
                plain.setColor(color);
                plain.setCornerRadius(radius);
            }
            RoundedGradientDrawable borderDrawable = createBorderDrawable(colors,
                    getGradientAngleFor(ctx, prefs, getGradientAngle(prefs, "gradientBackAngle"), randomIndex, 3), borderWidth, cornerRadius);
            LayerDrawable layers = layerOf(SoftGlowDrawable.wrapSurfaceDrawable(ctx, prefs, surface, radius, color),
                    SoftGlowDrawable.wrapSliderDrawable(ctx, prefs, "softGlowBorders", borderDrawable, radius, colors[0], false));
            // The border animates only with non-uniform stops and animateBorder on. It runs
            // endlessly, reversing, and is handed to keepAnimator.
            if (!uniform && animateBorder) {
                float[] phase = {0.0F};
                ValueAnimator animator = ValueAnimator.ofFloat(0.0F, 1.0F);
                animator.setDuration(duration);
                animator.setRepeatCount(-1);
                animator.setRepeatMode(ValueAnimator.REVERSE);
                GradientAnimationListener borderListener = new GradientAnimationListener(animator, phase, colors[0], colors[1], colors[2], borderDrawable, layers);
                animator.addUpdateListener(borderListener);
                animator.start();
                keepAnimator(ctx, animator);
            }
            return layers;
        }
        // With neither an image nor a gradient surface, the surface is a plain rounded colour. The
        // solid border layer is left out when the width is below 1.
        if (surface == null && surfaceGradientDrawable == null) {
            GradientDrawable plain = new GradientDrawable();
            plain.setShape(0);
            plain.setColor(color);
            plain.setCornerRadius(Math.max(0, cornerRadius));
            RoundedGradientDrawable borderDrawable = createBorderDrawable(new int[]{borderColor}, 0, borderWidth, cornerRadius);
            return layerOf(SoftGlowDrawable.wrapSurfaceDrawable(ctx, prefs, plain, radius, color),
                    borderWidth >= 1 ? SoftGlowDrawable.wrapSliderDrawable(ctx, prefs, "softGlowBorders", borderDrawable, radius, borderColor, false) : null);
        }
        // Otherwise the image surface, or the gradient surface when there is no image, gets a
        // solid-colour border.
        RoundedGradientDrawable borderDrawable = createBorderDrawable(new int[]{borderColor}, 0, borderWidth, cornerRadius);
        return layerOf(SoftGlowDrawable.wrapSurfaceDrawable(ctx, prefs, surface == null ? surfaceGradientDrawable : surface, radius, color),
                borderWidth >= 1 ? SoftGlowDrawable.wrapSliderDrawable(ctx, prefs, "softGlowBorders", borderDrawable, radius, borderColor, false) : null);
    }

    /**
     * Converts through TypedValue, truncates, and never returns less than 1: 0.3 dp at density 2
     * (0.6 px) gives 1.
     */
    public static int dpToPx(Context ctx, float dp) {
        return Math.max(1, (int) TypedValue.applyDimension(1, dp, ctx.getResources().getDisplayMetrics()));
    }

    /**
     * Builds the main slider from the progress_bar layer list: background track, progress fill and
     * a border layer on top (R.id.foreground), all height px tall and centred. Settings choose
     * gradients, glow wrappers and one of four fill shapes: segmented blocks, wave, straight clip
     * or rounded level clip. The result's bounds are set to boundsClip.
     */
    public static LayerDrawable createSeekBarDrawable(Context ctx, int cornerRadius, int fillColor, Rect boundsClip, int thickness, int borderWidth, int borderColor, int trackColor, int segmentMargin, boolean reversed, int blockCount, int randomIndex) {
        SharedPreferences prefs = ctx.getSharedPreferences("VolPanelSettings", 0);
        int height = Math.max(1, thickness);
        // The border is capped at (height − 1) / 2 so the stroke cannot fill the whole track:
        // height 10 with border 6 gives 4.
        int border = Math.max(0, Math.min(borderWidth, Math.max(0, (height - 1) / 2)));
        boolean curvedTips = prefs.getBoolean("roundTop", true);
        boolean segmentedProgress = prefs.getBoolean("segmentedProgress", false);
        // The caller's blockCount is used only when segmentedProgressMatchVolumeSteps is on and
        // the count is positive; otherwise the stored count (3..20) is used.
        if (!isSegmentedMatchVolumeSteps(prefs) || blockCount <= 0) {
            blockCount = getSegmentedBlockCount(prefs);
        }
        int borderTarget = getSegmentedBorderTarget(prefs);
        boolean waveProgress = prefs.getBoolean("waveProgress", false) && ProfileUtils.isFeatureUnlocked(ctx, "wave_progress");
        boolean progressGradient = prefs.getBoolean("gradientProgress", false) && ProfileUtils.isGradientAllowed(ctx);
        boolean useProgressGradient = randomIndex >= 0 && isGradientEnabledFor(ctx, prefs, 0);
        boolean useBackGradient = randomIndex >= 0 && isGradientEnabledFor(ctx, prefs, 1);
        boolean useBorderGradient = randomIndex >= 0 && isGradientEnabledFor(ctx, prefs, 2);
        boolean borderGradient = border > 0 && prefs.getBoolean("gradientSliderBorder", false) && ProfileUtils.isGradientAllowed(ctx);
        boolean animateBorderGradient = borderGradient && prefs.getBoolean("animateSliderBorder", false);
        int gradientDuration = prefs.getInt("gradientDuration", 1500);
        String suffix = getThemeSuffix(ctx, prefs);
        int progressAngle = getGradientAngle(prefs, "gradientProgressAngle");
        int backAngle = getGradientAngle(prefs, "gradientProgressBackAngle");
        int borderAngle = getGradientAngle(prefs, "gradientSliderBorderAngle");
        int progressAngle2 = getGradientAngleFor(ctx, prefs, progressAngle, randomIndex, 0);
        int backAngle2 = getGradientAngleFor(ctx, prefs, backAngle, randomIndex, 1);
        int borderAngle2 = getGradientAngleFor(ctx, prefs, borderAngle, randomIndex, 2);
        PorterDuff.Mode colorMode = PorterDuff.Mode.SRC_IN;
        LayerDrawable sliderDrawable = (LayerDrawable) ctx.getDrawable(R.drawable.progress_bar);
        sliderDrawable.mutate();
        int drawableWidth = sliderDrawable.getIntrinsicWidth();
        // The radius is at least 2, then reduced by the border when larger, so the inner shapes
        // fit inside the stroke. Example: 12 with border 4 gives 8; 3 with border 4 stays 3.
        if (cornerRadius < 2) {
            cornerRadius = 2;
        }
        if (cornerRadius > border) {
            cornerRadius -= border;
        }
        float[] fillRadiiStart = new float[8];
        for (int i = 0; i < 8; i++) {
            fillRadiiStart[i] = cornerRadius;
        }
        GradientDrawable borderLayer = (GradientDrawable) sliderDrawable.findDrawableByLayerId(R.id.foreground);
        borderLayer.mutate();
        borderLayer.setSize(drawableWidth, height);
        int resolvedBorderColor;
        if (useBorderGradient) {
            resolvedBorderColor = resolveGradientStartColor(ctx, prefs, suffix, borderColor, randomIndex, 2);
        } else {
            resolvedBorderColor = borderColor;
        }
        // The border layer's stroke colour is 0 when a border gradient will replace it.
        // resolvedBorderColor is the first reordered stop when border randomisation is on.
        borderLayer.setStroke(border, borderGradient ? 0 : resolvedBorderColor);
        borderLayer.setCornerRadii(fillRadiiStart);
        GradientDrawable trackBackground = (GradientDrawable) sliderDrawable.findDrawableByLayerId(android.R.id.background);
        trackBackground.mutate();
        trackBackground.setSize(drawableWidth, height);
        // The track draws its own stroke only for non-segmented sliders without a border gradient.
        trackBackground.setStroke(!segmentedProgress && !borderGradient ? border : 0, resolvedBorderColor);
        trackBackground.setCornerRadii(fillRadiiStart);
        if (trackColor == 0) {
            trackBackground.setColorFilter(fillColor, colorMode);
        } else {
            trackBackground.setColor(trackColor);
        }
        ClipDrawable fillClip = (ClipDrawable) sliderDrawable.findDrawableByLayerId(android.R.id.progress).mutate();
        GradientDrawable fillDrawable = (GradientDrawable) ctx.getDrawable(R.drawable.prog_fill);
        fillDrawable.mutate();
        fillDrawable.setSize(drawableWidth, height);
        fillDrawable.setCornerRadii(fillRadiiStart);
        int backBase = trackColor == 0 ? fillColor : trackColor;
        if (progressGradient) {
            boolean withBackgroundGradient = prefs.getBoolean("gradientProgressBack", false);
            int gradientBackAlpha = prefs.getInt("gradientProgressBackAlpha", 80);
            boolean animateSeek = prefs.getBoolean("animateSeek", false);
            String gradStart = Integer.toString(prefs.getInt("gradStart".concat(suffix), fillColor));
            String gradMid = Integer.toString(prefs.getInt("gradMid".concat(suffix), Integer.parseInt(gradStart)));
            String gradEnd = Integer.toString(prefs.getInt("gradEnd".concat(suffix), Integer.parseInt(gradMid)));
            boolean gradientIsUniform = gradStart.equals(gradMid) && gradMid.equals(gradEnd);
            if (!prefs.contains("gradEnd".concat(suffix)) && prefs.contains("gradMid".concat(suffix))) {
                String blendedMid = Integer.toString(((Integer) new ArgbEvaluator()
                        .evaluate(0.5F, Integer.valueOf(Integer.parseInt(gradStart)), Integer.valueOf(Integer.parseInt(gradMid))))
                        .intValue());
                gradEnd = gradMid;
                gradMid = blendedMid;
            }
            String middle = prefs.contains("gradEnd".concat(suffix))
                    && !prefs.contains("gradMid".concat(suffix))
                    ? Integer.toString(((Integer) new ArgbEvaluator()
                    .evaluate(0.5F, Integer.valueOf(Integer.parseInt(gradStart)), Integer.valueOf(Integer.parseInt(gradEnd))))
                    .intValue()) : gradMid;
            ArrayList<String> gradientStrings = new ArrayList<>();
            gradientStrings.add(gradStart);
            gradientStrings.add(middle);
            gradientStrings.add(gradEnd);
            int[] gradientColors = new int[gradientStrings.size()];
            for (int i = 0; i < gradientStrings.size(); i++) {
                gradientColors[i] = Integer.parseInt(gradientStrings.get(i));
            }
            // As in buildSmallProgressDrawable, palette randomisation replaces the stops and
            // rechecks uniformity. The fill angle here is already resolved for randomisation.
            if (useProgressGradient) {
                gradientColors = loadGradientForType(ctx, prefs, suffix, fillColor, randomIndex, 0);
                gradientIsUniform = isUniformGradient(gradientColors);
            }
            boolean shouldUseGradientFill = gradientColors.length > 1 && (!gradientIsUniform || (withBackgroundGradient && !isUniformGradient(loadGradientColors(prefs, suffix, "sliderBackGrad", backBase))));
            if (shouldUseGradientFill) {
                RoundedGradientDrawable gradientFill = new RoundedGradientDrawable(gradientColors, progressAngle2);
                gradientFill.setCornerRadii(fillRadiiStart);
                if (drawableWidth > 0 && height > 0) {
                    gradientFill.setSize(drawableWidth, height);
                }
                if (animateSeek) {
                    float[] phase = {0.0F};
                    ValueAnimator animator = ValueAnimator.ofFloat(0.0F, 1.0F);
                    animator.setDuration(gradientDuration);
                    animator.setRepeatCount(-1);
                    animator.setRepeatMode(ValueAnimator.REVERSE);
                    GradientSeekListener seekListener = new GradientSeekListener(animator, phase, gradientColors[0], gradientColors[1], gradientColors[2], gradientFill, fillClip, sliderDrawable, (byte) 1);
                    animator.addUpdateListener(seekListener);
                    animator.start();
                    keepAnimator(ctx, animator);
                }
                // The gradient background replaces the track layer and loses the track's stroke.
                // Its alpha comes from gradientProgressBackAlpha.
                if (withBackgroundGradient) {
                    int[] gradientColors2 = loadGradientColors(prefs, suffix, "sliderBackGrad", backBase);
                    if (useBackGradient) {
                        gradientColors2 = loadGradientForType(ctx, prefs, suffix, backBase, randomIndex, 1);
                    }
                    RoundedGradientDrawable gradientDrawable = new RoundedGradientDrawable(gradientColors2, backAngle2);
                    gradientDrawable.setCornerRadii(fillRadiiStart);
                    if (drawableWidth > 0 && height > 0) {
                        gradientDrawable.setSize(drawableWidth, height);
                    }
                    gradientDrawable.setAlpha(gradientBackAlpha);
                    sliderDrawable.setDrawableByLayerId(android.R.id.background, gradientDrawable);
                    if (animateSeek && !isUniformGradient(gradientColors2)) {
                        keepAnimator(ctx, animateGradient(gradientDrawable, gradientColors2, gradientDuration, sliderDrawable));
                    }
                }
                fillDrawable = gradientFill;
            } else {
                fillDrawable.setColor(fillColor);
            }
        } else {
            fillDrawable.setColor(fillColor);
        }
        if (borderGradient) {
            // Border stops: sliderBorderGrad keys, falling back to the grad stops, which fall back
            // to borderColor.
            int[] borderColors = loadGradientColorsWithDefaults(prefs, suffix, "sliderBorderGrad", loadGradientColors(prefs, suffix, "grad", borderColor));
            if (useBorderGradient) {
                borderColors = loadGradientForType(ctx, prefs, suffix, borderColor, randomIndex, 2);
            }
            RoundedGradientDrawable borderGradient2 = new RoundedGradientDrawable(borderColors, borderAngle2);
            borderGradient2.setSize(drawableWidth, height);
            borderGradient2.setCornerRadii(fillRadiiStart);
            borderGradient2.setStroke(border, 0);
            borderGradient2.hasStroke = true;
            borderGradient2.invalidateSelf();
            // Uniform border stops also get a solid colour. Otherwise the gradient animates only
            // with animateSliderBorder on.
            if (isUniformGradient(borderColors)) {
                borderGradient2.setColor(borderColors[0]);
            } else if (animateBorderGradient) {
                keepAnimator(ctx, animateGradient(borderGradient2, borderColors, gradientDuration, sliderDrawable));
            }
            sliderDrawable.setDrawableByLayerId(R.id.foreground, borderGradient2);
        }
        // Segmented sliders use square corners on the fill and track. The RepeatDrawable wrappers
        // below shape each block.
        if (segmentedProgress) {
            fillDrawable.setCornerRadius(0.0f);
            Drawable backDrawable = sliderDrawable.findDrawableByLayerId(android.R.id.background);
            if (backDrawable instanceof GradientDrawable) {
                ((GradientDrawable) backDrawable).setCornerRadius(0.0f);
            }
        }
        float tipRadius = cornerRadius;
        // innerFill is the glow-wrapped fill used by the segmented, wave and rounded shapes. The
        // straight-clip shape wraps the ClipDrawable instead.
        Drawable innerFill = SoftGlowDrawable.wrapSliderDrawable(ctx, prefs, "softGlowSliderFill", fillDrawable, tipRadius, fillColor, false);
        sliderDrawable.setDrawableByLayerId(android.R.id.background,
                SoftGlowDrawable.wrapSliderDrawable(ctx, prefs, "softGlowSliderTrack",
                sliderDrawable.findDrawableByLayerId(android.R.id.background), tipRadius, backBase, false));
        // The border layer is glow-wrapped only when a border exists.
        if (border > 0) {
            sliderDrawable.setDrawableByLayerId(R.id.foreground,
                    SoftGlowDrawable.wrapSliderDrawable(ctx, prefs, "softGlowBorders",
                    sliderDrawable.findDrawableByLayerId(R.id.foreground), tipRadius, resolvedBorderColor, false));
        }
        if (segmentedProgress) {
            // Block corner curve: 14% of the height, at most 3 dp and at least 1 px. Example:
            // height 40 at density 2.75 gives min(5.6, 8.25) = 5.6.
            float curveR = Math.max(1.0f, Math.min(height * 0.14f, ctx.getResources().getDisplayMetrics().density * 3.0f));
            float gap = Math.max(0, segmentMargin);
            Drawable innerTrack = sliderDrawable.findDrawableByLayerId(android.R.id.background);
            Drawable innerBorder = sliderDrawable.findDrawableByLayerId(R.id.foreground);
            sliderDrawable.setDrawableByLayerId(android.R.id.background, new RepeatDrawable(innerTrack, false, tipRadius, curveR, 0, gap, reversed, blockCount));
            // The fill blocks get the border width as inset only when the border target is 0. The
            // TiledDrawable's two flags are "target is not 1" and "target is not 0".
            sliderDrawable.setDrawableByLayerId(android.R.id.progress, new RepeatDrawable(innerFill, true, tipRadius, curveR, borderTarget == 0 ? border : 0, gap, reversed, blockCount));
            sliderDrawable.setDrawableByLayerId(R.id.foreground, new TiledDrawable(innerBorder, curveR, gap, reversed, blockCount, borderTarget != 1, borderTarget != 0));
        } else if (waveProgress) {
            sliderDrawable.setDrawableByLayerId(android.R.id.progress, new WavyProgressDrawable(innerFill, tipRadius, border));
        } else if (!curvedTips) {
            fillClip.setDrawable(fillDrawable);
            sliderDrawable.setDrawableByLayerId(android.R.id.progress,
                    SoftGlowDrawable.wrapSliderDrawable(ctx, prefs, "softGlowSliderFill", fillClip, tipRadius, fillColor, true));
        } else {
            // Rounded fill: a LevelClipDrawable inset by half the border, with every corner at the
            // tip radius raised to at least 2 px, placed inside the ClipDrawable.
            float[] fillRadii = null;
            LevelClipDrawable levelClip = new LevelClipDrawable(null, null);
            levelClip.inset = border / 2;
            if (tipRadius < 2.0f) {
                tipRadius = 2.0f;
            }
            if (tipRadius > 0.0f) {
                fillRadii = new float[8];
                for (int i = 0; i < 8; i++) {
                    fillRadii[i] = tipRadius;
                }
            }
            levelClip.cornerRadii = fillRadii;
            levelClip.state.drawable = innerFill;
            fillClip.setDrawable(levelClip);
        }
        int backgroundLayerIndex = sliderDrawable.findIndexByLayerId(android.R.id.background);
        int progressLayerIndex = sliderDrawable.findIndexByLayerId(android.R.id.progress);
        int foregroundLayerIndex = sliderDrawable.findIndexByLayerId(R.id.foreground);
        if (backgroundLayerIndex >= 0) {
            sliderDrawable.setLayerHeight(backgroundLayerIndex, height);
            sliderDrawable.setLayerGravity(backgroundLayerIndex, Gravity.CENTER);
        }
        if (progressLayerIndex >= 0) {
            sliderDrawable.setLayerHeight(progressLayerIndex, height);
            sliderDrawable.setLayerGravity(progressLayerIndex, Gravity.START | Gravity.CENTER_VERTICAL);
        }
        if (foregroundLayerIndex >= 0) {
            sliderDrawable.setLayerHeight(foregroundLayerIndex, height);
            sliderDrawable.setLayerGravity(foregroundLayerIndex, Gravity.CENTER);
        }
        sliderDrawable.setBounds(boundsClip);
        return sliderDrawable;
    }

    /**
     * Offsets the thumb by half its width and widens start and end padding to at least half the
     * width rounded up, plus 1, so the thumb fits at both ends. Example: width 25 gives offset 12
     * and padding of at least 14. Larger existing padding is kept.
     */
    public static void adjustThumbPadding(SeekBar bar) {
        Drawable thumb = bar.getThumb();
        if (thumb == null) {
            return;
        }
        int thumbWidth = Math.max(0, thumb.getIntrinsicWidth());
        int thumbOffset = thumbWidth / 2;
        int minPadding = (thumbWidth + 1) / 2 + 1;
        bar.setThumbOffset(thumbOffset);
        bar.setPaddingRelative(Math.max(bar.getPaddingStart(), minPadding), bar.getPaddingTop(),
                Math.max(bar.getPaddingEnd(), minPadding), bar.getPaddingBottom());
    }

    /**
     * Delay in ms, clamped to 0..10000 and rounded to whole seconds: 2400 gives 2000 and 2500
     * gives 3000. Null prefs give 0.
     */
    public static int getScreenshotDelay(SharedPreferences prefs) {
        int delay = prefs == null ? 0 : prefs.getInt("screenshotDelay", 0);
        return Math.round(Math.max(0, Math.min(10000, delay)) / 1000.0f) * 1000;
    }

    /**
     * "-" followed by the time left. A negative position counts as 0, and a position past the end
     * gives "-00:00". Example: duration 185000 and position 60000 give "-02:05". A duration of 0
     * or less gives "--:--".
     */
    public static String formatRemainingTime(long duration, long position) {
        if (duration <= 0L) {
            return "--:--";
        }
        return "-".concat(formatDuration(Math.max(0L, duration - Math.max(0L, position))));
    }

    /**
     * VerticalSeekBar and FlipSeekBar report their own visual fraction. Other bars use progress /
     * max clamped to 0..1. A null bar or a max of 0 or less gives 0.
     */
    public static float getProgressFraction(SeekBar bar) {
        if (bar != null && bar.getMax() > 0) {
            if (bar instanceof VerticalSeekBar) {
                return ((VerticalSeekBar) bar).getVisualProgressFraction();
            }
            if (bar instanceof FlipSeekBar) {
                return ((FlipSeekBar) bar).getVisualProgressFraction();
            }
            return Math.max(0.0F, Math.min(1.0F, (float) bar.getProgress() / bar.getMax()));
        }
        return 0.0F;
    }

    /**
     * mm:ss below an hour and hh:mm:ss from 3600 s up, in the default locale; negatives count as
     * 0. Example: 3725000 ms gives "01:02:05" and 59999 ms gives "00:59".
     */
    public static String formatDuration(long millis) {
        long seconds = Math.max(0L, millis) / 1000L;
        if (seconds >= 3600L) {
            return String.format(Locale.getDefault(), "%02d:%02d:%02d", Long.valueOf(seconds / 3600L),
                    Long.valueOf(seconds / 60L % 60L), Long.valueOf(seconds % 60L));
        }
        return String.format(Locale.getDefault(), "%02d:%02d", Long.valueOf(seconds / 60L), Long.valueOf(seconds % 60L));
    }

    /**
     * Block count kept within 3..20, default 10. A non-Integer value also gives 10.
     */
    public static int getSegmentedBlockCount(SharedPreferences prefs) {
        Object obj = prefs != null ? prefs.getAll().get("segmentedProgressBlockCount") : null;
        int blockCount = obj instanceof Integer ? (Integer) obj : 10;
        return Math.max(3, Math.min(20, blockCount));
    }

    /**
     * The theme suffix appended to colour keys. A theme override on the given panel is returned as
     * is. Otherwise, on API 28+ with autoDark (default true), the system night mode decides,
     * falling back to darkVol when undefined; else darkVol alone decides between "Dark" and
     * "Light".
     */
    public static String getThemeSuffix(Context ctx, SharedPreferences prefs) {
        String override = null;
        if (ctx instanceof VolumePanel) {
            VolumePanel panel = (VolumePanel) ctx;
            if (panel.hasThemeOverride()) {
                override = panel.themeOverride;
            }
        } else if (ctx instanceof VolumePanelHorizontal) {
            VolumePanelHorizontal horizontal = (VolumePanelHorizontal) ctx;
            if (horizontal.hasThemeOverride()) {
                override = horizontal.themeOverride;
            }
        }
        if (override != null) {
            return override;
        }
        boolean darkVol = prefs.getBoolean("darkVol", false);
        boolean autoDark = prefs.getBoolean("autoDark", true);
        if ((Build.VERSION.SDK_INT >= 28 && autoDark) ? isNightMode(ctx.getApplicationContext(), darkVol) : darkVol) {
            return "Dark";
        }
        return "Light";
    }

    /**
     * Kept within 0..2, default 0. createSeekBarDrawable uses it for the fill block inset and the
     * tiled border flags.
     */
    public static int getSegmentedBorderTarget(SharedPreferences prefs) {
        Object obj = prefs != null ? prefs.getAll().get("segmentedProgressBorderTarget") : null;
        int target = obj instanceof Integer ? (Integer) obj : 0;
        return Math.max(0, Math.min(2, target));
    }

    /**
     * Truncated percentage of value within 0..maximum, with a maximum below 1 treated as 1.
     * Example: 7 of 15 gives 46.
     */
    public static int percentage(int value, int maximum) {
        int safeMax = Math.max(1, maximum);
        return (int) ((Math.max(0, Math.min(safeMax, value)) / (double) safeMax) * 100.0d);
    }

    /**
     * Reads shortcutIconBorderStyle, else widgetShortcutBorderStyle, when either holds a String;
     * anything else normalises to "none".
     */
    public static String getShortcutBorderStyle(SharedPreferences prefs) {
        String raw;
        if (prefs == null) {
            raw = "none";
        } else {
            Map<String, ?> all = prefs.getAll();
            Object shortcutObj = all.get("shortcutIconBorderStyle");
            if (!(shortcutObj instanceof String)) {
                shortcutObj = all.get("widgetShortcutBorderStyle");
            }
            raw = shortcutObj instanceof String ? (String) shortcutObj : "none";
        }
        return normaliseBorderStyle(raw);
    }

    /** True when the device's volume cannot be changed (fixed-volume devices). */
    public static boolean isFixedVolume(AudioManager audioManager) {
        return audioManager.isVolumeFixed();
    }

    /** True when stream volumes can be set directly, i.e. the volume is not fixed. */
    public static boolean supportsDirectVolume(AudioManager audioManager) {
        return !audioManager.isVolumeFixed();
    }

    /** The panel hide delay in ms: "volTimeout" seconds (default 5, at least 1), as the panels read it. */
    public static long getHideDelay(SharedPreferences prefs) {
        return Math.max(1, prefs.getInt("volTimeout", 5)) * 1000L;
    }

    /** After a launcher shortcut action: the pinned shortcut icons and tiles follow the new state. */
    public static void onActionDone(Activity activity) {
        updateShortcutsAndTiles(activity);
    }

    /** Shows the new mode of a launcher shortcut (icon and name) as an icon toast. */
    public static void showModeFeedback(Activity activity, Icon icon, Context ctx, String name) {
        showIconToast(ctx, name, activity, icon);
    }

    /** The slider stream spacing the linked spacing controls start from. */
    public static int readSpacingDefault(SharedPreferences prefs) {
        return getSliderStreamSpacing(prefs);
    }

    /** The shortcut icon spacing the linked spacing controls start from (vertical layout). */
    public static int readSpacingMid(SharedPreferences prefs) {
        return getShortcutIconSpacing(prefs);
    }

    /** The vertical shortcut icon spacing the linked spacing controls start from (horizontal layout). */
    public static int readSpacingEnd(SharedPreferences prefs) {
        return getShortcutIconVerticalSpacing(prefs);
    }

    // Other callers' names for members above.

    public static final LruCache cache = drawableBitmapCache;

    public static String getForegroundPackage(Context ctx) {
        return getForegroundAppPackage(ctx);
    }

    public static String deviceFingerprint() {
        return getDeviceFingerprint();
    }

    /**
     * Runs the probe directly, bypassing isNotificationRingSplit's stored result, so notification
     * and ring volumes may change briefly.
     */
    public static Boolean readNotifRingSplit(Context ctx) {
        return detectRingSplitSupport(ctx);
    }

    public static boolean isNotifRingSplit(Context ctx) {
        return isNotificationRingSplit(ctx);
    }

    public static void refreshShortcutsAndTiles(Context ctx) {
        updateShortcutsAndTiles(ctx);
    }

    /** After a ringer mode change: the ring mode shortcut icon and tiles follow it. */
    public static void notifyRingerChanged(Context ctx) {
        updateShortcutsAndTiles(ctx);
    }

    public static void invalidateDrawables(Drawable... drawables) {
        invalidateAll(drawables);
    }

    public static int resolveOffIconTint(SharedPreferences prefs, String suffix, int color) {
        return getIconOffTint(prefs, suffix, color);
    }

    public static boolean isBluetoothAudio(AudioManager audioManager) {
        return hasBluetoothOutput(audioManager);
    }

    /** The off-state form of an icon tint (40% alpha), as written to vol_icon_tint_off. */
    public static int mutedTint(int iconTint) {
        return withReducedAlpha(iconTint);
    }

    /** After a media volume change: the mute shortcut icon and tiles follow it. */
    public static void notifyVolumeChanged(Context ctx) {
        updateShortcutsAndTiles(ctx);
    }

    public static boolean isNotificationAccessEnabled(Context ctx) {
        return isNotificationListenerEnabled(ctx);
    }

    /** The gap between stream sliders. */
    public static int getSliderGap(SharedPreferences prefs) {
        return getSliderStreamSpacing(prefs);
    }

    /**
     * The brightness value of a fully lit screen: the platform's config_screenBrightnessSettingMaximum
     * when it names one, else 255 (the classic full-on value). Default for the stored "maxBrightness".
     */
    public static int getScreenBrightnessOn(Context ctx) {
        if (ctx != null) {
            int id = ctx.getResources().getIdentifier("config_screenBrightnessSettingMaximum", "integer", "android");
            if (id > 0) {
                try {
                    int max = ctx.getResources().getInteger(id);
                    if (max > 0) {
                        return max;
                    }
                } catch (RuntimeException ignored) {
                }
            }
        }
        return 255;
    }

    /**
     * How much of the label the bar's filled part covers, as a level from 0 to 10000 (the unit
     * ProgressClipTextView clips by). barView is the view the bar is drawn in; window positions are
     * compared, so the label may sit anywhere over it. fillFromBottom: the fill rises from the bar
     * view's bottom (vertical slider) and covers the label from its bottom; otherwise it grows from
     * the left and covers the label from its left.
     */
    public static int computeSeekBarFractionForView(View label, View barView, SeekBar bar, boolean fillFromBottom) {
        // The range subtracts the bar's minimum. An empty or negative range counts as no progress.
        int range = bar.getMax() - bar.getMin();
        float progress = range <= 0 ? 0f : (bar.getProgress() - bar.getMin()) / (float) range;
        progress = Math.max(0f, Math.min(1f, progress));
        int[] labelPos = new int[2];
        label.getLocationInWindow(labelPos);
        // The bar's box as drawn: the vertical panel's bar stands upright, its fill rising.
        Rect barBox = new Rect();
        // Only the visible part of barView counts. Its box is compared with the label's position
        // from getLocationInWindow.
        barView.getGlobalVisibleRect(barBox);
        float covered;
        if (fillFromBottom) {
            int labelHeight = label.getHeight();
            if (labelHeight <= 0) {
                return 0;
            }
            // Top edge of the fill, e.g. 40% of a 500px bar at y 100 gives 100 + 300 = 400.
            float fillTop = barBox.top + (1f - progress) * barBox.height();
            covered = (labelPos[1] + labelHeight - fillTop) / labelHeight;
        } else {
            int labelWidth = label.getWidth();
            if (labelWidth <= 0) {
                return 0;
            }
            // Example: bar at x 50 and 200 wide at progress 0.5 ends its fill at 150, so a label
            // at x 120 and 60 wide is half covered: (150 − 120) / 60 = 0.5, giving 5000.
            float fillRight = barBox.left + progress * barBox.width();
            covered = (fillRight - labelPos[0]) / labelWidth;
        }
        return Math.round(Math.max(0f, Math.min(1f, covered)) * 10000f);
    }

    /** A stored signed int setting (surface image offsets), kept within -100..100; 0 when unset. */
    public static int getSignedIntPref(SharedPreferences prefs, String key) {
        // Read through getAll, so a value stored as another type gives 0 instead of throwing.
        Object obj = prefs != null ? prefs.getAll().get(key) : null;
        int value = obj instanceof Integer ? (Integer) obj : 0;
        return Math.max(-100, Math.min(100, value));
    }

    /** The notification shade shortcut expands the shade through the app's accessibility service. */
    public static boolean canExpandNotifications(Context ctx) {
        return isQsAccessibilityEnabled(ctx);
    }

    /**
     * The Live Caption shortcut toggles the secure setting odi_captions_enabled (PanelUtils), which
     * needs API 29+ and the WRITE_SECURE_SETTINGS grant.
     */
    public static boolean isLiveCaptionAvailable(Context ctx) {
        return ctx != null && Build.VERSION.SDK_INT >= 29
                && ctx.checkSelfPermission("android.permission.WRITE_SECURE_SETTINGS") == PackageManager.PERMISSION_GRANTED;
    }

    /** After theme settings change: the running panel reloads them, and shortcuts and tiles follow. */
    public static void notifyThemeChanged(Context ctx) {
        VolumePanel panel = shownPanel();
        if (panel != null) {
            panel.reloadSettings();
        }
        updateShortcutsAndTiles(ctx);
    }

    /** The running panel, vertical or horizontal, or null. */
    public static VolumePanel shownPanel() {
        // The vertical panel's reference is tried first. A missing or cleared one falls back to
        // VolumePanelHorizontal's, whose instance is returned as a VolumePanel.
        VolumePanel panel = VolumePanel.instanceRef != null ? VolumePanel.instanceRef.get() : null;
        if (panel == null && VolumePanelHorizontal.instanceRef != null) {
            panel = VolumePanelHorizontal.instanceRef.get();
        }
        return panel;
    }

    /** The level numbers sit inside a fill slider: "fillVertically" with "fillStyle". */
    public static boolean labelsInsideFill(SharedPreferences prefs) {
        return prefs.getBoolean("fillVertically", false) && prefs.getBoolean("fillStyle", false);
    }

    /** Gap between the blocks of a segmented slider; 0 (none) by default. */
    public static int getSegmentSpacing(SharedPreferences prefs) {
        return readIntPref(prefs, "segmentedProgressSpacing", 0);
    }

    /** Stored slider style index; 0 (standard) by default. */
    public static int getSliderStyle(SharedPreferences prefs) {
        return readIntPref(prefs, "sliderStyle", 0);
    }

    /** Stored thumb style index; 0 (standard) by default. */
    public static int getThumbStyle(SharedPreferences prefs) {
        return readIntPref(prefs, "thumbStyle", 0);
    }

    /** Stored track style index; 0 (standard) by default. */
    public static int getTrackStyle(SharedPreferences prefs) {
        return readIntPref(prefs, "trackStyle", 0);
    }

    /**
     * Reading through getAll means a value of another type gives def instead of an exception, and
     * null prefs give def too.
     */
    private static int readIntPref(SharedPreferences prefs, String key, int def) {
        Object obj = prefs != null ? prefs.getAll().get(key) : null;
        return obj instanceof Integer ? (Integer) obj : def;
    }
}
