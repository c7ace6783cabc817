/*
 * Declares the channel deep-link operations. Join requests report back through the two callback
 * interfaces below, not through return values. JoinResultCallback passes one result with the
 * engine's CallbackResult. JoinResultCallbackV2 adds a status value and is used only by
 * requestJoinV2.
 */
package us.zoom.proguard

import us.zoom.zmsg.listener.CallbackResult

/** Channel deep links: join by link, approve joins, reset and check invite links, join a meeting by URL. */
interface DeepLinkInteractor {
    fun addChatProtListener(listener: ChatProtListener?)
    fun removeChatProtListener(listener: ChatProtListener?)
    fun isConnectionGood(): Boolean?
    fun isDeepLinkAvailable(): Boolean?
    fun isDeepLinkEnabled(): Boolean?
    fun sendExternalInviteJoinRequest(uuid: String, sessionId: String, linkId: String, callback: JoinResultCallback<Int>)
    fun requestJoin(sessionId: String, callback: JoinResultCallback<Int>)
    fun requestJoinV2(sessionId: String, channelType: Int, isRecoveredSession: Boolean, callback: JoinResultCallbackV2<Int, Int>)
    fun resetInviteLinkRequest(sessionId: String, serverTime: Long)
    fun approveJoinRequest(sessionId: String, userJid: String, serverTime: Long, callback: JoinResultCallback<Int>)
    fun isExternalInviteLink(link: String): Boolean
    fun sendResetInviteLink(sessionId: String, serverTime: Long)
    fun joinMeetingByUrl(meetingUrl: String?)
}

/**
 * As a fun interface, it lets callers pass a lambda as the callback.
 */
fun interface JoinResultCallback<T> {
    fun onResult(result: T, callbackResult: CallbackResult)
}

fun interface JoinResultCallbackV2<A, B> {
    fun onResult(requestResult: A, status: B, callbackResult: CallbackResult)
}
