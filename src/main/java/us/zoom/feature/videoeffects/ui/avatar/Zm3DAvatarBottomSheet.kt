/*
 * Shows a non-draggable bottom sheet whose Compose content renders an avatar action state passed
 * in through a static companion field. showSheet stores the state first and then shows a new sheet
 * at once under a fixed tag. The sheet reads that field while building its view, so the order
 * matters. dismissSheet clears the field and dismisses whichever sheet holds the tag. The field is
 * also cleared when the sheet is destroyed other than for a configuration change.
 */
package us.zoom.feature.videoeffects.ui.avatar

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.FragmentManager
import us.zoom.proguard.ExceptionReporter
import us.zoom.proguard.ZmBaseBottomSheet
import us.zoom.videomeetings.R

/**
 * Bottom sheet that hosts the avatar action sheet content.
 * The pending [Zm3DAvaterActionState] is set before showNow() and read
 * when the content view is created; without it no content view is inflated.
 */
class Zm3DAvatarBottomSheet : ZmBaseBottomSheet() {

    /**
     * Inflates the compose host layout only while a state is pending; the composeSlot lookup in
     * onViewCreated depends on this layout.
     */
    override fun onGetContentView(inflater: LayoutInflater, container: ViewGroup?): View? =
        pendingActionState?.let { inflater.inflate(R.layout.zm_view_compose, container, false) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Content is set only when both the slot and a pending state exist; the state captured
        // here stays fixed for this view even if the field changes later.
        view.findViewById<ComposeView>(R.id.composeSlot)?.let { composeView ->
            pendingActionState?.let { state ->
                composeView.setViewCompositionStrategy(
                    ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
                )
                composeView.setContent {
                    Zm3DAvaterBottomsheetContent(state = state)
                }
            }
        }
        // The sheet cannot be dragged, so it closes only by being cancelled or dismissed.
        setDraggable(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // A sheet recreated after rotation reads the same static field, so the state survives
        // configuration changes and is cleared on any other destroy.
        if (activity?.isChangingConfigurations != true) {
            pendingActionState = null
        }
    }

    companion object {
        private const val TAG = "Zm3DAvatarBottomSheet"

        // Pending state read when the content view is created
        private var pendingActionState: Zm3DAvaterActionState? = null

        private fun setPendingActionState(state: Zm3DAvaterActionState?) {
            pendingActionState = state
        }

        fun showSheet(fragmentManager: FragmentManager, state: Zm3DAvaterActionState) {
            setPendingActionState(state)
            Zm3DAvatarBottomSheet().apply {
                setTopbar(false)
                setCancelable(true)
                showNow(fragmentManager, TAG)
            }
        }

        fun dismissSheet(fragmentManager: FragmentManager) {
            try {
                // The field is cleared before dismissing, so a sheet built after this call finds
                // no state and inflates no content.
                setPendingActionState(null)
                val sheet = fragmentManager.findFragmentByTag(TAG) as? Zm3DAvatarBottomSheet
                sheet?.dismiss()
            } catch (e: Exception) {
                ExceptionReporter.report(e)
            }
        }
    }
}
