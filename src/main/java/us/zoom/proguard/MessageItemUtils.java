/*
 * Static helpers that answer two questions about a chat message item. One is whether any of its
 * attached files sits at a given index and is flagged by getIsGiphy. The other is whether the
 * message is its session's top pinned message, found through the messenger, the session and its
 * pin info.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;

import com.belrozo.videobox.ptapp.IMProtos;

import us.zoom.zmsg.ptapp.jnibean.ZoomChatSession;
import us.zoom.zmsg.ptapp.trigger.ZoomMessenger;
import us.zoom.zmsg.view.mm.MMMessageItem;

public class MessageItemUtils {
    /**
     * Stops at the first file whose index matches and whose getIsGiphy flag is set; an empty
     * zoomFiles list gives false.
     */
    public static boolean hasGiphyAtIndex(MMMessageItem m, int fileCurrentIndex) {
        for (int i = 0; i < m.zoomFiles.size(); i++) {
            if (m.zoomFiles.get(i).getFileIndex() == fileCurrentIndex && m.zoomFiles.get(i).getIsGiphy()) {
                return true;
            }
        }

        return false;
    }

    public static boolean isTopPinMessage(@NonNull MessengerProvider zmMessengerInst,
            @NonNull MMMessageItem messageItem) {
        // A missing messenger, session, top pin or pinned message each gives false rather than an
        // exception.
        ZoomMessenger zoomMessenger = zmMessengerInst.getZoomMessenger();
        if (zoomMessenger == null) {
            return false;
        }
        ZoomChatSession chatSession = zoomMessenger.getSessionById(messageItem.sessionId);
        if (chatSession == null) {
            return false;
        }
        IMProtos.PinMessageInfo topPinMessageInfo = chatSession.getTopPinMessage();
        if (topPinMessageInfo == null || topPinMessageInfo.getMessage() == null) {
            return false;
        }
        // The match uses only the server-side time, so any item with the same svr time counts as
        // the top pin.
        return (messageItem.serverSideTime == topPinMessageInfo.getMessage().getSvrTime());
    }
}
