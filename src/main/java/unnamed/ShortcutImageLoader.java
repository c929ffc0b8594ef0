package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import galrotix.volumepanel.R;
import galrotix.volumepanel.activities.ShortcutIconPicker;

/**
 * Turns the chosen icon (a picked image, or a drawable from the grid) into the stored form off
 * the main thread: a PNG of at most {@link #MAX_SIZE} px a side, Base64 encoded (what
 * PathUtils.getCustomIcon reads back). The picker then saves it for its shortcut slot.
 */
public final class ShortcutImageLoader extends AsyncTask {
    /** Longest side of a stored icon in px. */
    public static final int MAX_SIZE = 192;

    public final WeakReference pickerRef;
    public final Context context;
    public final Uri uri;
    public final Drawable drawable;

    public ShortcutImageLoader(ShortcutIconPicker picker, Uri uri, Drawable drawable) {
        this.pickerRef = new WeakReference(picker);
        this.context = picker.getApplicationContext();
        this.uri = uri;
        // The drawable's state is copied so drawing it here does not change the one on screen.
        this.drawable = drawable == null ? null
                : drawable.getConstantState() != null ? drawable.getConstantState().newDrawable().mutate() : drawable;
    }

    @Override
    public final Object doInBackground(Object[] params) {
        try {
            Bitmap bitmap = uri != null ? decodeUri() : drawBitmap();
            if (bitmap == null || isCancelled()) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception | OutOfMemoryError e) {
            Log.w("ShortcutIcon", "Unable to load the icon", e);
            return null;
        }
    }

    /** Reads the picked image, sampled down on decoding, then scaled to fit MAX_SIZE. */
    public final Bitmap decodeUri() throws Exception {
        ContentResolver resolver = context.getContentResolver();
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = resolver.openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        int sample = 1;
        while (bounds.outWidth / (sample * 2) >= MAX_SIZE && bounds.outHeight / (sample * 2) >= MAX_SIZE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap decoded;
        try (InputStream in = resolver.openInputStream(uri)) {
            decoded = BitmapFactory.decodeStream(in, null, options);
        }
        return decoded == null ? null : fit(decoded);
    }

    /** Draws the drawable at its own size (MAX_SIZE when it has none), at most MAX_SIZE a side. */
    public final Bitmap drawBitmap() {
        if (drawable == null) {
            return null;
        }
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : MAX_SIZE;
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : MAX_SIZE;
        float scale = Math.min(1f, (float) MAX_SIZE / Math.max(w, h));
        w = Math.max(1, Math.round(w * scale));
        h = Math.max(1, Math.round(h * scale));
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    public static Bitmap fit(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (w <= MAX_SIZE && h <= MAX_SIZE) {
            return bitmap;
        }
        float scale = (float) MAX_SIZE / Math.max(w, h);
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(w * scale)), Math.max(1, Math.round(h * scale)), true);
    }

    @Override
    public final void onPostExecute(Object result) {
        ShortcutIconPicker picker = (ShortcutIconPicker) pickerRef.get();
        // Dropped when the picker is gone or has started another load.
        if (picker == null || picker.isFinishing() || picker.isDestroyed() || picker.imageLoadTask != this) {
            return;
        }
        picker.imageLoadTask = null;
        picker.setLoading(false);
        if (result == null) {
            Toast.makeText(picker, R.string.custom_shortcut_icon_failed, Toast.LENGTH_LONG).show();
            return;
        }
        picker.saveCustomIcon((String) result);
    }
}
