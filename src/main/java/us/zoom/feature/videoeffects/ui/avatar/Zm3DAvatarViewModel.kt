/*
 * Turns 3D avatar download and item-change callbacks into UI events for an avatar screen. It
 * registers with the data source and emitter when built and unregisters in onCleared, so callbacks
 * reach it only while it lives. Each outcome goes out as an AvatarUiState on one SharedFlow from
 * viewModelScope coroutines: refresh notices, editor launches, and the action sheet. The use-case
 * objects do the actual selecting, deleting, exporting and download bookkeeping.
 */
package us.zoom.feature.videoeffects.ui.avatar

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.ViewModelProvider
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import us.zoom.proguard.AvatarDownloadListener
import us.zoom.proguard.AvatarEmitter
import us.zoom.proguard.AvatarItem
import us.zoom.proguard.AvatarUiState
import us.zoom.proguard.AvatarUseCase
import us.zoom.proguard.Custom3DAvatarCallback
import us.zoom.proguard.CustomAvatarUseCase
import us.zoom.proguard.LogUtil
import us.zoom.proguard.VideoEffectDataSource

class Zm3DAvatarViewModel(val callbackDataSource: VideoEffectDataSource,
                          val avatarUseCase: AvatarUseCase,
                          val cusAvatarUseCase: CustomAvatarUseCase,
                          val emitter: AvatarEmitter
) : ViewModel(), Custom3DAvatarCallback, AvatarDownloadListener {

    companion object {
        private const val TAG = "Zm3DAvatarViewModel"
    }

    /**
     * Ignores modelClass and always builds a Zm3DAvatarViewModel from the four held dependencies,
     * so the unchecked cast holds only when this class is requested.
     */
    class ViewModelFactory(val callbackDataSource: VideoEffectDataSource,
                           val avatarUseCase: AvatarUseCase,
                           val cusAvatarUseCase: CustomAvatarUseCase,
                           val emitter: AvatarEmitter) : ViewModelProvider.Factory {


        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return Zm3DAvatarViewModel(callbackDataSource, avatarUseCase, cusAvatarUseCase, emitter) as T
        }
    }

    /**
     * Created with no replay and no buffer, so states emitted while nothing collects are dropped
     * rather than queued.
     */
    private val mutableFlow = MutableSharedFlow<AvatarUiState>()
    val flow : SharedFlow<AvatarUiState> = mutableFlow

    init {
        callbackDataSource.registerVECallback(this)
        emitter.addListener(this)
    }

    /**
     * Returns false with no event for items that are not editable. Otherwise select and share are
     * always offered, and delete only when canDeleteAvatar allows it. Each action runs its work on
     * the item it is given, then dismisses the sheet.
     */
    fun showAvatarActions(item:AvatarItem):Boolean{
        if(!item.isEditable()){
            return false
        }
        val actions = mutableListOf<AvatarAction>()
        actions.add(AvatarAction.SelectAction{
            selectAvatar(it)
            dismissAvatarActions()
        })

        if(avatarUseCase.canDeleteAvatar()) {
            actions.add(AvatarAction.DeleteAction {
                deleteCustomAvatar(it)
                dismissAvatarActions()
            })
        }


        actions.add(AvatarAction.ShareAction {
            exportAvatar(it)
            dismissAvatarActions()
        })

        if (actions.size > 0){
            viewModelScope.launch {
                mutableFlow.emit(AvatarUiState(
                    showAvatarActions = true,
                    actionState = Zm3DAvaterActionState(
                        item,
                        actions,
                        onCancel = { dismissAvatarActions() })))
            }
        }

        return true
    }


    override fun onCleared() {
        callbackDataSource.unregisterVECallback(this)
        emitter.removeListener(this)
        super.onCleared()
    }

    /**
     * On success the downloaded type and index are recorded first. The refresh runs whatever the
     * result, so a failed download still redraws the list.
     */
    override fun onCustom3DAvatarAllElementsInAvatarDownloaded(result: Boolean, type: Int, index: Int) {
        LogUtil.info(
            TAG,
            "onCustom3DAvatarAllElementsInDefaultComponentDownloaded() called, result=$result, type=$type, index=$index"
        )
        if(result) {
            avatarUseCase.updateDownloadedItem(type, index)
        }
        refreshUI()
    }

    /**
     * The editor opens only after the default components download succeeds. A failure just
     * refreshes.
     */
    override fun onCustom3DAvatarAllElementsInDefaultComponentDownloaded(result: Boolean) {
        LogUtil.info(
            TAG,
            "onCustom3DAvatarAllElementsInDefaultComponentDownloaded() called, result=$result"
        )
        if(result) {
            launchCreateAvatarUI()
        }
        refreshUI()
    }

    override fun onFaceMakeupDataDownloaded(result: Boolean, type: Int, index: Int, category: Int) {
        // Download events for every category arrive here. Anything that is not CATEGORY_AVATAR
        // returns before logging or refreshing.
        if(category!=VideoEffectDataSource.CATEGORY_AVATAR){ // Ignore downloads of other categories
            return
        }
        LogUtil.info(
            TAG,
            "onFaceMakeupDataDownloaded() called with: result = [$result], type = [$type], index = [$index], category = [$category]"
        )
        if(result) {
            avatarUseCase.updateDownloadedItem(type, index)
        }
        refreshUI()
    }


    /**
     * A null item sends only showAvatarEditor, meaning a new avatar. For an existing item, its
     * modelType and modelIndex travel with the state, so the editor opens that model.
     */
    override fun launchCreateAvatarUI(item:AvatarItem?) {
        LogUtil.info(
            TAG,
            "launchCreateAvatarUI(), item=$item"
        )
        viewModelScope.launch {
            if(item==null){ //Create New avatar
                mutableFlow.emit(AvatarUiState(showAvatarEditor = true))
            }else{ //Modify exist avatar
                mutableFlow.emit(AvatarUiState(showAvatarEditor = true,
                    modleType = item.modelType(),
                    modleIndex = item.modelIndex()))
            }
        }
    }

    override fun onAvatarItemChanged(item:AvatarItem) {
        refreshUI()
    }

    override fun onAvatarItemStateChanged(item:AvatarItem) {
        refreshUI()
    }


    /**
     * The list is reloaded before the refresh so collectors see it without the deleted item. The
     * deletion result is returned even though the reload and refresh run either way.
     */
    fun deleteCustomAvatar(item:AvatarItem): Boolean {
        val ret = cusAvatarUseCase.deleteAvatar(item)
        avatarUseCase.refreshAvatarList()
        refreshUI()
        return ret
    }

    fun selectAvatar(item:AvatarItem):Boolean{
        return avatarUseCase.selectAvatar(item)
    }

    fun exportAvatar(item:AvatarItem):Boolean{
        return avatarUseCase.exportAvatar(item)
    }


    /**
     * The hide state and the notify state are emitted from two separate coroutines.
     */
    fun dismissAvatarActions() {
        viewModelScope.launch {
            mutableFlow.emit(AvatarUiState(showAvatarActions = false))
        }
        refreshUI()
    }


    /**
     * The notify state carries no data. Collectors are expected to re-read the avatar list
     * themselves.
     */
    private fun refreshUI() {
        viewModelScope.launch {
            mutableFlow.emit(AvatarUiState(notify = true))
        }
    }


}
