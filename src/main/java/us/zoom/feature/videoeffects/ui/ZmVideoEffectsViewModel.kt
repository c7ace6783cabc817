/*
 * Publishes two LiveData streams for the video effects screen, the preview controls and the bottom
 * sheet state, rebuilt from the shared data source and use cases. Neither holds a value until
 * initialize or setCameraGranted runs. Each toggle writes the data source first and then calls
 * refreshCanEdit, so the sheet reads the new values. Camera switching and render handles pass
 * straight through to the connection params and the data source.
 */
package us.zoom.feature.videoeffects.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import us.zoom.feature.videoeffects.data.VideoConnectionParams
import us.zoom.proguard.AvatarUseCase
import us.zoom.proguard.VideoEffectDataSource
import us.zoom.proguard.VideoEffectsControlsState
import us.zoom.proguard.VideoEffectsState
import us.zoom.proguard.VirtualBackgroundUseCase

/** The video effects screen: the preview's controls and the bottom sheet's tabs and settings, as the engine has them. */
open class ZmVideoEffectsViewModel(
    protected val dataSource: VideoEffectDataSource,
    private val connectionParams: VideoConnectionParams,
    private val vbUseCase: VirtualBackgroundUseCase,
    private val avatarUseCase: AvatarUseCase,
) : ViewModel() {

    private val controls = MutableLiveData<VideoEffectsControlsState>()
    private val bottomState = MutableLiveData<VideoEffectsState>()
    private var cameraGranted = false

    fun controlsLiveData(): LiveData<VideoEffectsControlsState> = controls

    fun bottomStateLiveData(): LiveData<VideoEffectsState> = bottomState

    fun initialize(hasCameraPermission: Boolean) {
        setCameraGranted(hasCameraPermission)
    }

    fun setCameraGranted(granted: Boolean) {
        cameraGranted = granted
        // The camera switch is offered only with permission and more than one camera: a device
        // with a single camera id gives false even when granted.
        controls.value = VideoEffectsControlsState(granted && connectionParams.cameraIds().size > 1)
        // Runs after cameraGranted is set because refreshCanEdit reads it for the settings
        // visibility.
        refreshCanEdit()
    }

    /** Publishes the bottom sheet's state: tabs, which of them have items to edit, the settings. */
    fun refreshCanEdit() {
        bottomState.value = VideoEffectsState(
            features = dataSource.features.toList(),
            featureEnabled = canEdit(),
            isSettingVisible = cameraGranted,
            isMirrorMyVideo = dataSource.mirror,
            isVirtualBackgroundOn = dataSource.isAppliedToAll(ZmVideoEffectsFeature.VIRTUAL_BACKGROUNDS),
            isVideoFilterOn = dataSource.isAppliedToAll(ZmVideoEffectsFeature.VIDEO_FILTERS),
            isStudioEffectOn = dataSource.isAppliedToAll(ZmVideoEffectsFeature.STUDIO_EFFECTS),
            isAvatarOn = dataSource.isAppliedToAll(ZmVideoEffectsFeature.AVATARS),
        )
    }

    /**
     * Only the two features with user-deletable items have keys, so a lookup for filters or studio
     * effects gives null.
     */
    protected open fun canEdit(): Map<ZmVideoEffectsFeature?, Boolean> =
        mapOf(
            ZmVideoEffectsFeature.VIRTUAL_BACKGROUNDS to vbUseCase.hasDeletableItems(),
            ZmVideoEffectsFeature.AVATARS to avatarUseCase.hasDeletableItems(),
        )

    /**
     * The avatar use case shows remove buttons only while its editMode is on.
     */
    open fun setEditMode(enable: Boolean) {
        vbUseCase.editMode = enable
        avatarUseCase.editMode = enable
    }

    /** "Apply to all meetings" for the feature's effect. */
    fun toggleApplyToAll(feature: ZmVideoEffectsFeature) {
        // Flips from what isAppliedToAll reports rather than from the raw map entry, then
        // republishes so the sheet's switch follows.
        dataSource.applyToAll[feature] = !dataSource.isAppliedToAll(feature)
        refreshCanEdit()
    }

    fun toggleMirror() {
        dataSource.mirror = !dataSource.mirror
        refreshCanEdit()
    }

    fun updateMirror(renderHandle: Long) {
        // Applies the stored mirror setting to the render with this handle.
        dataSource.mirrorRender(renderHandle, dataSource.mirror)
    }

    /** The preview render the engine draws the effects on; 0 when there is none. */
    fun setRenderHandle(handle: Long) {
        dataSource.previewHandle = handle
    }

    fun switchCamera() {
        connectionParams.switchCamera()
    }
}
