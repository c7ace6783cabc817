/*
 * A section is itself an item, so sections can nest inside another section's items.
 */
package us.zoom.proguard;

import java.util.ArrayList;
import java.util.List;

/** A section of a chat-bot card: a box holding its items. */
public class MessageTemplateSection extends MessageTemplateItem {
    private String type;
    private int version;
    /**
     * Starts as an empty list, so getItems returns null only after setItems(null).
     */
    private List<MessageTemplateItem> items = new ArrayList<>();

    public void setType(String type) {
        this.type = type;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public List<MessageTemplateItem> getItems() {
        return items;
    }

    public void setItems(List<MessageTemplateItem> items) {
        this.items = items;
    }
}
