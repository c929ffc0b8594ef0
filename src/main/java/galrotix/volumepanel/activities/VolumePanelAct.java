package galrotix.volumepanel.activities;

import a.b.k.f;
import a.b.k.p;

import android.accessibilityservice.AccessibilityService;
import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.Icon;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.ToneGenerator;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import app.utils.v4.AlarmUtils;
import app.utils.v4.FlashlightUtils;
import app.utils.v4.RingerIcons;
import app.utils.v4.VolumeUtils;

import c.b.b.a.c_2;
import c.b.b.a.g;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import galrotix.volumepanel.R;
import galrotix.volumepanel.VolumePanelMain;
import galrotix.volumepanel.services.NotificationListener;
import galrotix.volumepanel.services.QSAccService;
import galrotix.volumepanel.utilities.VerticalSeekBar;

public class VolumePanelAct extends f {
    /**
     * Static weak handle to the most recently constructed instance, assigned in the constructor.
     * Holding it does not keep a finished activity alive, so a reader must check get() for null.
     * Each new instance replaces the previous one.
     */
    public static WeakReference<VolumePanelAct> activityRef;
    /**
     * Static flag set true by animateIn and collapseAnimate, and set false in onCreate, finish,
     * onDestroy and the end action of dismissPanel's fade. onDestroy calls dismissPanel only while
     * it is still true.
     */
    public static boolean panelShowing = false;
    // Basic UI
    public View rootView;
    public ContextThemeWrapper themeContext;
    /**
     * Either R.layout.volume_panel or R.layout.volume_panel_left. The choice decides which side
     * gets the margin, whether the panel order list is reversed, which child indices dismissPanel
     * reads and which way the scroll view jumps after animateIn.
     */
    public int layoutRes;
    public ContentResolver resolver;
    public String themeName;
    public SharedPreferences prefs;
    public AudioManager audioManager;
    public Vibrator vibrator;
    public int screenHeight;
    public int screenWidth;
    /**
     * Guard for dismissPanel: once true, later calls return at once, so the teardown and fade-out
     * run one time. animateIn, collapseAnimate and the fade end action reset it to false.
     */
    public boolean finishing = false;
    /**
     * Throttle for syncSliders, which does nothing while this is false. The ring listener, the
     * ring icon click, increaseVolume and syncSliders itself clear it and post resetRefreshFlag
     * after refreshDelay. The ringer-mode observer therefore cannot rewrite ring and notification
     * volumes right after the panel has changed them.
     */
    public boolean canRefresh = true;
    /**
     * Selects the stream that increaseVolume and decreaseVolume step when there is no call or
     * cast: 0 means media and 1 means ring. It comes from the "volDefSlide" preference and is
     * forced to 0 while music is active. The media listener sets it to 0 and the ring and
     * notification listeners set it to 1. collapseAnimate also uses it to pick the single panel to
     * show.
     */
    public int defaultSlider;
    /**
     * Flags passed to every setStreamVolume call from the sliders. This class does not assign it,
     * so as an int field it starts at 0.
     */
    public int volumeFlags;
    // media vars
    public MediaSessionManager sessionManager;
    public MediaController mediaController;
    /**
     * True only when a session passed the media test in onCreate or refreshMediaSession and the
     * "showMediaController" preference is on. It decides whether the media card fades in and out
     * and whether the media pads stay visible.
     */
    public boolean mediaActive;
    /**
     * Active MediaControllers obtained through the notification-listener component. It is replaced
     * by activeSessionsListener and refreshMediaSession and stays null until the first successful
     * fetch, so a loop over it before then throws and lands in the surrounding catch.
     */
    public List<MediaController> sessions = null;
    /**
     * Package names of the current notifications, filled by loadNotificationPackages. While
     * showAdvancedMedia is on, a session counts as media only if its package is in this list.
     */
    public ArrayList<String> activePackages = new ArrayList<>();
    /**
     * Both values are in milliseconds as reported by the session. The seek bar works in whole
     * seconds, so every use divides them by 1000.
     */
    public long trackDuration = 0L;
    public long trackPosition = 0L;
    /**
     * Last PlaybackState state code seen from the current controller. STATE_PLAYING keeps
     * progressUpdater rescheduling itself and shows the pause icon; any other value stops the
     * updater and shows the play icon.
     */
    public int playbackState = 0;
    // Cast Vars
    public MediaController castController = null;
    public boolean castActive = false;
    public int castMax = 0;
    public int castVolume = 0;
    // Ring Vars
    public int ringMax;
    public int ringVolume;
    // notif
    public int notifVolume;
    public int notifMax;
    // media
    public boolean btMedia = false;
    public int mediaVolume;
    public int mediaMax;
    // Call Vars
    public boolean inCall = false;
    public boolean alwaysShowCall = false;
    /**
     * Call-stream counterpart of btMedia: set when the SCO maximum is at least the voice-call
     * maximum. The step methods then read the SCO volume for the call slider.
     */
    public boolean btCall = false;
    public boolean btConnected = false;
    public int callVolume;
    public int callMax;
    // System Vars
    public int hideDelay = 3000;
    public int brightness;
    public int sysVolume;
    public int sysMax;
    public int alarmVolume;
    // Handlers
    public Handler progressHandler;
    public Handler sessionHandler;
    /**
     * Created during field initialisation with the constructing thread's looper. onCreate replaces
     * it only if it is null, so this instance is the one in use.
     */
    public Handler resetHandler = new Handler();
    /**
     * Stays null until onCreate creates it on the main looper. dismissPanel, finish and onDestroy
     * set it back to null, after which every "restart the hide timer" block in the class is
     * skipped.
     */
    public Handler hideHandler = null;
    public Runnable hidePanelTask = null;
    /**
     * Posted by every path that clears canRefresh, so syncSliders works again refreshDelay ms
     * after the last change.
     */
    public Runnable resetRefreshFlag = () -> this.canRefresh = true;
    /**
     * Length of the refresh lock in ms. onCreate lowers it to hideDelay when the timeout is
     * shorter, so a 0 s timeout makes it 0.
     */
    public long refreshDelay = 1000L;
    /**
     * Whether the QSAccService accessibility service is enabled. The screenshot button is offered
     * only when it is.
     */
    public boolean accessibilityEnabled;
    /**
     * When true, playTone creates a short tone on the stream being changed; when false, playTone
     * does nothing.
     */
    public boolean audibleFeedback = false;
    public ToneGenerator toneGenerator;
    /**
     * Set by the ring icon click. isRingerLocked, when it sees the flag set, posts a task that
     * clears it 500 ms later.
     */
    public boolean ignoreRingerLock = false;
    public boolean showMediaController = false;
    public boolean showAdvancedMedia = true;
    // UI Background Vars
    public int backgroundColor;
    public GradientDrawable iconBackground, callBackground, castBackground, ringBackground, notifBackground, mediaBackground, alarmBackground, sysBackground, brightBackground, halfBottomBackground;
    /**
     * Foreground tint for icons and media texts, taken from a preference or the theme's
     * prefIconTint attribute.
     */
    public int iconTint;
    // UI sliders Icons Vars
    public ImageView ringIcon, ringSettingsIcon, sysIcon, mediaPad1, mediaPad2;
    public TextView callLevel, ringLevel, mediaLevel, notifLevel, sysLevel, alarmLevel, brightLevel, castLevel;
    public ImageView brightSetIcon, callIcon, callSettingsIcon, expandCallIcon, expandCastIcon, musicIcon, expandMediaIcon, expandRingIcon, brightClickIcon, alarmIcon;
    public ImageView notifIcon, castIcon;
    /**
     * SRC_ATOP keeps each drawable's alpha while replacing its colour, so the 130 and 255 alpha
     * dimming on the icons survives the tint.
     */
    public PorterDuff.Mode tintMode;
    /**
     * From the "VolStartCollapsed" preference: when true, onCreate calls collapseAnimate to show
     * one panel instead of animateIn. Preview mode forces it to false.
     */
    public boolean startCollapsed;
    /**
     * True only when both the "fillVertically" and "fillStyle" preferences are on. The level text
     * is then drawn bold in the background colour and placed inside the filled slider by negative
     * margins.
     */
    public boolean fillVertical = false;
    //Layout
    public VerticalSeekBar callSlider, mediaSlider, ringSlider, notifSlider, brightSlider, castSlider;
    public HorizontalScrollView scrollView;
    //Panels
    public LinearLayout callCont, castCont, ringCont, mediaCont, notifCont, alarmCont, sysCont, brightCont, slidersContainer, alarmPanel, ringPanel, callPanel, notifPanel, mediaPanel, castPanel, sysPanel, screenshotPanel, flashlightPanel, assistantPanel, brightPanel, bluetoothPanel;
    /**
     * Visibility switches read from preferences in onCreate. The screenshot, flashlight, assistant
     * and Bluetooth flags start false and are set later in onCreate.
     */
    public boolean showNotif, showSys, showLevels, showRing, showAlarm, showScreenshot = false, showFlashlight = false, showAssistant = false, showBrightPanel;
    public boolean showBluetooth = false;

    // Updates the media seek bar while a track is playing
    public Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            try {
                // Duration and position are read again on each tick. Objects.requireNonNull throws
                // when metadata or playback state is absent, and the catch then ends the loop
                // because nothing reposts.
                trackDuration = Objects.requireNonNull(mediaController.getMetadata())
                        .getLong(MediaMetadata.METADATA_KEY_DURATION);
                trackPosition = Objects.requireNonNull(mediaController.getPlaybackState()).getPosition();
                ((TextView) rootView.findViewById(R.id.progress)).setText(formatTime(trackPosition));
                ((TextView) rootView.findViewById(R.id.duration)).setText(formatTime(trackDuration));
                SeekBar seekBar = rootView.findViewById(R.id.seekBar);
                // The cast binds before the division, so the long is narrowed to int and then
                // divided into seconds. For example, 215000 ms gives a maximum of 215.
                seekBar.setMax((int) trackDuration / 1000);
                seekBar.setProgress((int) trackPosition / 1000);
                // The updater reposts itself once a second only while playing. The removeCallbacks
                // first keeps a single pending copy when other code also schedules it.
                if (playbackState == PlaybackState.STATE_PLAYING) {
                    if (progressHandler != null) {
                        progressHandler.removeCallbacks(progressUpdater);
                        progressHandler.postDelayed(progressUpdater, 1000);
                    }
                } else if (progressHandler != null) {
                    progressHandler.removeCallbacks(progressUpdater);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public SeekBar.OnSeekBarChangeListener alarmListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        @SuppressLint("SetTextI18n")
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The AudioManager is fetched again on every change. The written index is the slider's
            // raw progress, so the slider's maximum must match the stream maximum set in onCreate.
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            audioManager.setStreamVolume(AudioManager.STREAM_ALARM, progress, volumeFlags);
            playTone(AudioManager.STREAM_ALARM, 100);
            alarmVolume = progress;
            if (showLevels)
                alarmLevel.setText(alarmVolume + "/" + audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM));
            // Restarts the hide countdown so the panel stays up while the user drags.
            if (hideHandler != null) {
                hideHandler.removeCallbacks(hidePanelTask);
                hideHandler.postDelayed(hidePanelTask, hideDelay);
            }
            // The alarm icon is shown at full opacity only when the volume is at least 1 and
            // AlarmUtils reports an alarm set. Otherwise it is dimmed to 130 of 255.
            if (alarmVolume >= 1 && AlarmUtils.isAlarmSet(VolumePanelAct.this)) {
                alarmIcon.getDrawable().setAlpha(255);
            } else {
                alarmIcon.getDrawable().setAlpha(130);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    public SeekBar.OnSeekBarChangeListener sysListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        @SuppressLint("SetTextI18n")
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // The system stream is written with the shared volumeFlags, then playTone sounds on
            // that stream if audible feedback is on.
            audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, progress, volumeFlags);
            playTone(AudioManager.STREAM_SYSTEM, 100);
            sysVolume = progress;
            if (showLevels)
                sysLevel.setText(sysVolume + "/" + sysMax);
            if (hideHandler != null) {
                hideHandler.removeCallbacks(hidePanelTask);
                hideHandler.postDelayed(hidePanelTask, hideDelay);
            }
            sysIcon.getDrawable().setAlpha(sysVolume >= 1 ? 255 : 130);
            // If the ring stream no longer matches the cached ringVolume, which happens when a
            // device links the system and ring streams, the ring slider is moved to the same
            // progress. If that slider has its listener attached, the listener runs and writes
            // ring volume as well.
            if (ringVolume != audioManager.getStreamVolume(AudioManager.STREAM_RING)) {
                ((VerticalSeekBar) rootView.findViewById(R.id.ring)).setProgress(progress);
            }
            // The same check mirrors the value to the notification slider when the notification
            // stream has drifted from notifVolume.
            if (notifVolume != audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION)) {
                ((VerticalSeekBar) rootView.findViewById(R.id.notif)).setProgress(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    public SeekBar.OnSeekBarChangeListener brightListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            brightness = progress;
            if (showLevels) {
                // The level is a percentage of the configured maximum. With maxBrightness 255 and
                // brightness 128: 128 / 255 = 0.502, times 100 truncates to 50.
                int maxBrightness = prefs.getInt("maxBrightness", 255);
                int progressOf100 = (int) ((float) ((double) brightness / maxBrightness) * 100.0F);
                brightLevel.setText(getResources().getString(R.string.corner_scalev, progressOf100));
            }
            try {
                // Writing SCREEN_BRIGHTNESS needs settings-write permission; onCreate hides this
                // panel when Settings.System.canWrite is false. A failed write is swallowed, and
                // because the preference save sits in the same try it is skipped too.
                Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, progress);
                prefs.edit().putInt("brightVolSlider", brightness).apply();
            } catch (Exception ignored) {
            }
            if (hideHandler != null) {
                hideHandler.removeCallbacks(hidePanelTask);
                hideHandler.postDelayed(hidePanelTask, hideDelay);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    public SeekBar.OnSeekBarChangeListener castListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        @SuppressLint("SetTextI18n")
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Cast volume changes are sent only when a cast controller exists, with no flags. The
            // icon alpha below still follows castVolume either way.
            if (castController != null) {
                castController.setVolumeTo(progress, 0);
                castVolume = progress;
                if (showLevels)
                    castLevel.setText(castVolume + "/" + castMax);
            }
            if (hideHandler != null) {
                hideHandler.removeCallbacks(hidePanelTask);
                hideHandler.postDelayed(hidePanelTask, hideDelay);
            }
            castIcon.getDrawable().setAlpha(castVolume <= 0 ? 130 : 255);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    public SeekBar.OnSeekBarChangeListener callListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        @SuppressLint("SetTextI18n")
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // Outside a call the audio mode is switched to MODE_IN_CALL before the voice-call
            // stream is written and put back to MODE_NORMAL at the end of this method. During a
            // call the mode is left alone.
            if (!inCall) {
                try {
                    audioManager.setMode(AudioManager.MODE_IN_CALL);
                } catch (Exception ignored) {
                }
            }
            try {
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, progress, volumeFlags);
            } catch (Exception ignored) {
            }
            playTone(AudioManager.STREAM_VOICE_CALL, 100);
            // With Bluetooth connected, the same index is also written to the SCO stream. Each
            // write has its own try, so a rejected SCO write does not undo the voice-call one.
            if (btConnected) {
                try {
                    audioManager.setStreamVolume(AudioManager.STREAM_BLUETOOTH_SCO, progress, volumeFlags);
                } catch (Exception ignored) {
                }
            }
            callVolume = progress;
            if (showLevels)
                callLevel.setText(callVolume + "/" + callMax);
            if (hideHandler != null) {
                hideHandler.removeCallbacks(hidePanelTask);
                hideHandler.postDelayed(hidePanelTask, hideDelay);
            }
            callIcon.getDrawable().setAlpha(callVolume >= 1 ? 255 : 130);
            if (!inCall) {
                try {
                    audioManager.setMode(AudioManager.MODE_NORMAL);
                } catch (Exception ignored) {
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    public SeekBar.OnSeekBarChangeListener mediaListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        @SuppressLint("SetTextI18n")
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            try {
                // A failed music-stream write is ignored; the slider and cached mediaVolume still
                // move to the new progress.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, volumeFlags);
            } catch (Exception ignored) {
            }
            playTone(AudioManager.STREAM_MUSIC, 100);
            if (btConnected) {
                try {
                    audioManager.setStreamVolume(AudioManager.STREAM_BLUETOOTH_SCO, progress, volumeFlags);
                } catch (Exception ignored) {
                }
            }
            mediaVolume = progress;
            if (showLevels)
                mediaLevel.setText(mediaVolume + "/" + mediaMax);
            // Touching the media slider makes media the stream that hardware-key steps act on.
            defaultSlider = 0;
            if (hideHandler != null) {
                hideHandler.removeCallbacks(hidePanelTask);
                hideHandler.postDelayed(hidePanelTask, hideDelay);
            }
            musicIcon.getDrawable().setAlpha(mediaVolume <= 0 ? 130 : 255);
            // Volume changes are reported through VolumeUtils after the UI state is updated.
            VolumeUtils.notifyVolumeChanged(VolumePanelAct.this);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    // Refreshes call and media sliders when a Bluetooth device connects or disconnects
    public BroadcastReceiver btReceiver = new BroadcastReceiver() {
        @Override
        @SuppressLint("SetTextI18n")
        public void onReceive(Context context, Intent intent) {
            // Only the four Bluetooth connection and bond actions are acted on. The same receiver
            // object is registered in onCreate with exactly those actions when showBluetooth is
            // on.
            if (intent.getAction() != null) {
                String action = intent.getAction();
                if (action.equals("android.bluetooth.adapter.action.CONNECTION_STATE_CHANGED")
                        || action.equals("android.bluetooth.device.action.BOND_STATE_CHANGED")
                        || action.equals("android.bluetooth.device.action.ACL_DISCONNECTED")
                        || action.equals("android.bluetooth.device.action.ACL_CONNECTED")) {
                    // The refresh waits min(hideDelay, 3000) ms: a 2000 ms timeout waits 2000,
                    // while a 5000 ms timeout waits 3000. The delay keeps it no later than the
                    // default timeout.
                    int delay = hideDelay < 3000 ? hideDelay : 3000;
                    new Handler().postDelayed(() -> {
                        ImageView bluetoothIcon = rootView.findViewById(R.id.bt);
                        bluetoothIcon.setImageIcon(p.c(getApplicationContext()));
                        // Both VolumeUtils.isBluetoothConnected and p.e must hold. When they do,
                        // the icon from p.c is replaced by the connected icon.
                        btConnected = VolumeUtils.isBluetoothConnected(audioManager) && p.e(getApplicationContext());
                        if (btConnected) {
                            bluetoothIcon.setImageIcon(Icon.createWithResource(getApplicationContext(),
                                    R.drawable.ic_bluetooth_connected_black_24dp));
                        }
                        // Call values are rebuilt only when the call panel is in use, that is
                        // during a call or with alwaysShowCall.
                        if (inCall || alwaysShowCall) {
                            if (btConnected) {
                                // The SCO range is adopted only if its maximum is at least the
                                // current callMax, and its level only if it is at least
                                // callVolume. For example, callMax 5 with SCO maximum 15 becomes
                                // 15, and callVolume 3 with SCO volume 10 becomes 10.
                                if (audioManager.getStreamMaxVolume(AudioManager.STREAM_BLUETOOTH_SCO) >= callMax) {
                                    btCall = true;
                                    callMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_BLUETOOTH_SCO);
                                    if (audioManager.getStreamVolume(AudioManager.STREAM_BLUETOOTH_SCO) >= callVolume) {
                                        callVolume = audioManager.getStreamVolume(AudioManager.STREAM_BLUETOOTH_SCO);
                                    }
                                }
                                callIcon.setImageDrawable(getDrawable(R.drawable.call_bt));
                            } else {
                                callIcon.setImageDrawable(getDrawable(R.drawable.ic_call_black_24dp));
                                btCall = false;
                                // Without Bluetooth, both value and range return to the voice-call
                                // stream and btCall clears.
                                callVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
                                callMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
                            }
                            callSlider.setMax(callMax);
                            callSlider.setProgress(callVolume);
                            prefs.edit().putInt("callVolSlider", callVolume).apply();
                            if (showLevels)
                                callLevel.setText(callVolume + "/" + callMax);
                        }
                        if (btConnected) {
                            // The media slider follows the same rule as the call slider: the SCO
                            // range and volume are taken only when they are not smaller than the
                            // current ones.
                            if (audioManager.getStreamMaxVolume(AudioManager.STREAM_BLUETOOTH_SCO) >= mediaMax) {
                                btMedia = true;
                                mediaMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_BLUETOOTH_SCO);
                                if (audioManager.getStreamVolume(AudioManager.STREAM_BLUETOOTH_SCO) >= mediaVolume) {
                                    mediaVolume = audioManager.getStreamVolume(AudioManager.STREAM_BLUETOOTH_SCO);
                                }
                            }
                            musicIcon.setImageDrawable(getDrawable(R.drawable.music_bt));
                        } else {
                            btMedia = false;
                            mediaVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                            mediaMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                            musicIcon.setImageDrawable(getDrawable(R.drawable.ic_music_note_black_24dp));
                        }
                        mediaSlider.setMax(mediaMax);
                        mediaSlider.setProgress(mediaVolume);
                        if (showLevels)
                            mediaLevel.setText(mediaVolume + "/" + mediaMax);
                        // A zero media level is not stored, so the saved "mediaVolSlider" value
                        // that the music icon restores from stays a non-zero level.
                        if (mediaVolume >= 1) {
                            prefs.edit().putInt("mediaVolSlider", mediaVolume).apply();
                        }
                        musicIcon.getDrawable().setAlpha(mediaVolume <= 0 ? 130 : 255);
                    }, delay);
                    // The hide timer restarts at once when the broadcast arrives, not when the
                    // delayed refresh runs.
                    if (hideHandler != null) {
                        hideHandler.removeCallbacks(hidePanelTask);
                        hideHandler.postDelayed(hidePanelTask, hideDelay);
                    }
                }
            }
        }
    };

    public MediaController.Callback mediaControllerCallback = new MediaController.Callback() {
        @Override
        public void onMetadataChanged(MediaMetadata metadata) {
            // A metadata change schedules refreshMediaSession 500 ms later on sessionHandler,
            // which rebuilds the media card from the current sessions.
            if (sessionHandler != null) {
                sessionHandler.removeCallbacks(VolumePanelAct.this::refreshMediaSession);
                sessionHandler.postDelayed(VolumePanelAct.this::refreshMediaSession, 500);
            }
            super.onMetadataChanged(metadata);
        }

        @Override
        public void onPlaybackStateChanged(PlaybackState state) {
            // The new state is stored before the icon is picked, and the progressUpdater and the
            // refresh read it later.
            playbackState = state.getState();
            if (sessionHandler != null) {
                sessionHandler.removeCallbacks(VolumePanelAct.this::refreshMediaSession);
                sessionHandler.postDelayed(VolumePanelAct.this::refreshMediaSession, 500);
            }
            ImageView play = rootView.findViewById(R.id.play);
            play.setImageDrawable(getDrawable(playbackState == PlaybackState.STATE_PLAYING
                    ? R.drawable.ic_pause_black_24dp
                    : R.drawable.ic_play_arrow_black_24dp));
            super.onPlaybackStateChanged(state);
        }

        @Override
        public void onSessionDestroyed() {
            super.onSessionDestroyed();
            // After the session goes away, work continues on sessionHandler. The callback is
            // detached from the old controller, and refreshMediaSession looks for another
            // qualifying session.
            sessionHandler.post(() -> {
                try {
                    mediaController.unregisterCallback(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                refreshMediaSession();
            });
        }
    };

    /**
     * The system passes the new controller list. It is stored, and a refresh is scheduled to
     * decide whether the media card should show.
     */
    public MediaSessionManager.OnActiveSessionsChangedListener activeSessionsListener = controllers -> {
        this.sessions = controllers;
        if (this.sessionHandler != null) {
            this.sessionHandler.removeCallbacks(this::refreshMediaSession);
            this.sessionHandler.postDelayed(this::refreshMediaSession, 500);
        }
    };

    /**
     * The observer is registered in onCreate on the "mode_ringer" system setting. Its Handler is
     * created at field initialisation on the constructing thread's looper.
     */
    public ContentObserver ringerModeObserver = new ContentObserver(new Handler()) {
        @Override
        public boolean deliverSelfNotifications() {
            return false;
        }

        @Override
        public void onChange(boolean selfChange) {
            // Ringer changes made elsewhere resync the ring, notification and system sliders;
            // syncSliders skips the work while canRefresh is false.
            syncSliders();
            super.onChange(selfChange);
        }
    };

    /**
     * Registered with becomingNoisyReceiver by animateIn or collapseAnimate and unregistered in
     * dismissPanel, finish and onDestroy.
     */
    public IntentFilter noisyFilter = new IntentFilter("android.media.AUDIO_BECOMING_NOISY");

    // Lowers loud media volume when headphones are unplugged
    public BroadcastReceiver becomingNoisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("android.media.AUDIO_BECOMING_NOISY".equals(intent.getAction()) && audioManager.isMusicActive()) {
                // Action is taken only while music is playing and the media level is above 75% of
                // its maximum. With mediaMax 15 the threshold is 11.25, so level 13 drops to 11,
                // since intValue truncates. Setting the slider lets mediaListener write the
                // stream.
                if (mediaVolume > mediaMax * 0.75) {
                    int reduced = Double.valueOf(mediaMax * 0.75).intValue();
                    mediaSlider.setProgress(reduced);
                    prefs.edit().putInt("mediaVolSlider", reduced).apply();
                }
            }
        }
    };

    public SeekBar.OnSeekBarChangeListener notifListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        @SuppressLint("SetTextI18n")
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            try {
                // If the write throws, the panel starts the ToggleRingMode activity and dismisses
                // itself. The code below still runs and updates the cached level and icon.
                audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, progress, volumeFlags);
                playTone(AudioManager.STREAM_NOTIFICATION, 100);
            } catch (Exception ex) {
                Intent in = new Intent(VolumePanelAct.this, ToggleRingMode.class);
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(in);
                dismissPanel();
            }
            notifVolume = progress;
            if (showLevels)
                notifLevel.setText(notifVolume + "/" + notifMax);
            // The drawable's alpha is changed and then set back on the view, so the view redraws
            // with the new opacity.
            Drawable notifIconD = notifIcon.getDrawable();
            notifIconD.setAlpha(notifVolume >= 1 ? 255 : 130);
            notifIcon.setImageDrawable(notifIconD);
            defaultSlider = 1;
            if (hideHandler != null) {
                hideHandler.removeCallbacks(hidePanelTask);
                hideHandler.postDelayed(hidePanelTask, hideDelay);
            }
            // On devices that link streams, the ring and system sliders are moved to match when
            // their streams have drifted from the cached values.
            if (ringVolume != audioManager.getStreamVolume(AudioManager.STREAM_RING)) {
                ((VerticalSeekBar) rootView.findViewById(R.id.ring)).setProgress(progress);
            }
            if (sysVolume != audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM)) {
                ((VerticalSeekBar) rootView.findViewById(R.id.sys)).setProgress(progress);
            }
            VolumeUtils.notifyVolumeChanged(VolumePanelAct.this);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    public SeekBar.OnSeekBarChangeListener ringListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        @SuppressLint("SetTextI18n")
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // While the ringer is locked in silent or vibrate, the slider is snapped back to 0 and
            // no volume is written. The setProgress call re-enters this listener, which sees the
            // lock again and returns.
            if (isRingerLocked()) {
                seekBar.setProgress(0);
                return;
            }
            // This blocks the ringer-mode observer's syncSliders for refreshDelay ms, so it does
            // not overwrite the level being set.
            canRefresh = false;
            if (resetHandler != null) {
                resetHandler.removeCallbacks(resetRefreshFlag);
                resetHandler.postDelayed(resetRefreshFlag, refreshDelay);
            }
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // When the separate notification panel is off, the notification stream follows the
            // ring stream to the same index.
            boolean separateNotif = prefs.getBoolean("showNotif", false);
            try {
                audioManager.setStreamVolume(AudioManager.STREAM_RING, progress, volumeFlags);
                playTone(AudioManager.STREAM_RING, 100);
                if (!separateNotif) {
                    audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, progress, volumeFlags);
                }
            } catch (Exception ex) {
                Intent in = new Intent(VolumePanelAct.this, ToggleRingMode.class);
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(in);
                dismissPanel();
            }
            ringVolume = progress;
            if (showLevels)
                ringLevel.setText(ringVolume + "/" + ringMax);
            // Raising the ring above 0 while the ringer is not normal switches it to normal mode
            // and shows the ring_new icon. Otherwise RingerIcons supplies the icon for the current
            // mode.
            if (ringVolume >= 1 && audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
                try {
                    audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                } catch (Exception ex) {
                    Intent in = new Intent(VolumePanelAct.this, ToggleRingMode.class);
                    in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(in);
                    dismissPanel();
                }
                Icon newIcon = Icon.createWithResource(VolumePanelAct.this, R.drawable.ring_new);
                ringIcon.setImageDrawable(newIcon.loadDrawable(VolumePanelAct.this));
            } else {
                ringIcon.setImageDrawable(RingerIcons.getRingerIcon(VolumePanelAct.this).loadDrawable(VolumePanelAct.this));
            }
            defaultSlider = 1;
            if (hideHandler != null) {
                hideHandler.removeCallbacks(hidePanelTask);
                hideHandler.postDelayed(hidePanelTask, hideDelay);
            }
            // If the notification or system stream no longer equals its cached value after the
            // ring write, its slider is moved to the same progress.
            if (notifVolume != audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION)) {
                ((VerticalSeekBar) rootView.findViewById(R.id.notif)).setProgress(progress);
            }
            if (sysVolume != audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM)) {
                ((VerticalSeekBar) rootView.findViewById(R.id.sys)).setProgress(progress);
            }
            VolumeUtils.notifyVolumeChanged(VolumePanelAct.this);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    public VolumePanelAct() {
        // Each construction publishes this instance through activityRef, before onCreate runs.
        activityRef = new WeakReference<>(this);
    }

    /**
     * Scales the bitmap by the larger of the two ratios so it covers the target, then centres it
     * so the overflow is cut equally on both sides. A 100x50 image into 40x40 uses a scale of
     * max(0.4, 0.8) = 0.8, making 80x40, with dx = -20 and dy = 0. Note the parameter order:
     * height, then width. Any exception returns the input unchanged.
     */
    public Bitmap centerCropBitmap(Bitmap bitmap, int height, int width) {
        try {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            float scale = Math.max((float) width / (float) w, (float) height / (float) h);
            float dx = (width - (float) w * scale) / 2;
            float dy = (height - (float) h * scale) / 2;
            RectF mTempSrc = new RectF(dx, dy, (float) w * scale + dx, (float) h * scale + dy);
            // The result takes the source bitmap's config; drawing outside the canvas bounds is
            // clipped away.
            Bitmap mResultBitmap = Bitmap.createBitmap(width, height, bitmap.getConfig());
            Canvas mCanvas = new Canvas(mResultBitmap);
            mCanvas.drawBitmap(bitmap, null, mTempSrc, null);
            return mResultBitmap;
        }
        catch( Exception ex) {
            return bitmap;
        }
    }

    @SuppressLint("DefaultLocale")
    public String formatTime(long millis) {
        // Minutes are taken modulo 60, so the hour is shown only in the longer format. For
        // example, 75000 ms gives "01:15", and 3725000 ms is above 3600000, giving "01:02:05".
        long min = (millis / (1000 * 60)) % 60;
        long sec = (millis / 1000) % 60;
        String formatedTime = String.format("%02d:%02d", min, sec);
        if (millis > 3600000)
            formatedTime = String.format("%02d:%02d:%02d", millis / (1000 * 60 * 60), min, sec);
        return formatedTime;
    }

    /**
     * A new ToneGenerator is built per call on the given stream at the given volume, which callers
     * pass as 100. Tone 44 plays for 50 ms, and the generator is released 100 ms later on the main
     * looper. Nothing happens unless audibleFeedback is on.
     */
    public void playTone(int stream, int volume) {
        if (audibleFeedback) {
            toneGenerator = new ToneGenerator(stream, volume);
            toneGenerator.startTone(44, 50);
            new Handler(Looper.getMainLooper()).postDelayed(toneGenerator::release, 100);
        }
    }

    @SuppressLint("SetTextI18n")
    public void updateMediaInfo(RelativeLayout r) {
        try {
            // UI Elements
            ImageView thumb = rootView.findViewById(R.id.artWork);
            try {
                Bitmap albumArt = Objects.requireNonNull(mediaController.getMetadata())
                        .getBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART);
                // Without album art, the playing app's icon is shown. With art, the card gets a
                // square crop and the window background gets a full-screen crop of the same image.
                if (albumArt == null) {
                    Drawable appIcon = getPackageManager().getApplicationIcon(mediaController.getPackageName());
                    thumb.setImageDrawable(appIcon);
                } else {
                    thumb.setImageDrawable(new BitmapDrawable(centerCropBitmap(albumArt, r.getHeight(), r.getHeight())));
                    getWindow().setBackgroundDrawable(new BitmapDrawable(centerCropBitmap(albumArt, screenHeight, screenWidth)));
                }
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    Drawable appIcon = getPackageManager().getApplicationIcon(mediaController.getPackageName());
                    thumb.setImageDrawable(appIcon);
                } catch (PackageManager.NameNotFoundException ex) {
                    ex.printStackTrace();
                }
            }
            String TrackTitle = "";
            // If getText returns null, toString throws and the catch keeps what was set so far. A
            // missing artist therefore leaves just the title, and a missing title leaves the title
            // empty.
            try {
                TrackTitle = Objects.requireNonNull(mediaController.getMetadata())
                        .getText(MediaMetadata.METADATA_KEY_TITLE).toString();
                String artist = Objects.requireNonNull(mediaController.getMetadata())
                        .getText(MediaMetadata.METADATA_KEY_ARTIST).toString();
                if (!artist.equals("null")) {
                    TrackTitle = TrackTitle + "  •  " + artist;
                }
            } catch (Exception ignored) {
            }
            PackageManager packageManager = getApplicationContext().getPackageManager();
            ApplicationInfo applicationInformation = null;
            try {
                applicationInformation = packageManager.getApplicationInfo(mediaController.getPackageName(), 0);
            } catch (Exception ignored) {
            }
            String appName = "";
            String metaInfo = "";
            try {
                appName = (String) packageManager.getApplicationLabel(applicationInformation);
                // String concatenation turns a null album into the text "null", which the contains
                // check then filters out. An album whose name contains "null" is dropped too.
                String albumStr = "  •  " + Objects.requireNonNull(mediaController.getMetadata())
                        .getText(MediaMetadata.METADATA_KEY_ALBUM);
                if (!albumStr.contains("null")) {
                    metaInfo = albumStr;
                }
            } catch (Exception ignored) {
            }
            // The second line reads as the app label followed by "  •  album" when an album is
            // known.
            metaInfo = appName + metaInfo;
            TextView track = rootView.findViewById(R.id.tracktext);
            track.setBackgroundColor(backgroundColor);
            track.setText(TrackTitle);
            track.setSelected(true);
            track.setTextColor(iconTint);
            TextView trackInfo = rootView.findViewById(R.id.trackInfo);
            trackInfo.setBackgroundColor(backgroundColor);
            trackInfo.setSelected(true);
            trackInfo.setTextColor(iconTint);
            trackInfo.setText(metaInfo);
            trackInfo.setSelected(true);
            SeekBar seekBar = rootView.findViewById(R.id.seekBar);
            try {
                trackDuration = Objects.requireNonNull(mediaController.getMetadata())
                        .getLong(MediaMetadata.METADATA_KEY_DURATION);
                trackPosition = Objects.requireNonNull(mediaController.getPlaybackState()).getPosition();
            } catch (Exception e) {
                // When duration or position is unavailable, the seek bar is disabled. The fields
                // keep their previous values, which are then displayed.
                seekBar.setEnabled(false);
            }
            ((TextView) rootView.findViewById(R.id.progress)).setText(formatTime(trackPosition));
            ((TextView) rootView.findViewById(R.id.duration)).setText(formatTime(trackDuration));
            seekBar.setMax((int) trackDuration / 1000);
            seekBar.setProgress((int) trackPosition / 1000);
            if (playbackState == PlaybackState.STATE_PLAYING) {
                if (progressHandler != null) {
                    progressHandler.removeCallbacks(progressUpdater);
                    progressHandler.postDelayed(progressUpdater, 1000);
                }
            } else if (progressHandler != null) {
                progressHandler.removeCallbacks(progressUpdater);
            }
            // The callback is delivered on sessionHandler, so its UI work runs on the main looper.
            mediaController.registerCallback(mediaControllerCallback, sessionHandler);
        } catch (Exception ex) {
            mediaActive = false;
            if (sessionHandler != null) {
                sessionHandler.removeCallbacks(this::refreshMediaSession);
                sessionHandler.postDelayed(this::refreshMediaSession, 500);
            }
        }
    }

    // Lowers the active slider by one step; returns true when it is already at its lowest step.
    public boolean decreaseVolume() {
        // The stream is picked in priority order: call during a call, then cast, then media or
        // ring by defaultSlider. Each step moves a slider so its listener writes the stream, and
        // the new level is saved as that slider's restore value.
        int newVolume;
        if (hideHandler != null) {
            hideHandler.removeCallbacks(hidePanelTask);
            hideHandler.postDelayed(hidePanelTask, hideDelay);
        }
        if (inCall) {
            int inCallVolume;
            inCallVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
            // During a Bluetooth call the SCO level is the one stepped, matching the range the
            // call slider was given.
            if (btCall) {
                inCallVolume = audioManager.getStreamVolume(AudioManager.STREAM_BLUETOOTH_SCO);
            }
            if (inCallVolume > 0) {
                newVolume = inCallVolume - 1;
                callSlider.setProgress(newVolume);
                prefs.edit().putInt("callVolSlider", newVolume).apply();
            } else {
                return true;
            }
        } else {
            if (castActive) {
                int castVol;
                try {
                    // The live cast volume is preferred, and the cached castVolume is used when
                    // playback info is unavailable.
                    castVol = Objects.requireNonNull(castController.getPlaybackInfo()).getCurrentVolume();
                } catch (Exception e) {
                    castVol = castVolume;
                }
                if (castVol > 0) {
                    newVolume = castVol - 1;
                    castSlider.setProgress(newVolume);
                    prefs.edit().putInt("castVolSlider", newVolume).apply();
                } else {
                    return true;
                }
            } else {
                if (defaultSlider == 0) {
                    int mediaVol;
                    mediaVol = (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                    if (btMedia) {
                        mediaVol = audioManager.getStreamVolume(AudioManager.STREAM_BLUETOOTH_SCO);
                    }
                    if (mediaVol > 0) {
                        newVolume = mediaVol - 1;
                        mediaSlider.setProgress(newVolume);
                        prefs.edit().putInt("mediaVolSlider", newVolume).apply();
                    } else {
                        return true;
                    }
                } else {
                    int ringVol;
                    ringVol = (audioManager.getStreamVolume(AudioManager.STREAM_RING));
                    // The ring level steps down by volume only while above 1. For example, 2 goes
                    // to 1 and returns false, and the next press at 1 takes the ringer-mode path
                    // instead.
                    if (ringVol > 1) {
                        newVolume = ringVol - 1;
                        ringSlider.setProgress(newVolume);
                        prefs.edit().putInt("ringVolSlider", newVolume).apply();
                    } else {
                        // At the bottom of the range, normal mode goes to vibrate with the ring at
                        // 0 and vibrate goes to silent through setSilentMode. Silent mode changes
                        // nothing, and all three report true.
                        int ringerMode = audioManager.getRingerMode();
                        switch (ringerMode) {
                            case AudioManager.RINGER_MODE_NORMAL: {
                                ringSlider.setProgress(0);
                                // The ring stream is zeroed directly, with no flags, before the
                                // mode change, and the slider is moved first so the UI already
                                // shows 0.
                                audioManager.setStreamVolume(AudioManager.STREAM_RING, 0, 0);
                                audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                                ringIcon.setImageIcon(RingerIcons.getRingerIcon(this));
                                updateSysAndNotifSliders();
                                break;
                            }
                            case AudioManager.RINGER_MODE_VIBRATE: {
                                setSilentMode();
                                break;
                            }
                        }
                        return true;
                    }
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Tears down listeners, then fades every visible part out one after another and finishes when
     * the last fade ends. Repeat calls return at once through the finishing flag.
     */
    public void dismissPanel() {
        if (finishing)
            return;
        finishing = true;
        canRefresh = false;
        try {
            // All unregister steps share one try, so the first one that throws skips the rest of
            // this block.
            resolver.unregisterContentObserver(ringerModeObserver);
            unregisterReceiver(becomingNoisyReceiver);
            if (showBluetooth)
                unregisterReceiver(btReceiver);
            if (sessionManager != null)
                sessionManager.removeOnActiveSessionsChangedListener(activeSessionsListener);
            if (mediaController != null && mediaControllerCallback != null)
                mediaController.unregisterCallback(mediaControllerCallback);
            hideHandler = null;
            mediaController = null;
            castController = null;
        } catch (Exception ignored) {
        }
        // Each fade step is "animDuration" ms, 50 by default.
        int duration = prefs.getInt("animDuration", 50);
        // The locals are taken from fixed child positions. The right layout lists children 0 to 7
        // in order and the left layout lists 7 down to 0, so the loop below fades them starting
        // from opposite ends. onCreate's reordering means a local's name does not have to match
        // the panel at that position.
        final boolean ltr = layoutRes == R.layout.volume_panel_left;
        final int lastChild = ltr ? 7 : 0;
        final int callIndex = ltr ? 6 : 1;
        final int castIndex = ltr ? 5 : 2;
        final int ringIndex = ltr ? 4 : 3;
        final int notifyIndex = ltr ? 3 : 4;
        final int alarmIndex = ltr ? 2 : 5;
        final int sysIndex = ltr ? 1 : 6;
        final int mediaIndex = ltr ? 0 : 7;
        LinearLayout callPanel = (LinearLayout) slidersContainer.getChildAt(callIndex);
        LinearLayout castPanel = (LinearLayout) slidersContainer.getChildAt(castIndex);
        LinearLayout ringPanel = (LinearLayout) slidersContainer.getChildAt(ringIndex);
        LinearLayout notifPanel = (LinearLayout) slidersContainer.getChildAt(notifyIndex);
        LinearLayout alarmPanel = (LinearLayout) slidersContainer.getChildAt(alarmIndex);
        LinearLayout sysPanel = (LinearLayout) slidersContainer.getChildAt(sysIndex);
        LinearLayout brightPanel = (LinearLayout) slidersContainer.getChildAt(lastChild);
        LinearLayout mediaPanel = (LinearLayout) slidersContainer.getChildAt(mediaIndex);
        ArrayList<LinearLayout> enabledPanels = new ArrayList<>();
        enabledPanels.add(0, brightPanel);
        enabledPanels.add(1, callPanel);
        enabledPanels.add(2, castPanel);
        enabledPanels.add(3, ringPanel);
        enabledPanels.add(4, notifPanel);
        enabledPanels.add(5, alarmPanel);
        enabledPanels.add(6, sysPanel);
        enabledPanels.add(7, mediaPanel);

        // animate ends up holding the fade that was set up last, and only its end action finishes
        // the activity.
        ViewPropertyAnimator animate = null;
        int delay = duration;
        // When shown, the media card fades first over one step, and the panels after it start at
        // two steps.
        if (mediaActive) {
            RelativeLayout r = rootView.findViewById(R.id.mediaController);
            if (r.getVisibility() == View.VISIBLE) {
                r.setAlpha(1.0f);
                r.setVisibility(View.VISIBLE);
                animate = r.animate()
                        .alpha(0.0f)
                        .setDuration(duration);
                // Durations grow by one step per visible element. With 50 ms the card takes 50,
                // the next element 100, the next 150, and so on, so the parts vanish in sequence.
                delay = duration + duration;
            }
        }
        if (showBluetooth && bluetoothPanel.getVisibility() == View.VISIBLE) {
            bluetoothPanel.setAlpha(1.0f);
            bluetoothPanel.setVisibility(View.VISIBLE);
            animate = bluetoothPanel.animate()
                    .alpha(0.0f)
                    .setDuration(delay);
            delay += duration;
        }
        if (showFlashlight && flashlightPanel.getVisibility() == View.VISIBLE) {
            flashlightPanel.setAlpha(1.0f);
            flashlightPanel.setVisibility(View.VISIBLE);
            animate = flashlightPanel.animate()
                    .alpha(0.0f)
                    .setDuration(delay);
            delay += duration;
        }
        if (showAssistant && assistantPanel.getVisibility() == View.VISIBLE) {
            assistantPanel.setAlpha(1.0f);
            assistantPanel.setVisibility(View.VISIBLE);
            animate = assistantPanel.animate()
                    .alpha(0.0f)
                    .setDuration(delay);
            delay += duration;
        }
        if (showScreenshot && screenshotPanel.getVisibility() == View.VISIBLE) {
            screenshotPanel.setAlpha(1.0f);
            screenshotPanel.setVisibility(View.VISIBLE);
            animate = screenshotPanel.animate()
                    .alpha(0.0f)
                    .setDuration(delay);
            delay += duration;
        }
        // Only visible panels join the sequence, each with a longer duration than the previous
        // one.
        for (LinearLayout panel : enabledPanels) {
            if (panel.getVisibility() == View.VISIBLE) {
                panel.setAlpha(1.0f);
                panel.setVisibility(View.VISIBLE);
                animate = panel.animate()
                        .alpha(0.0f)
                        .setDuration(delay);
                delay += duration;
            }
        }
        // Finishing waits for the last fade. The flags are reset only if the root view still
        // exists.
        animate.withEndAction(() -> {
            if (rootView != null) {
                finish();
                panelShowing = false;
                finishing = false;
            }
        });
    }

    @Override
    public void finish() {
        // Sets the state flags before teardown, so a dismissPanel arriving later returns early.
        finishing = true;
        panelShowing = false;
        // The session and Bluetooth unregistering is kept in a separate try from the observer and
        // noisy-receiver unregistering, so a failure in one block does not skip the other.
        try {
            if (sessionManager != null)
                sessionManager.removeOnActiveSessionsChangedListener(activeSessionsListener);
            if (showBluetooth)
                unregisterReceiver(btReceiver);
        } catch (Exception ignored) {
        }
        try {
            resolver.unregisterContentObserver(ringerModeObserver);
            unregisterReceiver(becomingNoisyReceiver);
            hideHandler = null;
        } catch (Exception ignored) {
        }
        super.finish();
    }

    // Checks if ringer should be locked
    public boolean isRingerLocked() {
        // The ignoreRingerLock flag is cleared by a task posted 500 ms later; it does not change
        // the result computed below.
        if (ignoreRingerLock) {
            new Handler().postDelayed(() -> ignoreRingerLock = false, 500);
        }
        // The default for "lockRingSlider" is true only when Build.MANUFACTURER matches one
        // specific string; an explicit preference overrides it. The manufacturer is logged on
        // every call.
        boolean defLock = Build.MANUFACTURER.equals("OnePlus");
        Log.d("VP MANU", Build.MANUFACTURER);
        boolean lock = prefs.getBoolean("lockRingSlider", defLock);
        // With the lock on, the ring slider counts as locked only in silent or vibrate mode.
        if (lock) {
            int ringerMode = audioManager.getRingerMode();
            return ringerMode == AudioManager.RINGER_MODE_SILENT || ringerMode == AudioManager.RINGER_MODE_VIBRATE;
        }
        return false;
    }

    @SuppressLint("SetTextI18n")
    public void syncSliders() {
        if (canRefresh) {
            try {
                new Handler().postDelayed(() -> {
                    ringVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
                    // The refresh lock is set again inside the delayed block, so changes triggered
                    // by its own writes do not start another sync.
                    canRefresh = false;
                    if (resetHandler != null) {
                        resetHandler.removeCallbacks(resetRefreshFlag);
                        resetHandler.postDelayed(resetRefreshFlag, refreshDelay);
                    }
                    if (hideHandler != null) {
                        hideHandler.removeCallbacks(hidePanelTask);
                        hideHandler.postDelayed(hidePanelTask, hideDelay);
                    }
                    // The listener is detached while the slider moves, so setting its progress
                    // does not write volume, play a tone or switch ringer mode.
                    ringSlider.setOnSeekBarChangeListener(null);
                    if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                        // In normal mode, the saved levels are restored with floors. With ringMax
                        // 15, def6 = (15/7)*6 = 12 and half is 7: a saved ring of 5 becomes 12, a
                        // saved 9 stays 9, and a saved notification level below 12 becomes 12.
                        int def6 = (ringMax / 7) * 6;
                        int ringDefault = prefs.getInt("ringVolSlider", ringMax);
                        if (ringDefault < ringMax / 2) {
                            ringDefault = def6;
                        }
                        ringVolume = ringDefault;
                        int notifDefault = prefs.getInt("notifVolSlider", mediaMax);
                        if (notifDefault < def6) {
                            notifDefault = def6;
                        }
                        notifVolume = notifDefault;
                        // Both streams are written with no flags, so no system volume UI appears.
                        audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, notifVolume, 0);
                        audioManager.setStreamVolume(AudioManager.STREAM_RING, ringVolume, 0);
                    }
                    if (showLevels)
                        ringLevel.setText(ringVolume + "/" + ringMax);
                    ringSlider.setProgress(ringVolume);
                    ringIcon.setImageIcon(RingerIcons.getRingerIcon(this));
                    ringSlider.setOnSeekBarChangeListener(ringListener);
                }, 250);
            } catch (Exception ignored) {
            }
            updateSysAndNotifSliders();
        }
    }

    @SuppressLint("SetTextI18n")
    public void updateSysAndNotifSliders() {
        if (showSys && sysVolume != audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM)) {
            VerticalSeekBar sysSlider = rootView.findViewById(R.id.sys);
            sysSlider.setOnSeekBarChangeListener(null);
            sysVolume = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
            sysSlider.setProgress(sysVolume);
            if (showLevels)
                sysLevel.setText(sysVolume + "/" + sysMax);
            sysSlider.setOnSeekBarChangeListener(sysListener);
            if (sysVolume > 0) {
                sysIcon.getDrawable().setAlpha(255);
            } else {
                sysIcon.getDrawable().setAlpha(130);
            }
        }
        if (showNotif && notifVolume != audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION)) {
            VerticalSeekBar notifSlider = rootView.findViewById(R.id.notif);
            notifSlider.setOnSeekBarChangeListener(null);
            notifVolume = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
            notifSlider.setProgress(notifVolume);
            if (showLevels) notifLevel.setText(notifVolume + "/" + notifMax);
            notifSlider.setOnSeekBarChangeListener(notifListener);
            if (notifVolume > 0) {
                notifIcon.getDrawable().setAlpha(255);
            } else {
                notifIcon.getDrawable().setAlpha(130);
            }
        }
    }

    @SuppressLint({"ClickableViewAccessibility", "SetTextI18n"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The panel counts as showing only once animateIn or collapseAnimate runs at the end of
        // this method.
        panelShowing = false;
        prefs = getSharedPreferences("VolPanelSettings", Context.MODE_PRIVATE);
        boolean darkTheme = prefs.getBoolean("darkVol", false);
        boolean useAutoDetect = prefs.getBoolean("autoDark", true);
        // Automatic dark-mode detection is used only on Android P and later; older releases use
        // the stored "darkVol" choice.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P)
            useAutoDetect = false;
        showMediaController = prefs.getBoolean("showMediaController", false);
        showBrightPanel = prefs.getBoolean("showbrightPanel", false);
        prefs.getBoolean("detectKeys", false);
        showAlarm = prefs.getBoolean("showAlarmPanel", true);
        showSys = prefs.getBoolean("showSysPanel", false);
        showLevels = prefs.getBoolean("showLevel", false);
        showNotif = prefs.getBoolean("showNotif", false);
        showRing = prefs.getBoolean("showRingPanel", true);
        showAdvancedMedia = prefs.getBoolean("showMediaControllerAdv", true);
        // The brightness panel needs settings-write permission, so without it the panel is turned
        // off whatever the preference says.
        if (!Settings.System.canWrite(this))
            showBrightPanel = false;
        if (useAutoDetect)
            darkTheme = VolumeUtils.isDarkMode(getApplicationContext(), darkTheme);
        Settings.System.canWrite(this);
        // The timeout preference is in seconds, so 3 becomes 3000 ms. The refresh lock is then
        // capped at the timeout.
        hideDelay = prefs.getInt("volTimeout", 3) * 1000;
        if (hideDelay < refreshDelay) {
            refreshDelay = hideDelay;
        }
        int themeID = R.style.LightTheme;
        themeName = "Light";
        if (darkTheme) {
            themeID = R.style.DarkTheme;
            themeName = "Dark";
        }
        boolean ltrOrientation = prefs.getBoolean("leftVolLand", false);
        boolean ltrPortrait = prefs.getBoolean("leftVol", false);
        Configuration config = getResources().getConfiguration();
        boolean rtl = config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        // In right-to-left locales both side preferences are inverted, so "left" means the side
        // opposite the reading start.
        if (rtl) {
            ltrPortrait = !ltrPortrait;
            ltrOrientation = !ltrOrientation;
        }
        resolver = this.getContentResolver();
        // The observer is registered before any UI exists; its callback touches sliders only after
        // the syncSliders delay.
        Uri mode = Settings.System.getUriFor("mode_ringer");
        resolver.registerContentObserver(mode, false, ringerModeObserver);
        layoutRes = R.layout.volume_panel;
        // The landscape preference applies in landscape and the portrait preference otherwise;
        // either one can select the left-hand layout.
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE ? ltrOrientation : ltrPortrait) {
            layoutRes = R.layout.volume_panel_left;
        }
        // The orientation is locked to the current one, so the layout chosen above stays valid
        // while the panel is up.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        // The panel is shown above the lock screen and turns the screen on, using the activity
        // methods from O_MR1 onward and window flags before that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
            setTurnScreenOn(true);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        }
        // The layout is inflated through a theme wrapper around the application context, so theme
        // attributes resolve from themeID rather than from the activity's own theme.
        themeContext = new ContextThemeWrapper(getApplicationContext(), themeID);
        LayoutInflater inflater = LayoutInflater.from(themeContext);
        rootView = inflater.inflate(layoutRes, null, false);
        rootView.setClipToOutline(false);
        audibleFeedback = prefs.getBoolean("audibleFeedback", false);
        // The handlers are created once on the main looper; hidePanelTask simply calls
        // dismissPanel.
        if (hideHandler == null)
            hideHandler = new Handler(Looper.getMainLooper());
        if (sessionHandler == null)
            sessionHandler = new Handler(Looper.getMainLooper());
        if (progressHandler == null)
            progressHandler = new Handler(Looper.getMainLooper());
        if (resetHandler == null)
            resetHandler = new Handler(Looper.getMainLooper());
        if (hidePanelTask == null) {
            hidePanelTask = this::dismissPanel;
        }

        accessibilityEnabled = VolumeUtils.isServiceEnabled(this, QSAccService.class);
        // Real metrics include the system bars, giving the full physical size that the album-art
        // background and the vertical offset are computed from.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics size = new DisplayMetrics();
        display.getRealMetrics(size);
        screenHeight = size.heightPixels;
        screenWidth = size.widthPixels;
        // View Listener for gestures
        VolumeTouchListener volumeTouchListener = new VolumeTouchListener(this);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        castLevel = rootView.findViewById(R.id.castLevel);
        callLevel = rootView.findViewById(R.id.callLevel);
        ringLevel = rootView.findViewById(R.id.ringLevel);
        mediaLevel = rootView.findViewById(R.id.mediaLevel);
        notifLevel = rootView.findViewById(R.id.notifLevel);
        sysLevel = rootView.findViewById(R.id.sysLevel);
        brightLevel = rootView.findViewById(R.id.brightLevel);
        alarmLevel = rootView.findViewById(R.id.alarmLevel);

        // Cast, media, Session controller
        final boolean isNotifAllowed = VolumeUtils.isNotificationAccessGranted(getApplicationContext());
        // Reading active sessions requires notification access, with the NotificationListener
        // component as the caller's identity. Without it, cast and media stay off.
        if (isNotifAllowed) {
            loadNotificationPackages();
            final ComponentName notificationListener = new ComponentName(this, NotificationListener.class);
            sessionManager = (MediaSessionManager) getSystemService(Context.MEDIA_SESSION_SERVICE);
            sessionManager.addOnActiveSessionsChangedListener(activeSessionsListener, notificationListener);
            // Tries to access the active cast session if available
            try {
                sessions = sessionManager.getActiveSessions(notificationListener);
            } catch (Exception e) {
                e.printStackTrace();
                castActive = false;
                mediaActive = false;
            }
            try {
                // Tries the cast search first
                for (MediaController mediaController : sessions) {
                    try {
                        // Verify it's not product media playback (on the phone).
                        castActive = Objects.requireNonNull(mediaController.getPlaybackInfo()).getPlaybackType() != MediaController.PlaybackInfo.PLAYBACK_TYPE_LOCAL;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    if (castActive) {
                        castController = mediaController;
                        break;
                    }
                }
                // Attempt to access mediacontroller from the list
                if (showMediaController) {
                    loadNotificationPackages();
                    for (MediaController sessionMediaController : sessions) {
                        if (sessionMediaController != null) {
                            try {
                                mediaActive = (Objects.requireNonNull(sessionMediaController.getPlaybackInfo()).getAudioAttributes()
                                        .getUsage() == AudioAttributes.USAGE_MEDIA
                                        || Objects.requireNonNull(sessionMediaController.getPlaybackInfo())
                                        .getPlaybackType() == MediaController.PlaybackInfo.PLAYBACK_TYPE_REMOTE)
                                        && (Objects.requireNonNull(sessionMediaController.getPlaybackState()).getState() == PlaybackState.STATE_PLAYING
                                        || Objects.requireNonNull(sessionMediaController.getPlaybackState()).getState() == PlaybackState.STATE_PAUSED)
                                        && (activePackages.contains(sessionMediaController.getPackageName())
                                        || !showAdvancedMedia);
                            } catch (Exception ex) {
                                mediaActive = false;
                            }
                        }
                        if (mediaActive) {
                            mediaController = sessionMediaController;
                            break;
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                mediaActive = false;
            }
            // Cast range and level are read once here. If they are unavailable, the cast panel
            // stays off.
            if (castController != null) {
                try {
                    castMax = Objects.requireNonNull(castController.getPlaybackInfo()).getMaxVolume();
                    castVolume = Objects.requireNonNull(castController.getPlaybackInfo()).getCurrentVolume();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    castActive = false;
                }
            }

        } else {
            castActive = false;
            mediaActive = false;
        }
        // The media card is shown only if the preference is on, whatever the session search found.
        mediaActive = prefs.getBoolean("showMediaController", false) && mediaActive;
        LinearLayout wrapper = rootView.findViewById(R.id.wrapper);
        // The margin preference is in dp. The vertical offset divides by 2 in integer arithmetic
        // before dividing by 100, so VertPos 50 and 51 both give 0.25, which puts the top a
        // quarter of the way down the screen.
        int marginVal = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, prefs.getInt("marginval", 2), getResources().getDisplayMetrics());
        float vertpos = prefs.getInt("VertPos", 50) / 2 / 100.0f;
        int vertAdjust = (int) (screenHeight * vertpos);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) wrapper.getLayoutParams();
        params.topMargin = vertAdjust;
        // The margin goes on the screen edge the panel is anchored to.
        if (layoutRes == R.layout.volume_panel_left)
            params.leftMargin = marginVal;
        else
            params.rightMargin = marginVal;
        wrapper.setLayoutParams(params);
        // Both classic calls and VoIP communication count as in call.
        inCall = (audioManager.getMode() == AudioManager.MODE_IN_CALL || audioManager.getMode() == AudioManager.MODE_IN_COMMUNICATION);
        alwaysShowCall = prefs.getBoolean("alwaysCall", false);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        // Bluetooth state is taken from AudioManager here, while the broadcast refresh also
        // requires p.e.
        btConnected = VolumeUtils.isBluetoothConnected(audioManager);
        scrollView = rootView.findViewById(R.id.scroll);
        scrollView.setOnTouchListener(volumeTouchListener);
        // Call
        callSlider = rootView.findViewById(R.id.call);
        callSlider.setOnTouchListener(volumeTouchListener);
        callVolume = (audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
        callMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
        // The call slider gets a range, value and listener only during a call or with
        // alwaysShowCall. Otherwise it has no listener.
        if (inCall || alwaysShowCall) {
            if (btConnected && audioManager.getStreamMaxVolume(AudioManager.STREAM_BLUETOOTH_SCO) >= callMax) {
                btCall = true;
                callMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_BLUETOOTH_SCO);
                if (audioManager.getStreamVolume(AudioManager.STREAM_BLUETOOTH_SCO) >= callVolume) {
                    callVolume = audioManager.getStreamVolume(AudioManager.STREAM_BLUETOOTH_SCO);
                }
            }
            callSlider.setMax(callMax);
            callSlider.setProgress(callVolume);
            prefs.edit().putInt("callVolSlider", callVolume).apply();
            callSlider.setOnSeekBarChangeListener(callListener);
            if (showLevels)
                callLevel.setText(callVolume + "/" + callMax);
        }
        // Cast
        castSlider = rootView.findViewById(R.id.cast);
        castSlider.setOnTouchListener(volumeTouchListener);
        // The cast slider is wired only when a remote session was found or preview mode forced it.
        if (castActive) {
            castSlider.setMax(castMax);
            castSlider.setProgress(castVolume);
            prefs.edit().putInt("castVolSlider", castVolume).apply();
            castSlider.setOnSeekBarChangeListener(castListener);
            if (showLevels)
                castLevel.setText(castVolume + "/" + castMax);
        }
        // Alarm
        final VerticalSeekBar alarmSlider = rootView.findViewById(R.id.alarm);
        alarmSlider.setOnTouchListener(volumeTouchListener);
        alarmIcon = rootView.findViewById(R.id.alarmClick);
        if (showAlarm) {
            // The current alarm level is stored as its restore value each time the panel opens.
            alarmVolume = (audioManager.getStreamVolume(AudioManager.STREAM_ALARM));
            int alarmMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
            alarmSlider.setMax(alarmMax);
            alarmSlider.setProgress(alarmVolume);
            prefs.edit().putInt("alarmVolSlider", alarmVolume).apply();
            alarmSlider.setOnSeekBarChangeListener(alarmListener);
            alarmIcon.setImageDrawable(AlarmUtils.getAlarmIcon(this).loadDrawable(this));
            alarmIcon.setOnTouchListener(volumeTouchListener);
            alarmIcon.setOnClickListener(view -> {
                vibrate();
                AlarmUtils.handleAlarmClick(this);
                dismissPanel();
            });
            if (showLevels)
                alarmLevel.setText(alarmVolume + "/" + alarmMax);
        }
        // System
        final VerticalSeekBar sysSlider = rootView.findViewById(R.id.sys);
        sysSlider.setOnTouchListener(volumeTouchListener);
        sysIcon = rootView.findViewById(R.id.sysClick);
        sysVolume = (audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM));
        sysMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
        if (showSys) {
            sysSlider.setMax(sysMax);
            sysSlider.setProgress(sysVolume);
            prefs.edit().putInt("sysVolSlider", sysVolume).apply();
            sysSlider.setOnSeekBarChangeListener(sysListener);
            Drawable sysIconD = getDrawable(R.drawable.ic_android_black_24dp);
            sysIcon.setImageDrawable(sysIconD);
            sysIcon.setOnTouchListener(volumeTouchListener);
            sysIcon.setOnClickListener(view -> {
                vibrate();
                int sysDef;
                if (hideHandler != null) {
                    hideHandler.removeCallbacks(hidePanelTask);
                    hideHandler.postDelayed(hidePanelTask, hideDelay);
                }
                // A tap toggles mute: a level above 1 is saved and set to 0, while a level of 0 or
                // 1 is restored from the saved value. For example, 5 becomes 0 and the next tap
                // returns to 5.
                if (sysVolume > 1) {
                    sysDef = 0;
                    prefs.edit().putInt("sysVolSlider", sysVolume).apply();
                } else {
                    int backupVol = prefs.getInt("sysVolSlider", sysVolume);
                    sysDef = backupVol;
                }
                sysSlider.setProgress(sysDef);
                sysVolume = sysDef;
                Drawable sysIconD1 = getDrawable(R.drawable.ic_android_black_24dp);
                int sysIconA = sysVolume >= 1 ? 255 : 130;
                sysIconD1.setAlpha(sysIconA);
                sysIcon.setImageDrawable(sysIconD1);
                // After the change the other sliders are resynced, because some devices move
                // linked streams together.
                syncSliders();
            });
            if (showLevels) {
                sysLevel.setText(sysVolume + "/" + sysMax);
            }
        }
        // UI Container for reordering the elements.
        slidersContainer = rootView.findViewById(R.id.slidersContainer);
        brightPanel = rootView.findViewById(R.id.brightPanel);
        sysPanel = rootView.findViewById(R.id.sysPanel);
        alarmPanel = rootView.findViewById(R.id.alarmPanel);
        mediaPanel = rootView.findViewById(R.id.mediaPanel);
        ringPanel = rootView.findViewById(R.id.ringPanel);
        notifPanel = rootView.findViewById(R.id.notifPanel);
        castPanel = rootView.findViewById(R.id.castPanel);
        callPanel = rootView.findViewById(R.id.callPanel);
        LinearLayout mainContainer = rootView.findViewById(R.id.mainContainer);
        mainContainer.setOnTouchListener(volumeTouchListener);
        wrapper.setOnTouchListener(volumeTouchListener);
        // Each Panel can easily be reordered by simply updating the string arrangement below.
        boolean isLeft = layoutRes == R.layout.volume_panel_left;
        // The default value lists the eight panel names in order, and the names below are matched
        // against that spelling.
        String volumeItems = prefs.getString("volumePanelItems", "bright,sys,alarm,media,notif,ring,cast,call");
        List<String> strings = c.b.b.b.a_2.a(g.a(",").a().a((CharSequence) volumeItems));
        // Once "volumePanelItems" exists, its order is used directly. Otherwise the order is built
        // from each panel's old "<name>PanPos" preference and saved, so this migration runs once.
        boolean panelPositionsDeprecated = prefs.contains("volumePanelItems");
        if (!panelPositionsDeprecated) {
            List<String> pnames = c.b.b.b.a_2.a(g.a(",").a().a((CharSequence) "t1,t2,t3,t4,t5,t6,t7,t8"));
            for (String name : strings) {
                int defPos = strings.indexOf(name);
                // In left portrait mode, the default position is passed through
                // VolumeUtils.mirrorPosition.
                if (ltrPortrait) defPos = VolumeUtils.mirrorPosition(defPos);
                int posID = prefs.getInt(name + "PanPos", defPos);
                try {
                    // Each name replaces the placeholder at its saved index; for example, ring
                    // with no saved value lands at index 5. An index out of range throws, and the
                    // name is appended at the end instead.
                    pnames.remove(posID);
                    pnames.add(posID, name);
                } catch (Exception e) {
                    pnames.add(pnames.size(), name);
                }
            }

            // Any panel name still missing after placement is appended, so all eight panels appear
            // in the saved list.
            if (!pnames.contains("call"))
                pnames.add("call");
            if (!pnames.contains("cast"))
                pnames.add("cast");
            if (!pnames.contains("ring"))
                pnames.add("ring");
            if (!pnames.contains("notif"))
                pnames.add("notif");
            if (!pnames.contains("media"))
                pnames.add("media");
            if (!pnames.contains("alarm"))
                pnames.add("alarm");
            if (!pnames.contains("sys"))
                pnames.add("sys");
            if (!pnames.contains("bright"))
                pnames.add("bright");
            volumeItems = c_2.a(",").a(pnames);
            prefs.edit().putString("volumePanelItems", volumeItems)
                    .apply();
            strings = pnames;

        }
        // The left layout reverses the stored order, which keeps the same logical order relative
        // to the anchored edge.
        if (isLeft) {
            Collections.reverse(strings);
        }
        // Children are re-added in list order. Names that match no panel are skipped, and a name
        // listed twice ends at its last position because removeView runs first.
        slidersContainer.removeAllViews();
        for (String pname : strings) {
            try {
                if (pname.equals("call")) {
                    slidersContainer.removeView(callPanel);
                    slidersContainer.addView(callPanel);
                }
                if (pname.equals("cast")) {
                    slidersContainer.removeView(castPanel);
                    slidersContainer.addView(castPanel);
                }
                if (pname.equals("ring")) {
                    slidersContainer.removeView(ringPanel);
                    slidersContainer.addView(ringPanel);
                }
                if (pname.equals("notif")) {
                    slidersContainer.removeView(notifPanel);
                    slidersContainer.addView(notifPanel);
                }
                if (pname.equals("media")) {
                    slidersContainer.removeView(mediaPanel);
                    slidersContainer.addView(mediaPanel);
                }
                if (pname.equals("sys")) {
                    slidersContainer.removeView(sysPanel);
                    slidersContainer.addView(sysPanel);
                }
                if (pname.equals("alarm")) {
                    slidersContainer.removeView(alarmPanel);
                    slidersContainer.addView(alarmPanel);
                }
                if (pname.equals("bright")) {
                    slidersContainer.removeView(brightPanel);
                    slidersContainer.addView(brightPanel);
                }
            } catch (Exception ignored) {
            }

        }
        // Brightness
        brightSlider = rootView.findViewById(R.id.bright);
        brightSlider.setOnTouchListener(volumeTouchListener);
        brightClickIcon = rootView.findViewById(R.id.brightClick);
        brightSetIcon = rootView.findViewById(R.id.brightSet);
        if (showBrightPanel) {
            try {
                // If the setting is missing, brightness keeps its previous value, which is 0 on
                // first use.
                brightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
            int maxBrightness = prefs.getInt("maxBrightness", 255);
            brightSlider.setMax(maxBrightness);
            brightSlider.setProgress(brightness);
            prefs.edit().putInt("brightVolSlider", brightness).apply();
            brightSlider.setOnSeekBarChangeListener(brightListener);
            brightClickIcon.setImageDrawable(p.b(this).loadDrawable(this));
            brightClickIcon.setOnTouchListener(volumeTouchListener);
            // The icon and slider are refreshed from the system setting after p.a(this) runs.
            // Moving the slider lets brightListener store the value.
            brightClickIcon.setOnClickListener(view -> {
                if (hideHandler != null) {
                    hideHandler.removeCallbacks(hidePanelTask);
                    hideHandler.postDelayed(hidePanelTask, hideDelay);
                }
                vibrate();
                p.a((Context) this);
                brightClickIcon.setImageDrawable(p.b(this).loadDrawable(this));
                try {
                    brightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
                } catch (Settings.SettingNotFoundException e) {
                    e.printStackTrace();
                }
                brightSlider.setProgress(brightness);
            });
            // The keyguard dismissal request is made on O and later, so display settings open past
            // the lock screen.
            brightSetIcon.setOnClickListener(view -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    ((KeyguardManager) getSystemService(KEYGUARD_SERVICE)).requestDismissKeyguard(this, null);
                vibrate();
                Intent i1 = new Intent(Settings.ACTION_DISPLAY_SETTINGS);
                i1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i1);
                dismissPanel();
            });
            if (showLevels) {
                float brightNorm = (float) ((double) brightness / maxBrightness);
                int BRIGHT_MULTIPLIER = 100;
                int progressOf100 = (int) (brightNorm * BRIGHT_MULTIPLIER);
                brightLevel.setText(getResources().getString(R.string.corner_scalev, progressOf100));
            }
        }
        // Ringer
        ringSlider = rootView.findViewById(R.id.ring);
        ringSlider.setOnTouchListener(volumeTouchListener);
        ringSettingsIcon = rootView.findViewById(R.id.ringSettings);
        ringVolume = (audioManager.getStreamVolume(AudioManager.STREAM_RING));
        ringMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
        if (showRing) {
            ringSlider.setMax(ringMax);
            ringSlider.setProgress(ringVolume);
            // Only levels above 2 are saved, so a very low ring level does not become the value
            // restored later.
            if (ringVolume > 2) {
                prefs.edit().putInt("ringVolSlider", ringVolume).apply();
            }
            ringSlider.setOnSeekBarChangeListener(ringListener);
            ringSettingsIcon.setOnClickListener(view -> {
                vibrate();
                Intent i1 = new Intent(Settings.ACTION_SOUND_SETTINGS);
                i1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i1);
                dismissPanel();
            });
            if (showLevels)
                ringLevel.setText(ringVolume + "/" + ringMax);
        }
        // Notifications volume
        notifSlider = rootView.findViewById(R.id.notif);
        notifSlider.setOnTouchListener(volumeTouchListener);
        notifVolume = (audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION));
        notifMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
        if (showNotif) {
            notifSlider.setMax(notifMax);
            notifSlider.setProgress(notifVolume);
            // A zero notification level is not stored as the restore value.
            if (notifVolume >= 1) {
                prefs.edit().putInt("notifVolSlider", notifVolume).apply();
            }
            notifSlider.setOnSeekBarChangeListener(notifListener);
            if (showLevels)
                notifLevel.setText(notifVolume + "/" + notifMax);
        }
        // Media
        mediaSlider = rootView.findViewById(R.id.media);
        mediaSlider.setOnTouchListener(volumeTouchListener);
        mediaVolume = (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        mediaMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The media slider switches to the SCO range and level only when that range is at least
        // the music range and the level is at least the music level.
        if (btConnected && audioManager.getStreamMaxVolume(AudioManager.STREAM_BLUETOOTH_SCO) >= mediaMax) {
            btMedia = true;
            mediaMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_BLUETOOTH_SCO);
            if (audioManager.getStreamVolume(AudioManager.STREAM_BLUETOOTH_SCO) >= mediaVolume) {
                mediaVolume = (audioManager.getStreamVolume(AudioManager.STREAM_BLUETOOTH_SCO));
            }
        }
        if (showLevels)
            mediaLevel.setText(mediaVolume + "/" + mediaMax);

        // The media slider is always configured, and animateIn always fades the media panel in.
        mediaSlider.setMax(mediaMax);
        mediaSlider.setProgress(mediaVolume);
        if (mediaVolume >= 1) {
            prefs.edit().putInt("mediaVolSlider", mediaVolume).apply();
        }

        mediaSlider.setOnSeekBarChangeListener(mediaListener);

        // UI Background
        TypedValue backgroundColorValue = new TypedValue();
        Resources.Theme theme = themeContext.getTheme();
        theme.resolveAttribute(R.attr.prefTop, backgroundColorValue, true);
        // The colour is looked up first under the theme-specific key, for example
        // "vol_backgroundDark", then under the generic key, then in the theme attribute.
        backgroundColor = (prefs.contains("vol_background" + themeName)
                ? prefs.getInt("vol_background" + themeName, backgroundColorValue.data)
                : prefs.getInt("vol_background", backgroundColorValue.data));
        TypedValue iconTintValue = new TypedValue();
        theme.resolveAttribute(R.attr.prefIconTint, iconTintValue, true);
        iconTint = (prefs.contains("vol_icon_tint" + themeName)
                ? prefs.getInt("vol_icon_tint" + themeName, iconTintValue.data)
                : prefs.getInt("vol_icon_tint", iconTintValue.data));

        if (!showLevels) {
            castLevel.setVisibility(View.GONE);
            callLevel.setVisibility(View.GONE);
            ringLevel.setVisibility(View.GONE);
            mediaLevel.setVisibility(View.GONE);
            notifLevel.setVisibility(View.GONE);
            sysLevel.setVisibility(View.GONE);
            brightLevel.setVisibility(View.GONE);
            alarmLevel.setVisibility(View.GONE);
        } else {
            castLevel.setTextColor(iconTint);
            callLevel.setTextColor(iconTint);
            ringLevel.setTextColor(iconTint);
            mediaLevel.setTextColor(iconTint);
            notifLevel.setTextColor(iconTint);
            sysLevel.setTextColor(iconTint);
            brightLevel.setTextColor(iconTint);
            alarmLevel.setTextColor(iconTint);
        }
        startCollapsed = prefs.getBoolean("VolStartCollapsed", false);
        // Preview mode forces the cast and call panels on and starts expanded, then shows a toast
        // styled with the panel colours.
        if (VolumePanelMain.previewMode) {
            startCollapsed = false;
            castActive = true;
            inCall = true;
            Toast toast = new Toast(this);
            LayoutInflater mInflater = LayoutInflater.from(themeContext);
            View castToast = mInflater.inflate(R.layout.toast2, null, false);
            TextView castMode = castToast.findViewById(R.id.text);
            Drawable castDrawing = castMode.getBackground();
            castDrawing.setTint(backgroundColor);
            castMode.setBackground(castDrawing);
            castMode.setTextColor(iconTint);
            toast.setView(castToast);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.show();
        }
        // Detect cast
        castIcon = rootView.findViewById(R.id.castClick);
        if (castActive) {
            castIcon.setOnTouchListener(volumeTouchListener);
            castIcon.setOnClickListener(view -> {
                vibrate();
                if (hideHandler != null) {
                    hideHandler.removeCallbacks(hidePanelTask);
                    hideHandler.postDelayed(hidePanelTask, hideDelay);
                }
                // A tap toggles cast mute: a non-zero level is saved and set to 0, and 0 restores
                // the saved level.
                if (castVolume >= 1) {
                    prefs.edit().putInt("castVolSlider", castVolume).apply();
                    castSlider.setProgress(0);
                } else {
                    int castDefault = (prefs.getInt("castVolSlider", castVolume));
                    castSlider.setProgress(castDefault);
                }
            });
        }
        callIcon = rootView.findViewById(R.id.callClick);
        if (inCall) {
            if (audioManager.isSpeakerphoneOn()) {
                callIcon.setImageDrawable(getDrawable(R.drawable.ring));
            } else {
                callIcon.setImageDrawable(getDrawable(R.drawable.ic_call_black_24dp));
            }
            callIcon.setOnTouchListener(volumeTouchListener);
            callIcon.setOnClickListener(view -> {
                vibrate();
                if (hideHandler != null) {
                    hideHandler.removeCallbacks(hidePanelTask);
                    hideHandler.postDelayed(hidePanelTask, hideDelay);
                }
                // The mode is set to MODE_IN_CALL before speakerphone is toggled. When
                // speakerphone turns off, wired-headset routing is turned on if a headset is
                // present; when it turns on, wired-headset routing is turned off.
                audioManager.setMode(AudioManager.MODE_IN_CALL);
                if (audioManager.isSpeakerphoneOn()) {
                    if (VolumeUtils.hasWiredHeadset(audioManager)) {
                        audioManager.setWiredHeadsetOn(true);
                    }
                    audioManager.setSpeakerphoneOn(false);
                    callIcon.setImageDrawable(getDrawable(R.drawable.ic_call_black_24dp));
                } else {
                    if (VolumeUtils.isWiredHeadsetOn(audioManager)) {
                        audioManager.setWiredHeadsetOn(false);
                    }
                    audioManager.setSpeakerphoneOn(true);
                    callIcon.setImageDrawable(getDrawable(R.drawable.ring));
                }
            });

        }
        musicIcon = rootView.findViewById(R.id.musicClick);
        musicIcon.setOnTouchListener(volumeTouchListener);
        musicIcon.setOnClickListener(view -> {
            if (hideHandler != null) {
                hideHandler.removeCallbacks(hidePanelTask);
                hideHandler.postDelayed(hidePanelTask, hideDelay);
            }
            vibrate();
            int mediaDefault;
            // A tap toggles media mute: a non-zero level is saved and set to 0, and 0 restores the
            // saved level, or the maximum when none is saved.
            if (mediaVolume >= 1) {
                mediaDefault = 0;
                prefs.edit().putInt("mediaVolSlider", mediaVolume).apply();
            } else {
                int tempMedia = prefs.getInt("mediaVolSlider", mediaMax);
                mediaDefault = tempMedia;
            }
            mediaVolume = mediaDefault;
            mediaSlider.setProgress(mediaVolume);
        });
        // A long press dismisses the panel and opens the default music player.
        musicIcon.setOnLongClickListener(view -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                ((KeyguardManager) getSystemService(KEYGUARD_SERVICE)).requestDismissKeyguard(this, null);
            dismissPanel();
            Intent i = new Intent(Intent.ACTION_MUSIC_PLAYER);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            return true;
        });
        ringIcon = rootView.findViewById(R.id.ringclick);
        if (showRing) {
            ringIcon.setImageDrawable(RingerIcons.getRingerIcon(this).loadDrawable(this));
            ringIcon.setOnTouchListener(volumeTouchListener);
            ringIcon.setOnClickListener(view -> {
                // A tap cycles the ringer: normal to vibrate, vibrate to silent, silent to normal.
                // In normal mode the current ring and notification levels are saved first, and the
                // restore values use the same floors as syncSliders.
                canRefresh = false;
                if (resetHandler != null) {
                    resetHandler.removeCallbacks(resetRefreshFlag);
                    resetHandler.postDelayed(resetRefreshFlag, refreshDelay);
                }
                if (hideHandler != null) {
                    hideHandler.removeCallbacks(hidePanelTask);
                    hideHandler.postDelayed(hidePanelTask, hideDelay);
                }
                if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                    prefs.edit().putInt("ringVolSlider", audioManager.getStreamVolume(AudioManager.STREAM_RING)).apply();
                    prefs.edit().putInt("notifVolSlider", audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION)).apply();
                }
                int def6 = (ringMax / 7) * 6;
                int ringDefault = prefs.getInt("ringVolSlider", ringMax);

                if (ringDefault < ringMax / 2) {
                    // Too low
                    ringDefault = def6;
                }
                ringVolume = ringDefault;
                int notifDefault = prefs.getInt("notifVolSlider", mediaMax);
                if (notifDefault < def6)
                    notifDefault = def6;
                notifVolume = notifDefault;
                ignoreRingerLock = true;
                int ringerMode = audioManager.getRingerMode();

                switch (ringerMode) {
                    case AudioManager.RINGER_MODE_NORMAL: {
                        // The sliders go to 0 before the mode change, so ringListener writes 0
                        // while the mode is still normal.
                        notifSlider.setProgress(0);
                        ringSlider.setProgress(0);
                        try {
                            audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                        } catch (Exception ex) {
                            Intent in = new Intent(getApplicationContext(), ToggleRingMode.class);
                            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(in);
                            dismissPanel();
                        }
                        break;
                    }
                    case AudioManager.RINGER_MODE_VIBRATE: {
                        ringVolume = 0;
                        notifVolume = 0;
                        setSilentMode();

                    }
                    break;
                    case AudioManager.RINGER_MODE_SILENT: {
                        try {
                            audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                        } catch (Exception ex) {
                            Intent in = new Intent(getApplicationContext(), ToggleRingMode.class);
                            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(in);
                            dismissPanel();
                        }
                        // After returning to normal mode, the sliders restore the computed levels
                        // and their listeners write them to the streams.
                        notifSlider.setProgress(notifVolume);
                        ringSlider.setProgress(ringVolume);
                        break;
                    }

                }
                VolumeUtils.notifyVolumeChanged(getApplicationContext());
                // The default slider is reset from the preference, and forced to media while music
                // plays.
                defaultSlider = prefs.getInt("volDefSlide", 0);
                if (audioManager.isMusicActive())
                    defaultSlider = 0;
                ringIcon.setImageIcon(RingerIcons.getRingerIcon(getApplicationContext()));
            });
        }
        if (showNotif) {
            notifIcon = rootView.findViewById(R.id.notifclick);
            Drawable notifIconD = getDrawable(R.drawable.ic_announcement_black_24dp);
            if (notifVolume >= 1) {
                notifIconD.setAlpha(255);
            } else {
                notifIconD.setAlpha(130);
            }
            notifIcon.setImageDrawable(notifIconD);
            notifIcon.setOnTouchListener(volumeTouchListener);
            notifIcon.setOnClickListener(view -> {
                vibrate();
                int notifDefault;
                if (hideHandler != null) {
                    hideHandler.removeCallbacks(hidePanelTask);
                    hideHandler.postDelayed(hidePanelTask, hideDelay);
                }
                // A notification level above 1 is saved and muted; a level of 0 or 1 is restored
                // from the saved value.
                if (notifVolume > 1) {
                    notifDefault = 0;
                    prefs.edit().putInt("notifVolSlider", notifVolume).apply();
                } else {
                    int notifTemp = (prefs.getInt("notifVolSlider", notifVolume));
                    notifDefault = notifTemp;
                }
                notifSlider.setProgress(notifDefault);
                notifVolume = notifDefault;
                Drawable notifIconD1 = getDrawable(R.drawable.ic_announcement_black_24dp);
                notifIconD1.setAlpha(notifVolume >= 1 ? 255 : 130);
                notifIcon.setImageDrawable(notifIconD1);
                syncSliders();
            });
        }
        // Headset icons are applied first; the Bluetooth check afterwards overrides them when both
        // are true.
        if (VolumeUtils.isWiredHeadsetOn(audioManager)) {
            callIcon.setImageDrawable(getDrawable(R.drawable.ic_headset_mic_black_24dp));
            musicIcon.setImageDrawable(getDrawable(R.drawable.ic_headset_black_24dp));
        }
        if (btConnected) {
            callIcon.setImageDrawable(getDrawable(R.drawable.call_bt));
            musicIcon.setImageDrawable(getDrawable(R.drawable.music_bt));
        }
        boolean hideSets2 = prefs.getBoolean("hideSets", false);
        callBackground = (GradientDrawable) getDrawable(R.drawable.round_back_vol);
        castBackground = (GradientDrawable) getDrawable(R.drawable.round_back_vol);
        ringBackground = (GradientDrawable) getDrawable(R.drawable.round_back_vol);
        notifBackground = (GradientDrawable) getDrawable(R.drawable.round_back_vol);
        mediaBackground = (GradientDrawable) getDrawable(R.drawable.round_back_vol);
        alarmBackground = (GradientDrawable) getDrawable(R.drawable.round_back_vol);
        sysBackground = (GradientDrawable) getDrawable(R.drawable.round_back_vol);
        brightBackground = (GradientDrawable) getDrawable(R.drawable.round_back_vol);
        iconBackground = (GradientDrawable) getDrawable(R.drawable.round_back_vol);
        GradientDrawable mediaSeekBackground = (GradientDrawable) getDrawable(R.drawable.round_back_vol);
        GradientDrawable nowPlayBackground = (GradientDrawable) getDrawable(R.drawable.round_back_vol);
        halfBottomBackground = (GradientDrawable) getDrawable(R.drawable.round_half_back_bottom_vol);
        // The slider tint uses the same lookup order: theme-specific key, then generic key, then
        // the teal colour resource.
        int sliderTint = prefs.contains("slideTint" + themeName)
                ? prefs.getInt("slideTint" + themeName, getColor(R.color.teal))
                : prefs.getInt("slideTint", getColor(R.color.teal));
        // Vertical Stuff
        boolean fillStyle = prefs.getBoolean("fillStyle", false);
        boolean centerVertically = prefs.getBoolean("fillVertically", false);
        // The fill-width preference is a percentage, so 54 becomes 0.54 of the scaled container
        // width.
        float sliderFillP = (float) prefs.getInt("fillWidth", 54) / 100;
        fillVertical = centerVertically && fillStyle;
        if (!showLevels) {
            castLevel.setVisibility(View.GONE);
            callLevel.setVisibility(View.GONE);
            ringLevel.setVisibility(View.GONE);
            mediaLevel.setVisibility(View.GONE);
            notifLevel.setVisibility(View.GONE);
            sysLevel.setVisibility(View.GONE);
            brightLevel.setVisibility(View.GONE);
            alarmLevel.setVisibility(View.GONE);
        } else {
            int tint;
            // In vertical fill mode the level text sits over the coloured fill, so it uses the
            // background colour in bold; otherwise it uses the slider tint. This replaces the
            // iconTint colour set earlier.
            if (fillVertical) {
                tint = backgroundColor;
                castLevel.setTypeface(null, Typeface.BOLD);
                callLevel.setTypeface(null, Typeface.BOLD);
                ringLevel.setTypeface(null, Typeface.BOLD);
                mediaLevel.setTypeface(null, Typeface.BOLD);
                notifLevel.setTypeface(null, Typeface.BOLD);
                sysLevel.setTypeface(null, Typeface.BOLD);
                brightLevel.setTypeface(null, Typeface.BOLD);
                alarmLevel.setTypeface(null, Typeface.BOLD);
            } else {
                tint = sliderTint;

            }
            castLevel.setTextColor(tint);
            callLevel.setTextColor(tint);
            ringLevel.setTextColor(tint);
            mediaLevel.setTextColor(tint);
            notifLevel.setTextColor(tint);
            sysLevel.setTextColor(tint);
            brightLevel.setTextColor(tint);
            alarmLevel.setTextColor(tint);
        }
        // Theme Tint Masks
        boolean borderEnabled = (prefs.getBoolean("addBoarder", false));
        int boarderColor;
        int boarderThickness;
        // The border preferences set stroke width and colour on every rounded background. Without
        // a border the stroke is 0, and later fill drawables use the slider tint as border colour.
        if (borderEnabled) {
            boarderColor = prefs.getInt("vol_boarder_tint" + themeName, iconTint);
            boarderThickness = prefs.getInt("vol_boarder_thickness", 1);
            callBackground.setStroke(boarderThickness, boarderColor);
            castBackground.setStroke(boarderThickness, boarderColor);
            ringBackground.setStroke(boarderThickness, boarderColor);
            notifBackground.setStroke(boarderThickness, boarderColor);
            mediaBackground.setStroke(boarderThickness, boarderColor);
            sysBackground.setStroke(boarderThickness, boarderColor);
            alarmBackground.setStroke(boarderThickness, boarderColor);
            brightBackground.setStroke(boarderThickness, boarderColor);
            iconBackground.setStroke(boarderThickness, boarderColor);
            nowPlayBackground.setStroke(boarderThickness, boarderColor);
            mediaSeekBackground.setStroke(boarderThickness, boarderColor);
        } else {
            callBackground.setStroke(0, iconTint);
            castBackground.setStroke(0, iconTint);
            ringBackground.setStroke(0, iconTint);
            notifBackground.setStroke(0, iconTint);
            mediaBackground.setStroke(0, iconTint);
            sysBackground.setStroke(0, iconTint);
            alarmBackground.setStroke(0, iconTint);
            brightBackground.setStroke(0, iconTint);
            iconBackground.setStroke(0, iconTint);
            nowPlayBackground.setStroke(0, iconTint);
            mediaSeekBackground.setStroke(0, iconTint);
            boarderThickness = 0;
            boarderColor = sliderTint;
        }
        int cornerRadii = prefs.getInt("cornerScale", 30);
        mediaSeekBackground.setCornerRadius((float) cornerRadii);
        iconBackground.setCornerRadius((float) cornerRadii);
        nowPlayBackground.setCornerRadius((float) cornerRadii);
        castBackground.setCornerRadius((float) cornerRadii);
        callBackground.setCornerRadius((float) cornerRadii);
        ringBackground.setCornerRadius((float) cornerRadii);
        sysBackground.setCornerRadius((float) cornerRadii);
        notifBackground.setCornerRadius((float) cornerRadii);
        mediaBackground.setCornerRadius((float) cornerRadii);
        alarmBackground.setCornerRadius((float) cornerRadii);
        brightBackground.setCornerRadius((float) cornerRadii);
        // GradientDrawable radii come in pairs for top-left, top-right, bottom-right and
        // bottom-left, so only the bottom corners are rounded.
        halfBottomBackground.setCornerRadii(new float[]{0, 0, 0, 0, cornerRadii, cornerRadii, cornerRadii, cornerRadii});
        tintMode = PorterDuff.Mode.SRC_ATOP;
        int fillColor = getColor(R.color.foreground);
        // Colour 0 is fully transparent, so in vertical fill mode the half-bottom overlay
        // disappears.
        if (fillVertical)
            fillColor = 0;
        halfBottomBackground.setColor(fillColor);
        iconBackground.setColor(backgroundColor);
        mediaSeekBackground.setColor(backgroundColor);
        nowPlayBackground.setColor(getColor(R.color.transparent));
        callBackground.setColor(backgroundColor);
        castBackground.setColor(backgroundColor);
        ringBackground.setColor(backgroundColor);
        sysBackground.setColor(backgroundColor);
        notifBackground.setColor(backgroundColor);
        mediaBackground.setColor(backgroundColor);
        alarmBackground.setColor(backgroundColor);
        brightBackground.setColor(backgroundColor);
        // Call Settings
        callSettingsIcon = rootView.findViewById(R.id.callSettings);
        // Expanding panels
        expandMediaIcon = rootView.findViewById(R.id.expandmedia);
        expandRingIcon = rootView.findViewById(R.id.expandring);
        expandCallIcon = rootView.findViewById(R.id.expandcall);
        expandCastIcon = rootView.findViewById(R.id.expandcast);
        callCont = rootView.findViewById(R.id.callCont);
        castCont = rootView.findViewById(R.id.castCont);
        ringCont = rootView.findViewById(R.id.ringCont);
        notifCont = rootView.findViewById(R.id.notifCont);
        mediaCont = rootView.findViewById(R.id.mediaCont);
        alarmCont = rootView.findViewById(R.id.alarmCont);
        sysCont = rootView.findViewById(R.id.sysCont);
        brightCont = rootView.findViewById(R.id.brightCont);
        if (hideSets2) {
            ringSettingsIcon.setVisibility(View.GONE);
            brightSetIcon.setVisibility(View.GONE);
        }
        // Backgrounds and tints are applied only to panels that will be shown. The media panel
        // gets them unconditionally.
        if (inCall || alwaysShowCall) {
            callCont.setBackground(callBackground);
            callIcon.setBackground(iconBackground);
            callIcon.setColorFilter(iconTint, tintMode);
            callSettingsIcon.setColorFilter(iconTint, tintMode);
        }
        if (castActive) {
            castCont.setBackground(castBackground);
            castIcon.setBackground(iconBackground);
            castIcon.setColorFilter(iconTint, tintMode);
        }
        if (showRing) {
            ringCont.setBackground(ringBackground);
            ringIcon.setBackground(iconBackground);
            ringIcon.setColorFilter(iconTint, tintMode);
            ringSettingsIcon.setColorFilter(iconTint, tintMode);
        }
        if (showNotif) {
            notifCont.setBackground(notifBackground);
            notifIcon.setBackground(iconBackground);
            notifIcon.setColorFilter(iconTint, tintMode);
        }
        mediaCont.setBackground(mediaBackground);
        musicIcon.setBackground(iconBackground);
        musicIcon.setColorFilter(iconTint, tintMode);
        if (showAlarm) {
            alarmCont.setBackground(alarmBackground);
            alarmIcon.setBackground(iconBackground);
            alarmIcon.setColorFilter(iconTint, tintMode);
        }
        if (showSys) {
            sysCont.setBackground(sysBackground);
            sysIcon.setBackground(iconBackground);
            sysIcon.setColorFilter(iconTint, tintMode);
        }
        if (showBrightPanel) {
            brightCont.setBackground(brightBackground);
            brightClickIcon.setBackground(iconBackground);
            brightClickIcon.setColorFilter(iconTint, tintMode);
            brightSetIcon.setForeground(halfBottomBackground);
            brightSetIcon.setColorFilter(iconTint, tintMode);
        }
        // Expanded mode puts the half-rounded overlay on the settings buttons; collapsed mode
        // tints and overlays the expand buttons instead.
        if (!startCollapsed) {
            ringSettingsIcon.setForeground(halfBottomBackground);
            brightSetIcon.setForeground(halfBottomBackground);
            if (inCall || alwaysShowCall)
                callSettingsIcon.setForeground(halfBottomBackground);
        } else {
            expandMediaIcon.setColorFilter(iconTint, tintMode);
            expandMediaIcon.setForeground(halfBottomBackground);
            expandRingIcon.setColorFilter(iconTint, tintMode);
            expandRingIcon.setForeground(halfBottomBackground);
            if (inCall) {
                expandCallIcon.setColorFilter(iconTint, tintMode);
                expandCallIcon.setForeground(halfBottomBackground);
            }
            if (castActive) {
                expandCastIcon.setColorFilter(iconTint, tintMode);
                expandCastIcon.setForeground(halfBottomBackground);
            }
        }
        // Screenshot Panel
        showScreenshot = prefs.getBoolean("showShot", false) && accessibilityEnabled;
        ImageView shotIcon = rootView.findViewById(R.id.shot);
        screenshotPanel = rootView.findViewById(R.id.screenshot);
        // Google Assistant
        showAssistant = prefs.getBoolean("showAssistant", false);
        ImageView gAssistantIcon = rootView.findViewById(R.id.assistant);
        assistantPanel = rootView.findViewById(R.id.googleAssistant);

        // Flashlight Panel
        showFlashlight = prefs.getBoolean("showFlashlight", false);
        ImageView flashIcon = rootView.findViewById(R.id.flash);
        flashlightPanel = rootView.findViewById(R.id.flashLight);

        // Bluetooth Panel
        showBluetooth = prefs.getBoolean("showBluetooth", false);
        ImageView bluetoothIcon = rootView.findViewById(R.id.bt);
        bluetoothPanel = rootView.findViewById(R.id.blueTooth);

        if (showScreenshot) {
            screenshotPanel.setBackground(iconBackground);
            shotIcon.setColorFilter(iconTint, tintMode);
            if (accessibilityEnabled) {
                screenshotPanel.setOnTouchListener(volumeTouchListener);
                // On P and later, the panel starts dismissing, and 500 ms later
                // QSAccService.instance is asked to take a screenshot. Earlier releases only
                // dismiss.
                screenshotPanel.setOnClickListener(view -> {
                    vibrate();
                    dismissPanel();
                    Handler handler = new Handler();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        try {
                            handler.postDelayed(() -> QSAccService.instance.performGlobalAction(AccessibilityService.GLOBAL_ACTION_TAKE_SCREENSHOT), 500);
                        } catch (Exception ignored) {
                            screenshotPanel.setVisibility(View.GONE);
                        }
                    }

                });
            } else
                screenshotPanel.setVisibility(View.GONE);
        }
        if (showAssistant) {
            assistantPanel.setBackground(iconBackground);
            gAssistantIcon.setColorFilter(iconTint, tintMode);
            assistantPanel.setOnTouchListener(volumeTouchListener);
            // The voice-command activity starts 500 ms after the dismissal begins. If none exists,
            // a toast is shown and the store listing is opened through a market URI, then through
            // the web store page.
            assistantPanel.setOnClickListener(view -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    ((KeyguardManager) getSystemService(KEYGUARD_SERVICE)).requestDismissKeyguard(this, null);
                vibrate();
                dismissPanel();
                new Handler().postDelayed(() -> {
                    try {
                        Intent i = new Intent(Intent.ACTION_VOICE_COMMAND);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                    } catch (Exception ex) {
                        Toast.makeText(this, "Assistant Not Found", Toast.LENGTH_SHORT).show();
                        try {
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.google.android.googlequicksearchbox"));
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);
                        } catch (ActivityNotFoundException anfe) {
                            try {
                                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.google.android.googlequicksearchbox"));
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(i);
                            } catch (Exception ignored) {
                            }
                        }
                    }
                }, 500);

            });
        }
        if (showFlashlight) {
            flashlightPanel.setBackground(iconBackground);
            flashIcon.setImageIcon(FlashlightUtils.getFlashIcon(this));
            flashIcon.setColorFilter(iconTint, tintMode);
            // The icon is full opacity while the flash is on and half opacity otherwise. It is
            // re-checked 200 ms after a toggle.
            flashIcon.setAlpha(FlashlightUtils.isFlashOn(this) ? 1.0f : 0.5f);
            flashlightPanel.setOnTouchListener(volumeTouchListener);
            flashlightPanel.setOnClickListener(view -> {
                vibrate();
                if (hideHandler != null) {
                    hideHandler.removeCallbacks(hidePanelTask);
                    hideHandler.postDelayed(hidePanelTask, hideDelay);
                }
                FlashlightUtils.toggleFlash(this);
                new Handler().postDelayed(() -> flashIcon.setAlpha(FlashlightUtils.isFlashOn(this) ? 1.0f : 0.5f), 200);
            });
        }

        if (showBluetooth) {
            // The Bluetooth receiver is registered only here and only when showBluetooth is on,
            // matching the conditional unregistering in dismissPanel and finish.
            IntentFilter btFilter = new IntentFilter("android.bluetooth.adapter.action.CONNECTION_STATE_CHANGED");
            btFilter.addAction("android.bluetooth.device.action.BOND_STATE_CHANGED");
            btFilter.addAction("android.bluetooth.device.action.ACL_CONNECTED");
            btFilter.addAction("android.bluetooth.device.action.ACL_DISCONNECTED");
            registerReceiver(btReceiver, btFilter);
            bluetoothPanel.setBackground(iconBackground);
            bluetoothIcon.setImageIcon(btConnected ? Icon.createWithResource(getApplicationContext(), R.drawable.ic_bluetooth_connected_black_24dp) : p.c(this));
            bluetoothIcon.setColorFilter(iconTint, tintMode);
            bluetoothPanel.setOnTouchListener(volumeTouchListener);
            bluetoothPanel.setOnClickListener(view -> {
                Drawable on = getDrawable(R.drawable.bluetooth_enabled);
                // The icon is set first from p.e, then p.a() runs, and the icon blinks between
                // full and 0.4 opacity. Six reverse repeats make seven 500 ms runs, 3.5 s in
                // total.
                bluetoothIcon.setImageDrawable(p.e(this) ? getDrawable(R.drawable.bluetooth_disabled) : on);
                vibrate();
                if (hideHandler != null) {
                    hideHandler.removeCallbacks(hidePanelTask);
                    hideHandler.postDelayed(hidePanelTask, hideDelay);
                }
                p.a();
                AlphaAnimation animate = new AlphaAnimation(1f, .4f);
                animate.setDuration(500);
                animate.setInterpolator(new LinearInterpolator());
                animate.setRepeatCount(6);
                animate.setRepeatMode(Animation.REVERSE);
                bluetoothIcon.startAnimation(animate);
            });
            // A long press opens Bluetooth settings past the lock screen and dismisses the panel.
            bluetoothPanel.setOnLongClickListener(view -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    ((KeyguardManager) getSystemService(KEYGUARD_SERVICE)).requestDismissKeyguard(this, null);
                Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                dismissPanel();
                return true;
            });
        }
        // Base sizes in dp are converted to pixels; the text size uses COMPLEX_UNIT_PX, so it
        // stays 14. At density 2 with 100% scales, the container width is 104 px. A 54% fill gives
        // totalSliderW = 56, and TEXT_WIDTH = (104 - 56) / 2 = 24.
        int elementMin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 38, getResources().getDisplayMetrics());
        int namedPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());
        int elementMax = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180, getResources().getDisplayMetrics());
        int elementCont = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52, getResources().getDisplayMetrics());
        int textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 14, getResources().getDisplayMetrics());
        float globScaleHeight = (float) prefs.getInt("sliderHeight", 100) / 100;
        float globScaleWidth = (float) prefs.getInt("sliderWidth", 100) / 100;
        int globTextSize = (int) (textSize * globScaleWidth);
        float scaledCont = elementCont * globScaleWidth;

        float fillWidthScale = sliderFillP;
        if (fillWidthScale > 100f) {
            fillWidthScale = (int) (fillWidthScale * 0.33f);
        }
        int totalSliderW = (int) (fillWidthScale * scaledCont);
        int fillBorder = prefs.getInt("fillboarder", boarderThickness);
        int progressRadii = prefs.getInt("fillRadii", 20);
        // TEXT_WIDTH uses the unscaled container width, while totalSliderW uses the scaled one.
        int TEXT_WIDTH = (elementCont - totalSliderW) / 2;
        int elementHeight = (int) (elementMax * globScaleHeight);
        int elementHeight2 = (int) scaledCont;
        int conWidth = elementHeight2;
        int sliderWidth = (int) (elementMin * globScaleWidth);
        int textMax = (int) (globTextSize * globScaleWidth);
        if (fillVertical) {
            // In vertical fill mode, text shrinks to the share of the container taken by fill plus
            // margin. With the numbers above: (56 + 24) / 104 * 14 = 10.8, truncated to 10 sp.
            textMax = (int) ((float) (totalSliderW + TEXT_WIDTH) / conWidth * globTextSize);
        }
        callLevel.setTextSize(TypedValue.COMPLEX_UNIT_SP, textMax);
        castLevel.setTextSize(TypedValue.COMPLEX_UNIT_SP, textMax);
        ringLevel.setTextSize(TypedValue.COMPLEX_UNIT_SP, textMax);
        notifLevel.setTextSize(TypedValue.COMPLEX_UNIT_SP, textMax);
        mediaLevel.setTextSize(TypedValue.COMPLEX_UNIT_SP, textMax);
        sysLevel.setTextSize(TypedValue.COMPLEX_UNIT_SP, textMax);
        brightLevel.setTextSize(TypedValue.COMPLEX_UNIT_SP, textMax);
        alarmLevel.setTextSize(TypedValue.COMPLEX_UNIT_SP, textMax);
        if (fillVertical) {
            // The fill's corner radius is scaled the same way. With no border and cornerScale 30:
            // 56 / 104 * 30 = 16.
            progressRadii = (int) ((float) (totalSliderW - 2 * boarderThickness) / conWidth * cornerRadii);
        }
        Drawable seekDrawable;
        Rect mBounds;
        Drawable thumbDrawable2;
        if (showRing) {
            // Fill style replaces the progress drawable with a VolumeUtils fill sized to the
            // slider minus both borders, turns off the split track and makes the thumb invisible.
            // The plain style tints the existing track and thumb.
            if (fillStyle) {
                mBounds = ringSlider.getProgressDrawable().getBounds();
                ringSlider.setProgressDrawable(VolumeUtils.createFillDrawable(this, progressRadii, sliderTint, mBounds, totalSliderW - 2 * boarderThickness, fillBorder, boarderColor));
                ringSlider.setSplitTrack(false);
                ringSlider.getThumb().setAlpha(0);
            } else {
                Drawable ringDrawable = ringSlider.getProgressDrawable();
                ringDrawable.setColorFilter(sliderTint, tintMode);
                Drawable ringDrawable2 = ringSlider.getThumb();
                ringDrawable2.setColorFilter(sliderTint, tintMode);

            }
        }
        if (showNotif) {
            seekDrawable = notifSlider.getProgressDrawable();
            if (fillStyle) {
                mBounds = seekDrawable.getBounds();
                notifSlider.setProgressDrawable(VolumeUtils.createFillDrawable(this, progressRadii, sliderTint, mBounds, totalSliderW - 2 * boarderThickness, fillBorder, boarderColor));
                notifSlider.setSplitTrack(false);
                notifSlider.getThumb().setAlpha(0);
            } else {
                seekDrawable.setColorFilter(sliderTint, tintMode);
                thumbDrawable2 = notifSlider.getThumb();
                thumbDrawable2.setColorFilter(sliderTint, tintMode);
            }
        }
        if (showAlarm) {
            if (fillStyle) {
                mBounds = alarmSlider.getProgressDrawable().getBounds();
                alarmSlider.setProgressDrawable(VolumeUtils.createFillDrawable(this, progressRadii, sliderTint, mBounds, totalSliderW - 2 * boarderThickness, fillBorder, boarderColor));
                alarmSlider.setSplitTrack(false);
                alarmSlider.getThumb().setAlpha(0);
            } else {
                Drawable alarmDrawable = alarmSlider.getProgressDrawable();
                alarmDrawable.setColorFilter(sliderTint, tintMode);
                Drawable alarmDrawable2 = alarmSlider.getThumb();
                alarmDrawable2.setColorFilter(sliderTint, tintMode);
            }
        }
        if (showSys) {
            if (fillStyle) {
                mBounds = sysSlider.getProgressDrawable().getBounds();
                sysSlider.setProgressDrawable(VolumeUtils.createFillDrawable(this, progressRadii, sliderTint, mBounds, totalSliderW - 2 * boarderThickness, fillBorder, boarderColor));
                sysSlider.setSplitTrack(false);
                sysSlider.getThumb().setAlpha(0);
            } else {
                seekDrawable = sysSlider.getProgressDrawable();
                seekDrawable.setColorFilter(sliderTint, tintMode);
                thumbDrawable2 = sysSlider.getThumb();
                thumbDrawable2.setColorFilter(sliderTint, tintMode);
            }
        }
        if (showBrightPanel) {
            if (fillStyle) {
                mBounds = brightSlider.getProgressDrawable().getBounds();
                brightSlider.setProgressDrawable(VolumeUtils.createFillDrawable(this, progressRadii, sliderTint, mBounds, totalSliderW - 2 * boarderThickness, fillBorder, boarderColor));
                brightSlider.setSplitTrack(false);
                brightSlider.getThumb().setAlpha(0);
            } else {
                seekDrawable = brightSlider.getProgressDrawable();
                seekDrawable.setColorFilter(sliderTint, tintMode);
                thumbDrawable2 = brightSlider.getThumb();
                thumbDrawable2.setColorFilter(sliderTint, tintMode);
            }
        }
        seekDrawable = mediaSlider.getProgressDrawable();
        if (fillStyle) {
            mBounds = seekDrawable.getBounds();
            mediaSlider.setProgressDrawable(VolumeUtils.createFillDrawable(this, progressRadii, sliderTint, mBounds, totalSliderW - 2 * boarderThickness, fillBorder, boarderColor));
            mediaSlider.setSplitTrack(false);
            mediaSlider.getThumb().setAlpha(0);
        } else {
            seekDrawable.setColorFilter(sliderTint, tintMode);
            thumbDrawable2 = mediaSlider.getThumb();
            thumbDrawable2.setColorFilter(sliderTint, tintMode);
        }
        if (castActive) {
            seekDrawable = castSlider.getProgressDrawable();

            if (fillStyle) {
                mBounds = seekDrawable.getBounds();
                castSlider.setProgressDrawable(VolumeUtils.createFillDrawable(this, progressRadii, sliderTint, mBounds, totalSliderW - 2 * boarderThickness, fillBorder, boarderColor));
                castSlider.setSplitTrack(false);
                castSlider.getThumb().setAlpha(0);
            } else {
                seekDrawable.setColorFilter(sliderTint, tintMode);
                thumbDrawable2 = castSlider.getThumb();
                thumbDrawable2.setColorFilter(sliderTint, tintMode);
            }
            // The cast icon is dimmed at 0 volume; the call and media icons use the same rule
            // below.
            if (castVolume <= 0) {
                castIcon.getDrawable().setAlpha(130);
            } else {
                castIcon.getDrawable().setAlpha(255);
            }
        }
        if (inCall || alwaysShowCall) {
            if (fillStyle) {
                mBounds = callSlider.getProgressDrawable().getBounds();
                callSlider.setProgressDrawable(VolumeUtils.createFillDrawable(this, progressRadii, sliderTint, mBounds, totalSliderW - 2 * boarderThickness, fillBorder, boarderColor));
                callSlider.setSplitTrack(false);
                callSlider.getThumb().setAlpha(0);
            } else {
                Drawable callDrawable = callSlider.getProgressDrawable();
                callDrawable.setColorFilter(sliderTint, tintMode);
                Drawable callDrawable2 = callSlider.getThumb();
                callDrawable2.setColorFilter(sliderTint, tintMode);
            }
            if (callVolume <= 0) {
                callIcon.getDrawable().setAlpha(130);
            } else {
                callIcon.getDrawable().setAlpha(255);
            }
            if (showSys) {
                if (sysVolume >= 1) {
                    sysIcon.getDrawable().setAlpha(255);
                } else {
                    sysIcon.getDrawable().setAlpha(130);
                }
            }
            // The mic icon shows the current mute state, and tapping it toggles setMicrophoneMute.
            callSettingsIcon.setImageDrawable(audioManager.isMicrophoneMute()
                    ? getDrawable(R.drawable.ic_mic_off_black_24dp)
                    : getDrawable(R.drawable.ic_mic_black_24dp));
            callSettingsIcon.setOnClickListener(view -> {
                if (hideHandler != null) {
                    hideHandler.removeCallbacks(hidePanelTask);
                    hideHandler.postDelayed(hidePanelTask, hideDelay);
                }
                vibrate();
                if (audioManager.isMicrophoneMute()) {
                    callSettingsIcon.setImageDrawable(getDrawable(R.drawable.ic_mic_black_24dp));
                    audioManager.setMicrophoneMute(false);
                } else {
                    callSettingsIcon.setImageDrawable(getDrawable(R.drawable.ic_mic_off_black_24dp));
                    audioManager.setMicrophoneMute(true);
                }
            });
        }
        if (mediaVolume <= 0) {
            musicIcon.getDrawable().setAlpha(130);
        } else {
            musicIcon.getDrawable().setAlpha(255);
        }
        if (showNotif) {
            if (notifVolume <= 0) {
                notifIcon.getDrawable().setAlpha(130);
            } else {
                notifIcon.getDrawable().setAlpha(255);
            }
        }
        // The alarm icon is dimmed when no alarm is set, whatever the alarm volume.
        if (showAlarm) {
            if (!AlarmUtils.isAlarmSet(this))
                alarmIcon.getDrawable().setAlpha(130);
            else
                alarmIcon.getDrawable().setAlpha(255);
        }
        mediaPad1 = rootView.findViewById(R.id.medPad1);
        mediaPad2 = rootView.findViewById(R.id.medPad2);
        // The ring slider's LayoutParams object is passed to every other slider, and the ring
        // icon's params to every other icon. Margins set here therefore apply to all of them.
        LinearLayout.LayoutParams ringSliderParam = (LinearLayout.LayoutParams) ringSlider.getLayoutParams();
        LinearLayout.LayoutParams ringLevelParam = (LinearLayout.LayoutParams) ringLevel.getLayoutParams();
        LinearLayout.LayoutParams ringIconParam = (LinearLayout.LayoutParams) ringIcon.getLayoutParams();
        LinearLayout.LayoutParams ringSettingsIconParam = (LinearLayout.LayoutParams) ringSettingsIcon.getLayoutParams();
        LinearLayout.LayoutParams screenshotIconParam = (LinearLayout.LayoutParams) screenshotPanel.getLayoutParams();
        // Sliders are elementHeight tall and one container wide. Icons and quick-action buttons
        // are square at the container width, and settings buttons are sliderWidth tall.
        ringSliderParam.height = elementHeight;
        ringSliderParam.width = elementHeight2;
        ringIconParam.height = elementHeight2;
        ringIconParam.width = elementHeight2;
        screenshotIconParam.height = elementHeight2;
        screenshotIconParam.width = elementHeight2;
        ringSettingsIconParam.height = sliderWidth;
        ringSettingsIconParam.width = elementHeight2;
        // With the density-2 numbers, vertPadding = 24 + 12 = 36 and vertAdjs = (104 - 56) / 2 =
        // 24.
        int vertPadding = TEXT_WIDTH + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        int padding = vertPadding;
        int vertAdjs = (elementHeight2 - totalSliderW) / 2;
        if (fillVertical && showLevels) {
            int TOTAL_LEVEL_DIST = padding - vertAdjs;
            // The slider is pulled up over its level text by a negative top margin. With the
            // numbers above, that is -(12 + text height + border), and the shared level params
            // push the text down by 36 plus the border.
            ringSliderParam.setMargins(0, -(TOTAL_LEVEL_DIST + VolumeUtils.measureHeight(ringLevel) + boarderThickness), 0, vertAdjs);
            ringLevelParam.setMargins(0, padding + boarderThickness, 0, 0);
            castLevel.setLayoutParams(ringLevelParam);
            callLevel.setLayoutParams(ringLevelParam);
            ringLevel.setLayoutParams(ringLevelParam);
            notifLevel.setLayoutParams(ringLevelParam);
            mediaLevel.setLayoutParams(ringLevelParam);
            alarmLevel.setLayoutParams(ringLevelParam);
            brightLevel.setLayoutParams(ringLevelParam);
            sysLevel.setLayoutParams(ringLevelParam);

        } else if (fillVertical) {
            // Without levels, vertical fill mode only adds TEXT_WIDTH above and below the slider.
            ringSliderParam.setMargins(0, TEXT_WIDTH, 0, TEXT_WIDTH);
        }
        if (castActive) {
            castSlider.setLayoutParams(ringSliderParam);
            if (fillVertical)
                castSlider.setPadding(boarderThickness, boarderThickness, boarderThickness, boarderThickness);
            castIcon.setLayoutParams(ringIconParam);
            castIcon.setPadding(namedPadding, namedPadding, namedPadding, namedPadding);
            expandCastIcon.setLayoutParams(ringSettingsIconParam);
        }
        if (inCall || alwaysShowCall) {
            callSlider.setLayoutParams(ringSliderParam);
            if (fillVertical)
                callSlider.setPadding(boarderThickness, boarderThickness, boarderThickness, boarderThickness);
            callIcon.setLayoutParams(ringIconParam);
            callIcon.setPadding(namedPadding, namedPadding, namedPadding, namedPadding);
            callSettingsIcon.setLayoutParams(ringSettingsIconParam);
            callSettingsIcon.setPadding(namedPadding, namedPadding / 2, namedPadding, namedPadding / 2);
            expandCallIcon.setLayoutParams(ringSettingsIconParam);
        }
        if (showRing) {
            ringSlider.setLayoutParams(ringSliderParam);
            if (fillVertical)
                ringSlider.setPadding(boarderThickness, boarderThickness, boarderThickness, boarderThickness);
            ringIcon.setLayoutParams(ringIconParam);
            ringIcon.setPadding(namedPadding, namedPadding, namedPadding, namedPadding);
            ringSettingsIcon.setLayoutParams(ringSettingsIconParam);
            ringSettingsIcon.setPadding(namedPadding, namedPadding / 2, namedPadding, namedPadding / 2);
            expandRingIcon.setLayoutParams(ringSettingsIconParam);
        }
        if (showNotif) {
            notifSlider.setLayoutParams(ringSliderParam);
            if (fillVertical)
                notifSlider.setPadding(boarderThickness, boarderThickness, boarderThickness, boarderThickness);
            notifIcon.setLayoutParams(ringIconParam);
            notifIcon.setPadding(namedPadding, namedPadding, namedPadding, namedPadding);
        }
        mediaSlider.setLayoutParams(ringSliderParam);
        if (fillVertical) {
            mediaSlider.setPadding(boarderThickness, boarderThickness, boarderThickness, boarderThickness);
        }
        musicIcon.setLayoutParams(ringIconParam);
        musicIcon.setPadding(namedPadding, namedPadding, namedPadding, namedPadding);
        expandMediaIcon.setLayoutParams(ringSettingsIconParam);
        mediaPad1.setLayoutParams(ringSettingsIconParam);
        mediaPad2.setLayoutParams(ringSettingsIconParam);
        if (showAlarm) {
            alarmSlider.setLayoutParams(ringSliderParam);
            if (fillVertical)
                alarmSlider.setPadding(boarderThickness, boarderThickness, boarderThickness, boarderThickness);
            alarmIcon.setLayoutParams(ringIconParam);
            alarmIcon.setPadding(namedPadding, namedPadding, namedPadding, namedPadding);
        }
        if (showBrightPanel) {
            brightSlider.setLayoutParams(ringSliderParam);
            if (fillVertical)
                brightSlider.setPadding(boarderThickness, boarderThickness, boarderThickness, boarderThickness);
            brightClickIcon.setLayoutParams(ringIconParam);
            brightClickIcon.setPadding(namedPadding, namedPadding, namedPadding, namedPadding);
            brightSetIcon.setPadding(namedPadding, namedPadding / 2, namedPadding, namedPadding / 2);
            brightSetIcon.setLayoutParams(ringSettingsIconParam);
        }
        if (showSys) {
            sysSlider.setLayoutParams(ringSliderParam);
            if (fillVertical)
                sysSlider.setPadding(boarderThickness, boarderThickness, boarderThickness, boarderThickness);
            sysIcon.setLayoutParams(ringIconParam);
            sysIcon.setPadding(namedPadding, namedPadding, namedPadding, namedPadding);
        }
        if (showScreenshot) {
            screenshotPanel.setLayoutParams(screenshotIconParam);
            shotIcon.setPadding(namedPadding, namedPadding, namedPadding, namedPadding);
        }
        if (showAssistant) {
            assistantPanel.setLayoutParams(screenshotIconParam);
            gAssistantIcon.setPadding(namedPadding, namedPadding, namedPadding, namedPadding);
        }

        if (showFlashlight) {
            flashlightPanel.setLayoutParams(screenshotIconParam);
            flashIcon.setPadding(namedPadding, namedPadding, namedPadding, namedPadding);
        }
        if (showBluetooth) {
            bluetoothPanel.setLayoutParams(screenshotIconParam);
            bluetoothIcon.setPadding(namedPadding, namedPadding, namedPadding, namedPadding);
        }
        // The default slider is set last, so the collapsed view and the key steps follow the
        // preference, or media while music plays.
        defaultSlider = prefs.getInt("volDefSlide", 0);
        if (audioManager.isMusicActive())
            defaultSlider = 0;
        if (showMediaController) {
            RelativeLayout r = rootView.findViewById(R.id.mediaController);
            // A tap on the card schedules a session refresh.
            r.setOnClickListener(view -> {
                if (sessionHandler != null) {
                    sessionHandler.removeCallbacks(this::refreshMediaSession);
                    sessionHandler.postDelayed(this::refreshMediaSession, 500);
                }
            });
            r.setBackground(mediaSeekBackground);
            r.setForeground(nowPlayBackground);
            r.setClipChildren(true);
            r.setClipToPadding(true);
            r.setClipToOutline(true);
            if (isNotifAllowed && sessions != null) {
                loadNotificationPackages();
                // The media search runs again here over the same session list, with the same rules
                // as above.
                for (MediaController sessionMediaController : sessions) {
                    if (sessionMediaController != null) {
                        try {
                            mediaActive = (Objects.requireNonNull(sessionMediaController.getPlaybackInfo()).getAudioAttributes()
                                    .getUsage() == AudioAttributes.USAGE_MEDIA
                                    || Objects.requireNonNull(sessionMediaController.getPlaybackInfo()).getPlaybackType() == MediaController.PlaybackInfo.PLAYBACK_TYPE_REMOTE)
                                    && (Objects.requireNonNull(sessionMediaController.getPlaybackState()).getState() == PlaybackState.STATE_PLAYING
                                    || Objects.requireNonNull(sessionMediaController.getPlaybackState()).getState() == PlaybackState.STATE_PAUSED)
                                    && (activePackages.contains(sessionMediaController.getPackageName())
                                    || !showAdvancedMedia);
                        } catch (Exception ex) {
                            mediaActive = false;
                        }
                    }
                    if (mediaActive) {
                        mediaController = sessionMediaController;
                        break;
                    }
                }
                if (mediaActive && mediaController != null) {
                    // UI Elements
                    ImageView thumb = rootView.findViewById(R.id.artWork);
                    try {
                        Bitmap albumArt = Objects.requireNonNull(mediaController.getMetadata())
                                .getBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART);
                        if (albumArt == null) {
                            Drawable appIcon = getPackageManager().getApplicationIcon(mediaController.getPackageName());
                            thumb.setImageDrawable(appIcon);
                        } else {
                            thumb.setImageDrawable(new BitmapDrawable(centerCropBitmap(albumArt, r.getHeight(), r.getHeight())));
                            getWindow().setBackgroundDrawable(new BitmapDrawable(centerCropBitmap(albumArt, screenHeight, screenWidth)));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        try {
                            Drawable appIcon = getPackageManager().getApplicationIcon(mediaController.getPackageName());
                            thumb.setImageDrawable(appIcon);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    // Tapping the artwork sends a PendingIntent for the playing app's launch
                    // intent, then dismisses the panel.
                    thumb.setOnClickListener(view -> {
                        try {
                            Intent launchIntent = getPackageManager().getLaunchIntentForPackage(mediaController.getPackageName());
                            PendingIntent.getActivity(getApplicationContext(), 25454, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT).send();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        vibrate();
                        dismissPanel();
                    });

                    String appName = "";
                    String metaInfo = "";
                    String TrackTitle = "";

                    try {
                        TrackTitle = Objects.requireNonNull(mediaController.getMetadata())
                                .getText(MediaMetadata.METADATA_KEY_TITLE).toString();
                        String artist = Objects.requireNonNull(mediaController.getMetadata())
                                .getText(MediaMetadata.METADATA_KEY_ARTIST).toString();
                        if (!artist.equals("null")) {
                            TrackTitle = TrackTitle + "  •  " + artist;
                        }
                    } catch (Exception ignored) {
                    }
                    PackageManager packageManager = getApplicationContext().getPackageManager();
                    ApplicationInfo applicationInformation = null;
                    try {
                        applicationInformation = packageManager.getApplicationInfo(mediaController.getPackageName(), 0);
                    } catch (Exception ignored) {
                    }
                    try {
                        appName = (String) packageManager.getApplicationLabel(applicationInformation);
                        String albumStr = "  •  " + Objects.requireNonNull(mediaController.getMetadata())
                                .getText(MediaMetadata.METADATA_KEY_ALBUM);
                        if (!albumStr.contains("null")) {
                            metaInfo = albumStr;
                        }

                    } catch (Exception ignored) {
                    }
                    metaInfo = appName + metaInfo;
                    TextView track = rootView.findViewById(R.id.tracktext);
                    track.setText(TrackTitle);
                    track.setSelected(true);
                    track.setTextColor(iconTint);
                    TextView trackInfo = rootView.findViewById(R.id.trackInfo);
                    trackInfo.setTextColor(iconTint);
                    trackInfo.setText(metaInfo);
                    trackInfo.setSelected(true);
                    // The callback is registered for metadata and state changes, delivered on
                    // sessionHandler.
                    mediaController.registerCallback(mediaControllerCallback, sessionHandler);
                    // update play/pause buttons
                    ImageView play = rootView.findViewById(R.id.play);
                    try {
                        playbackState = Objects.requireNonNull(mediaController.getPlaybackState()).getState();
                    } catch (Exception ignored) {
                    }
                    play.setImageDrawable(getDrawable(playbackState == PlaybackState.STATE_PLAYING ? R.drawable.ic_pause_black_24dp : R.drawable.ic_play_arrow_black_24dp));
                    play.setColorFilter(iconTint, tintMode);
                    play.setOnTouchListener(volumeTouchListener);
                    play.setOnClickListener(view -> {
                        vibrate();
                        try {
                            // Play or pause is sent as a down and up pair of media-button key
                            // events to the session.
                            mediaController.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
                            mediaController.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        if (sessionHandler != null) {
                            sessionHandler.removeCallbacks(this::refreshMediaSession);
                            sessionHandler.postDelayed(this::refreshMediaSession, 500);
                        }
                    });
                    ImageView fastForward = rootView.findViewById(R.id.forward);
                    fastForward.setOnTouchListener(volumeTouchListener);
                    fastForward.setOnClickListener(view -> {
                        vibrate();
                        try {
                            mediaController.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT));
                            mediaController.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        if (sessionHandler != null) {
                            sessionHandler.removeCallbacks(this::refreshMediaSession);
                            sessionHandler.postDelayed(this::refreshMediaSession, 500);
                        }
                    });
                    fastForward.setColorFilter(iconTint, tintMode);
                    ImageView rewind = rootView.findViewById(R.id.rewind);
                    rewind.setOnTouchListener(volumeTouchListener);
                    rewind.setOnClickListener(view -> {
                        vibrate();
                        try {
                            long pos = Objects.requireNonNull(mediaController.getPlaybackState()).getPosition();
                            // Past 10 s into a track, rewind seeks to the start; earlier, it goes
                            // to the previous track. For example, 12000 ms restarts the track and
                            // 4000 ms skips back.
                            if (pos > 10000) {
                                mediaController.getTransportControls().seekTo(0);
                            } else {
                                mediaController.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS));
                                mediaController.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PREVIOUS));
                            }
                        } catch (Exception ignored) {
                        }
                        if (sessionHandler != null) {
                            sessionHandler.removeCallbacks(this::refreshMediaSession);
                            sessionHandler.postDelayed(this::refreshMediaSession, 500);
                        }
                    });
                    rewind.setColorFilter(iconTint, tintMode);
                    SeekBar seekBar = rootView.findViewById(R.id.seekBar);
                    try {
                        trackDuration = Objects.requireNonNull(mediaController.getMetadata()).getLong(MediaMetadata.METADATA_KEY_DURATION);
                        trackPosition = Objects.requireNonNull(mediaController.getPlaybackState()).getPosition();
                    } catch (Exception e) {
                        seekBar.setEnabled(false);
                    }
                    TextView progressT = rootView.findViewById(R.id.progress);
                    progressT.setText(formatTime(trackPosition));
                    TextView durationT = rootView.findViewById(R.id.duration);
                    durationT.setText(formatTime(trackDuration));
                    Drawable thumbDrawable = seekBar.getProgressDrawable();
                    thumbDrawable.setColorFilter(sliderTint, tintMode);
                    Drawable seekThumb = seekBar.getThumb();
                    seekThumb.setColorFilter(sliderTint, tintMode);
                    seekBar.setMax((int) trackDuration / 1000);
                    seekBar.setProgress((int) trackPosition / 1000);
                    // Only drags started by the user move the time text. On release, the position
                    // in seconds times 1000 is sent as a seek; for example, 95 becomes 95000 ms
                    // and shows "01:35".
                    seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        boolean tracking = false;

                        @Override
                        public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
                            if (tracking) {
                                trackPosition = (long) (arg1 * 1000);
                                try {
                                    progressT.setText(formatTime(trackPosition));
                                } catch (Exception ignored) {
                                }
                            }
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar arg0) {
                            tracking = true;
                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar arg0) {
                            if (tracking) {
                                trackPosition = (long) (arg0.getProgress() * 1000);
                                try {
                                    mediaController.getTransportControls().seekTo(trackPosition);
                                    progressT.setText(formatTime(trackPosition));
                                } catch (Exception ignored) {
                                }
                            }
                            tracking = false;
                        }
                    });
                    if (playbackState != PlaybackState.STATE_PLAYING) {
                        if (progressHandler != null) {
                            progressHandler.removeCallbacks(progressUpdater);
                        }

                    } else {
                        if (progressHandler != null) {
                            progressHandler.removeCallbacks(progressUpdater);
                            progressHandler.postDelayed(progressUpdater, 1000);
                        }
                    }
                } else {
                    // With no qualifying session, the card stays hidden and another search is
                    // scheduled.
                    mediaActive = false;
                    if (sessionHandler != null) {
                        sessionHandler.removeCallbacks(this::refreshMediaSession);
                        sessionHandler.postDelayed(this::refreshMediaSession, 500);
                    }
                }
            } else
                mediaActive = false;
        } else
            mediaActive = false;
        // Immersive sticky mode hides the navigation bar while content is laid out full screen.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        setContentView(rootView);
        if (startCollapsed)
            collapseAnimate();
        else
            animateIn();
        // With "forceClose" on, a close-system-dialogs broadcast with an "IGNORE" extra is sent,
        // and a failure is only logged.
        boolean closeTDD = prefs.getBoolean("forceClose", false);
        if (closeTDD) {
            Intent closeDialog = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            closeDialog.putExtra("IGNORE", true);
            try {
                sendBroadcast(closeDialog);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Unregistering may repeat what dismissPanel or finish already did; any exception is
            // ignored.
            resolver.unregisterContentObserver(ringerModeObserver);
            unregisterReceiver(becomingNoisyReceiver);
            hideHandler = null;
        } catch (Exception ignored) {
        }
        // If the panel was still marked as showing, dismissPanel runs its teardown and fade.
        if (panelShowing) {
            dismissPanel();
        }
        finishing = true;
        panelShowing = false;
        super.onDestroy();
    }

    /**
     * Fades in every enabled element in sequence, starts the hide timer and registers the
     * noisy-audio receiver. onCreate calls it directly, and in collapsed mode the expand buttons
     * call it.
     */
    public void animateIn() {
        finishing = false;
        panelShowing = true;
        int duration = prefs.getInt("animDuration", 50);
        int delay;
        // After collapseAnimate, one panel is already up, so the sequence starts at two steps. The
        // media pads are hidden only when starting expanded without a media card.
        if (startCollapsed) {
            delay = duration + duration;
        } else {
            if (!mediaActive) {
                mediaPad1.setVisibility(View.GONE);
                mediaPad2.setVisibility(View.GONE);
            }
            delay = duration;
        }
        // Quick-action buttons already visible are skipped, so re-entering from collapsed mode
        // does not fade them again.
        if (showScreenshot && screenshotPanel.getVisibility() != View.VISIBLE) {
            screenshotPanel.setAlpha(0.0f);
            screenshotPanel.setVisibility(View.VISIBLE);
            ViewPropertyAnimator animate = screenshotPanel.animate()
                    .alpha(1.0f)
                    .setDuration(delay);
            delay += duration;
            animate.start();
        }
        if (showAssistant && assistantPanel.getVisibility() != View.VISIBLE) {
            assistantPanel.setAlpha(0.0f);
            assistantPanel.setVisibility(View.VISIBLE);
            ViewPropertyAnimator animate = assistantPanel.animate()
                    .alpha(1.0f)
                    .setDuration(delay);
            delay += duration;
            animate.start();
        }
        if (showFlashlight && flashlightPanel.getVisibility() != View.VISIBLE) {
            flashlightPanel.setAlpha(0.0f);
            flashlightPanel.setVisibility(View.VISIBLE);
            ViewPropertyAnimator animate = flashlightPanel.animate()
                    .alpha(1.0f)
                    .setDuration(delay);
            delay += duration;
            animate.start();
        }
        if (showBluetooth && bluetoothPanel.getVisibility() != View.VISIBLE) {
            bluetoothPanel.setAlpha(0.0f);
            bluetoothPanel.setVisibility(View.VISIBLE);
            ViewPropertyAnimator animate = bluetoothPanel.animate()
                    .alpha(1.0f)
                    .setDuration(delay);
            delay += duration;
            animate.start();
        }
        final boolean isLeft = layoutRes == R.layout.volume_panel_left;
        int shownPanels = 0;
        // The left layout visits children from index 0 upward and the right layout from the last
        // index down. Each child fades in if its id matches an enabled panel, and the media panel
        // is always included.
        if (isLeft) {
            int deviceCount = slidersContainer.getChildCount();
            for (int ct = 0; ct < deviceCount; ct++) {
                LinearLayout view = (LinearLayout) slidersContainer.getChildAt(ct);
                int resID = view.getId();
                if (resID == R.id.callPanel && (inCall || alwaysShowCall)) {
                    view.setAlpha(0f);
                    view.setVisibility(View.VISIBLE);
                    ViewPropertyAnimator animate = view.animate().alpha(1.0f)
                            .setDuration(delay);
                    delay += duration;
                    animate.start();
                    shownPanels++;
                }
                if (resID == R.id.castPanel && castActive) {
                    view.setAlpha(0f);
                    view.setVisibility(View.VISIBLE);
                    ViewPropertyAnimator animate = view.animate().alpha(1.0f)
                            .setDuration(delay);
                    delay += duration;
                    animate.start();
                    shownPanels++;
                }
                if (resID == R.id.ringPanel && showRing) {
                    view.setAlpha(0f);
                    view.setVisibility(View.VISIBLE);
                    ViewPropertyAnimator animate = view.animate().alpha(1.0f)
                            .setDuration(delay);
                    delay += duration;
                    animate.start();
                    shownPanels++;
                }
                if (resID == R.id.notifPanel && showNotif) {
                    view.setAlpha(0f);
                    view.setVisibility(View.VISIBLE);
                    ViewPropertyAnimator animate = view.animate().alpha(1.0f)
                            .setDuration(delay);
                    delay += duration;
                    animate.start();
                    shownPanels++;
                }
                if (resID == R.id.alarmPanel && showAlarm) {
                    view.setAlpha(0f);
                    view.setVisibility(View.VISIBLE);
                    ViewPropertyAnimator animate = view.animate().alpha(1.0f)
                            .setDuration(delay);
                    delay += duration;
                    animate.start();
                    shownPanels++;
                }
                if (resID == R.id.sysPanel && showSys) {
                    view.setAlpha(0f);
                    view.setVisibility(View.VISIBLE);
                    ViewPropertyAnimator animate = view.animate().alpha(1.0f)
                            .setDuration(delay);
                    delay += duration;
                    animate.start();
                    shownPanels++;
                }
                if (resID == R.id.brightPanel && showBrightPanel) {
                    view.setAlpha(0f);
                    view.setVisibility(View.VISIBLE);
                    ViewPropertyAnimator animate = view.animate().alpha(1.0f)
                            .setDuration(delay);
                    delay += duration;
                    animate.start();
                    shownPanels++;
                }
                if (resID == R.id.mediaPanel) {
                    view.setAlpha(0f);
                    view.setVisibility(View.VISIBLE);
                    ViewPropertyAnimator animate = view.animate().alpha(1.0f)
                            .setDuration(delay);
                    delay += duration;
                    animate.start();
                    shownPanels++;
                }
            }
        } else {
            for (int ct = slidersContainer.getChildCount() - 1; ct > -1; ct--) {
                LinearLayout view = (LinearLayout) slidersContainer.getChildAt(ct);
                int resID = view.getId();
                if (resID == R.id.callPanel && (inCall || alwaysShowCall)) {
                    view.setAlpha(0f);
                    view.setVisibility(View.VISIBLE);
                    ViewPropertyAnimator animate = view.animate().alpha(1.0f)
                            .setDuration(delay);
                    delay += duration;
                    animate.start();
                    shownPanels++;
                }
                if (resID == R.id.castPanel && castActive) {
                    view.setAlpha(0f);
                    view.setVisibility(View.VISIBLE);
                    ViewPropertyAnimator animate = view.animate().alpha(1.0f)
                            .setDuration(delay);
                    delay += duration;
                    animate.start();
                    shownPanels++;
                }
                if (resID == R.id.ringPanel && showRing) {
                    view.setAlpha(0f);
                    view.setVisibility(View.VISIBLE);
                    ViewPropertyAnimator animate = view.animate().alpha(1.0f)
                            .setDuration(delay);
                    delay += duration;
                    animate.start();
                    shownPanels++;
                }
                if (resID == R.id.notifPanel && showNotif) {
                    view.setAlpha(0f);
                    view.setVisibility(View.VISIBLE);
                    ViewPropertyAnimator animate = view.animate().alpha(1.0f)
                            .setDuration(delay);
                    delay += duration;
                    animate.start();
                    shownPanels++;
                }
                if (resID == R.id.alarmPanel && showAlarm) {
                    view.setAlpha(0f);
                    view.setVisibility(View.VISIBLE);
                    ViewPropertyAnimator animate = view.animate().alpha(1.0f)
                            .setDuration(delay);
                    delay += duration;
                    animate.start();
                    shownPanels++;
                }
                if (resID == R.id.sysPanel && showSys) {
                    view.setAlpha(0f);
                    view.setVisibility(View.VISIBLE);
                    ViewPropertyAnimator animate = view.animate().alpha(1.0f)
                            .setDuration(delay);
                    delay += duration;
                    animate.start();
                    shownPanels++;
                }
                if (resID == R.id.brightPanel && showBrightPanel) {
                    view.setAlpha(0f);
                    view.setVisibility(View.VISIBLE);
                    ViewPropertyAnimator animate = view.animate().alpha(1.0f)
                            .setDuration(delay);
                    delay += duration;
                    animate.start();
                    shownPanels++;
                }
                if (resID == R.id.mediaPanel) {
                    view.setAlpha(0f);
                    view.setVisibility(View.VISIBLE);
                    ViewPropertyAnimator animate = view.animate().alpha(1.0f)
                            .setDuration(delay);
                    delay += duration;
                    animate.start();
                    shownPanels++;
                }
            }
        }
        // The media card fades in last, one step after the final panel.
        if (mediaActive && mediaController != null) {
            RelativeLayout r = rootView.findViewById(R.id.mediaController);
            if (r.getVisibility() != View.VISIBLE) {
                r.setAlpha(0.0f);
                r.setVisibility(View.VISIBLE);
                r.animate()
                        .alpha(1.0f)
                        .setDuration(delay)
                        .start();
            }
        }
        if (hideHandler != null) {
            hideHandler.removeCallbacks(hidePanelTask);
            hideHandler.postDelayed(hidePanelTask, hideDelay);
        }
        // With many panels, scroll so the edge next to the screen border is visible
        if (shownPanels >= 5) {
            new Handler().postDelayed(() -> scrollView.fullScroll(isLeft ? HorizontalScrollView.FOCUS_LEFT : HorizontalScrollView.FOCUS_RIGHT), duration);
        }
        try {
            // A registration failure is ignored, so the panel still works without the noisy-audio
            // reduction.
            registerReceiver(becomingNoisyReceiver, noisyFilter);
        } catch (Exception ignored) {
        }
    }

    /**
     * Shows a single panel, chosen in this priority: call during a call, then cast, then ring when
     * defaultSlider is 1, then media when it is 0. The panel gets an expand button. Tapping the
     * button fades the panel out, hides it and calls animateIn to show everything.
     */
    public void collapseAnimate() {
        finishing = false;
        panelShowing = true;
        boolean collapsedShowing = false;
        if (prefs.getBoolean("hideSets", false)) {
            ringSettingsIcon.setVisibility(View.GONE);
        }

        int duration = (prefs.getInt("animDuration", 50));
        int delay = duration;
        if (inCall) {
            if (prefs.getBoolean("hideSets", false)) {
                ringSettingsIcon.setVisibility(View.GONE);
            } else {
                ringSettingsIcon.setForeground(halfBottomBackground);
            }
            expandMediaIcon.setVisibility(View.GONE);
            // MULTIPLY darkens the expand icon with the tint rather than replacing its colour.
            expandCallIcon.setColorFilter(iconTint, PorterDuff.Mode.MULTIPLY);
            expandCallIcon.setOnClickListener(view -> {
                vibrate();
                callPanel.animate()
                        .alpha(0.0f)
                        .setDuration(duration)
                        .withEndAction(() -> {
                            try {
                                expandCallIcon.setVisibility(View.GONE);
                                callSettingsIcon.setForeground(halfBottomBackground);
                                castPanel.setVisibility(View.GONE);
                                animateIn();
                            } catch (Exception ignored) {
                            }
                        });
            });
            expandCallIcon.setVisibility(View.VISIBLE);
            callPanel.setAlpha(0.0f);
            callPanel.setVisibility(View.VISIBLE);
            callPanel.animate()
                    .alpha(1.0f)
                    .setDuration(duration);
            // The next element starts at two steps because the call panel took the first.
            delay = duration + duration;
            collapsedShowing = true;
        }
        if (castActive && !collapsedShowing) {
            if (prefs.getBoolean("hideSets", false)) {
                ringSettingsIcon.setVisibility(View.GONE);
            } else {
                ringSettingsIcon.setForeground(halfBottomBackground);
            }
            expandMediaIcon.setVisibility(View.GONE);
            callSettingsIcon.setForeground(halfBottomBackground);
            expandCastIcon.setColorFilter(iconTint, PorterDuff.Mode.MULTIPLY);
            expandCastIcon.setOnClickListener(view -> {
                vibrate();
                castPanel.animate()
                        .alpha(0.0f)
                        .setDuration(duration)
                        .withEndAction(() -> {
                            try {
                                mediaPad2.setVisibility(View.GONE);
                                expandCastIcon.setVisibility(View.GONE);
                                castPanel.setVisibility(View.GONE);
                                animateIn();
                            } catch (Exception ignored) {
                            }
                        });
            });
            expandCastIcon.setVisibility(View.VISIBLE);
            castPanel.setAlpha(0.0f);
            castPanel.setVisibility(View.VISIBLE);
            castPanel.animate()
                    .alpha(1.0f)
                    .setDuration(delay);
            delay += duration;
            collapsedShowing = true;
        }
        if (defaultSlider == 1 && !collapsedShowing) {
            expandMediaIcon.setVisibility(View.GONE);
            callSettingsIcon.setForeground(halfBottomBackground);
            expandRingIcon.setColorFilter(iconTint, PorterDuff.Mode.MULTIPLY);
            expandRingIcon.setOnClickListener(view -> {
                vibrate();
                ringPanel.animate()
                        .alpha(0.0f)
                        .setDuration(duration)
                        .withEndAction(() -> {
                            try {
                                expandRingIcon.setVisibility(View.GONE);
                                if (prefs.getBoolean("hideSets", false)) {
                                    ringSettingsIcon.setVisibility(View.GONE);
                                    mediaPad2.setVisibility(View.GONE);
                                } else {
                                    ringSettingsIcon.setForeground(halfBottomBackground);
                                }
                                ringPanel.setVisibility(View.GONE);
                                animateIn();
                            } catch (Exception ignored) {
                            }
                        });
            });
            expandRingIcon.setVisibility(View.VISIBLE);
            ringPanel.setAlpha(0.0f);
            ringPanel.setVisibility(View.VISIBLE);
            ringPanel.animate()
                    .alpha(1.0f)
                    .setDuration(delay);
            delay += duration;
            collapsedShowing = true;
        }
        if (defaultSlider == 0 && !collapsedShowing) {
            if (prefs.getBoolean("hideSets", false)) {
                ringSettingsIcon.setVisibility(View.GONE);
            } else {
                ringSettingsIcon.setForeground(halfBottomBackground);
            }
            callSettingsIcon.setForeground(halfBottomBackground);
            mediaPad2.setVisibility(View.GONE);
            expandMediaIcon.setColorFilter(iconTint, PorterDuff.Mode.MULTIPLY);
            expandMediaIcon.setOnClickListener(view -> {
                vibrate();
                mediaPanel.animate()
                        .alpha(0.0f)
                        .setDuration(duration)
                        .withEndAction(() -> {
                            try {
                                mediaPad2.setVisibility(View.INVISIBLE);
                                expandMediaIcon.setVisibility(View.GONE);
                                mediaPanel.setVisibility(View.GONE);
                                animateIn();
                            } catch (Exception ignored) {
                            }
                        });
            });
            expandMediaIcon.setVisibility(View.VISIBLE);
            mediaPanel.setAlpha(0.0f);
            mediaPanel.setVisibility(View.VISIBLE);
            mediaPanel.animate()
                    .alpha(1.0f)
                    .setDuration(delay);
            delay += duration;
        }
        // Only the first enabled quick action is shown, checked in the order screenshot,
        // assistant, flashlight, Bluetooth.
        if (showScreenshot) {
            screenshotPanel.setAlpha(0.0f);
            screenshotPanel.setVisibility(View.VISIBLE);
            screenshotPanel.animate()
                    .alpha(1.0f)
                    .setDuration(delay);
            delay += duration;
        }
        if (showAssistant && !showScreenshot) {
            assistantPanel.setAlpha(0.0f);
            assistantPanel.setVisibility(View.VISIBLE);
            assistantPanel.animate()
                    .alpha(1.0f)
                    .setDuration(delay);
            delay += duration;
        }
        if (showFlashlight && !showScreenshot && !showAssistant) {
            flashlightPanel.setAlpha(0.0f);
            flashlightPanel.setVisibility(View.VISIBLE);
            flashlightPanel.animate()
                    .alpha(1.0f)
                    .setDuration(delay);
            delay += duration;
        }
        if (showBluetooth && !showFlashlight && !showScreenshot && !showAssistant) {
            bluetoothPanel.setAlpha(0.0f);
            bluetoothPanel.setVisibility(View.VISIBLE);
            bluetoothPanel.animate()
                    .alpha(1.0f)
                    .setDuration(delay);
        }
        // The collapsed view gets the same auto-hide and noisy-audio handling as the expanded one.
        if (hideHandler != null) {
            hideHandler.removeCallbacks(hidePanelTask);
            hideHandler.postDelayed(hidePanelTask, hideDelay);
        }
        try {
            registerReceiver(becomingNoisyReceiver, noisyFilter);
        } catch (Exception ignored) {
        }
    }

    public void setSilentMode() {
        try {
            // Ring and notification are muted, then lowered with FLAG_ALLOW_RINGER_MODES, which
            // lets the lowering step the ringer mode down. A failure hands off to the
            // ToggleRingMode activity.
            audioManager.adjustStreamVolume(AudioManager.STREAM_RING, AudioManager.ADJUST_MUTE, 0);
            audioManager.adjustStreamVolume(AudioManager.STREAM_NOTIFICATION, AudioManager.ADJUST_MUTE, 0);
            audioManager.adjustStreamVolume(AudioManager.STREAM_RING, AudioManager.ADJUST_LOWER, AudioManager.FLAG_ALLOW_RINGER_MODES);
            audioManager.adjustStreamVolume(AudioManager.STREAM_NOTIFICATION, AudioManager.ADJUST_LOWER, AudioManager.FLAG_ALLOW_RINGER_MODES);
        } catch (Exception ex) {
            Intent in = new Intent(this, ToggleRingMode.class);
            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(in);
            dismissPanel();
        }
        if (hideHandler != null) {
            hideHandler.removeCallbacks(hidePanelTask);
            hideHandler.postDelayed(hidePanelTask, hideDelay);
        }
        new Handler().postDelayed(() -> {
            // If the ringer is still not silent 150 ms later, the slider is zeroed and the mode is
            // set to normal and then to silent directly. The icon is refreshed either way.
            if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {
                ringSlider.setProgress(0);
                try {
                    if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {
                        audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                        audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                    }
                } catch (Exception ex) {
                    Intent in = new Intent(this, ToggleRingMode.class);
                    in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(in);
                    dismissPanel();
                }
            }
            ringIcon.setImageIcon(RingerIcons.getRingerIcon(this));
        }, 150);

    }

    // Raises the active slider by one step; returns true when it is already at its limit.
    public boolean increaseVolume() {
        int newVolume;
        if (hideHandler != null) {
            hideHandler.removeCallbacks(hidePanelTask);
            hideHandler.postDelayed(hidePanelTask, hideDelay);
        }
        if (inCall) {
            int inCallVolume;
            inCallVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
            if (btCall) {
                inCallVolume = audioManager.getStreamVolume(AudioManager.STREAM_BLUETOOTH_SCO);
            }
            // The ceiling is callMax, which holds the SCO maximum when btCall was set.
            if (inCallVolume + 1 <= callMax) {
                newVolume = inCallVolume + 1;
                callSlider.setProgress(newVolume);
                prefs.edit().putInt("callVolSlider", newVolume).apply();
            } else {
                return true;
            }

        } else {
            if (castActive) {
                int castVol;
                try {
                    castVol = Objects.requireNonNull(castController.getPlaybackInfo()).getCurrentVolume();
                } catch (Exception e) {
                    castVol = castVolume;
                }
                if (castVol + 1 <= castMax) {
                    newVolume = castVol + 1;
                    castSlider.setProgress(newVolume);
                    prefs.edit().putInt("castVolSlider", newVolume).apply();
                } else {
                    return true;
                }
            } else {
                // Media is active:
                if (defaultSlider == 0) {
                    int mediaVol;
                    mediaVol = (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                    if (btMedia) {
                        mediaVol = audioManager.getStreamVolume(AudioManager.STREAM_BLUETOOTH_SCO);
                    }
                    if (mediaVol + 1 <= mediaMax) {
                        newVolume = mediaVol + 1;
                        mediaSlider.setProgress(newVolume);
                        prefs.edit().putInt("mediaVolSlider", newVolume).apply();
                    } else {
                        return true;
                    }

                } else {
                    // Check silent mode and bump up volume.
                    int ringVol = (audioManager.getStreamVolume(AudioManager.STREAM_RING));
                    int ringerMode = audioManager.getRingerMode();
                    // The refresh lock is set before any ringer change, so the observer's sync
                    // does not undo this step.
                    canRefresh = false;
                    if (resetHandler != null) {
                        resetHandler.removeCallbacks(resetRefreshFlag);
                        resetHandler.postDelayed(resetRefreshFlag, refreshDelay);
                    }
                    if (hideHandler != null) {
                        hideHandler.removeCallbacks(hidePanelTask);
                        hideHandler.postDelayed(hidePanelTask, hideDelay);
                    }
                    if (ringerMode == AudioManager.RINGER_MODE_SILENT) {
                        Icon newIcon = Icon.createWithResource(this, R.drawable.vibrate);
                        try {
                            audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                        } catch (Exception ex) {
                            Intent in = new Intent(this, ToggleRingMode.class);
                            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(in);
                            dismissPanel();
                        }
                        ringIcon.setImageDrawable(newIcon.loadDrawable(this));

                    } else if (ringerMode == AudioManager.RINGER_MODE_VIBRATE && isRingerLocked()) {
                        return true;
                    } else {
                        // From unlocked vibrate with the ring at 0, the slider moves to 1, and
                        // ringListener then switches the ringer to normal.
                        if (ringVol + 1 <= ringMax) {
                            newVolume = ringVol + 1;
                            ringSlider.setProgress(newVolume);
                            prefs.edit().putInt("ringVolSlider", newVolume).apply();
                        } else {
                            return true;
                        }

                    }
                }

            }
        }
        return false;
    }

    public void refreshMediaSession() {
        // The screen size is measured again so the album-art background matches the current
        // display.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics size = new DisplayMetrics();
        display.getRealMetrics(size);
        screenHeight = size.heightPixels;
        screenWidth = size.widthPixels;
        final ComponentName notificationListener = new ComponentName(this, NotificationListener.class);
        // Tries to access the active cast session if available
        try {
            // A failed fetch keeps the previous sessions list, and only castActive is cleared.
            sessions = sessionManager.getActiveSessions(notificationListener);
        } catch (Exception e) {
            e.printStackTrace();
            castActive = false;
        }
        // Attempt to access mediacontroller from the list
        try {
            // With the card disabled, media counts as inactive. If no session matches,
            // mediaController keeps its previous value, but mediaActive stays false.
            if (showMediaController) {
                loadNotificationPackages();
                for (MediaController sessionMediaController : sessions) {
                    if (sessionMediaController != null) {
                        try {
                            mediaActive = (Objects.requireNonNull(sessionMediaController.getPlaybackInfo()).getAudioAttributes()
                                    .getUsage() == AudioAttributes.USAGE_MEDIA
                                    || Objects.requireNonNull(sessionMediaController.getPlaybackInfo()).getPlaybackType() == MediaController.PlaybackInfo.PLAYBACK_TYPE_REMOTE)
                                    && (Objects.requireNonNull(sessionMediaController.getPlaybackState()).getState() == PlaybackState.STATE_PLAYING
                                    || Objects.requireNonNull(sessionMediaController.getPlaybackState()).getState() == PlaybackState.STATE_PAUSED)
                                    && (activePackages.contains(sessionMediaController.getPackageName())
                                    || !showAdvancedMedia);
                        } catch (Exception ex) {
                            mediaActive = false;
                        }
                    }
                    if (mediaActive) {
                        mediaController = sessionMediaController;
                        break;
                    }
                }
            } else {
                mediaActive = false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            mediaActive = false;
        }
        if (mediaActive && mediaController != null) {
            if (hideHandler != null) {
                hideHandler.removeCallbacks(hidePanelTask);
                hideHandler.postDelayed(hidePanelTask, hideDelay);
            }
            // An empty list fades the card out over 200 ms. Otherwise the card fades in if hidden
            // and its content is rebuilt one second later by updateMediaInfo.
            if (sessions.isEmpty()) {
                RelativeLayout r = rootView.findViewById(R.id.mediaController);
                if (r.getVisibility() == View.VISIBLE) {
                    // Compat Check, set to 1 before animating
                    r.setAlpha(1.0f);
                    r.setVisibility(View.VISIBLE);
                    r.animate()
                            .alpha(0.0f)
                            .setDuration(200)
                            .start();
                }
            } else {
                RelativeLayout r = rootView.findViewById(R.id.mediaController);
                if (r.getVisibility() != View.VISIBLE) {
                    r.setAlpha(0.0f);
                    r.setVisibility(View.VISIBLE);
                    r.animate()
                            .alpha(1.0f)
                            .setDuration(200)
                            .start();

                }
                new Handler().postDelayed(() -> updateMediaInfo(r), 1000);
            }
        } else {
            Window mWindow = getWindow();
            WindowManager.LayoutParams params = mWindow.getAttributes();
            // Without an active session, FLAG_SHOW_WALLPAPER is added to the window flags.
            params.flags = params.flags | WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER;
            mWindow.setAttributes(params);
        }
    }

    public void loadNotificationPackages() {
        // The snapshot comes from a static array on NotificationListener. When that array is null,
        // the previous package list is kept.
        StatusBarNotification[] statusBarNotifications = NotificationListener.activeNotifications;
        if (statusBarNotifications != null) {
            activePackages.clear();
            for (StatusBarNotification activeNotification : statusBarNotifications) {
                activePackages.add(activeNotification.getPackageName());
            }
        }
    }

    public final void vibrate() {
        // The duration preference is in ms, and a value below 1 turns haptics off. O and later use
        // a one-shot effect at default amplitude.
        int vibrateDuration = prefs.getInt("vibeDuration", 30);
        if (vibrateDuration < 1)
            return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            VibrationEffect effect = VibrationEffect.createOneShot(vibrateDuration, VibrationEffect.DEFAULT_AMPLITUDE);
            vibrator.vibrate(effect);
        } else {
            vibrator.vibrate(vibrateDuration);
        }
    }

    // Class to swipe to dismiss
    public class VolumeTouchListener implements View.OnTouchListener {
        /**
         * Each touch is passed to this detector, and its fling callback decides whether the
         * gesture dismisses the panel.
         */
        public final GestureDetector gestureDetector;

        public VolumeTouchListener(Context ctx) {
            gestureDetector = new GestureDetector(ctx, new GestureListener());
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(final View v, final MotionEvent event) {
            // Any touch event on the main container, which surrounds the panels, dismisses at
            // once, even before gesture detection.
            if (v.getId() == R.id.mainContainer) {
                dismissPanel();
            }
            // While a finger is down, the horizontal scroll view is asked not to intercept, so
            // vertical slider drags reach the slider; the block is lifted on up or cancel.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    scrollView.requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    scrollView.requestDisallowInterceptTouchEvent(false);
                    break;
            }
            return gestureDetector.onTouchEvent(event);
        }

        public final class GestureListener extends GestureDetector.SimpleOnGestureListener {
            /**
             * Both thresholds are in pixels: distance in px and speed in px per second.
             */
            private static final int SWIPE_MIN_DISTANCE = 100;
            private static final int SWIPE_THRESHOLD_VELOCITY = 100;

            @Override
            public boolean onDown(MotionEvent event) {
                // Returning false here makes onTouch report the down event as unhandled, so the
                // view's own slider or click handling still runs.
                return false;
            }

            @Override
            public void onLongPress(MotionEvent event) {
                super.onLongPress(event);
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                boolean result = false;
                try {
                    float diffY = e2.getY() - e1.getY();
                    float diffX = e2.getX() - e1.getX();
                    // Only mostly horizontal flings count. For example, dx 150, dy 40 and x-speed
                    // 500 dismiss, while dx 80 does not. Both directions dismiss.
                    if (Math.abs(diffX) > Math.abs(diffY)) {
                        if (Math.abs(diffX) > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                            if (diffX > 0) {
                                dismissPanel();
                            } else {
                                dismissPanel();
                            }
                            result = true;
                        }
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                return result;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Taps are left unconsumed, so click listeners on the views still fire.
                return false;
            }
        }
    }

}
