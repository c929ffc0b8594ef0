/*
 * Delivers one media key press to a player for one of two panel services, chosen by kind, with the
 * same steps in each branch. It first settles on a target controller: the one passed in, or else
 * the first active session of packageName that is currently playing. It then tries a down/up
 * button event pair on that target, and after that the matching transport-control call. When
 * neither is accepted, it posts an ActionRunnable3 for the package on play keys, or sends the key
 * through AudioManager when there is no package. The run ends by scheduling a media refresh 650 ms
 * out.
 */
package unnamed;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.media.AudioManager;
import android.media.session.MediaController;
import android.media.session.PlaybackState;
import android.view.KeyEvent;

import java.util.List;

import galrotix.volumepanel.services.NotificationListener;
import galrotix.volumepanel.services.VolumePanel;
import galrotix.volumepanel.services.VolumePanelHorizontal;

/**
 * Sends a media key to the given controller, or to the active session
 * of the given package, falling back to the transport controls, to
 * launching the package for play, or to the AudioManager.
 */
public final class MediaKeyDispatcher implements Runnable {

    /**
     * Picks the branch in run. 0 drives a VolumePanel and any other value a VolumePanelHorizontal,
     * so service must be of the matching type or the cast in run fails.
     */
    public final byte kind;

    public final Service service;
    /**
     * Preferred target and may be null. It is bypassed whenever the service's
     * ignoreCurrentController flag is set, which forces the package lookup instead.
     */
    public final MediaController controller;

    /**
     * Used both to find a playing session and for the play fallback. A null or whitespace-only
     * value disables both and routes unsent keys to AudioManager.
     */
    public final String packageName;
    /**
     * The key code is narrowed to a byte, so only codes 0 to 127 keep their value. The media keys
     * handled here all fit: 85 play/pause, 87 next, 88 previous, 126 play and 127 pause.
     */
    public final byte keyCode;

    public MediaKeyDispatcher(Service service, MediaController controller, String packageName, int keyCode, byte kind) {
        this.kind = kind;
        this.service = service;
        this.controller = controller;
        this.packageName = packageName;
        this.keyCode = (byte) keyCode;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                VolumePanel dispatcher = (VolumePanel) service;
                // The flag is read when run executes, not when the object was built. A controller
                // captured earlier is therefore still dropped if the service has set the flag
                // since.
                MediaController mController = !dispatcher.ignoreCurrentController ? controller : null;
                String mPkg = packageName;
                byte keyCode = this.keyCode;

                MediaController target = mController;
                // The lookup runs only without a usable controller. Because of trim, a package of
                // "  " counts as blank and skips it.
                if (target == null && mPkg != null && !mPkg.trim().isEmpty()) {
                    // Starts from the service's cached session list and replaces it with a fresh
                    // getActiveSessions query when a session manager exists. That query is made on
                    // behalf of the app's NotificationListener component. If it throws, for
                    // example a SecurityException when listener access is not granted, the cached
                    // list stays in use.
                    List<MediaController> sessions = dispatcher.activeSessions;
                    if (dispatcher.mediaSessionManager != null) {
                        try {
                            ComponentName cn = new ComponentName(
                                    dispatcher,
                                    NotificationListener.class
                            );
                            sessions = dispatcher
                                    .mediaSessionManager
                                    .getActiveSessions(cn);
                        } catch (Exception ignored) {
                        }
                    }
                    if (sessions != null) {
                        // Takes the first non-null session whose package matches and that
                        // AudioUtils reports as playing. A matching but paused session is passed
                        // over, so target can stay null. An exception from one session is
                        // swallowed and the scan moves on to the next.
                        for (MediaController c : sessions) {
                            if (c == null) continue;
                            try {
                                if (mPkg.equals(c.getPackageName())
                                        && AudioUtils.isMediaPlaying(dispatcher, c)) {
                                    target = c;
                                    break;
                                }
                            } catch (Exception ignored) {
                            }
                        }
                    }
                }

                boolean sent = false;
                if (target != null) {
                    try {
                        // Sends a full press as a down event followed by an up event, and counts
                        // it as delivered if either call returns true. An exception leaves sent
                        // false, so the transport-control attempt still runs.
                        boolean a = target.dispatchMediaButtonEvent(
                                new KeyEvent(KeyEvent.ACTION_DOWN, (int) keyCode)
                        );
                        boolean b = target.dispatchMediaButtonEvent(
                                new KeyEvent(KeyEvent.ACTION_UP, (int) keyCode)
                        );
                        sent = a || b;
                    } catch (Exception ignored) {
                    }
                    // Second attempt, used only when the target accepted neither button event.
                    if (!sent) {
                        try {
                            MediaController.TransportControls tc = target.getTransportControls();
                            switch ((int) keyCode) {
                                case KeyEvent.KEYCODE_MEDIA_PLAY:
                                    tc.play();
                                    sent = true;
                                    break;
                                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                                    tc.pause();
                                    sent = true;
                                    break;
                                // The toggle is decided from the controller's current state:
                                // STATE_PLAYING pauses, and any other returned state plays.
                                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                                    if (VolumePanel.getPlaybackState(target)
                                            == PlaybackState.STATE_PLAYING) {
                                        tc.pause();
                                    } else {
                                        tc.play();
                                    }
                                    sent = true;
                                    break;
                                case KeyEvent.KEYCODE_MEDIA_NEXT:
                                    tc.skipToNext();
                                    sent = true;
                                    break;
                                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                                    tc.skipToPrevious();
                                    sent = true;
                                    break;
                                // Any other key code leaves sent false and drops to the fallbacks
                                // below.
                                default:
                                    break;
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }

                // When a package is set, only play and play/pause get a fallback: an
                // ActionRunnable3 for that package is posted to the main handler. Pause, next and
                // previous are dropped here and never reach AudioManager, even though the package
                // lookup may have found nothing.
                if (!sent && mPkg != null && !mPkg.trim().isEmpty()) {
                    if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY
                            || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                        dispatcher.mainHandler.post(new ActionRunnable3(
                                dispatcher,
                                mPkg,
                                (byte) 12
                        ));
                    }
                } else if (!sent) {
                    // Reached only when nothing was sent and there is no package. The manager is
                    // fetched lazily and stored on the service so later runs reuse it, and a null
                    // manager skips dispatch.
                    try {
                        AudioManager am = dispatcher.audioManager;
                        if (am == null) {
                            am = (AudioManager) dispatcher.getSystemService(Context.AUDIO_SERVICE);
                            dispatcher.audioManager = am;
                        }
                        if (am != null) {
                            KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, (int) keyCode);
                            KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, (int) keyCode);
                            am.dispatchMediaKeyEvent(down);
                            am.dispatchMediaKeyEvent(up);
                        }
                    } catch (Exception ignored) {
                    }
                }
                // Scheduled whether or not the key landed, so the panel re-reads media state 650
                // ms later in every outcome.
                dispatcher.scheduleMediaRefresh(650L);
                break;
            default:
                // Same sequence against VolumePanelHorizontal. Only the service type and the byte
                // passed to ActionRunnable3 differ, so a change to either branch has to be
                // mirrored in the other.
                VolumePanelHorizontal dispatcher2 = (VolumePanelHorizontal) service;
                MediaController mController2 = !dispatcher2.ignoreCurrentController ? controller : null;
                String mPkg2 = packageName;
                byte keyCode2 = this.keyCode;

                MediaController target2 = mController2;
                if (target2 == null && mPkg2 != null && !mPkg2.trim().isEmpty()) {
                    List<MediaController> sessions2 = dispatcher2.activeSessions;
                    if (dispatcher2.mediaSessionManager != null) {
                        try {
                            ComponentName cn2 = new ComponentName(
                                    dispatcher2,
                                    NotificationListener.class
                            );
                            sessions2 = dispatcher2
                                    .mediaSessionManager
                                    .getActiveSessions(cn2);
                        } catch (Exception ignored) {
                        }
                    }
                    if (sessions2 != null) {
                        for (MediaController c : sessions2) {
                            if (c == null) continue;
                            try {
                                if (mPkg2.equals(c.getPackageName())
                                        && AudioUtils.isMediaPlaying(dispatcher2, c)) {
                                    target2 = c;
                                    break;
                                }
                            } catch (Exception ignored) {
                            }
                        }
                    }
                }

                boolean sent2 = false;
                if (target2 != null) {
                    try {
                        boolean a = target2.dispatchMediaButtonEvent(
                                new KeyEvent(KeyEvent.ACTION_DOWN, (int) keyCode2)
                        );
                        boolean b = target2.dispatchMediaButtonEvent(
                                new KeyEvent(KeyEvent.ACTION_UP, (int) keyCode2)
                        );
                        sent2 = a || b;
                    } catch (Exception ignored) {
                    }
                    if (!sent2) {
                        try {
                            MediaController.TransportControls tc = target2.getTransportControls();
                            switch ((int) keyCode2) {
                                case KeyEvent.KEYCODE_MEDIA_PLAY:
                                    tc.play();
                                    sent2 = true;
                                    break;
                                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                                    tc.pause();
                                    sent2 = true;
                                    break;
                                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                                    if (VolumePanelHorizontal.getPlaybackState(target2)
                                            == PlaybackState.STATE_PLAYING) {
                                        tc.pause();
                                    } else {
                                        tc.play();
                                    }
                                    sent2 = true;
                                    break;
                                case KeyEvent.KEYCODE_MEDIA_NEXT:
                                    tc.skipToNext();
                                    sent2 = true;
                                    break;
                                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                                    tc.skipToPrevious();
                                    sent2 = true;
                                    break;
                                default:
                                    break;
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }

                if (!sent2 && mPkg2 != null && !mPkg2.trim().isEmpty()) {
                    if (keyCode2 == KeyEvent.KEYCODE_MEDIA_PLAY
                            || keyCode2 == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                        // Passes 16 here, where the VolumePanel branch passes 12.
                        dispatcher2.mainHandler.post(new ActionRunnable3(
                                dispatcher2,
                                mPkg2,
                                (byte) 16
                        ));
                    }
                } else if (!sent2) {
                    try {
                        AudioManager am2 = dispatcher2.audioManager;
                        if (am2 == null) {
                            am2 = (AudioManager) dispatcher2.getSystemService(Context.AUDIO_SERVICE);
                            dispatcher2.audioManager = am2;
                        }
                        if (am2 != null) {
                            am2.dispatchMediaKeyEvent(
                                    new KeyEvent(KeyEvent.ACTION_DOWN, (int) keyCode2)
                            );
                            am2.dispatchMediaKeyEvent(
                                    new KeyEvent(KeyEvent.ACTION_UP, (int) keyCode2)
                            );
                        }
                    } catch (Exception ignored) {
                    }
                }
                // Refresh runs for every outcome, as in the VolumePanel branch.
                dispatcher2.scheduleMediaRefresh(650L);
                break;
        }
    }
}
