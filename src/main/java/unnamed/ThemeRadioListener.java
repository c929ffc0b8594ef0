package unnamed;

import android.widget.RadioGroup;

import galrotix.volumepanel.activities.ThemeWizardActivity;

/**
 * A radio group of the theme wizard. The checked option's position (its index in ids) goes to
 * the callback. An option locked behind the pro feature proHint (disabledIndex, or marked in
 * locked) is not taken while that feature is locked: the previous choice is checked again and
 * the pro dialog is shown.
 */
public final class ThemeRadioListener implements RadioGroup.OnCheckedChangeListener {
    public final ThemeWizardActivity activity;
    /** Set while the listener itself re-checks an option, so that change is not reported. */
    public final boolean[] muted;
    public final int[] ids;
    public final String proHint;
    public final int disabledIndex;
    public final boolean[] locked;
    public final int selected;
    public final IndexCallback callback;
    private int lastSelected;

    public ThemeRadioListener(ThemeWizardActivity activity, boolean[] muted, int[] ids, String proHint,
            int disabledIndex, boolean[] locked, int selected, IndexCallback callback) {
        this.activity = activity;
        this.muted = muted;
        this.ids = ids;
        this.proHint = proHint;
        this.disabledIndex = disabledIndex;
        this.locked = locked;
        this.selected = selected;
        this.callback = callback;
        this.lastSelected = selected;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        if (muted[0]) {
            return;
        }
        int index = -1;
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == checkedId) {
                index = i;
                break;
            }
        }
        if (index < 0) {
            return;
        }
        boolean lockedItem = proHint != null && (index == disabledIndex
                || locked != null && index < locked.length && locked[index]);
        if (lockedItem && !ProfileUtils.isFeatureUnlocked(activity, proHint)) {
            muted[0] = true;
            try {
                if (lastSelected >= 0 && lastSelected < ids.length) {
                    group.check(ids[lastSelected]);
                } else {
                    group.clearCheck();
                }
            } finally {
                muted[0] = false;
            }
            activity.showProUpsell(proHint, null);
            return;
        }
        lastSelected = index;
        if (callback != null) {
            callback.notifyIndex(index);
        }
    }
}
