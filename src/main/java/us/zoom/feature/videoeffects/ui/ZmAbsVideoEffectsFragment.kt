/*
 * Base fragment for video-effect lists: it inflates a shared layout, sets a vertical grid whose
 * column count follows the display orientation, and logs each lifecycle callback with the
 * subclass's fragmentName. On each resume it schedules a refresh after a short delay, and pausing
 * cancels that pending refresh, so the adapter is redrawn only if the fragment is still resumed.
 * refreshItems can also be called directly, and it always asks a hosting ZmVideoEffectsActivity to
 * update its edit state.
 */
package us.zoom.feature.videoeffects.ui

import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import us.zoom.proguard.FragmentVideoEffectsBinding
import us.zoom.proguard.LogUtil
import us.zoom.proguard.ThemeHelper
import us.zoom.uicommon.fragment.ZMFragment

abstract class ZmAbsVideoEffectsFragment : ZMFragment() {
    companion object {
        private const val TAG = "ZmAbsVideoEffectsFragment"
        private const val GRID_COLUMN_COUNT_PORTRAIT = 3
        private const val GRID_COLUMN_COUNT_LANDSCAPE = 4
        private const val DELAY_REFRESH_TIME = 100L
    }

    /**
     * Set in onCreateView, and reading it before then throws, so subclasses should use it only
     * from onViewCreated onward.
     */
    protected lateinit var binding: FragmentVideoEffectsBinding

    /**
     * Holds the single pending delayed refresh; it is replaced on each resume and cancelled on
     * pause.
     */
    private var delayRefreshJob: Job? = null

    protected abstract val fragmentName: String

    override fun onAttach(context: Context) {
        LogUtil.info(TAG, "$fragmentName: onAttach() called")
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LogUtil.info(TAG, "$fragmentName: onCreate() called")
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        LogUtil.info(TAG, "$fragmentName: onCreateView() called")
        binding = FragmentVideoEffectsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        LogUtil.info(TAG, "$fragmentName: onDestroy() called")
        super.onDestroy()
    }

    override fun onDestroyView() {
        LogUtil.info(TAG, "$fragmentName: onDestroyView() called")
        super.onDestroyView()
    }

    override fun onDetach() {
        LogUtil.info(TAG, "$fragmentName: onDetach() called")
        super.onDetach()
    }

    override fun onPause() {
        LogUtil.info(TAG, "$fragmentName: onPause() called")
        delayRefreshJob?.cancel()
        super.onPause()
    }

    override fun onResume() {
        LogUtil.info(TAG, "$fragmentName: onResume() called")
        super.onResume()
        delayRefreshWhenResume()
    }

    override fun onStart() {
        LogUtil.info(TAG, "$fragmentName: onStart() called")
        super.onStart()
    }

    override fun onStop() {
        LogUtil.info(TAG, "$fragmentName: onStop() called")
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        LogUtil.info(TAG, "$fragmentName: onViewCreated() called")
        // If no display size is returned, Point() gives 0 by 0, which counts as landscape and
        // picks 4 columns; a 1080 by 2400 display picks 3.
        val displaySize = ThemeHelper.getDisplaySize(view.context) ?: Point()
        val columnCount =
            if (displaySize.x >= displaySize.y) GRID_COLUMN_COUNT_LANDSCAPE else GRID_COLUMN_COUNT_PORTRAIT
        val layoutManager = GridLayoutManager(context, columnCount, GridLayoutManager.VERTICAL, false)
        binding.recyclerView.layoutManager = layoutManager
    }

    fun refreshItems() {
        LogUtil.info(TAG, "$fragmentName: refreshItems() called")
        // Skipped when the fragment is not resumed, but the activity refresh below still runs.
        if (isResumed) {
            binding.recyclerView.adapter?.notifyDataSetChanged()
        }
        // If we are in Video Effects Activity, refresh canEdit ui.
        if (activity is ZmVideoEffectsActivity) {
            (activity as ZmVideoEffectsActivity).refreshCanEditUI()
        }
    }

    private fun delayRefreshWhenResume() {
        LogUtil.info(TAG, "$fragmentName: delayRefreshWhenResume() called, delay time is ${DELAY_REFRESH_TIME}ms")
        delayRefreshJob?.cancel()
        // Runs in the fragment's lifecycle scope, not the view's, so it ends only when the
        // fragment itself is destroyed.
        delayRefreshJob = lifecycleScope.launch {
            try {
                delay(DELAY_REFRESH_TIME)
            } catch (e: Exception) {
                LogUtil.info(TAG, "$fragmentName: delayRefreshWhenResume exception catched: $e")
                return@launch
            }
            refreshItems()
        }
    }
}
