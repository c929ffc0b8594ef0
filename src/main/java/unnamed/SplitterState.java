package unnamed;

/** The TextSplitter a TokenIterator splits with. */
public final class SplitterState {
    public final TextSplitter splitter;

    public SplitterState(TextSplitter splitter) {
        this.splitter = splitter;
    }
}
