package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import android.widget.TextView;

/**
 * ViewHolder whose item view is a single TextView.
 */
public final class TextLabelTarget extends RecyclerView.ViewHolder {

    public final TextView label;

    /**
     * The same TextView is both the holder's item view and its label.
     */
    public TextLabelTarget(TextView label) {
        super(label);
        this.label = label;
    }

}
