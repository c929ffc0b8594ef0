/*
 * Finds each view of an inflated recordings row once, in the constructor, and keeps it in a final
 * field, so the row's views can be read from these fields later without searching its view tree
 * again.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import galrotix.volumepanel.R;

/**
 * The views of one row of the recordings list (layout recording_list_item).
 */
public final class RecordingViewHolder {
    public final TextView titleView;
    public final TextView metadataView;
    public final ImageView playButton;
    public final SeekBar seekBar;
    public final TextView positionView;
    public final TextView durationView;
    public final View renameButton;
    public final View deleteButton;
    public final View shareButton;
    public final View moreButton;

    /**
     * itemView must be the inflated row layout; findViewById returns null for any id the row does
     * not contain, which would leave that field null.
     */
    public RecordingViewHolder(View itemView) {
        titleView = itemView.findViewById(R.id.recordingItemTitle);
        metadataView = itemView.findViewById(R.id.recordingItemMetadata);
        playButton = itemView.findViewById(R.id.recordingItemPlay);
        seekBar = itemView.findViewById(R.id.recordingItemSeek);
        positionView = itemView.findViewById(R.id.recordingItemPosition);
        durationView = itemView.findViewById(R.id.recordingItemDuration);
        renameButton = itemView.findViewById(R.id.recordingItemRename);
        deleteButton = itemView.findViewById(R.id.recordingItemDelete);
        shareButton = itemView.findViewById(R.id.recordingItemShare);
        moreButton = itemView.findViewById(R.id.recordingItemMore);
    }
}
