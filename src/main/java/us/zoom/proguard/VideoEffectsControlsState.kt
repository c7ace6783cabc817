package us.zoom.proguard

import us.zoom.videomeetings.R

/** The preview's buttons: close, and switch camera when there is a preview and another camera. */
class VideoEffectsControlsState(private val switchCameraVisible: Boolean) {
    fun closeVisible() = true

    fun switchCameraVisible() = switchCameraVisible

    fun descriptionRes() = R.string.zm_video_effects_switch_camera
}
