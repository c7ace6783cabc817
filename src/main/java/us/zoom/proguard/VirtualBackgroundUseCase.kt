package us.zoom.proguard

/** Virtual backgrounds: the engine's backgrounds plus the add tile; select (after its download), add, delete. */
class VirtualBackgroundUseCase(
    private val dataSource: VideoEffectDataSource,
    emitter: AvatarEmitter,
) : AvatarDownloadListener {

    /**
     * The add tile is appended after the engine's backgrounds in every state, so it is always
     * last.
     */
    private val addItem = VirtualBackgroundItem(VirtualBackgroundItem.TYPE_ADD, "add")
    /**
     * Only the latest not-yet-downloaded selection is kept; it is applied when its own download
     * ends.
     */
    private var pending: VirtualBackgroundItem? = null

    /** Delete buttons are shown in edit mode. */
    var editMode = false

    init {
        emitter.addListener(this)
    }

    fun state() = VirtualBackgroundState(dataSource.backgrounds + addItem)

    /** A background is being downloaded to be applied. */
    fun isBusy() = pending != null

    /** Blur can't be combined with an avatar. */
    fun isItemDisabled(item: VirtualBackgroundItem) = item.isBlur() && dataSource.avatarOn

    fun isItemDimmed(item: VirtualBackgroundItem) = isItemDisabled(item)

    fun canDelete(item: VirtualBackgroundItem) = editMode && item.isCustom

    fun hasDeletableItems() = dataSource.backgrounds.any { it.isCustom }

    fun selectItem(item: VirtualBackgroundItem): Boolean {
        if (item.downloaded) {
            // Clearing pending stops an earlier selection, whose download finishes later, from
            // overriding this one.
            pending = null
            dataSource.applyBackground(item)
        } else {
            pending = item
            // The index into backgrounds; AvatarEmitter maps that same index back to the item.
            dataSource.download(VideoEffectDataSource.CATEGORY_VIRTUAL_BACKGROUND, dataSource.backgrounds.indexOf(item))
        }
        return true
    }

    fun removeItem(item: VirtualBackgroundItem) = dataSource.removeBackground(item)

    /** Imports the images and applies the last one. */
    fun addItems(uris: List<String>): Boolean {
        // Each uri is imported in order. An empty list applies nothing and returns false.
        val added = uris.map { dataSource.importBackground(it) }
        added.lastOrNull()?.let { dataSource.applyBackground(it) }
        return added.isNotEmpty()
    }

    override fun onBackgroundDownloaded(item: VirtualBackgroundItem) {
        // Compares by identity, so only the exact instance awaited is applied.
        if (item === pending) {
            pending = null
            dataSource.applyBackground(item)
        }
    }
}
