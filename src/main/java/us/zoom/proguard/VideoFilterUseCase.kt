package us.zoom.proguard

/** Video filters: select one (after its download); none but "None" can be combined with an avatar. */
class VideoFilterUseCase(private val dataSource: VideoEffectDataSource) {

    private val repository = VideoFilterRepository(dataSource)
    private var pending: VideoFilterItem? = null

    fun getRepository() = repository

    fun isLoading(item: VideoFilterItem) =
        dataSource.isDownloading(VideoEffectDataSource.CATEGORY_VIDEO_FILTER, dataSource.filters.indexOf(item))

    fun isUnavailable(item: VideoFilterItem) = dataSource.avatarOn && !item.isNone()

    fun selectItem(item: VideoFilterItem): Boolean {
        if (item.downloaded) {
            pending = null
            dataSource.applyFilter(item)
        } else {
            pending = item
            dataSource.download(VideoEffectDataSource.CATEGORY_VIDEO_FILTER, dataSource.filters.indexOf(item))
        }
        return true
    }

    /** A filter's data arrived: apply it if it is the one the user picked last. */
    fun onDataDownloaded(type: Int, index: Int) {
        val item = pending ?: return
        if (dataSource.filters.indexOf(item) == index) {
            pending = null
            dataSource.applyFilter(item)
        }
    }
}
