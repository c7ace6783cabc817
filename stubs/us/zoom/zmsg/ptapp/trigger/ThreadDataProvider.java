// Stand-in for the messaging engine's (JNI) thread data provider: answers about the threads, replies and
// reactions of the messages held by the ZoomMessenger stand-in.
package us.zoom.zmsg.ptapp.trigger;

import com.belrozo.videobox.ptapp.IMProtos;

import java.util.Map;

import us.zoom.zmsg.ptapp.jnibean.ZoomChatSession;
import us.zoom.zmsg.ptapp.jnibean.ZoomMessage;

public class ThreadDataProvider {
    private final ZoomMessenger messenger;

    ThreadDataProvider(ZoomMessenger messenger) {
        this.messenger = messenger;
    }

    public ZoomMessage getMessagePtr(String sessionId, String msgId) {
        ZoomChatSession session = messenger.getSessionById(sessionId);
        return session == null ? null : session.getMessageById(msgId);
    }

    /** When the message became visible on the server; 0 if unknown. */
    public long getServerVisibleTime(String sessionId, String msgId) {
        ZoomMessage message = getMessagePtr(sessionId, msgId);
        return message == null ? 0 : message.getServerSideTime();
    }

    /** 1 if the thread has replies, 0 if not. */
    public int threadHasCommentsOdds(ZoomMessage message) {
        return message.getTotalCommentsCount() > 0 ? 1 : 0;
    }

    public IMProtos.EmojiCountMap getMessageEmojiCountInfo(boolean fromCache, String sessionId, String msgGuid) {
        ZoomMessage message = getMessagePtr(sessionId, msgGuid);
        if (message == null) {
            return null;
        }
        IMProtos.EmojiCountMap.Builder map = IMProtos.EmojiCountMap.newBuilder();
        for (Map.Entry<String, Integer> entry : message.emojiCounts.entrySet()) {
            if (entry.getValue() > 0) {
                map.addEmojiCountInfos(IMProtos.EmojiCountInfo.newBuilder().setEmoji(entry.getKey()));
            }
        }
        return map.build();
    }

    /** The threads of a session (its messages that are not replies), oldest first. */
    public IMProtos.ThreadDataResult getThreadData(String sessionId) {
        return getCommentData(sessionId, null);
    }

    /** The replies (comments) of the thread threadId, oldest first; with no threadId, the threads. */
    public IMProtos.ThreadDataResult getCommentData(String sessionId, String threadId) {
        IMProtos.ThreadDataResult.Builder result = IMProtos.ThreadDataResult.newBuilder();
        ZoomChatSession session = messenger.getSessionById(sessionId);
        if (session != null) {
            result.setSessionId(sessionId);
            for (ZoomMessage message : session.getMessages()) {
                if (threadId == null ? !message.isComment() : message.isComment() && threadId.equals(message.getThreadID())) {
                    result.addThreadIds(message.getMessageID());
                }
            }
        }
        return result.build();
    }
}
