package unnamed;

import android.graphics.Rect;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.appcompat.widget.ActionMenuView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * One class serves several unrelated callbacks. The target's type and the meaning of initFailed
 * depend on which method is called.
 */
public final class PanelMenuCallback implements MenuStateCallback {
    public Object target;
    public boolean initFailed;

    public PanelMenuCallback(Object target) {
        this.target = target;
    }

    public PanelMenuCallback(Object target, boolean initFailed) {
        this.target = target;
        this.initFailed = initFailed;
    }

    public PanelMenuCallback(HashMap settings) {
        this.target = settings;
        HashSet<String> allowedKeys = new HashSet<>(
                ActivityStateUtils.settingKeys(false));
        allowedKeys.addAll(ActivityStateUtils.settingKeys(true));
        SingleCharMatcher commaMatcher = new SingleCharMatcher(',');
        TextSplitter splitter = new TextSplitter(commaMatcher);
        // Panel and widget keys that are allowed alongside the regular setting keys.
        Iterator iterator = splitter.iterate(new SplitterState(splitter), "autoDark,hideSets,"
                + "VolStartCollapsed,collapsedExtraPanels,collapsedShowShortcuts,"
                + "collapsedShowMedia,collapsedMicroSlider,microSliderWidth,"
                + "microSliderHeight,shortColumns,shortColumnsVertical,"
                + "shortColumnsHorizontal,showAlarmPanel,showRingPanel,"
                + "showSysPanel,showbrightPanel,alwaysCall,showNotif,"
                + "showMediaController,showMediaControllerAdv,showMediaSeekButtons,"
                + "showMediaVolumeControls,showMediaEqualizerControl,"
                + "showMediaBoostControl,widgetShowMediaVolumeControls,"
                + "widgetShowMediaEqualizerControl,widgetShowMediaBoostControl,"
                + "volumeShortcuts,showVolumeUpShortcut,showVolumeDownShortcut,"
                + "showProfileShortcut,showShot,screenshotDelay,showRing,"
                + "showPower,showLockA,showSplit,showMute,showVp,showLiveCap,"
                + "showOrient,showAssistant,showFlashlight,showBluetooth,"
                + "showAudioOutput,showEqualizerShortcut,showRecordingShortcut,"
                + "showMediaBoostShortcut,mediaBoostShortcutActive,"
                + "widgetShowPanelShortcuts,widgetUsePanelShortcuts,"
                + "widgetShortcutsConfigured,volumeShortcutsWidget,showVpWidget,"
                + "showVolumeDownWidget,showVolumeUpWidget,showMuteMediaWidget,"
                + "showRingWidget,showRingDownWidget,showRingUpWidget,"
                + "showAlarmDownWidget,showAlarmUpWidget,showMediaBoostShortcutWidget,"
                + "showEqualizerShortcutWidget,showAudioOutputWidget,"
                + "showOpenAppWidget,showProfileShortcutWidget,"
                + "showProfileLiveWidget,showProfileLockedWidget,"
                + "showProfileOffWidget,showProfileManageWidget,showLiveCapWidget,"
                + "showPowerWidget,showMuteWidget,showOrientWidget,showSplitWidget,"
                + "showLockAWidget,showBluetoothWidget,showFlashlightWidget,"
                + "showAssistantWidget,showShotWidget");
        ArrayList panelKeys = new ArrayList<>();
        TokenIterator tokens = (TokenIterator) iterator;
        while (tokens.hasNext()) {
            panelKeys.add(tokens.next());
        }
        allowedKeys.addAll(Collections.unmodifiableList(panelKeys));
        allowedKeys.add("darkExport");
        allowedKeys.add("lightExport");
        allowedKeys.add("backup_panel_surface_image_data");
        // True only when the backup has no per-app profiles and either declares backup_theme_only
        // or uses only allowed keys. An empty map passes the key check.
        this.initFailed = !settings.containsKey("backup_per_app_profiles_included")
                && (Boolean.TRUE.equals(settings.get("backup_theme_only"))
                || allowedKeys.containsAll(settings.keySet()));
    }

    public PanelMenuCallback(BasicStrategy strategy, boolean initFailed) {
        this(strategy);
        this.initFailed = initFailed;
    }

    @Override
    public final void onCloseMenu(PanelMenu menu, boolean allMenusAreClosing) {
        ToolbarMenuHost panel = (ToolbarMenuHost) this.target;
        if (this.initFailed) {
            return;
        }
        // Blocks re-entry while the menu is being closed. The flag is cleared once onPanelClosed
        // returns.
        this.initFailed = true;
        ActionMenuView actionMenuView = panel.toolbarWrapper.toolbar.menuView;
        if (actionMenuView != null) {
            OverflowPresenter actionMenuPresenter = actionMenuView.z;
            if (actionMenuPresenter != null) {
                actionMenuPresenter.hideOverflowMenu();
                SubmenuPopupHelper submenuPopup = actionMenuPresenter.actionButtonPopup;
                if (submenuPopup != null && submenuPopup.isShowing()) {
                    submenuPopup.popup.dismiss();
                }
            }
        }
        panel.windowCallback.onPanelClosed(108, menu);
        this.initFailed = false;
    }

    public final TutorialStepView setupShape() {
        TutorialStepView stepView = (TutorialStepView) target;
        // A shape or animation factory already set on the view is kept. Otherwise initFailed
        // chooses a rectangle (true) or a round shape (false).
        if (stepView.shape == null) {
            int shapeType = initFailed ? 1 : 0;
            if (shapeType != 1) {
                if (shapeType != 2) {
                    HighlightTarget highlightTarget = stepView.highlightTarget;
                    if (shapeType != 3) {
                        Rect bounds = ((ViewHighlightTarget) highlightTarget).bounds();
                        // The radius is half the larger side, so 80x60 bounds give 40.
                        int radius = Math.max(bounds.width(), bounds.height()) / 2;
                        RoundShape roundShape = new RoundShape((byte) 0);
                        roundShape.radius = radius;
                        stepView.setShape(roundShape);
                    } else {
                        Rect bounds = ((ViewHighlightTarget) highlightTarget).bounds();
                        int radius = Math.max(bounds.width(), bounds.height()) / 2;
                        RoundShape roundShape = new RoundShape((byte) 2);
                        roundShape.radius = radius;
                        stepView.setShape(roundShape);
                    }
                } else {
                    stepView.setShape(new BasicStrategy((byte) 10));
                }
            } else {
                Rect bounds = ((ViewHighlightTarget) stepView.highlightTarget).bounds();
                RectangleShape rectangle = new RectangleShape();
                rectangle.width = 0;
                rectangle.height = 0;
                rectangle.height = bounds.height();
                rectangle.width = bounds.width();
                // The rectangle is centred on the origin, so 100x40 bounds give (-50, -20, 50,
                // 20).
                int left = -rectangle.width / 2;
                int top = -rectangle.height / 2;
                int right = rectangle.width / 2;
                int bottom = rectangle.height / 2;
                rectangle.rect = new Rect(left, top, right, bottom);
                stepView.setShape(rectangle);
            }
        }
        if (stepView.animationFactory == null) {
            if (!stepView.alternateAnimation) {
                FadeAnimationFactory fadeFactory = new FadeAnimationFactory();
                new AccelerateDecelerateInterpolator();
                stepView.setAnimationFactory(fadeFactory);
            } else {
                BasicStrategy alternateFactory = new BasicStrategy((byte) 8);
                new AccelerateDecelerateInterpolator();
                stepView.setAnimationFactory(alternateFactory);
            }
        }
        // The shape is applied to the config on every call, even when it was already set.
        stepView.shape.apply(stepView.config);
        return stepView;
    }

    public final boolean isInitFailed() {
        return initFailed;
    }

    public final boolean isLtrText(CharSequence sequence, int length) {
        if (sequence == null)
            throw new IllegalArgumentException();
        // length must lie within the sequence; a length of 5 on a 3-character sequence throws.
        if (length < 0 || sequence.length() - length < 0)
            throw new IllegalArgumentException();
        // Without a target, the answer is the initFailed flag.
        if ((BasicStrategy) target == null)
            return isInitFailed();

        // Scans until the first character with a strong direction.
        int result = 2;
        for (int index = 0; index < length && result == 2; index++) {
            byte directionality = Character.getDirectionality(sequence.charAt(index));
            if (directionality != 0) {
                if (directionality == 1 || directionality == 2) {
                    result = 0;
                    continue;
                }
                switch (directionality) {
                    case 14:
                    case 15:
                        break;
                    case 16:
                    case 17:
                        result = 0;
                        continue;
                    default:
                        result = 2;
                        continue;
                }
            }
            result = 1;
        }
        if (result != 0) {
            if (result != 1) {
                // When no character in range settles the result, the answer falls back to
                // initFailed.
                return isInitFailed();
            }
            return false;
        }
        return true;
    }

    public final void logPurchase(BillingEvent purchase) {
        // Once initialization has failed, events are dropped with a warning.
        if (initFailed) {
            BillingLog.warn("BillingLogger",
                    "Skipping logging since initialization failed.");
            return;
        }

        // Any failure while submitting is logged and never rethrown.
        try {
            BillingLogSink activity = (BillingLogSink) target;
            LogEventTask logger = new LogEventTask(purchase);
            activity.submit(logger);
        } catch (Throwable t) {
            BillingLog.warn("BillingLogger", "logging failed.");
        }
    }

    @Override
    public final boolean onOpened(PanelMenu menu) {
        ToolbarMenuHost panel = (ToolbarMenuHost) target;
        panel.windowCallback.onMenuOpened(108, menu);
        return true;
    }

    public PanelMenuCallback() {
    }

}
