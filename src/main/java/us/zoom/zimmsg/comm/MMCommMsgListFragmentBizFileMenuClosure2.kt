package us.zoom.zimmsg.comm

import us.zoom.proguard.BizFileMenu

/**
 * 文件消息菜单
 */
internal object MMCommMsgListFragmentBizFileMenuClosure2: () -> BizFileMenu {
    override fun invoke(): BizFileMenu = BizFileMenu()
}
