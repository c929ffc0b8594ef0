/*
 * Builder that appends list items to its message, first copying the message if it is frozen.
 */
package unnamed;

public final class ListMessageBuilder extends MessageBuilder {
    public final void addItem(ListItem item) {
        ensureMutable();
        ListMessage.addItem((ListMessage) this.message, item);
    }

    public ListMessageBuilder(GeneratedMessage generatedMessage) {
        super(generatedMessage);
    }
}
