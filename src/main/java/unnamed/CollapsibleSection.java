package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import galrotix.volumepanel.R;

/**
 * A collapsible section: a {@link TextView} header and a {@link ViewGroup} content area that is
 * shown only while the section is expanded.
 *
 * <p>The header's text is a SpannableString with a bold title and, on the next line, an optional
 * summary drawn at 0.87x in {@code ?attr/prefTextSum}.
 */
public final class CollapsibleSection {

    public final TextView titleView;          // the header
    public final ViewGroup contentView;       // the body that toggles
    public final String title;                // bold title portion
    public boolean expanded;
    public String summary;                    // the secondary line

    public CollapsibleSection(TextView titleView, ViewGroup contentView,
                              String title) {
        this.titleView = titleView;
        this.contentView = contentView;
        this.title = title;
    }

    /** Set the second line (preview / value summary) and refresh the header. */
    public final void setSummary(String summary) {
        this.summary = summary;
        final String titleText = this.title;
        // A null or empty summary gives the title alone with no newline, so the summary spans are
        // skipped. Example: "Sound" + "Loud" gives "Sound\nLoud" with summary spans over 6..10.
        final String summaryText = (summary != null && !summary.isEmpty())
                ? titleText + "\n" + summary
                : titleText;
        final SpannableString headerText = new SpannableString(summaryText);
        headerText.setSpan(new StyleSpan(Typeface.BOLD), 0, titleText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (headerText.length() > titleText.length()) {
            final int lineSumStart = titleText.length() + 1; // skip title + separator newline
            // .87em for the summary
            headerText.setSpan(new RelativeSizeSpan(0.87f), lineSumStart, headerText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // ?attr/prefTextSum for the summary
            final Context context = this.titleView.getContext();
            final TypedValue typedValue = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.prefTextSum, typedValue, true);
            int prefTextSum;
            // The attribute may point to a colour resource or hold an inline colour; resourceId 0
            // means the value is in data.
            if (typedValue.resourceId != 0) {
                prefTextSum = PathUtils.getColorStateList(context, typedValue.resourceId).getDefaultColor();
            } else {
                prefTextSum = typedValue.data;
            }
            headerText.setSpan(new ForegroundColorSpan(prefTextSum), lineSumStart, headerText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        this.titleView.setText(headerText);
        // This also reapplies the expanded state, so call it after changing expanded.
        this.contentView.setVisibility(this.expanded ? View.VISIBLE : View.GONE);

        // a11y — contentDescription and arrow icon follow the expanded state
        final TextView v = this.titleView;
        final Context ctx = v.getContext();
        // When expanded, the collapse string is used, naming the opposite state.
        final String announcement = ctx.getString(this.expanded
                        ? R.string.theme_collapse_section : R.string.theme_expand_section, title)
                + (this.summary != null ? ". " + this.summary : "");
        v.setContentDescription(announcement);

        final int drawResId = this.expanded
                ? R.drawable.ic_keyboard_arrow_up_black_24dp
                : R.drawable.ic_keyboard_arrow_down_black_24dp;
        Drawable d = AudioUtils.getDrawable(ctx, drawResId);
        if (d != null) {
            // Mutating keeps the tint from changing the same drawable in other views.
            d = d.mutate();
            d.setTint(v.getCurrentTextColor());
        }
        // A null drawable clears the end icon.
        v.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, d, null);
    }

}
