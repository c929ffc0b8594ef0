package unnamed;

import java.util.Comparator;
import java.util.Locale;

/**
 * The app's list orders, picked by mode: 1 sorts recordings newest first (ties by title); every
 * other mode sorts app rows (AppEntry2) by their shown title, ignoring case, then by package.
 */
public final class AppComparator implements Comparator {
    public final byte mode;

    public AppComparator(byte mode) {
        this.mode = mode;
    }

    @Override
    public final int compare(Object first, Object second) {
        switch (mode) {
            case 1: {
                RecordingInfo a = (RecordingInfo) first;
                RecordingInfo b = (RecordingInfo) second;
                int byDate = Long.compare(b.dateTaken, a.dateTaken);
                return byDate != 0 ? byDate : String.valueOf(a.title).compareToIgnoreCase(String.valueOf(b.title));
            }
            default: {
                // AppEntry2 keeps the shown title in packageName and the package in activityName.
                AppEntry2 a = (AppEntry2) first;
                AppEntry2 b = (AppEntry2) second;
                int byTitle = String.valueOf(a.packageName).toLowerCase(Locale.ROOT)
                        .compareTo(String.valueOf(b.packageName).toLowerCase(Locale.ROOT));
                return byTitle != 0 ? byTitle : String.valueOf(a.activityName).compareTo(String.valueOf(b.activityName));
            }
        }
    }
}
