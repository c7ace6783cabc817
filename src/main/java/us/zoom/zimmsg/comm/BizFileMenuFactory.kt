/*
 * Object factory that returns a new BizFileMenu on every call.
 */
package us.zoom.zimmsg.comm

import us.zoom.proguard.BizFileMenu

/**
 * 文件消息菜单
 */
internal object BizFileMenuFactory: () -> BizFileMenu {
    override fun invoke(): BizFileMenu = BizFileMenu()
}
