/*
 * Serves as one listener object whose behaviour depends on type, with builder, payload and host
 * holding different kinds of object per type. onColorSelected stores a picked color in shared
 * preferences for either the theme wizard or the main panel, then triggers follow-up work. allow
 * and dontAllow act on VolumePanelMain: they update license flags in panel preferences, and
 * dontAllow can also disable panel controls. Casts of the Object fields are unchecked until a
 * method runs, so a mismatched type and field contents fails with ClassCastException only then.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;

import galrotix.volumepanel.R;
import galrotix.volumepanel.VolumePanelMain;
import galrotix.volumepanel.activities.ThemeWizardActivity;
import galrotix.volumepanel.services.Trigger;

/**
 * One listener class for several callers, chosen by type: 2 writes theme wizard prefs, 1 wraps a
 * NotificationCompat.Builder, and others act on VolumePanelMain. What builder, payload and host hold
 * depends on type.
 */
public final class NotificationBuilder2 implements ActionListener {
    /**
     * Selects the onColorSelected branch: 2 takes the theme wizard path and every other value
     * takes the VolumePanelMain path; the no-argument constructor sets 0.
     */
    public final byte type;
    /**
     * Its meaning depends on the caller: in onColorSelected true strips alpha, in dontAllow true
     * skips disabling the panel, and the NotificationCompat constructor sets it when the built
     * notification is in the silent group.
     */
    public boolean silenced;
    /**
     * In the color paths builder holds the preference key String, payload a String (type 2) or
     * Runnable (other types), and host the activity.
     */
    public Object builder;
    public Object payload;
    public Object host;
    /** Billing flow parameters (the no-argument form, ActionClickListener3 kind 0). */
    public boolean hasPackageName;
    public Object updateParams;
    public ArrayList extraParams;
    public Object productParams;

    public NotificationBuilder2() {
        this.type = 0;
    }

    /**
     * host is stored as a BaseActivity but later cast to ThemeWizardActivity or VolumePanelMain
     * depending on type and method.
     */
    public NotificationBuilder2(BaseActivity baseActivity, boolean z, Object obj, Object obj2, byte b) {
        this.type = b;
        this.silenced = z;
        this.builder = obj;
        this.payload = obj2;
        this.host = baseActivity;
    }

    @Override // unnamed.ActionListener
    public final void onColorSelected(int i) {
        switch (this.type) {
            case 2:
                {
                    String str = (String) this.payload;
                    String prefKey = (String) this.builder;
                    ThemeWizardActivity themeWizardActivity = (ThemeWizardActivity) this.host;
                    if (this.silenced) {
                        // Color.rgb forces full alpha, e.g. 0x80FF0000 becomes 0xFFFF0000.
                        i = Color.rgb(Color.red(i), Color.green(i), Color.blue(i));
                    }
                    String[] strArr = {prefKey};
                    themeWizardActivity.editPrefs(strArr).putInt(prefKey, i).apply();
                    String customKey;
                    // Only these three off-tint keys get a companion "_custom" flag set to true;
                    // any other key writes just the color.
                    if ("vol_icon_tint_off".equals(prefKey)) {
                        customKey = "vol_icon_tint_off_custom";
                    } else if ("vol_icon_tint_offLight".equals(prefKey)) {
                        customKey = "vol_icon_tint_off_customLight";
                    } else if ("vol_icon_tint_offDark".equals(prefKey)) {
                        customKey = "vol_icon_tint_off_customDark";
                    } else {
                        customKey = null;
                    }
                    if (customKey != null) {
                        themeWizardActivity.editPrefs(customKey).putBoolean(customKey, true).apply();
                    }
                    themeWizardActivity.rebuildCurrentStep();
                    themeWizardActivity.schedulePreviewRefresh();
                    if (str != null) {
                        // Drops the first 17 characters, so payload must be at least 17 long or
                        // substring throws; a 20-character payload leaves its last 3.
                        String str2 = str.substring(17);
                        int iResolveOffIconTint = VolumePanelUtils.resolveOffIconTint(themeWizardActivity.themePrefs2, str2, i);
                        // The resolved tint and the full payload string are handed to a
                        // PanelAnimator2 run later on the main thread.
                        themeWizardActivity.mainHandler.post(new PanelAnimator2(this, iResolveOffIconTint, str, (byte) 2));
                    }
                    return;
                }
            default:
                final VolumePanelMain volumePanelMain = (VolumePanelMain) this.host;
                if (this.silenced) {
                    i = Color.rgb(Color.red(i), Color.green(i), Color.blue(i));
                }
                // The key is the builder string plus the panel's keySuffix; the Runnable in
                // payload then runs synchronously on the calling thread.
                volumePanelMain.prefs.edit().putInt(new StringBuilder((String) this.builder).append(volumePanelMain.keySuffix).toString(), i).apply();
                ((Runnable) this.payload).run();
                return;
        }
    }

    /**
     * Returns early if the activity is finishing; otherwise the three license flags are set only
     * when an upgrade prompt is needed and panel prefs exist, and LicenseUiTask kind 0 is posted
     * to the UI thread either way.
     */
    public void allow() {
        final VolumePanelMain volumePanelMain = (VolumePanelMain) this.host;
        if (volumePanelMain.isFinishing()) {
            return;
        }
        if (ProfileUtils.needsUpgradePrompt(volumePanelMain)) {
            SharedPreferences preferences2 = ProfileUtils.getPanelPreferences2(volumePanelMain);
            if (preferences2 != null) {
                SharedPreferences.Editor editorEdit = preferences2.edit();
                editorEdit.putBoolean("bangOn", true);
                editorEdit.putBoolean("legacyPaidAppEverValidated", true);
                editorEdit.putBoolean("legacyPaidAppUser", true);
                editorEdit.apply();
            }
        }
        volumePanelMain.runOnUiThread(new LicenseUiTask(this, (byte) 0));
    }

    private final void ignoreValue(int i) {}

    @Override // unnamed.ActionListener
    public void onColorChanged(int i) {
        byte b = this.type;
    }

    private final void ignoreIndex(int i) {}

    /**
     * Always clears bangOn, but clears legacyPaidAppUser only for users ProfileUtils does not
     * report as paid; i is the reason code shown in the message.
     */
    public void dontAllow(int i) {
        final VolumePanelMain volumePanelMain = (VolumePanelMain) this.host;
        if (volumePanelMain.isFinishing()) {
            return;
        }
        boolean isPaidAppUser = ProfileUtils.isPaidAppUser(volumePanelMain);
        SharedPreferences preferences2 = ProfileUtils.getPanelPreferences2(volumePanelMain);
        if (preferences2 != null) {
            SharedPreferences.Editor editorEdit = preferences2.edit();
            editorEdit.putBoolean("bangOn", false);
            if (!isPaidAppUser) {
                editorEdit.putBoolean("legacyPaidAppUser", false);
            }
            editorEdit.apply();
        }
        if (!this.silenced) {
            // A recoverable state shows LicenseUiTask kind 1 and returns before any controls are
            // disabled.
            if (BottomSheetBehavior2.isRecoverable(volumePanelMain)) {
                volumePanelMain.runOnUiThread(new LicenseUiTask(this, (byte) 1));
                return;
            }
            // For code 3 the message ends in "Reason: 3".
            String message = volumePanelMain.getString(R.string.dont_allow) + "Reason: " + i;
            volumePanelMain.handler.post(new MessageTask(volumePanelMain, message, (byte) 19));
            Intent intent = new Intent("DisableVPACC");
            volumePanelMain.broadcastManager.sendBroadcast(intent);
            PrefUtils.putBoolean(volumePanelMain.prefs, "floatingTrigger", false);
            // Any exception here, such as a missing view, is printed and ends the method, leaving
            // later views unchanged.
            try {
                if (volumePanelMain.triggerRunning) {
                    volumePanelMain.stopService(new Intent(volumePanelMain, (Class<?>) Trigger.class));
                }
                TextView textView = (TextView) volumePanelMain.findViewById(R.id.launchTitle);
                textView.setText(R.string.dont_allow);
                // -65536 is 0xFFFF0000, opaque red.
                textView.setTextColor(-65536);
                ((ImageView) volumePanelMain.findViewById(R.id.buttonOverride)).setEnabled(false);
                ((ImageView) volumePanelMain.findViewById(com.github.paolorotolo.appintro.R.id.shortcut)).setEnabled(false);
                ((ImageView) volumePanelMain.findViewById(R.id.trigger)).setEnabled(false);
                ((LinearLayout) volumePanelMain.findViewById(R.id.togglesCont)).setOnClickListener(new ToggleClickListener(this, (byte) 16));
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        // Reached only when silenced: runs the payload Runnable, or posts PanelActionTask kind 21
        // when payload is null.
        Runnable runnable = (Runnable) this.payload;
        if (runnable != null) {
            runnable.run();
        } else {
            volumePanelMain.runOnUiThread(new PanelActionTask(volumePanelMain, (byte) 21));
        }
    }

    /**
     * -4 is ~3, clearing DEFAULT_SOUND (1) and DEFAULT_VIBRATE (2) while keeping other bits, e.g.
     * defaults 7 becomes 4.
     */
    public static void clearSoundAndVibration(Notification notification) {
        notification.sound = null;
        notification.vibrate = null;
        notification.defaults &= -4;
    }

    /**
     * Type 1: builder is the platform Notification.Builder, payload the source
     * NotificationCompat.Builder, and host a Bundle of extras. Nothing calls this: it was a copy of
     * androidx's package-private NotificationCompatBuilder, so the public route takes its place:
     * androidx builds the notification and the platform builder is recovered from it.
     */
    public NotificationBuilder2(NotificationCompat.Builder notificationBuilder) {
        this.type = (byte) 1;
        this.payload = notificationBuilder;
        Notification notification = notificationBuilder.build();
        // Notification.Builder.recoverBuilder needs API 24 or later.
        this.builder = Notification.Builder.recoverBuilder(notificationBuilder.mContext, notification);
        // A new Bundle holds the extras, so puts into host leave notification.extras unchanged.
        this.host = new Bundle(notification.extras);
        // androidx puts a silent notification without a group into the "silent" group.
        this.silenced = NotificationCompat.GROUP_KEY_SILENT.equals(notification.getGroup());
    }
}
