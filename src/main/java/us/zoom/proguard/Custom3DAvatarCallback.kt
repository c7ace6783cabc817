package us.zoom.proguard

/** The video effects engine's callbacks. Download categories: see VideoEffectDataSource. */
interface Custom3DAvatarCallback {
    fun onFaceMakeupDataDownloaded(success: Boolean, type: Int, index: Int, category: Int) {}
}
