// Stand-in for the native messaging engine (ZoomMessenger, reached through JNI, fed by the chat server):
// an in-memory roster, chat sessions and account settings. addBuddy/addSession and the public fields stand for
// what arrives from the server.
package us.zoom.zmsg.ptapp.trigger;

import android.os.Handler;
import android.os.Looper;

import com.belrozo.videobox.ptapp.ZMsgProtos;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import us.zoom.zmsg.ptapp.jnibean.ZoomBuddy;
import us.zoom.zmsg.ptapp.jnibean.ZoomChatSession;
import us.zoom.zmsg.ptapp.jnibean.ZoomGroup;
import us.zoom.zmsg.ptapp.mgr.DeepLinkV2Manager;
import us.zoom.zmsg.ptapp.jnibean.ZoomMessage;

public class ZoomMessenger {
    private final Map<String, ZoomBuddy> buddies = new LinkedHashMap<>();
    private boolean showPresenceToExternalContacts;
    private final Map<String, ZoomChatSession> sessions = new LinkedHashMap<>();
    private final ThreadDataProvider threadDataProvider = new ThreadDataProvider(this);
    /** The signed-in user. */
    public ZoomBuddy myself;
    public final Set<String> blockedJids = new HashSet<>();
    /** Drafts: session id + "/" + message id to text. */
    public final Map<String, String> drafts = new HashMap<>();
    public boolean connectionGood = true;
    public boolean shareMsgEnhancementsEnabled, enableDeepLink, selectedChatEmojiEnabled;
    /** My E2E encryption option (2 = E2E only). */
    public int e2eMyOption;
    /** Starred messages: session id + "/" + the message's server-side time. */
    public final Set<String> starredMessages = new HashSet<>();

    public void addBuddy(ZoomBuddy buddy) {
        buddies.put(buddy.getJid(), buddy);
    }

    public ZoomBuddy getBuddyWithJID(String jid) {
        return buddies.get(jid);
    }

    /** The account setting "show my presence to external contacts"; off until the server turns it on. */
    public boolean isShowPresenceToExternalContacts() {
        return showPresenceToExternalContacts;
    }

    public void setShowPresenceToExternalContacts(boolean show) {
        showPresenceToExternalContacts = show;
    }

    /** A 1:1 session's id is the buddy's jid; a group's id is the group id. */
    public void addSession(String sessionId, ZoomChatSession session) {
        sessions.put(sessionId, session);
        session.messenger = this;
        session.sessionId = sessionId;
    }

    public ZoomChatSession getSessionById(String sessionId) {
        return sessions.get(sessionId);
    }

    public ZoomChatSession findSessionById(String sessionId) {
        return sessions.get(sessionId);
    }

    public ZoomGroup getGroupById(String groupId) {
        ZoomChatSession session = sessions.get(groupId);
        return session == null ? null : session.getSessionGroup();
    }

    public ZoomBuddy getMyself() {
        return myself;
    }

    public boolean blockUserIsBlocked(String jid) {
        return blockedJids.contains(jid);
    }

    public ThreadDataProvider getThreadDataProvider() {
        return threadDataProvider;
    }

    public String getDraft(String sessionId, String msgId) {
        return drafts.get(sessionId + "/" + msgId);
    }

    public String getCorrectFileLinkForFileIntegrationShare(ZMsgProtos.FileIntegrationShareInfo info) {
        return info.getFileLink();
    }

    public boolean isShareMsgEnhancementsEnabled() {
        return shareMsgEnhancementsEnabled;
    }

    public boolean isEnableDeepLink() {
        return enableDeepLink;
    }

    public boolean isConnectionGood() {
        return connectionGood;
    }

    public int e2eGetMyOption() {
        return e2eMyOption;
    }

    public boolean isSelectedChatEmojiEnabled() {
        return selectedChatEmojiEnabled;
    }

    public boolean isStarMessage(String sessionId, long serverSideTime) {
        return starredMessages.contains(sessionId + "/" + serverSideTime);
    }

    private final DeepLinkV2Manager deepLinkManager = new DeepLinkV2Manager(this);
    public boolean enableDeepLinkPhase3;
    /** My contact invite link as the link server holds it; null while it has none for me. */
    public String myContactLink;

    public DeepLinkV2Manager getDeepLinkManager() {
        return deepLinkManager;
    }

    public boolean isEnableDeepLinkPhase3() {
        return enableDeepLinkPhase3;
    }

    /** The link server's answer arrives later on the main thread. */
    public void requestMyContactLink(ContactLinkCallback callback) {
        String link = myContactLink;
        new Handler(Looper.getMainLooper()).post(() -> callback.onContactLink(link));
    }

    /** The server gives my link a new id (its last path segment): the old link stops working. */
    public void resetMyContactLink(ContactLinkCallback callback) {
        if (myContactLink != null) {
            myContactLink = myContactLink.substring(0, myContactLink.lastIndexOf('/') + 1) + UUID.randomUUID();
        }
        requestMyContactLink(callback);
    }

    public interface ContactLinkCallback {
        void onContactLink(String link);
    }

    /** Read receipts are not kept for groups with more members than this (the account's limit). */
    public int channelMemberLimit = 500;
    /** The E2E sessions whose key has reached this device. */
    public final Set<String> e2eKeySessions = new HashSet<>();
    private final List<ReadReceiptListener> readReceiptListeners = new ArrayList<>();
    private final List<MessageChangeListener> messageChangeListeners = new ArrayList<>();

    public int getChannelMemberLimit() {
        return channelMemberLimit;
    }

    /**
     * Decrypts an E2E message (its body is the Base64 of the text while encrypted): 0 when done, 37 while the
     * session's key has not arrived yet, 1 for an unknown message.
     */
    public int e2eTryDecodeMessage(String sessionId, String msgId) {
        ZoomChatSession session = sessions.get(sessionId);
        ZoomMessage message = session == null ? null : session.getMessageById(msgId);
        if (message == null) {
            return 1;
        }
        if (!e2eKeySessions.contains(sessionId)) {
            return 37;
        }
        if (message.e2eMessage && message.messageState != 0) {
            message.body = new String(Base64.getDecoder().decode(message.body), StandardCharsets.UTF_8);
            message.messageState = 0;
        }
        return 0;
    }

    /** The engine's callback when the chat server answers a read-receipt request. */
    public interface ReadReceiptListener {
        void onReadReceiptReqReturned(String reqId);
    }

    public void addReadReceiptListener(ReadReceiptListener listener) {
        readReceiptListeners.add(listener);
    }

    public void removeReadReceiptListener(ReadReceiptListener listener) {
        readReceiptListeners.remove(listener);
    }

    public void notifyReadReceiptReqReturned(String reqId) {
        for (ReadReceiptListener listener : new ArrayList<>(readReceiptListeners)) {
            listener.onReadReceiptReqReturned(reqId);
        }
    }

    /** The engine's callbacks when a message arrives in a session or changes there. */
    public interface MessageChangeListener {
        void onMessageAdded(String sessionId, ZoomMessage message);

        void onMessageUpdated(String sessionId, String msgId);
    }

    public void addMessageChangeListener(MessageChangeListener listener) {
        messageChangeListeners.add(listener);
    }

    public void removeMessageChangeListener(MessageChangeListener listener) {
        messageChangeListeners.remove(listener);
    }

    public void notifyMessageChanged(String sessionId, ZoomMessage message, boolean isNew) {
        for (MessageChangeListener listener : new ArrayList<>(messageChangeListeners)) {
            if (isNew) {
                listener.onMessageAdded(sessionId, message);
            } else {
                listener.onMessageUpdated(sessionId, message.getMessageID());
            }
        }
    }
}
