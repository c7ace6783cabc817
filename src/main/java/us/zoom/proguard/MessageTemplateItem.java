package us.zoom.proguard;

/** One element of a chat-bot card (message template): a line of text. */
public class MessageTemplateItem {
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
