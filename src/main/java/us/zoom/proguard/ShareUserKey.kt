package us.zoom.proguard

/** One sharer: the conf instance type and the user's id in it. */
data class ShareUserKey(val instType: Int, val userId: Long)
