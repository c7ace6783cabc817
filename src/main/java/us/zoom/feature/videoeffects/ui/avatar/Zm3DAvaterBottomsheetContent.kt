/*
 * Lays out the avatar action sheet as full-width clickable text rows, one per action in the
 * state's order, followed by a final Cancel row.
 */
package us.zoom.feature.videoeffects.ui.avatar

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import us.zoom.uinova.compose.ZmBaseActionItem
import us.zoom.videomeetings.R

/** The avatar action sheet: a row per action on the target avatar, then Cancel. */
@Composable
fun Zm3DAvaterBottomsheetContent(state: Zm3DAvaterActionState) {
    // An action row runs its action only while the state has a target item; with none, tapping it
    // does nothing.
    val rows = state.actions.map { action ->
        ZmBaseActionItem(text = stringResource(action.labelRes), onClick = { state.targetItem?.let(action.action) })
    } + ZmBaseActionItem(text = stringResource(R.string.zm_btn_cancel), onClick = state.onCancel)
    Column(Modifier.fillMaxWidth()) {
        rows.forEach { row ->
            Text(row.text, Modifier.fillMaxWidth().clickable(onClick = row.onClick).padding(16.dp))
        }
    }
}
