package us.zoom.feature.videoeffects.data

import android.content.Context
import us.zoom.libtools.ZmBaseApplication

/** The video effects module's service: holds the module's object graph for the application. */
class ZmVideoEffectsServiceImpl private constructor(private val app: Context?) {

    companion object {
        private var instance: ZmVideoEffectsServiceImpl? = null

        fun getInstance(): ZmVideoEffectsServiceImpl {
            val app = ZmBaseApplication.getAppContext()
            return instance?.takeIf { it.app === app } ?: ZmVideoEffectsServiceImpl(app).also { instance = it }
        }
    }

    val videoEffectsDiContainer = ZmVideoEffectsDiContainer()

    /** The module's API (the avatar editor screen), as the engine serves it. */
    val api get() = videoEffectsDiContainer.dataSource
}
