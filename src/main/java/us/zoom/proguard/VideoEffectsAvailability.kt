package us.zoom.proguard

import us.zoom.feature.videoeffects.data.ZmVideoEffectsServiceImpl

/** Video effects can be offered when the engine supports at least one effect. */
class VideoEffectsAvailability private constructor() {
    companion object {
        private val instance = VideoEffectsAvailability()

        fun getInstance() = instance
    }

    fun isAvailable() = ZmVideoEffectsServiceImpl.getInstance().videoEffectsDiContainer.dataSource.features.isNotEmpty()
}
