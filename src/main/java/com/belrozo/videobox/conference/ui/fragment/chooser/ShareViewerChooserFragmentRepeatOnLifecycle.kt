/*
 * Collects new viewers for fragment while owner's view lifecycle is at least minActiveState: each
 * time the view reaches that state a fresh collection starts, and it is cancelled when the view
 * drops below it.
 */
package com.belrozo.videobox.conference.ui.fragment.chooser

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope

class ShareViewerChooserFragmentRepeatOnLifecycle(
    private val owner: Fragment,
    private val minActiveState: Lifecycle.State,
    private val fragment: ShareViewerChooserFragment
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        owner.viewLifecycleOwner.repeatOnLifecycle(minActiveState) {
            ShareViewerChooserFragmentCollectShowNewViewer(fragment)(this)
        }
    }

}
