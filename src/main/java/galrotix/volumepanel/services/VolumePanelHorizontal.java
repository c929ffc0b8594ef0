package galrotix.volumepanel.services;

import android.animation.Animator;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.database.ContentObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

import galrotix.volumepanel.R;
import galrotix.volumepanel.utilities.FlipSeekBar;
import galrotix.volumepanel.utilities.VerticalSeekBar;
import unnamed.AnimationStateListener;
import unnamed.HorizontalAnimatorListener;
import unnamed.HorizontalPanelClickListener;
import unnamed.HorizontalPanelListener;
import unnamed.HorizontalPanelTask;
import unnamed.PanelActionClickListener;
import unnamed.PanelActionRunnable;
import unnamed.PanelButtonListener;
import unnamed.PanelLongClickListener;
import unnamed.PanelPrefs;
import unnamed.VolumePanelHorizontalClickListener;
import unnamed.PanelVisibilityController;
import unnamed.VolumePanelHorizontalTask;
import unnamed.VolumeReceiver;
import unnamed.VolumeSeekListener;
import unnamed.VolumeSettingsObserver;

/**
 * The horizontal volume panel: the same sliders as {@link VolumePanel}, laid out across, one row
 * per stream, at the top of the screen (or the bottom with "bottom" on). It keeps its own static
 * state, so both panels can be told apart, and its own stream order ("volumePanelItemsHo").
 */
public class VolumePanelHorizontal extends VolumePanel {

    public static WeakReference<VolumePanelHorizontal> instance;
    public static WeakReference<VolumePanelHorizontal> instanceRef;
    public static WeakReference<VolumePanelHorizontal> activeInstance;
    public static WeakReference<VolumePanelHorizontal> activePanel;
    public static WeakReference<VolumePanelHorizontal> instanceReference;
    public static WeakReference<VolumePanelHorizontal> panelRef;
    public static WeakReference<VolumePanelHorizontal> panelReference;
    public static boolean showing;
    public static boolean isShowing;
    public static boolean panelShowing;
    public static boolean panelVisible;
    public static boolean starting;
    public static boolean isRunning;
    public static boolean isActive;
    public static boolean panelEnabled;
    public static boolean enabled;
    public static boolean isCapturing;
    public static boolean isClosing;
    public static boolean isAnimationActive;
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

    @Override
    public void publishInstance() {
        WeakReference<VolumePanelHorizontal> ref = new WeakReference<>(this);
        instance = ref;
        instanceRef = ref;
        activeInstance = ref;
        activePanel = ref;
        instanceReference = ref;
        panelRef = ref;
        panelReference = ref;
    }

    @Override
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

    @Override
    public void setShowing(boolean value) {
        showing = value;
        isShowing = value;
        panelShowing = value;
        panelVisible = value;
        isAnimationActive = value;
    }

    @Override
    public void setStarting(boolean value) {
        starting = value;
    }

    @Override
    public void setRunning(boolean value) {
        isRunning = value;
        isActive = value;
        panelEnabled = value;
        enabled = value;
        active = value;
    }

    @Override
    public void setClosing(boolean value) {
        isClosing = value;
    }

    @Override
    public void loadStaticSettings() {
        super.loadStaticSettings();
        // Copies what the base class read into this class's own static fields.
        artAlwaysShown = VolumePanel.artAlwaysShown;
        thumbIconsEnabled = VolumePanel.thumbIconsEnabled;
        adaptiveThumbEnabled = VolumePanel.adaptiveThumbEnabled;
        sliderFeedbackEnabled = VolumePanel.sliderFeedbackEnabled;
        hasCustomGradient = VolumePanel.hasCustomGradient;
        customGradientAnimated = VolumePanel.customGradientAnimated;
        customGradientColors = VolumePanel.customGradientColors;
        customThumbEnabled = VolumePanel.customThumbEnabled;
        customThumbActive = VolumePanel.customThumbActive;
        thumbIconStyle = VolumePanel.thumbIconStyle;
        customThumbStyle = VolumePanel.customThumbStyle;
    }

    @Override
    public void startPanelForeground(Notification notification) {
        unnamed.SystemUiCompat.startHorizontalPanelForeground(this, notification);
    }

    @Override
    public int panelLayoutRes() {
        return R.layout.volume_panel;
    }

    @Override
    public String orderKey() {
        return "volumePanelItemsHo";
    }

    @Override
    public boolean isHorizontalPanel() {
        return true;
    }

    @Override
    public int panelGravity() {
        return (prefs.getBoolean("bottom", false) ? Gravity.BOTTOM : Gravity.TOP) | edgeGravity();
    }

    /**
     * Across the screen: at the stored alignment (panelGravity) and position ("VertPosH", which the main screen's and
     * the wizard's position bars set): percent of the height the panel leaves free, from the top.
     */
    @Override
    public android.view.WindowManager.LayoutParams createLayoutParams() {
        android.view.WindowManager.LayoutParams lp = super.createLayoutParams();
        boolean bottom = prefs.getBoolean("bottom", false);
        android.util.DisplayMetrics screen = getResources().getDisplayMetrics();
        panelView.measure(View.MeasureSpec.makeMeasureSpec(screen.widthPixels, View.MeasureSpec.AT_MOST), View.MeasureSpec.UNSPECIFIED);
        int free = Math.max(0, screen.heightPixels - panelView.getMeasuredHeight());
        int fromTop = Math.round(free * prefs.getInt("VertPosH", bottom ? 100 : 0) / 100f);
        // With bottom gravity y counts up from the bottom edge.
        lp.y = bottom ? free - fromTop : fromTop;
        windowX = lp.x;
        windowY = lp.y;
        return lp;
    }

    /** The row keys in the order of VolumeSeekListener's stream types (call takes its default branch). */
    public static final List<String> ROW_KEYS = Arrays.asList("bright", "ring", "notif", "media", "alarm", "sys", "cast", "call");
    /** PanelActionClickListener's action for each row's icon, in ROW_KEYS order. */
    public static final byte[] ICON_ACTIONS = {19, 3, 4, 2, 14, 18, 22, 1};

    /**
     * The slider across is a FlipSeekBar, in the place of the layout's VerticalSeekBar; it takes VolumeSeekListener by its
     * stream type, each icon PanelActionClickListener; the media icon's long press opens the music app.
     */
    @Override
    public void bindRow(StreamRow r) {
        if (r.slider instanceof VerticalSeekBar) {
            FlipSeekBar slider = new FlipSeekBar(this);
            slider.setId(r.slider.getId());
            ViewGroup holder = (ViewGroup) r.slider.getParent();
            holder.addView(slider, holder.indexOfChild(r.slider), r.slider.getLayoutParams());
            holder.removeView(r.slider);
            r.slider = slider;
        }
        super.bindRow(r);
        int type = ROW_KEYS.indexOf(r.key);
        if (r.slider != null) {
            r.slider.setOnSeekBarChangeListener(new VolumeSeekListener(this, (byte) type));
        }
        if (r.icon != null) {
            r.icon.setOnClickListener(new PanelActionClickListener(this, ICON_ACTIONS[type]));
            if ("media".equals(r.key)) {
                r.icon.setOnLongClickListener(new PanelLongClickListener(this, (byte) 0));
            }
        }
    }

    /** The show fade ends through HorizontalAnimatorListener, the hide fade through AnimationStateListener. */
    @Override
    public Animator.AnimatorListener showListener() {
        return new HorizontalAnimatorListener(this, panelView, View.VISIBLE, (byte) 0);
    }

    @Override
    public Animator.AnimatorListener hideListener(int id, byte kind) {
        return new AnimationStateListener(this, id, kind);
    }

    /**
     * PanelVisibilityController hides the sliders, shortcuts and media rows on the lock screen unless "showLock" lets
     * them show, refreshes the rows' layout (HorizontalPanelTask 1) when the lock changes, and hides the panel when
     * nothing is left; HorizontalPanelListener tells it whether the panel shows.
     */
    @Override
    public void buildPanel() {
        super.buildPanel();
        panelView.addOnAttachStateChangeListener(new PanelVisibilityController(panelView, prefs,
                new HorizontalPanelTask(this, slidersContainer, (byte) 1), this::hidePanel, new HorizontalPanelListener(this)));
    }

    /**
     * Starting collapsed, the columns of the extra panels that are not chosen (notifications, alarm, call, system:
     * HorizontalPanelClickListener's modes 0-3) show only their icon (and level) and an expand view; a tap on it
     * gives the column its width back (the first and third show their level again while levels are shown). Rows laid
     * out again keep a column that was expanded.
     */
    public void collapseColumn(StreamRow r) {
        int column = COLLAPSED_PANELS.indexOf(r.key) - 2;
        if (column < 0 || shownWhileCollapsed(r.key) || !(r.row instanceof LinearLayout)) {
            return;
        }
        LinearLayout row = (LinearLayout) r.row;
        View shown = new View[]{firstExpandView, secondExpandView, thirdExpandView, fourthExpandView}[column];
        if (shown != null && shown.getParent() == row) {
            if (shown.getVisibility() != View.VISIBLE) {
                return;
            }
            row.removeView(shown);
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) row.getLayoutParams();
        ImageView expand = new ImageView(this);
        expand.setPadding(dp(8), dp(8), dp(8), dp(8));
        expand.setImageResource(R.drawable.ic_keyboard_arrow_right_black_24dp);
        expand.setColorFilter(iconColour, tintMode);
        expand.setOnClickListener(new HorizontalPanelClickListener(this, params, params.width, (byte) column));
        row.addView(expand, new LinearLayout.LayoutParams(dp(40), dp(40)));
        params.width = dp(showValues ? 120 : 80);
        row.setLayoutParams(params);
        extrasHidden = !showValues;
        switch (column) {
            case 0:
                firstColumn = row;
                firstExpandView = expand;
                firstRevealView = r.level;
                break;
            case 1:
                secondColumn = row;
                secondExpandView = expand;
                break;
            case 2:
                thirdColumn = row;
                thirdExpandView = expand;
                thirdRevealView = r.level;
                break;
            default:
                fourthColumn = row;
                fourthExpandView = expand;
        }
    }

    /** Ringer, dialog, microphone, audio output and Bluetooth broadcasts reach VolumeReceiver. */
    @Override
    public BroadcastReceiver eventReceiver(byte kind) {
        return new VolumeReceiver(this, kind);
    }

    /** The microphone button shows and tints the mute state. */
    @Override
    public void updateMicMute() {
        if (micButton != null) {
            new VolumePanelHorizontalTask(this, 255, (byte) 4).run();
        }
    }

    /**
     * The settings and media buttons use PanelButtonListener: 6 settings, 23 play, 27 next, other previous;
     * PanelActionClickListener mutes media (25) and opens the media app from the artwork (23). A long press on
     * the ringer button opens the sound settings, on the settings button the main screen.
     */
    @Override
    public void bindButtons(View root) {
        super.bindButtons(root);
        View settingsButton = root.findViewById(R.id.opt);
        if (settingsButton != null) {
            settingsButton.setOnClickListener(new PanelButtonListener(this, (byte) 6));
            settingsButton.setOnLongClickListener(new PanelLongClickListener(this, (byte) 2));
        }
        if (ringerButton != null) {
            ringerButton.setOnLongClickListener(new PanelLongClickListener(this, (byte) 1));
        }
        root.findViewById(R.id.mediaVolumeMute).setOnClickListener(new PanelActionClickListener(this, (byte) 25));
        artWork.setOnClickListener(new PanelActionClickListener(this, (byte) 23));
        if (playButton != null) {
            playButton.setOnClickListener(new PanelButtonListener(this, (byte) 23));
        }
        View forward = root.findViewById(R.id.forward);
        if (forward != null) {
            forward.setOnClickListener(new PanelButtonListener(this, (byte) 27));
        }
        View rewind = root.findViewById(R.id.rewind);
        if (rewind != null) {
            rewind.setOnClickListener(new PanelButtonListener(this, (byte) 29));
        }
        accessibilityActionButton = root.findViewById(R.id.screenshot);
        delayedActionButton = root.findViewById(R.id.power);
        nougatActionButton = root.findViewById(R.id.split);
        pieActionButton = root.findViewById(R.id.lock);
    }

    /**
     * Shortcuts with a PanelActionClickListener kind: screenshot 5, power menu 8, split screen 10, lock 11, close 16,
     * media volume 26, boost 27, seek forward (default), ringer 6, Bluetooth 13, microphone 15, auto-rotate 9, audio output 17.
     */
    public static final List<String> PANEL_SHORTCUTS = Arrays.asList("shot", "power", "split", "lock", "vp", "volume_up",
            "volume_down", "mediaBoost", "media_forward_10", "ring", "bt", "mute", "rotate", "output");
    public static final byte[] PANEL_SHORTCUT_ACTIONS = {5, 8, 10, 11, 16, 26, 26, 27, 29, 6, 13, 15, 9, 17};

    /** The profiles shortcut steps to the next audio profile, the assistant opens 500 ms after the panel hides. */
    @Override
    public View.OnClickListener shortcutListener(String id) {
        switch (id) {
            case "profiles":
                return new VolumePanelHorizontalClickListener(this, (byte) 1);
            case "assist":
                return new PanelButtonListener(this, (byte) 11);
            default:
                int action = PANEL_SHORTCUTS.indexOf(id);
                return action >= 0 ? new PanelActionClickListener(this, PANEL_SHORTCUT_ACTIONS[action]) : super.shortcutListener(id);
        }
    }

    /** PanelActionRunnable for VolumePanelTask2's kinds: the default kind redraws the buttons, 0 switches, 1 starts, 2 keeps the panel up. */
    @Override
    public Runnable equalizerTask(int kind) {
        return new PanelActionRunnable(this, accentColour, tintMode, (byte) (kind == 0 ? 3 : kind - 1));
    }

    /** The observer of this panel (mode 1) mirrors the system brightness into its slider. */
    @Override
    public ContentObserver newBrightnessObserver() {
        return new VolumeSettingsObserver(this, mainHandler, (byte) 1);
    }

    /** The horizontal panel's own length bar ("sliderWidthH": its sliders run across). */
    @Override
    public float sliderLengthScale() {
        return PanelPrefs.getSliderScale(prefs, "sliderWidthH", 100);
    }

    /** Its width bar ("sliderHeightH", 90 unless set). */
    @Override
    public float sliderWidthScale() {
        return PanelPrefs.getSliderScale(prefs, "sliderHeightH", 90);
    }

    /** The slider fills its row across (applyOrientation gives the row its length) and is as high as the width bar makes it. */
    @Override
    public void sizeSlider(StreamRow r, int width) {
        ViewGroup.LayoutParams lp = r.slider.getLayoutParams();
        lp.height = width;
        r.slider.setLayoutParams(lp);
    }

    /** Stacks the stream rows and turns each row across: icon, level, slider from left to right. */
    @Override
    public void applyOrientation() {
        if (slidersContainer == null) {
            return;
        }
        slidersContainer.setOrientation(LinearLayout.VERTICAL);
        if (slidersContainer.getParent() instanceof LinearLayout) {
            ((LinearLayout) slidersContainer.getParent()).setOrientation(LinearLayout.VERTICAL);
        }
        int width = getResources().getDisplayMetrics().widthPixels;
        for (StreamRow r : rows) {
            if (r.row instanceof LinearLayout) {
                LinearLayout row = (LinearLayout) r.row;
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setLayoutParams(new LinearLayout.LayoutParams(Math.min(width, Math.round(dp(360) * sliderLengthScale())),
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                // Icon first, then the level and the slider.
                if (r.icon != null && r.icon.getParent() == row) {
                    row.removeView(r.icon);
                    row.addView(r.icon, 0);
                }
            }
            if (r.slider != null) {
                SeekBar slider = r.slider;
                View holder = (View) slider.getParent();
                if (holder != null && holder != r.row) {
                    holder.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                }
                slider.setLayoutParams(new android.widget.FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            }
            if (startCollapsed) {
                collapseColumn(r);
            }
        }
    }
}
