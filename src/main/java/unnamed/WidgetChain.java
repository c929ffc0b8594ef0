package unnamed;

import java.util.ArrayList;

/**
 * A chain of widgets linked start to end in one orientation. The head, visible range, match
 * widgets and weights are worked out once by SettingsUtil.applyChainConstraints (defined).
 */
public final class WidgetChain {
    public final LayoutWidget first;
    public final boolean vertical;
    public final boolean rtl;
    public boolean defined;
    public LayoutWidget last;
    public LayoutWidget head;
    public LayoutWidget firstVisible;
    public LayoutWidget lastVisible;
    public LayoutWidget firstMatch;
    public LayoutWidget lastMatch;
    public ArrayList<LayoutWidget> weightedWidgets;
    public int widgetCount;
    public int matchCount;
    public float totalWeight;
    public boolean hasDefinedWeights;
    public boolean hasUndefinedWeights;
    public boolean complexWeights;

    public WidgetChain(LayoutWidget first, int orientation, boolean rtl) {
        this.first = first;
        this.vertical = orientation == 1;
        this.rtl = rtl;
    }
}
