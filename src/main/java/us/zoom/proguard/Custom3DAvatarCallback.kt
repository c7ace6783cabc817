package us.zoom.proguard

/** The video effects engine's callbacks. Download categories: see VideoEffectDataSource. */
interface Custom3DAvatarCallback {
    fun onFaceMakeupDataDownloaded(success: Boolean, type: Int, index: Int, category: Int) {}

    fun onCustom3DAvatarAllElementsInAvatarDownloaded(result: Boolean, type: Int, index: Int) {}

    /** The components a new avatar is built from are on the device. */
    fun onCustom3DAvatarAllElementsInDefaultComponentDownloaded(result: Boolean) {}

    /** Opens the avatar editor: a new avatar, or the item to change. */
    fun launchCreateAvatarUI(item: AvatarItem? = null) {}
}
