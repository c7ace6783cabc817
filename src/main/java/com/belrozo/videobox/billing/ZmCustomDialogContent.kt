/*
 * Renders the body of a centered dialog in Compose: a rounded Surface holding one full-width
 * column with a title, a message, a confirm button and a cancel button. Every text and callback is
 * captured when the object is constructed, and the single composable invoke exposes them, so a
 * caller builds an instance and then calls it like a function inside a composition. The confirm
 * button passes onOkClicked straight to Compose. The cancel button's click handler is a
 * ZmCustomDialogCancelAction built from onDismissClicked, setShowDialog and activity, and that is
 * the only place those three values are used. Each button label is drawn by ZmCustomDialogOkText
 * or ZmCustomDialogCancelText: the text object is created with its string and then invoked with
 * the button's RowScope as the receiver.
 */
package com.belrozo.videobox.billing

import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import us.zoom.videomeetings.R

/**
 * The constructor holds plain vals, not Compose state, so changing any text or callback means
 * constructing a new instance and recomposing with it. Four parameters are Strings (title,
 * message, okButton, cancelButton), so swapping two of them still compiles and only shows up on
 * screen; named arguments keep positional mistakes out.
 */
internal class ZmCustomDialogContent(
    private val title: String,
    private val message: String,
    private val onOkClicked: () -> Unit,
    private val okButton: String,
    private val onDismissClicked: () -> Unit,
    private val setShowDialog: (Boolean) -> Unit,
    private val activity: ComponentActivity?,
    private val cancelButton: String
) {
    @Composable
    operator fun invoke() {
        // The Surface corner radius reuses zm_margin_medium, and its color is the scheme's
        // background color. The Box has no size modifier, so it takes the Column's size and only
        // centers it. Both buttons fill the width, share the zm_dialog_margin_12dp corner and are
        // always enabled. Using buttonColors replaces a TextButton's default transparent
        // container, so the two buttons differ only in label and container: primaryContainer for
        // confirm and secondaryContainer for cancel.
        Surface(
            shape = RoundedCornerShape(
                dimensionResource(
                    id = R.dimen.zm_margin_medium,
                ),
            ),
            color = MaterialTheme.colorScheme.background,
            content = {
                Box(
                    modifier = Modifier,
                    contentAlignment = Alignment.Center,
                    content = {
                        Column(
                            Modifier.fillMaxWidth().padding(
                                dimensionResource(
                                    id = R.dimen.zm_margin_large,
                                ),
                            ),
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.CenterHorizontally,
                            content = {
                                Text(
                                    text = title,
                                    modifier = Modifier,
                                    textAlign = TextAlign.Center,
                                    style = MaterialTheme.typography.titleLarge,
                                )
                                Spacer(
                                    modifier = Modifier.height(
                                        dimensionResource(
                                            id = R.dimen.zm_margin_large,
                                        ),
                                    ),
                                )
                                Text(
                                    text = message,
                                    modifier = Modifier,
                                    textAlign = TextAlign.Center,
                                    style = MaterialTheme.typography.bodySmall,
                                    fontSize = 16.sp,
                                )
                                Spacer(
                                    modifier = Modifier.height(
                                        dimensionResource(
                                            id = R.dimen.zm_margin_32dp,
                                        ),
                                    ),
                                )
                                TextButton(
                                    onClick = onOkClicked,
                                    modifier = Modifier.fillMaxWidth(),
                                    enabled = true,
                                    shape = RoundedCornerShape(
                                        dimensionResource(
                                            id = R.dimen.zm_dialog_margin_12dp,
                                        ),
                                    ),
                                    colors = ButtonDefaults.buttonColors(
                                        containerColor = MaterialTheme.colorScheme.primaryContainer,
                                    ),
                                    content = { ZmCustomDialogOkText(okButton)(this) },
                                )
                                Spacer(
                                    modifier = Modifier.height(
                                        dimensionResource(
                                            id = R.dimen.zm_margin_large,
                                        ),
                                    ),
                                )
                                TextButton(
                                    onClick = ZmCustomDialogCancelAction(
                                        onDismissClicked,
                                        setShowDialog,
                                        activity,
                                    ),
                                    modifier = Modifier.fillMaxWidth(),
                                    enabled = true,
                                    shape = RoundedCornerShape(
                                        dimensionResource(
                                            id = R.dimen.zm_dialog_margin_12dp,
                                        ),
                                    ),
                                    colors = ButtonDefaults.buttonColors(
                                        containerColor = MaterialTheme.colorScheme.secondaryContainer,
                                    ),
                                    content = { ZmCustomDialogCancelText(cancelButton)(this) },
                                )
                                Spacer(
                                    Modifier.height(
                                        dimensionResource(
                                            id = R.dimen.zm_margin_medium,
                                        ),
                                    ),
                                )
                            },
                        )
                    },
                )
            },
        )
    }
}
