package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;

import galrotix.volumepanel.services.QSAccService;

/**
 * Armed by QSAccService when long presses of a volume key are blocked (blockVolDownLP,
 * blockVolUpLP) and the panel is hidden. If the key is still held after the long-press timeout,
 * the press no longer opens the panel on release; the key changes the volume as a plain volume
 * key does. Kind 0 is volume down, 1 volume up.
 */
public final class KeyLongPressTask implements Runnable {
    public final QSAccService service;
    public final KeyEvent event;
    public final byte kind;

    public KeyLongPressTask(QSAccService service, KeyEvent event, byte kind) {
        this.service = service;
        this.event = event;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) {
            service.volDownAllowed = false;
        } else {
            service.volUpAllowed = false;
        }
        AudioManager audioManager = service.audioManager;
        if (audioManager == null) {
            audioManager = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
            service.audioManager = audioManager;
        }
        if (audioManager != null) {
            try {
                audioManager.adjustSuggestedStreamVolume(
                        kind == 0 ? AudioManager.ADJUST_LOWER : AudioManager.ADJUST_RAISE,
                        AudioManager.USE_DEFAULT_STREAM_TYPE, AudioManager.FLAG_SHOW_UI);
            } catch (SecurityException ignored) {
            }
        }
    }
}
