/*
 * Ties panel configuration callbacks to the VolumePanelMain activity. A state change refreshes the
 * panel, and reload moves the preview. createConfigView builds the screenshot-delay row, whose
 * SeekBar changes are handled by a PanelSeekBarListener that is given the value text to update.
 */
package unnamed;

import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import galrotix.volumepanel.R;
import galrotix.volumepanel.VolumePanelMain;

public final class MainPanelCallbacks implements PanelConfigurator, SummaryProvider, ContentListener {
    public final byte mode;
    public final VolumePanelMain main;
    public MainPanelCallbacks(VolumePanelMain main, byte mode) {
        this.mode = mode;
        this.main = main;
    }

    @Override
    public void onStateChanged(boolean isKeyboardOpen) {
        main.refreshPanel();
    }

    @Override
    public void reload() {
        // Both branches call updatePreviewPosition, so mode does not change what reload does.
        switch (mode) {
            case 0:
                main.updatePreviewPosition();
                break;
            default:
                main.updatePreviewPosition();
                break;
        }
    }

    public void scrollToTop() {
        // Skipped once the activity is finishing or destroyed, when its views should no longer be
        // touched.
        if (!main.isFinishing() && !main.isDestroyed()) {
            NestedScrollView scrollView = (NestedScrollView) main.findViewById(R.id.main_content);
            if (scrollView != null) {
                // Scrolling by the negated current offsets lands at (0, 0); for example, a view
                // scrolled to y 640 is moved by -640.
                scrollView.smoothScrollBy(0 - scrollView.getScrollX(), 0 - scrollView.getScrollY());
            }
        }
    }

    @Override
    public LinearLayout createConfigView() {
        LinearLayout row = main.createSectionHeader(main.getString(R.string.screen_shot), main.getString(R.string.screenshot_delay_summary));
        TextView value = new TextView(main);
        value.setTextColor(main.textColour);
        value.setTextSize(15.0f);
        value.setText(main.formatScreenshotDelay(VolumePanelUtils.getScreenshotDelay(main.prefs)));
        // Indices 1 and 2 place the value text and the bar after the header's first child, so the
        // header must already hold at least one child.
        row.addView(value, 1);

        SeekBar seekBar = new SeekBar(main);
        seekBar.setContentDescription(main.getString(R.string.screenshot_delay));
        seekBar.setMax(10);
        // the bar works in whole seconds, the stored delay in milliseconds
        seekBar.setProgress(VolumePanelUtils.getScreenshotDelay(main.prefs) / 1000);
        // Full parent width (-1) and a height of 48 dp for the bar.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, main.dpToPx(48));
        row.addView(seekBar, 2, params);
        seekBar.setOnSeekBarChangeListener(new PanelSeekBarListener(main, value, (byte)8));
        return row;
    }
}
