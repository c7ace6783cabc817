/*
 * Object factory that creates a fresh BizRetryMenu on every call.
 */
package us.zoom.zimmsg.comm

import us.zoom.proguard.BizRetryMenu

/**
 * 重试菜单
 */
internal object BizRetryMenuFactory: () -> BizRetryMenu {
    override fun invoke() = BizRetryMenu()
}
