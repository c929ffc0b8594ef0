package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * A slide of the intro screens ({@code Welcome}, {@code Permissions}): shows one layout. The layout
 * id is kept in the arguments, so the slide is rebuilt after a configuration change.
 */
public class LayoutSlide extends Fragment {
    private static final String ARG_LAYOUT = "layoutResId";

    public static LayoutSlide newInstance(int layoutResId) {
        LayoutSlide slide = new LayoutSlide();
        Bundle args = new Bundle();
        args.putInt(ARG_LAYOUT, layoutResId);
        slide.setArguments(args);
        return slide;
    }

    /** The layout this slide shows. */
    public int getLayoutResId() {
        return getArguments() != null ? getArguments().getInt(ARG_LAYOUT) : 0;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutResId(), container, false);
    }
}
