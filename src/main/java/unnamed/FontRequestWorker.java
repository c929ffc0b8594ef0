/*
 * Loads a font family synchronously and caches the result. getFontSync first checks the shared
 * cache under the caller's key, which a(i, list) can build. On a miss it fetches font info from
 * the provider, reduces the per-file result codes to one status, and builds a Typeface, caching it
 * only on success. Every return, early ones included, closes the outer trace section in the
 * finally block.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Trace;

import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class FontRequestWorker {
    public static final FontCache a = new FontCache(16);
    /**
     * With core size 0, max 1 and an unbounded queue, tasks run one at a time on a single worker
     * that is dropped after 10000 ms idle.
     */
    public static final ThreadPoolExecutor b = new ThreadPoolExecutor(
        0, 1, 
        10000L, 
        TimeUnit.MILLISECONDS, 
        new LinkedBlockingDeque<Runnable>(), 
        new NamedThreadFactory());
    public static final Object c;
    public static final d90 d;

    static {
        b.allowCoreThreadTimeOut(true);
        c = new Object();
        d = new d90(0);
    }

    /**
     * Joins identifier-i pairs with ';' and no trailing separator: identifiers x and y with i 400
     * give "x-400;y-400", and an empty list gives an empty string.
     */
    public static String a(int i, List list) {
        StringBuilder sb = new StringBuilder();
        for (int i2 = 0; i2 < list.size(); i2++) {
            sb.append(((FontEntry) list.get(i2)).identifier);
            sb.append("-");
            sb.append(i);
            if (i2 < list.size() - 1) {
                sb.append(";");
            }
        }
        return sb.toString();
    }

    public static ApiResult getFontSync(String str, Context context, List list, int i) {
        FontCache cache = a;
        SettingsUtil.beginTraceSection("getFontSync");
        try {
            // On a cache hit it returns at once, and the finally block still ends the trace
            // section.
            Typeface typeface = (Typeface) cache.get(str);
            if (typeface != null) {
                return new ApiResult(typeface);
            }
            FontFamilyResult result;
            try {
                result = FontFamilyFetcher.fetch(context, list);
            } catch (PackageManager.NameNotFoundException e) {
                // A provider package that cannot be found is reported as status -1.
                return new ApiResult(-1);
            }
            List<FontFileInfo[]> fonts = (List<FontFileInfo[]>) result.h;
            int i2;
            // The status is -2 when result.g is set, and 1 when the first entry is null or empty.
            // Otherwise it is the first non-zero file code, with negative codes turned into -3. A
            // status of 0 means every file in the first entry is usable.
            if (!result.g) {
                FontFileInfo[] fontFileInfos = fonts.get(0);
                if (fontFileInfos != null && fontFileInfos.length != 0) {
                    i2 = 0;
                    for (FontFileInfo fontFileInfo : fontFileInfos) {
                        int i3 = fontFileInfo.resultCode;
                        if (i3 != 0) {
                            // negative result codes are reported as a load error
                            i2 = i3 < 0 ? -3 : i3;
                            break;
                        }
                    }
                } else {
                    i2 = 1;
                }
            } else {
                i2 = -2;
            }
            if (i2 != 0) {
                return new ApiResult(i2);
            }
            Typeface k;
            // A fallback chain needs more than one family and API 29 or higher; otherwise only the
            // first family is used.
            if (fonts.size() > 1 && Build.VERSION.SDK_INT >= 29) {
                AudioUtils platformUtils2 = TypefaceCompat.a;
                SettingsUtil.beginTraceSection("TypefaceCompat.createFromFontInfoWithFallback");
                try {
                    k = TypefaceCompat.a.createFromFontInfoWithFallback(context, fonts, i);
                } finally {
                    Trace.endSection();
                }
            } else {
                FontFileInfo[] fontFileInfos2 = fonts.get(0);
                AudioUtils platformUtils = TypefaceCompat.a;
                SettingsUtil.beginTraceSection("TypefaceCompat.createFromFontInfo");
                try {
                    k = TypefaceCompat.a.createFromFontInfo(context, fontFileInfos2, i);
                } finally {
                    Trace.endSection();
                }
            }
            // Only a non-null Typeface is cached; a failed build is reported as -3 and leaves the
            // cache untouched.
            if (k != null) {
                cache.put(str, k);
                return new ApiResult(k);
            } else {
                return new ApiResult(-3);
            }
        } finally {
            Trace.endSection();
        }
    }
}
