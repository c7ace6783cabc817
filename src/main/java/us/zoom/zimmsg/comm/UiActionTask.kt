/*
 * Holds a permission request's result as a named UI task and, when run, passes that result to the
 * message-list fragment's permission helper.
 */
package us.zoom.zimmsg.comm

import us.zoom.proguard.UiElement
import us.zoom.proguard.UiTask

class UiActionTask internal constructor(
    private val requestCode: Int,
    private val permissions: Array<out String>,
    private val grantResults: IntArray,
    name: String
) : UiTask(name) {
    override fun run(ui: UiElement) {
        // For any other UI element the task does nothing, and the result is dropped.
        if (ui is MMCommMsgListFragment) {
            MMCommMsgListFragment.getPermissionHelper(ui).onRequestPermissionsResult(
                ui, requestCode,
                permissions, grantResults
            )
        }
    }
}
