/*
 * Connects chat deep-link operations to the messenger from the provider, doing nothing, or
 * returning false, when no messenger or deep-link manager exists. Asynchronous join flows register
 * a one-shot listener on the shared deep-link UI singleton and send the request. When a matching
 * callback arrives, the listener removes itself and reports the status. Most listeners hold the
 * caller's callback weakly, so a result is dropped if the caller has been collected. The V2 flow
 * holds its callback strongly. The remaining calls pass straight through to the manager or the
 * meeting service.
 */
package us.zoom.proguard

import java.lang.ref.WeakReference
import us.zoom.zmsg.listener.CallbackResult
import us.zoom.zmsg.ptapp.callback.DeepLinkV2ManagerUI

public class DeepLinkInteractorImpl(
    private val inst: MessengerProvider
) : DeepLinkInteractor {

    /**
     * Skips join-request callbacks whose id differs from the one returned by the approve call,
     * then detaches so at most one result is delivered.
     */
    public class ApproveJoinListener(
        private val requestId: String?,
        private val callbackRef: WeakReference<JoinResultCallback<Int>>,
    ) : DeepLinkV2ManagerUI.DeepLinkV2ManagerUIListener() {
        override fun onJoinRequestCallback(requestId: String?, status: Int) {
            if (!StringToIntUtil.isSameString(this.requestId, requestId)) {
                return
            }
            DeepLinkV2ManagerUI.getInstance().removeListener(this)
            callbackRef.get()?.onResult(status, CallbackResult.SUCCESS)
        }
    }

    /**
     * Has no id check: the first join-request callback after registration, for any request,
     * completes it and detaches it.
     */
    public class ExternalInviteJoinListener(
        private val callbackRef: WeakReference<JoinResultCallback<Int>>,
    ) : DeepLinkV2ManagerUI.DeepLinkV2ManagerUIListener() {
        override fun onJoinRequestCallback(requestId: String?, status: Int) {
            DeepLinkV2ManagerUI.getInstance().removeListener(this)
            callbackRef.get()?.onResult(status, CallbackResult.SUCCESS)
        }
    }

    /**
     * Uses the same one-shot, unchecked-id behaviour for plain join requests.
     */
    public class JoinRequestListener(
        private val callbackRef: WeakReference<JoinResultCallback<Int>>,
    ) : DeepLinkV2ManagerUI.DeepLinkV2ManagerUIListener() {
        override fun onJoinRequestCallback(requestId: String?, status: Int) {
            DeepLinkV2ManagerUI.getInstance().removeListener(this)
            callbackRef.get()?.onResult(status, CallbackResult.SUCCESS)
        }
    }

    /**
     * Takes the id as a function so it can read a value assigned after the listener was
     * registered.
     */
    public class JoinRequestV2Listener(
        private val currentRequestId: () -> String?,
        private val callback: JoinResultCallbackV2<Int, Int>,
    ) : DeepLinkV2ManagerUI.DeepLinkV2ManagerUIListener() {
        override fun onJoinRequestV2Callback(requestId: String?, requestResult: Int, status: Int) {
            if (!StringToIntUtil.isSameString(requestId, currentRequestId())) {
                return
            }
            DeepLinkV2ManagerUI.getInstance().removeListener(this)
            // Passes both the request outcome and the status; the success flag is fixed because
            // reaching this line means a matching callback arrived.
            callback.onResult(requestResult, status, CallbackResult.SUCCESS)
        }
    }

    override fun addChatProtListener(listener: ChatProtListener?) {
        inst.msgUI()?.addSinkChatProtListener(listener)
    }

    override fun removeChatProtListener(listener: ChatProtListener?) {
        inst.msgUI()?.removeSinkChatProtListener(listener)
    }

    override fun isConnectionGood(): Boolean? {
        // A missing messenger yields false rather than null, even though the return type allows
        // null.
        val messenger = inst.zoomMessenger ?: return false
        return messenger.isConnectionGood
    }

    override fun isDeepLinkAvailable(): Boolean? {
        val messenger = inst.zoomMessenger ?: return false
        return messenger.isEnableDeepLinkPhase3 && messenger.isEnableDeepLink
    }

    override fun isDeepLinkEnabled(): Boolean? {
        val messenger = inst.zoomMessenger ?: return false
        // Checks the same two flags, both of which must be on, as isDeepLinkAvailable.
        return messenger.isEnableDeepLinkPhase3 && messenger.isEnableDeepLink
    }

    override fun sendExternalInviteJoinRequest(
        uuid: String,
        sessionId: String,
        linkId: String,
        callback: JoinResultCallback<Int>
    ) {
        // Without a manager the method returns before registering a listener, so the callback is
        // never invoked.
        val deepLinkManager =  inst.zoomMessenger?.deepLinkManager ?: return
        val refCallback = WeakReference(callback)
        // The listener is registered before the request is sent so that a quick reply has a
        // receiver.
        DeepLinkV2ManagerUI.getInstance().addListener(
            ExternalInviteJoinListener(refCallback)
        )
        deepLinkManager.sendExternalInviteJoinRequest(uuid, sessionId, linkId)
    }

    override fun requestJoin(
        sessionId: String,
        callback: JoinResultCallback<Int>
    ) {
        inst.zoomMessenger?.deepLinkManager?.also {
            with(WeakReference(callback)) {
                DeepLinkV2ManagerUI.getInstance().addListener(
                    JoinRequestListener(this)
                )
                it.sendJoinRequest(sessionId)
            }
        }
    }

    override fun requestJoinV2(
        sessionId: String,
        channelType: Int,
        isRecoveredSession: Boolean,
        callback: JoinResultCallbackV2<Int, Int>
    ) {
        inst.zoomMessenger?.deepLinkManager?.also { mgr ->
            var currentRequestId: String? = null
            // The lambda captures the local var, so the listener compares against whatever id
            // sendJoinRequestV2 later returns; until that assignment it compares against null.
            DeepLinkV2ManagerUI.getInstance().addListener(
                JoinRequestV2Listener({ currentRequestId }, callback)
            )
            currentRequestId = mgr.sendJoinRequestV2(sessionId, channelType, isRecoveredSession)
        }
    }

    override fun resetInviteLinkRequest(sessionId: String, serverTime: Long) {
        inst.zoomMessenger?.deepLinkManager?.sendResetInviteLinkRequest(sessionId, serverTime)
    }

    override fun approveJoinRequest(
        sessionId: String,
        userJid: String,
        serverTime: Long,
        callback: JoinResultCallback<Int>
    ) {
        inst.zoomMessenger?.deepLinkManager?.also {
            // Here the id exists only after the approve call, so the listener is added after the
            // request rather than before.
            val requestId = it.approveJoinRequest(sessionId, userJid, serverTime)
            DeepLinkV2ManagerUI.getInstance().addListener(
                ApproveJoinListener(requestId, WeakReference(callback))
            )
        }
    }

    override fun isExternalInviteLink(link: String): Boolean {
        return inst.zoomMessenger?.deepLinkManager?.isExternalInviteLink(link) ?: false
    }

    override fun sendResetInviteLink(sessionId: String, serverTime: Long) {
        inst.zoomMessenger?.deepLinkManager?.sendResetInviteLinkRequest(sessionId, serverTime)
    }

    override fun joinMeetingByUrl(meetingUrl: String?) {
        // Null or empty URLs stop here and never reach the meeting service.
        if (StringToIntUtil.isEmpty(meetingUrl)) {
            return
        }
        ServiceLocator.getInstance().meetingService().joinMeetingByURL(meetingUrl, true)
    }
}
