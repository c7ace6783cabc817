package us.zoom.proguard

/** 3D avatars: the engine's avatars plus the add tile; select (after its download), remove, export, create. */
class AvatarUseCase(private val dataSource: VideoEffectDataSource) {

    private val addItem = AvatarItem(AvatarItem.TYPE_ADD, -1, "add")
    private var pending: AvatarItem? = null

    /** Remove buttons are shown in edit mode. */
    var editMode = false

    fun items() = dataSource.avatars + addItem

    /** An avatar is being downloaded to be applied. */
    fun isProcessing() = pending != null

    fun isLoading(item: AvatarItem) = item === pending || (item.isAddItem() && dataSource.componentsDownloading)

    fun canRemove(item: AvatarItem) = editMode && item.isCustom

    fun hasDeletableItems() = dataSource.avatars.any { it.isCustom }

    fun canDeleteAvatar() = dataSource.customAvatarDeletable

    /** True when the user has as many own avatars as the engine allows. */
    fun checkCustomAvatarLimit(item: AvatarItem) =
        item.isAddItem() && dataSource.avatars.count { it.isCustom } >= dataSource.maxCustomAvatars

    /** Starts a new own avatar: the engine downloads the default components the editor needs. */
    fun hasCustomAvatarsChanged() = dataSource.downloadDefaultComponents()

    fun selectAvatar(item: AvatarItem): Boolean {
        if (item.downloaded) {
            pending = null
            dataSource.applyAvatar(item)
        } else {
            pending = item
            dataSource.download(VideoEffectDataSource.CATEGORY_AVATAR, item.modelIndex())
        }
        return true
    }

    fun removeAvatar(item: AvatarItem): Boolean {
        val removed = dataSource.deleteAvatar(item)
        refreshAvatarList()
        return removed
    }

    fun exportAvatar(item: AvatarItem) = dataSource.exportAvatar(item) != null

    /** An avatar's model arrived: apply it if it is the one the user picked last. */
    fun updateDownloadedItem(type: Int, index: Int) {
        val item = pending ?: return
        if (item.modelIndex() == index) {
            pending = null
            dataSource.applyAvatar(item)
        }
    }

    /** Forgets a pick whose avatar is no longer in the engine's list. */
    fun refreshAvatarList() {
        if (pending !in dataSource.avatars) pending = null
    }
}
