package com.belrozo.videobox.billing

import androidx.activity.ComponentActivity

/**
 * Click action that dismisses the dialog and finishes the activity.
 */
internal class ZmCustomDialogCancelAction(
    private val onDismissClicked: () -> Unit,
    private val setShowDialog: (Boolean) -> Unit,
    private val activity: ComponentActivity?,
) : () -> Unit {

    /**
     * Order: the caller's callback, then hiding the dialog, then finishing the activity if there
     * is one.
     */
    override fun invoke() {
        onDismissClicked()
        setShowDialog(false)
        if (activity != null) {
            activity.finish()
        }
    }
}
