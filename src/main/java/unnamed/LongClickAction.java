/*
 * Handles a long press whose behaviour depends on a type code. Type 0 treats the context as the
 * Trigger service and opens a floating shortcut menu under the bubble overlay. Any other code
 * treats it as VolumePanelMain and shows per-app profile info. The menu is a vertical list of
 * tappable rows inside a ScrollView. It is measured first, then added to the window manager near
 * the bubble, and kept in trigger.overlayScroll so the next long press can remove it.
 */
package unnamed;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import galrotix.volumepanel.R;
import galrotix.volumepanel.VolumePanelMain;
import galrotix.volumepanel.services.Trigger;

public final class LongClickAction implements View.OnLongClickListener {
    /**
     * Selects the branch in onLongClick. The context must be a Trigger for type 0 and a
     * VolumePanelMain otherwise, or the cast throws.
     */
    public final byte type;
    public final ContextWrapper context;

    public LongClickAction(ContextWrapper context, byte type) {
        this.type = type;
        this.context = context;
    }

    @Override
    public final boolean onLongClick(View view) {
        switch (type) {
            case 1:
            // Any code other than 0 lands here, not just 1.
            default:
                VolumePanelMain t = (VolumePanelMain) context;

                t.showPerAppProfilesInfo();
                return true;

            case 0:
                Trigger trigger = (Trigger) context;

                // Any menu that is already open is removed first, so repeated long presses never
                // stack overlays.
                trigger.removeOverlayScroll();
                // Without the bubble view and its layout params there is nothing to anchor the
                // menu to, but the press still counts as handled.
                if (trigger.bubble == null || trigger.bubbleParams == null) {
                    return true;
                }

                AudioManager audioManager = (AudioManager) trigger.getSystemService(Context.AUDIO_SERVICE);
                if (audioManager == null) {
                    return true;
                }

                LinearLayout container = new LinearLayout(trigger.bubble.getContext());
                container.setOrientation(LinearLayout.VERTICAL);

                GradientDrawable background = new GradientDrawable();
                // Masks the configuration's night-mode bits (0x30) and checks for the night-yes
                // value (0x20) to choose the dark palette.
                boolean isDark = (trigger.getResources().getConfiguration().uiMode & 0x30) == 0x20;
                background.setColor(isDark ? Color.rgb(40, 40, 40) : Color.WHITE);
                background.setCornerRadius(trigger.dp(16));
                container.setBackground(background);

                container.setPadding(0, trigger.dp(8), 0, trigger.dp(8));

                // The first row toggles its label: it offers unmute when media volume is 0 and
                // mute otherwise.
                boolean isMediaMuted = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0;
                int[] actionsTitles = {
                        isMediaMuted ? R.string.bubble_unmute_media : R.string.mute_media,
                        R.string.bubble_normal_ringer,
                        R.string.vibrate,
                        R.string.silent,
                        R.string.bubble_settings,
                        R.string.bubble_hide
                };
                // This array runs parallel to actionsTitles. Index i selects both the row text and
                // the icon, and the same i goes to BubbleShortcutClickListener, so all three must
                // keep the same order.
                int[] actionsIcons = {
                        R.drawable.ic_baseline_music_note_24,
                        R.drawable.ring,
                        R.drawable.ic_vibration_black_24dp,
                        R.drawable.silent_mode,
                        R.drawable.sliders,
                        R.drawable.ic_close_black_24dp
                };

                for (int i = 0; i < actionsTitles.length; i++) {
                    TextView item = new TextView(container.getContext());
                    item.setText(actionsTitles[i]);
                    item.setTextColor(isDark ? Color.WHITE : Color.BLACK);
                    item.setTextSize(16f);
                    item.setGravity(Gravity.CENTER_VERTICAL);
                    item.setPadding(trigger.dp(16), trigger.dp(8), trigger.dp(16), trigger.dp(8));
                    item.setMinHeight(trigger.dp(48));

                    Drawable icon = AudioUtils.getDrawable(trigger, actionsIcons[i]);
                    if (icon != null) {
                        // mutate() gives this row its own drawable state, so the tint does not
                        // spread to other users of the same resource.
                        Drawable wrappedIcon = icon.mutate();
                        wrappedIcon.setTint(isDark ? Color.WHITE : Color.DKGRAY);
                        wrappedIcon.setBounds(0, 0, trigger.dp(24), trigger.dp(24));
                        item.setCompoundDrawablesRelative(wrappedIcon, null, null, null);
                        item.setCompoundDrawablePadding(trigger.dp(12));
                    }

                    item.setFocusable(true);

                    item.setOnClickListener(new BubbleShortcutClickListener(trigger, i, audioManager));
                    container.addView(item);
                }

                // Caps the menu at 260dp, but never wider than the screen.
                int menuWidth = Math.min(trigger.dp(260), trigger.screenWidth);
                ScrollView scrollView = new ScrollView(container.getContext());
                scrollView.addView(container);

                int widthSpec = View.MeasureSpec.makeMeasureSpec(menuWidth, View.MeasureSpec.EXACTLY);
                int heightSpec = View.MeasureSpec.makeMeasureSpec(trigger.screenHeight, View.MeasureSpec.AT_MOST);
                // The ScrollView is measured at the exact width, with a height of at most the
                // screen height. Its measured height then becomes the window height, so tall menus
                // scroll instead of running off the screen.
                scrollView.measure(widthSpec, heightSpec);

                // Not-focusable and not-touch-modal let touches outside the menu reach other
                // windows. Watch-outside-touch still reports those touches to the menu's listener.
                WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                        menuWidth, 
                        scrollView.getMeasuredHeight(),
                        trigger.bubbleParams.type,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE 
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                        PixelFormat.TRANSLUCENT
                );
                params.gravity = Gravity.TOP | Gravity.START;
                
                // Aligns the menu's right edge with the bubble's right edge, bounded to the
                // screen. For example, bubble x 500, size 100, menu 520 and screen 1080 give 80,
                // which lies in [0, 560].
                params.x = Trigger.clamp(trigger.bubbleParams.x + trigger.bubbleSize - menuWidth, 0, Math.max(0, trigger.screenWidth - menuWidth));
                // Places the menu just below the bubble. If it would overflow the bottom, the
                // bound screenHeight minus the menu height pulls it up.
                params.y = Trigger.clamp(trigger.bubbleParams.y + trigger.bubbleSize, 0, Math.max(0, trigger.screenHeight - scrollView.getMeasuredHeight()));

                scrollView.setOnTouchListener(new TouchDispatcher(trigger, (byte) 1));

                // trigger.overlayScroll is set only after a successful add. A failed add is logged,
                // and the long press still returns true.
                try {
                    trigger.windowManager.addView(scrollView, params);
                    trigger.overlayScroll = scrollView;
                } catch (WindowManager.BadTokenException | IllegalStateException | SecurityException e) {
                    Log.w("VPTrigger", "Unable to show bubble shortcuts", e);
                }

                return true;
        }
    }
}
