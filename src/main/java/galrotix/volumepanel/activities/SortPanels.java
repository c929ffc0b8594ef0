/*
 * Lets the user arrange the volume panel sliders in a grid and saves that order when the screen
 * closes. onCreate picks a theme, reads the saved comma-separated order, builds an icon item for
 * each enabled panel and hands that list to an adapter. finish turns panelItems back into a label
 * string and writes it to the same preference key. The vertical and horizontal layouts each keep
 * their own order, because the key gets a suffix in horizontal mode.
 */
package galrotix.volumepanel.activities;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import galrotix.volumepanel.R;

import unnamed.CloseClickListener;
import unnamed.IconHelper;
import unnamed.KeyBuilder;
import unnamed.VolumePanelUtils;
import unnamed.SortPanelsLongClickListener;
import unnamed.SplitIterable;
import unnamed.PanelItemAdapter;
import unnamed.ProfileUtils;
import unnamed.BaseActivity;
import unnamed.IconItem;
import unnamed.AudioUtils;
import unnamed.FillValue;

public class SortPanels extends BaseActivity {
    public static final int NO_FLAG;
    public GridView gridView;
    public SharedPreferences prefs;
    public boolean horizontal = false;
    /**
     * Stays empty for the vertical layout and becomes "Ho" for the horizontal one, so the order is
     * stored under either "volumePanelItems" or "volumePanelItemsHo".
     */
    public String panelKeySuffix = "";
    public PanelItemAdapter verticalAdapter, horizontalAdapter;
    /**
     * Holds IconItem objects in display order, which can be reversed from the stored order; see
     * onCreate.
     */
    public ArrayList panelItems;
    public final SortPanelsLongClickListener longClickListener = new SortPanelsLongClickListener(this);

    static {
        NO_FLAG = 0;
    }

    @Override
    public final void finish() {
        boolean leftVol = prefs.getBoolean("leftVol", false);
        boolean bottom = prefs.getBoolean("bottom", false);

        // This is the same condition as rightOrLeft in onCreate, so a second reversal restores the
        // stored order. For example, with leftVol on in vertical mode, the stored "media,ring" is
        // shown as ring, media and is flipped back to media, ring before saving.
        if (horizontal ? !bottom : leftVol) {
            Collections.reverse(panelItems);
        }

        String items = "";
        // The loop runs up to and including size(). Passes below size build the label string, and
        // the single extra pass with i equal to size saves it. For [media, ring], items becomes
        // "media" and then "media,ring", and the save happens at i = 2.
        for (int i = 0; panelItems.size() >= i; i++) {
            if (items.length() == 0) {
                items = ((IconItem) panelItems.get(i)).label;
            } else if (i < panelItems.size()) {
                items = items + "," + ((IconItem) panelItems.get(i)).label;
            }

            if (i == panelItems.size()) {
                FillValue fillValue = FillValue.getInstance().withOptions();
                // Holds the full default label set in its default order. This is the same list
                // used as the default in onCreate.
                SplitIterable permanent = new SplitIterable(fillValue, "bright,sys,alarm,media,notif,ring,cast,call");

                // append any default panel that is missing from the saved order
                ArrayList defaults = IconHelper.toList(permanent);
                // Appends each default label not found in the string, in default order. Panels
                // hidden by their toggles never entered panelItems, so this keeps them in the
                // saved order at its end. For example, "media,ring" plus the defaults gives
                // "media,ring,bright,sys,alarm,notif,cast,call".
                for (Object entry : defaults) {
                    String item = (String) entry;
                    if (!items.contains(item)) {
                        items = KeyBuilder.join(items, ",", item);
                    }
                }

                // apply() saves the string asynchronously, before super.finish() runs.
                prefs.edit().putString("volumePanelItems" + panelKeySuffix, items).apply();
            }
        }
        super.finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        prefs = getSharedPreferences("VolPanelSettings", MODE_PRIVATE);
        boolean appDark = prefs.getBoolean("appDark", true);
        boolean autoDarkApp = prefs.getBoolean("autoDarkApp", true);
        // Following the system night mode is only tried on API 28 and above. Below that, the
        // stored appDark flag alone decides the theme.
        if (Build.VERSION.SDK_INT < 28 ? false : autoDarkApp) {
            appDark = VolumePanelUtils.isNightMode(getApplicationContext(), appDark);
        }
        // setTheme is called before super.onCreate so that the window and the layout inflate with
        // the chosen style.
        setTheme(appDark ? R.style.TransparentThemeDark : R.style.TransparentTheme);
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims whatever is behind this transparent window to 25%.
        lp.dimAmount = 0.25f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);

        boolean rtl = getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        boolean isArabic = Locale.getDefault().getLanguage().equals("ar");
        horizontal = prefs.getBoolean("horizontal", false);
        setContentView(R.layout.sort_panels);
        ProfileUtils.applyInsets(this, findViewById(R.id.main));

        // Under a right-to-left layout direction, the root layout is forced to left-to-right
        // unless the language is Arabic.
        if (rtl && !isArabic) {
            CoordinatorLayout main = findViewById(R.id.main_app);
            main.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }

        gridView = findViewById(R.id.gridView);
        // In horizontal mode the panels are stacked in one column with no spacing. The grid gets a
        // rounded background tinted with prefTop and stroked with prefText from the current theme.
        if (horizontal) {
            gridView.setNumColumns(1);
            gridView.setVerticalSpacing(0);
            panelKeySuffix = "Ho";
            GradientDrawable shape = (GradientDrawable) AudioUtils.getDrawable(SortPanels.this, R.drawable.round_back_vol);
            TypedValue prefTop = new TypedValue();
            getTheme().resolveAttribute(R.attr.prefTop, prefTop, true);
            shape.setTint(prefTop.data);
            shape.setCornerRadius(.5f);
            TypedValue prefText = new TypedValue();
            getTheme().resolveAttribute(R.attr.prefText, prefText, true);
            shape.setStroke(4, prefText.data);
            gridView.setBackground(shape);
        }
        {
            panelItems = new ArrayList();
            boolean leftVol = prefs.getBoolean("leftVol", false);
            boolean bottom = prefs.getBoolean("bottom", false);
            // This is true when the panel sits on the left in vertical mode, or anywhere but the
            // bottom in horizontal mode. It decides below whether the list is reversed.
            boolean rightOrLeft = horizontal ? !bottom : leftVol;
            IconItem call = new IconItem(Icon.createWithResource(SortPanels.this, R.drawable.ic_call_black_24dp), "call");
            IconItem cast = new IconItem(Icon.createWithResource(SortPanels.this, R.drawable.ic_cast_black_24dp), "cast");
            IconItem ring = new IconItem(Icon.createWithResource(SortPanels.this, R.drawable.vibrate), "ring");
            IconItem notif = new IconItem(Icon.createWithResource(SortPanels.this, R.drawable.ic_baseline_speaker_notes_24), "notif");
            IconItem media = new IconItem(Icon.createWithResource(SortPanels.this, R.drawable.ic_baseline_music_note_24), "media");
            IconItem alarm = new IconItem(Icon.createWithResource(SortPanels.this, R.drawable.alarm), "alarm");
            IconItem system = new IconItem(Icon.createWithResource(SortPanels.this, R.drawable.ic_android_black_24dp), "sys");
            IconItem bright = new IconItem(Icon.createWithResource(SortPanels.this, R.drawable.brightness_manual), "bright");

            panelItems.clear();

            // If no order has been saved yet, the default order is used.
            String funcItemsSP = prefs.getString("volumePanelItems" + panelKeySuffix, "bright,sys,alarm,media,notif,ring,cast,call");
            ArrayList funcItems = IconHelper.toList(FillValue.getInstance().withOptions().split(funcItemsSP));
            boolean showAlarmPanel = prefs.getBoolean("showAlarmPanel", true);
            boolean showSysPanel = prefs.getBoolean("showSysPanel", false);
            boolean showNotif = prefs.getBoolean("showNotif", false) && VolumePanelUtils.isNotificationRingSplit(SortPanels.this);
            boolean showRingPanel = prefs.getBoolean("showRingPanel", true);
            boolean showbrightPanel = prefs.getBoolean("showbrightPanel", false) && ProfileUtils.canControlBrightness(SortPanels.this);
            // Walks the saved labels in order and adds each matching item at most once; the
            // contains checks skip duplicate labels, and unknown labels are ignored. call, cast
            // and media are always added when named. ring, sys and alarm also need their toggles,
            // notif needs its toggle and split notification/ring volumes, and bright needs its
            // toggle and brightness control.
            for (Object entry : funcItems) {
                String item = (String) entry;
                if (item.equals("call") && !panelItems.contains(call)) {
                    panelItems.add(call);
                }
                if (item.equals("cast") && !panelItems.contains(cast)) {
                    panelItems.add(cast);
                }
                if (item.equals("ring") && !panelItems.contains(ring) && showRingPanel) {
                    panelItems.add(ring);
                }
                if (item.equals("notif") && !panelItems.contains(notif) && showNotif) {
                    panelItems.add(notif);
                }
                if (item.equals("media") && !panelItems.contains(media)) {
                    panelItems.add(media);
                }
                if (item.equals("sys") && !panelItems.contains(system) && showSysPanel) {
                    panelItems.add(system);
                }
                if (item.equals("alarm") && !panelItems.contains(alarm) && showAlarmPanel) {
                    panelItems.add(alarm);
                }
                if (item.equals("bright") && !panelItems.contains(bright) && showbrightPanel) {
                    panelItems.add(bright);
                }
            }
            if (!horizontal) {
                // In vertical mode there is one column per panel, so all the sliders lie side by
                // side in a single row.
                gridView.setNumColumns(panelItems.size());
                gridView.setElevation(0f);
            } else {
                // In horizontal mode the dialog fill and border colours are read from DarkTheme or
                // LightTheme through a separate ContextThemeWrapper rather than from the activity
                // theme.
                int darkThemeId = appDark ? R.style.DarkTheme : R.style.LightTheme;
                TypedValue prefBack = new TypedValue();
                Resources.Theme theme = new ContextThemeWrapper(getApplicationContext(), darkThemeId).getTheme();
                theme.resolveAttribute(R.attr.prefBack, prefBack, true);
                TypedValue prefIconTint = new TypedValue();
                theme.resolveAttribute(R.attr.prefIconTint, prefIconTint, true);
                int backgroundColor = prefBack.data;
                int borderColor = prefIconTint.data;
                GradientDrawable dialogShape = (GradientDrawable) AudioUtils.getDrawable(SortPanels.this, R.drawable.round_back);
                dialogShape.setStroke(2, borderColor);
                dialogShape.setColor(backgroundColor);
                gridView.setBackground(dialogShape);
            }

            // The items are reversed for left or top placement, and the visible arrow and line
            // switch from the right side to the left side.
            if (rightOrLeft) {
                Collections.reverse(panelItems);
                findViewById(R.id.right).setVisibility(View.INVISIBLE);
                findViewById(R.id.rightLine).setVisibility(View.INVISIBLE);
                findViewById(R.id.left).setVisibility(View.VISIBLE);
                findViewById(R.id.leftLine).setVisibility(View.VISIBLE);
            }

            if (horizontal) {
                // Each layout has its own adapter field, built over panelItems with mode byte 1
                // for horizontal and 0 for vertical.
                horizontalAdapter = new PanelItemAdapter(SortPanels.this, panelItems, (byte) 1);
                gridView.setAdapter(horizontalAdapter);
            } else {
                verticalAdapter = new PanelItemAdapter(SortPanels.this, panelItems, (byte) 0);
                gridView.setAdapter(verticalAdapter);
            }

            // Long presses on grid items go to the single listener built with this activity.
            gridView.setOnItemLongClickListener(longClickListener);
            TextView close = findViewById(R.id.close);
            close.setOnClickListener(new CloseClickListener(SortPanels.this, (byte) 9));
        }
    }
}
