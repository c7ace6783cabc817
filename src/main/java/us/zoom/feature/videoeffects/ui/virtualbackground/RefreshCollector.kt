/*
 * Refreshes the given fragment's items each time the collected flow emits, ignoring the emitted
 * value.
 */
package us.zoom.feature.videoeffects.ui.virtualbackground

import kotlinx.coroutines.flow.FlowCollector

internal class RefreshCollector(
    private val fragment: ZmVirtualBackgroundFragment
) : FlowCollector<Any> {
    override suspend fun emit(value: Any) {
        fragment.refreshItems()
    }
}
