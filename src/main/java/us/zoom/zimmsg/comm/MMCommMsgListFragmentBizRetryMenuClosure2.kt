package us.zoom.zimmsg.comm

import us.zoom.proguard.BizRetryMenu

/**
 * 重试菜单
 */
internal object MMCommMsgListFragmentBizRetryMenuClosure2: () -> BizRetryMenu {
    override fun invoke() = BizRetryMenu()
}
