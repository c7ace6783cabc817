/*
 * Shows one of two share viewers in chosenViewContainer, either a present-mode viewer or a
 * share-source viewer, picked by a boolean from the view model. onViewCreated gets the view model,
 * asks it to refresh and launches a coroutine on the view's lifecycle scope. Between onResume and
 * onPause, live-data observers pass layout changes and active-share-user changes to the view
 * model. The isRegistered flag keeps adding and removing those observers paired. The collector in
 * this package feeds showNewViewerState into switchProperShareViewerFragment.
 */
package com.belrozo.videobox.conference.ui.fragment.chooser

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType
import com.belrozo.videobox.conference.ui.fragment.presentmode.fragment.PresentModeFragment
import com.belrozo.videobox.conference.viewmodel.livedata.ZmPresentModeLiveDataType
import kotlinx.coroutines.launch
import us.zoom.proguard.AddOrRemoveConfLiveDataImpl
import us.zoom.proguard.BaseViewerFragment
import us.zoom.proguard.LogUtil
import us.zoom.proguard.ShareActiveUserInfo
import us.zoom.proguard.ShareSourceViewerFragment
import us.zoom.proguard.ShareUserKey
import us.zoom.proguard.ThemeHelper
import us.zoom.proguard.startSafeTransaction
import us.zoom.videomeetings.R

class ShareViewerChooserFragment : Fragment() {

    companion object {
        private const val TAG = "ShareViewerChooserFragment"

        fun newInstance(): ShareViewerChooserFragment = ShareViewerChooserFragment()
    }

    /**
     * Built on first use without locking, so it is used only from lifecycle callbacks.
     */
    private val addOrRemoveConfLiveDataImpl by lazy(LazyThreadSafetyMode.NONE) { AddOrRemoveConfLiveDataImpl() }

    /**
     * Internal so the collector class can read showNewViewerState; null until onViewCreated, hence
     * every call goes through ?.
     */
    internal var viewModel: ShareViewerChooserViewModel? = null

    /**
     * Stops a second onResume from adding observers twice and stops onPause from removing
     * observers that were never added.
     */
    private var isRegistered = false

    private fun releaseConfCommandListener() {
        if (!isRegistered) {
            return
        }
        LogUtil.error(TAG, "[releaseConfCommandListener] releaseConfCommandListener")

        addOrRemoveConfLiveDataImpl.removeConfLiveDatas()
        isRegistered = false
    }

    private fun startConfCommandListener() {
        if (isRegistered) {
            return
        }

        // If there is no activity or lifecycle owner, this returns before setting isRegistered, so
        // the next onResume tries again.
        val activity = activity ?: return
        val viewLifecycleOwner =
            ThemeHelper.getLifecycleOwner(this) ?: return

        HashMap<ZmPresentModeLiveDataType, Observer<*>>().apply {
            put(ZmPresentModeLiveDataType.ON_PRESENT_LAYOUT_CHANGED, Observer<ShareUserKey> {
                viewModel?.refreshChooserWhenTemplateChanged(it)
            })
            LogUtil.error(TAG, "[startConfCommandListener] releaseConfCommandListener")
            addOrRemoveConfLiveDataImpl.addPresentModeLiveDatas(activity, viewLifecycleOwner, this)
        }

        HashMap<ZmConfUICmdType, Observer<*>>().apply {
            put(ZmConfUICmdType.SHARE_ACTIVE_USER_CHANGED, Observer<ShareActiveUserInfo> {
                viewModel?.refreshChooser()
            })
            addOrRemoveConfLiveDataImpl.addConfUICmdLiveDatas(activity, viewLifecycleOwner, this)
        }

        // Set only after both observer maps have been handed over.
        isRegistered = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.zm_fragment_present_chooser_viewer_layout, container, false)
    }

    override fun onPause() {
        // Runs before super.onPause so events stop reaching the view model while paused.
        releaseConfCommandListener()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        startConfCommandListener()
        // Observers were removed while paused, so this refresh picks up any changes missed in that
        // time.
        viewModel?.refreshChooser()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel = ViewModelProvider(
            this, ShareViewerChooserViewModel.Factory(this)
        )[ShareViewerChooserViewModel::class.java]

        viewModel?.refreshChooser()
        initObservers()
    }

    private fun initObservers() {
        val state = Lifecycle.State.STARTED
        viewLifecycleOwner.lifecycleScope.launch(
            block = ShareViewerChooserFragmentRepeatOnLifecycle(
                this, state, this
            )
        )
    }

    /**
     * If the container already holds the wanted viewer type, nothing is replaced. For example,
     * true over a PresentModeFragment gives null and returns, while true over a
     * ShareSourceViewerFragment creates a new PresentModeFragment.
     */
    internal fun switchProperShareViewerFragment(showNewViewer: Boolean) {
        LogUtil.error(
            TAG,
            "[switchProperShareViewerFragment] showNewViewer:$showNewViewer"
        )
        val curFragment = childFragmentManager.findFragmentById(R.id.chosenViewContainer)
        val fragment: BaseViewerFragment? = when {
            showNewViewer && curFragment !is PresentModeFragment -> {
                PresentModeFragment.newInstance()
            }
            !showNewViewer && curFragment !is ShareSourceViewerFragment -> {
                // create present source viewer
                ShareSourceViewerFragment.newInstance()
            }
            else -> null
        }

        fragment ?: return

        startSafeTransaction {
            replace(R.id.chosenViewContainer, fragment, TAG)
        }
    }

}
