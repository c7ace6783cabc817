// Stand-in for the messaging engine's (JNI) chat session bean: one 1:1 chat (with a buddy) or group chat of the
// ZoomMessenger stand-in, holding its messages in memory.
package us.zoom.zmsg.ptapp.jnibean;

import com.belrozo.videobox.ptapp.IMProtos;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import us.zoom.zmsg.ptapp.trigger.ZoomMessenger;

public class ZoomChatSession {
    private final ZoomGroup group;
    private final ZoomBuddy buddy;
    final Map<String, ZoomMessage> messages = new LinkedHashMap<>();
    public IMProtos.PinMessageInfo topPinMessage;

    /** A group chat when group is set, else a 1:1 chat with buddy. */
    public ZoomChatSession(ZoomGroup group, ZoomBuddy buddy) {
        this.group = group;
        this.buddy = buddy;
    }

    /** A message arrives from the chat server; one with a known id replaces (changes) the one held. */
    public void addMessage(ZoomMessage message) {
        boolean isNew = messages.put(message.getMessageID(), message) == null;
        if (messenger != null) {
            messenger.notifyMessageChanged(sessionId, message, isNew);
        }
    }

    public boolean isGroup() {
        return group != null;
    }

    public ZoomGroup getSessionGroup() {
        return group;
    }

    public ZoomBuddy getSessionBuddy() {
        return buddy;
    }

    public ZoomMessage getMessageById(String msgId) {
        return messages.get(msgId);
    }

    ZoomMessage getMessageByXMPPGuid(String guid) {
        for (ZoomMessage message : messages.values()) {
            if (message.getMessageXMPPGuid().equals(guid)) {
                return message;
            }
        }
        return null;
    }

    /** Recalls the message for everyone (through the chat server). */
    public boolean revokeMessageByXMPPGuid(String guid) {
        return deleteLocalMessage(guid);
    }

    /** Deletes the message (and its files) on this device. */
    public boolean deleteLocalMessage(String guid) {
        ZoomMessage message = getMessageByXMPPGuid(guid);
        return message != null && messages.remove(message.getMessageID()) != null;
    }

    public IMProtos.PinMessageInfo getTopPinMessage() {
        return topPinMessage;
    }

    /** The engine this session belongs to and the session's id there (set by ZoomMessenger.addSession). */
    public ZoomMessenger messenger;
    public String sessionId;
    /** The account's read-receipt setting. */
    public boolean readReceiptEnabled = true;
    /** Timed chat: messages older than this many days are removed (0: off). */
    public int timedChatDays;
    /** Who has read each message, as the chat server last told; a message not in here was never asked. */
    private final Map<String, List<String>> readers = new HashMap<>();
    /** Read-receipt requests sent to the chat server and not answered yet: message id to request id. */
    private final Map<String, String> pendingReadReceipts = new HashMap<>();
    /** The messages whose files the engine was asked to download. */
    public final List<String> downloadRequests = new ArrayList<>();

    /** The messages in the order they arrived. */
    public Collection<ZoomMessage> getMessages() {
        return messages.values();
    }

    /** My latest message that is not a reply. */
    public String getMyLastMessageId() {
        String last = null;
        ZoomBuddy myself = messenger == null ? null : messenger.getMyself();
        for (ZoomMessage message : messages.values()) {
            if (myself != null && !message.isComment() && myself.getJid().equals(message.getSenderID())) {
                last = message.getMessageID();
            }
        }
        return last;
    }

    /**
     * JSON {reqId, readCount, totalCount}; "" when read receipts are off. The first time a message is asked about,
     * a request goes to the chat server and its id comes back in reqId until the server answers.
     */
    public String getReadReceiptCount(String msgId) {
        if (!readReceiptEnabled || !messages.containsKey(msgId)) {
            return "";
        }
        String reqId = readers.containsKey(msgId) ? "" : pendingReadReceipts.computeIfAbsent(msgId, id -> "rr-" + id);
        int total = group == null ? 1 : group.getBuddyCount() - 1;
        return "{\"reqId\":\"" + reqId + "\",\"readCount\":" + getReadReceiptList(msgId).size()
                + ",\"totalCount\":" + total + "}";
    }

    public List<String> getReadReceiptList(String msgId) {
        List<String> list = readers.get(msgId);
        return list == null ? Collections.emptyList() : list;
    }

    /** The chat server answers the read-receipt request of msgId: readerJids have read it. */
    public void onReadReceiptReturned(String msgId, List<String> readerJids) {
        readers.put(msgId, new ArrayList<>(readerJids));
        String reqId = pendingReadReceipts.remove(msgId);
        if (reqId != null && messenger != null) {
            messenger.notifyReadReceiptReqReturned(reqId);
        }
    }

    public void checkAutoDownloadForMessage(String msgId) {
        downloadRequests.add(msgId);
    }

    public void downloadPreviewAttachmentForMessage(String msgId) {
        downloadRequests.add(msgId);
    }

    public int getTimedChatDays() {
        return timedChatDays;
    }

    /** Sends again a message whose send failed (state 9); the chat server takes it (state 7, sent). */
    public boolean resendPendingMessage(String msgId) {
        ZoomMessage message = messages.get(msgId);
        if (message == null || message.messageState != 9) {
            return false;
        }
        message.messageState = 7;
        return true;
    }
}
