/*
 * Runs one of many VolumePanelMain operations, picked by the action byte given at construction, so
 * a single Runnable type can be posted for each deferred panel task. Most cases call one or two
 * panel methods. Several of them (1, 8, 9, 10, 28 and the default) end by reapplying theme
 * settings and refreshing sections without a full rebuild. Case 7 builds a five-step guided tour
 * and starts it where its stored progress left off.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import java.util.LinkedList;

import galrotix.volumepanel.R;
import galrotix.volumepanel.VolumePanelMain;
import galrotix.volumepanel.activities.AppBlacklist;

public final class PanelActionRunner implements Runnable {
   public final byte action;
   public final VolumePanelMain panel;

   public PanelActionRunner(VolumePanelMain panel, byte action) {
      this.action = action;
      this.panel = panel;
   }

   @Override
   public void run() {
      // Unknown action values fall to the default branch, which behaves like cases 8, 9, 10 and
      // 28.
      switch(this.action) {
         case 0:
            this.panel.refreshOnMainThread();
            return;
         case 1:
            // The icon tint is applied before the theme settings and the section refresh.
            this.panel.applyIconTint((TextView)this.panel.findViewById(R.id.designBoarders));
            this.panel.applyThemeSettings();
            this.panel.refreshSections(false);
            return;
         case 2:
            this.panel.switchOptionsView(R.id.designTemplateCont, true, R.id.quickPresets);
            return;
         case 3:
            this.panel.scrollToView(R.id.quickPermissions);
            this.panel.quickPermissions(null);
            return;
         case 4:
            NestedScrollView sv = (NestedScrollView)this.panel.findViewById(R.id.main_content);
            if (sv != null) {
               // The deltas are the negated current offsets, so the view scrolls back to 0,0. At
               // scrollY 640 it scrolls by (0, -640).
               sv.smoothScrollBy(0 - sv.getScrollX(), 0 - sv.getScrollY());
            }
            return;
         case 5:
            this.panel.submitStyle(null);
            return;
         case 6:
            this.panel.buildPerAppProfilesSection();
            return;
         case 7:
            // These ids go to the step callback in the same order the five steps are queued below.
            int[] ids = new int[]{R.id.quickThemeWizard, R.id.togglesCont, R.id.quickWidgets, R.id.quickAudioTools, R.id.fab};
            // A fixed tag, so the single-use progress stored for this tour is found on later launches.
            String _tour_tag = "mainTour";
            ShowcaseQueue s = new ShowcaseQueue();
            s.activity = this.panel;
            LinkedList<ShowcaseOverlay> _tour_q = new LinkedList<>();
            s.steps = _tour_q;
            // Single-use tours read their stored progress to skip steps already seen.
            s.singleUse = true;
            ShowcaseProgress b = new ShowcaseProgress((byte)24, false);
            b.owner = this.panel;
            b.sequenceId = _tour_tag;
            s.progress = b;
            int _c_blue = Color.rgb(0, 229, 255);
            int _c_red = Color.rgb(255, 111, 97);
            int _c_orange = Color.rgb(255, 196, 64);
            // Only the first step gets a bold skip label, giving a way to leave the tour at its
            // start.
            ShowcaseStep _tour_b7 = this.panel.buildShowcase(this.panel.findViewById(R.id.quickThemeWizard), this.panel.getString(R.string.theme_wizard), this.panel.getString(R.string.theme_wizard_design_base_body), _c_blue, false);
            String _skip = this.panel.getString(R.string.skip);
            ShowcaseOverlay _tour_t_7 = _tour_b7.overlay;
            ShowcaseOverlay.setSkipText(_tour_t_7, _skip);
            ShowcaseOverlay.setSkipBold(_tour_t_7);
            _tour_b7.dismissOnTouch = true;
            _tour_q.add(_tour_b7.setupShape());
            _tour_b7 = this.panel.buildShowcase(this.panel.findViewById(R.id.togglesCont), this.panel.getString(R.string.launch_opts), this.panel.getString(R.string.launcha) + this.panel.getString(R.string.launchb), _c_red, false);
            _tour_b7.dismissOnTouch = true;
            _tour_q.add(_tour_b7.setupShape());
            _tour_b7 = this.panel.buildShowcase(this.panel.findViewById(R.id.quickWidgets), this.panel.getString(R.string.intro_feature_widget_title), this.panel.getString(R.string.intro_feature_widget_summary), _c_blue, false);
            _tour_b7.dismissOnTouch = true;
            _tour_q.add(_tour_b7.setupShape());
            _tour_b7 = this.panel.buildShowcase(this.panel.findViewById(R.id.quickAudioTools), this.panel.getString(R.string.quick_audio_tools), this.panel.getString(R.string.intro_audio_tools_summary), _c_orange, false);
            _tour_b7.dismissOnTouch = true;
            _tour_q.add(_tour_b7.setupShape());
            // The last step is not dismissed by touch, and its button is placed at position 0.
            _tour_b7 = this.panel.buildShowcase(this.panel.findViewById(R.id.fab), this.panel.getString(R.string.previewm), this.panel.getString(R.string.faba), _c_blue, true);
            _tour_t_7 = _tour_b7.overlay;
            ShowcaseOverlay.setButtonPosition(_tour_t_7, 0);
            _tour_b7.dismissOnTouch = false;
            _tour_q.add(_tour_b7.setupShape());
            s.stepCallback = new ShowcaseTargetsCallback(this.panel, ids, (byte)10);
            s.endCallback = new MainPanelCallbacks(this.panel, (byte)1);
            // With stored status 2, the first two steps are polled away and the tour resumes at
            // the widgets step. A status of 5 or more empties the queue, so nothing is shown.
            if (s.singleUse) {
               // A status of -1 stops the tour from being shown at all.
               if (s.progress.getStatus() == -1) return;
               s.position = s.progress.getStatus();
               if (s.position > 0) {
                  for (int _i = 0; _i < s.position; _i++) _tour_q.poll();
               }
            }
            if (_tour_q.size() > 0) s.showNext();
            return;
         case 8:
            this.panel.applyThemeSettings();
            this.panel.refreshSections(false);
            return;
         case 9:
            this.panel.applyThemeSettings();
            this.panel.refreshSections(false);
            return;
         case 10:
            this.panel.applyThemeSettings();
            this.panel.refreshSections(false);
            return;
         case 11:
            this.panel.removeFloatingIcon();
            return;
         case 12:
            RelativeLayout def = (RelativeLayout)this.panel.findViewById(R.id.triggerOpts);
            // If the options view is missing, it counts as collapsed.
            VolumePanelMain.triggerOptsExpanded = (def != null) && (def.getVisibility() == View.VISIBLE);
            this.panel.scheduleTriggerRefresh();
            return;
         case 13:
            this.panel.saveAudioProfile();
            return;
         case 14:
            this.panel.handleBackPress();
            return;
         case 15:
            this.panel.commitPendingChanges();
            return;
         case 16:
            // Nothing is reloaded while the panel is finishing, restarting after an import, or in
            // multi-window mode.
            if (this.panel.isFinishing()) return;

            if (PanelUtils.isImportRestarting(this.panel)) return;

            if (this.panel.isInMultiWindow()) return;

            // Reload the background only when it is missing or recycled
            Bitmap _bg = this.panel.backgroundBitmap;
            // A present, unrecycled background is kept as is, and a reload also needs overlay
            // permission.
            if ((_bg == null || _bg.isRecycled()) && this.panel.hasOverlayPermission()) {
               this.panel.refreshBackground();
            }

            return;
         case 17:
            this.panel.updateIconGradientControls();
            this.panel.onPrefChanged("iconGradientAngle");
            return;
         case 18:
            this.panel.showPremiumNotice();
            return;
         case 19:
            this.panel.onResume();
            return;
         case 20:
            Intent intent = new Intent(this.panel.getApplicationContext(), AppBlacklist.class);
            // The blacklist screen is started in a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.panel.startActivity(intent);
            return;
         case 21:
            this.panel.refreshSections(false);
            return;
         case 22:
            this.panel.applyPanelSurfaceImage();
            return;
         case 23:
            // Media controls are updated only while the activity is alive.
            if (this.panel.isFinishing() || this.panel.isDestroyed()) return;
            this.panel.updateMediaControlVisibility();
            this.panel.updateMediaBoostUi();
            return;
         case 24:
            this.panel.restoreDefaults();
            return;
         case 25:
            this.panel.scheduleAudioProfilesUpdate();
            return;
         case 26:
            this.panel.scrollToView(R.id.helpSheet);
            return;
         case 27:
            // Mode 0 opens the widget shortcut preferences file as private to the app.
            android.content.SharedPreferences widgetPrefs = this.panel.getSharedPreferences("VolumePanelWidgetShortcutTargets", 0);
            this.panel.showFavoriteCountDialog(widgetPrefs, true);
            return;
         case 28:
            this.panel.applyThemeSettings();
            this.panel.refreshSections(false);
            return;
         default:
            this.panel.applyThemeSettings();
            this.panel.refreshSections(false);
      }
   }
}
