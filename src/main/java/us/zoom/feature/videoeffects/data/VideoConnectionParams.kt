package us.zoom.feature.videoeffects.data

import android.content.Context
import android.hardware.camera2.CameraManager
import us.zoom.libtools.ZmBaseApplication

/** The camera the user picked for their video, among the device's cameras. */
class VideoConnectionParams {

    private var selectedCamera: String? = null

    fun cameraIds(): List<String> {
        val manager = ZmBaseApplication.getAppContext().getSystemService(Context.CAMERA_SERVICE) as CameraManager
        return manager.cameraIdList.toList()
    }

    fun getUserSelectedCamera(): String? {
        val ids = cameraIds()
        return selectedCamera?.takeIf { it in ids } ?: ids.firstOrNull()
    }

    /** Selects the device's next camera. */
    fun switchCamera() {
        val ids = cameraIds()
        if (ids.size > 1) {
            selectedCamera = ids[(ids.indexOf(getUserSelectedCamera()) + 1) % ids.size]
        }
    }
}
