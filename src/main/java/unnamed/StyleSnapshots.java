package unnamed;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import galrotix.volumepanel.services.VolumePanel;

/** Draws a panel into VolumePanel.snapshotBitmap and tells the theme wizard its picture is ready. */
public final class StyleSnapshots {
    private StyleSnapshots() {
    }

    public static void captureSnapshot(Service panel, View view, int requestId) {
        captureSnapshotScaled(panel, view, requestId, 1f);
    }

    /** A scale of 0 or less draws the view at its own size. */
    public static void captureSnapshotScaled(Service panel, View view, int requestId, float scale) {
        float s = scale > 0f ? scale : 1f;
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, (int) (view.getWidth() * s)),
                Math.max(1, (int) (view.getHeight() * s)), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(s, s);
        view.draw(canvas);
        VolumePanel.snapshotBitmap = bitmap;
        VolumePanel.snapshotBitmapRequestId = requestId;
        LocalBroadcastHelper.getInstance(panel.getApplicationContext()).sendBroadcast(
                new Intent("galrotix.volumepanel.THEME_PREVIEW_SNAPSHOT_READY").putExtra("snapshot_request_id", requestId));
    }
}
