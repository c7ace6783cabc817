/*
 * Renders the cancel label as bold 17sp text in the theme's secondary color, padded by the
 * zm_margin_small dimension on every side. The class holds the label and draws it when invoked as
 * a composable.
 */
package com.belrozo.videobox.billing

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import us.zoom.videomeetings.R

/**
 * Content of the cancel text button.
 */
internal class ZmCustomDialogCancelText(
    private val cancelButton: String,
) {

    /**
     * Takes a RowScope, the receiver type of a Compose button's content, but never uses it.
     */
    @Composable
    operator fun invoke(textButtonScope: RowScope) {
        // The explicit fontSize and fontWeight override those from bodyMedium, which supplies the
        // remaining text style.
        Text(
            text = cancelButton,
            modifier = Modifier.padding(dimensionResource(id = R.dimen.zm_margin_small)),
            color = MaterialTheme.colorScheme.secondary,
            fontSize = 17.sp,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}
