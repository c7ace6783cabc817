/*
 * Mirrors each Boolean the flow emits onto the fragment's swipe-refresh spinner: true shows it and
 * false hides it.
 */
package us.zoom.zimmsg.comm

import kotlinx.coroutines.flow.FlowCollector

internal class RefreshStateCollector(
    private val fragment: MMCommMsgListFragment
): FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        fragment.getBinding().swipeRefreshLayout.setRefreshing(value)
    }
}
