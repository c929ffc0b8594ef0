/*
 * Supplies the column headers of a calendar week, one TextView per day, starting from a chosen
 * first day. Positions are shifted by that first day and wrapped past the week's length to get
 * Calendar DAY_OF_WEEK values. A shared UTC Calendar then turns these into localized names.
 */
package unnamed;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import galrotix.volumepanel.R;

public final class DaysOfWeekAdapter extends BaseAdapter {
    /**
     * Calendar style 4 (narrow) on API 26 and above, 1 (short) below.
     */
    public static final int displayStyle;
    public final Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
    /**
     * Largest DAY_OF_WEEK value, 7 for a Gregorian calendar; used both as the item count and as
     * the wrap point.
     */
    public final int daysInWeek = calendar.getMaximum(7);
    public final int firstDayOffset;

    static {
        int sdkInt = Build.VERSION.SDK_INT;
        displayStyle = sdkInt >= 26 ? 4 : 1;
    }

    public DaysOfWeekAdapter() {
        this.firstDayOffset = calendar.getFirstDayOfWeek();
    }

    public DaysOfWeekAdapter(int firstDayOfWeek) {
        this.firstDayOffset = firstDayOfWeek;
    }

    @Override
    public final int getCount() {
        return this.daysInWeek;
    }

    @Override
    public final Object getItem(int position) {
        int i = this.daysInWeek;
        if (position >= i) {
            return null;
        }
        // With first day 2 (Monday), position 6 gives 8, which wraps to 1 (Sunday); positions at
        // or past the count return null.
        int dayOfWeek = position + this.firstDayOffset;
        return dayOfWeek > i ? Integer.valueOf(dayOfWeek - i) : Integer.valueOf(dayOfWeek);
    }

    @Override
    public final long getItemId(int position) {
        return 0L;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        TextView dayText = (TextView) convertView;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            int i = R.layout.mtrl_calendar_day_of_week;
            dayText = (TextView) inflater.inflate(i, parent, false);
        }
        int dayOfWeek = position + this.firstDayOffset;
        int i2 = this.daysInWeek;
        if (dayOfWeek > i2) {
            dayOfWeek -= i2;
        }
        Calendar calendar = this.calendar;
        // The shared calendar is overwritten on each call, so its day is only valid until the next
        // getView.
        calendar.set(7, dayOfWeek);
        dayText.setText(calendar.getDisplayName(7, displayStyle, dayText.getResources().getConfiguration().locale));

        // The accessibility text uses the long name in the default locale, while the visible text
        // uses the view's configured locale.
        dayText.setContentDescription(String.format(parent.getContext().getString(R.string.mtrl_picker_day_of_week_column_header), calendar.getDisplayName(7, 2, Locale.getDefault())));
        return dayText;
    }
}
