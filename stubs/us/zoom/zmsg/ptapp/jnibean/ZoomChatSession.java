// Stand-in for the messaging engine's (JNI) chat session bean: one 1:1 chat (with a buddy) or group chat of the
// ZoomMessenger stand-in, holding its messages in memory.
package us.zoom.zmsg.ptapp.jnibean;

import com.belrozo.videobox.ptapp.IMProtos;

import java.util.LinkedHashMap;
import java.util.Map;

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

    public void addMessage(ZoomMessage message) {
        messages.put(message.getMessageID(), message);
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
}
