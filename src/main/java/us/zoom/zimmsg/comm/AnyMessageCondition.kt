package us.zoom.zimmsg.comm

import us.zoom.zmsg.ptapp.jnibean.ZoomMessage

/** The default condition of [MMMessageListData.from]: any message. */
object AnyMessageCondition : (ZoomMessage) -> Boolean {
    /**
     * Accepts every message, so nothing is filtered out.
     */
    override fun invoke(message: ZoomMessage): Boolean = true
}
