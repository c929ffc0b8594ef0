/*
 * A RemoteViews whose image bitmaps pass through a shared cache. Large source bitmaps are
 * downscaled by the cache's scale factor, and each source bitmap is converted only once. The
 * cache's bytesUsed sums the bytes of every distinct bitmap handed on.
 */
package unnamed;

import android.graphics.Bitmap;
import android.widget.RemoteViews;

import java.util.IdentityHashMap;

import galrotix.volumepanel.R;

public final class ScaledRemoteViews extends RemoteViews {

    public final WidgetRenderBudget bitmapCache;

    public ScaledRemoteViews(final String packageName, final int layoutId, final WidgetRenderBudget bitmapCache) {

        super(packageName, layoutId);

        this.bitmapCache = bitmapCache;

    }

    // Reuses one (possibly downscaled) copy per source bitmap and counts the bytes handed on
    @Override
    public final void setImageViewBitmap(final int viewId, final Bitmap bitmap) {

        final WidgetRenderBudget bitmapCache = this.bitmapCache;

        final IdentityHashMap uniqueBitmaps = bitmapCache.bitmapCache;

        final float bitmapScale = bitmapCache.scale;

        Bitmap scaled;

        // Null bitmaps pass through unscaled and are not counted.
        if (bitmap == null) {

            scaled = null;

        } else {

            // The map is keyed by object identity, so setting the same Bitmap object again reuses
            // its copy and adds no further bytes.
            scaled = (Bitmap) uniqueBitmaps.get(bitmap);

            if (scaled == null) {

                scaled = bitmap;

                // Scales only when the scale is below 1, the bitmap uses more than 4096 bytes and
                // the target view is not the shortcut spacer.
                if (bitmapScale < 1.0F
                        && viewId != R.id.widgetDynamicShortcutSpacer
                        && bitmap.getAllocationByteCount() > 4096) {

                    // Math.max keeps both sides at least 1 pixel: a 300x10 bitmap at scale 0.05
                    // becomes 15x1.
                    final int width = Math.max(1, (int) (bitmap.getWidth() * bitmapScale));

                    final int height = Math.max(1, (int) (bitmap.getHeight() * bitmapScale));

                    scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);

                }

                uniqueBitmaps.put(bitmap, scaled);

                bitmapCache.bytesUsed = bitmapCache.bytesUsed + scaled.getAllocationByteCount();

            }

        }

        super.setImageViewBitmap(viewId, scaled);

    }

}
