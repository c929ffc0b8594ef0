/*
 * Delayed retry posted by VolumePanelMain. It clears the field that held it, then calls
 * requestSnapshot (action 0) or requestUpdate (any other action) with the same stream and the next
 * step; for example, step 2 retries with step 3.
 */
package unnamed;

import galrotix.volumepanel.VolumePanelMain;

public final class VolumePanelDelayedTask implements Runnable {
    public final byte action;
    public final VolumePanelMain main;
    public final int stream;
    public final int step;

    public VolumePanelDelayedTask(VolumePanelMain volumePanelMain, int i, int i2, byte b) {
        this.action = b;
        this.main = volumePanelMain;
        this.stream = i;
        this.step = i2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        byte b = this.action;
        int i = this.stream;
        int i2 = this.step;
        VolumePanelMain volumePanelMain = this.main;
        switch (b) {
            case 0:
                byte[] bArr = VolumePanelMain.KEY_BYTES;
                // The field is cleared before the request, so a new task that the request stores
                // there is kept.
                volumePanelMain.delayedRunnable2 = null;
                volumePanelMain.requestSnapshot(i, i2 + 1);
                return;
            default:
                byte[] bArr2 = VolumePanelMain.KEY_BYTES;
                volumePanelMain.deferredTask = null;
                volumePanelMain.requestUpdate(i, i2 + 1);
                return;
        }
    }
}
