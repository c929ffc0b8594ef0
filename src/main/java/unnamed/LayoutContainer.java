package unnamed;

/**
 * The root widget of a constraint layout: holds the horizontal and vertical chains found among
 * its children.
 */
public class LayoutContainer extends LayoutWidget {
    public WidgetChain[] horizontalChains = new WidgetChain[4];
    public int horizontalChainCount;
    public WidgetChain[] verticalChains = new WidgetChain[4];
    public int verticalChainCount;

}
