/*
 * Turns callbacks from the video effect data source and from the avatar emitter into bare refresh
 * signals on uiEvents. It registers with both on creation and unregisters in onCleared, so no
 * callbacks arrive once its owner is gone. A successful filter data download is first passed to
 * the use case and then signalled. The nested factory builds it from the three dependencies.
 */
package us.zoom.feature.videoeffects.ui.videofilters

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import us.zoom.proguard.AvatarDownloadListener
import us.zoom.proguard.AvatarEmitter
import us.zoom.proguard.Custom3DAvatarCallback
import us.zoom.proguard.LogUtil
import us.zoom.proguard.VideoEffectDataSource
import us.zoom.proguard.VideoFilterItem
import us.zoom.proguard.VideoFilterUseCase

class ZmVideoFilterViewModel(
    val callbackDataSource: VideoEffectDataSource,
    val vfUseCase: VideoFilterUseCase,
    val emitter: AvatarEmitter
) : ViewModel(), Custom3DAvatarCallback, AvatarDownloadListener {

    companion object {
        private const val TAG = "ZmVideoFilterViewModel"
    }

    /**
     * Each payload is a new Any with no meaning; subscribers only learn that something changed.
     * There is no buffer, so emit waits for the current subscribers and is dropped when there are
     * none.
     */
    private val mutableUiEvents = MutableSharedFlow<Any>()
    val uiEvents: SharedFlow<Any> = mutableUiEvents

    init {
        callbackDataSource.registerVECallback(this)
        emitter.addListener(this)
    }

    override fun onItemChanged(item: VideoFilterItem) {
        refreshUI()
    }

    override fun onItemStateChanged(item: VideoFilterItem) {
        refreshUI()
    }

    override fun onCleared() {
        callbackDataSource.unregisterVECallback(this)
        emitter.removeListener(this)
        super.onCleared()
    }

    override fun onFaceMakeupDataDownloaded(success: Boolean, type: Int, index: Int, category: Int) {
        // Downloads in any other category are ignored, with no refresh.
        if (category != VideoEffectDataSource.CATEGORY_VIDEO_FILTER) return
        LogUtil.debug(TAG, "onFaceMakeupDataDownloaded() called with: result = [" + success + "], type = [" + type + "], index = [" + index + "], category = [" + category + "]")
        if (success) {
            vfUseCase.onDataDownloaded(type, index)
        }
        // A refresh is signalled after failures as well as after successes.
        refreshUI()
    }

    private fun refreshUI() {
        // Launched in viewModelScope because emit suspends, and it is cancelled together with the
        // view model.
        viewModelScope.launch {
            mutableUiEvents.emit(Any())
        }
    }

    class ViewModelFactory(
        val callbackDataSource: VideoEffectDataSource,
        val vfUseCase: VideoFilterUseCase,
        val emitter: AvatarEmitter
    ) : ViewModelProvider.Factory {

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // modelClass is never checked and the result is cast to T, so only requests for
            // ZmVideoFilterViewModel can succeed.
            return ZmVideoFilterViewModel(callbackDataSource, vfUseCase, emitter) as T
        }
    }
}
