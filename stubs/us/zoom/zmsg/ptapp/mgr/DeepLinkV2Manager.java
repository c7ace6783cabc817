// Stand-in for the messaging engine's deep-link manager (DeepLinkV2Manager, JNI) and the chat server behind it.
// Channels reachable by link, their invite link ids, members and waiting join requests are its data (public
// fields, as the server holds them). Each request is answered later on the main thread through
// DeepLinkV2ManagerUI, as the engine's callbacks arrive. The server time and channel type are not checked.
package us.zoom.zmsg.ptapp.mgr;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import us.zoom.zmsg.ptapp.callback.DeepLinkV2ManagerUI;
import us.zoom.zmsg.ptapp.trigger.ZoomMessenger;

public class DeepLinkV2Manager {
    /** Join statuses: joined, waiting for the owner's approval, no such channel, link or request. */
    public static final int STATUS_JOINED = 0, STATUS_PENDING = 1, STATUS_NOT_FOUND = 2;
    /** Request results of v2: the server answered, or it found no such channel. */
    public static final int RESULT_OK = 0, RESULT_FAILED = 1;

    /** Channels the server knows: channel id to "the owner approves each join". */
    public final Map<String, Boolean> channels = new HashMap<>();
    /** Each channel's current invite link id (the last path segment of its invite link). */
    public final Map<String, String> inviteLinkIds = new HashMap<>();
    /** Channel id to the jids of its members, and to the jids waiting for approval. */
    public final Map<String, Set<String>> members = new HashMap<>(), pendingJoins = new HashMap<>();

    private final ZoomMessenger messenger;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public DeepLinkV2Manager(ZoomMessenger messenger) {
        this.messenger = messenger;
    }

    public void sendJoinRequest(String sessionId) {
        int status = join(sessionId, myJid());
        String requestId = UUID.randomUUID().toString();
        handler.post(() -> DeepLinkV2ManagerUI.getInstance().onJoinRequestCallback(requestId, status));
    }

    public String sendJoinRequestV2(String sessionId, int channelType, boolean isRecovered) {
        int result = channels.containsKey(sessionId) ? RESULT_OK : RESULT_FAILED;
        int status = join(sessionId, myJid());
        String requestId = UUID.randomUUID().toString();
        handler.post(() -> DeepLinkV2ManagerUI.getInstance().onJoinRequestV2Callback(requestId, result, status));
        return requestId;
    }

    public void sendExternalInviteJoinRequest(String uuid, String sessionId, String linkId) {
        boolean valid = linkId != null && linkId.equals(inviteLinkIds.get(sessionId));
        int status = valid ? join(sessionId, myJid()) : STATUS_NOT_FOUND;
        handler.post(() -> DeepLinkV2ManagerUI.getInstance().onJoinRequestCallback(uuid, status));
    }

    /** The channel gets a new invite link id; links with the old one stop working. */
    public void sendResetInviteLinkRequest(String sessionId, long serverTime) {
        if (channels.containsKey(sessionId)) {
            inviteLinkIds.put(sessionId, UUID.randomUUID().toString());
        }
    }

    public String approveJoinRequest(String sessionId, String userJid, long serverTime) {
        Set<String> pending = pendingJoins.get(sessionId);
        int status = STATUS_NOT_FOUND;
        if (pending != null && pending.remove(userJid)) {
            members.computeIfAbsent(sessionId, k -> new HashSet<>()).add(userJid);
            status = STATUS_JOINED;
        }
        String requestId = UUID.randomUUID().toString();
        int answer = status;
        handler.post(() -> DeepLinkV2ManagerUI.getInstance().onJoinRequestCallback(requestId, answer));
        return requestId;
    }

    public boolean isExternalInviteLink(String link) {
        return link != null && inviteLinkIds.containsValue(Uri.parse(link).getLastPathSegment());
    }

    private int join(String channelId, String userJid) {
        Boolean approval = channels.get(channelId);
        if (approval == null) {
            return STATUS_NOT_FOUND;
        }
        if (approval) {
            pendingJoins.computeIfAbsent(channelId, k -> new HashSet<>()).add(userJid);
            return STATUS_PENDING;
        }
        members.computeIfAbsent(channelId, k -> new HashSet<>()).add(userJid);
        return STATUS_JOINED;
    }

    private String myJid() {
        return messenger.getMyself() == null ? null : messenger.getMyself().getJid();
    }
}
