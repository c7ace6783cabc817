/*
 * Fragment whose view is a ComposeView showing ZmCustomDialog. The title, message and button
 * labels come from its arguments, each defaulting to an empty string when absent. OK sets
 * RESULT_OK and finishes the host activity. Dismissal only sets RESULT_CANCELED and does not
 * finish the activity. The dialog's visibility is a saveable Compose state that the dialog changes
 * through setShowDialog.
 */
package com.belrozo.videobox.billing

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.ComposeView
import us.zoom.uicommon.fragment.ZMFragment

/**
 * Shows [ZmCustomDialog] with the texts its arguments give, in its own activity (SimpleActivity.show):
 * OK ends the activity with RESULT_OK, Cancel with RESULT_CANCELED.
 */
class SubscriptionAlertFragment : ZMFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Missing arguments are treated as an empty bundle, so every getString falls back to its
        // default.
        val args = arguments ?: Bundle()
        return ComposeView(requireContext()).apply {
            setContent {
                // rememberSaveable keeps this flag across configuration changes, so a dialog that
                // was hidden stays hidden after, for example, a rotation.
                var showDialog by rememberSaveable { mutableStateOf(true) }
                if (showDialog) {
                    ZmCustomDialog(
                        activity = requireActivity(),
                        title = args.getString(ARG_TITLE, ""),
                        message = args.getString(ARG_MESSAGE, ""),
                        okButton = args.getString(ARG_OK_BUTTON, ""),
                        cancelButton = args.getString(ARG_CANCEL_BUTTON, ""),
                        onDismissClicked = { requireActivity().setResult(Activity.RESULT_CANCELED) },
                        onOkClicked = {
                            requireActivity().setResult(Activity.RESULT_OK)
                            requireActivity().finish()
                        },
                        setShowDialog = { showDialog = it },
                    )
                }
            }
        }
    }

    companion object {
        const val ARG_TITLE = "title"
        const val ARG_MESSAGE = "message"
        const val ARG_OK_BUTTON = "okButton"
        const val ARG_CANCEL_BUTTON = "cancelButton"
    }
}
