/*
 * Turns seek bar movement into stored appearance settings and a matching label text, with one
 * listener class serving six sliders. The mode byte picks the preference key and the offset added
 * to the raw progress. The last mode also notifies the panel and refreshes home screen widgets
 * when a drag ends.
 */
package unnamed;

import android.widget.SeekBar;
import android.widget.TextView;

import galrotix.volumepanel.R;
import galrotix.volumepanel.VolumePanelMain;
import galrotix.volumepanel.widgets.VolumePanelWidget;

public final class SeekBarLabelListener implements SeekBar.OnSeekBarChangeListener {

    /**
     * The mode selects the key: 0 block count, 1 border thickness, 2 track thickness, 3 track
     * radius, 4 thumb scale, and any other value corner scale.
     */
    public final byte mode;
    public final TextView label;
    public final VolumePanelMain panel;

    public SeekBarLabelListener(VolumePanelMain volumePanelMain, TextView textView, byte mode) {
        this.mode = mode;
        this.label = textView;
        this.panel = volumePanelMain;
    }

    // Unused no-op touch handlers.
    private void ignoreSegmentCountStart(SeekBar seekBar) { }
    private void ignoreBorderThicknessStart(SeekBar seekBar) { }
    private void ignoreTrackThicknessStart(SeekBar seekBar) { }
    private void ignoreTrackRadiusStart(SeekBar seekBar) { }
    private void ignoreThumbScaleStart(SeekBar seekBar) { }
    private void ignoreCornerScaleStart(SeekBar seekBar) { }
    private void ignoreSegmentCountStop(SeekBar seekBar) { }
    private void ignoreBorderThicknessStop(SeekBar seekBar) { }
    private void ignoreTrackThicknessStop(SeekBar seekBar) { }
    private void ignoreTrackRadiusStop(SeekBar seekBar) { }
    private void ignoreThumbScaleStop(SeekBar seekBar) { }

    
    @Override
    public final void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
        switch (mode) {
            case 0:
                // The offset keeps the minimum at three blocks: progress 0 stores 3 and progress 5
                // stores 8.
                int blockCount = i + 3;
                PrefUtils.putInt(panel.prefs, "segmentedProgressBlockCount", blockCount);
                this.label.setText(panel.getString(R.string.segmented_progress_block_count_value, Integer.valueOf(blockCount)));
                break;
            case 1:
                PrefUtils.putInt(panel.prefs, "fillboarder", i);
                this.label.setText(panel.getResources().getString(R.string.border_thickness, Integer.valueOf(i)));
                break;
            case 2:
                // Progress 0 stores a thickness of 1.
                int trackThickness = i + 1;
                PrefUtils.putInt(panel.prefs, "standardTrackThickness", trackThickness);
                this.label.setText(panel.getResources().getString(R.string.standard_slider_track_thickness, Integer.valueOf(trackThickness)));
                break;
            case 3:
                PrefUtils.putInt(panel.prefs, "standardTrackRadius", i);
                this.label.setText(panel.getResources().getString(R.string.standard_slider_track_radius_value, Integer.valueOf(i)));
                break;
            case 4:
                // Thumb scale starts at 50: progress 0 stores 50 and progress 50 stores 100.
                int thumbScale = i + 50;
                PrefUtils.putInt(panel.prefs, "standardThumbScale", thumbScale);
                this.label.setText(panel.getResources().getString(R.string.standard_slider_thumb_scale, Integer.valueOf(thumbScale)));
                break;
            default:
                if (fromUser) {
                    PrefUtils.putInt(panel.prefs, "accessoryCornerScale", i);
                    this.label.setText(panel.getString(R.string.accessory_corner_radius_value, Integer.valueOf(i)));
                    // The panel is told which key was just written.
                    panel.onPrefChanged("accessoryCornerScale");
                }
                break;
        }
    }

    
    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        byte currentMode = this.mode;
    }

    
    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        
        switch (mode) {
            case 0: 
            case 1: 
            case 2: 
            case 3: 
            case 4: 
                break;
            default: 
                // Widgets are rebuilt once when the drag ends rather than on each progress step.
                VolumePanelWidget.updateWidgets(panel);
                break;
        }
    }
}
