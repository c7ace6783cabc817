/*
 * Shows a modal Compose dialog whose body is built by ZmCustomDialogContent from the given texts,
 * callbacks and optional activity, wrapped in AppTheme. The caller owns visibility, and the dialog
 * and its content report changes back through setShowDialog. A back press or outside tap only
 * reports true, so it never clears the caller's flag. Two previews render the dialog under light
 * and dark night modes with a long sample message and empty callbacks.
 */
package com.belrozo.videobox.billing

import android.content.res.Configuration
import androidx.activity.ComponentActivity
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.window.Dialog

/**
 * Forwards every parameter unchanged to ZmCustomDialogContent, in a different order from this
 * signature; activity may be null and is passed along as is.
 */
@Composable
fun ZmCustomDialog(
    activity: ComponentActivity?,
    title: String,
    message: String,
    okButton: String,
    cancelButton: String = "",
    onDismissClicked: () -> Unit,
    onOkClicked: () -> Unit,
    setShowDialog: (Boolean) -> Unit,
) {
    Dialog(
        // A dismiss request keeps the dialog shown.
        onDismissRequest = {
            setShowDialog(true)
        },
    ) {
        // ZmCustomDialogContent(...) first builds a value from the arguments, and the trailing ()
        // then invokes it, so its output is emitted inside AppTheme.
        AppTheme(
            content = {
                ZmCustomDialogContent(
                    title,
                    message,
                    onOkClicked,
                    okButton,
                    onDismissClicked,
                    setShowDialog,
                    activity,
                    cancelButton,
                )()
            }
        )
    }
}

/**
 * Light mode preview of ZmCustomDialog.
 */
@Preview(
    name = "Light Mode",
    uiMode = Configuration.UI_MODE_NIGHT_NO,
    showBackground = true,
)
/**
 * Renders under UI_MODE_NIGHT_NO with a background, inside an outer MaterialTheme.
 */
@Composable
fun dialogLight() {
    MaterialTheme {
        // All three callbacks are empty, so taps in the preview do nothing and setShowDialog never
        // hides the dialog.
        ZmCustomDialog(
            activity = ComponentActivity(),
            title = "Encountered errors",
            message = "Lorem Ipsum is simply dummy text of the printing and typesetting industry. Lorem Ipsum has been the industry's standard dummy text ever since the 1500s, when an unknown printer took a galley of type and scrambled it to make a type specimen book. It has survived not only five centuries, but also the leap into electronic typesetting, remaining essentially unchanged. It was popularised in the 1960s with the release of Lorem Ipsum",
            okButton = "Ok",
            cancelButton = "Cancel",
            onDismissClicked = {

            },
            onOkClicked = {

            },
            setShowDialog = {

            }
        )
    }
}

/**
 * Dark mode preview of ZmCustomDialog.
 */
@Preview(
    name = "Dark Mode",
    uiMode = Configuration.UI_MODE_NIGHT_YES,
    showBackground = true
)
@Composable
fun dialogDark() {
    MaterialTheme {
        // Takes the same arguments as the light preview; only the annotation's uiMode differs.
        ZmCustomDialog(
            activity = ComponentActivity(),
            title = "Encountered errors",
            message = "Lorem Ipsum is simply dummy text of the printing and typesetting industry. Lorem Ipsum has been the industry's standard dummy text ever since the 1500s, when an unknown printer took a galley of type and scrambled it to make a type specimen book. It has survived not only five centuries, but also the leap into electronic typesetting, remaining essentially unchanged. It was popularised in the 1960s with the release of Lorem Ipsum",
            okButton = "Ok",
            cancelButton = "Cancel",
            onDismissClicked = {

            },
            onOkClicked = {

            },
            setShowDialog = {

            }
        )
    }
}
