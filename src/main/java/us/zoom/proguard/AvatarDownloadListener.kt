package us.zoom.proguard

/** Item events of the video effects engine, as the emitter hands them on. */
interface AvatarDownloadListener {
    /**
     * Every event has an empty default, so a listener overrides only the ones it needs.
     */
    fun onBackgroundDownloaded(item: VirtualBackgroundItem) {}

    fun onItemChanged(item: VideoFilterItem) {}

    fun onItemStateChanged(item: VideoFilterItem) {}

    fun onAvatarItemChanged(item: AvatarItem) {}

    fun onAvatarItemStateChanged(item: AvatarItem) {}
}
