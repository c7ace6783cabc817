/*
 * Holds the composable drawn as the close icon on the recording page: a white-tinted drawable
 * whose content description is the close button string.
 */
package us.zoom.zclips.ui.recording

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import us.zoom.videomeetings.R

object ZClipsRecordingPageIcons {

    /** 录制页面的关闭图标 */
    lateinit var closeIcon: @Composable () -> Unit

    init {
        // The init block runs on first access of the object, so closeIcon is assigned before
        // anyone can read it; being a var, other code may replace it.
        closeIcon = {
            Icon(
                painter = painterResource(
                    id = R.drawable.zm_clips_icon_down,
                ),
                contentDescription = stringResource(
                    id = R.string.zm_btn_close,
                ),
                tint = Color.White
            )
        }
    }
}
