/*
 * Click handler that widens one of the four columns in the horizontal volume panel, the column
 * being chosen by mode. Each case first resets the panel's hide timer, then writes the stored
 * width into the shared layout params, applies them to that column, hides the column's expand view
 * and, for the first and third columns only, shows the reveal view unless extras are hidden. Every
 * case ends with refreshLayout so the panel re-measures.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;

import galrotix.volumepanel.services.VolumePanelHorizontal;

public final class HorizontalPanelClickListener implements View.OnClickListener {
    public final int width;
    /**
     * The same params object is written in place on each click, so its new width also shows up for
     * any other holder of this instance.
     */
    public final LinearLayout.LayoutParams params;
    public final VolumePanelHorizontal panel;
    public final byte mode;

    public HorizontalPanelClickListener(VolumePanelHorizontal VolumePanelHorizontal2, LinearLayout.LayoutParams layoutParams, int i, byte b) {
        this.mode = b;
        this.panel = VolumePanelHorizontal2;
        this.params = layoutParams;
        this.width = i;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                VolumePanelHorizontal volumePanelHorizontal = this.panel;
                // The timer reset sits outside the try, so it happens even when a later step
                // throws.
                volumePanelHorizontal.resetHideTimer();
                // Any exception stops the rest of this block silently; for example, if the expand
                // view is null, the width is never applied and the layout is not refreshed.
                try {
                    // This case hides the expand view before applying the width, while the other
                    // three cases apply the width first.
                    volumePanelHorizontal.firstExpandView.setVisibility(View.GONE);
                    this.params.width = this.width;
                    volumePanelHorizontal.firstColumn.setLayoutParams(this.params);
                    // The reveal view is shown only when extras are not hidden; otherwise it keeps
                    // its current visibility.
                    if (!volumePanelHorizontal.extrasHidden) {
                        volumePanelHorizontal.firstRevealView.setVisibility(View.VISIBLE);
                    }
                    volumePanelHorizontal.refreshLayout();
                } catch (Exception unused) {
                }
                return;
            case 1:
                VolumePanelHorizontal volumePanelHorizontal2 = this.panel;
                volumePanelHorizontal2.resetHideTimer();
                try {
                    this.params.width = this.width;
                    volumePanelHorizontal2.secondColumn.setLayoutParams(this.params);
                    volumePanelHorizontal2.secondExpandView.setVisibility(View.GONE);
                    volumePanelHorizontal2.refreshLayout();
                } catch (Exception unused2) {
                }
                return;
            case 2:
                VolumePanelHorizontal volumePanelHorizontal3 = this.panel;
                volumePanelHorizontal3.resetHideTimer();
                try {
                    this.params.width = this.width;
                    volumePanelHorizontal3.thirdColumn.setLayoutParams(this.params);
                    volumePanelHorizontal3.thirdExpandView.setVisibility(View.GONE);
                    if (!volumePanelHorizontal3.extrasHidden) {
                        volumePanelHorizontal3.thirdRevealView.setVisibility(View.VISIBLE);
                    }
                    volumePanelHorizontal3.refreshLayout();
                } catch (Exception unused3) {
                }
                return;
            // Handles the fourth column for mode 3 and for any other mode value.
            default:
                VolumePanelHorizontal volumePanelHorizontal4 = this.panel;
                volumePanelHorizontal4.resetHideTimer();
                try {
                    this.params.width = this.width;
                    volumePanelHorizontal4.fourthColumn.setLayoutParams(this.params);
                    volumePanelHorizontal4.fourthExpandView.setVisibility(View.GONE);
                    volumePanelHorizontal4.refreshLayout();
                } catch (Exception unused4) {
                }
                return;
        }
    }
}
