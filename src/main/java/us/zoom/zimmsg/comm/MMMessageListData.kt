/*
 * Pairs a session id and a message id with their built message item, and the companion looks up a
 * message through the messenger and turns it into a simple-mode MMMessageItem. Lookup fails
 * softly: a missing messenger, session or message, or a message rejected by the condition, yields
 * null.
 */
package us.zoom.zimmsg.comm

import android.content.Context
import us.zoom.proguard.LogUtil
import us.zoom.proguard.MessengerProvider
import us.zoom.proguard.NavContext
import us.zoom.zmsg.model.ZmBuddyMetaInfo
import us.zoom.zmsg.ptapp.jnibean.ZoomMessage
import us.zoom.zmsg.view.mm.MMMessageItem

/**
 * The message list item data
 */
open class MMMessageListData(
    val sessionId: String,
    val msgId: String,
    val data: MMMessageItem
) {
    companion object {
        private const val TAG = "MMMentionItem"

        @JvmStatic
        fun from(
            context: Context,
            inst: MessengerProvider,
            navContext: NavContext,
            sessionId: String,
            msgId: String,
            condition: (ZoomMessage) -> Boolean = AnyMessageCondition
        ): MMMessageItem? {
            val messenger = inst.getZoomMessenger() ?: return null
            val zoomChatSession = messenger.getSessionById(sessionId) ?: return null
            // takeIf makes a message that fails condition look missing, so both cases log and
            // return null.
            val zoomMessage = zoomChatSession.getMessageById(msgId)?.takeIf(condition)
            if (zoomMessage == null) {
                LogUtil.info(TAG, "can not get message item: $msgId")
                return null
            }
            return MMMessageItem.createFromMessage(
                inst, navContext, context, messenger, zoomMessage,
                MMMessageItem.BuildOptions()
                    .setSessionJid(sessionId)
                    .setHistory(zoomChatSession.isGroup)
                    .setPrivate(messenger.getMyself()?.getJid()?.equals(zoomMessage.getSenderID()) == true)
                    .setMessageInfo(inst.getMessageHelper().getMessageInfo(zoomMessage))
                    .setBuddyMetaInfo(ZmBuddyMetaInfo.fromZoomBuddy(zoomChatSession.getSessionBuddy(), inst))
                    .setItemProvider(inst.getItemProvider()).setSimpleMode(true))
        }
    }
}
