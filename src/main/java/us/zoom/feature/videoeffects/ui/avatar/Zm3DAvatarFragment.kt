/*
 * Shows the avatar list in the video effects panel and turns user taps and view model states into
 * selection, removal, editing and the avatar action sheet. Tap handlers ask the view model's use
 * case to act and refresh the list only when it reports a change. A collector runs while the view
 * is resumed and handles each AvatarUiState in turn. It may refresh the list, launch the avatar
 * editing activity, and then show or dismiss Zm3DAvatarBottomSheet. The view model is created in
 * onCreate, before any of this runs.
 */
package us.zoom.feature.videoeffects.ui.avatar

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.launch
import us.zoom.feature.videoeffects.data.ZmVideoEffectsServiceImpl
import us.zoom.feature.videoeffects.ui.ZmAbsVideoEffectsFragment
import us.zoom.proguard.AvatarItem
import us.zoom.proguard.AvatarUiState
import us.zoom.proguard.IntentLauncher
import us.zoom.proguard.LogUtil
import us.zoom.proguard.StringFormatter
import us.zoom.proguard.ToastUtils
import us.zoom.videomeetings.R

class Zm3DAvatarFragment : ZmAbsVideoEffectsFragment() {

    companion object {
        private const val TAG = "ZmVirtualBackgroundFragment"

        private const val MAX_SELECTED_IMAGE_COUNT_FOR_ZOOM_PHOTO_PICKER: Int = 1

        private const val REQUEST_CODE_CHOOSE_PICTURE: Int = 1000
    }

    /**
     * Set in onCreate, scoped to this fragment and built by the DI container's factory; every
     * handler and the collector read it, so none may run before onCreate.
     */
    internal lateinit var viewModel: Zm3DAvatarViewModel

    override val fragmentName = TAG

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(
            this,
            ZmVideoEffectsServiceImpl.getInstance().videoEffectsDiContainer.avatarViewModelFactory
        )[Zm3DAvatarViewModel::class.java]
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Collection only starts once the view reaches RESUMED, which comes after initAvatarList
        // below has attached the adapter.
        registerEvents()
        initAvatarList()
    }

    private fun initAvatarList() {
        val adapter = AvatarListAdapter(ZmVideoEffectsServiceImpl.getInstance().videoEffectsDiContainer.avatarDataProvider)
        adapter.setListener(object: AvatarListAdapter.AvatarItemListener {
            override fun onRemoveItem(item: AvatarItem) {
                this@Zm3DAvatarFragment.onClickRemoveItem(item)
            }

            override fun onItemClick(item: AvatarItem) {
                if (item.isAddItem()) {
                    // For the add tile, the limit check runs at tap time and its result is passed
                    // on, so onClickBtnAdd never checks the limit itself.
                    this@Zm3DAvatarFragment.onClickBtnAdd(viewModel.avatarUseCase.checkCustomAvatarLimit(item))
                } else {
                    this@Zm3DAvatarFragment.onClickAvatarItem(item)
                }
            }

            override fun onItemLongClick(item: AvatarItem) {
                onLongClickCustomezedAvatarItem(item)
            }

        })
        binding.recyclerView.adapter = adapter
    }

    // region Avatar Item Event
    private fun onClickAvatarItem(item: AvatarItem) {
        LogUtil.info(TAG, "onClickAvatarItem() called, item=$item")
        // Taps are dropped while the use case reports it is processing, so a new selection cannot
        // start during one already running.
        if (viewModel.avatarUseCase.isProcessing()) {
            return
        }
        // refreshItems runs only when selectAvatar returns true.
        if (viewModel.avatarUseCase.selectAvatar(item)) {
            refreshItems()
        }
    }

    private fun onClickBtnAdd(exceedLimit: Boolean) {
        LogUtil.info(TAG, "onClickBtnAdd() called")

        // Over the limit, only a long toast is shown and no refresh happens.
        if (exceedLimit) {
            ToastUtils.show(context?.getString(R.string.zm_video_effects_toast_exceed_max_customized_avatar_count_371962), Toast.LENGTH_LONG)
            return
        }

        // The list is redrawn only if the set of custom avatars has changed since it was last
        // shown.
        if (viewModel.avatarUseCase.hasCustomAvatarsChanged()) {
            refreshItems()
        }
    }

    private fun onClickRemoveItem(item: AvatarItem) {
        LogUtil.info(TAG, "onClickRemoveItem() called, item=$item")
        if (viewModel.avatarUseCase.removeAvatar(item)) {
            refreshItems()
        }
    }

    private fun onLongClickCustomezedAvatarItem(item: AvatarItem) {
        LogUtil.info(TAG, "onLongClickCustomezedAvatarItem() called, item=$item")
        // Long presses are also ignored while processing; the fragment does not open the sheet
        // here but only when a collected state asks for it.
        if (viewModel.avatarUseCase.isProcessing()) {
            return
        }
        viewModel.showAvatarActions(item)
    }
    // endregion

    // region Event Collector
    private fun registerEvents() {
        viewLifecycleOwner.lifecycleScope.launch {
            // repeatOnLifecycle cancels collection when the view drops below RESUMED and starts a
            // new collect on each resume, so states are handled only while the fragment is in
            // front.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.flow.collect { it: AvatarUiState ->
                    if (it.isRefreshRequired()) {
                        refreshItems()
                    }

                    if (it.isEditRequested()) {
                        val type = it.getEditAvatarType()
                        val index = it.getEditAvatarIndex()

                        // The editor is launched only with an attached context and a non-null
                        // activity class; type and index travel as the two extras, and a launch
                        // failure is logged, not rethrown.
                        context?.let { ctx ->
                            val service = ZmVideoEffectsServiceImpl.getInstance()
                            val api = service.api
                            val activityClass = api?.createAvatarActivityClass
                            if (activityClass != null) {
                                try {
                                    val intent = Intent(ctx, activityClass).apply {
                                        putExtra("extra_edit_avatar_type", type)
                                        putExtra("extra_edit_avatar_index", index)
                                    }
                                    IntentLauncher.startActivity(ctx, intent)
                                } catch(e: Exception) {
                                    LogUtil.error(TAG, StringFormatter.format("launch CreateCustomized3DAvatarActivity: ", e))
                                }
                            }
                        }
                    }

                    // Any state that does not ask for the sheet dismisses it, unless the state
                    // requires a refresh. For example, refresh=true with sheet=false leaves an
                    // open sheet alone, while refresh=false with sheet=false closes it.
                    if (it.isActionSheetRequired()) {
                        val state = it.getActionState()
                        activity?.supportFragmentManager?.let { fm ->
                            Zm3DAvatarBottomSheet.showSheet(fm, state)
                        }
                    } else if (!it.isRefreshRequired()) {
                        activity?.supportFragmentManager?.let { fm ->
                            Zm3DAvatarBottomSheet.dismissSheet(fm)
                        }
                    }
                }
            }
        }
    }
    // endregion
}
