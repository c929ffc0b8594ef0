/*
 * Broadcast receiver tied to a QSAccService, with its behaviour fixed by the mode byte. Mode 0
 * watches system volume-change broadcasts and asks the service to show its volume panel when a
 * watched, enabled stream has really changed. It keeps the last applied volume per stream in the
 * service's volumeBaseline cache, which lets it drop repeated or not-yet-applied broadcasts. Any
 * other mode makes the service disable itself.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.HashMap;

import galrotix.volumepanel.services.QSAccService;
import galrotix.volumepanel.services.VolumePanel;
import galrotix.volumepanel.services.VolumePanelHorizontal;

public final class VolumeChangeReceiver extends BroadcastReceiver {
    public final QSAccService service;
    public final byte mode;

    public VolumeChangeReceiver(QSAccService service, byte mode) {
        this.mode = mode;
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (mode) {
            case 0: {
                // Ignores the broadcast unless it is a volume change, the service's
                // externalReceiverRegistered flag is set and an AudioManager is available.
                if (intent == null || !"android.media.VOLUME_CHANGED_ACTION".equals(intent.getAction()) || !this.service.externalReceiverRegistered || this.service.audioManager == null) {
                    return;
                }
                try {
                    // Missing extras default to -1, which the later >= 0 checks reject.
                    int streamType = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1);
                    // Only the first five watched streams are considered
                    boolean isOurStream = false;
                    // Reads indices 0 to 4, so volumeStreams needs at least five entries; a
                    // shorter array throws, and the catch below logs it.
                    for (int index = 0; index < 5; index++) {
                        if (QSAccService.volumeStreams[index] == streamType) {
                            isOurStream = true;
                            break;
                        }
                    }
                    if (isOurStream) {
                        int appliedVolume = this.service.audioManager.getStreamVolume(streamType);
                        VolumeCache cache = this.service.volumeBaseline;
                        int prevVolume = intent.getIntExtra("android.media.EXTRA_PREV_VOLUME_STREAM_VALUE", -1);
                        int newVolume = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_VALUE", -1);
                        // The cached value is read before the cache is overwritten, so the first
                        // broadcast for a stream only seeds the cache and never shows the panel.
                        Integer lastKnownApplied = (Integer) ((HashMap) cache.entries).get(streamType);
                        if (appliedVolume >= 0) {
                            ((HashMap) cache.entries).put(streamType, appliedVolume);
                        }
                        // Show the panel only for a real change that has already been applied
                        if (lastKnownApplied != null
                                && prevVolume >= 0
                                && newVolume >= 0
                                && appliedVolume >= 0
                                && newVolume != prevVolume
                                && newVolume == appliedVolume
                                && lastKnownApplied != appliedVolume) {
                            // Example: the cache holds 5, the broadcast says prev 5 and new 6, and
                            // AudioManager reports 6, so every check passes and the panel may
                            // show. A repeated broadcast then finds cache 6 equal to applied 6 and
                            // is dropped. The Integer-to-int comparison unboxes, so it compares
                            // values.
                            boolean canShow = false;
                            boolean hasStream = this.service.isStreamEnabled(streamType);
                            if (hasStream) {
                                canShow = true;
                            }
                            if (canShow) {
                                // The horizontal flag picks the panel class and is passed on
                                // as well.
                                this.service.startPanel(new Intent(this.service, this.service.horizontal ? VolumePanelHorizontal.class : VolumePanel.class).setAction("galrotix.volumepanel.SHOW_EXTERNAL_VOLUME"), this.service.horizontal);
                            }
                        }
                    }
                } catch (RuntimeException e) {
                    Log.w("QSAccService", "Unable to handle external volume change", e);
                }
                break;
            }
            default: {
                // Every non-zero mode shuts the service down on any broadcast, without looking at
                // the intent.
                this.service.disableSelf();
                Log.v("QAACC", "DISABLING");
                break;
            }
        }
    }
}
