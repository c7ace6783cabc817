package us.zoom.proguard

/** The user whose share is shown; userId 0 means nobody shares. */
data class ShareActiveUserInfo(val instType: Int, val userId: Long) {
    val isValid: Boolean
        get() = userId != 0L
}
