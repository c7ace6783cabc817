/*
 * Holds one chat message as a mutable, display-ready model and builds it from a ZoomMessage.
 * createFromMessage, which create also reaches, checks its inputs and sends deleted or missing
 * threads to placeholder items. Otherwise it copies ids and flags from the message, resolves
 * sender and receiver names through the messenger from the MessengerProvider, and then either
 * settles an unsupported display type or hands the item to MessageItemInitializer before loading
 * emoji counts and robot data. The many type predicates classify the integer messageType, or
 * originalType for shared items through getDisplayType, and they drive the delete, recall and
 * share decisions. Thread roots keep their replies in asyncMessages, which refreshThreadMessages
 * rebuilds with the same factory, and per-file and per-reaction data sit in maps keyed by the
 * decimal string of a long index.
 */
package us.zoom.zmsg.view.mm;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.widget.Toast;

import com.belrozo.videobox.ptapp.IMProtos;
import com.belrozo.videobox.ptapp.ZMsgProtos;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import us.zoom.business.buddy.IBuddyExtendInfo;
import us.zoom.libtools.ZmBaseApplication;
import us.zoom.proguard.EmojiNameUtil;
import us.zoom.proguard.ToastUtils;
import us.zoom.proguard.RobotMessage;
import us.zoom.proguard.LogUtil;
import us.zoom.proguard.JidHelper;
import us.zoom.proguard.MessagePart;
import us.zoom.proguard.FileListPart;
import us.zoom.proguard.MessageSpanInfo;
import us.zoom.proguard.LinkUnfurling;
import us.zoom.proguard.MessageRoleUtil;
import us.zoom.proguard.ListUtil;
import us.zoom.proguard.MediaBindingInfo;
import us.zoom.proguard.GroupPart;
import us.zoom.proguard.RobotFile;
import us.zoom.proguard.RobotMessageParser;
import us.zoom.proguard.ZappDraftInfo;
import us.zoom.proguard.MessageLinkInfo;
import us.zoom.proguard.EmojiCountItem;
import us.zoom.proguard.MessageUpdateNotifier;
import us.zoom.proguard.MessageListener;
import us.zoom.proguard.MessengerProvider;
import us.zoom.proguard.StringToIntUtil;
import us.zoom.proguard.DraftManager;
import us.zoom.proguard.MessageRestrictionUtil;
import us.zoom.proguard.MessageItemInitializer;
import us.zoom.proguard.ItemProvider;
import us.zoom.videomeetings.R;
import us.zoom.zmsg.cmmlib.CmmTime;
import us.zoom.zmsg.model.MMZoomFile;
import us.zoom.zmsg.model.PinMsgAction;
import us.zoom.zmsg.model.ZmBuddyMetaInfo;
import us.zoom.zmsg.ptapp.jnibean.ZoomBuddy;
import us.zoom.zmsg.ptapp.jnibean.ZoomChatSession;
import us.zoom.zmsg.ptapp.jnibean.ZoomGroup;
import us.zoom.zmsg.ptapp.jnibean.ZoomMessage;
import us.zoom.zmsg.ptapp.jnibean.ZoomMessageTemplate;
import us.zoom.zmsg.ptapp.mgr.EmbeddedFileIntegrationMgr;
import us.zoom.zmsg.ptapp.mgr.MMFileContentMgr;
import us.zoom.zmsg.ptapp.trigger.ThreadDataProvider;
import us.zoom.zmsg.ptapp.trigger.ZoomMessenger;

/**
 * Fields are public or set one by one, so an item is only as complete as the factory that built
 * it. createOutgoing, create and createFromMessage return null instead of throwing when a required
 * input or messenger object is missing, so callers must check the result.
 */
public class MMMessageItem {
    private static final String LOG_TAG = "MMMessageItem";

    /**
     * This is 730 days of 86,400,000 ms, which is 63,072,000,000 ms. The L suffix keeps the
     * product in long arithmetic, because the value is larger than the int range. isRecallable,
     * revokeMessage and canDelete compare CmmTime.now() minus timestamp against it, and an age
     * exactly equal to it is still allowed.
     */
    public static final long TWO_YEARS_MILLIS = 730 * 86400_000L;
    public static final String E2E_SYSTEM_MSG_ID_KEY = "E2E_SYSTEM_MSG_ID";
    public static final String E2E_SYSTEM_STATE_READY_MSG_ID_KEY = "E2E_SYSTEM_STATE_READY_MSG_ID";
    public static final String TIMED_CHAT_MSG_ID_KEY = "TIMED_CHAT_MSG_ID";
    public static final String NEW_MSG_MARK_ID_KEY = "MSGID_NEW_MSG_MARK_ID";
    public static final String COMMENT_SPLIT_MSG_ID_KEY = "COMMENT_SPLIT_MSGID";
    public static final String NEW_COMMENT_MARK_ID_KEY = "MSGID_NEW_comment_MARK_ID";
    public static final String LAST_MSG_MARK_MSG_ID_KEY = "LAST_MSG_MARK_MSGID";
    public static final String MEETING_END_MSG_ID_KEY = "MEETING_END_MSGID";

    public String identity;
    public boolean isEdited;
    public boolean isHighlighted;
    private MediaBindingInfo mediaBindingInfo;
    public boolean isFromGroup;
    public ZMsgProtos.ZappMessageData zappMessageData;
    private ZappDraftInfo zappDraftInfo;
    public String cacheKey;
    private MessageSpanInfo messageSpanInfo;
    public boolean isSentFlag;
    private MessageLinkInfo messageLinkInfo;
    public PinMsgAction pinMsgAction;
    private boolean isMeetingMessage;
    public boolean isZappMsg;
    public long meetingMessageTime;
    private int meetingCardState;
    public boolean isThread;
    private boolean isMeetingLastMessage;
    public boolean isComment;
    private int meetCardChatType;
    public String threadID;
    /**
     * Stored by setFileIntegrationNote and returned by getSharedNote. It is separate from
     * sharedMessageNote, which createFromMessage copies from the message.
     */
    private String tagName;
    public String senderConfUserId;
    public long lastEmojiTime;
    public String receiverConfUserId;
    public long totalCommentsCount;
    public long lastLocalCommentTime;
    public boolean isFollowedThread;
    public boolean isDeletedThread;
    /**
     * Written only by resolveRobotText. It stays null for items that never went through robot
     * handling, and it is set back to null when a robot command carries nothing after its prefix,
     * which is what isRobotPlaceholder tests.
     */
    private CharSequence displayText;
    public int thirdFileStorageType;
    public boolean isThreadRoot;
    public boolean needsTryAnotherMode;
    public long serverVisibleTime;
    public boolean hasPreviewCard;
    public int sessionType;
    public String searchText;
    public boolean isDelivered;
    public long editTime;
    public String sharedMessageNote;
    public int replyCount;
    public List<String> emojiMarks;
    public int fileCount;
    public String sessionId;
    public int robotTimeout;
    private String senderDisplayName;
    public List<ZoomMessage.FileID> fileIds;
    /**
     * Filled by createFromMessage only when the message cannot really be supported or reports a
     * nonzero unsupported type. In every other case it stays null.
     */
    private ZMsgProtos.MsgBackwardCompatibilityInfo backwardCompatibilityInfo;
    public String senderJid;
    public List<String> atList;
    public long threadTime;
    public String receiverName;
    public ZMsgProtos.AtInfoList atInfoList;
    public String receiverJid;
    /**
     * Parallel to atInfoList: it has one entry per at-info item, in the same order. The entry is
     * false for every item whose type is not 3.
     */
    public List<Boolean> atEveryoneFlags;
    public String draftContent;
    public IMProtos.ScheduleMeetingInfo scheduleMeetingInfo;
    public ZMsgProtos.FontStyle fontStyle;
    public boolean isIncoming;
    public List<MMMessageItemAtNameSpan> atSpans;
    public boolean isExternalUser;
    public String meetChatPeerJid;
    public ZmBuddyMetaInfo buddyMetaInfo;
    public String meetChatSenderGuid;
    public boolean isReplyPending;
    public String meetChatReceiverGuid;
    public boolean hasReplyPending;
    public String meetChatMeetMsgId;
    public ZMsgProtos.FileIntegrationShareInfo fileIntegrationShareInfo;
    public boolean isSelectedEmojiEnabled;
    public boolean isMeetChatOriginal;
    public MessageItemExtra extraInfo;
    public CharSequence content;
    public RobotMessage robotMessage;
    public IMProtos.MeetingInfoForMessage meetingInfo;
    public List<String> linkUrls;
    public boolean isStickerMessage;
    public boolean isRobotFlag;
    public boolean canSupportMessage;
    public long timestamp;
    public boolean isFlagged;
    public long serverSideTime;
    public CharSequence displayContent;
    public long editActionTime;
    public String giphyReplyBody;
    public String messageId;
    public String giphyId;
    public String xmppGuid;
    public int unsupportedMessageType;
    /**
     * Saved by applyRobotMessage just before it overwrites messageType. For shared items,
     * getDisplayType returns this value, so the display logic sees the type the message had before
     * the robot rewrite.
     */
    public int originalType;
    public boolean isMeetChatAceTrans;
    public String previewText;
    public boolean needsTriggerUpdate;
    public String robotText;
    private List<EmojiCountItem> emojiCountList;
    public int meetChatMsgType = 0;
    public boolean isSelfMsg = false;
    public int messageState = 0;
    public int cmkStatus = 0;
    public int cmkErrorCode = 0;
    public boolean isHistoryCmkUnavailable = false;
    public int messageType = 0;
    public boolean isHiddenFlag = false;
    public int sortIndex = 0;
    public boolean isSubsequent = false;
    public boolean isSystemMessage = false;
    public boolean isUnread = false;
    public boolean isPlayed = false;
    public boolean isHistoryFlag = false;
    public boolean isE2EMessage = false;
    public boolean isMarked = false;
    public boolean isAtTop = false;
    public boolean isAtEveryone = false;
    public boolean isPinned = false;
    public int unreadCount = 0;
    public HashMap<Long, Integer> idCountMap = new HashMap<>();
    public boolean isHistorySync = false;
    public boolean isSentByZoomRoom = false;
    public boolean isZoomRoom = false;
    public boolean isSharedByZoomRoom = false;
    public final HashSet<String> checkedIds = new HashSet<>();
    public final HashSet<String> visibleIds = new HashSet<>();
    public List<MMZoomFile> zoomFiles = new ArrayList<>();
    public List<MMZoomFile> mergedFiles = new ArrayList<>();
    /**
     * Both file maps are keyed by String.valueOf(fileIndex), so index 3 is stored under "3". Use
     * the put and get methods with the same long index rather than building keys by hand.
     */
    private HashMap<String, ZoomMessage.FileInfo> fileInfoMap = new HashMap<>();
    private HashMap<String, ZoomMessage.FileTransferInfo> fileTransferInfoMap = new HashMap<>();
    /**
     * Reaction counts are keyed the same way by putReactionCount. getReactionCount turns a missing
     * key into 0.
     */
    private HashMap<String, Integer> reactionCounts = new HashMap<>();
    public boolean hasPreview = false;
    public List<LinkUnfurling> linkPreviewItems = new ArrayList<>();
    public boolean isAtMe = false;
    public boolean isEncryptedPreview = false;
    public boolean isRevoked = false;
    public boolean isSpecialMessage = false;
    public boolean isAsyncFlag = false;
    public String sessionTag = null;
    public boolean isRead = false;
    /**
     * Starts at 2 until threadHasCommentsOdds from the thread data provider overwrites it in
     * createThreadMessage or refreshThreadMessages.
     */
    public int threadCommentsOdds = 2;
    public int accountStatus = 0;
    public boolean isEmojiEnabled = false;
    public String meetChatSessionJid = null;
    public boolean isRobotReply = false;
    public boolean isRobotCommand = false;
    public boolean hasPendingEdit = false;
    public boolean isHEMsg = false;
    public boolean isPlaceholder = false;
    public int pendingCount = 0;
    public int replyCountOfThreadRoot = 0;
    public int appPreviewCardCount = 0;
    /**
     * The replies of a thread root, as built items. refreshThreadMessages can replace this list
     * with a new one, so a reference taken earlier through getAsyncMessages may no longer be the
     * live list.
     */
    private List<MMMessageItem> asyncMessages = new ArrayList<>();
    public List<String> pendingIds = new ArrayList<>();
    /**
     * Raw unfurling ids taken from the message. applyLinkUnfurlings decodes them into
     * linkPreviewItems.
     */
    private List<String> linkUnfurlings = new ArrayList<>();
    public boolean isOutgoingPending = false;
    public boolean isSpecialFlag = false;
    private boolean isGuestLabelShown = false;
    private boolean isRobotCmdMessage = false;
    public boolean isSharedMessage = false;
    public int retryCount = 0;
    public long lastSyncTime = 0L;
    public long lastUpdateTime = 0L;
    /** Read receipt of my latest message: how many have read it, of how many, and whether it is shown. */
    public long readCount;
    public long totalCount;
    public boolean isReadReceiptShown;
    /**
     * Every messenger, template and formatter lookup goes through this provider. When it yields no
     * messenger, most methods fall back to false, an empty string or an early return instead of
     * failing.
     */
    private final MessengerProvider zoomMessengerProvider;
    final MessageListener listener;

    /**
     * Only stores the two collaborators. Every other field keeps its declared default until a
     * factory or caller assigns it.
     */
    public MMMessageItem(MessengerProvider sessionOwner, MessageListener listener) {
        this.zoomMessengerProvider = sessionOwner;
        this.listener = listener;
    }

    /**
     * Returns the empty string, never null, when the messenger or the buddy for the jid cannot be
     * found.
     */
    private String getBuddyNameByJid(String jid) {
        ZoomMessenger zoomMessenger = zoomMessengerProvider.getZoomMessenger();
        if (zoomMessenger != null) {
            ZoomBuddy buddy = zoomMessenger.getBuddyWithJID(jid);
            if (buddy != null) {
                return JidHelper.getDisplayName(buddy, null);
            }
        }
        return "";
    }

    public static MMMessageItem newThreadPlaceholder(MessengerProvider sessionOwner, MessageListener listener, long stampTime) {
        MMMessageItem msg = new MMMessageItem(sessionOwner, listener);
        msg.timestamp = stampTime;
        msg.serverSideTime = stampTime;
        msg.serverVisibleTime = stampTime;
        msg.messageType = 50;
        msg.isThreadRoot = true;
        msg.isThread = true;
        return msg;
    }

    // 只比较自己与接收者，参数未使用
    private boolean isSentByMe(String jid) {
        // Returns false whenever the messenger or the local user cannot be obtained.
        ZoomMessenger zoomMessenger = getSessionOwner().getZoomMessenger();
        if (zoomMessenger != null) {
            ZoomBuddy myself = zoomMessenger.getMyself();
            if (myself != null) {
                return StringToIntUtil.isSameJid(myself.getJid(), receiverJid);
            }
        }
        return false;
    }

    public boolean isMeetingChatFlag() {
        return isSpecialFlag;
    }

    /**
     * Returns true only for history items whose session resolves to a group flagged as an archived
     * channel. A missing messenger or group gives false.
     */
    public boolean isArchivedChannel() {
        if (!isHistoryFlag) {
            return false;
        }
        ZoomMessenger zoomMessenger = zoomMessengerProvider.getZoomMessenger();
        if (zoomMessenger == null) {
            return false;
        }

        ZoomGroup zoomGroup = zoomMessenger.getGroupById(sessionId);
        if (zoomGroup == null) {
            return false;
        }
        return zoomGroup.isArchiveChannel();
    }

    /**
     * Accepts the same four codes as isFileOrLinkMessage, listed in a different order. A change to
     * one predicate does not carry over to the other.
     */
    public boolean isFileMessage() {
        return messageType == 57
                || messageType == 56
                || messageType == 3
                || messageType == 2;
    }

    public boolean isFileOrLinkMessage() {
        return messageType == 3
                || messageType == 2
                || messageType == 56
                || messageType == 57;
    }

    /**
     * Unlike most checks here, this one answers true when no messenger is available, so a missing
     * messenger counts as blocked. sessionId is the id passed to the block lookup.
     */
    public boolean isBlockedSender() {
        ZoomMessenger zoomMessenger = zoomMessengerProvider.getZoomMessenger();
        if (zoomMessenger == null) {
            return true;
        }

        return zoomMessenger.blockUserIsBlocked(sessionId);
    }

    /**
     * True for E2E messages in any state other than 7, 8 or 9. For example, an E2E message in
     * state 3 counts, and a non-E2E message never does.
     */
    public boolean isIncomingE2E() {
        return isE2EMessage
                && messageState != 7
                && messageState != 8
                && messageState != 9;
    }

    /**
     * Requires that the local user is the sender and that the message is at most TWO_YEARS_MILLIS
     * old. A message sent one day ago by me passes, and one sent 731 days ago fails.
     */
    public boolean isRecallable() {
        ZoomMessenger zoomMessenger = zoomMessengerProvider.getZoomMessenger();
        if (zoomMessenger == null) {
            return false;
        }
        ZoomBuddy myBuddy = zoomMessenger.getMyself();
        if (myBuddy == null) {
            return false;
        }
        return StringToIntUtil.isSameJid(myBuddy.getJid(), senderJid)
                && CmmTime.now() - timestamp <= TWO_YEARS_MILLIS;
    }

    /**
     * A non-empty searchText makes this true before the type is looked at. Otherwise one of twelve
     * listed type codes is needed.
     */
    public boolean hasTextOrLinkType() {
        if (!TextUtils.isEmpty(searchText)) {
            return true;
        }
        return messageType == 4
                || messageType == 5
                || messageType == 10
                || messageType == 11
                || messageType == 27
                || messageType == 28
                || messageType == 32
                || messageType == 33
                || messageType == 45
                || messageType == 46
                || messageType == 59
                || messageType == 60;
    }

    public boolean isGuestLabelShown() {
        return isGuestLabelShown;
    }

    /**
     * True only after applyRobotInfo has marked the item as a robot command and resolveRobotText
     * left no text after the prefix.
     */
    public boolean isRobotPlaceholder() {
        return isRobotCmdMessage && displayText == null;
    }

    /**
     * The incoming list shares no code with isOutgoingType, and many codes appear in neither, so
     * both predicates can be false for one item. getSpannableDisplay and getSpannablePreview pass
     * this result to the formatter.
     */
    public boolean isIncomingType() {
        switch (messageType) {
            case 0:
            case 2:
            case 4:
            case 6:
            case 8:
            case 10:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 27:
            case 29:
            case 31:
            case 33:
            case 35:
            case 37:
            case 40:
            case 41:
            case 43:
            case 46:
            case 52:
            case 57:
            case 60:
            case 66:
            case 68:
            case 70:
            case 77:
            case 81:
            case 84:
                return true;
            default:
                return false;
        }
    }

    public boolean isShareMessageType() {
        return messageType == 45 || messageType == 46;
    }

    public boolean isMeetingCardType() {
        return messageType == 76
                || messageType == 77;
    }

    public boolean isMeetingLast() {
        return isMeetingLastMessage;
    }

    public boolean isAudioType() {
        return messageType == 22
                || messageType == 43
                || messageType == 23
                || messageType == 21
                || messageType == 44
                || messageType == 40;
    }

    public boolean isMeetChatSpecialType() {
        if (!isE2EMessage) {
            return false;
        }
        return messageState == 3;
    }

    public boolean isMeetChatCardType() {
        if (!isE2EMessage) {
            return false;
        }
        return messageState == 3
                || messageState == 12
                || messageState == 13
                || messageState == 11;
    }

    public boolean isSenderMe() {
        ZoomMessenger zoomMessenger = zoomMessengerProvider.getZoomMessenger();
        if (zoomMessenger == null) {
            return false;
        }
        ZoomBuddy myBuddy = zoomMessenger.getMyself();
        if (myBuddy == null) {
            return false;
        }
        return StringToIntUtil.isSameJid(myBuddy.getJid(), senderJid);
    }

    /**
     * Same shape as hasTextOrLinkType, but with only eight type codes: 32, 33, 59 and 60 are not
     * in this list.
     */
    public boolean hasTextOrFileType() {
        if (!TextUtils.isEmpty(searchText)) {
            return true;
        }
        return messageType == 4
                || messageType == 5
                || messageType == 10
                || messageType == 11
                || messageType == 27
                || messageType == 28
                || messageType == 45
                || messageType == 46;
    }

    /**
     * The exclusion list is checked first, so searchText cannot rescue those types. Type 10 with
     * searchText "hi" is false, type 7 with the same text is true, and type 4 with empty
     * searchText is true through the final list.
     */
    public boolean isPlainTextType() {
        if (messageType == 2
                || messageType == 3
                || messageType == 10
                || messageType == 11
                || messageType == 37
                || messageType == 38
                || messageType == 45
                || messageType == 46
                || messageType == 56
                || messageType == 57
                || messageType == 59
                || messageType == 60
        ) {
            return false;
        }
        if (!TextUtils.isEmpty(searchText)) {
            return true;
        }
        return messageType == 4
                || messageType == 5
                || messageType == 27
                || messageType == 28;
    }

    /**
     * Outgoing counterpart of isIncomingType; the two lists are disjoint.
     */
    public boolean isOutgoingType() {
        switch (messageType) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 9:
            case 11:
            case 28:
            case 30:
            case 32:
            case 34:
            case 38:
            case 44:
            case 45:
            case 56:
            case 59:
            case 67:
            case 69:
            case 76:
            case 80:
            case 83:
                return true;
            default:
                return false;
        }
    }

    public boolean isRobotCmdMessage() {
        return isRobotCmdMessage;
    }

    public boolean isRobotMsgFlag() {
        return isRobotFlag;
    }

    /**
     * Complements hasMultipleAtCount when searchText is non-empty: a storage type of 0 or 1 gives
     * true here and 2 gives true there. Empty searchText makes both false.
     */
    public boolean isNotBlankOrFirst() {
        if (StringToIntUtil.isEmpty(searchText)) {
            return false;
        }
        return thirdFileStorageType <= 1;
    }

    /**
     * Adds 59, 60, 32, 33 and 41 to the plain-text types. 59 and 60 are excluded from
     * isPlainTextType but count as recallable here.
     */
    public boolean isRecallableType() {
        return isPlainTextType()
                || messageType == 60
                || messageType == 59
                || messageType == 33
                || messageType == 32
                || messageType == 41;
    }

    /**
     * Needs sessionId and messageId to be set already. If the messenger or the thread provider is
     * missing, the method returns without touching the old serverVisibleTime or draftContent;
     * otherwise both are overwritten, and the draft becomes "" when none exists.
     */
    public void refreshServerVisibleTime() {
        ZoomMessenger zoomMessenger = zoomMessengerProvider.getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }

        ThreadDataProvider dataProvider = zoomMessenger.getThreadDataProvider();
        if (dataProvider == null) {
            return;
        }
        serverVisibleTime = dataProvider.getServerVisibleTime(sessionId, messageId);
        ZMsgProtos.DraftItemInfo drafts = DraftManager.getInstance().getDraftInfo(sessionId, messageId);
        draftContent = drafts != null ? drafts.getDraft() : "";
    }

    public void setSenderDisplayName(String senderDisplayName) {
        this.senderDisplayName = senderDisplayName;
    }

    /**
     * Returns "" when no share info is attached or no messenger is available. Otherwise the link
     * comes from the messenger, not from the stored proto directly.
     */
    public String getFileIntegrationLink() {
        if (null == fileIntegrationShareInfo) {
            return "";
        }
        ZoomMessenger zoomMessenger = zoomMessengerProvider.getZoomMessenger();
        if (zoomMessenger == null) {
            return "";
        }
        return zoomMessenger.getCorrectFileLinkForFileIntegrationShare(fileIntegrationShareInfo);
    }

    public CharSequence getDisplayText() {
        return displayText;
    }

    public String getSenderScreenName() {
        return senderDisplayName;
    }

    public List<String> getLinkUnfurlings() {
        return linkUnfurlings;
    }

    public int getMeetCardChatType() {
        return meetCardChatType;
    }

    public MessageSpanInfo getMessageSpanInfo() {
        return messageSpanInfo;
    }

    public MessageLinkInfo getMessageLinkInfo() {
        return messageLinkInfo;
    }

    public ZappDraftInfo getZappDraftInfo() {
        return zappDraftInfo;
    }

    public int getMeetingCardState() {
        return meetingCardState;
    }

    public MediaBindingInfo getMediaBindingInfo() {
        return mediaBindingInfo;
    }

    public String getSharedNote() {
        return tagName;
    }

    public long getMeetingMessageTime() {
        return meetingMessageTime;
    }

    // 分享消息按原始类型展示
    public int getDisplayType() {
        return isSharedMessage ? originalType : messageType;
    }

    public MessengerProvider getSessionOwner() {
        return zoomMessengerProvider;
    }

    public MessageListener getListener() {
        return listener;
    }

    public IMProtos.ScheduleMeetingInfo getScheduleMeetingInfo() {
        return scheduleMeetingInfo;
    }

    /**
     * For the local user's own messages, this returns the localized "you" label instead of the
     * stored name, and null if no application context exists.
     */
    public String getSenderDisplayName() {
        if (!MessageRoleUtil.isSelf(this)) {
            return getSenderScreenName();
        }

        Context context = ZmBaseApplication.getAppContext();
        if (context == null) {
            return null;
        }
        return context.getString(R.string.zm_lbl_content_you);
    }

    /**
     * Both spannable builders pass the same nine values to the formatter. isIncomingType is
     * computed on each call, so a later change to messageType changes the result.
     */
    public SpannableString getSpannableDisplay() {
        return getSessionOwner().getSpannableFormatter().buildDisplay(
                meetChatMsgType,
                senderDisplayName,
                senderJid,
                receiverJid,
                meetChatSenderGuid,
                meetChatReceiverGuid,
                isIncomingType(),
                isHighlighted,
                isComment
        );
    }

    public SpannableString getSpannablePreview() {
        return getSessionOwner().getSpannableFormatter().buildPreview(
                meetChatMsgType,
                senderDisplayName,
                senderJid,
                receiverJid,
                meetChatSenderGuid,
                meetChatReceiverGuid,
                isIncomingType(),
                isHighlighted,
                isComment
        );
    }

    /**
     * Needs a manager, a non-empty sessionId and a cached root node for that session. A missing
     * cache entry gives false, even when the integration exists elsewhere.
     */
    public boolean hasEmbeddedFileIntegration() {
        EmbeddedFileIntegrationMgr fileIntegrationMgr = zoomMessengerProvider.getEmbeddedFileIntegrationMgr();
        return fileIntegrationMgr != null && !StringToIntUtil.isEmpty(sessionId)
                && fileIntegrationMgr.getRootNodeInfoFromCache(sessionId) != null;
    }

    public boolean hasMultipleAtCount() {
        if (StringToIntUtil.isEmpty(searchText)) {
            return false;
        }
        return thirdFileStorageType > 1;
    }

    public boolean isOutgoingPending() {
        return isOutgoingPending;
    }

    public List<EmojiCountItem> getEmojiCountList() {
        return emojiCountList;
    }

    /**
     * Looks up by the decimal string of fileIndex. It returns null when putFileTransferInfo was
     * never called for that index.
     */
    public ZoomMessage.FileTransferInfo getFileTransferInfo(long fileIndex) {
        return fileTransferInfoMap.get(String.valueOf(fileIndex));
    }

    /**
     * Chooses the metadata used for external status, account status and the stored buddyMetaInfo.
     * If none was supplied, or the supplied one is not a robot and the message type is 14, fresh
     * metadata is built from the buddy. Otherwise the supplied object itself is updated.
     */
    private static ZmBuddyMetaInfo resolveBuddyMetaInfo(MessengerProvider sessionOwner,
                                                        ZoomBuddy buddy,
                                                        ZoomMessage msg,
                                                        BuildOptions options) {
        ZmBuddyMetaInfo buddyMetaInfo = options.buddyMetaInfo;
        String phoneNumber = buddy.getPhoneNumber();
        if (buddyMetaInfo == null) {
            buddyMetaInfo = ZmBuddyMetaInfo.fromZoomBuddy(buddy, sessionOwner);
        } else if (!buddyMetaInfo.getIsRobot() && msg.getMessageType() == 14) {
            buddyMetaInfo = ZmBuddyMetaInfo.fromZoomBuddy(buddy, sessionOwner);
        } else {
            // This branch changes the caller's ZmBuddyMetaInfo in place: it adds the buddy's phone
            // number and overwrites its email and screen name.
            IBuddyExtendInfo buddyExtendInfo = buddyMetaInfo.getBuddyExtendInfo();
            if (buddyExtendInfo != null) {
                buddyExtendInfo.addPhoneNumber(phoneNumber, phoneNumber);
            }
            buddyMetaInfo.setAccoutEmail(buddy.getEmail());
            buddyMetaInfo.setScreenName(JidHelper.getDisplayName(buddy, buddyMetaInfo));
        }
        LogUtil.debug(LOG_TAG, "initFromContact, phoneNumber=%s, buddyName=%s, contactName=%s", phoneNumber, buddy.getScreenName(), buddyMetaInfo != null ? buddyMetaInfo.getScreenName() : "null");

        // Every non-null result is marked as a Zoom user, whichever branch produced it.
        if (buddyMetaInfo != null) {
            buddyMetaInfo.setIsZoomUser(true);
        }

        return buddyMetaInfo;
    }

    public List<MMMessageItem> getAsyncMessages() {
        return asyncMessages;
    }

    /**
     * All four strings must be non-empty, giphyId included, and the local user must be available;
     * otherwise the result is null. Sender and receiver are both set to the local user's jid, and
     * timestamp is the device clock rather than a server time.
     */
    public static MMMessageItem createOutgoing(MessengerProvider sessionOwner, MessageListener listener, String messageId, String sessionId, ZoomMessenger zoomMessenger, String giphyId, String message, boolean isFromThread, boolean isThreadRoot) {
        if (StringToIntUtil.isEmpty(messageId)
                || StringToIntUtil.isEmpty(sessionId)
                || StringToIntUtil.isEmpty(giphyId)
                || StringToIntUtil.isEmpty(message)) {
            return null;
        }
        if (zoomMessenger == null) {
            return null;
        }

        ZoomBuddy meBuddy = zoomMessenger.getMyself();
        if (meBuddy == null) {
            return null;
        }
        MMMessageItem mmMessageItem = new MMMessageItem(sessionOwner, listener);
        mmMessageItem.messageId = messageId;
        mmMessageItem.sessionId = sessionId;
        mmMessageItem.senderJid = meBuddy.getJid();
        mmMessageItem.receiverJid = meBuddy.getJid();
        mmMessageItem.timestamp = System.currentTimeMillis();
        mmMessageItem.giphyId = giphyId;
        mmMessageItem.content = message;
        // isFromThread is stored in isHistoryFlag, and isThreadRoot is stored in isSpecialMessage,
        // as well as deciding the type below.
        mmMessageItem.isHistoryFlag = isFromThread;
        mmMessageItem.isSpecialMessage = isThreadRoot;
        mmMessageItem.isExternalUser = meBuddy.isExternalContact();
        mmMessageItem.accountStatus = meBuddy.getAccountStatus();

        // A thread root gets type 32, anything else gets 33. Both codes are in the canDelete list
        // that requires the local user to be the sender.
        if (isThreadRoot) {
            mmMessageItem.messageType = 32;
        } else {
            mmMessageItem.messageType = 33;
        }
        return mmMessageItem;
    }

    public void setGuestLabelShown(boolean shown) {
        isGuestLabelShown = shown;
    }

    /**
     * Only a null searchText stops the local delete; an empty string is still passed on to the
     * owner.
     */
    private boolean deleteLocalMessage(Context context) {
        if (searchText == null) {
            return false;
        }
        return getSessionOwner().deleteLocalMessage(context, searchText, sessionId, xmppGuid);
    }

    public void setFileIntegrationNote(String tagName) {
        this.tagName = tagName;
    }

    /**
     * Same as newThreadPlaceholder except for type 48 and the isDeletedThread flag in place of
     * isThreadRoot.
     */
    public static MMMessageItem newDeletedThreadPlaceholder(MessengerProvider sessionOwner,
                                                            MessageListener listener,
                                                            long stampTime) {
        MMMessageItem msg = new MMMessageItem(sessionOwner, listener);
        msg.timestamp = stampTime;
        msg.serverSideTime = stampTime;
        msg.serverVisibleTime = stampTime;
        msg.messageType = 48;
        msg.isDeletedThread = true;
        msg.isThread = true;
        return msg;
    }

    /**
     * Decides on getDisplayType, so shared items are judged by their type before any robot
     * rewrite. The feature flag is checked first and turns everything off. Types 4, 5, 27 and 28
     * are then always allowed, and 10 and 11 only when the item is not a placeholder.
     */
    public boolean canEnhanceShare(ZoomMessenger zoomMessenger) {
        if (zoomMessenger == null) {
            return false;
        }
        int displayType = getDisplayType();
        if (!zoomMessenger.isShareMsgEnhancementsEnabled()) {
            return false;
        }
        if (displayType == 5
                || displayType == 4
                || displayType == 28
                || displayType == 27) {
            return true;
        }
        if (displayType == 11
                || displayType == 10) {
            return !isPlaceholder;
        }

        // 是否含有类型为 4096 的字体样式
        boolean isStyleAttachedText = false;
        if (this.fontStyle != null) {
            List<ZMsgProtos.FontStyleItem> fontStyleList = this.fontStyle.getItemList();
            if (!ListUtil.isEmpty(fontStyleList)) {
                for (ZMsgProtos.FontStyleItem item : fontStyleList) {
                    if (item.getType() == 4096L) {
                        isStyleAttachedText = true;
                        break;
                    }
                }
            }
        }
        // Plain message types are blocked by any font style item of type 4096.
        if (displayType == 1
                || displayType == 0
                || displayType == 34
                || displayType == 35) {
            return !isStyleAttachedText;
        }
        // File-card types also need no giphy or whiteboard-preview file and an appPreviewCardCount
        // of zero or less. For example, a count of 1 gives false even when the files pass.
        if (displayType == 60
                || displayType == 59) {
            boolean hasAppPreviewCard = false;
            for (MMZoomFile zoomFile : zoomFiles) {
                if (zoomFile.getIsGiphy()
                        || zoomFile.isWhiteboardPreview()) {
                    hasAppPreviewCard = true;
                    break;
                }
            }
            return !hasAppPreviewCard
                    && appPreviewCardCount <= 0
                    && !isStyleAttachedText;
        }
        return false;
    }

    /**
     * Maps the positional arguments onto BuildOptions: fromSync becomes isHistory and isMyMessage
     * becomes isPrivate. Encryption and async stay at their false defaults.
     */
    public static MMMessageItem create(MessengerProvider messengerProvider, MessageListener listener, ZoomMessage zoomMessage, String sessionId, ZoomMessenger zoomMessenger, boolean fromSync, boolean isMyMessage, Context context, ZmBuddyMetaInfo zmBuddyMetaInfo, MMFileContentMgr fileContentMgr) {
        return createFromMessage(messengerProvider, listener, context, zoomMessenger, zoomMessage, new BuildOptions().setSessionJid(sessionId).setHistory(fromSync).setPrivate(isMyMessage).setBuddyMetaInfo(zmBuddyMetaInfo).setFileContentMgr(fileContentMgr));
    }

    /**
     * If the sender's buddy is unknown, the name carried inside the message is used, turned into a
     * safe string by StringToIntUtil.toSafeString. Private builds ignore any supplied metadata;
     * other builds use the supplied metadata or build it from the buddy.
     */
    private static String resolveScreenName(MessengerProvider sessionOwner,
                                            ZoomBuddy buddy,
                                            ZoomMessage msg,
                                            BuildOptions options) {
        if (buddy == null) {
            LogUtil.w(LOG_TAG,
                    "getScreenName, cannot find buddy with jid: %s , use name in message instead", msg.getSenderID());
            return StringToIntUtil.toSafeString(msg.getSenderName());
        }

        if (options.isPrivate) {
            return JidHelper.getDisplayName(buddy);
        } else {
            ZmBuddyMetaInfo buddyMetaInfo = options.buddyMetaInfo;
            buddyMetaInfo = buddyMetaInfo == null ?
                    ZmBuddyMetaInfo.fromZoomBuddy(buddy, sessionOwner) :
                    buddyMetaInfo;
            return JidHelper.getDisplayName(buddy, buddyMetaInfo);
        }
    }

    /**
     * Used for deleted or missing threads: a placeholder is timed at the server visible time of
     * that message id. It returns null when the thread data provider is missing, and the message
     * id doubles as xmppGuid.
     */
    private static MMMessageItem createThreadMessage(MessengerProvider sessionOwner,
                                                     MessageListener listener,
                                                     ZoomMessenger zoomMessenger,
                                                     ZoomMessage msg,
                                                     BuildOptions options) {
        ThreadDataProvider threadDataProvider = zoomMessenger.getThreadDataProvider();
        if (threadDataProvider == null) {
            return null;
        }
        String messageId = msg.getMessageID();
        long serverVisibleTime = threadDataProvider.getServerVisibleTime(options.sessionJid, messageId);
        MMMessageItem item = msg.IsDeletedThread() ?
                newDeletedThreadPlaceholder(sessionOwner, listener, serverVisibleTime)
                : newThreadPlaceholder(sessionOwner, listener, serverVisibleTime);
        item.messageId = messageId;
        item.xmppGuid = messageId;
        item.sessionId = options.sessionJid;

        item.senderJid = msg.getSenderID();
        item.receiverJid = msg.getReceiverID();
        item.isHistoryFlag = options.isHistory;
        item.threadCommentsOdds = threadDataProvider.threadHasCommentsOdds(msg);
        item.totalCommentsCount = msg.getTotalCommentsCount();
        // Replaces the serverSideTime that the placeholder had copied from serverVisibleTime.
        // Afterwards timestamp and serverVisibleTime share one value, while serverSideTime comes
        // from the message.
        item.serverSideTime = msg.getServerSideTime();
        ZMsgProtos.DraftItemInfo drafts = DraftManager.getInstance().getDraftInfo(options.sessionJid, messageId);
        item.draftContent = drafts != null ? drafts.getDraft() : "";
        item.isE2EMessage = msg.isE2EMessage();
        item.isEncryptedPreview = options.isEncrypted;
        item.isAsyncFlag = options.isAsync;
        item.isMeetChatOriginal = msg.isMeetChatOriginalMessage();
        return item;
    }

    /**
     * Returns 0 for any emoji value with no stored count.
     */
    public int getReactionCount(long emoji) {
        Integer count = reactionCounts.get(String.valueOf(emoji));

        return count == null ? 0 : count;
    }

    public void setSpecialFlag(boolean isPrivate) {
        isSpecialFlag = isPrivate;
    }

    /**
     * Types 29 to 32 count only while deep links are disabled. In that case createFromMessage
     * drops the message and returns null.
     */
    private static boolean isDeepLinkType(ZoomMessenger zoomMessenger, int messageType) {
        return (messageType == 29 ||
                messageType == 30 ||
                messageType == 31 ||
                messageType == 32) && !zoomMessenger.isEnableDeepLink();
    }

    /**
     * The checks run in a fixed order: age, messenger, connection, session, then the revoke by
     * xmppGuid. The age, connection and failed-revoke cases show a long toast. A missing messenger
     * or session returns false silently.
     */
    private boolean revokeMessage(Context context) {
        if (context == null) {
            return false;
        }
        if (CmmTime.now() - timestamp > TWO_YEARS_MILLIS) {
            ToastUtils.show(R.string.zm_msg_delete_timeout_19888, Toast.LENGTH_LONG);
            return false;
        }
        ZoomMessenger zoomMessenger = zoomMessengerProvider.getZoomMessenger();
        if (zoomMessenger == null) {
            return false;
        }
        if (!zoomMessenger.isConnectionGood()) {
            ToastUtils.show(R.string.zm_msg_disconnected_try_again, Toast.LENGTH_LONG);
            return false;
        }
        ZoomChatSession localSession = zoomMessenger.getSessionById(sessionId);
        if (localSession == null) {
            return false;
        }
        boolean success = localSession.revokeMessageByXMPPGuid(xmppGuid);
        if (!success) {
            ToastUtils.show(R.string.zm_mm_lbl_delete_failed_64189, Toast.LENGTH_LONG);
        }
        return success;
    }

    /**
     * Must run after xmppGuid and sessionId are set, and after isEmojiEnabled, because
     * setEmojiCounts reads that flag when converting names.
     */
    private void loadEmojiCounts(ZoomMessenger zoomMessenger) {
        ThreadDataProvider threadDataProvider = zoomMessenger.getThreadDataProvider();
        if (threadDataProvider == null) {
            return;
        }
        setEmojiCounts(threadDataProvider.getMessageEmojiCountInfo(true, sessionId, xmppGuid));
    }

    /**
     * Acts only on shared messages that pass canEnhanceShare and are not restricted for the
     * session. Type 66 is left completely unchanged.
     */
    private void applyRobotMessage(MessengerProvider sessionOwner, ZoomMessenger zoomMessenger, Context context, ZoomBuddy buddy, ZoomMessage msg, BuildOptions options) {
        if (isSharedMessage && canEnhanceShare(sessionOwner.getZoomMessenger())
                && !MessageRestrictionUtil.isRestricted(sessionId, sessionOwner)) {
            if (this.messageType == 66) {
                return;
            }
            // If no message template is available, only originalType changes and messageType keeps
            // its value.
            originalType = this.messageType;

            ZoomMessageTemplate messageTemplate = sessionOwner.getMessageTemplate();
            if (messageTemplate != null) {
                IMProtos.RobotMsg robotMsg = messageTemplate.robotDecode(options.sessionJid, msg.getMessageXMPPGuid());
                if (robotMsg != null) {
                    // An unsupported robot payload becomes type 30 for private builds or 31
                    // otherwise. A supported payload becomes 41, is parsed, and gets local file
                    // paths. It is marked as a robot command and a robot reply only when the
                    // sender buddy is a robot and the message is not visible only to the local
                    // user.
                    if (robotMsg.getIsUnSupportRobotMessage()) {
                        messageType = options.isPrivate ? 30 : 31;
                    } else {
                        messageType = 41;
                        robotMessage = RobotMessageParser.parse(robotMsg.getJsonMsg(), sessionOwner);
                        applyLocalFilePaths(context, msg, options.sessionJid);
                        boolean isOnlyVisibleToYou = messageTemplate.isOnlyVisibleToYou(this.sessionId, this.messageId);
                        zoomMessenger.getSessionById(sessionId);
                        isRobotCommand = buddy != null && buddy.isRobot() && !isOnlyVisibleToYou;
                        isRobotReply = isRobotCommand;
                    }
                } else {
                    // When the template cannot decode the guid, the item falls back to type 18 and
                    // shows the raw message body.
                    messageType = 18;
                    content = msg.getBody();
                }
            }
        }
    }

    /**
     * Thread and file types (33, 32, 2, 57, 3, 56) need an exact jid match with the local user
     * before anything else is checked. The other types go straight to the group and age rules.
     */
    public boolean canDelete(String sessionId) {
        ZoomMessenger zoomMessenger = zoomMessengerProvider.getZoomMessenger();
        if (zoomMessenger == null) {
            return false;
        }
        ZoomBuddy myBuddy = zoomMessenger.getMyself();
        if (myBuddy == null) {
            return false;
        }
        if ((messageType == 33
                || messageType == 32
                || messageType == 2
                || messageType == 57
                || messageType == 3
                || messageType == 56
        ) && !TextUtils.equals(myBuddy.getJid(), senderJid)) {
            return false;
        }

        boolean isOperator = false;
        boolean isBroadcast = false;
        if (!TextUtils.isEmpty(sessionId)) {
            ZoomChatSession zoomChatSession = zoomMessenger.getSessionById(sessionId);
            if (zoomChatSession != null && zoomChatSession.isGroup()) {
                // Operator rights count only when neither this message nor the user's E2E option
                // (value 2) marks the conversation as E2E only.
                boolean isE2EOnly = isE2EMessage || zoomMessenger.e2eGetMyOption() == 2;
                ZoomGroup zoomGroup = zoomChatSession.getSessionGroup();
                boolean isGroupOperate = zoomGroup != null && zoomGroup.isGroupOperatorable();
                isBroadcast = zoomGroup != null && zoomGroup.isBroadcast();
                isOperator = isGroupOperate && !isE2EOnly;
            }
        }

        // && binds tighter than ||, so the result is (broadcast and operator) or (sent by me and
        // within two years). An operator of a broadcast group can therefore delete another
        // member's old message.
        return isBroadcast && isOperator
                || StringToIntUtil.isSameJid(myBuddy.getJid(), senderJid) && CmmTime.now() - timestamp <= TWO_YEARS_MILLIS;
    }

    /**
     * Returns null when the message, the session jid, the messenger or the context is missing,
     * when a deep-link type is disabled, when resources are absent, or when the initializer fails.
     * Unsupported display types return early with only the copied fields and a substitute type.
     */
    public static MMMessageItem createFromMessage(MessengerProvider sessionOwner,
                                                  MessageListener listener,
                                                  Context context,
                                                  ZoomMessenger zoomMessenger,
                                                  ZoomMessage msg,
                                                  BuildOptions options) {
        if (msg == null || StringToIntUtil.isEmpty(options.sessionJid) || zoomMessenger == null || context == null) {
            return null;
        }

        // Deleted or missing threads skip all the field copying below and get a placeholder from
        // createThreadMessage instead.
        if (msg.IsDeletedThread() || msg.isNotExistThread()) {
            return createThreadMessage(sessionOwner, listener, zoomMessenger, msg, options);
        }

        if (isDeepLinkType(zoomMessenger, msg.getMessageType())) {
            return null;
        }

        MMMessageItem messageItem = new MMMessageItem(sessionOwner, listener);
        messageItem.sessionId = options.sessionJid;

        messageItem.meetChatMsgType = msg.getMeetChatMsgType();
        // The peer jid is read only for meet-chat type 3 and stays null for the other meet-chat
        // types.
        if (messageItem.meetChatMsgType == 3) {
            messageItem.meetChatPeerJid = msg.getMeetChatDmPeerJid();
        }
        messageItem.meetChatSenderGuid = msg.getMeetChatSenderUserGUID();
        messageItem.meetChatReceiverGuid = msg.getMeetChatReceiverUserGUID();
        messageItem.receiverConfUserId = msg.GetMeetChatReceiverConfUserId();
        messageItem.senderConfUserId = msg.GetMeetChatSenderConfUserId();
        messageItem.meetChatMeetMsgId = msg.getMeetChatMeetMsgId();
        messageItem.isMeetChatOriginal = msg.isMeetChatOriginalMessage();

        messageItem.isHistoryFlag = options.isHistory;
        messageItem.messageState = msg.getMessageState();
        messageItem.cmkStatus = msg.getMessageCMKStatus();
        messageItem.cmkErrorCode = msg.getMessageCMKErrorCode();
        messageItem.isHistoryCmkUnavailable = msg.isHistoryMessageCMKUnavailable();

        messageItem.senderJid = msg.getSenderID();
        messageItem.receiverJid = msg.getReceiverID();
        messageItem.timestamp = msg.getStamp();
        messageItem.serverSideTime = msg.getServerSideTime();
        messageItem.messageId = msg.getMessageID();
        messageItem.isUnread = msg.isUnread();
        messageItem.isPlayed = msg.isPlayed();
        messageItem.isE2EMessage = msg.isE2EMessage();
        messageItem.isSentByZoomRoom = msg.isSentByZoomRoom();
        messageItem.thirdFileStorageType = msg.is3rdFileStorageMsg();

        messageItem.atList = msg.getMsgAtList();
        messageItem.scheduleMeetingInfo = msg.getScheduleMeetingInfo();

        messageItem.atInfoList = msg.getMsgAtInfoList();
        messageItem.fontStyle = msg.getFontStyte();
        messageItem.isAtEveryone = msg.isMessageAtEveryone();

        messageItem.xmppGuid = msg.getMessageXMPPGuid();
        messageItem.isStickerMessage = msg.isStickerMessage();
        messageItem.canSupportMessage = msg.couldReallySupport();
        messageItem.editActionTime = msg.getEditActionMilliSecTime();
        messageItem.isHistorySync = msg.isHistorySyncMessage();
        messageItem.giphyId = msg.getGiphyID();
        messageItem.isAtMe = msg.isMessageAtMe();
        messageItem.needsTriggerUpdate = msg.needTriggerUpdate();
        messageItem.isEncryptedPreview = options.isEncrypted;
        messageItem.isAsyncFlag = options.isAsync;
        messageItem.isSpecialMessage = options.isPrivate;

        messageItem.isThread = msg.isThread();
        messageItem.isComment = msg.isComment();
        messageItem.hasReplyPending = msg.hasReplyPending();
        messageItem.threadID = msg.getThreadID();
        messageItem.lastEmojiTime = msg.getLastEmojiTime();
        messageItem.totalCommentsCount = msg.getTotalCommentsCount();
        messageItem.lastLocalCommentTime = msg.getLastLocalCommentTime();
        messageItem.isFollowedThread = msg.IsFollowedThread();
        messageItem.isDeletedThread = msg.IsDeletedThread();
        messageItem.threadTime = msg.getThreadTime();

        messageItem.isMeetingMessage = msg.isMeetingMessage();
        messageItem.meetingCardState = msg.getMeetingCardState();
        messageItem.meetingMessageTime = msg.getMeetingMessageTime();
        messageItem.isMeetingLastMessage = msg.isMeetingLastMessage();
        messageItem.meetCardChatType = msg.getMeetCardChatType();
        messageItem.meetingInfo = msg.getMeetingInfoForMessage();

        messageItem.unsupportedMessageType = msg.getPMCUnsupportMessageType();

        messageItem.isSharedMessage = msg.isSharedMessage();
        messageItem.sharedMessageNote = msg.getSharedMessageNote();

        messageItem.isMeetChatAceTrans = msg.isMeetChatAceTrans();

        messageItem.appPreviewCardCount = msg.getAppPreviewCardCount();

        // Backward-compatibility data is kept only for messages the client cannot fully render.
        if (!messageItem.canSupportMessage || messageItem.unsupportedMessageType != 0) {
            messageItem.backwardCompatibilityInfo = msg.getBackwardCompatibilityInfo();
        }
        List<String> linkUnfurlings = msg.getLinkUnfurlings();
        if (!ListUtil.isEmpty(linkUnfurlings)) {
            messageItem.linkUnfurlings.addAll(linkUnfurlings);
        }

        // Runs after sessionId and messageId are assigned above, because refreshServerVisibleTime
        // looks up the thread data with both.
        if (messageItem.isThread) {
            messageItem.refreshServerVisibleTime();
        }

        // Set before loadEmojiCounts near the end, because setEmojiCounts uses this flag to
        // convert emoji names.
        if (zoomMessenger.isSelectedChatEmojiEnabled()) {
            messageItem.isEmojiEnabled = true;
        }

        messageItem.isGuestLabelShown = msg.isMeetChatShowGuestLabel();

        // One buddy lookup feeds the Zoom Room flags, the screen name and the metadata.
        // isSharedByZoomRoom is true when a Zoom Room flag is on the message but the resolved
        // sender is not itself a Zoom Room.
        ZoomBuddy buddy = zoomMessenger.getBuddyWithJID(messageItem.senderJid);
        messageItem.isZoomRoom = buddy != null && buddy.isZoomRoom();
        messageItem.isSharedByZoomRoom = messageItem.isSentByZoomRoom && !messageItem.isZoomRoom;
        messageItem.setSenderDisplayName(resolveScreenName(sessionOwner, buddy, msg, options));

        // Metadata, external status and account status are resolved only for non-private builds
        // with a known buddy. Private builds keep the defaults.
        if (!options.isPrivate && buddy != null) {
            ZmBuddyMetaInfo buddyMetaInfo = resolveBuddyMetaInfo(sessionOwner, buddy, msg, options);
            if (buddyMetaInfo != null) {
                messageItem.isExternalUser = buddyMetaInfo.isExternalUser();
                messageItem.accountStatus = buddyMetaInfo.getAccountStatus();
                messageItem.buddyMetaInfo = buddyMetaInfo;
            }
        }

        // Example: items of types [1, 3, 1] give [false, preview flag for the second jid, false];
        // only type 3 asks the message whether previews are allowed.
        if (messageItem.atInfoList != null) {
            messageItem.atEveryoneFlags = new ArrayList<>();
            for (int i = 0; i < messageItem.atInfoList.getAtInfoItemList().size(); i++) {
                ZMsgProtos.AtInfoItem atItem = messageItem.atInfoList.getAtInfoItem(i);
                if (atItem.getType() == 3) {
                    messageItem.atEveryoneFlags.add(msg.isAtGroupAllowPreview(atItem.getJid()));
                } else {
                    messageItem.atEveryoneFlags.add(Boolean.FALSE);
                }
            }
        }

        // The supplied metadata is used for the receiver's name only in private builds. If the
        // receiver is unknown, receiverName stays null.
        ZoomBuddy receiver = zoomMessenger.getBuddyWithJID(messageItem.receiverJid);
        if (receiver != null) {
            messageItem.receiverName = JidHelper.getDisplayName(receiver, options.isPrivate ? options.buddyMetaInfo : null);
        }

        if (context.getResources() == null) {
            return null;
        }

        int displayType = sessionOwner.getSpannableFormatter()
                .resolveDisplayType(messageItem.canSupportMessage,
                        messageItem.unsupportedMessageType, messageItem.meetChatMsgType);

        // A nonzero display type from the formatter ends the build here. Display type 1 maps to 30
        // (private) or 31, and any other nonzero value maps to 80 (private) or 81. Emoji counts,
        // robot handling and the initializer are skipped.
        if (displayType != 0) {
            if (options.isPrivate) {
                messageItem.messageType = displayType == 1 ? 30 : 80;
            } else {
                messageItem.messageType = displayType == 1 ? 31 : 81;
            }
            return messageItem;
        }

        // Only the null check of the initializer's result is used; the item built above is what
        // gets returned.
        if (MessageItemInitializer.initialize(messageItem, sessionOwner, listener, context, zoomMessenger, msg, options) == null) {
            return null;
        }

        // These run in order: emoji counts, then the shared-robot rewrite, which may change
        // messageType and originalType, then robot-command text, which reads the content the
        // initializer set.
        messageItem.loadEmojiCounts(zoomMessenger);
        messageItem.applyRobotMessage(sessionOwner, zoomMessenger, context, buddy, msg, options);

        messageItem.applyRobotInfo(options.buddyMetaInfo, msg);
        return messageItem;
    }

    public ZMsgProtos.MsgBackwardCompatibilityInfo getBackwardCompatibilityInfo() {
        return backwardCompatibilityInfo;
    }

    /**
     * Does nothing when the message has app preview cards. Otherwise it sets isOutgoingPending to
     * true before the empty-list check, so even a message without unfurlings gets the flag.
     */
    public void applyLinkUnfurlings(ZoomMessage zoomMessage, String sessionId, boolean isMyMessage) {
        if (zoomMessage.getAppPreviewCardCount() > 0) {
            return;
        }

        isOutgoingPending = true;
        List<String> linkUnfurlings = zoomMessage.getLinkUnfurlings();
        if (ListUtil.isEmpty(linkUnfurlings)) {
            return;
        }
        // The stored ids and the previews are cleared before decoding. If the template is missing,
        // the item keeps the new ids, no previews and its old messageType.
        this.linkUnfurlings.clear();
        this.linkUnfurlings.addAll(linkUnfurlings);
        linkPreviewItems.clear();
        ZoomMessageTemplate template = zoomMessengerProvider.getMessageTemplate();
        if (template == null) {
            return;
        }
        List<LinkUnfurling> linkUnfurlingsList = new ArrayList<>();
        // Each id is decoded by the template; only non-null payloads that parse into a valid
        // LinkUnfurling are kept.
        for (String messageID : linkUnfurlings) {
            IMProtos.RobotMsg robotMsg = template.robotDecode(sessionId, messageID);
            if (robotMsg != null) {
                RobotMessage robotMessage = RobotMessageParser.parse(robotMsg.getJsonMsg(), zoomMessengerProvider);
                LinkUnfurling linkUnfurling = LinkUnfurling.create(robotMessage, sessionId, messageID, true, zoomMessengerProvider);
                if (linkUnfurling != null && linkUnfurling.isValid()) {
                    linkUnfurlingsList.add(linkUnfurling);
                }
            }
        }
        if (!linkUnfurlingsList.isEmpty()) {
            // New previews go in front of any existing entries, and listeners are notified only
            // when at least one preview was added.
            linkPreviewItems.addAll(0, linkUnfurlingsList);
            MessageUpdateNotifier.notifyChanged(this);
        }
        // Message type 17 gives 59 (mine) or 60. Otherwise any previews give 34 or 35, and no
        // previews give 1 or 0. For example, a received non-17 message with two valid previews
        // becomes 35.
        boolean hasFileCard = zoomMessage.getMessageType() == 17;
        if (hasFileCard) {
            messageType = isMyMessage ? 59 : 60;
        } else if (!ListUtil.isEmpty(linkPreviewItems)) {
            messageType = isMyMessage ? 34 : 35;
        } else {
            messageType = isMyMessage ? 1 : 0;
        }
    }

    /**
     * Types 4, 10 and 27 become 66 and ignore both arguments. For type 60, only files whose index
     * equals fileIndex receive restrictionResult, and null entries are skipped. All other types
     * are left unchanged.
     */
    public void setAsyncRestriction(int restrictionResult, long fileIndex) {
        if (this.messageType == 4
                || this.messageType == 10
                || this.messageType == 27) {
            this.messageType = 66;
        } else if (this.messageType == 60) {
            if (ListUtil.isEmpty(zoomFiles)) {
                return;
            }
            for (MMZoomFile zoomFile : zoomFiles) {
                if (zoomFile != null && zoomFile.getFileIndex() == fileIndex) {
                    zoomFile.setAsyncRestrictionResult(restrictionResult);
                }
            }
        }
    }

    public ZoomMessage.FileInfo getFileInfo(long fileIndex) {
        return fileInfoMap.get(String.valueOf(fileIndex));
    }

    public void putFileInfo(long fileIndex, ZoomMessage.FileInfo fileInfo) {
        fileInfoMap.put(String.valueOf(fileIndex), fileInfo);
    }

    public void putFileTransferInfo(long fileIndex, ZoomMessage.FileTransferInfo info) {
        fileTransferInfoMap.put(String.valueOf(fileIndex), info);
    }

    public void putReactionCount(long key, int count) {
        reactionCounts.put(String.valueOf(key), count);
    }

    /**
     * A non-empty map replaces the list contents, reusing the existing list object when there is
     * one. A null or empty map clears the existing list but leaves the field null if it was never
     * created.
     */
    public void setEmojiCounts(IMProtos.EmojiCountMap emojiCountMap) {
        if (emojiCountMap != null && emojiCountMap.getEmojiCountInfosCount() != 0) {
            if (emojiCountList == null) {
                emojiCountList = new ArrayList<>();
            } else {
                emojiCountList.clear();
            }
            for (IMProtos.EmojiCountInfo info : emojiCountMap.getEmojiCountInfosList()) {
                EmojiCountItem emojiCountItem = new EmojiCountItem(info);
                // When selected emojis are enabled, each emoji name is converted with
                // EmojiNameUtil.toSelectedEmoji before it is stored.
                if (isEmojiEnabled) {
                    emojiCountItem.setEmoji(EmojiNameUtil.toSelectedEmoji(emojiCountItem.getEmoji()));
                }
                emojiCountList.add(emojiCountItem);
            }
            return;
        }
        if (emojiCountList != null) {
            emojiCountList.clear();
        }
    }

    /**
     * clear swaps in a new list rather than emptying the old one. Any ids given are then removed
     * from the current list and rebuilt through create with this item's session and history flag,
     * so an id is never listed twice.
     */
    public void refreshThreadMessages(List<String> messageIds, boolean clear, ThreadDataProvider threadDataProvider, int updateType, ZoomMessenger zoomMessenger, MMFileContentMgr fileContentMgr, ZmBuddyMetaInfo buddyMetaInfo) {
        if (clear) {
            asyncMessages = new ArrayList<>();
        }

        if (!ListUtil.isEmpty(messageIds)) {
            HashSet<String> messageIdsSet = new HashSet<>(messageIds);
            Iterator<MMMessageItem> iterator = asyncMessages.iterator();
            while (iterator.hasNext()) {
                MMMessageItem messageItem = iterator.next();
                if (messageIdsSet.contains(messageItem.messageId)) {
                    iterator.remove();
                }
            }

            List<MMMessageItem> threadMessages = new ArrayList<>();
            Context context = ZmBaseApplication.getAppContext();
            ZoomBuddy mine = zoomMessenger.getMyself();
            // If the local user is unavailable, the method returns after the removal above. Those
            // replies are not rebuilt, and threadCommentsOdds is not refreshed.
            if (mine == null) {
                return;
            }
            String selfJid = mine.getJid();
            for (String messageId : messageIds) {
                ZoomMessage message = threadDataProvider.getMessagePtr(this.sessionId, messageId);
                if (message == null) {
                    continue;
                }
                // Each reply is built as the local user's message when its sender jid exactly
                // equals the local jid. Ids with no stored message, or whose build returns null,
                // are skipped.
                boolean isMyMessage = TextUtils.equals(selfJid, message.getSenderID());
                MMMessageItem item = create(zoomMessengerProvider, this.listener, message, this.sessionId, zoomMessenger, this.isHistoryFlag, isMyMessage, context, buddyMetaInfo, fileContentMgr);
                if (item == null) {
                    continue;
                }
                threadMessages.add(item);
            }
            // updateType 1 prepends and any other value appends. For example, [a, b] with ids [b,
            // c] and updateType 1 becomes [b, c, a], using the rebuilt b and c.
            if (updateType == 1) {
                asyncMessages.addAll(0, threadMessages);
            } else {
                asyncMessages.addAll(threadMessages);
            }
        }
        // The comment odds are refreshed from this root's own message on every call, including
        // calls with an empty id list.
        ZoomMessage subMsg = threadDataProvider.getMessagePtr(sessionId, messageId);
        if (subMsg != null) {
            threadCommentsOdds = threadDataProvider.threadHasCommentsOdds(subMsg);
        }
    }

    public void clearMessageList() {
        asyncMessages.clear();
    }

    public void setMediaBindingInfo(MediaBindingInfo mediaBindingInfo) {
        this.mediaBindingInfo = mediaBindingInfo;
    }

    public void setOutgoingPending(boolean outgoingPending) {
        isOutgoingPending = outgoingPending;
    }

    /**
     * Only messages of type 0 from a robot in the supplied metadata are marked as robot commands.
     * Everything else keeps a null displayText.
     */
    private void applyRobotInfo(ZmBuddyMetaInfo metaInfo, ZoomMessage zoomMessage) {
        if (metaInfo != null && zoomMessage != null && metaInfo.getIsRobot()
                && zoomMessage.getMessageType() == 0) {
            this.isRobotCmdMessage = true;
            resolveRobotText(metaInfo);
        }
    }

    // 去掉机器人命令前缀后的显示文本
    private CharSequence resolveRobotText(ZmBuddyMetaInfo metaInfo) {
        // displayText starts as the full content. Only SpannableStringBuilder content is trimmed.
        // With a robot prefix "/x": "/x hello" gives "hello", "/x " and "/x" give null, and "hi
        // there" stays unchanged. A space at index 0 or 1 is not treated as the end of a prefix,
        // so then the whole text is compared with the prefix.
        CharSequence content = this.content;
        this.displayText = content;
        if (isRobotCmdMessage && content instanceof SpannableStringBuilder) {
            String text = content.toString();
            int space = text.indexOf(' ');
            if (space > 1) {
                String prefix = text.substring(0, space);
                String commandText = text.substring(space + 1);
                if (prefix.equals(metaInfo.getRobotCmdPrefix())) {
                    if (StringToIntUtil.isEmpty(commandText)) {
                        this.displayText = null;
                    } else {
                        this.displayText = commandText;
                    }
                }
            } else if (text.equals(metaInfo.getRobotCmdPrefix())) {
                this.displayText = null;
            }
        }

        return this.displayText;
    }

    /**
     * Routes by getDisplayType to a server revoke or a local delete. For example, a non-E2E type 4
     * without a sticker is deleted locally, while the same type as a sticker is revoked. Meeting
     * cards 76 and 77 are revoked when searchText is empty. Unlisted types return false.
     */
    public boolean deleteMessage(Context context) {
        int displayType = getDisplayType();

        switch (displayType) {
            case 0:
            case 1:
            case 32:
            case 33:
            case 34:
            case 35:
            case 59:
            case 60:
            case 67:
            case 68:
            case 83:
            case 84:
                return revokeMessage(context);
            case 2:
            case 3:
            case 56:
            case 57:
                return this.isE2EMessage ? revokeMessage(context) : deleteLocalMessage(context);
            case 4:
            case 5:
            case 27:
            case 28:
                return !this.isStickerMessage && !this.isE2EMessage ? deleteLocalMessage(context) : revokeMessage(context);
            case 10:
            case 11:
            case 37:
            case 38:
            case 45:
            case 46:
                return !this.isE2EMessage && this.thirdFileStorageType <= 1 ? deleteLocalMessage(context) : revokeMessage(context);
            case 76:
            case 77:
                return StringToIntUtil.isEmpty(this.searchText) ? revokeMessage(context) : deleteLocalMessage(context);
            default:
                return false;
        }
    }

    /**
     * Runs only for message states 2 and 3, with a non-empty session id that the messenger can
     * find, and a parsed robotMessage that has parts. Each robot file gets this message id, the
     * session id and the message's local path for its file index.
     */
    public void applyLocalFilePaths(Context context, ZoomMessage zoomMessage, String sessionId) {
        if (StringToIntUtil.isEmpty(sessionId)) {
            return;
        }

        if (zoomMessage == null) {
            return;
        }
        if (zoomMessage.getMessageState() != 2 && zoomMessage.getMessageState() != 3) {
            return;
        }
        ZoomMessenger zoomMessenger = zoomMessengerProvider.getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }
        if (zoomMessenger.findSessionById(sessionId) == null) {
            return;
        }
        RobotMessage robotMessage = this.robotMessage;
        if (robotMessage == null || ListUtil.isEmpty(robotMessage.getParts())) {
            return;
        }

        List<MessagePart> parts = this.robotMessage.getParts();
        if (ListUtil.isEmpty(parts)) {
            return;
        }
        for (MessagePart part : parts) {
            if (part instanceof FileListPart) {
                List<RobotFile> robotFiles = ((FileListPart) part).getFiles();
                if (robotFiles == null) {
                    continue;
                }
                for (RobotFile robotFile : robotFiles) {
                    RobotFile.Editor editor = robotFile.edit();
                    if (editor == null) {
                        continue;
                    }
                    long fileIndex = editor.getFileIndex();

                    editor.setMessageId(messageId);
                    editor.setSessionId(sessionId);
                    editor.setLocalFilePath(zoomMessage.getLocalFilePath(fileIndex));
                }
                continue;
            }
            // Group parts are searched one level down only; file lists nested inside a deeper
            // group are not visited.
            if (part instanceof GroupPart) {
                List<MessagePart> groupParts = ((GroupPart) part).getParts();
                if (ListUtil.isEmpty(groupParts)) {
                    continue;
                }
                for (MessagePart grandPart : groupParts) {
                    if (grandPart instanceof FileListPart) {
                        List<RobotFile> robotFiles = ((FileListPart) grandPart).getFiles();
                        if (robotFiles == null) {
                            continue;
                        }
                        for (RobotFile robotFile : robotFiles) {
                            RobotFile.Editor editor = robotFile.edit();
                            if (editor == null) {
                                continue;
                            }
                            long fileIndex = editor.getFileIndex();

                            editor.setMessageId(messageId);
                            editor.setSessionId(sessionId);
                            editor.setLocalFilePath(zoomMessage.getLocalFilePath(fileIndex));
                        }
                    }
                }
            }
        }
    }

    /**
     * Delegates entirely to the provider's isMeetingSupported.
     */
    private static boolean isSupportedByAccount(MessengerProvider sessionOwner) {
        return sessionOwner.isMeetingSupported();
    }

    /**
     * Returns false for every item.
     */
    public boolean isExpandable() {
        return false;
    }

    public enum MultiFileType {
        PICTURE,
        FILE,
        LINK
    }

    /**
     * Carries the inputs of createFromMessage. Each setter returns this so calls chain, as in
     * create. Encrypted, async and skipped default to false, and any field that is not set stays
     * null or false.
     */
    public static class BuildOptions {
        private ZmBuddyMetaInfo buddyMetaInfo;
        private MMFileContentMgr fileContentMgr;
        private String sessionJid;
        private boolean isHistory;
        private boolean isPrivate;
        private boolean isEncrypted = false;
        private boolean isAsync = false;
        private boolean isSkipped = false;
        private IMProtos.MessageInfo messageInfo;
        private ItemProvider itemProvider;
        private boolean isSimpleMode;

        public BuildOptions setMessageInfo(IMProtos.MessageInfo messageInfo) {
            this.messageInfo = messageInfo;
            return this;
        }

        public BuildOptions setItemProvider(ItemProvider itemProvider) {
            this.itemProvider = itemProvider;
            return this;
        }

        public BuildOptions setSimpleMode(boolean simpleMode) {
            isSimpleMode = simpleMode;
            return this;
        }

        public BuildOptions setBuddyMetaInfo(ZmBuddyMetaInfo buddyMetaInfo) {
            this.buddyMetaInfo = buddyMetaInfo;
            return this;
        }

        public String getSessionJid() {
            return sessionJid;
        }

        public BuildOptions setPrivate(boolean aPrivate) {
            isPrivate = aPrivate;
            return this;
        }

        public BuildOptions setSkipped(boolean skipped) {
            isSkipped = skipped;
            return this;
        }

        public BuildOptions setAsync(boolean async) {
            isAsync = async;
            return this;
        }

        public BuildOptions setFileContentMgr(MMFileContentMgr fileContentMgr) {
            this.fileContentMgr = fileContentMgr;
            return this;
        }

        public BuildOptions setEncrypted(boolean encrypted) {
            isEncrypted = encrypted;
            return this;
        }

        public boolean isPrivate() {
            return isPrivate;
        }

        public boolean isSkipped() {
            return isSkipped;
        }

        public MMFileContentMgr getFileContentMgr() {
            return fileContentMgr;
        }

        public BuildOptions setSessionJid(String sessionJid) {
            this.sessionJid = sessionJid;
            return this;
        }

        public BuildOptions setHistory(boolean history) {
            isHistory = history;
            return this;
        }
    }
}
