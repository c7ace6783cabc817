/*
 * Binds the fixed arguments of ZMQuickSearchAdapter.mergeSection, so a caller can merge new items
 * into an existing section by supplying only that section, a position and a top flag.
 */
package us.zoom.uicommon.widget.recyclerview

import us.zoom.uicommon.widget.recyclerview.SearchItem

/**
 * The merge function
 */
internal class QuickSearchSectionMerger(
    private val adapter: ZMQuickSearchAdapter,
    private val sectList: ArrayList<out SearchItem>,
    private val sectName: String,
    private val sectKey: String,
    private val area: ZMQuickSearchAdapter.Area,
    private val transaction: QuickSearchTransactions.Transaction
): (ZMQuickSearchAdapter.SectionItem<*>, Int, Boolean) -> Int? {
    override fun invoke(exist: ZMQuickSearchAdapter.SectionItem<*>, pos: Int, top: Boolean): Int? {
        // Returns whatever mergeSection returns, passing a null result through unchanged; the area
        // is converted with value() at call time.
        return ZMQuickSearchAdapter.mergeSection(
            adapter, sectList, exist, sectName, sectKey, area.value(),
            pos, top, transaction
        )
    }
}
