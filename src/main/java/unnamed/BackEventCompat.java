package unnamed;

import android.window.BackEvent;

public final class BackEventCompat {
    public final float progress;
    public final int swipeEdge;
    public final float touchX;
    public final float touchY;

    /**
     * The four values are read once from the BackEvent into final fields, so this object
     * never changes afterwards.
     */
    public BackEventCompat(BackEvent backEvent) {
        float fTouchX = backEvent.getTouchX();
        float fTouchY = backEvent.getTouchY();
        float fProgress = backEvent.getProgress();
        int iSwipeEdge = backEvent.getSwipeEdge();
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
