/*
 * Suspend function object that collects the view model's showNewViewerState and passes each value
 * to the fragment's viewer switch.
 */
package com.belrozo.videobox.conference.ui.fragment.chooser

import kotlinx.coroutines.CoroutineScope

class ShareViewerChooserFragmentCollectShowNewViewer(
    private val fragment: ShareViewerChooserFragment
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        fragment.viewModel?.showNewViewerState?.collect(fragment::switchProperShareViewerFragment)
    }

}
