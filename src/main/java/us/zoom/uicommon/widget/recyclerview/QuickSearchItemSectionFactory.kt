/*
 * Wraps one search item with its section name, key and area, and builds a section item from them
 * each time it is invoked.
 */
package us.zoom.uicommon.widget.recyclerview

import us.zoom.uicommon.widget.recyclerview.SearchItem

/**
 * The entity factory function
 */
internal class QuickSearchItemSectionFactory(
    private val sectName: String,
    private val sectKey: String,
    private val area: ZMQuickSearchAdapter.Area,
    private val item: SearchItem
) : () -> ZMQuickSearchAdapter.SectionItem<*> {
    override fun invoke(): ZMQuickSearchAdapter.SectionItem<*> {
        // The area is kept as an enum and converted with value() only when the section is built.
        return ZMQuickSearchAdapter.SectionItem(sectName, sectKey, area.value(), item)
    }
}
