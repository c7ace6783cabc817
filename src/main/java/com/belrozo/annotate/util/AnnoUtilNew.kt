/*
 * Stores, reads and resets the annotation data manager's lastToolTypeWhenEnd: saveLastTool copies
 * the current tool into it and getLastTool reads it back with a fallback.
 */
package com.belrozo.annotate.util

import com.belrozo.annotate.AnnoToolType
import com.belrozo.annotate.AnnoUtil

object AnnoUtilNew {

    fun getLastTool(): AnnoToolType {
        var tool = AnnoUtil.getAnnoDataMgr()?.lastToolTypeWhenEnd
        // A missing manager or a NONE value falls back to PEN, so this never returns null or NONE.
        if (tool == null || tool == AnnoToolType.ANNO_TOOL_TYPE_NONE) {
            tool = AnnoToolType.ANNO_TOOL_TYPE_PEN
        }
        return tool
    }

    fun saveLastTool() {
        val toolType = AnnoUtil.getAnnoDataMgr()?.curToolType
        // NONE is never stored, so a previously saved tool is kept.
        if (toolType != null && toolType != AnnoToolType.ANNO_TOOL_TYPE_NONE) {
            AnnoUtil.getAnnoDataMgr()?.lastToolTypeWhenEnd = toolType
        }
    }

    fun clearLastTool() {
        // After this call, getLastTool returns PEN.
        AnnoUtil.getAnnoDataMgr()?.lastToolTypeWhenEnd = AnnoToolType.ANNO_TOOL_TYPE_NONE
    }

}
