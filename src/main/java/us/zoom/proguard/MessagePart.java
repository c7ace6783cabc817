package us.zoom.proguard;

/** One element of a chat-bot message's body. */
public class MessagePart {
    public final String type;
    public final String text;

    public MessagePart(String type, String text) {
        this.type = type;
        this.text = text;
    }
}
