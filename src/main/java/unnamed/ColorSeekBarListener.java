/*
 * Routes SeekBar moves in a ColorPickerDialog either to the picker view or to the dialog's
 * wallpaper tone controls, chosen by the kind given at construction. Kinds 0 to 4 edit the
 * picker's hue, alpha, red, green or blue, and are skipped while the dialog's suppressUpdates is
 * set. Any other kind refreshes tone labels and wallpaper swatches on each move, and saves the two
 * wallpaper bars to shared preferences when tracking stops.
 */
package unnamed;

import android.graphics.Color;
import android.widget.SeekBar;

public final class ColorSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    /**
     * 0 hue, 1 alpha, 2 red, 3 green, 4 blue; any other value is treated as a wallpaper tone bar.
     */
    public final byte kind;
    public final ColorPickerDialog owner;

    public ColorSeekBarListener(ColorPickerDialog owner, byte kind) {
        this.kind = kind;
        this.owner = owner;
    }

    private final void startTrackingHue(SeekBar sb) {}
    private final void startTrackingAlpha(SeekBar sb) {}
    private final void startTrackingRed(SeekBar sb) {}
    private final void startTrackingGreen(SeekBar sb) {}
    private final void startTrackingBlue(SeekBar sb) {}
    private final void startTrackingTone(SeekBar sb) {}
    private final void stopTrackingHue(SeekBar sb) {}
    private final void stopTrackingAlpha(SeekBar sb) {}
    private final void stopTrackingRed(SeekBar sb) {}
    private final void stopTrackingGreen(SeekBar sb) {}
    private final void stopTrackingBlue(SeekBar sb) {}

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onProgressChanged(SeekBar sb, int progress, boolean fromUser) {
        switch (this.kind) {
            case 0:
                ColorPickerDialog dialog = this.owner;
                if (!dialog.suppressUpdates) {
                    ColorPickerView pickerView = dialog.pickerView;
                    // Wraps progress into 0 up to 360: 370 becomes 10, and -30 stays -30 after the
                    // remainder, then becomes 330.
                    float hue = progress % 360.0f;
                    if (hue < 0.0f) {
                        hue += 360.0f;
                    }
                    pickerView.hue = hue;
                    pickerView.hueInitialized = true;
                    pickerView.updateShaders();
                    // Rebuilds the colour from the new hue, the view's saturation and 1 minus its
                    // stored value, keeping the current alpha.
                    pickerView.color = Color.HSVToColor(Color.alpha(pickerView.color), new float[]{pickerView.hue, pickerView.saturation, 1.0f - pickerView.value});
                    pickerView.invalidate();
                    // The view is redrawn first, then the dialog receives the new colour.
                    dialog.applyColor(pickerView.color, true);
                    return;
                }
                return;
            case 1:
                ColorPickerDialog picker = this.owner;
                if (!picker.suppressUpdates) {
                    ColorPickerView pickerView2 = picker.pickerView;
                    int currentArgb = pickerView2.color;
                    // Only the alpha channel is replaced by progress, so the bar is read as 0 to
                    // 255; red, green and blue come from the current colour. Cases 2 to 4 do the
                    // same for their own channel.
                    pickerView2.setColorAndNotify(Color.argb(progress, Color.red(currentArgb), Color.green(currentArgb), Color.blue(currentArgb)));
                    return;
                }
                return;
            case 2:
                ColorPickerDialog picker2 = this.owner;
                if (!picker2.suppressUpdates) {
                    ColorPickerView colorPickerView = picker2.pickerView;
                    int currentArgb2 = colorPickerView.color;
                    colorPickerView.setColorAndNotify(Color.argb(Color.alpha(currentArgb2), progress, Color.green(currentArgb2), Color.blue(currentArgb2)));
                    return;
                }
                return;
            case 3:
                ColorPickerDialog picker3 = this.owner;
                if (!picker3.suppressUpdates) {
                    ColorPickerView colorPickerView2 = picker3.pickerView;
                    int currentArgb3 = colorPickerView2.color;
                    colorPickerView2.setColorAndNotify(Color.argb(Color.alpha(currentArgb3), Color.red(currentArgb3), progress, Color.blue(currentArgb3)));
                    return;
                }
                return;
            case 4:
                ColorPickerDialog picker4 = this.owner;
                if (!picker4.suppressUpdates) {
                    ColorPickerView colorPickerView3 = picker4.pickerView;
                    int currentArgb4 = colorPickerView3.color;
                    colorPickerView3.setColorAndNotify(Color.argb(Color.alpha(currentArgb4), Color.red(currentArgb4), Color.green(currentArgb4), progress));
                    return;
                }
                return;
            // Runs on every move, even while suppressUpdates is set, and never writes preferences;
            // that waits for onStopTrackingTouch.
            default:
                ColorPickerDialog colorPickerDialog = this.owner;
                colorPickerDialog.updateToneLabels();
                colorPickerDialog.refreshWallpaperSwatches();
                return;
        }
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onStopTrackingTouch(SeekBar sb) {
        // Only tone bars act on release; colour channel bars have already applied each move.
        switch (this.kind) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                return;
            default:
                // Persist the wallpaper tone settings once the user lets go
                ColorPickerDialog dialog = this.owner;
                // Both bars must exist, since both values are written in one edit.
                if (dialog.wallpaperToneBar != null && dialog.wallpaperVividBar != null) {
                    // Mode 0 is private storage; apply commits both ints together and writes to
                    // disk asynchronously.
                    dialog.context.getSharedPreferences("example_color_picker", 0).edit()
                            .putInt("wallpaper_tone_range", dialog.wallpaperToneBar.getProgress())
                            .putInt("wallpaper_vividness", dialog.wallpaperVividBar.getProgress()).apply();
                }
                return;
        }
    }
}
