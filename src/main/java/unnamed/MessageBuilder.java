/*
 * Copy-on-write builder around a generated message. It starts from a mutable instance of an
 * immutable default, build() and clone() freeze the current message and hand it out shared, and
 * ensureMutable() swaps a frozen message for a fresh mutable copy. Subclasses must call
 * ensureMutable() before each change to message.
 */
package unnamed;

public abstract class MessageBuilder implements Cloneable {
    public final GeneratedMessage defaultInstance;
    public GeneratedMessage message;

    public MessageBuilder(GeneratedMessage generatedMessage) {
        this.defaultInstance = generatedMessage;
        // ensureMutable() later copies from this default, so the default must not be able to
        // change under the builder.
        if (generatedMessage.isMutable()) {
            StyleFormatter.throwIllegalArgument("Default instance must be immutable.");
            throw null;
        }
        this.message = generatedMessage.newMutableInstance();
    }

    public final GeneratedMessage build() {
        GeneratedMessage generatedMessage = this.message;
        if (generatedMessage.isMutable()) {
            generatedMessage.makeImmutable();
            generatedMessage = this.message;
        }
        // The message is frozen before this check, so an uninitialized message is still frozen
        // when the exception is thrown.
        if (!GeneratedMessage.isInitialized(generatedMessage, true)) {
            throw new UninitializedMessageException();
        }
        return generatedMessage;
    }

    public final void ensureMutable() {
        if (this.message.isMutable()) {
            return;
        }
        GeneratedMessage mutableCopy = this.defaultInstance.newMutableInstance();
        GeneratedMessage generatedMessage = this.message;
        // The schema for the message's class merges the frozen message's contents into the fresh
        // copy, leaving the frozen instance untouched for anything that already holds it.
        SchemaRegistry.INSTANCE.schemaFor(mutableCopy.getClass()).mergeFrom(mutableCopy, generatedMessage);
        this.message = mutableCopy;
    }

    @Override
    public final Object clone() {
        Object obj = this.defaultInstance;
        // dynamicMethod(5) on the default instance supplies the new builder. The current message
        // is then frozen and shared by both builders, so each copies it before its next write.
        MessageBuilder messageBuilder = (MessageBuilder) ((GeneratedMessage) obj).dynamicMethod(5);
        GeneratedMessage current = this.message;
        GeneratedMessage result = current;
        if (current.isMutable()) {
            current.makeImmutable();
            GeneratedMessage refreshed = this.message;
            result = refreshed;
        }
        messageBuilder.message = result;
        return messageBuilder;
    }
}
