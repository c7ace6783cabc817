/*
 * Renders a card section as plain TextViews, one per item, stacked vertically; the stored listener
 * is kept for callers that set it.
 */
package us.zoom.zmsg.view.mm;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import us.zoom.proguard.MessageTemplateItem;
import us.zoom.proguard.MessageTemplateSection;
import us.zoom.proguard.MessageTemplateSource;
import us.zoom.zmsg.view.mm.message.OnMessageActionListener;

/** One section of a chat-bot card: its items, one under the other. */
public class MMMessageTemplateSectionView extends LinearLayout {
    private OnMessageActionListener onMessageActionListener;

    public MMMessageTemplateSectionView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void setOnMessageActionListener(OnMessageActionListener listener) {
        onMessageActionListener = listener;
    }

    public void setData(MMMessageItem messageItem, MessageTemplateSection section, MessageTemplateSource source) {
        // Old rows are removed first, so a repeated setData replaces the section instead of piling
        // up rows. Null items are skipped, so a section of three entries with one null shows two
        // lines.
        removeAllViews();
        for (MessageTemplateItem item : section.getItems()) {
            if (item != null) {
                TextView text = new TextView(getContext());
                text.setText(item.getText());
                addView(text);
            }
        }
    }
}
