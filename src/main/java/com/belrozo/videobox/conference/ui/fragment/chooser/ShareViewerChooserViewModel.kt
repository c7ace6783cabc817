/*
 * Decides whether the share viewer chooser should show the new share viewer for the current share
 * user, and publishes that yes/no answer as a state flow. Both public refresh methods look up the
 * active share user for this model's PiP or non-PiP mode in ShareActiveUserRepository. They then
 * call refreshChooserImpl, which records that user and recomputes the flag with
 * shouldShowNewShareViewer. The nested Factory reads PiP mode from the attached fragment's
 * activity and builds the model with it.
 */
package com.belrozo.videobox.conference.ui.fragment.chooser

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.belrozo.videobox.confapp.ConfAppProtos
import com.belrozo.videobox.confapp.meeting.share.ZmShareMultiInstHelper
import com.belrozo.videobox.conference.ui.fragment.presentmode.helper.PresentModeHelper
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import us.zoom.proguard.LogUtil
import us.zoom.proguard.ShareActiveUserRepository
import us.zoom.proguard.ShareUserKey
import us.zoom.proguard.ShareUserUtils

class ShareViewerChooserViewModel(private val isPip: Boolean) : ViewModel() {

    companion object {
        private const val TAG = "ShareViewerChooserViewModel"
    }

    /**
     * Starts false, so observers see the old viewer until the first refresh.
     */
    private val showNewViewerFlow: MutableStateFlow<Boolean> = MutableStateFlow(false)
    val showNewViewerState: StateFlow<Boolean> = showNewViewerFlow.asStateFlow()

    /**
     * Instance type and user id from the last refreshChooserImpl call; null until the first
     * refresh.
     */
    private var lastUser: Pair<Int, Long>? = null

    /**
     * Recomputes only when the change concerns the user already shown. If the active user matches
     * lastUser, it refreshes only when the template's key also names that user. If no user was
     * recorded, or the active user differs from it, it refreshes whatever the template is. For
     * example, with lastUser (1, 5), active user (1, 5) and a template for (1, 7), nothing is
     * refreshed.
     */
    fun refreshChooserWhenTemplateChanged(template: ShareUserKey) {
        val shareUser = getProperShareUser()
        if (shareUser == null) {
            LogUtil.error(TAG, "[refreshChooserWhenTemplateChanged] proper share user is null")
            return
        }

        val user = lastUser
        if (user != null && ShareUserUtils.isSameUser(shareUser.instType, shareUser.userId, user.first, user.second)) {
            if (ShareUserUtils.isSameUser(shareUser.instType, shareUser.userId, template.instType, template.userId)) {
                LogUtil.debug(TAG, "[refreshChooserWhenTemplateChanged] refresh")
                refreshChooserImpl(shareUser.instType, shareUser.userId)
            } else {
                LogUtil.debug(TAG, "[refreshChooserWhenTemplateChanged] not the same user.")
            }
        } else {
            LogUtil.w(TAG, "[refreshChooserWhenTemplateChanged] current user is not proper.")
            refreshChooserImpl(shareUser.instType, shareUser.userId)
        }
    }

    fun refreshChooser() {
        getProperShareUser()?.let { user ->
            refreshChooserImpl(user.instType, user.userId)
        }
    }

    /**
     * Returns true only when present mode is enabled, instType is not 2, a presenter layout exists
     * for this user, its version is at most 1 and its aspect ratio lies within 0.3 to 3. For
     * example, an aspect ratio of 4.0 gives false.
     */
    private fun shouldShowNewShareViewer(instType: Int, userId: Long): Boolean {
        val lastTemplate: ConfAppProtos.PresentLayoutProto?
        LogUtil.error(
            TAG,
            "[shouldShowNewShareViewer] instType:$instType, userId:$userId"
        )
        // check share mode
        if (!PresentModeHelper.isEnable()) {
            return false
        }

        if (instType == 2) {
            // instance type 2 always uses the source viewer
            return false
        }

        // fetch the template
        lastTemplate = ZmShareMultiInstHelper.getInstance().defaultSettings.getPresenterLayout(
            ShareUserKey(
                instType, userId
            )
        )
        if (lastTemplate == null) {
            LogUtil.debug(TAG, "[shouldShowNewShareViewer] template is null")
            return false
        }

        // check template
        if (lastTemplate.version > 1) {
            LogUtil.debug(TAG, "[shouldShowNewShareViewer] template is not supported")
            return false
        }

        if (lastTemplate.aspectRatio < 0.3f || lastTemplate.aspectRatio > 3f) {
            LogUtil.debug(TAG, "[shouldShowNewShareViewer] template is not supported")
            return false
        }

        // A layout with no items defers to the ASV preference and returns true only when that
        // preference is off.
        if (lastTemplate.itemListList.isNullOrEmpty()) {
            return !PresentModeHelper.getPreferencesForASV()
        }

        return true
    }

    private fun refreshChooserImpl(instType: Int, userId: Long) {
        lastUser = instType to userId
        val newShare = shouldShowNewShareViewer(instType, userId)
        LogUtil.error(TAG, "[refreshChooserImpl]")
        // Recomputed on every call, so a changed template or mode switches the flag even for the
        // same user.
        showNewViewerFlow.update { ns ->
            if (ns != newShare) {
                newShare
            } else {
                ns
            }
        }
    }

    class Factory(val attachFragment: Fragment) : ViewModelProvider.Factory {

        /**
         * Evaluated on first use and false when the fragment has no activity. Mode NONE skips
         * locking, so it should be read from one thread.
         */
        private val isPip by lazy(LazyThreadSafetyMode.NONE) {
            attachFragment.activity?.let {
                PresentModeHelper.isPipMode(it)
            } ?: false
        }

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            val viewModel = if (isPip) {
                ShareViewerChooserViewModel(true)
            } else {
                ShareViewerChooserViewModel(false)
            }
            // Returns this view model for whatever modelClass is requested.
            return viewModel as T
        }

    }

    /**
     * Null when the repository's active user for this PiP mode is not valid, in which case both
     * refresh methods stop without touching the flag.
     */
    private fun getProperShareUser(): ShareUserKey? {
        val liveDataIns = ShareActiveUserRepository.getInstance()
        return liveDataIns.getShareActiveUser(isPip).takeIf { it.isValid }?.let {
            ShareUserKey(it.instType, it.userId)
        }
    }

}
