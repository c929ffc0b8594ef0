package unnamed;

import android.window.BackEvent;

public final class BackEventCompat {
    public final float progress;
    public final int swipeEdge;
    public final float touchX;
    public final float touchY;

    /**
     * The four values are read once through BackEventHelper into final fields, so this object
     * never changes afterwards.
     */
    public BackEventCompat(BackEvent backEvent) {
        BackEventHelper backEventHelper = BackEventHelper.INSTANCE;
        float fTouchX = backEventHelper.touchX(backEvent);
        float fTouchY = backEventHelper.touchY(backEvent);
        float fProgress = backEventHelper.progress(backEvent);
        int iSwipeEdge = backEventHelper.swipeEdge(backEvent);
        this.touchX = fTouchX;
        this.touchY = fTouchY;
        this.progress = fProgress;
        this.swipeEdge = iSwipeEdge;
    }

    @Override
    public final String toString() {
        return "BackEventCompat{touchX=" + this.touchX + ", touchY=" + this.touchY + ", progress=" + this.progress + ", swipeEdge=" + this.swipeEdge + "}";
    }
}
