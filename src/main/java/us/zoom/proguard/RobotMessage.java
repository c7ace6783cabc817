package us.zoom.proguard;

import java.util.List;

/** A chat-bot message: the parts of its body. */
public class RobotMessage {
    private final List<MessagePart> parts;

    public RobotMessage(List<MessagePart> parts) {
        this.parts = parts;
    }

    public List<MessagePart> getParts() {
        return parts;
    }
}
