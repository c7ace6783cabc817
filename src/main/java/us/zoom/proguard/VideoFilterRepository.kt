package us.zoom.proguard

/** The filters the engine offers. */
class VideoFilterRepository(private val dataSource: VideoEffectDataSource) {
    fun getItems(): List<VideoFilterItem> = dataSource.filters
}
