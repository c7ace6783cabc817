package us.zoom.proguard;

import java.util.List;

/** A section of a chat-bot message holding further parts. */
public class GroupPart extends MessagePart {
    private final List<MessagePart> parts;

    public GroupPart(List<MessagePart> parts) {
        super("section", null);
        this.parts = parts;
    }

    public List<MessagePart> getParts() {
        return parts;
    }
}
