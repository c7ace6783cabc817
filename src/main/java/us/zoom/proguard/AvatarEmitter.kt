/*
 * Relays the engine's download callbacks to its listeners: constructing it registers it with the
 * data source, and only a successful virtual-background download is passed on, as the background
 * at that index.
 */
package us.zoom.proguard

import java.util.concurrent.CopyOnWriteArrayList

/** Turns the engine's download callbacks into item events for its listeners. */
class AvatarEmitter(private val dataSource: VideoEffectDataSource) : Custom3DAvatarCallback {

    private val listeners = CopyOnWriteArrayList<AvatarDownloadListener>()

    init {
        dataSource.registerVECallback(this)
    }

    fun addListener(listener: AvatarDownloadListener) {
        // Adding the same listener twice still calls it once per event.
        listeners.addIfAbsent(listener)
    }

    fun removeListener(listener: AvatarDownloadListener) {
        listeners.remove(listener)
    }

    override fun onFaceMakeupDataDownloaded(success: Boolean, type: Int, index: Int, category: Int) {
        if (success && category == VideoEffectDataSource.CATEGORY_VIRTUAL_BACKGROUND) {
            val item = dataSource.backgrounds.getOrNull(index) ?: return
            listeners.forEach { it.onBackgroundDownloaded(item) }
        }
    }
}
