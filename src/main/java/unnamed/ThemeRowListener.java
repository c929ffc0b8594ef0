package unnamed;

import android.view.View;

import galrotix.volumepanel.activities.ThemeWizardActivity;

/**
 * A colour row (kind 1) or a gradient swatch (kind 0) of the theme wizard: a tap opens the colour
 * picker for its preference, starting from the colour shown.
 */
public final class ThemeRowListener implements View.OnClickListener {
    public final ThemeWizardActivity activity;
    public final String title;
    public final int colour;
    public final String key;
    public final byte kind;

    public ThemeRowListener(ThemeWizardActivity activity, String title, int colour, String key, byte kind) {
        this.activity = activity;
        this.title = title;
        this.colour = colour;
        this.key = key;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        activity.showColourPicker(colour, title, key);
    }
}
