/*
 * Base for a message row. Subclasses supply the avatar and reaction views and the on-screen
 * location, and decide how an item is shown in setMessageItem. In this class both
 * onMessageItemChanged and bindMessageItem only call setMessageItem. The action listener is only
 * stored here, for subclasses to read through its getter.
 */
package us.zoom.zmsg.view.mm.message;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.belrozo.videobox.view.AvatarView;

import us.zoom.zmsg.view.ReactionLabelsView;
import us.zoom.zmsg.view.mm.MMMessageItem;

/** One row of a chat's message list, showing a message item. */
public abstract class AbsMessageView extends LinearLayout {
    private OnMessageActionListener onMessageActionListener;

    public AbsMessageView(Context context) {
        this(context, null);
    }

    public AbsMessageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbsMessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Children stack vertically unless a subclass changes the orientation.
        setOrientation(VERTICAL);
    }

    public OnMessageActionListener getOnMessageActionListener() {
        return onMessageActionListener;
    }

    public void setOnMessageActionListener(OnMessageActionListener listener) {
        onMessageActionListener = listener;
    }

    public abstract MMMessageItem getMessageItem();

    public abstract AvatarView getAvatarView();

    public abstract void setMessageItem(MMMessageItem messageItem);

    public abstract ReactionLabelsView getReactionLabelView();

    public abstract Rect getMessageLocationOnScreen();

    /**
     * The reset flag changes nothing in this base class; the item is simply set again.
     */
    public void onMessageItemChanged(MMMessageItem messageItem, boolean reset) {
        setMessageItem(messageItem);
    }

    /**
     * Does nothing here; a subclass that shows selection overrides it.
     */
    public void onSelectionChanged(boolean isSelected) {
    }

    public void bindMessageItem(MMMessageItem messageItem, boolean isGroupChat) {
        setMessageItem(messageItem);
    }

    /**
     * Does nothing here; a subclass that shows highlighting overrides it.
     */
    public void setHighlighted(boolean isHighlighted) {
    }
}
