package us.zoom.proguard

/** The virtual background grid's tiles. */
class VirtualBackgroundState(private val items: List<VirtualBackgroundItem>) {
    fun items() = items
}
