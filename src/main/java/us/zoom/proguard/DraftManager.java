/*
 * Wraps the engine's stored draft text for a reply in a thread in a DraftItemInfo proto. It
 * returns null when the engine has no draft for that session and message.
 */
package us.zoom.proguard;

import com.belrozo.videobox.ptapp.ZMsgProtos;

import us.zoom.zmsg.ptapp.trigger.ZoomMessenger;

/** The drafts the engine keeps for replies to a thread. */
public class DraftManager {
    private static final DraftManager INSTANCE = new DraftManager();

    public static DraftManager getInstance() {
        return INSTANCE;
    }

    public ZMsgProtos.DraftItemInfo getDraftInfo(String sessionId, String msgId) {
        ZoomMessenger messenger = ZmInstanceHolder.getInstance().getZoomMessenger();
        String draft = messenger.getDraft(sessionId, msgId);
        return draft == null ? null : ZMsgProtos.DraftItemInfo.newBuilder().setDraft(draft).build();
    }
}
