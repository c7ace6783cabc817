/*
 * Hosts the video filter list. onCreate builds the view model through the factory from the
 * service's DI container, and onViewCreated attaches a VideoFilterAdapter to the list view. A
 * click on an item goes to onClickVFItem. That method shows a toast for unavailable items and
 * otherwise asks the use case to select the item, calling refreshItems when it reports a change.
 * Each event on the view model's uiEvents, collected while the view is resumed, also calls
 * refreshItems.
 */
package us.zoom.feature.videoeffects.ui.videofilters

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import us.zoom.feature.videoeffects.data.ZmVideoEffectsServiceImpl
import us.zoom.feature.videoeffects.ui.ZmAbsVideoEffectsFragment
import us.zoom.proguard.LogUtil
import us.zoom.proguard.ToastUtils
import us.zoom.proguard.VideoFilterItem
import us.zoom.videomeetings.R

class ZmVideoFilterFragment : ZmAbsVideoEffectsFragment() {

    companion object {
        private const val TAG = "ZmVideoFilterFragment"
    }

    override val fragmentName = TAG

    /**
     * Set in onCreate, so it is ready before onViewCreated and before any click can reach
     * onClickVFItem.
     */
    private lateinit var viewModel: ZmVideoFilterViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val factory = ZmVideoEffectsServiceImpl
            .getInstance()
            .videoEffectsDiContainer
            .getVideoFilterViewModelFactory()
        viewModel = ViewModelProvider(
            this,
            factory
        )[ZmVideoFilterViewModel::class.java]
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The collector is tied to the view lifecycle, so it stops when the view is destroyed and
        // starts again for a new view.
        registerEvents()
        val videoFilterAdapter = VideoFilterAdapter(
            ZmVideoEffectsServiceImpl
                .getInstance()
                .videoEffectsDiContainer
                .getVideoFilterUseCase()
        )
        videoFilterAdapter.setListener(object : VideoFilterAdapter.OnItemClickListener {
            override fun onItemSelected(item: VideoFilterItem) {
                onClickVFItem(item)
            }
        })
        binding.recyclerView.setAdapter(videoFilterAdapter)
    }

    private fun onClickVFItem(item: VideoFilterItem) {
        LogUtil.debug(TAG, "onClickVFItem() called, item=$item")
        // Unavailable items end here and are never passed to selectItem.
        if (viewModel.vfUseCase.isUnavailable(item)) {
            ToastUtils.show(context?.getString(R.string.zm_video_effects_toast_filter_unavailable_with_avatars_210764), Toast.LENGTH_LONG)
            return
        }
        // selectItem returns whether anything changed. On false the list is left as it was drawn.
        if (viewModel.vfUseCase.selectItem(item)) {
            refreshItems()
        }
    }

    private fun registerEvents() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection runs only while the view is resumed. uiEvents keeps no replay, so an
            // event emitted while paused never reaches this collector.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.uiEvents.collect(object : FlowCollector<Any> {
                    override suspend fun emit(value: Any) {
                        refreshItems()
                    }
                })
            }
        }
    }
}
