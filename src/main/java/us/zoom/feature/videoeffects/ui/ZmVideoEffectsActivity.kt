/*
 * Hosts a screen where the user previews video effects on a live camera feed. onCreate closes the
 * screen at once when effects are unavailable. Otherwise it gets the view model from the service's
 * DI container, builds the views and subscribes to two LiveData streams: button controls and
 * bottom-panel state. Each onResume checks camera permission and either requests it once, shows an
 * unable-to-access dialog, or starts the render view on the user-selected camera; onPause stops
 * it. Render status changes and mirror toggles pass the render view's renderInfo to the view
 * model, and cleanUp releases the renderer and resets the handle to 0.
 */
package us.zoom.feature.videoeffects.ui

import android.Manifest
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.belrozo.videobox.view.ZmBaseBottomDraggableView
import com.belrozo.videobox.view.video.VideoRenderer
import us.zoom.common.render.RenderStatus
import us.zoom.common.render.views.ZmAbsRenderView
import us.zoom.feature.videoeffects.data.ZmVideoEffectsServiceImpl
import us.zoom.libtools.utils.ZmOsUtils
import us.zoom.module.api.meeting.IZmMeetingService
import us.zoom.proguard.LogUtil
import us.zoom.proguard.ModuleRegistry
import us.zoom.proguard.ThemeHelper
import us.zoom.proguard.TransitionUtil
import us.zoom.proguard.VideoEffectsActivityBinding
import us.zoom.proguard.VideoEffectsAvailability
import us.zoom.proguard.VideoEffectsControlsState
import us.zoom.proguard.VideoEffectsState
import us.zoom.uicommon.activity.ZMActivity
import us.zoom.videomeetings.R

/**
 * Provides interface for user to preview video effects.
 *
 */
abstract class ZmVideoEffectsActivity : ZMActivity() {

  companion object {
    private const val TAG = "ZmVideoEffectsActivity"

    private const val ROUND_RADIUS_DP = 10f
    /**
     * Must match the request code checked in onRequestPermissionsResult, or a granted permission
     * is never reported to the view model.
     */
    private const val REQUEST_CAMERA_FOR_VE = 1000
  }

  private lateinit var binding: VideoEffectsActivityBinding
  private lateinit var viewModel: ZmVideoEffectsViewModel

  /**
   * Set after the first prompt, so a later resume without permission shows the dialog instead of
   * prompting again; as a plain field it resets when the activity is recreated.
   */
  private var cameraPermissionRequested = false

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    LogUtil.debug(TAG, "onCreate() called")

    disableFinishActivityByGesture(true)
    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR

    // This exit happens before setupViews, so binding is never assigned; onDestroy relies on
    // isInitialized for that case.
    if (!VideoEffectsAvailability.getInstance().isAvailable()) {
      finish()
      return
    }

    window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or
        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)

    val provider = ZmVideoEffectsServiceImpl.getInstance().videoEffectsDiContainer.getViewModelFactory()
    viewModel = ViewModelProvider(this, provider).get(ZmVideoEffectsViewModel::class.java)
    // Seeds the view model with the permission state at creation; a later grant arrives through
    // setCameraGranted.
    viewModel.initialize(hasCameraPermission())

    setupViews()
    observeLivedatas()
  }

  override fun onDestroy() {
    // Skips cleanup when onCreate returned early and no views exist.
    if (::binding.isInitialized) cleanUp()
    super.onDestroy()
  }

  override fun finish() {
    super.finish()
    // Runs after super.finish so the shrink animation applies to every exit path, including the
    // early unavailable exit and the close button.
    TransitionUtil.overrideTransition(this, R.anim.zm_shrink_in, R.anim.zm_shrink_out)
  }

  override fun onResume() {
    super.onResume()
    checkStartVideoPreview()
  }

  override fun onPause() {
    super.onPause()
    binding.renderView.stopRunning()
  }

  fun refreshCanEditUI() {
    viewModel.refreshCanEdit()
  }

  private fun refreshMirrorEffectForRender() {
    viewModel.updateMirror(binding.renderView.renderInfo)
  }

  private fun updateRunningRenderHandle() {
    viewModel.setRenderHandle(binding.renderView.renderInfo)
  }

  private fun cleanUp() {
    binding.renderView.release()
    binding.renderView.removeAllOnRenderStatusChangedListener()
    viewModel.setRenderHandle(0L)
  }

  override fun onRequestPermissionsResult(requestCode: Int,
                                          permissions: Array<out String>,
                                          grantResults: IntArray) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)

    // Walks permissions and grantResults as parallel arrays; getOrNull treats a missing result as
    // not granted. A denial does nothing here, and the next onResume falls through to the dialog
    // branch.
    for (i in permissions.indices) {
      if (Manifest.permission.CAMERA == permissions[i] &&
          grantResults.getOrNull(i) == PackageManager.PERMISSION_GRANTED) {
        if (requestCode == REQUEST_CAMERA_FOR_VE) {
          viewModel.setCameraGranted(true)
        }
      }
    }
  }

  private fun hasCameraPermission(): Boolean {
    // Before Android M, permissions are granted at install, so none is requested.
    return if (!ZmOsUtils.isAtLeastM()) {
      true
    } else {
      checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
    }
  }

  private fun setupViews() {
    binding = VideoEffectsActivityBinding.inflate(layoutInflater)
    setContentView(binding.root)

    // Hidden until the controls state reports it visible.
    binding.switchCameraButton.visibility = View.GONE
    binding.closeButton.setOnClickListener { onClickClose() }
    binding.switchCameraButton.setOnClickListener { onClickSwitchCamera() }

    binding.renderView.setRoundRadius(ThemeHelper.dpToPx(this, ROUND_RADIUS_DP))
    binding.renderView.setBackgroundColor(resources.getColor(R.color.zm_v1_gray_2150))
    binding.renderView.addOnRenderStatusChangedListener(object : ZmAbsRenderView.OnRenderStatusChangedListener {
      override fun onRenderStatusChanged(
          oldStatus: RenderStatus,
          newStatus: RenderStatus) {
        // Both Running and Released push renderInfo, so the view model's handle follows the
        // renderer when it starts and after it is released.
        if (newStatus == RenderStatus.Running || newStatus == RenderStatus.Released) {
          updateRunningRenderHandle()
        }
      }
    })
    binding.renderView.init(this, VideoRenderer.Type.VEPreview, true, true)

    binding.bottomView.setOnSettingClickListener(object : ZmVideoEffectsBottomView.SettingClickListener {
      override fun onFeatureSelected(feature: ZmVideoEffectsFeature) {
        viewModel.toggleApplyToAll(feature)
      }

      override fun onSettingsClicked() {
        // The mirror flag is toggled first so the renderInfo sent next is applied with the new
        // value.
        viewModel.toggleMirror()
        refreshMirrorEffectForRender()
      }
    })
    binding.bottomView.setOnEditModeChangeListener(object : ZmVideoEffectsBottomView.EditModeListener {
      override fun onEditModeChanged(isEditMode: Boolean) {
        viewModel.setEditMode(isEditMode)
      }
    })
    binding.bottomView.setFullScreenListener(object : ZmBaseBottomDraggableView.FullScreenListener {
      override fun onFullScreenChanged(isFullScreen: Boolean) {
        // When the bottom panel fills the screen, the buttons are dropped from accessibility and
        // the preview is hidden. For example, isFullScreen true gives
        // IMPORTANT_FOR_ACCESSIBILITY_NO and GONE.
        binding.closeButton.importantForAccessibility = importantForAccessibility(isFullScreen)
        binding.switchCameraButton.importantForAccessibility = importantForAccessibility(isFullScreen)
        binding.renderView.visibility = if (isFullScreen) View.GONE else View.VISIBLE
      }
    })
  }

  /**
   * A true argument means the view should be excluded from accessibility, not included.
   */
  private fun importantForAccessibility(isEnabled: Boolean): Int {
    return if (isEnabled) View.IMPORTANT_FOR_ACCESSIBILITY_NO
    else View.IMPORTANT_FOR_ACCESSIBILITY_YES
  }

  private fun checkStartVideoPreview() {
    // Three outcomes: the first missing permission prompts, any later missing permission shows the
    // meeting service's dialog (skipped if that service is absent), and a granted permission
    // starts the preview.
    if (!hasCameraPermission()) {
      if (!cameraPermissionRequested) {
        zm_requestPermissions(arrayOf(Manifest.permission.CAMERA), REQUEST_CAMERA_FOR_VE)
        cameraPermissionRequested = true
      } else {
        ModuleRegistry.getInstance().getService(IZmMeetingService::class.java)?.showPermissionUnableAccessDialog(
            supportFragmentManager, Manifest.permission.CAMERA)
      }
    } else {
      // Starts Video with the current selected camera
      binding.renderView.startRunning(
          ZmVideoEffectsServiceImpl.getInstance().videoEffectsDiContainer.getVideoConnectionParams().getUserSelectedCamera())
    }
  }

  private fun observeLivedatas() {
    viewModel.controlsLiveData().observe(this, object : Observer<VideoEffectsControlsState?> {
      override fun onChanged(state: VideoEffectsControlsState?) {
        // Null emissions are ignored, and the views keep their last state.
        state ?: return
        binding.apply {
          closeButton.visibility = if (state.closeVisible()) View.VISIBLE else View.GONE
          switchCameraButton.visibility = if (state.switchCameraVisible()) View.VISIBLE else View.GONE
          switchCameraButton.contentDescription = getString(state.descriptionRes())
        }
      }
    })
    viewModel.bottomStateLiveData().observe(this, object : Observer<VideoEffectsState?> {
      override fun onChanged(state: VideoEffectsState?) {
        state ?: return
        binding.bottomView.updateState(this@ZmVideoEffectsActivity, state)
      }
    })
  }

  private fun onClickClose() {
    LogUtil.debug(TAG, "onClickClose() called")

    // Releases the renderer immediately instead of waiting for onDestroy, which runs cleanUp again
    // because binding is initialized.
    cleanUp()
    finish()
  }

  private fun onClickSwitchCamera() {
    LogUtil.debug(TAG, "onClickSwitchCamera() called")

    // The preview stops before the switch, and the camera to restart with is read only after
    // switchCamera has run.
    binding.renderView.stopRunning()
    viewModel.switchCamera()
    binding.renderView.startRunning(
        ZmVideoEffectsServiceImpl.getInstance().videoEffectsDiContainer.getVideoConnectionParams().getUserSelectedCamera())
  }
}
