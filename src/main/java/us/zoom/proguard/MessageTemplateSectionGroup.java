package us.zoom.proguard;

import java.util.List;

/** The body of a chat-bot card: its sections (and loose items), sent by source. */
public class MessageTemplateSectionGroup {
    private final List<MessageTemplateItem> items;
    private final MessageTemplateSource source;

    public MessageTemplateSectionGroup(List<MessageTemplateItem> items, MessageTemplateSource source) {
        this.items = items;
        this.source = source;
    }

    public List<MessageTemplateItem> getItems() {
        return items;
    }

    public MessageTemplateSource getSource() {
        return source;
    }
}
