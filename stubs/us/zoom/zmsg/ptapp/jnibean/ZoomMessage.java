// Stand-in for the messaging engine's (JNI) message bean: one chat message held in a ZoomChatSession of the
// in-memory ZoomMessenger stand-in. Its data are the public fields, which the chat server (a test or the app)
// fills in; the getters are the members the joined code calls.
package us.zoom.zmsg.ptapp.jnibean;

import com.belrozo.videobox.ptapp.IMProtos;
import com.belrozo.videobox.ptapp.ZMsgProtos;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ZoomMessage {
    public final String messageID;
    public String xmppGuid;
    public int messageType;
    public String senderID, senderName, receiverID, body, giphyID, sharedMessageNote, threadID;
    public long serverSideTime, stamp, editActionMilliSecTime, threadTime, totalCommentsCount, lastLocalCommentTime, lastEmojiTime;
    public boolean deletedThread, notExistThread, followedThread, thread, comment, replyPending;
    public boolean e2eMessage, historyMessageCMKUnavailable, unread, played, sentByZoomRoom, stickerMessage;
    public boolean couldReallySupport = true, historySyncMessage, needTriggerUpdate, sharedMessage;
    public boolean messageAtEveryone, messageAtMe;
    public int messageState, messageCMKStatus, messageCMKErrorCode, thirdFileStorage, pmcUnsupportMessageType, appPreviewCardCount;
    public int meetChatMsgType, meetingCardState, meetCardChatType;
    public String meetChatDmPeerJid, meetChatSenderUserGUID, meetChatReceiverUserGUID, meetChatReceiverConfUserId;
    public String meetChatSenderConfUserId, meetChatMeetMsgId;
    public boolean meetChatOriginalMessage, meetChatAceTrans, meetChatShowGuestLabel, meetingMessage, meetingLastMessage;
    public long meetingMessageTime;
    public IMProtos.MeetingInfoForMessage meetingInfoForMessage;
    public IMProtos.ScheduleMeetingInfo scheduleMeetingInfo;
    public List<String> msgAtList = new ArrayList<>();
    public ZMsgProtos.AtInfoList msgAtInfoList;
    /** Jids of the groups mentioned in the message whose members may see its preview. */
    public final Set<String> atGroupsAllowPreview = new HashSet<>();
    public ZMsgProtos.FontStyle fontStyle;
    public ZMsgProtos.MsgBackwardCompatibilityInfo backwardCompatibilityInfo;
    /** Ids of the link-preview (unfurling) bot messages of this message, decoded by ZoomMessageTemplate. */
    public List<String> linkUnfurlings = new ArrayList<>();
    public final List<FileInfo> files = new ArrayList<>();
    /** A chat-bot message's JSON (decoded by ZoomMessageTemplate), and whether only I may see it. */
    public String robotJson;
    public boolean onlyVisibleToYou;
    /** Reactions: emoji to count. */
    public final Map<String, Integer> emojiCounts = new LinkedHashMap<>();

    public ZoomMessage(String messageID) {
        this.messageID = messageID;
        this.xmppGuid = messageID;
    }

    public int getMessageType() { return messageType; }
    public String getSenderID() { return senderID; }
    public String getSenderName() { return senderName; }
    public String getReceiverID() { return receiverID; }
    public String getMessageID() { return messageID; }
    public String getMessageXMPPGuid() { return xmppGuid; }
    public boolean IsDeletedThread() { return deletedThread; }
    public boolean isNotExistThread() { return notExistThread; }
    public boolean IsFollowedThread() { return followedThread; }
    public boolean isThread() { return thread; }
    public boolean isComment() { return comment; }
    public boolean hasReplyPending() { return replyPending; }
    public String getThreadID() { return threadID; }
    public long getThreadTime() { return threadTime; }
    public long getTotalCommentsCount() { return totalCommentsCount; }
    public long getLastLocalCommentTime() { return lastLocalCommentTime; }
    public long getLastEmojiTime() { return lastEmojiTime; }
    public long getServerSideTime() { return serverSideTime; }
    public long getStamp() { return stamp; }
    public long getEditActionMilliSecTime() { return editActionMilliSecTime; }
    public boolean isE2EMessage() { return e2eMessage; }
    public int getMessageState() { return messageState; }
    public int getMessageCMKStatus() { return messageCMKStatus; }
    public int getMessageCMKErrorCode() { return messageCMKErrorCode; }
    public boolean isHistoryMessageCMKUnavailable() { return historyMessageCMKUnavailable; }
    public boolean isMeetChatOriginalMessage() { return meetChatOriginalMessage; }
    public int getMeetChatMsgType() { return meetChatMsgType; }
    public String getMeetChatDmPeerJid() { return meetChatDmPeerJid; }
    public String getMeetChatSenderUserGUID() { return meetChatSenderUserGUID; }
    public String getMeetChatReceiverUserGUID() { return meetChatReceiverUserGUID; }
    public String GetMeetChatReceiverConfUserId() { return meetChatReceiverConfUserId; }
    public String GetMeetChatSenderConfUserId() { return meetChatSenderConfUserId; }
    public String getMeetChatMeetMsgId() { return meetChatMeetMsgId; }
    public boolean isMeetChatAceTrans() { return meetChatAceTrans; }
    public boolean isMeetChatShowGuestLabel() { return meetChatShowGuestLabel; }
    public boolean isMeetingMessage() { return meetingMessage; }
    public int getMeetingCardState() { return meetingCardState; }
    public long getMeetingMessageTime() { return meetingMessageTime; }
    public boolean isMeetingLastMessage() { return meetingLastMessage; }
    public int getMeetCardChatType() { return meetCardChatType; }
    public IMProtos.MeetingInfoForMessage getMeetingInfoForMessage() { return meetingInfoForMessage; }
    public IMProtos.ScheduleMeetingInfo getScheduleMeetingInfo() { return scheduleMeetingInfo; }
    public boolean isUnread() { return unread; }
    public boolean isPlayed() { return played; }
    public boolean isSentByZoomRoom() { return sentByZoomRoom; }
    public int is3rdFileStorageMsg() { return thirdFileStorage; }
    public boolean isStickerMessage() { return stickerMessage; }
    public boolean couldReallySupport() { return couldReallySupport; }
    public boolean isHistorySyncMessage() { return historySyncMessage; }
    public boolean needTriggerUpdate() { return needTriggerUpdate; }
    public int getPMCUnsupportMessageType() { return pmcUnsupportMessageType; }
    public List<String> getMsgAtList() { return msgAtList; }
    public ZMsgProtos.AtInfoList getMsgAtInfoList() { return msgAtInfoList; }
    public boolean isMessageAtEveryone() { return messageAtEveryone; }
    public boolean isMessageAtMe() { return messageAtMe; }
    public boolean isAtGroupAllowPreview(String jid) { return atGroupsAllowPreview.contains(jid); }
    public ZMsgProtos.FontStyle getFontStyte() { return fontStyle; }
    public String getGiphyID() { return giphyID; }
    public String getBody() { return body; }
    public boolean isSharedMessage() { return sharedMessage; }
    public String getSharedMessageNote() { return sharedMessageNote; }
    public int getAppPreviewCardCount() { return appPreviewCardCount; }
    public ZMsgProtos.MsgBackwardCompatibilityInfo getBackwardCompatibilityInfo() { return backwardCompatibilityInfo; }
    public List<String> getLinkUnfurlings() { return linkUnfurlings; }

    public List<FileInfo> getAllFiles() { return files; }

    public String getLocalFilePath(long fileIndex) {
        for (FileInfo file : files) {
            if (file.fileIndex == fileIndex) {
                return file.localPath;
            }
        }
        return null;
    }

    public static class FileID {
    }

    /** One file of the message: its index in the message, its id on the file server, where it was downloaded. */
    public static class FileInfo {
        public long fileIndex;
        public String webFileId, localPath;
        public boolean giphy, whiteboardPreview;
    }

    public static class FileTransferInfo {
    }
}
