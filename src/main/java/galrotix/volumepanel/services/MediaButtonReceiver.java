/*
 * Handles media-button broadcasts that carry volume keys. When the screen is on and unlocked, it
 * makes sure the VolumePanel service is running, can swap up and down, calls the panel's
 * volumeDown or volumeUp through a weak reference, shows a toast and aborts the broadcast.
 * Settings are read from the "VolPanelSettings" preferences on each call. If the package list is
 * enabled and usage-stats access is granted, keys are ignored while a listed package is in the
 * foreground.
 */
package galrotix.volumepanel.services;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.widget.Toast;

import unnamed.VolumePanelUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import galrotix.volumepanel.activities.Permissions;

/**
 * powerManager and keyguardManager are fetched only when null and then kept. The other fields are
 * overwritten on each onReceive.
 */
public class MediaButtonReceiver extends BroadcastReceiver {
    public SharedPreferences prefs;
    public ArrayList<String> blacklist;
    public PowerManager powerManager;
    public KeyguardManager keyguardManager;
    public WeakReference<VolumePanel> volumePanelRef;
    public Set<String> blacklistSet;

    @Override
    public void onReceive(Context context, Intent intent) {
        String intentAction = intent.getAction();
        prefs = context.getSharedPreferences("VolPanelSettings", Context.MODE_PRIVATE);

        // Any action other than ACTION_MEDIA_BUTTON returns before services or preferences beyond
        // prefs are touched.
        if (!Intent.ACTION_MEDIA_BUTTON.equals(intentAction)) {
            return;
        }

        KeyEvent event = (KeyEvent) intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        if (event == null) {
            return;
        }

        if (powerManager == null) {
            powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        }
        boolean screenOff = !powerManager.isScreenOn();

        if (keyguardManager == null) {
            keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        }
        boolean keyguardOn = keyguardManager.isKeyguardLocked();

        // The two default packages apply when the key is absent, and again below when the stored
        // set is empty, so the list is never empty.
        blacklistSet = prefs.getStringSet("volBlacklist", new HashSet<>(Arrays.asList("com.instagram.android", "com.sonos.acr")));
        if (blacklistSet.isEmpty()) {
            blacklistSet = new HashSet<>(Arrays.asList("com.instagram.android", "com.sonos.acr"));
        }
        blacklist = new ArrayList<>(blacklistSet);
        if (prefs.getBoolean("blackListEnable", false)) {
            if (VolumePanelUtils.hasUsageStatsPermission(context)) {
                String pack = VolumePanelUtils.getForegroundPackage(context);
                // With the list enabled, keys arriving while a listed package is in the
                // foreground are not handled. We return before abortBroadcast, so other receivers
                // still get the key.
                if (blacklist.contains(pack)) {
                    return;
                }
            } else {
                // A receiver context has no activity task, so FLAG_ACTIVITY_NEW_TASK is needed.
                // After launching, processing continues and the key is still handled as if no
                // package were listed.
                Intent i = new Intent(context, Permissions.class);
                i.putExtra("BLACKLIST", true);
                i.putExtra("NEW", false);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }
        }

        // When locked or with the screen off, nothing is done and the broadcast is not aborted, so
        // other receivers get the key.
        if (!keyguardOn && ! screenOff) {
            if (! VolumePanel.isRunning) {
                Intent showPanelIntent = new Intent(context, VolumePanel.class);
                // From Android O on, a service started from the background must be started with
                // startForegroundService.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(showPanelIntent);
                } else {
                    context.startService(showPanelIntent);
                }
            }
            // Right after the service is started, instance may be null or not yet running. The
            // isRunning check and the try/catch around get() keep the key from crashing the
            // receiver.
            volumePanelRef = VolumePanel.instance;
            String text;
            int action = event.getAction();
            int keyCode = event.getKeyCode();
            boolean invertButtons = prefs.getBoolean("invertButtons", false);
            // Example: with invertButtons true, a VOLUME_UP key-down becomes VOLUME_DOWN and
            // reaches volumeDown().
            if (invertButtons && (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_VOLUME_UP:
                        keyCode = KeyEvent.KEYCODE_VOLUME_DOWN;
                        break;
                    case KeyEvent.KEYCODE_VOLUME_DOWN:
                        keyCode = KeyEvent.KEYCODE_VOLUME_UP;
                        break;
                }
            }

            if ((action == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
                if (volumePanelRef != null && VolumePanel.isRunning) {
                    try {
                        volumePanelRef.get().volumeDown();
                    } catch (Exception ex) {
                        //Do Nothing
                    }
                }
                text = "DOWN BUTTON PRESSED!";
            } else if ((action == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {
                if (volumePanelRef != null && VolumePanel.isRunning) {
                    try {
                        volumePanelRef.get().volumeUp();
                    } catch (Exception ex) {
                        //Do Nothing
                    }
                }
                text = "UP BUTTON PRESSED!";
            } else {
                // Volume key-up events land here and are still consumed; other keys are passed on.
                if (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN && keyCode != KeyEvent.KEYCODE_VOLUME_UP) {
                    return;
                }
                text = "OTHER BUTTON PRESSED!";
            }
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            // This stops lower-priority receivers of the ordered broadcast from seeing the volume
            // key.
            abortBroadcast();
        }
    }
}
