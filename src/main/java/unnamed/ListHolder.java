package unnamed;

import java.util.ArrayList;

/**
 * The views of the equalizer's preset list and level bars that a preset click refreshes:
 * labelItems holds a TextViewPair per preset label, barItems a BarHolder per level bar.
 */
public final class ListHolder {
    public final ArrayList<TextViewPair> labelItems = new ArrayList<>();
    public final ArrayList<BarHolder> barItems = new ArrayList<>();
}
