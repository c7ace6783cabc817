/*
 * Gives the fragment its use case and avatar emitter, and turns background-download callbacks into
 * refresh signals. The view model registers itself as the emitter's listener on creation and
 * unregisters in onCleared. Each download emits a fresh Any object on a shared flow, and the
 * fragment collects that flow while resumed.
 */
package us.zoom.feature.videoeffects.ui.virtualbackground

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import us.zoom.proguard.AvatarDownloadListener
import us.zoom.proguard.AvatarEmitter
import us.zoom.proguard.VirtualBackgroundItem
import us.zoom.proguard.VirtualBackgroundUseCase

// ViewModel for virtual background management.
class ZmVirtualBackgroundViewModel(
    val vbUseCase: VirtualBackgroundUseCase,
    val emitter: AvatarEmitter,
) : ViewModel(), AvatarDownloadListener {

    companion object {
        private const val TAG = "ZmVirtualBackgroundViewModel"
    }

    // mutable
    private val mutableFlow = MutableSharedFlow<Any>()
    // immutable
    val sharedFlow: SharedFlow<Any> = mutableFlow

    init {
        emitter.addListener(this)
    }

    private fun refreshUI() {
        // The emit runs in viewModelScope, so it does not block the download callback. Any pending
        // emits are cancelled when the view model is cleared.
        viewModelScope.launch {
            mutableFlow.emit(Any())
        }
    }

    override fun onCleared() {
        emitter.removeListener(this)
        super.onCleared()
    }

    override fun onBackgroundDownloaded(item: VirtualBackgroundItem) {
        refreshUI()
    }

    class Factory(
        val vbUseCase: VirtualBackgroundUseCase,
        val emitter: AvatarEmitter,
    ) :
        ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // modelClass is ignored and the result is always cast to T.
            return ZmVirtualBackgroundViewModel(vbUseCase, emitter) as T
        }
    }
}
