package galrotix.volumepanel.services;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.ToneGenerator;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.SeekBar;

import android.widget.TextView;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import galrotix.volumepanel.utilities.PanelBlurHelper;
import galrotix.volumepanel.utilities.ProgressClipTextView;
import galrotix.volumepanel.R;
import galrotix.volumepanel.VolumePanelMain;
import galrotix.volumepanel.activities.SortShortcuts;
import galrotix.volumepanel.activities.ToggleRingMode;
import galrotix.volumepanel.widgets.VolumePanelWidget;

import unnamed.RingerIcons;
import unnamed.ActionRunnable2;
import unnamed.CrossfadeDrawable;
import unnamed.ApplyPresetClickListener;
import unnamed.AudioUtils;
import unnamed.BarHolder;
import unnamed.EqualizerBandInfo;
import unnamed.EqualizerController;
import unnamed.IconHelper;
import unnamed.LayoutSpacingAttributes;
import unnamed.ListHolder;
import unnamed.PanelUtils;
import unnamed.PowerButtonClickListener;
import unnamed.ProfileMenuLongClickListener;
import unnamed.RunnableClickListener;
import unnamed.SettingsUtil;
import unnamed.SliderSeekListener;
import unnamed.TextViewPair;
import unnamed.VolumeSeekListener2;
import unnamed.ActionClickListener;
import unnamed.ActionLongClickListener;
import unnamed.ActionRunnable3;
import unnamed.ActiveSessionsListener;
import unnamed.DelayedPanelAction;
import unnamed.MediaKeyDispatcher;
import unnamed.PanelButtonClickListener;
import unnamed.PanelLayoutRunnable;
import unnamed.PanelLongClickListener2;
import unnamed.PanelPreDrawListener;
import unnamed.PanelTouchListener;
import unnamed.PathUtils;
import unnamed.TaskRunnable3;
import unnamed.ToneReleaser;
import unnamed.VolumePanelCallback;
import unnamed.VolumeEventReceiver;
import unnamed.VolumePanelUtils;
import unnamed.VolumePanelAnimatorListener;
import unnamed.VolumeKeyListener;
import unnamed.VolumeObserver;
import unnamed.VolumePanelAnimatorListener2;
import unnamed.VolumePanelClickListener;
import unnamed.VolumePanelPreDrawListener;
import unnamed.VolumePanelTask2;
import unnamed.VolumeTouchListener;
import unnamed.VolumeSeekListener4;
import unnamed.VolumeSliderListener;
import unnamed.VolumeSliderUpdate;
import unnamed.VolumeStepTask;
import unnamed.VolumePanelUpdater;

/**
 * The vertical volume panel. Started by QSAccService, Trigger, ToggleVolPanel, MediaButtonReceiver,
 * BackupHelper or ThemeWizardActivity, it shows one slider per stream enabled in settings in an
 * overlay window (TYPE_APPLICATION_OVERLAY). Moving a slider sets that stream's volume through
 * AudioManager; volume changes made elsewhere move the sliders. The panel hides after the
 * "volTimeout" delay and on a touch outside it. {@link VolumePanelHorizontal} lays the same
 * sliders out across.
 */
public class VolumePanel extends Service {

    // ---- State shared with the rest of the app (each panel class keeps its own copy) ----

    /** The running panel; all names refer to the same reference. */
    public static WeakReference<VolumePanel> instance;
    public static WeakReference<VolumePanel> instanceRef;
    public static WeakReference<VolumePanel> activeInstance;
    public static WeakReference<VolumePanel> activePanel;
    public static WeakReference<VolumePanel> instanceReference;
    public static WeakReference<VolumePanel> panelRef;
    public static WeakReference<VolumePanel> panelReference;
    /** True while the panel window is on screen. */
    public static boolean showing;
    public static boolean isShowing;
    public static boolean panelShowing;
    public static boolean panelVisible;
    /** True between the service start and the window being shown. */
    public static boolean starting;
    /** True while the service runs (created and not destroyed). */
    public static boolean isRunning;
    public static boolean isActive;
    public static boolean panelEnabled;
    public static boolean enabled;
    /** True while the panel is being captured for a theme preview, or while it closes. */
    public static boolean isCapturing;
    public static boolean isClosing;
    public static boolean isAnimationActive;
    // Look settings read from prefs when the panel starts
    public static boolean artAlwaysShown;
    public static boolean thumbIconsEnabled;
    public static boolean adaptiveThumbEnabled;
    public static boolean sliderFeedbackEnabled;
    public static boolean hasCustomGradient;
    public static boolean customGradientAnimated;
    public static int[] customGradientColors;
    public static boolean customThumbEnabled;
    public static boolean customThumbActive;
    public static int thumbIconStyle;
    public static int customThumbStyle;

    /** Notification id of the foreground notification (shared by both panels). */
    public static final int NOTIFICATION_ID = 35898;
    public static final String CHANNEL_ID = "volume_panel";

    /** Default order of the stream panels (SortPanels stores the user's order). */
    public static final String DEFAULT_ORDER = "bright,sys,alarm,media,notif,ring,cast,call";

    /** One slider of the panel, bound to one stream (or to the screen brightness). */
    public static final class StreamRow {
        public final String key;
        /** AudioManager stream, or -1 for brightness and -2 for the media session (cast). */
        public final int stream;
        public View row;
        public SeekBar slider;
        public ImageView icon;
        public ProgressClipTextView level;

        public StreamRow(String key, int stream) {
            this.key = key;
            this.stream = stream;
        }
    }

    /** Restarts the hide countdown when reset. */
    public final class HideTimer {
        public void reset() {
            resetHideTimer();
        }

        public void cancel() {
            cancelHideTimer();
        }
    }

    // ---- Window and views ----
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;
    public final ArrayList<StreamRow> rows = new ArrayList<>();
    public LinearLayout slidersContainer;
    public View mediaControllerView;
    public TextView trackInfo;
    public ImageView playButton;
    public ImageView artWork;
    public ContentObserver volumeObserver;
    public ContentObserver brightnessObserver;
    public final HashMap<Integer, Integer> lastVolumes = new HashMap<>();
    /** When the panel was last shown or touched (uptime ms). */
    public long lastInteraction;
    public boolean fromUserExpanded;
    public int iconColourOff;
    public int cornerRadius;

    // ---- Fields the helper classes read and write ----
    public int accentColor;
    public int accentColour;
    public ImageView accessibilityActionButton;
    public boolean active;
    public int activeAccent;
    public int activeAnimationIndex;
    public Animator activeAnimator;
    public int activeAnimatorId;
    /** The animators of the gradients the panel shows (VolumePanelUtils.keepAnimator), one per drawable. */
    public final ArrayList<ValueAnimator> gradientAnimators = new ArrayList<>();
    public String activeProfileState;
    public List<MediaController> activeSessions;
    public MediaSessionManager.OnActiveSessionsChangedListener sessionsListener;
    public int activeStreamType;
    public TextView alarmLabel;
    public TextView alarmValueText;
    public int alarmVolume;
    public boolean alwaysRefresh;
    public boolean animateReveal;
    public int animationDuration;
    public Context appContext;
    public int appliedToken;
    public boolean artSuppressed;
    public AudioManager audioManager;
    public int autoHideDelay;
    public Handler autoHideHandler;
    public Runnable autoHideRunnable;
    public int backgroundColour;
    public ImageView bluetoothButton;
    public int bluetoothDelay;
    public Handler bluetoothHandler;
    public ImageView bluetoothIcon;
    public Runnable bluetoothRunnable;
    public int boostLevel;
    public int boostLimit;
    public View bottomRowView;
    public int brightness;
    public SeekBar brightnessBar;
    public TextView brightnessLabel;
    public int brightnessLevel;
    public SeekBar brightnessSeekBar;
    public SeekBar brightnessSlider;
    public TextView brightnessValueText;
    public boolean btCallActive;
    public boolean callActive;
    public ImageView callIcon;
    public TextView callLabel;
    public int callMax;
    public int callMaxVolume;
    public boolean callModeSet;
    public SeekBar callSlider;
    public TextView callValueText;
    public int callVolume;
    public TextView callVolumeText;
    public int cancelledMediaPollId;
    public ImageView captionsButton;
    public SeekBar castSeekBar;
    public SeekBar castSlider;
    public boolean changingVolume;
    public boolean closeRequested;
    public int collapseGeneration;
    public ContentResolver contentResolver;
    public Context context;
    public Animator currentAnimator;
    public String currentArtKey;
    public Object currentEntry;
    public int defaultMediaLevel;
    public int defaultMediaVolume;
    public int defaultSlide;
    public int defaultSlider;
    public Handler delayHandler;
    public long delayMillis;
    public Runnable delayRunnable;
    public ImageView delayedActionButton;
    public boolean destroyed;
    public boolean disableAutoBrightness;
    public boolean disabled;
    public boolean dismissed;
    public boolean dismissing;
    public float downX;
    public float downY;
    public HashMap entries;
    public int exitAction;
    public View extraView;
    public boolean extrasHidden;
    public String fallbackPackage;
    public View firstColumn;
    public View firstExpandView;
    public View firstRevealView;
    public ImageView flashlightButton;
    public Context flashlightState;
    public ImageView flashlightToggle;
    public View fourthColumn;
    public View fourthExpandView;
    public Handler handler;
    public int hideDelay;
    public Handler hideHandler;
    public boolean hidePending;
    public Runnable hideRunnable;
    public Runnable hideTask;
    public HideTimer hideTimer;
    public int iconColour;
    public long idleDelayMs;
    public Handler idleHandler;
    public Runnable idleRunnable;
    public boolean ignoreCurrentController;
    public boolean ignoreMediaUpdates;
    public ArrayList ignoredViews;
    public boolean inCall;
    public boolean inCallModeSet;
    public int inactiveAccent;
    public int interactionCount;
    public boolean isDismissed;
    public boolean isDismissing;
    public boolean isLocked;
    public boolean isSuppressed;
    public boolean isTracking;
    public boolean keepOpen;
    public boolean keepVisible;
    public boolean keyguardLocked;
    public boolean keyguardSecure;
    public String lastMediaPackage;
    public int lastMediaVolume;
    public int lastRingerMode;
    public int lastRingerState;
    public int lastSliderGroup;
    public SeekBar.OnSeekBarChangeListener levelListener;
    public TextView levelText;
    public int listToken;
    public boolean locked;
    public Handler mainHandler;
    public int maxNotif;
    public int maxNotifVolume;
    public int maxNotificationVolume;
    public int maxRing;
    public int maxRingVolume;
    public int maxSystemLevel;
    public int maxSystemVolume;
    public boolean mediaBoostShortcutActive;
    public MediaController mediaController;
    public boolean mediaDetached;
    public long mediaDuration;
    public long mediaDurationMs;
    public ImageView mediaIcon;
    public int mediaLevel;
    public int mediaMaxVolume;
    public TextView mediaNumberText;
    public String mediaPackage;
    public int mediaPollId;
    public boolean mediaPollingSuspended;
    public long mediaPosition;
    public SeekBar mediaSeekBar;
    public MediaSessionManager mediaSessionManager;
    public SeekBar mediaSlider;
    public int mediaStream;
    public int mediaToken;
    public boolean mediaTracking;
    public Runnable mediaUpdater;
    public int mediaVolume;
    public int mediaVolumeRequest;
    public ImageView micButton;
    public ImageView micToggle;
    public boolean moved;
    public TextView musicLabel;
    public int musicMax;
    public TextView musicValueText;
    public int musicVolume;
    public boolean muteEnabled;
    public ImageView muteIcon;
    public boolean mutePending;
    public boolean needsKeyguardDismiss;
    public int notifLevel;
    public int notifMax;
    public SeekBar notifSeekBar;
    public int notifVolume;
    public TextView notificationLabel;
    public int notificationLevel;
    public int notificationMax;
    public int notificationMaxVolume;
    public SeekBar notificationSlider;
    public boolean notificationUnlinked;
    public TextView notificationValueText;
    public int notificationVolume;
    public ImageView nougatActionButton;
    public boolean openNotifChooser;
    public boolean openRingtoneChooser;
    public Animator panelAnimator;
    public String panelConfig;
    public ViewGroup panelContent;
    public ComponentName panelLayout;
    public ArrayList panelList;
    public ViewGroup panelRoot;
    public int panelTheme;
    public View panelView;
    public Animator pendingAnimator;
    public Runnable pendingCollapseTask;
    public boolean pendingHide;
    public int pendingMediaVolume;
    public HashMap pendingResetEntries;
    public int pendingResetId;
    public Object pendingResetTarget;
    public int pendingStream;
    public boolean pendingUpdate;
    public int pendingVolume;
    public ImageView pieActionButton;
    public int playbackState;
    public boolean popupShowing;
    public PopupWindow popupWindow;
    public int position;
    public ImageView powerMenuButton;
    public ViewTreeObserver.OnPreDrawListener preDrawListener;
    public View preDrawView;
    public SharedPreferences preferences;
    public SharedPreferences prefs;
    public String profileKey;
    public Handler progressHandler;
    public int pulseDelay;
    public boolean pwDismissedManually;
    public boolean queryRingtone;
    public ImageView recordButton;
    public boolean recordingPending;
    public boolean refreshPending;
    public Runnable refreshTask;
    public TextView remoteLabel;
    public int remoteMax;
    public int requestId;
    public long resetDelay;
    public Runnable resetRunnable;
    public ContentResolver resolver;
    public Resources resources;
    public boolean revealAnimationEnabled;
    public long revealDuration;
    public int ringDelay;
    public Handler ringHandler;
    public TextView ringLabel;
    public int ringLevel;
    public int ringMax;
    public int ringMaxVolume;
    public boolean ringModeChanged;
    public boolean ringModeSettled;
    public Runnable ringRunnable;
    public SeekBar ringSeekBar;
    public SeekBar.OnSeekBarChangeListener ringSeekBarListener;
    public int ringSettleDelay;
    public Runnable ringSettleTask;
    public boolean ringSettled;
    public SeekBar ringSlider;
    public Runnable ringTask;
    public boolean ringUpdatePending;
    public TextView ringValueText;
    public int ringVolume;
    public Runnable ringVolumeRunnable;
    public TextView ringVolumeText;
    public ImageView ringerButton;
    public boolean ringerChangeHandled;
    public boolean ringerChanged;
    public boolean ringerChangedByUser;
    public int ringerDelay;
    public Handler ringerHandler;
    public ImageView ringerIcon;
    public int ringerMode;
    public ImageView ringerModeButton;
    public boolean ringerModeChanged;
    public ImageView ringerModeIcon;
    public boolean ringerPending;
    public Runnable ringerRunnable;
    public View rootView;
    public Animator runningAnimator;
    public int runningAnimatorId;
    public int runningIndex;
    public ImageView screenshotButton;
    public ImageView equalizerButton;
    public ImageView boostButton;
    public View secondColumn;
    public View secondExpandView;
    public ImageView secondaryButton;
    public boolean seekBlocked;
    public boolean seekDisabled;
    public Handler seekHandler;
    public long seekPositionMs;
    public int selectedIndex;
    public int selectedTab;
    public ImageView serviceButton;
    public MediaController.Callback sessionCallback;
    public MediaController sessionController;
    public int sessionMax;
    public MediaSession.Token sessionToken;
    public TextView sessionValueText;
    public int sessionVolume;
    public boolean setNotifModeSliderAt0;
    public boolean setRingModeSliderAt1;
    public boolean setRingModeSliderAt2;
    public boolean settingMusicProgress;
    public SharedPreferences settings;
    public ImageView shortcutButton;
    public boolean showCallSlider;
    public boolean showLevelText;
    public boolean showNumbers;
    public boolean showValueLabels;
    public int textColour;
    public boolean showValues;
    public boolean showVolumeNumbers;
    public boolean showVolumeText;
    public long slideDelay;
    public Handler slideHandler;
    public Runnable slideRunnable;
    public boolean sliderTouched;
    public boolean sliderTracking;
    public HashMap sliderValues;
    public int snapshotRequestId;
    public float snapshotScale;
    public ImageView splitScreenButton;
    public Animator startedAnimator;
    public boolean startedOutside;
    public int startingIndex;
    public ArrayList streamList;
    public String streamOrder;
    public int streamVolume;
    public boolean suppressed;
    public int suppressedStream;
    public boolean syncBluetoothSco;
    public boolean syncBluetoothScoVolume;
    public TextView systemLabel;
    public int systemLevel;
    public int systemMax;
    public int systemMaxVolume;
    public SeekBar systemSeekBar;
    public SeekBar systemSlider;
    public TextView systemValueText;
    public int systemVolume;
    public int targetVisibility;
    public ImageView taskManagerButton;
    public ImageView tertiaryButton;
    public View tertiaryView;
    public String themeOverride;
    public Context themedContext;
    public View thirdColumn;
    public View thirdExpandView;
    public View thirdRevealView;
    public int timeout;
    public int timeoutDelay;
    public Handler timeoutHandler;
    public Runnable timeoutRunnable;
    public int tintColor;
    public PorterDuff.Mode tintMode;
    public boolean toggleActive;
    public Handler toggleHandler;
    public Runnable toggleRefreshRunnable;
    public Runnable toggleRunnable;
    public boolean toggleState;
    public View topRowView;
    public boolean touchDragMode;
    public View.OnTouchListener touchHandler;
    public boolean trackingTouch;
    public Context uiContext;
    public Handler uiHandler;
    public boolean updatingMusicSlider;
    public boolean userInteracting;
    public boolean userTouched;
    public boolean usingBtSco;
    public int verifyingRequest;
    public int volDefault;
    public int volumeRequestId;
    public SeekBar volumeSlider;
    public ComponentName widgetComponent;
    public Bundle widgetExtras;
    public int windowFlags;
    public int windowFormat;
    public int windowHeight;
    public int windowWidth;
    public int windowX;
    public int windowY;
    public Handler workerHandler;

    // ---- Service lifecycle ----

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        appContext = getApplicationContext();
        uiContext = this;
        flashlightState = this;
        resources = getResources();
        contentResolver = getContentResolver();
        resolver = contentResolver;
        prefs = getSharedPreferences("VolPanelSettings", MODE_PRIVATE);
        preferences = prefs;
        settings = prefs;
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        mediaSessionManager = (MediaSessionManager) getSystemService(Context.MEDIA_SESSION_SERVICE);
        Handler main = new Handler(Looper.getMainLooper());
        // Every handler name the helpers use refers to the main-thread handler.
        mainHandler = main;
        handler = main;
        hideHandler = main;
        timeoutHandler = main;
        autoHideHandler = main;
        delayHandler = main;
        uiHandler = main;
        idleHandler = main;
        progressHandler = main;
        seekHandler = main;
        ringHandler = main;
        ringerHandler = main;
        slideHandler = main;
        bluetoothHandler = main;
        toggleHandler = main;
        workerHandler = main;
        hideRunnable = this::onHideTimeout;
        timeoutRunnable = hideRunnable;
        autoHideRunnable = hideRunnable;
        idleRunnable = hideRunnable;
        hideTask = hideRunnable;
        hideTimer = new HideTimer();
        refreshTask = this::refreshLevels;
        ringVolumeRunnable = this::refreshRingSlider;
        ringRunnable = ringVolumeRunnable;
        ringSettleTask = () -> ringModeSettled = true;
        bluetoothRunnable = this::refreshIcons;
        resetRunnable = () -> sliderTouched = false;
        slideRunnable = () -> sliderTracking = false;
        delayRunnable = this::refreshLevels;
        ringerRunnable = this::updateRingerMode;
        ringTask = this::refreshRingSlider;
        toggleRefreshRunnable = this::refreshControls;
        toggleRunnable = this::refreshControls;
        // TaskRunnable3 28 (29 and the other codes for the horizontal panel) moves the media progress once a second.
        mediaUpdater = new TaskRunnable3(this, (byte) (this instanceof VolumePanelHorizontal ? 29 : 28));
        mediaStream = AudioManager.STREAM_MUSIC;
        suppressedStream = -1;
        pendingStream = -1;
        pendingVolume = -1;
        verifyingRequest = -1;
        snapshotRequestId = -1;
        snapshotScale = 1f;
        pendingResetEntries = new HashMap();
        entries = new HashMap();
        sliderValues = new HashMap();
        ignoredViews = new ArrayList();
        streamList = new ArrayList();
        panelList = streamList;
        loadPreferences();
        startCollapsed = prefs.getBoolean("VolStartCollapsed", false);
        setRunning(true);
        publishInstance();
        registerVolumeListeners();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startInForeground();
        if (intent != null && "galrotix.volumepanel.HIDE".equals(intent.getAction())) {
            hidePanel();
            return START_NOT_STICKY;
        }
        if (intent != null && intent.getBooleanExtra("snapshot_only", false)) {
            // The theme wizard wants a picture of the panel, not the panel on screen.
            captureSnapshot(intent.getIntExtra("snapshot_request_id", 0));
            return START_NOT_STICKY;
        }
        if (!isPanelVisible()) {
            setStarting(true);
            showPanel();
        } else {
            resetHideTimer();
        }
        // A volume-key start passes the key direction; it steps the active stream once.
        if (intent != null && prefs.getBoolean("firstClick", false)) {
            if (intent.getBooleanExtra("down", false)) {
                stepDown(false);
            } else if (intent.getBooleanExtra("up", false)) {
                stepUp(false);
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        cancelHideTimer();
        cancelHideFade();
        unregisterVolumeListeners();
        removePanelWindow();
        setRunning(false);
        setShowing(false);
        setStarting(false);
        clearInstance();
        super.onDestroy();
    }

    /** The latest offscreen picture of the panel (for the theme wizard) and its request id. */
    public static Bitmap snapshotBitmap;
    public static int snapshotBitmapRequestId;

    /**
     * Lays the panel out offscreen with the current settings (a panel on screen is drawn as it is);
     * the DelayedPanelAction (kind 1, 2 for the horizontal panel) takes the picture
     * the theme wizard asked for.
     */
    public void captureSnapshot(int requestId) {
        snapshotRequestId = requestId;
        boolean live = isPanelVisible();
        if (!live) {
            // The theme wizard marks which variant (light or dark) it edits for this request.
            if (prefs.getInt("theme_preview_snapshot_request_id", -1) == requestId) {
                themeOverride = prefs.getBoolean("theme_preview_snapshot_editing_dark", false) ? "Dark" : "Light";
            }
            loadPreferences();
            buildPanel();
            int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            panelView.measure(spec, spec);
            panelView.layout(0, 0, panelView.getMeasuredWidth(), panelView.getMeasuredHeight());
        }
        new DelayedPanelAction(this, requestId, true, (byte) (helperMode() + 1)).run();
        if (!live) {
            panelView = null;
            rootView = null;
            stopForegroundCompat();
            stopSelf();
        }
    }

    /** Android 8+ requires a service started in the foreground to post its notification. */
    public void startInForeground() {
        if (Build.VERSION.SDK_INT < 26) {
            return;
        }
        try {
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null && nm.getNotificationChannel(CHANNEL_ID) == null) {
                nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        getString(R.string.app_name), NotificationManager.IMPORTANCE_MIN));
            }
            Notification notification = new Notification.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(getString(R.string.app_name))
                    .build();
            if (Build.VERSION.SDK_INT >= 34) {
                startPanelForeground(notification);
            } else {
                startForeground(NOTIFICATION_ID, notification);
            }
        } catch (RuntimeException e) {
            Log.w("VolumePanel", "Foreground start failed", e);
        }
    }

    public void startPanelForeground(Notification notification) {
        unnamed.SystemUiCompat.startVolumePanelForeground(this, notification);
    }

    // ---- Per-class static state (VolumePanelHorizontal overrides these for its own copy) ----

    public void publishInstance() {
        WeakReference<VolumePanel> ref = new WeakReference<>(this);
        instance = ref;
        instanceRef = ref;
        activeInstance = ref;
        activePanel = ref;
        instanceReference = ref;
        panelRef = ref;
        panelReference = ref;
    }

    public void clearInstance() {
        if (instance != null && instance.get() == this) {
            instance = null;
            instanceRef = null;
            activeInstance = null;
            activePanel = null;
            instanceReference = null;
            panelRef = null;
            panelReference = null;
        }
    }

    public void setShowing(boolean value) {
        showing = value;
        isShowing = value;
        panelShowing = value;
        panelVisible = value;
        isAnimationActive = value;
    }

    public void setStarting(boolean value) {
        starting = value;
    }

    public void setRunning(boolean value) {
        isRunning = value;
        isActive = value;
        panelEnabled = value;
        enabled = value;
        active = value;
    }

    public void setClosing(boolean value) {
        isClosing = value;
    }

    public void loadStaticSettings() {
        artAlwaysShown = prefs.getBoolean("artAlwaysShown", false);
        // The thumbs follow the sliders' gradient ("gradientProgress", its colours per theme) where they stand when
        // "matchThumb" is on and gradients are allowed (customGradientAnimated: the panel's thumb at open and the
        // sliders' own as they move); their own colour is the theme's thumb colour (the slider colour unless set).
        // Match thumb is a row of the standard style: fill sliders keep their thumb hidden.
        String theme = VolumePanelUtils.getThemeSuffix(this, prefs);
        thumbIconsEnabled = prefs.getBoolean("gradientProgress", false);
        adaptiveThumbEnabled = prefs.getBoolean("matchThumb", false) && !prefs.getBoolean("fillStyle", false);
        sliderFeedbackEnabled = prefs.getBoolean("volumeHaptics", false);
        thumbIconStyle = prefs.getInt("thumbTint" + theme, prefs.getInt("slideTint" + theme, 0xFF009688));
        customThumbStyle = thumbIconStyle;
        customThumbEnabled = thumbIconsEnabled;
        customThumbActive = adaptiveThumbEnabled;
        hasCustomGradient = prefs.getBoolean("gradientProgress", false);
        customGradientAnimated = hasCustomGradient && adaptiveThumbEnabled && unnamed.ProfileUtils.isGradientAllowed(this);
        customGradientColors = hasCustomGradient ? new int[]{
                prefs.getInt("gradStart" + theme, 0xFF202020),
                prefs.getInt("gradMid" + theme, 0xFF303030),
                prefs.getInt("gradEnd" + theme, 0xFF404040)} : null;
    }

    /** The layout this panel inflates; at the start edge (panelPosition 0) the toggles come first. */
    public int panelLayoutRes() {
        return panelPosition() == 0 ? R.layout.volume_panel_left : R.layout.volume_panel;
    }

    /**
     * The place of the current orientation (0 start, 1 centre, 2 end): the vertical panel sits at the start edge with
     * "leftVol" / "leftVolLand" on, else at the end; the horizontal one at its alignment (VolumePanelUtils.getPanelPosition).
     */
    public int panelPosition() {
        boolean landscape = getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
        return isHorizontalPanel() ? VolumePanelUtils.getPanelPosition(prefs, landscape) : prefs.getBoolean(landscape ? "leftVolLand" : "leftVol", false) ? 0 : 2;
    }

    /** The order key; the horizontal panel stores its order under "volumePanelItemsHo". */
    public String orderKey() {
        return "volumePanelItems";
    }

    public boolean isHorizontalPanel() {
        return false;
    }

    // ---- Settings ----

    public void loadPreferences() {
        int seconds = prefs.getInt("volTimeout", 5);
        hideDelay = Math.max(1, seconds) * 1000;
        timeout = hideDelay;
        timeoutDelay = hideDelay;
        autoHideDelay = hideDelay;
        idleDelayMs = hideDelay;
        delayMillis = 250;
        resetDelay = 1000;
        slideDelay = 250;
        ringDelay = 250;
        ringerDelay = 250;
        ringSettleDelay = 500;
        bluetoothDelay = 3000;
        revealDuration = prefs.getInt("animDuration", 50) * 4L;
        showValues = prefs.getBoolean("showLevel", false);
        showNumbers = showValues;
        showLevelText = showValues;
        showValueLabels = showValues;
        showVolumeNumbers = showValues;
        showVolumeText = showValues;
        defaultSlider = prefs.getInt("volDefSlide", 0);
        defaultSlide = defaultSlider;
        volDefault = defaultSlider;
        showCallSlider = prefs.getBoolean("alwaysCall", false);
        disableAutoBrightness = prefs.getBoolean("disableAutoBrightness", true);
        syncBluetoothSco = prefs.getBoolean("syncBluetoothSco", false);
        syncBluetoothScoVolume = syncBluetoothSco;
        notificationUnlinked = prefs.getBoolean("showNotif", false);
        animateReveal = prefs.getInt("animDuration", 50) > 0;
        revealAnimationEnabled = animateReveal;
        keepOpen = prefs.getBoolean("keepOpen", false);
        // The main screen and the theme wizard store colours per theme ("vol_backgroundDark"); a
        // colour without the theme's name is the fallback, as the sorting screens read them.
        String theme = VolumePanelUtils.getThemeSuffix(this, prefs);
        // With no colour stored the panel takes the theme's defaults that the main screen and its colour pickers show:
        // prefTop behind, prefIconTint for the icons; the text the background colour where the labels sit inside a fill
        // slider ("fillVertically" with "fillStyle"), else the slider colour.
        panelTheme = "Dark".equals(theme) ? R.style.DarkTheme : R.style.LightTheme;
        Resources.Theme palette = new ContextThemeWrapper(this, panelTheme).getTheme();
        TypedValue top = new TypedValue();
        TypedValue icons = new TypedValue();
        palette.resolveAttribute(R.attr.prefTop, top, true);
        palette.resolveAttribute(R.attr.prefIconTint, icons, true);
        iconColour = prefs.getInt("vol_icon_tint" + theme, prefs.getInt("vol_icon_tint", icons.data));
        iconColourOff = VolumePanelUtils.getIconOffTint(prefs, theme, iconColour);
        backgroundColour = prefs.getInt("vol_background" + theme, prefs.getInt("vol_background", top.data));
        accentColour = prefs.getInt("slideTint" + theme, prefs.getInt("slideTint", 0xFF009688));
        textColour = prefs.getInt("vol_text_colour" + theme, prefs.getInt("vol_text_colour", VolumePanelUtils.labelsInsideFill(prefs) ? backgroundColour : accentColour));
        accentColor = accentColour;
        activeAccent = accentColour;
        inactiveAccent = iconColour;
        tintColor = accentColour;
        tintMode = PorterDuff.Mode.SRC_IN;
        cornerRadius = prefs.getInt("cornerScale", 30);
        streamOrder = prefs.getString(orderKey(), DEFAULT_ORDER);
        panelConfig = streamOrder;
        loadStaticSettings();
        readVolumes();
    }

    /** PanelLayoutRunnable rebuilds the panel from the new settings and sets its paddings and touch listener again. */
    public void reloadSettings() {
        loadPreferences();
        if (panelView != null) {
            int margin = dp(prefs.getInt("marginval", 4));
            new PanelLayoutRunnable(helperMode(), accentColour, margin, margin, panelView.getPaddingTop(), panelView.getPaddingBottom(), 0, 0,
                    panelView.getPaddingStart(), panelView.getPaddingEnd(), 0, this, tintMode, panelTouch).run();
        }
    }

    public void applyPreferences() {
        loadPreferences();
        refreshRowVisibility();
        refreshLevels();
    }

    /** Streams shown, in the saved order; media always, the others per their show flags. */
    public ArrayList<String> enabledStreams() {
        ArrayList<String> keys = new ArrayList<>();
        String order = prefs.getString(orderKey(), DEFAULT_ORDER);
        ArrayList<String> items = new ArrayList<>(Arrays.asList(order.split(",")));
        for (String def : DEFAULT_ORDER.split(",")) {
            if (!items.contains(def)) {
                items.add(def);
            }
        }
        for (String key : items) {
            key = key.trim();
            if (keys.contains(key) || !isStreamEnabled(key)) {
                continue;
            }
            keys.add(key);
        }
        return keys;
    }

    public boolean isStreamEnabled(String key) {
        switch (key) {
            case "media":
                return true;
            case "ring":
                return prefs.getBoolean("showRingPanel", true);
            case "notif":
                return prefs.getBoolean("showNotif", false);
            case "alarm":
                return prefs.getBoolean("showAlarmPanel", true);
            case "sys":
                return prefs.getBoolean("showSysPanel", false);
            case "bright":
                return prefs.getBoolean("showbrightPanel", false) && Settings.System.canWrite(this);
            case "call":
                return showCallSlider || isInCall();
            case "cast":
                return castActive();
            default:
                return false;
        }
    }

    /** The panels of the main screen's extra-panels picker: bit i of "collapsedExtraPanels" chooses COLLAPSED_PANELS[i]. */
    public static final List<String> COLLAPSED_PANELS = Arrays.asList("media", "ring", "notif", "alarm", "call", "sys");
    /** True while the panel shows only the sliders chosen for a collapsed start ("VolStartCollapsed"). */
    public boolean startCollapsed;

    /** Media and ring always show while collapsed (the picker locks them), the other panels when chosen. */
    public boolean shownWhileCollapsed(String key) {
        int bit = COLLAPSED_PANELS.indexOf(key);
        return bit == 0 || bit == 1 || bit > 1 && (prefs.getInt("collapsedExtraPanels", 0) & 1 << bit) != 0;
    }

    /** The rows shown: while the vertical panel starts collapsed, only the chosen ones (as VolumePanelAct's collapseAnimate). */
    public ArrayList<String> shownStreams() {
        ArrayList<String> keys = enabledStreams();
        if (startCollapsed && !isHorizontalPanel()) {
            keys.removeIf(key -> !shownWhileCollapsed(key));
        }
        return keys;
    }

    /** The expand icon of a collapsed start shows the other sliders. */
    public void expandPanel() {
        startCollapsed = false;
        refreshRowVisibility();
        resetHideTimer();
    }

    public static int rowId(String key) {
        switch (key) {
            case "media":
                return R.id.mediaPanel;
            case "ring":
                return R.id.ringPanel;
            case "notif":
                return R.id.notifPanel;
            case "alarm":
                return R.id.alarmPanel;
            case "sys":
                return R.id.sysPanel;
            case "call":
                return R.id.callPanel;
            case "cast":
                return R.id.castPanel;
            default:
                return R.id.brightPanel;
        }
    }

    public static int sliderId(String key) {
        switch (key) {
            case "media":
                return R.id.media;
            case "ring":
                return R.id.ring;
            case "notif":
                return R.id.notif;
            case "alarm":
                return R.id.alarm;
            case "sys":
                return R.id.sys;
            case "call":
                return R.id.call;
            case "cast":
                return R.id.cast;
            default:
                return R.id.bright;
        }
    }

    public static int iconId(String key) {
        switch (key) {
            case "media":
                return R.id.musicClick;
            case "ring":
                return R.id.ringclick;
            case "notif":
                return R.id.notifclick;
            case "alarm":
                return R.id.alarmClick;
            case "sys":
                return R.id.sysClick;
            case "call":
                return R.id.callClick;
            case "cast":
                return R.id.castClick;
            default:
                return R.id.brightClick;
        }
    }

    public static int levelId(String key) {
        switch (key) {
            case "media":
                return R.id.mediaLevel;
            case "ring":
                return R.id.ringLevel;
            case "notif":
                return R.id.notifLevel;
            case "alarm":
                return R.id.alarmLevel;
            case "sys":
                return R.id.sysLevel;
            case "call":
                return R.id.callLevel;
            case "cast":
                return R.id.castLevel;
            default:
                return R.id.brightLevel;
        }
    }

    public static int streamForKey(String key) {
        switch (key) {
            case "media":
                return AudioManager.STREAM_MUSIC;
            case "ring":
                return AudioManager.STREAM_RING;
            case "notif":
                return AudioManager.STREAM_NOTIFICATION;
            case "alarm":
                return AudioManager.STREAM_ALARM;
            case "sys":
                return AudioManager.STREAM_SYSTEM;
            case "call":
                return AudioManager.STREAM_VOICE_CALL;
            case "bright":
                return -1;
            default:
                return -2;
        }
    }

    public boolean isInCall() {
        int mode = audioManager.getMode();
        inCall = mode == AudioManager.MODE_IN_CALL || mode == AudioManager.MODE_IN_COMMUNICATION;
        callActive = inCall;
        return inCall;
    }

    /** True when a remote (cast) playback session is active. */
    public boolean castActive() {
        MediaController c = sessionController != null ? sessionController : mediaController;
        if (c == null || c.getPlaybackInfo() == null) {
            return false;
        }
        return c.getPlaybackInfo().getPlaybackType() == MediaController.PlaybackInfo.PLAYBACK_TYPE_REMOTE;
    }

    // ---- Building and showing the window ----

    /** Inflates the panel, binds one slider per enabled stream and adds the overlay window. */
    public void showPanel() {
        if (windowManager == null) {
            return;
        }
        // The gradient animators stop at their first frame while no panel shows: the panel shows before it draws them.
        setShowing(true);
        if (panelView == null) {
            buildPanel();
        }
        if (panelView.getParent() == null) {
            layoutParams = createLayoutParams();
            try {
                windowManager.addView(panelView, layoutParams);
            } catch (RuntimeException e) {
                Log.w("VolumePanel", "Unable to add the panel window", e);
                Toast.makeText(this, R.string.failed_window_add, Toast.LENGTH_SHORT).show();
                setStarting(false);
                stopSelf();
                return;
            }
            // The window takes the panel's layout on its first draw while the panel fades in;
            // the listener then restarts the hide countdown.
            panelView.getViewTreeObserver().addOnPreDrawListener(new VolumePanelPreDrawListener(this, panelView, helperMode()));
            targetVisibility = View.VISIBLE;
            activeAnimationIndex = View.VISIBLE;
            panelView.setAlpha(0f);
            panelView.animate().alpha(1f).setDuration(revealDuration).setListener(showListener());
        } else if (runningAnimator != null) {
            cancelHideFade();
            panelView.setAlpha(1f);
            // Shown again during the hide fade: the gradient animators, stopped as it began, run again.
            for (ValueAnimator animator : gradientAnimators) {
                if (!animator.isStarted()) animator.start();
            }
        }
        panelView.setVisibility(View.VISIBLE);
        isDismissed = false;
        dismissed = false;
        isDismissing = false;
        dismissing = false;
        closeRequested = false;
        hidePending = false;
        pendingHide = false;
        setStarting(false);
        setClosing(false);
        refreshLevels();
        refreshIcons();
        pickMediaSession();
        resetHideTimer();
    }

    public void buildPanel() {
        themedContext = new ContextThemeWrapper(this, panelTheme);
        View root = LayoutInflater.from(themedContext).inflate(panelLayoutRes(), null, false);
        rootView = root;
        panelView = root;
        panelRoot = (ViewGroup) root;
        panelContent = (ViewGroup) root;
        slidersContainer = root.findViewById(R.id.slidersContainer);
        // FLAG_WATCH_OUTSIDE_TOUCH delivers ACTION_OUTSIDE for a touch anywhere else: PanelTouchListener hides the panel.
        panelTouch = new PanelTouchListener(this, 0, tintMode, helperMode());
        root.setOnTouchListener(panelTouch);
        // The row icons take taps and long presses through VolumeTouchListener, which hands drags to the panel's listener.
        int slop = ViewConfiguration.get(this).getScaledTouchSlop();
        iconTouchListener = new VolumeTouchListener(this, new float[2], new boolean[1], new boolean[1], new boolean[1],
                new Runnable[1], slop, slop * 2, panelTouch, helperMode());
        root.setOnKeyListener(new VolumeKeyListener(this, prefs.getBoolean("invertButtons", false), helperMode()));
        bindRows(root);
        bindButtons(root);
        applyOrientation();
        applyThemeStyles();
    }

    /** Binds the rows of the enabled streams in the saved order and hides the others. */
    public void bindRows(View root) {
        rows.clear();
        streamList.clear();
        ArrayList<String> keys = shownStreams();
        for (String key : DEFAULT_ORDER.split(",")) {
            View row = root.findViewById(rowId(key));
            if (row != null) {
                row.setVisibility(keys.contains(key) ? View.VISIBLE : View.GONE);
            }
        }
        for (String key : keys) {
            View row = root.findViewById(rowId(key));
            if (row == null) {
                continue;
            }
            StreamRow r = new StreamRow(key, streamForKey(key));
            r.row = row;
            r.slider = row.findViewById(sliderId(key));
            r.icon = row.findViewById(iconId(key));
            r.level = row.findViewById(levelId(key));
            if (slidersContainer != null && row.getParent() == slidersContainer) {
                // Keeps the saved order: each row moves to the end in turn.
                slidersContainer.removeView(row);
                slidersContainer.addView(row);
            }
            bindRow(r);
            rows.add(r);
            streamList.add(key);
        }
        ImageView expand = root.findViewById(R.id.expandPanels);
        expand.setVisibility(keys.size() < enabledStreams().size() ? View.VISIBLE : View.GONE);
        expand.setColorFilter(iconColour, tintMode);
        expand.setOnClickListener(v -> expandPanel());
        assignRowFields();
    }

    /** The slider types of VolumeSliderListener, in the order of its switch. */
    public static final List<String> SLIDER_TYPES = Arrays.asList("call", "bright", "ring", "notif", "media", "alarm", "sys", "cast");
    /** ActionClickListener's icon kind per slider type: call speaker, auto brightness, ring cycle, notification, media, alarm app, system; cast mutes through PanelButtonClickListener. */
    public static final int[] ICON_ACTIONS = {9, 27, 16, 12, 10, 22, 26};

    public View.OnTouchListener iconTouchListener;
    public PanelTouchListener panelTouch;

    public void bindRow(final StreamRow r) {
        int type = SLIDER_TYPES.indexOf(r.key);
        if (r.slider != null) {
            r.slider.setMax(maxFor(r.stream));
            r.slider.setProgress(volumeFor(r.stream));
            r.slider.setOnSeekBarChangeListener(new VolumeSliderListener(this, (byte) type));
        }
        if (r.icon != null) {
            r.icon.setOnTouchListener(iconTouchListener);
            // The cast icon takes PanelButtonClickListener's default branch.
            r.icon.setOnClickListener(type < ICON_ACTIONS.length ? new ActionClickListener(this, (byte) ICON_ACTIONS[type])
                    : new PanelButtonClickListener(this, (byte) -1));
            r.icon.setOnLongClickListener(new PanelLongClickListener2(this, r.stream, helperMode()));
        }
        if (r.level != null) {
            // The level numbers take the main screen's text colour (vol_text_colour), in and out of a fill.
            r.level.configureClip(textColour, textColour, 0, true, null, null);
        }
        updateRowLevel(r);
    }

    /** Keeps the per-stream fields the helpers read pointing at the bound rows. */
    public void assignRowFields() {
        for (StreamRow r : rows) {
            switch (r.key) {
                case "media":
                    mediaSlider = r.slider;
                    mediaSeekBar = r.slider;
                    mediaIcon = r.icon;
                    musicValueText = r.level;
                    mediaNumberText = r.level;
                    musicLabel = r.level;
                    volumeSlider = r.slider;
                    break;
                case "ring":
                    ringSlider = r.slider;
                    ringSeekBar = r.slider;
                    ringValueText = r.level;
                    ringVolumeText = r.level;
                    ringLabel = r.level;
                    levelText = r.level;
                    break;
                case "notif":
                    notificationSlider = r.slider;
                    notifSeekBar = r.slider;
                    notificationValueText = r.level;
                    notificationLabel = r.level;
                    break;
                case "alarm":
                    alarmValueText = r.level;
                    alarmLabel = r.level;
                    break;
                case "sys":
                    systemSlider = r.slider;
                    systemSeekBar = r.slider;
                    systemValueText = r.level;
                    systemLabel = r.level;
                    break;
                case "call":
                    callSlider = r.slider;
                    callIcon = r.icon;
                    callValueText = r.level;
                    callVolumeText = r.level;
                    callLabel = r.level;
                    break;
                case "cast":
                    castSlider = r.slider;
                    castSeekBar = r.slider;
                    sessionValueText = r.level;
                    remoteLabel = r.level;
                    break;
                case "bright":
                    brightnessSlider = r.slider;
                    brightnessSeekBar = r.slider;
                    brightnessBar = r.slider;
                    brightnessValueText = r.level;
                    brightnessLabel = r.level;
                    break;
                default:
                    break;
            }
        }
        if (volumeSlider == null && !rows.isEmpty()) {
            volumeSlider = rows.get(0).slider;
        }
        if (brightnessSlider != null && brightnessObserver == null) {
            brightnessObserver = newBrightnessObserver();
            contentResolver.registerContentObserver(Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS),
                    false, brightnessObserver);
        }
    }

    /** The observer (mode 1) that mirrors the system brightness into the slider; the horizontal panel has its own. */
    public ContentObserver newBrightnessObserver() {
        return new VolumeObserver(this, mainHandler, (byte) 1);
    }

    public void bindButtons(View root) {
        ringerIcon = root.findViewById(R.id.ringSettings);
        ringerModeButton = ringerIcon;
        ringerModeIcon = ringerIcon;
        ringerButton = ringerIcon;
        muteIcon = ringerIcon;
        ImageView settingsButton = root.findViewById(R.id.opt);
        if (settingsButton != null) {
            settingsButton.setOnClickListener(new ActionClickListener(this, (byte) 17));
            settingsButton.setOnLongClickListener(new ActionLongClickListener(this, (byte) 2));
        }
        bindShortcuts(root, root.findViewById(R.id.shortcutContainer));
        layShortcuts(root, root.findViewById(R.id.shortcutContainer));
        // The auto-rotate shortcut, whose icon refreshIcons (and the horizontal panel's VolumePanelTask default branch) redraws.
        shortcutButton = root.findViewById(R.id.rotate);
        captionsButton = root.findViewById(R.id.liveCap);
        micToggle = root.findViewById(R.id.micMute);
        micButton = micToggle;
        flashlightToggle = root.findViewById(R.id.flashLight);
        flashlightButton = flashlightToggle;
        recordButton = root.findViewById(R.id.record);
        equalizerButton = root.findViewById(R.id.equalizerShortcut);
        boostButton = root.findViewById(R.id.mediaBoost);
        // The buttons ActionClickListener hides when its delayed action cannot be posted (kind 14, lock screen, names its button screenshotButton).
        splitScreenButton = root.findViewById(R.id.split);
        screenshotButton = root.findViewById(R.id.lock);
        taskManagerButton = root.findViewById(R.id.screenshot);
        powerMenuButton = root.findViewById(R.id.power);
        // The Bluetooth button holds the icon (bt) that the Bluetooth event receivers redraw.
        bluetoothButton = root.findViewById(R.id.bt);
        bluetoothIcon = bluetoothButton;
        mediaControllerView = root.findViewById(R.id.mediaController);
        SeekBar mediaPositionBar = root.findViewById(R.id.seekBar);
        if (mediaPositionBar != null) {
            mediaPositionBar.setOnSeekBarChangeListener(new VolumeSeekListener4(this, helperMode()));
        }
        trackInfo = root.findViewById(R.id.trackInfo);
        artWork = root.findViewById(R.id.artWork);
        artWork.setOnClickListener(new ActionClickListener(this, (byte) 0));
        playButton = root.findViewById(R.id.play);
        ImageView rewind = root.findViewById(R.id.rewind);
        ImageView forward = root.findViewById(R.id.forward);
        if (playButton != null) {
            playButton.setOnClickListener(new PanelButtonClickListener(this, (byte) 0));
        }
        // The media row's options: seek buttons and volume controls are shown unless switched off.
        int seekButtons = prefs.getBoolean("showMediaSeekButtons", true) ? View.VISIBLE : View.GONE;
        if (rewind != null) {
            rewind.setOnClickListener(new PanelButtonClickListener(this, (byte) 6));
            rewind.setVisibility(seekButtons);
        }
        if (forward != null) {
            forward.setOnClickListener(new PanelButtonClickListener(this, (byte) 4));
            forward.setVisibility(seekButtons);
        }
        View volumeControls = root.findViewById(R.id.mediaVolumeMute);
        volumeControls.setOnClickListener(new PanelButtonClickListener(this, (byte) 1));
        volumeControls.setVisibility(prefs.getBoolean("showMediaVolumeControls", true) ? View.VISIBLE : View.GONE);
        if (mediaControllerView != null) {
            mediaControllerView.setVisibility(prefs.getBoolean("showMediaController", false) ? View.VISIBLE : View.GONE);
            bindEqualizer((ViewGroup) mediaControllerView);
        }
        topRowView = root.findViewById(R.id.togglesCont);
        bottomRowView = mediaControllerView;
        extraView = root.findViewById(R.id.shortcutContainer);
        tertiaryView = extraView;
    }

    /** Shortcut ids of "volumeShortcuts" that have a handler, and the ids of their buttons (made here when the layout has none). */
    public static final List<String> SHORTCUTS = Arrays.asList("profiles", "equalizer", "recording", "volume_up",
            "volume_down", "media_rewind_10", "media_forward_10", "liveCap", "vp", "power", "mute", "split", "lock",
            "mediaBoost", "bt", "flash", "assist", "shot", "ring", "rotate", "output");
    public static final int[] SHORTCUT_VIEWS = {R.id.profiles, R.id.equalizerShortcut, R.id.record, R.id.mediaVolumeUp,
            R.id.mediaVolumeDown, R.id.mediaRewind, R.id.mediaForward, R.id.liveCap, R.id.vp, R.id.power, R.id.micMute,
            R.id.split, R.id.lock, R.id.mediaBoost, R.id.blueTooth, R.id.flashLight, R.id.googleAssistant,
            R.id.screenshot, R.id.ringSettings, R.id.rotate, R.id.output};
    /** Their names (under the icons with "shortcutLabels"), the theme wizard's names of its shortcut switches. */
    public static final int[] SHORTCUT_NAMES = {R.string.per_app_profiles_shortcut, R.string.equalizer_panel_shortcut,
            R.string.show_recording_shortcut, R.string.volume_up_shortcut, R.string.volume_down_shortcut, R.string.media_rewind_10,
            R.string.media_forward_10, R.string.live_caption_sc, R.string.vol_pan_shortcut, R.string.power_shortcut,
            R.string.mute_shortcut, R.string.show_split, R.string.show_lock_short, R.string.media_boost_shortcut,
            R.string.show_bluetooth, R.string.flash_light, R.string.google_assistant, R.string.screen_shot,
            R.string.ring_shortcut, R.string.show_orient, R.string.show_audio_output};

    /**
     * The shortcut buttons in the order the user set ("volumeShortcuts"), each shown only while its flag is on
     * (a favourite app while its slot is in use); a long press on the profiles button opens the profile menu.
     */
    public void bindShortcuts(View root, ViewGroup container) {
        for (String id : PathUtils.readShortcutOrder(prefs)) {
            int slot = VolumePanelWidget.shortcutAppIndex(id);
            int index = SHORTCUTS.indexOf(id);
            if (slot == 0 ? index < 0 : !PathUtils.isSlotUsable(slot, prefs)) {
                continue;
            }
            View button = slot > 0 ? null : root.findViewById(SHORTCUT_VIEWS[index]);
            if (button == null) {
                ImageView made = new ImageView(container.getContext());
                made.setPadding(dp(8), dp(8), dp(8), dp(8));
                if (slot > 0) {
                    made.setImageIcon(PathUtils.createShortcutIcon(this, prefs, slot));
                    made.setTag(slot);
                } else {
                    made.setImageResource(VolumePanelWidget.getShortcutResId(this, id));
                    made.setId(SHORTCUT_VIEWS[index]);
                }
                button = made;
            } else {
                ((ViewGroup) button.getParent()).removeView(button);
            }
            container.addView(button, new LinearLayout.LayoutParams(dp(40), dp(40)));
            boolean shown = slot > 0 || prefs.getBoolean(PathUtils.showKey(id), "vp".equals(id) || "ring".equals(id));
            button.setContentDescription(slot > 0 ? PathUtils.getShortcutLabel(this, prefs, slot) : getString(SHORTCUT_NAMES[index]));
            button.setVisibility(shown ? View.VISIBLE : View.GONE);
            button.setOnClickListener(slot > 0 ? new VolumePanelClickListener(this, slot, (byte) 5) : shortcutListener(id));
            if ("profiles".equals(id)) {
                button.setOnLongClickListener(new ProfileMenuLongClickListener(this, new boolean[1], (byte) (helperMode() + 1)));
            }
        }
    }

    /**
     * Lays the shown shortcuts as the shortcut sorter shows them: rows of its column count (shortcutColumns) in the stored
     * order, apart by the shortcut gaps; above, below or beside the sliders (SettingsUtil.shortcutPlacementValue); merged
     * ("mergeShortcuts" / "horizontalMergeShortcuts") on one surface, each icon in its background and border, else each
     * on its own surface; with its name under each icon while "shortcutLabels" is on.
     */
    public void layShortcuts(View root, GridLayout grid) {
        boolean horizontal = isHorizontalPanel();
        String placement = SettingsUtil.shortcutPlacementValue(prefs, horizontal);
        if (!"side".equals(placement)) {
            ((ViewGroup) grid.getParent()).removeView(grid);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            ((ViewGroup) slidersContainer.getParent()).addView(grid, ((ViewGroup) slidersContainer.getParent()).indexOfChild(slidersContainer) + ("above".equals(placement) ? 0 : 1), params);
        }
        ArrayList<View> shown = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (grid.getChildAt(i).getVisibility() == View.VISIBLE) {
                shown.add(grid.getChildAt(i));
            }
        }
        int columns = shortcutColumns(shown);
        boolean labels = prefs.getBoolean("shortcutLabels", false);
        boolean merged = prefs.getBoolean(horizontal ? "horizontalMergeShortcuts" : "mergeShortcuts", horizontal);
        String background = PathUtils.getShortcutIconBackground(prefs);
        String border = VolumePanelUtils.getShortcutBorderStyle(prefs);
        int fill = "none".equals(background) ? 0 : PathUtils.getShortcutIconBackgroundColour(prefs, VolumePanelUtils.getThemeSuffix(this, prefs));
        grid.setColumnCount(columns);
        grid.setBackground(merged ? shortcutSurface() : null);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View button = grid.getChildAt(i);
            // Hidden buttons share the first cell and take no room.
            int index = Math.max(0, shown.indexOf(button));
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(GridLayout.spec(index / columns * (labels ? 2 : 1)), GridLayout.spec(index % columns));
            params.width = dp(40);
            params.height = dp(40);
            params.setMargins(index % columns > 0 ? dp(VolumePanelUtils.getShortcutIconSpacing(prefs)) : 0,
                    index >= columns ? dp(VolumePanelUtils.getShortcutIconVerticalSpacing(prefs)) : 0, 0, 0);
            button.setLayoutParams(params);
            button.setBackground(!merged ? shortcutSurface() : fill == 0 && "none".equals(border) ? null
                    : frame("circle".equals(background) || "circle".equals(border), "rounded".equals(background) ? dp(8) : 0, fill,
                    "none".equals(border) ? 0 : iconColour));
        }
        for (int i = 0; labels && i < shown.size(); i++) {
            TextView label = new TextView(grid.getContext());
            label.setText(shown.get(i).getContentDescription());
            label.setTextColor(textColour);
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            label.setGravity(Gravity.CENTER_HORIZONTAL);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(GridLayout.spec(i / columns * 2 + 1), GridLayout.spec(i % columns));
            params.width = dp(40);
            grid.addView(label, params);
        }
    }

    /**
     * The sorter's column count (SortShortcuts.computeColumns): the count set with its plus and minus
     * (IconHelper.getFixedColumnCount), else as many as fit the panel's width in the fewest rows; at most one per shortcut.
     */
    public int shortcutColumns(List<View> shown) {
        boolean horizontal = isHorizontalPanel();
        int fit = Math.max(1, Math.min(shown.size(), horizontal ? SortShortcuts.computeGridWidth(this, prefs) : SortShortcuts.getMaxColumns(this, prefs)));
        return IconHelper.hasFixedColumnCount(prefs, horizontal) ? Math.min(fit, IconHelper.getFixedColumnCount(prefs, horizontal, fit))
                : horizontal ? fit : PanelUtils.findMinimumPageCapacity(shown, rows.size(), fit, (count, item) -> 1);
    }

    /** The surface of merged shortcuts or of one shortcut, as the sorter draws it: the panel colour and border on round_back_vol. */
    public Drawable shortcutSurface() {
        GradientDrawable surface = (GradientDrawable) getDrawable(R.drawable.round_back_vol).mutate();
        surface.setColor(backgroundColour);
        // "Accessory corner radius" (accessoryCornerScale, else the panel's cornerScale), halved as the panel's corners are.
        surface.setCornerRadius(dp(prefs.getInt("accessoryCornerScale", cornerRadius) / 2));
        surface.setStroke(prefs.getBoolean("addBoarder", false) ? dp(Math.max(1, prefs.getInt("vol_boarder_thickness", 1))) : 0,
                borderColour());
        return surface;
    }

    /** A round or cornered frame: its fill and 1dp stroke colours (0 for none). */
    public GradientDrawable frame(boolean round, int corners, int fill, int stroke) {
        GradientDrawable frame = new GradientDrawable();
        frame.setShape(round ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
        frame.setCornerRadius(corners);
        frame.setColor(fill);
        frame.setStroke(stroke == 0 ? 0 : dp(1), stroke);
        return frame;
    }

    /** Shortcuts with an ActionClickListener kind: seek back 8 and forward 6, close 24, split screen 13, lock 14, screenshot 15, power menu 18, Bluetooth 21, ringer 11, auto-rotate 19, audio output 25. */
    public static final List<String> ACTION_SHORTCUTS = Arrays.asList("media_rewind_10", "media_forward_10", "vp", "split",
            "lock", "shot", "power", "bt", "ring", "rotate", "output");
    public static final byte[] SHORTCUT_ACTIONS = {8, 6, 24, 13, 14, 15, 18, 21, 11, 19, 25};
    /** VolumePanelClickListener's kinds: 0 live caption, 1 microphone, 2 flashlight, 3 recording, 4 media boost. */
    public static final List<String> TOGGLE_SHORTCUTS = Arrays.asList("liveCap", "mute", "flash", "recording", "mediaBoost");

    /** The handler of a shortcut on this panel; the profiles button has only its long press here. */
    public View.OnClickListener shortcutListener(String id) {
        switch (id) {
            case "equalizer":
                return new RunnableClickListener(new Runnable[]{equalizerTask(1)}, (byte) 0);
            case "volume_up":
            case "volume_down":
                return new PanelButtonClickListener(this, (byte) 2);
            case "assist":
                return new PanelButtonClickListener(this, (byte) 19);
            case "profiles":
                return null;
            default:
                int action = ACTION_SHORTCUTS.indexOf(id);
                return action >= 0 ? new ActionClickListener(this, SHORTCUT_ACTIONS[action])
                        : new VolumePanelClickListener(this, accentColour, (byte) TOGGLE_SHORTCUTS.indexOf(id));
        }
    }

    /** VolumePanelTask2 of a kind: 0 redraws the boost and equalizer buttons, 1 switches the equalizer, 2 starts it, 3 keeps the panel up. */
    public Runnable equalizerTask(int kind) {
        return new VolumePanelTask2(this, accentColour, tintMode, (byte) kind);
    }

    /**
     * The equalizer of the media controls ("showMediaEqualizerControl"): a power button, the presets and a slider per
     * band, and beside it the boost gain ("showMediaBoostControl"), each with the listener; the
     * controls are on while the equalizer is. With both switched off nothing is built (no equalizer is queried).
     * The section scrolls and takes only the height the screen leaves the panel (weight 1 shrinks it to fit).
     */
    public void bindEqualizer(ViewGroup media) {
        boolean equalizerShown = prefs.getBoolean("showMediaEqualizerControl", false);
        boolean boostShown = prefs.getBoolean("showMediaBoostControl", false);
        if (!equalizerShown && !boostShown) {
            return;
        }
        LinearLayout section = new LinearLayout(media.getContext());
        section.setId(R.id.equalizerSection);
        section.setOrientation(LinearLayout.VERTICAL);
        section.setVisibility(equalizerShown ? View.VISIBLE : View.GONE);
        ScrollView scroller = new ScrollView(media.getContext());
        scroller.addView(section);
        media.addView(scroller, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        EqualizerBandInfo bands = EqualizerController.queryBandInfo();
        ListHolder views = new ListHolder();
        Runnable touch = equalizerTask(3);
        ImageView power = new ImageView(media.getContext());
        power.setImageResource(EqualizerController.isEqualizerEnabled(prefs) ? R.drawable.ic_settings_power_black_24dp
                : R.drawable.ic_power_off_black_24dp);
        power.setOnClickListener(new PowerButtonClickListener(touch, equalizerTask(1), prefs, this, power, accentColour, tintMode, views));
        section.addView(power, new LinearLayout.LayoutParams(dp(40), dp(40)));
        for (LayoutSpacingAttributes preset : EqualizerController.PRESET_PROFILES) {
            TextView label = equalizerText(section, EqualizerController.profileDisplayName(this, prefs, preset));
            label.setOnClickListener(new ApplyPresetClickListener(touch, prefs, equalizerTask(2), preset, this, bands, views, equalizerTask(0)));
            views.labelItems.add(new TextViewPair(label, preset));
        }
        int gain = SettingsUtil.boostGainDb(prefs);
        TextView gainLabel = equalizerText(media, PanelUtils.formatProgress(gain));
        SeekBar gainBar = equalizerSlider(media, views, bands, -1, 20, gain);
        gainBar.setOnSeekBarChangeListener(new VolumeSeekListener2(gainLabel, prefs, touch, bands, this, equalizerTask(0)));
        gainLabel.setVisibility(boostShown ? View.VISIBLE : View.GONE);
        gainBar.setVisibility(gainLabel.getVisibility());
        for (int band = 0; band < bands.bandCount; band++) {
            int level = EqualizerController.storedBandLevel(prefs, band, bands);
            TextView label = equalizerText(section, EqualizerController.formatGainDb(level));
            equalizerSlider(section, views, bands, band, bands.maxLevel - bands.minLevel, level - bands.minLevel)
                    .setOnSeekBarChangeListener(new SliderSeekListener(bands, label, prefs, touch, band, this, equalizerTask(0)));
        }
        PanelUtils.updateEnabledStates(prefs, views);
    }

    public TextView equalizerText(ViewGroup section, String text) {
        TextView view = new TextView(section.getContext());
        view.setText(text);
        view.setTextColor(iconColour);
        section.addView(view);
        return view;
    }

    /** A level bar of the equalizer: the boost gain (band -1) or a band. */
    public SeekBar equalizerSlider(ViewGroup section, ListHolder views, EqualizerBandInfo bands, int band, int max, int progress) {
        SeekBar slider = new SeekBar(section.getContext());
        slider.setMax(max);
        slider.setProgress(progress);
        section.addView(slider);
        views.barItems.add(new BarHolder(slider, bands, band, band < 0));
        return slider;
    }

    /** The vertical panel keeps the layout as inflated; the horizontal one turns it across. */
    public void applyOrientation() {
    }

    public WindowManager.LayoutParams createLayoutParams() {
        int type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        windowFlags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        windowFormat = PixelFormat.TRANSLUCENT;
        windowWidth = WindowManager.LayoutParams.WRAP_CONTENT;
        windowHeight = WindowManager.LayoutParams.WRAP_CONTENT;
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(windowWidth, windowHeight, type,
                windowFlags, windowFormat);
        lp.gravity = panelGravity();
        int margin = dp(prefs.getInt("marginval", 4));
        // A centred panel takes no margin.
        lp.x = panelPosition() == 1 ? 0 : margin;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        // "VertPos" is the panel's vertical offset in percent of the screen, 50 = centred.
        lp.y = (int) (screenHeight * (prefs.getInt("VertPos", 40) - 50) / 100f);
        windowX = lp.x;
        windowY = lp.y;
        applyBehindEffect(lp);
        return lp;
    }

    /** Blur (PanelBlurHelper, a pro feature) or dim ("dimLevel") behind the panel, as the background effect is chosen. */
    public void applyBehindEffect(WindowManager.LayoutParams lp) {
        int mode = PanelBlurHelper.getBlurMode(prefs);
        PanelBlurHelper.applyBlurToParams(this, prefs, lp, mode);
        if (mode == 2) {
            lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            lp.dimAmount = prefs.getFloat("dimLevel", 0.4f);
        }
        windowFlags = lp.flags;
    }

    public int panelGravity() {
        return edgeGravity() | Gravity.CENTER_VERTICAL;
    }

    /** Start, centre or end along the edge, on the physical side panelPosition names. */
    public int edgeGravity() {
        int position = panelPosition();
        return position == 0 ? Gravity.LEFT : position == 1 ? Gravity.CENTER_HORIZONTAL : Gravity.RIGHT;
    }

    /** Moves a shown panel to the stored side, position and margin at once. */
    public void movePanel() {
        if (panelView != null && panelView.getParent() != null) {
            layoutParams.gravity = createLayoutParams().gravity;
            updateLayout();
        }
    }

    public void updateWindowLayout(int x, int y, int width, int height, int flags, int format) {
        if (panelView == null || layoutParams == null || panelView.getParent() == null) {
            return;
        }
        layoutParams.x = x;
        layoutParams.y = y;
        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.flags = flags;
        layoutParams.format = format;
        try {
            windowManager.updateViewLayout(panelView, layoutParams);
        } catch (RuntimeException e) {
            Log.w("VolumePanel", "Window update failed", e);
        }
    }

    public void updateLayout() {
        updateWindowLayout(windowX, windowY, windowWidth, windowHeight, windowFlags, windowFormat);
    }

    public void requestPanelLayout() {
        if (panelView != null) {
            panelView.requestLayout();
        }
    }

    public void removePanelWindow() {
        if (panelView != null && panelView.getParent() != null) {
            try {
                windowManager.removeViewImmediate(panelView);
            } catch (RuntimeException e) {
                Log.w("VolumePanel", "Window removal failed", e);
            }
        }
    }

    public boolean isPanelVisible() {
        return panelView != null && panelView.getParent() != null && panelView.getVisibility() == View.VISIBLE
                && !isDismissed;
    }

    // ---- Hiding ----

    public void resetHideTimer() {
        lastInteraction = SystemClock.uptimeMillis();
        if (hideHandler != null) {
            hideHandler.removeCallbacks(hideRunnable);
            if (!keepOpen && !isLocked && !locked) {
                hideHandler.postDelayed(hideRunnable, hideDelay);
            }
        }
    }

    public void cancelHideTimer() {
        if (hideHandler != null) {
            hideHandler.removeCallbacks(hideRunnable);
        }
    }

    /** The hide countdown ran out; a slider still held keeps the panel open for another round. */
    public void onHideTimeout() {
        if (trackingTouch || sliderTracking || popupShowing) {
            resetHideTimer();
            return;
        }
        hidePanel();
    }

    /** The listener of the show fade; the horizontal panel has its own. */
    public Animator.AnimatorListener showListener() {
        return new VolumePanelAnimatorListener2(this, panelView, View.VISIBLE, helperMode());
    }

    /** The listener of the hide fade, kind 0 (end or cancel) or 1 (start); the horizontal panel has its own. */
    public Animator.AnimatorListener hideListener(int id, byte kind) {
        return new VolumePanelAnimatorListener(this, id, kind);
    }

    /** Fades the panel out; the hide listener removes it and stops the service when the fade ends. */
    public void hidePanel() {
        cancelHideTimer();
        setShowing(false);
        setClosing(true);
        isDismissed = true;
        dismissed = true;
        isDismissing = true;
        dismissing = true;
        if (panelView == null || panelView.getParent() == null) {
            onAnimatorFinished();
        } else if (runningAnimator == null) {
            panelView.animate().cancel();
            runningAnimatorId = runningIndex = startingIndex = ++activeAnimatorId;
            runningAnimator = ObjectAnimator.ofFloat(panelView, View.ALPHA, 0f).setDuration(revealDuration);
            runningAnimator.addListener(hideListener(runningAnimatorId, (byte) 0));
            runningAnimator.addListener(hideListener(runningAnimatorId, (byte) 1));
            runningAnimator.start();
        }
    }

    /** Stops a running hide fade without removing the panel (its id is no longer the running one). */
    public void cancelHideFade() {
        if (runningAnimator != null) {
            runningAnimatorId = runningIndex = -1;
            runningAnimator.cancel();
        }
    }

    /** The hide fade ended: the panel is removed and the service stops. */
    public void onAnimatorFinished() {
        activeAnimator = null;
        startedAnimator = null;
        if (panelView != null) {
            panelView.setVisibility(View.GONE);
        }
        removePanelWindow();
        setStarting(false);
        setClosing(false);
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        stopForegroundCompat();
        stopSelf();
    }

    public void stopForegroundCompat() {
        try {
            stopForeground(STOP_FOREGROUND_REMOVE);
        } catch (RuntimeException ignored) {
        }
    }

    public void hidePanelDelayed(long delay) {
        if (hideHandler != null) {
            hideHandler.removeCallbacks(hideRunnable);
            hideHandler.postDelayed(hideRunnable, delay);
        }
    }

    // ---- Volumes ----

    public int maxFor(int stream) {
        if (stream == -1) {
            return prefs.getInt("maxBrightness", 255);
        }
        if (stream == -2) {
            MediaController c = castController();
            return c != null && c.getPlaybackInfo() != null ? c.getPlaybackInfo().getMaxVolume() : 0;
        }
        return audioManager.getStreamMaxVolume(stream);
    }

    public int volumeFor(int stream) {
        if (stream == -1) {
            return Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, 0);
        }
        if (stream == -2) {
            MediaController c = castController();
            return c != null && c.getPlaybackInfo() != null ? c.getPlaybackInfo().getCurrentVolume() : 0;
        }
        return audioManager.getStreamVolume(stream);
    }

    public MediaController castController() {
        return castActive() ? (sessionController != null ? sessionController : mediaController) : null;
    }

    /** Reads every stream's level into the fields the helpers read. */
    public void readVolumes() {
        AudioManager am = audioManager;
        mediaVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        musicVolume = mediaVolume;
        mediaLevel = mediaVolume;
        lastMediaVolume = mediaVolume;
        mediaMaxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        musicMax = mediaMaxVolume;
        defaultMediaLevel = mediaMaxVolume;
        defaultMediaVolume = mediaMaxVolume;
        ringVolume = am.getStreamVolume(AudioManager.STREAM_RING);
        ringLevel = ringVolume;
        streamVolume = ringVolume;
        ringMax = am.getStreamMaxVolume(AudioManager.STREAM_RING);
        ringMaxVolume = ringMax;
        maxRing = ringMax;
        maxRingVolume = ringMax;
        notifVolume = am.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
        notificationVolume = notifVolume;
        notifLevel = notifVolume;
        notificationLevel = notifVolume;
        notifMax = am.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
        notificationMax = notifMax;
        notificationMaxVolume = notifMax;
        maxNotif = notifMax;
        maxNotifVolume = notifMax;
        maxNotificationVolume = notifMax;
        alarmVolume = am.getStreamVolume(AudioManager.STREAM_ALARM);
        systemVolume = am.getStreamVolume(AudioManager.STREAM_SYSTEM);
        systemLevel = systemVolume;
        systemMax = am.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
        systemMaxVolume = systemMax;
        maxSystemLevel = systemMax;
        maxSystemVolume = systemMax;
        callVolume = am.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
        callMax = am.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
        callMaxVolume = callMax;
        brightness = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, 0);
        brightnessLevel = brightness;
        sessionVolume = volumeFor(-2);
        sessionMax = maxFor(-2);
        remoteMax = sessionMax;
        ringerMode = am.getRingerMode();
    }

    /** Sets one stream (or brightness, or the cast session) to a level. */
    public void setStreamLevel(int stream, int level) {
        if (isStreamLocked(stream)) {
            refreshStream(stream);
            return;
        }
        try {
            if (stream == -1) {
                if (disableAutoBrightness && Settings.System.getInt(contentResolver,
                        Settings.System.SCREEN_BRIGHTNESS_MODE, 0) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                    Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
                            Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                }
                Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, level);
                brightness = level;
            } else if (stream == -2) {
                MediaController c = castController();
                if (c != null) {
                    c.setVolumeTo(level, 0);
                }
                sessionVolume = level;
            } else {
                audioManager.setStreamVolume(stream, level, 0);
                lastVolumes.put(stream, level);
            }
        } catch (SecurityException e) {
            // Changing the ring or notification volume in do-not-disturb needs notification-policy
            // access; ToggleRingMode asks for it.
            Log.w("VolumePanel", "Volume change refused", e);
            openRingModeScreen();
        }
        readVolumes();
    }

    public void updateRowLevel(StreamRow r) {
        if (r.level != null) {
            int max = maxFor(r.stream);
            int value = r.slider != null ? r.slider.getProgress() : volumeFor(r.stream);
            r.level.setText(r.stream == -1 ? (max == 0 ? 0 : value * 100 / max) + "%" : value + "/" + max);
            r.level.setVisibility(showValues ? View.VISIBLE : View.GONE);
        }
        if (r.icon != null) {
            int value = r.slider != null ? r.slider.getProgress() : volumeFor(r.stream);
            if (value > 0 && r.icon.getDrawable() instanceof CrossfadeDrawable) {
                // A dynamic merged icon keeps its two colours, split where the fill reaches it.
                r.icon.clearColorFilter();
                r.icon.getDrawable().setLevel(VolumePanelUtils.getIconRevealLevel(r.icon, (View) r.slider.getParent(), r.slider, !isHorizontalPanel()));
            } else {
                r.icon.setColorFilter(rowIconColour(value > 0), tintMode);
            }
        }
    }

    /** Moves every slider to the stream's current level (volume changed elsewhere). */
    public void refreshLevels() {
        readVolumes();
        settingMusicProgress = true;
        try {
            for (StreamRow r : rows) {
                if (r.slider == null) {
                    continue;
                }
                r.slider.setMax(maxFor(r.stream));
                if (!(trackingTouch && r.slider.isPressed())) {
                    r.slider.setProgress(volumeFor(r.stream));
                }
                updateRowLevel(r);
            }
        } finally {
            settingMusicProgress = false;
        }
    }

    public StreamRow rowFor(int stream) {
        for (StreamRow r : rows) {
            if (r.stream == stream) {
                return r;
            }
        }
        return null;
    }

    public void refreshStream(int stream) {
        StreamRow r = rowFor(stream);
        readVolumes();
        if (r == null || r.slider == null) {
            return;
        }
        settingMusicProgress = true;
        try {
            r.slider.setMax(maxFor(stream));
            r.slider.setProgress(volumeFor(stream));
        } finally {
            settingMusicProgress = false;
        }
        updateRowLevel(r);
    }

    /** The stream that the volume keys step: media while music plays, else the chosen default. */
    public int getActiveStream() {
        if (activeStreamType > 0) {
            return activeStreamType;
        }
        if (isInCall()) {
            return AudioManager.STREAM_VOICE_CALL;
        }
        if (audioManager.isMusicActive() || defaultSlider == 0) {
            return AudioManager.STREAM_MUSIC;
        }
        return AudioManager.STREAM_RING;
    }

    public void stepVolume(int direction, boolean fromUser) {
        int stream = getActiveStream();
        if (stream == AudioManager.STREAM_MUSIC) {
            adjustMediaVolume(direction > 0 ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER);
            return;
        }
        try {
            audioManager.adjustStreamVolume(stream,
                    direction > 0 ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, 0);
        } catch (SecurityException e) {
            Log.w("VolumePanel", "Volume step refused", e);
        }
        refreshLevels();
        refreshIcons();
        resetHideTimer();
    }

    public void stepDown(boolean fromUser) {
        stepVolume(-1, fromUser);
    }

    public void stepUp(boolean fromUser) {
        stepVolume(1, fromUser);
    }

    public void volumeDown() {
        stepDown(true);
    }

    public void volumeUp() {
        stepUp(true);
    }

    public void decreaseVolume(boolean fromUser) {
        stepDown(fromUser);
    }

    public void increaseVolume(boolean fromUser) {
        stepUp(fromUser);
    }

    // ---- Ringer mode ----

    public int currentRingerMode() {
        return audioManager.getRingerMode();
    }

    /**
     * Silent mode turns on do-not-disturb on Android 7+, which needs notification-policy access.
     * Without it, ToggleRingMode opens to ask for it and the panel hides.
     */
    public boolean setRingerModeChecked(int mode) {
        if (mode == AudioManager.RINGER_MODE_NORMAL && audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            // Leaving vibrate or silent: the saved ring level comes back when the ring was at 0.
            ringerChangedByUser = true;
        }
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        boolean needsPolicy = Build.VERSION.SDK_INT >= 24 && mode == AudioManager.RINGER_MODE_SILENT
                && nm != null && !nm.isNotificationPolicyAccessGranted();
        if (needsPolicy) {
            openRingModeScreen();
            return false;
        }
        try {
            audioManager.setRingerMode(mode);
        } catch (SecurityException e) {
            openRingModeScreen();
            return false;
        }
        ringerModeChanged = true;
        ringModeChanged = true;
        ringerChanged = true;
        lastRingerMode = mode;
        ringerMode = mode;
        refreshLevels();
        updateRingerIcon(mode);
        return true;
    }

    public void openRingModeScreen() {
        // ToggleRingMode asks for notification-policy access and changes the mode itself.
        Intent intent = new Intent(this, ToggleRingMode.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (RuntimeException e) {
            Log.w("VolumePanel", "ToggleRingMode did not start", e);
        }
        hidePanel();
    }

    public void updateRingerIcon(int mode) {
        if (ringerIcon == null) {
            return;
        }
        ringerIcon.setImageResource(RingerIcons.iconRes(mode));
        ringerIcon.setTag(mode);
    }

    public void setSilentMode() {
        setRingerModeChecked(AudioManager.RINGER_MODE_SILENT);
    }

    public void switchToSilent() {
        setSilentMode();
    }

    public void handleVibrateMode() {
        setSilentMode();
    }

    public void updateRingerMode() {
        updateRingerMode(currentRingerMode());
    }

    public void updateRingerMode(int mode) {
        ringerMode = mode;
        updateRingerIcon(mode);
        refreshStream(AudioManager.STREAM_RING);
        refreshStream(AudioManager.STREAM_NOTIFICATION);
    }

    public boolean isRingMuted() {
        return audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL;
    }

    // ---- Icons of the stream rows ----

    public void refreshIcons() {
        updateRingerIcon(currentRingerMode());
        for (StreamRow r : rows) {
            updateRowLevel(r);
        }
        updateMicMute();
        if (shortcutButton != null) {
            shortcutButton.setImageIcon(AudioUtils.getAutoRotateIcon(this));
        }
        // The live caption button shows its state as VolumePanelClickListener 0 tints it after a tap.
        tintToggle(captionsButton, PanelUtils.isCaptionsOn(this), accentColour, tintColor, tintMode);
    }

    /** The microphone button's icon and style follow the mute state (VolumePanelUpdater 3, as after a tap). */
    public void updateMicMute() {
        if (micToggle != null) {
            new VolumePanelUpdater(this, accentColour, (byte) 3).run();
        }
    }

    // ---- Listening to volume changes made elsewhere ----

    public void registerVolumeListeners() {
        for (byte kind = 0; kind < EVENT_ACTIONS.length; kind++) {
            eventReceivers.add(eventReceiver(kind));
            registerPanelReceiver(eventReceivers.get(kind), EVENT_ACTIONS[kind]);
        }
        // Volume levels are kept in the system settings: a change made elsewhere moves the sliders.
        volumeObserver = new VolumeObserver(this, mainHandler, (byte) 0);
        contentResolver.registerContentObserver(Settings.System.CONTENT_URI, true, volumeObserver);
        sessionsListener = new ActiveSessionsListener(this, helperMode());
        try {
            mediaSessionManager.addOnActiveSessionsChangedListener(sessionsListener,
                    new ComponentName(this, NotificationListener.class));
        } catch (SecurityException e) {
            // Without notification access the session list is not followed.
            sessionsListener = null;
        }
    }

    /** The broadcasts of each kind of event receiver: ringer and dialogs, microphone and audio output, Bluetooth. */
    public static final String[][] EVENT_ACTIONS = {
            {AudioManager.RINGER_MODE_CHANGED_ACTION, "android.intent.action.CLOSE_SYSTEM_DIALOGS"},
            {AudioManager.ACTION_MICROPHONE_MUTE_CHANGED, AudioManager.ACTION_SPEAKERPHONE_STATE_CHANGED,
                    AudioManager.ACTION_AUDIO_BECOMING_NOISY, Intent.ACTION_HEADSET_PLUG},
            {BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED, BluetoothDevice.ACTION_BOND_STATE_CHANGED,
                    BluetoothDevice.ACTION_ACL_DISCONNECTED, BluetoothDevice.ACTION_ACL_CONNECTED}};
    public final ArrayList<BroadcastReceiver> eventReceivers = new ArrayList<>();

    /** The receiver of one kind of EVENT_ACTIONS; the horizontal panel has its own. */
    public BroadcastReceiver eventReceiver(byte kind) {
        return new VolumeEventReceiver(this, kind);
    }

    public void registerPanelReceiver(BroadcastReceiver receiver, String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        PathUtils.registerReceiver(this, receiver, filter, null, Context.RECEIVER_EXPORTED);
    }

    public void unregisterVolumeListeners() {
        for (BroadcastReceiver receiver : eventReceivers) {
            unregisterReceiver(receiver);
        }
        eventReceivers.clear();
        if (volumeObserver != null) {
            contentResolver.unregisterContentObserver(volumeObserver);
            volumeObserver = null;
        }
        if (brightnessObserver != null) {
            contentResolver.unregisterContentObserver(brightnessObserver);
            brightnessObserver = null;
        }
        if (sessionsListener != null) {
            mediaSessionManager.removeOnActiveSessionsChangedListener(sessionsListener);
            sessionsListener = null;
        }
    }

    // ---- Shortcut buttons ----

    public void showSettings() {
        Intent intent = new Intent(this, VolumePanelMain.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivitySafely(intent);
        hidePanel();
    }

    public void openBluetoothSettings() {
        Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivitySafely(intent);
        hidePanel();
    }

    public boolean startActivitySafely(Intent intent) {
        try {
            startActivity(intent);
            return true;
        } catch (RuntimeException e) {
            Toast.makeText(this, R.string.not_found, Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    public void showToggleUnavailable() {
        Toast.makeText(this, R.string.not_found, Toast.LENGTH_SHORT).show();
    }

    // ---- Media ----

    public void sendMediaKey(int keyCode) {
        onUserInteraction();
        MediaController c = mediaController != null ? mediaController : sessionController;
        // Falls back to the last media app's session, its transport controls or the AudioManager.
        new MediaKeyDispatcher(this, c, lastMediaPackage, keyCode, helperMode()).run();
    }

    public void sendKeyEvent(int keyCode) {
        sendMediaKey(keyCode);
    }

    /** 101 toggles mute of media; 1 and -1 step the media volume up or down. */
    public void sendMediaKeyAction(int action) {
        if (action == 101) {
            adjustMediaVolume(AudioManager.ADJUST_TOGGLE_MUTE);
        } else {
            adjustMediaVolume(action > 0 ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER);
        }
    }

    public void sendVolumeKey(int action) {
        sendMediaKeyAction(action);
    }

    /** A step goes through the VolumeStepTask; a mute toggle is reported the same way. */
    public void adjustMediaVolume(int direction) {
        onUserInteraction();
        if (direction != AudioManager.ADJUST_TOGGLE_MUTE) {
            new VolumeStepTask(this, direction, direction, helperMode()).run();
            return;
        }
        try {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, direction, 0);
        } catch (SecurityException e) {
            Log.w("VolumePanel", "Media volume change refused", e);
        }
        onVolumeChanged(direction, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC),
                audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
    }

    public void attachController(MediaController controller) {
        if (sessionCallback != null) {
            unregisterSessionCallback(sessionCallback);
        }
        mediaController = controller;
        sessionController = controller;
        if (controller != null) {
            lastMediaPackage = controller.getPackageName();
            mediaPackage = lastMediaPackage;
            fallbackPackage = lastMediaPackage;
            // Metadata, playback and session-end changes of the controller keep the media controls current.
            sessionToken = controller.getSessionToken();
            sessionCallback = new VolumePanelCallback(this, helperMode());
            controller.registerCallback(sessionCallback, mainHandler);
        }
        updateMediaControls(controller);
    }

    public void updateMediaController(MediaController controller) {
        attachController(controller);
        // An attached (or ended) cast session shows (or hides) its row at its level at once.
        readVolumes();
        refreshRowVisibility();
    }

    /** The session ended: it also leaves the cached session list, so a refresh does not attach it again. */
    public void clearMediaSession() {
        if (activeSessions != null && sessionToken != null) {
            activeSessions = activeSessions.stream().filter(c -> !sessionToken.equals(c.getSessionToken())).collect(Collectors.toList());
        }
        mediaController = null;
        sessionController = null;
        playbackState = PlaybackState.STATE_NONE;
        updateMediaControls(null);
    }

    public void syncPlaybackState(MediaController controller) {
        playbackState = getPlaybackState(controller);
        if (playButton != null) {
            playButton.setImageResource(isPlayingState(playbackState) ? R.drawable.ic_pause_black_24dp
                    : R.drawable.ic_play_arrow_black_24dp);
        }
    }

    public void updateMediaControls(MediaController controller) {
        syncPlaybackState(controller);
        if (trackInfo != null) {
            MediaMetadata md = controller != null ? controller.getMetadata() : null;
            String title = md != null ? md.getString(MediaMetadata.METADATA_KEY_TITLE) : null;
            trackInfo.setText(title != null ? title : "");
        }
        if (controller == null && rootView != null) {
            // No player left: the media row shows no position, length or artwork either.
            ((TextView) rootView.findViewById(R.id.progress)).setText("");
            ((TextView) rootView.findViewById(R.id.duration)).setText("");
            ((SeekBar) rootView.findViewById(R.id.seekBar)).setProgress(0);
            setArtwork(artWork, null);
        }
        if (controller != null && controller.getMetadata() != null) {
            mediaDuration = controller.getMetadata().getLong(MediaMetadata.METADATA_KEY_DURATION);
            mediaDurationMs = mediaDuration;
        }
        if (controller != null && controller.getPlaybackState() != null) {
            mediaPosition = controller.getPlaybackState().getPosition();
        }
        if (progressHandler != null && isPlayingState(playbackState)) {
            progressHandler.removeCallbacks(mediaUpdater);
            progressHandler.post(mediaUpdater);
        }
    }

    public static int getPlaybackState(MediaController controller) {
        PlaybackState state = controller != null ? controller.getPlaybackState() : null;
        return state != null ? state.getState() : PlaybackState.STATE_NONE;
    }

    public static boolean isPlayingState(int state) {
        return state == PlaybackState.STATE_PLAYING || state == PlaybackState.STATE_BUFFERING
                || state == PlaybackState.STATE_FAST_FORWARDING || state == PlaybackState.STATE_REWINDING;
    }

    public static boolean canUnregister(MediaSession.Token token) {
        return token != null;
    }

    public void unregisterSessionCallback(MediaController.Callback callback) {
        MediaController c = sessionController != null ? sessionController : mediaController;
        if (c != null && callback != null) {
            c.unregisterCallback(callback);
        }
        sessionCallback = null;
    }

    public void scheduleMediaRefresh(long delay) {
        mainHandler.postDelayed(() -> updateMediaControls(mediaController), delay);
    }

    public void seekBy(long deltaMs) {
        MediaController c = mediaController;
        if (c == null || seekDisabled || c.getPlaybackState() == null) {
            return;
        }
        long target = Math.max(0, c.getPlaybackState().getPosition() + deltaMs);
        if (mediaDuration > 0) {
            target = Math.min(mediaDuration, target);
        }
        seekPositionMs = target;
        c.getTransportControls().seekTo(target);
    }

    public void openMediaApp(String packageName) {
        if (packageName == null) {
            return;
        }
        Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivitySafely(intent);
            hidePanel();
        }
    }

    public void launchPackage(String packageName) {
        openMediaApp(packageName);
    }

    public void setArtwork(ImageView view, Bitmap bitmap) {
        if (view != null) {
            view.setImageBitmap(bitmap);
            view.setVisibility(bitmap != null ? View.VISIBLE : View.GONE);
        }
    }

    public boolean shouldShowArt() {
        return prefs.getBoolean("showArt", true) && !artSuppressed;
    }

    // ---- Small helpers ----

    public int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void onUserInteraction() {
        lastInteraction = SystemClock.uptimeMillis();
        userTouched = true;
        resetHideTimer();
    }

    public void handleSliderFeedback(SeekBar seekBar) {
        if (seekBar != null && sliderFeedbackEnabled) {
            seekBar.performHapticFeedback(android.view.HapticFeedbackConstants.CLOCK_TICK);
        }
    }

    public void applyThemeStyles() {
        if (panelView == null) {
            return;
        }
        // The drawables drawn anew replace the old ones: their animators stop.
        for (ValueAnimator animator : gradientAnimators) {
            animator.cancel();
        }
        gradientAnimators.clear();
        View surface = slidersContainer != null ? (View) slidersContainer.getParent() : panelView;
        if (surface != null) {
            // The surface (colour, gradient or image) and its border, whose gradient ("gradientBack") runs with "animateBorder".
            surface.setBackground(panelSurface());
        }
        for (int i = 0; i < rows.size(); i++) {
            StreamRow r = rows.get(i);
            if (r.slider != null) {
                drawSlider(r, i);
            }
            if (r.icon != null) {
                styleRowIcon(r);
            }
        }
        applyPanelLook();
    }

    /** The border colour of the theme shown, else the one without the theme's name, else the icon colour. */
    public int borderColour() {
        return prefs.getInt("vol_boarder_tint" + VolumePanelUtils.getThemeSuffix(this, prefs), prefs.getInt("vol_boarder_tint", iconColour));
    }

    /** The panel's surface (colour with "panelSurfaceTransparency", gradient or image) and its border. */
    public Drawable panelSurface() {
        return VolumePanelUtils.createPanelBackground(this, VolumePanelUtils.applyPanelTransparency(backgroundColour, prefs), borderColour(),
                dp(Math.max(1, prefs.getInt("vol_boarder_thickness", 1))), dp(Math.max(0, cornerRadius / 2)), 0);
    }

    /**
     * Text size and weight of the level numbers and media texts, level numbers inside the slider
     * ("fillVertically" with "fillStyle"), each slider's own background unless merged, the margin around
     * and the gap between sliders, and the settings button ("hideSets").
     */
    public void applyPanelLook() {
        boolean labelsInside = VolumePanelUtils.labelsInsideFill(prefs);
        boolean cards = prefs.getBoolean("sliderCardBackgrounds", true)
                && !prefs.getBoolean(isHorizontalPanel() ? "horizontalMergePanel" : "mergePanel", isHorizontalPanel());
        int margin = dp(VolumePanelUtils.getSliderSurfaceMargin(prefs));
        int spacing = dp(VolumePanelUtils.getSliderStreamSpacing(prefs));
        boolean across = slidersContainer != null && slidersContainer.getOrientation() == LinearLayout.HORIZONTAL;
        for (int i = 0; i < rows.size(); i++) {
            StreamRow r = rows.get(i);
            if (r.level != null) {
                VolumePanelUtils.applyTextSize(r.level, prefs, 12f, false);
                if (labelsInside && r.slider != null && r.level.getParent() != r.slider.getParent()) {
                    ((ViewGroup) r.level.getParent()).removeView(r.level);
                    ((ViewGroup) r.slider.getParent()).addView(r.level, new android.widget.FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                }
                if (labelsInside && r.slider != null && prefs.getBoolean("dynamicMergedTextFill", false)) {
                    // "Label colour follows the fill": ActionRunnable2 binds the label to its slider (bindSlider).
                    r.level.post(new ActionRunnable2(this, r.level, r.slider, (byte) (isHorizontalPanel() ? 8 : 7)));
                }
            }
            r.row.setBackground(cards ? panelSurface() : null);
            r.row.setPadding(margin, margin, margin, margin);
            if (r.row.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) r.row.getLayoutParams();
                params.leftMargin = across && i > 0 ? spacing : 0;
                params.topMargin = !across && i > 0 ? spacing : 0;
                r.row.setLayoutParams(params);
            }
        }
        for (int id : new int[]{R.id.trackInfo, R.id.progress, R.id.duration, R.id.mediaControllerVolumeLevel}) {
            TextView text = panelView.findViewById(id);
            if (text != null) {
                VolumePanelUtils.applyTextSize(text, prefs, 14f, id == R.id.trackInfo);
                text.setTextColor(iconColour);
            }
        }
        View settingsButton = panelView.findViewById(R.id.opt);
        if (settingsButton != null) {
            settingsButton.setVisibility(prefs.getBoolean("hideSets", false) ? View.GONE : View.VISIBLE);
        }
    }

    /** A slider's length and width in the layout (dp), before the length and width bars scale them. */
    public static final int SLIDER_LENGTH_DP = 160;
    public static final int SLIDER_WIDTH_DP = 48;

    /**
     * Draws a stream slider in the stored style through the helpers: the fill style ("fillStyle":
     * solid, wave or blocks) with createSeekBarDrawable, else the standard thin track (buildSmallProgressDrawable)
     * with its thumb. index is the slider's place in the panel, which picks its palette when palettes are shuffled.
     */
    public void drawSlider(StreamRow r, int index) {
        SeekBar slider = r.slider;
        String theme = VolumePanelUtils.getThemeSuffix(this, prefs);
        // Track colour: unless set, the fill colour at alpha 155, as the theme wizard shows it; the border takes the fill colour.
        int track = prefs.getInt("slideTintOff" + theme, prefs.getInt("slideTintOff", unnamed.ColorInterpolator.withAlpha(accentColour, 155)));
        int border = prefs.getInt("vol_fill_boarder_tint" + theme, prefs.getInt("vol_fill_boarder_tint", accentColour));
        int width = Math.round(dp(SLIDER_WIDTH_DP) * sliderWidthScale());
        sizeSlider(r, width);
        if (prefs.getBoolean("fillStyle", false)) {
            // "Fill width" is the share of the slider's width the fill covers, "fillRadii" its corner radius.
            slider.setProgressDrawable(VolumePanelUtils.createSeekBarDrawable(this, dp(prefs.getInt("fillRadii", 20)), accentColour,
                    slider.getProgressDrawable().getBounds(), width * prefs.getInt("fillWidth", 90) / 100,
                    dp(VolumePanelUtils.getFillBorderWidth(prefs)), border, track,
                    dp(VolumePanelUtils.getSegmentSpacing(prefs)), false, r.stream != -1 ? slider.getMax() : 0, index));
            slider.setSplitTrack(false);
            slider.getThumb().setAlpha(0);
        } else {
            slider.setProgressDrawable(VolumePanelUtils.buildSmallProgressDrawable(this, accentColour, track, true, index));
            float level = slider.getMax() > 0 ? slider.getProgress() / (float) slider.getMax() : 0f;
            // The thumb colour, or with "Match thumb" the gradient's colour where it stands; "Icon as slider thumb"
            // draws the stream's icon in it.
            slider.setThumb(VolumePanelUtils.createThumbDrawable(this, thumbIconStyle, level,
                    prefs.getBoolean("standardIconThumb", false) && r.icon != null ? r.icon.getDrawable() : null, false,
                    customGradientAnimated, customGradientColors, 1f));
        }
    }

    /** The length bar's scale ("sliderHeight": the vertical panel's sliders run up). */
    public float sliderLengthScale() {
        return unnamed.PanelPrefs.getSliderScale(prefs, false);
    }

    /** The width bar's scale ("sliderWidth"). */
    public float sliderWidthScale() {
        return unnamed.PanelPrefs.getSliderScale(prefs, true);
    }

    /** Sizes the upright slider (width in px), its holder and its row. */
    public void sizeSlider(StreamRow r, int width) {
        int length = Math.round(dp(SLIDER_LENGTH_DP) * sliderLengthScale());
        ViewGroup.LayoutParams lp = r.slider.getLayoutParams();
        lp.width = width;
        lp.height = length;
        r.slider.setLayoutParams(lp);
        View holder = (View) r.slider.getParent();
        if (holder != null && holder != r.row) {
            // The holder and the row are at least as wide as the stream icon.
            int side = Math.max(width, iconSize());
            ViewGroup.LayoutParams hp = holder.getLayoutParams();
            hp.width = side;
            hp.height = length;
            holder.setLayoutParams(hp);
            ViewGroup.LayoutParams rp = r.row.getLayoutParams();
            rp.width = side + dp(8);
            r.row.setLayoutParams(rp);
        }
    }

    /**
     * A stream icon as the icon settings say: its frame ("panelIconFrameStyle"), its size (iconSize), its padding ("iconDensity": low,
     * medium, high), at the other end of the slider ("flipIcons"), inside the slider ("mergeIcons", where the fill leaves room)
     * or apart from it ("splitIcons" / "horizontalSplitIcons"), and its colour (rowIconColour). With "dynamicMergedIconFill"
     * a merged icon is the transition icon: the merged icon colour where the fill covers it, the icon
     * colour elsewhere (updateRowLevel measures the split); on the upright slider, whose fill rises, one whole icon.
     */
    public void styleRowIcon(StreamRow r) {
        boolean horizontal = isHorizontalPanel();
        String frameStyle = PanelUtils.getIconFrameStyle(prefs);
        r.icon.setBackground("none".equals(frameStyle) ? null : frame("circle".equals(frameStyle), 0, 0, iconColour));
        int size = iconSize();
        // 8, 6 or 4 dp of a 40 dp icon, in proportion to its size.
        int padding = size * (10 - 2 * unnamed.PrefUtils.getClampedInt(prefs, "iconDensity", 1, 3, 1)) / 40;
        r.icon.setPadding(padding, padding, padding, padding);
        // Unflipped the vertical panel's icon is under its slider, the horizontal panel's before it.
        boolean last = horizontal == prefs.getBoolean("flipIcons", false);
        boolean split = prefs.getBoolean(horizontal ? "horizontalSplitIcons" : "splitIcons", !horizontal);
        ViewGroup holder = r.slider != null && r.slider.getParent() != r.row ? (ViewGroup) r.slider.getParent() : null;
        boolean inside = holder != null && mergedIcons();
        ((ViewGroup) r.icon.getParent()).removeView(r.icon);
        if (inside) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, horizontal
                    ? Gravity.CENTER_VERTICAL | (last ? Gravity.END : Gravity.START)
                    : Gravity.CENTER_HORIZONTAL | (last ? Gravity.BOTTOM : Gravity.TOP));
            // Inside the track, clear of the slider's padding at its ends (the upright slider's start is at the bottom).
            int start = r.slider.getPaddingLeft(), end = r.slider.getPaddingRight();
            params.setMargins(horizontal ? start : 0, horizontal ? 0 : end, horizontal ? end : 0, horizontal ? 0 : start);
            holder.addView(r.icon, params);
        } else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            int gap = split ? dp(8) : 0;
            params.setMargins(horizontal && last ? gap : 0, !horizontal && last ? gap : 0, horizontal && !last ? gap : 0, !horizontal && !last ? gap : 0);
            ((ViewGroup) r.row).addView(r.icon, last ? ((ViewGroup) r.row).getChildCount() : 0, params);
        }
        if (inside && prefs.getBoolean("dynamicMergedIconFill", false)) {
            r.icon.setImageDrawable(VolumePanelUtils.createTransitionIcon(this, r.icon.getDrawable(), rowIconColour(true), iconColour,
                    tintMode, 0, !horizontal, false, r.icon, null, null));
        }
        updateRowLevel(r);
    }

    /** A stream icon's side: 56 dp scaled by "panelIconPadding" / 14 (scaleByIconPadding), 40 dp at the standard 10. */
    public int iconSize() {
        return VolumePanelUtils.scaleByIconPadding(dp(56), prefs);
    }

    /** Icons inside the slider: "mergeIcons" where the wizard offers it (a fill slider, wide enough, icons not apart). */
    public boolean mergedIcons() {
        boolean horizontal = isHorizontalPanel();
        return prefs.getBoolean("mergeIcons", true) && unnamed.ProfileUtils.canMergeIcons(prefs.getInt("fillWidth", 90),
                prefs.getBoolean("fillStyle", false), prefs.getBoolean(horizontal ? "horizontalSplitIcons" : "splitIcons", !horizontal));
    }

    /**
     * A stream icon's colour: off (vol_icon_tint_off) at level 0; inside the slider the merged icon colour
     * ("vol_icon_tint2", as the wizard shows it); else the icon colour.
     */
    public int rowIconColour(boolean on) {
        if (!on) {
            return iconColourOff;
        }
        if (!mergedIcons()) {
            return iconColour;
        }
        String theme = VolumePanelUtils.getThemeSuffix(this, prefs);
        return prefs.getInt("vol_icon_tint2" + theme, prefs.getInt("vol_icon_tint2", backgroundColour));
    }

    /** Rebuilds the panel's views from the current settings. */
    public void refreshPanel() {
        if (panelView == null) {
            return;
        }
        boolean wasVisible = isPanelVisible();
        removePanelWindow();
        panelView = null;
        rootView = null;
        if (wasVisible) {
            showPanel();
        }
    }

    // ---- Entry points the helper classes use ----

    public void dismiss() {
        hidePanel();
    }

    public void dismissPanel() {
        hidePanel();
    }

    public void closePanel() {
        hidePanel();
    }

    public void finishPanel() {
        hidePanel();
    }

    public void finishHide() {
        hidePending = false;
        pendingHide = false;
        hidePanel();
    }

    public void cancelHide() {
        cancelHideTimer();
    }

    public void cancelPendingDismiss() {
        cancelHideTimer();
    }

    public void dismissPanelDelayed(long delay) {
        hidePanelDelayed(delay);
    }

    public void delayedDismiss(long delay) {
        hidePanelDelayed(delay);
    }

    public void startDelayedClose(long delay) {
        hidePanelDelayed(delay);
    }

    /** Keeps the panel up for at least this long (used while a shortcut runs). */
    public void extendDismiss(long delay) {
        hidePanelDelayed(Math.max(delay, hideDelay));
    }

    /** Shortens (negative) or lengthens the hide countdown once. */
    public void applyTimeoutOffset(long offset) {
        hidePanelDelayed(Math.max(0L, hideDelay + offset));
    }

    public void resetIdleTimer() {
        resetHideTimer();
    }

    public void resetTimeoutState() {
        interactionCount = 0;
        resetHideTimer();
    }

    public void onInteraction() {
        onUserInteraction();
    }

    public void onPanelInteraction() {
        onUserInteraction();
    }

    public void onMediaInteraction() {
        onUserInteraction();
    }

    public void onSeekInteraction() {
        onUserInteraction();
    }

    public void onVolumeAction() {
        onUserInteraction();
        refreshLevels();
    }

    /** Back or a tap outside hides the panel; returns true when it was handled. */
    public boolean handleBack() {
        if (!isPanelVisible()) {
            return false;
        }
        hidePanel();
        return true;
    }

    /** Hides the rows of streams no longer shown (VolumeObserver runs it after a volume setting changed). */
    public void hidePanelViews() {
        refreshRowVisibility();
    }

    public void showCollapsed(boolean fromUser) {
        fromUserExpanded = false;
        if (mediaControllerView != null) {
            mediaControllerView.setVisibility(View.GONE);
        }
        showPanel();
    }

    public void showExpanded(boolean fromUser) {
        fromUserExpanded = true;
        showPanel();
        if (mediaControllerView != null) {
            mediaControllerView.setVisibility(View.VISIBLE);
        }
    }

    public void showPanelAfterChange() {
        refreshLevels();
        showPanel();
    }

    /** 0 collapsed, 1 expanded, 3 expanded with the media controls. */
    public int getPanelState() {
        if (!isPanelVisible()) {
            return 0;
        }
        boolean media = mediaControllerView != null && mediaControllerView.getVisibility() == View.VISIBLE;
        return media ? 3 : (fromUserExpanded ? 1 : 0);
    }

    public void showPanelState(int state) {
        if (state == 0) {
            showCollapsed(false);
        } else {
            showExpanded(false);
        }
    }

    public void setPanelLocked(boolean locked) {
        isLocked = locked;
        this.locked = locked;
        if (locked) {
            cancelHideTimer();
        } else {
            resetHideTimer();
        }
    }

    public boolean isBusy() {
        return trackingTouch || sliderTracking || popupShowing || isDismissing;
    }

    public void savePanelState() {
        prefs.edit().putInt("volDefSlide", defaultSlider).apply();
    }

    public void onPanelClosed() {
        popupShowing = false;
        popupWindow = null;
        resetHideTimer();
    }

    public void onProfileMenuClosed() {
        onPanelClosed();
        refreshLevels();
    }

    // ---- Layout hooks ----

    public void onPanelPreDraw() {
        requestId++;
        updateLayout();
        // The merged icons, laid out now, measure where the fill reaches them.
        refreshLabels();
    }

    public void onPreDrawSkipped() {
        preDrawView = null;
        preDrawListener = null;
    }

    public int getTopOffset() {
        return layoutParams != null ? layoutParams.y : windowY;
    }

    public int getTimestamp() {
        return (int) (lastInteraction & 0x7FFFFFFF);
    }

    /** Places the view at offset when it fits into width; false leaves the full layout to run. */
    public boolean tryPositionView(View view, ArrayList items, int offset, int position, int width) {
        if (view == null || width <= 0 || items == null || view.getWidth() > width) {
            return false;
        }
        view.setTranslationX(offset);
        return true;
    }

    public void applyLayout(Object layout) {
        requestPanelLayout();
    }

    public int getRevealOffset() {
        return panelView != null ? panelView.getWidth() : 0;
    }

    public int getRevealColor() {
        return backgroundColour;
    }

    public void onAnimationFinished() {
        onAnimatorFinished();
    }

    public void finishAnimation() {
        currentAnimator = null;
        if (targetVisibility == View.GONE) {
            hidePanel();
        }
    }

    public void setupPanel(View.OnTouchListener listener, int leadMargin, int endMargin, int top, int bottom,
                           int mode, PorterDuff.Mode tintMode, int animIn, int animOut, int startPadding,
                           int endPadding, int layoutParamStart) {
        this.tintMode = tintMode;
        if (panelView != null) {
            panelView.setPadding(startPadding, top, endPadding, bottom);
            if (listener != null) {
                panelView.setOnTouchListener(listener);
            }
        }
        applyThemeStyles();
    }

    public void refreshLayout() {
        requestPanelLayout();
    }

    public void refreshLayout(LinearLayout layout) {
        if (layout != null) {
            layout.requestLayout();
        }
    }

    public void showLayout(LinearLayout layout) {
        if (layout != null) {
            layout.setVisibility(View.VISIBLE);
        }
    }

    public void updatePanel() {
        refreshLevels();
        refreshIcons();
    }

    public void updatePanelState() {
        updatePanel();
    }

    public void updatePanelViews() {
        updatePanel();
    }

    public void updateViews() {
        updatePanel();
    }

    public void clearPanelCache() {
        sliderValues.clear();
    }

    public static void prepareForSnapshot(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            view.setAlpha(1f);
        }
    }

    public static int computeLayoutValue(LinearLayout layout, int index) {
        return layout == null ? index : layout.getChildCount() + index;
    }

    public boolean hasThemeOverride() {
        return themeOverride != null;
    }

    public void rebuildPanel(ViewGroup root, ViewGroup content) {
        refreshPanel();
    }

    public void rebuildList() {
        refreshPanel();
    }

    /** Refills the sliders from the stream list, in the given order, into the given layouts. */
    public void populateSliders(ArrayList streams, String order, LinearLayout[] layouts) {
        sliderValues.clear();
        for (StreamRow r : rows) {
            sliderValues.put(r.key, volumeFor(r.stream));
        }
        streamList.clear();
        streamList.addAll(streams);
        streamOrder = order;
        refreshLevels();
    }

    public void buildPanels(ArrayList panels, String config, LinearLayout[] layouts) {
        populateSliders(panels, config, layouts);
    }

    /** The mode the shared helper classes take for this panel: 0 vertical, 1 horizontal. */
    public byte helperMode() {
        return (byte) (this instanceof VolumePanelHorizontal ? 1 : 0);
    }

    /** Makes a slider's label take the text colour as far as its bar's fill covers it, the icon colour elsewhere. */
    public void bindSlider(ProgressClipTextView label, SeekBar bar) {
        label.configureClip(iconColour, textColour, 0, !(this instanceof VolumePanelHorizontal), bar, bar);
    }

    /** Binds the slider of a layout to the stream of the i-th shown row; returns that stream. */
    public int bindSlider(LinearLayout layout, int index) {
        if (index < 0 || index >= rows.size()) {
            return -1;
        }
        StreamRow r = rows.get(index);
        updateRowLevel(r);
        return r.stream;
    }

    public void selectTab(int tab) {
        selectedTab = tab;
        selectedIndex = tab;
    }

    public void restoreSelection(int index) {
        selectTab(index);
    }

    public void refreshRowStates() {
        for (StreamRow r : rows) {
            if (r.slider != null) {
                r.slider.setEnabled(!isStreamLocked(r.stream));
            }
        }
    }

    /** Shows the rows of the streams enabled now (call and cast come and go). */
    public void refreshRowVisibility() {
        if (panelView == null) {
            return;
        }
        ArrayList<String> keys = shownStreams();
        if (!keys.equals(streamList)) {
            panelView.getViewTreeObserver().addOnPreDrawListener(new PanelPreDrawListener(this, panelView, helperMode()));
            bindRows(panelView);
            applyOrientation();
            applyThemeStyles();
        }
    }

    // ---- Sliders ----

    public void refreshSliders() {
        refreshLevels();
    }

    public void updateSliders() {
        refreshLevels();
    }

    public void updateSliderUi() {
        refreshLevels();
    }

    public void updateSliderViews() {
        refreshLevels();
    }

    public void updateSliderIcons() {
        refreshIcons();
    }

    public void updateIconState() {
        refreshIcons();
    }

    public void refreshVolumeLevels() {
        refreshLevels();
    }

    public void reloadVolumeLevels() {
        refreshLevels();
    }

    public void refreshVolumeUi() {
        refreshLevels();
        refreshIcons();
    }

    public void refreshVolumeViews() {
        refreshVolumeUi();
    }

    public void refreshLabels() {
        for (StreamRow r : rows) {
            updateRowLevel(r);
        }
    }

    public void refreshControls() {
        updateMicMute();
        updateRingerIcon(currentRingerMode());
    }

    public void refreshControls(int tint) {
        activeAccent = tint;
        refreshControls();
    }

    public void refreshHandler() {
        resetHideTimer();
    }

    public void refreshSlider(int stream) {
        refreshStream(stream);
    }

    public void refreshStreamViews(int stream) {
        refreshStream(stream);
        refreshIcons();
    }

    public void updateStream(int stream) {
        refreshStream(stream);
    }

    public void updateStreamIcon(int stream) {
        StreamRow r = rowFor(stream);
        if (r != null) {
            updateRowLevel(r);
        }
    }

    public void refreshRingSlider() {
        refreshStream(AudioManager.STREAM_RING);
    }

    public void refreshNotificationSlider() {
        refreshStream(AudioManager.STREAM_NOTIFICATION);
    }

    public void refreshNotifIcon() {
        updateStreamIcon(AudioManager.STREAM_NOTIFICATION);
    }

    public void refreshSystemSlider() {
        refreshStream(AudioManager.STREAM_SYSTEM);
    }

    public void refreshRingerMode() {
        updateRingerMode();
    }

    public void refreshRingerUi() {
        updateRingerMode();
    }

    public void refreshRingerViews() {
        updateRingerMode();
    }

    public void updateRingerViews() {
        updateRingerMode();
    }

    public void applySilentMode() {
        setSilentMode();
    }

    /** Sets the silent-mode options: which slider positions switch the ringer mode. */
    public void setSilentOptions(boolean ringAt2, boolean ringtoneChooser, boolean notifAt0,
                                 boolean notifChooser, boolean ringAt1, boolean queryRingtone) {
        setRingModeSliderAt2 = ringAt2;
        openRingtoneChooser = ringtoneChooser;
        setNotifModeSliderAt0 = notifAt0;
        openNotifChooser = notifChooser;
        setRingModeSliderAt1 = ringAt1;
        this.queryRingtone = queryRingtone;
    }

    public int getActiveSlider() {
        return getActiveStream();
    }

    public int getCurrentVolume() {
        return getActiveStream();
    }

    public void setActiveSlider(int stream) {
        setActiveStream(stream);
    }

    public void setActiveStream(int stream) {
        activeStreamType = stream;
    }

    public int getCallStream() {
        return usingBtSco ? 6 : AudioManager.STREAM_VOICE_CALL;
    }

    /** A stream is locked when settings lock it ("lockRingSlider" for ring and notification). */
    public boolean isStreamLocked(int stream) {
        if (stream == AudioManager.STREAM_RING || stream == AudioManager.STREAM_NOTIFICATION) {
            return prefs.getBoolean("lockRingSlider", false) && !ringerChangedByUser;
        }
        return false;
    }

    public boolean isVolumeLocked(int stream) {
        return isStreamLocked(stream);
    }

    public boolean isRingSliderBlocked() {
        return isStreamLocked(AudioManager.STREAM_RING);
    }

    /** Fixed-volume devices and locked streams take no changes. */
    public boolean isStreamBlocked(int stream) {
        return audioManager.isVolumeFixed() || isStreamLocked(stream);
    }

    public boolean isStreamMuted(int stream) {
        return audioManager.isStreamMute(stream);
    }

    public int resolveVolume(int stream, int progress) {
        int max = audioManager.getStreamMaxVolume(stream);
        return Math.max(0, Math.min(max, progress));
    }

    public void recordVolume(int stream, int progress) {
        setStreamLevel(stream, resolveVolume(stream, progress));
    }

    /**
     * VolumeSliderListener has set the stream; the panel reads the levels back. With audible
     * feedback a short tone plays on the stream, and ToneReleaser frees it on its own thread.
     */
    public void onStreamVolumeChanged(int stream, int progress) {
        refreshStream(stream);
        if (prefs.getBoolean("audibleFeedback", false)) {
            HandlerThread thread = new HandlerThread("VolumePanelTone");
            thread.start();
            ToneGenerator tone = new ToneGenerator(stream, 100);
            tone.startTone(ToneGenerator.TONE_CDMA_PIP, 50);
            new Handler(thread.getLooper()).postDelayed(new ToneReleaser(tone, thread, helperMode()), 100L);
        }
    }

    /** The media volume moved: the VolumeSliderUpdate moves the media slider and the media row's level. */
    public void onVolumeChanged(int direction, int volume, int max) {
        new VolumeSliderUpdate(this, AudioManager.STREAM_MUSIC, max, volume, helperMode()).run();
    }

    public void onMediaVolumeChanged() {
        refreshStream(AudioManager.STREAM_MUSIC);
    }

    public void prepareVolumeChange() {
        onUserInteraction();
    }

    public void prepareStreamChange() {
        onUserInteraction();
    }

    public void prepareVolumeToggle() {
        onUserInteraction();
    }

    public void prepareSliderToggle() {
        onUserInteraction();
    }

    public void beginSliderUpdate() {
        onUserInteraction();
    }

    public void finishSliderUpdate() {
        resetHideTimer();
    }

    public void afterVolumeChange() {
        notifyVolumeChanged();
        resetHideTimer();
    }

    public void finishMusicChange() {
        settingMusicProgress = false;
        afterVolumeChange();
    }

    public void onMusicTrackingStopped() {
        mediaTracking = false;
        finishMusicChange();
    }

    public void applyMusicVolume(int progress, boolean done) {
        setStreamLevel(AudioManager.STREAM_MUSIC, resolveVolume(AudioManager.STREAM_MUSIC, progress));
        if (done) {
            finishMusicChange();
        }
    }

    public void setMusicVolume(int progress, boolean done) {
        applyMusicVolume(progress, done);
    }

    /** Called by VolumeSliderListener before it sets the volume, so it leaves the slider where the user put it. */
    public void updateSlider(int stream, SeekBar seekBar) {
        updateStreamIcon(stream);
    }

    public void updateSliderState(int stream, SeekBar seekBar) {
        updateSlider(stream, seekBar);
    }

    public void updateMusicSliderState(int stream, SeekBar seekBar) {
        updateSlider(stream, seekBar);
    }

    /** After a volume change the mute shortcut icon and the tiles follow it. */
    public void notifyVolumeChanged() {
        VolumePanelUtils.notifyVolumeChanged(this);
    }

    // ---- The queued media-volume request (applied once, latest wins) ----

    public void scheduleVolumeApply(int requestId, long delay) {
        final int id = requestId;
        mainHandler.postDelayed(() -> {
            if (id == volumeRequestId && pendingVolume >= 0) {
                applyStreamVolume(id, pendingVolume, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC), false);
            }
        }, delay);
    }

    public void applyStreamVolume(int requestId, int target, int current, boolean fixedVolume) {
        if (requestId != volumeRequestId) {
            return;
        }
        if (target != current || fixedVolume) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, target, 0);
        }
        pendingVolume = -1;
        pendingStream = -1;
        updateStreamUi(requestId, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC),
                audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
    }

    /** The level to show after a set that landed elsewhere: the device's level. */
    public int computeAdjustedVolume(int requestId, int target, int actual) {
        return actual;
    }

    public void updateStreamUi(int requestId, int volume, int max) {
        StreamRow r = rowFor(AudioManager.STREAM_MUSIC);
        if (r != null && r.slider != null) {
            settingMusicProgress = true;
            r.slider.setMax(max);
            r.slider.setProgress(volume);
            settingMusicProgress = false;
            updateRowLevel(r);
        }
        mediaVolume = volume;
    }

    public void updateMediaLevel(int requestId, int volume, int max) {
        updateStreamUi(requestId, volume, max);
    }

    public void postMediaVolume(int request, int delay) {
        mediaVolumeRequest = request;
        volumeRequestId = request;
        pendingVolume = pendingMediaVolume;
        scheduleVolumeApply(request, delay);
    }

    public void recordMediaVolume(int request, int volume, int max) {
        if (request == mediaVolumeRequest) {
            updateStreamUi(request, volume, max);
        }
    }

    public int resolveMediaVolume(int request, int expected, int observed) {
        return observed >= 0 ? observed : expected;
    }

    public void verifyMediaVolume(int request, int expected, int current, boolean retry) {
        verifyingRequest = request;
        if (current != expected && retry) {
            pendingMediaVolume = expected;
            postMediaVolume(request, 0);
        } else {
            recordMediaVolume(request, current, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        }
        if (verifyingRequest == request) {
            verifyingRequest = -1;
        }
    }

    public void refreshAfterReset() {
        refreshLevels();
    }

    public void runScheduledUpdate(int direction) {
        refreshLevels();
    }

    public void scheduleUpdate(int direction, long delay) {
        mainHandler.postDelayed(new VolumePanelUpdater(this, direction, (byte) 2), delay);
    }

    /** Sessions or their state changed: the levels and the media session are read again. */
    public void scheduleRefresh(long delay) {
        mainHandler.postDelayed(() -> {
            refreshLevels();
            pickMediaSession();
        }, delay);
    }

    /**
     * The first playing or paused session reaches the panel through
     * ActionRunnable3 (kind 11, 15 for the horizontal panel), unless it is attached already;
     * with none left, an ended player leaves the media row.
     */
    public void pickMediaSession() {
        List<MediaController> sessions;
        try {
            sessions = activeSessions != null ? activeSessions
                    : mediaSessionManager.getActiveSessions(new ComponentName(this, NotificationListener.class));
        } catch (SecurityException e) {
            return;
        }
        // With "showMediaControllerAdv" a player counts only while it shows a notification.
        boolean anyPlayer = !prefs.getBoolean("showMediaControllerAdv", false);
        android.service.notification.StatusBarNotification[] shown = NotificationListener.cachedNotifications;
        for (MediaController c : sessions) {
            int state = getPlaybackState(c);
            if ((isPlayingState(state) || state == PlaybackState.STATE_PAUSED) && (anyPlayer || shown != null
                    && Arrays.stream(shown).anyMatch(n -> c.getPackageName().equals(n.getPackageName())))) {
                if (sessionCallback == null || mediaController == null
                        || !mediaController.getSessionToken().equals(c.getSessionToken())) {
                    mainHandler.post(new ActionRunnable3(this, c, (byte) (helperMode() == 0 ? 11 : 15)));
                }
                return;
            }
        }
        if (mediaController != null) {
            updateMediaController(null);
        }
    }

    public void schedule(Runnable task, long delay) {
        if (task != null) {
            mainHandler.postDelayed(task, delay);
        }
    }

    public void scheduleProgressUpdate(long delay) {
        mainHandler.postDelayed(() -> updateMediaControls(mediaController), delay);
    }

    public void pauseProgressUpdates() {
        mediaTracking = true;
    }

    public void stopSeekUpdates() {
        mediaTracking = true;
    }

    public void prepareSeek(MediaController controller) {
        onUserInteraction();
        mediaTracking = true;
    }

    public void refreshMediaInfo() {
        updateMediaControls(mediaController);
    }

    public void updateMediaViews() {
        refreshMediaInfo();
    }

    // ---- Toggles and shortcut buttons ----

    public void onMuteToggle() {
        onUserInteraction();
    }

    public void fallbackMuteToggle() {
        sendMediaKeyAction(101);
    }

    public void showMuteError() {
        Toast.makeText(this, R.string.not_found, Toast.LENGTH_SHORT).show();
    }

    public void onToggleFailed() {
        showToggleUnavailable();
    }

    /** Tints a toggle button: the active colour while on, the inactive one while off. */
    public void tintToggle(ImageView button, boolean on, int alpha, int color, PorterDuff.Mode mode) {
        if (button == null) {
            return;
        }
        button.setColorFilter(on ? color : inactiveAccent, mode != null ? mode : PorterDuff.Mode.SRC_IN);
        button.setImageAlpha(on ? 255 : 160);
    }

    public void styleToggle(ImageView button, boolean on, int alpha, int activeColor, int inactiveColor) {
        if (button == null) {
            return;
        }
        button.setColorFilter(on ? activeColor : inactiveColor, PorterDuff.Mode.SRC_IN);
        button.setImageAlpha(on ? 255 : 160);
    }

    public void applyAccent(int alpha, int color) {
        activeAccent = color;
        applyThemeStyles();
    }

    public void applyTint(int color, PorterDuff.Mode mode) {
        tintColor = color;
        tintMode = mode;
        applyThemeStyles();
    }

    public void applyOptions(int color, PorterDuff.Mode mode) {
        applyTint(color, mode);
    }

    /** The media boost shortcut in the colour of its state. */
    public void tintBoostButton(int color, PorterDuff.Mode mode) {
        tintToggle(boostButton, SettingsUtil.isAudioBoostActive(prefs), 255, color, mode);
    }

    /** The equalizer shortcut in the colour of its state. */
    public void tintEqualizerButton(int color, PorterDuff.Mode mode) {
        tintToggle(equalizerButton, EqualizerController.isEqualizerEnabled(prefs), 255, color, mode);
    }

    public void updateBoostButton(int color, PorterDuff.Mode mode) {
        tintBoostButton(color, mode);
    }

    public void updateEqualizerButton(int color, PorterDuff.Mode mode) {
        tintEqualizerButton(color, mode);
    }

    public void refreshBoostTint(int color, PorterDuff.Mode mode) {
        tintBoostButton(color, mode);
    }

    public void updateBoost(int level, int limit) {
        boostLevel = level;
        boostLimit = limit;
    }

    public void updateBluetoothIcon(ImageView view, boolean on, int iconColor, int accent, int background) {
        if (view != null) {
            view.setColorFilter(on ? accent : iconColor, PorterDuff.Mode.SRC_IN);
        }
    }

    public void handleSlotTap(int slot, PorterDuff.Mode mode) {
        onUserInteraction();
        launchFavorite(slot, false);
    }

    public void performDefaultClick() {
        onUserInteraction();
    }

    public void resetLongPress() {
        onUserInteraction();
    }

    /**
     * Opens the favourite app of a slot (1-based), as stored by the favourite-app picker
     * ("favoriteAppShortcutIntent/Activity/Package" + slot, read the way PathUtils reads them).
     */
    public void launchFavorite(int slot, boolean fromLongPress) {
        Intent intent = favoriteIntent(slot);
        if (intent == null || isLaunchBlocked()) {
            Toast.makeText(this, R.string.favorite_app_unavailable, Toast.LENGTH_SHORT).show();
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (startActivitySafely(intent)) {
            hidePanel();
        }
    }

    public Intent favoriteIntent(int slot) {
        String stored = prefs.getString("favoriteAppShortcutIntent" + slot, "");
        if (stored != null && !stored.isEmpty()) {
            try {
                return Intent.parseUri(stored, 0);
            } catch (java.net.URISyntaxException e) {
                Log.w("VolumePanel", "Bad shortcut intent in slot " + slot, e);
            }
        }
        ComponentName component = ComponentName.unflattenFromString(
                prefs.getString("favoriteAppShortcutActivity" + slot, ""));
        if (component != null) {
            return new Intent(Intent.ACTION_MAIN).setComponent(component);
        }
        String pkg = prefs.getString("favoriteAppShortcutPackage" + slot, "");
        if (pkg == null || pkg.isEmpty() || pkg.startsWith("system:")) {
            return null;
        }
        return getPackageManager().getLaunchIntentForPackage(pkg);
    }

    public boolean isLaunchBlocked() {
        return isLocked || locked;
    }

    /** A long press on a stream's icon: ActionLongClickListener opens a music app (media, kind 0) or the sound settings (kind 1). */
    public void onStreamLongClick(int stream, boolean fromUser) {
        new ActionLongClickListener(this, (byte) (stream == AudioManager.STREAM_MUSIC ? 0 : 1)).onLongClick(panelView);
    }

    public void handleForegroundPackage(String packageName) {
        lastMediaPackage = packageName;
    }

    public String getCurrentPackage() {
        return lastMediaPackage;
    }

    public void refreshWidget(ComponentName component, Bundle extras) {
        notifyVolumeChanged();
    }

    public void refreshWidget(ComponentName component, int theme) {
        notifyVolumeChanged();
    }

    public void updateCallButton() {
        refreshStream(AudioManager.STREAM_VOICE_CALL);
    }

    public void updateCallMuteButton() {
        updateMicMute();
    }

    public void updateCallMuteView() {
        updateMicMute();
    }

    public void refreshCallMute() {
        updateMicMute();
    }

    public void updateMuteViews() {
        refreshIcons();
    }

    // ---- Audio profiles ----

    public void beginProfileChange() {
        cancelHideTimer();
    }

    public void prepareProfileSwitch() {
        cancelHideTimer();
    }

    public void prepareProfileSelection() {
        cancelHideTimer();
    }

    public void refreshAfterProfileApplied() {
        refreshLevels();
        refreshIcons();
        resetHideTimer();
    }

    public void reloadProfile() {
        refreshAfterProfileApplied();
    }

    public void updateProfileButtons() {
        refreshIcons();
    }

    public void updateProfileIndicator() {
        refreshIcons();
    }

    public void updateProfileViews() {
        refreshIcons();
    }

    public void cancelPendingScroll() {
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(SCROLL_TOKEN);
        }
    }

    public static final Object SCROLL_TOKEN = new Object();

    public void scrollTo(int position) {
        this.position = position;
    }

    public void setPosition(int position) {
        scrollTo(position);
    }

    public void tintControls(int color, PorterDuff.Mode mode) {
        applyTint(color, mode);
        updateMicMute();
    }

    public void showMediaVolume(int requestId, int volume, int max) {
        updateStreamUi(requestId, volume, max);
    }

    /** A row of the profile menu: title, summary, icon and whether it is the active one. */
    public View createMenuItem(String title, String summary, int icon, boolean active) {
        LinearLayout row = new LinearLayout(themedContext != null ? themedContext : this);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setPadding(dp(12), dp(8), dp(12), dp(8));
        if (icon != 0) {
            ImageView iv = new ImageView(row.getContext());
            iv.setImageResource(icon);
            iv.setColorFilter(active ? accentColour : iconColour, PorterDuff.Mode.SRC_IN);
            row.addView(iv, new LinearLayout.LayoutParams(dp(24), dp(24)));
        }
        TextView tv = new TextView(row.getContext());
        tv.setText(summary == null || summary.isEmpty() ? title : title + "\n" + summary);
        tv.setTextColor(active ? accentColour : iconColour);
        tv.setPadding(dp(12), 0, 0, 0);
        row.addView(tv);
        return row;
    }

    public Drawable createThumb(int index, SeekBar seekBar) {
        android.graphics.drawable.GradientDrawable thumb = new android.graphics.drawable.GradientDrawable();
        thumb.setShape(android.graphics.drawable.GradientDrawable.OVAL);
        thumb.setColor(accentColour);
        thumb.setSize(dp(16), dp(16));
        return thumb;
    }
}
