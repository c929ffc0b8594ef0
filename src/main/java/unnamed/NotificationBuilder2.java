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

import androidx.core.graphics.drawable.IconCompat;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;

import galrotix.volumepanel.R;
import galrotix.volumepanel.VolumePanelMain;
import galrotix.volumepanel.activities.ThemeWizardActivity;
import galrotix.volumepanel.services.Trigger;

/**
 * One listener class for several callers, chosen by type: 2 writes theme wizard prefs, 1 wraps a
 * NotificationBuilder, and others act on VolumePanelMain. What builder, payload and host hold
 * depends on type.
 */
public final class NotificationBuilder2 implements ActionListener {
    public final byte type;
    public boolean silenced;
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
     * host is cast to ThemeWizardActivity for type 2 and to VolumePanelMain otherwise, so it must
     * match the type passed in.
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
                    // When silenced, alpha is dropped: Color.rgb forces it to 255, so 0x80FF0000
                    // is stored as 0xFFFF0000.
                    if (this.silenced) {
                        i = Color.rgb(Color.red(i), Color.green(i), Color.blue(i));
                    }
                    String[] strArr = {prefKey};
                    themeWizardActivity.editPrefs(strArr).putInt(prefKey, i).apply();
                    String customKey;
                    // Only the three off-tint keys have a companion boolean; it is set to true
                    // after any pick, and other keys write no flag.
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
                    // Rebuild and refresh run after apply(), which updates the in-memory prefs at
                    // once, so they read the new value.
                    themeWizardActivity.rebuildCurrentStep();
                    themeWizardActivity.schedulePreviewRefresh();
                    if (str != null) {
                        // Drops the first 17 characters; payload must be at least that long or
                        // substring throws.
                        String str2 = str.substring(17);
                        int iResolveOffIconTint = VolumePanelUtils.resolveOffIconTint(themeWizardActivity.themePrefs2, str2, i);
                        // The resolved tint reaches PanelAnimator2 through the activity handler,
                        // so it is applied on a later loop pass, not inside this callback.
                        themeWizardActivity.mainHandler.post(new PanelAnimator2(this, iResolveOffIconTint, str, (byte) 2));
                    }
                    return;
                }
            default:
                final VolumePanelMain volumePanelMain = (VolumePanelMain) this.host;
                if (this.silenced) {
                    i = Color.rgb(Color.red(i), Color.green(i), Color.blue(i));
                }
                // The key is the builder string plus the activity's keySuffix; payload must be a
                // Runnable and runs after the write.
                volumePanelMain.prefs.edit().putInt(new StringBuilder((String) this.builder).append(volumePanelMain.keySuffix).toString(), i).apply();
                ((Runnable) this.payload).run();
                return;
        }
    }

    /**
     * Does nothing once the activity is finishing. The three flags are written only when an
     * upgrade prompt is needed and the second prefs file exists; the UI task runs either way.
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
     * Always clears bangOn; legacyPaidAppUser is cleared only for non-paid users. When silenced,
     * nothing is disabled and payload runs instead, or task 21 on the UI thread when payload is
     * null.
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
            // A recoverable state shows the licence UI and returns before anything is disabled.
            if (BottomSheetBehavior2.isRecoverable(volumePanelMain)) {
                volumePanelMain.runOnUiThread(new LicenseUiTask(this, (byte) 1));
                return;
            }
            // i is appended after the text, so reason 3 ends the message with "Reason: 3".
            String message = volumePanelMain.getString(R.string.dont_allow) + "Reason: " + i;
            volumePanelMain.handler.post(new MessageTask(volumePanelMain, message, (byte) 19));
            Intent intent = new Intent("DisableVPACC");
            volumePanelMain.broadcastManager.sendBroadcast(intent);
            PrefUtils.putBoolean(volumePanelMain.prefs, "floatingTrigger", false);
            // Any exception here, such as a view absent from the current layout, is only printed,
            // and the steps after it are skipped.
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
        Runnable runnable = (Runnable) this.payload;
        if (runnable != null) {
            runnable.run();
        } else {
            volumePanelMain.runOnUiThread(new PanelActionTask(volumePanelMain, (byte) 21));
        }
    }

    /**
     * -4 is ~3: it clears DEFAULT_SOUND (1) and DEFAULT_VIBRATE (2) and keeps DEFAULT_LIGHTS (4),
     * so defaults 7 becomes 4.
     */
    public static void clearSoundAndVibration(Notification notification) {
        notification.sound = null;
        notification.vibrate = null;
        notification.defaults &= -4;
    }

    /**
     * Type 1: builder is the platform Notification.Builder, payload the source
     * NotificationBuilder, and host a Bundle of extras. The source notification and its extras
     * bundle are changed along the way.
     */
    public NotificationBuilder2(NotificationBuilder notificationBuilder) {
        this.type = (byte) 1;
        new ArrayList<>();
        this.host = new Bundle();
        this.payload = notificationBuilder;
        Context context = notificationBuilder.context;
        ArrayList arrayList = notificationBuilder.people;
        ArrayList arrayList2 = notificationBuilder.persons;
        ArrayList arrayList3 = notificationBuilder.invisibleActions;
        // Channels exist only from API 26; older builders take no channel id.
        Notification.Builder builderSetExtras = Build.VERSION.SDK_INT >= 26 ? NotificationBuilderHelper.createBuilder(context, notificationBuilder.channelId) : new Notification.Builder(context);
        this.builder = builderSetExtras;
        Notification notification = notificationBuilder.notification;
        // Flag bits map to setters: 2 ongoing, 8 only-alert-once, 16 auto-cancel, and 128 high
        // priority for the null full-screen intent.
        builderSetExtras.setWhen(notification.when).setSmallIcon(notification.icon, notification.iconLevel).setContent(notification.contentView).setTicker(notification.tickerText, null).setVibrate(notification.vibrate).setLights(notification.ledARGB, notification.ledOnMS, notification.ledOffMS).setOngoing((notification.flags & 2) != 0).setOnlyAlertOnce((notification.flags & 8) != 0).setAutoCancel((notification.flags & 16) != 0).setDefaults(notification.defaults).setContentTitle(notificationBuilder.contentTitle).setContentText(notificationBuilder.contentText).setContentInfo(null).setContentIntent(notificationBuilder.contentIntent).setDeleteIntent(notification.deleteIntent).setFullScreenIntent(null, (notification.flags & 128) != 0).setNumber(0).setProgress(0, 0, notificationBuilder.progressIndeterminate);
        builderSetExtras.setLargeIcon((Icon) null);
        builderSetExtras.setSubText(null).setUsesChronometer(notificationBuilder.useChronometer).setPriority(notificationBuilder.priority);
        Iterator it = notificationBuilder.actions.iterator();
        while (it.hasNext()) {
            NotificationAction action = (NotificationAction) it.next();
            IconCompat iconCompat = action.icon;
            // An action with only a resource id gets an IconCompat built once and stored back on
            // the action; id 0 leaves it without an icon.
            if (iconCompat == null) {
                int iconResId = action.iconResId;
                if (iconResId != 0) {
                    iconCompat = IconCompat.a(iconResId);
                    action.icon = iconCompat;
                }
            }
            boolean allowGeneratedReplies = action.allowGeneratedReplies;
            Bundle actionExtras = action.extras;
            Icon icon;
            // Converts the IconCompat into a platform Icon, applying its tint unless it already wraps one.
            convert: {
                if (iconCompat != null) {
                    int iconType = iconCompat.a;
                    switch (iconType) {
                        case -1:
                            icon = (Icon) iconCompat.b;
                            break convert;
                        case 1:
                            icon = Icon.createWithBitmap((Bitmap) iconCompat.b);
                            break;
                        case 2:
                            {
                                String resPackage;
                                if (iconType == -1) {
                                    Object iconObject = iconCompat.b;
                                    if (Build.VERSION.SDK_INT >= 28) {
                                        resPackage = ApiHelper.getResPackage(iconObject);
                                    } else {
                                        try {
                                            resPackage = (String) iconObject.getClass().getMethod("getResPackage", null)
                                                    .invoke(iconObject, null);
                                        } catch (IllegalAccessException e) {
                                            Log.e("IconCompat", "Unable to get icon package", e);
                                            resPackage = null;
                                        } catch (InvocationTargetException e) {
                                            Log.e("IconCompat", "Unable to get icon package", e);
                                            resPackage = null;
                                        } catch (NoSuchMethodException e) {
                                            Log.e("IconCompat", "Unable to get icon package", e);
                                            resPackage = null;
                                        }
                                    }
                                } else {
                                    if (iconType != 2) {
                                        ErrorUtils.failWith(iconCompat, "called getResPackage() on ");
                                        throw null;
                                    }
                                    String packageName = iconCompat.j;
                                    // The package comes from j when set, else from the text before
                                    // the first ':' in b, so "pkg:drawable/x" gives "pkg".
                                    resPackage = packageName != null && !TextUtils.isEmpty(packageName) ? iconCompat.j : ((String) iconCompat.b).split(":", -1)[0];
                                }
                                icon = Icon.createWithResource(resPackage, iconCompat.e);
                                break;
                            }
                        case 3:
                            icon = Icon.createWithData((byte[]) iconCompat.b, iconCompat.e, iconCompat.f);
                            break;
                        case 4:
                            icon = Icon.createWithContentUri((String) iconCompat.b);
                            break;
                        case 5:
                            {
                                int sdkInt = Build.VERSION.SDK_INT;
                                Object iconObject = iconCompat.b;
                                if (sdkInt >= 26) {
                                    icon = NotificationBuilderHelper.createWithAdaptiveBitmap((Bitmap) iconObject);
                                    break;
                                }
                                // Older platforms: draw the bitmap as a centred circle instead of an adaptive icon.
                                Bitmap bitmap = (Bitmap) iconObject;
                                // Crops to two thirds of the shorter side and draws a circle of
                                // 11/12 of half that size: a 108x108 bitmap gives size 72, radius
                                // 33, and a shift of -18 to centre it.
                                int size = (int) (Math.min(bitmap.getWidth(), bitmap.getHeight()) * 0.6666667F);
                                Bitmap circleBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                                Canvas canvas = new Canvas(circleBitmap);
                                // Flags 3 are ANTI_ALIAS_FLAG and FILTER_BITMAP_FLAG.
                                Paint paint = new Paint(3);
                                float half = size * 0.5F;
                                paint.setColor(-16777216);
                                Shader.TileMode mode = Shader.TileMode.CLAMP;
                                Shader shader = new BitmapShader(bitmap, mode, mode);
                                Matrix matrix = new Matrix();
                                matrix.setTranslate(-(bitmap.getWidth() - size) / 2.0F, -(bitmap.getHeight() - size) / 2.0F);
                                shader.setLocalMatrix(matrix);
                                paint.setShader(shader);
                                canvas.drawCircle(half, half, half * 0.9166667F, paint);
                                // Detaches the canvas from the result bitmap before it is wrapped.
                                canvas.setBitmap(null);
                                icon = Icon.createWithBitmap(circleBitmap);
                                break;
                            }
                        case 6:
                            // File uris need a Context below API 30, and none is available here,
                            // so this throws.
                            if (Build.VERSION.SDK_INT < 30) {
                                String message = "Context is required to resolve the file uri of the icon: " + iconCompat.c();
                                throw new IllegalArgumentException(message);
                            }
                            icon = ContentUriIconHelper.createFromUri(iconCompat.c());
                            break;
                        default:
                            ErrorUtils.fail("Unknown type");
                            throw null;
                    }
                    ColorStateList tintList = iconCompat.g;
                    if (tintList != null) {
                        icon.setTintList(tintList);
                    }
                    PorterDuff.Mode tintMode = iconCompat.h;
                    // The mode is set only when it differs from IconCompat.k.
                    if (tintMode != IconCompat.k) {
                        icon.setTintMode(tintMode);
                    }
                } else {
                    icon = null;
                }
            }
            CharSequence charSequence = action.title;
            PendingIntent pendingIntent = action.actionIntent;
            Notification.Action.Builder actionBuilder = new Notification.Action.Builder(icon, charSequence, pendingIntent);
            // Copied so the action's own extras are not changed.
            Bundle bundle = actionExtras != null ? new Bundle(actionExtras) : new Bundle();
            // The support keys are written on every API level; the matching platform setters run
            // only where they exist.
            bundle.putBoolean("android.support.allowGeneratedReplies", allowGeneratedReplies);
            int sdkInt = Build.VERSION.SDK_INT;
            if (sdkInt >= 24) {
                ActionBuilderHelper.setAllowGeneratedReplies(actionBuilder, allowGeneratedReplies);
            }
            bundle.putInt("android.support.action.semanticAction", 0);
            if (sdkInt >= 28) {
                ApiHelper.setNoneSemanticAction(actionBuilder);
            }
            if (sdkInt >= 29) {
                TimeoutHelper.setSemanticAction(actionBuilder);
            }
            if (sdkInt >= 31) {
                ForegroundHelper.setContextualForAction(actionBuilder);
            }
            bundle.putBoolean("android.support.action.showsUserInterface", action.showsUserInterface);
            actionBuilder.addExtras(bundle);
            ((Notification.Builder) this.builder).addAction(actionBuilder.build());
        }
        Bundle bundle2 = notificationBuilder.extras;
        // host takes the top-level entries, so later puts on the source bundle do not reach it.
        if (bundle2 != null) {
            ((Bundle) this.host).putAll(bundle2);
        }
        ((Notification.Builder) this.builder).setShowWhen(notificationBuilder.showWhen);
        ((Notification.Builder) this.builder).setLocalOnly(notificationBuilder.localOnly);
        ((Notification.Builder) this.builder).setGroup(null);
        ((Notification.Builder) this.builder).setSortKey(null);
        ((Notification.Builder) this.builder).setGroupSummary(false);
        // Reset here; it is set true again only when the source is silent.
        this.silenced = false;
        ((Notification.Builder) this.builder).setCategory(notificationBuilder.category);
        ((Notification.Builder) this.builder).setColor(0);
        ((Notification.Builder) this.builder).setVisibility(0);
        ((Notification.Builder) this.builder).setPublicVersion(null);
        ((Notification.Builder) this.builder).setSound(notification.sound, notification.audioAttributes);
        // Below API 28, persons join the people list. Any entry in persons throws, so only a null
        // or empty list gets through.
        if (Build.VERSION.SDK_INT < 28) {
            ArrayList converted;
            if (arrayList2 == null) {
                converted = null;
            } else {
                converted = new ArrayList<>(arrayList2.size());
                Iterator it2 = arrayList2.iterator();
                if (it2.hasNext()) {
                    it2.next();
                    PersonConverter.throwUnsupported();
                    throw null;
                }
            }
            if (converted != null) {
                if (arrayList == null) {
                    arrayList = converted;
                } else {
                    // Merge both lists without duplicates, converted persons first.
                    CompactArraySet merged = new CompactArraySet(converted.size() + arrayList.size());
                    merged.addAll(converted);
                    merged.addAll(arrayList);
                    arrayList = new ArrayList<>(merged);
                }
            }
        }
        // People are added as plain strings; null and empty lists add none.
        if (arrayList != null && !arrayList.isEmpty()) {
            Iterator it3 = arrayList.iterator();
            while (it3.hasNext()) {
                ((Notification.Builder) this.builder).addPerson((String) it3.next());
            }
        }
        // invisibleActions must be non-null. Each action becomes a bundle keyed "0", "1", ...
        // under android.car.EXTENSIONS/invisible_actions.
        if (arrayList3.size() > 0) {
            Bundle bundle3 = notificationBuilder.extras;
            if (bundle3 == null) {
                bundle3 = new Bundle();
                notificationBuilder.extras = bundle3;
            }
            Bundle bundle4 = bundle3.getBundle("android.car.EXTENSIONS");
            if (bundle4 == null) {
                bundle4 = new Bundle();
            }
            // bundle5 is copied before invisible_actions is added, so host and the source extras
            // get separate outer bundles sharing one actions bundle.
            Bundle bundle5 = new Bundle(bundle4);
            Bundle bundle6 = new Bundle();
            for (int index = 0; index < arrayList3.size(); index++) {
                NotificationAction action2 = (NotificationAction) arrayList3.get(index);
                Bundle bundle7 = new Bundle();
                IconCompat iconCompat2 = action2.icon;
                if (iconCompat2 == null) {
                    int iconResId = action2.iconResId;
                    if (iconResId != 0) {
                        iconCompat2 = IconCompat.a(iconResId);
                        action2.icon = iconCompat2;
                    }
                }
                Bundle actionExtras = action2.extras;
                // The icon resource id, or 0 when the action has none.
                bundle7.putInt("icon", iconCompat2 != null ? iconCompat2.b() : 0);
                bundle7.putCharSequence("title", action2.title);
                bundle7.putParcelable("actionIntent", action2.actionIntent);
                Bundle bundle8 = actionExtras != null ? new Bundle(actionExtras) : new Bundle();
                bundle8.putBoolean("android.support.allowGeneratedReplies", action2.allowGeneratedReplies);
                bundle7.putBundle("extras", bundle8);
                bundle7.putParcelableArray("remoteInputs", null);
                bundle7.putBoolean("showsUserInterface", action2.showsUserInterface);
                bundle7.putInt("semanticAction", 0);
                bundle6.putBundle(Integer.toString(index), bundle7);
            }
            bundle4.putBundle("invisible_actions", bundle6);
            bundle5.putBundle("invisible_actions", bundle6);
            Bundle bundle9 = notificationBuilder.extras;
            if (bundle9 == null) {
                bundle9 = new Bundle();
                notificationBuilder.extras = bundle9;
            }
            // The source builder's own extras are rewritten too, not only host.
            bundle9.putBundle("android.car.EXTENSIONS", bundle4);
            ((Bundle) this.host).putBundle("android.car.EXTENSIONS", bundle5);
        }
        int i6 = Build.VERSION.SDK_INT;
        // setExtras exists only from API 24.
        if (i6 >= 24) {
            ((Notification.Builder) this.builder).setExtras(notificationBuilder.extras);
            ActionBuilderHelper.setRemoteInputHistory((Notification.Builder) this.builder);
        }
        if (i6 >= 26) {
            NotificationBuilderHelper.setUsesStandardHeader((Notification.Builder) this.builder);
            NotificationBuilderHelper.setAllowSystemGeneratedContextualActions((Notification.Builder) this.builder);
            NotificationBuilderHelper.setBubbleMetadataDefaults((Notification.Builder) this.builder);
            NotificationBuilderHelper.setNotificationCategoryDefaults((Notification.Builder) this.builder);
            NotificationBuilderHelper.setGroupAlertBehavior((Notification.Builder) this.builder, 0);
            // With a channel, sound, defaults, lights and vibration come from the channel, so the
            // per-notification values are cleared.
            if (!TextUtils.isEmpty(notificationBuilder.channelId)) {
                ((Notification.Builder) this.builder).setSound(null).setDefaults(0).setLights(0, 0, 0).setVibrate(null);
            }
        }
        if (i6 >= 28) {
            // From API 28, persons must be non-null, and any entry throws.
            Iterator it4 = arrayList2.iterator();
            if (it4.hasNext()) {
                it4.next();
                PersonConverter.throwUnsupported();
                throw null;
            }
        }
        if (i6 >= 29) {
            TimeoutHelper.setTimeout((Notification.Builder) this.builder, notificationBuilder.timeout);
            TimeoutHelper.setContextual((Notification.Builder) this.builder);
        }
        if (i6 >= 31) {
            // Only foregroundImmediate sets a behaviour; otherwise the platform default stays.
            int foregroundBehavior = notificationBuilder.foregroundImmediate ? 1 : 0;
            if (foregroundBehavior != 0) {
                ForegroundHelper.setForegroundBehavior((Notification.Builder) this.builder, foregroundBehavior);
            }
        }
        if (notificationBuilder.silent) {
            this.silenced = true;
            ((Notification.Builder) this.builder).setVibrate(null);
            ((Notification.Builder) this.builder).setSound(null);
            // Clears the sound and vibrate bits on the source notification itself, so 7 becomes 4,
            // and passes the result on.
            int defaults = notification.defaults &= -4;
            ((Notification.Builder) this.builder).setDefaults(defaults);
            if (i6 >= 26) {
                // isEmpty(null) is always true, so silent notifications always join the "silent"
                // group.
                if (TextUtils.isEmpty(null)) {
                    ((Notification.Builder) this.builder).setGroup("silent");
                }
                NotificationBuilderHelper.setGroupAlertBehavior((Notification.Builder) this.builder, 1);
            }
        }
    }
}
