package unnamed;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Handler;
import android.os.PowerManager;

import java.lang.ref.Reference;

import galrotix.volumepanel.services.QSAccService;
import galrotix.volumepanel.services.Trigger;

/**
 * Runs on Trigger's poll thread while the app blacklist is on: reads the app in front and hands it
 * to the main thread, where the triggers are hidden over a blacklisted app (ActionRunnable3 kind
 * 10). It polls every 800 ms, or every 30 s while the accessibility service reports the app in
 * front itself; it stops on a dark or locked screen until the next rebuild.
 */
public final class ForegroundPoller implements Runnable {
    public final Trigger trigger;
    public final byte kind;

    public ForegroundPoller(Trigger trigger, byte kind) {
        this.trigger = trigger;
        this.kind = kind;
    }

    @Override
    public void run() {
        Trigger trigger = this.trigger;
        if (!trigger.polling) {
            return;
        }
        if (trigger.prefs == null || !trigger.prefs.getBoolean("blackListEnable", false)) {
            return;
        }
        PowerManager powerManager = (PowerManager) trigger.getSystemService(Context.POWER_SERVICE);
        if (powerManager != null && !powerManager.isInteractive()) {
            return;
        }
        KeyguardManager keyguardManager = (KeyguardManager) trigger.getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguardManager != null && keyguardManager.isKeyguardLocked()) {
            return;
        }
        String packageName = trigger.getForegroundAppPackage();
        if (!packageName.isEmpty()) {
            trigger.handler.post(new ActionRunnable3(trigger, packageName, (byte) 10));
        }
        Reference serviceRef = QSAccService.serviceRef;
        long delay = serviceRef != null && serviceRef.get() != null ? 30000L : 800L;
        Handler pollHandler = trigger.pollHandler;
        if (trigger.polling && pollHandler != null) {
            pollHandler.postDelayed(this, delay);
        }
    }
}
