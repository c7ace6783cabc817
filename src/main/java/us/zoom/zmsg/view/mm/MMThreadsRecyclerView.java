/*
 * Shows a chat's threads in a vertical list and keeps them in step with engine events.
 * setSessionId must run first: it creates the adapter and loads the session's thread data, which
 * onThreadDataLoaded turns into items. The add, status and update callbacks build items through
 * buildItem. Each then either replaces the item with the same message ID in place or inserts a new
 * one. Subclasses supply the messenger, navigation context, adapter and decryption. Because this
 * class edits adapter.items directly, subclasses are told of every change through onItemChanged
 * and onDataSetChanged.
 */
package us.zoom.zmsg.view.mm;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.ptapp.IMProtos;

import us.zoom.proguard.ChatOption;
import us.zoom.proguard.MessengerProvider;
import us.zoom.proguard.NavContext;
import us.zoom.videomeetings.R;
import us.zoom.zmsg.ptapp.jnibean.ZoomBuddy;
import us.zoom.zmsg.ptapp.jnibean.ZoomChatSession;
import us.zoom.zmsg.ptapp.jnibean.ZoomMessage;
import us.zoom.zmsg.ptapp.trigger.ZoomMessenger;

/** A chat's threads (its messages that are not replies) as the messaging engine holds them. */
public abstract class MMThreadsRecyclerView extends RecyclerView {
    /**
     * The chat whose threads are shown; loaded results and update events for any other session are
     * ignored.
     */
    protected String sessionId;
    /**
     * Null until setSessionId runs; every method that reads adapter.items needs it set first.
     */
    protected MMThreadsAdapter adapter;

    public MMThreadsRecyclerView(Context context) {
        this(context, null);
    }

    public MMThreadsRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MMThreadsRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutManager(new LinearLayoutManager(context));
    }

    /** Shows the threads of the chat sessionId. */
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
        // A new adapter is made on every call, so the previous session's items go with the old
        // adapter.
        adapter = createAdapter();
        setAdapter(adapter);
        ZoomMessenger messenger = getMessengerInst().getZoomMessenger();
        // Without a messenger the new adapter stays empty.
        if (messenger != null) {
            onThreadDataLoaded(messenger.getThreadDataProvider().getThreadData(sessionId), false);
        }
    }

    /** The engine has loaded the chat's threads. A timed chat starts with the "history removed" row. */
    protected void onThreadDataLoaded(IMProtos.ThreadDataResult result, boolean isSync) {
        ZoomMessenger messenger = getMessengerInst().getZoomMessenger();
        ZoomChatSession session = messenger == null ? null : messenger.getSessionById(sessionId);
        // A result for another chat, for example one arriving after setSessionId switched
        // sessions, is dropped so it cannot overwrite this list.
        if (session == null || result == null || !TextUtils.equals(result.getSessionId(), sessionId)) {
            return;
        }
        // The list is rebuilt from scratch, so a repeated load never duplicates rows.
        adapter.items.clear();
        // Example: a chat with 7 timed-chat days gets one first row whose text is the timed-chat
        // string formatted with 7. That row is marked by the fixed TIMED_CHAT_MSG_ID_KEY instead
        // of a real message ID.
        if (session.getTimedChatDays() > 0) {
            MMMessageItem timedChat = new MMMessageItem(getMessengerInst(), getNavContext());
            timedChat.messageId = MMMessageItem.TIMED_CHAT_MSG_ID_KEY;
            timedChat.content = getResources().getString(R.string.zm_mm_msg_timed_chat_removed, session.getTimedChatDays());
            adapter.items.add(timedChat);
        }
        for (String threadId : result.getThreadIdsList()) {
            // A thread ID whose message the session no longer has gives null and is skipped; the
            // rest keep the engine's order.
            MMMessageItem item = buildItem(messenger, session, session.getMessageById(threadId));
            if (item != null) {
                adapter.items.add(item);
            }
        }
        onDataSetChanged();
    }

    /**
     * Turns a message into a list item, or gives null for a null message; mine is true only when
     * the signed-in user's JID equals the sender ID.
     */
    private MMMessageItem buildItem(ZoomMessenger messenger, ZoomChatSession session, ZoomMessage message) {
        if (message == null) {
            return null;
        }
        ZoomBuddy myself = messenger.getMyself();
        boolean mine = myself != null && TextUtils.equals(myself.getJid(), message.getSenderID());
        MMMessageItem item = MMMessageItem.create(getMessengerInst(), getNavContext(), message, sessionId, messenger,
                session.isGroup(), mine, getContext(), null, null);
        // Each item passes through the subclass's decryptMessages before it is returned, on both
        // the load path and the update path.
        decryptMessages(messenger, item);
        return item;
    }

    /** Adds the message's item (in place of its old one, if shown), at the end or at the start. */
    public MMMessageItem addMessage(ZoomMessage message, boolean isAddToEnd) {
        // Returns null without touching the list when there is no messenger, no session or no
        // item.
        ZoomMessenger messenger = getMessengerInst().getZoomMessenger();
        ZoomChatSession session = messenger == null ? null : messenger.getSessionById(sessionId);
        MMMessageItem item = session == null ? null : buildItem(messenger, session, message);
        if (item == null) {
            return null;
        }
        MMMessageItem old = findMessageItem(item.messageId);
        // An item with the same message ID keeps its position, so isAddToEnd matters only for new
        // messages. For example, with three rows a new message goes to index 3 or to index 0.
        if (old != null) {
            adapter.items.set(adapter.items.indexOf(old), item);
        } else {
            adapter.items.add(isAddToEnd ? adapter.items.size() : 0, item);
        }
        // The subclass refreshes the adapter; this class changes the list but does not notify the
        // adapter itself.
        onDataSetChanged();
        return item;
    }

    public MMMessageItem onMessageAdded(ZoomMessage message, boolean notify) {
        // Replies are left out because the list shows threads only; a new thread message is always
        // added at the end.
        return message.isComment() ? null : addMessage(message, true);
    }

    public void onMessageStatusChanged(boolean isOnServer, ZoomMessage message, String body, long responseInfo) {
        // Only a message already shown is rebuilt; a status change never adds a new row here.
        if (findMessageItem(message.getMessageID()) != null) {
            addMessage(message, true);
        }
    }

    public void onMessageUpdated(String sessionId, String msgId) {
        ZoomMessenger messenger = getMessengerInst().getZoomMessenger();
        ZoomChatSession session = messenger == null ? null : messenger.getSessionById(sessionId);
        // All three must hold: the event is for this view's chat, the session exists and the
        // message is already listed.
        if (TextUtils.equals(this.sessionId, sessionId) && session != null && findMessageItem(msgId) != null) {
            addMessage(session.getMessageById(msgId), true);
        }
    }

    /**
     * Linear scan that returns the first item whose messageId matches; TextUtils.equals lets a
     * null msgId match an item with a null ID.
     */
    public MMMessageItem findMessageItem(String msgId) {
        for (MMMessageItem item : adapter.items) {
            if (TextUtils.equals(item.messageId, msgId)) {
                return item;
            }
        }
        return null;
    }

    public void refreshMessageItem(MMMessageItem item) {
        // indexOf compares items with equals; for an item not in the list it gives -1, and nothing
        // is refreshed.
        int position = adapter.items.indexOf(item);
        if (position >= 0) {
            onItemChanged(position);
        }
    }

    public void refreshThreadList(boolean scrollToBottom) {
        // Only asks the subclass to redraw; the threads are not loaded again.
        onDataSetChanged();
    }

    /**
     * Called after a single row at position changed in place.
     */
    protected abstract void onItemChanged(int position);

    /**
     * Called after every change to adapter.items that adds, removes or replaces rows.
     */
    protected abstract void onDataSetChanged();

    public abstract void onSessionUpdated(String sessionId);

    protected abstract void onReadReceiptCleared();

    public abstract ChatOption getChatOption();

    public abstract MessengerProvider getMessengerInst();

    public abstract NavContext getNavContext();

    protected abstract void decryptMessages(ZoomMessenger messenger, MMMessageItem item);

    protected abstract MMThreadsAdapter createAdapter();
}
