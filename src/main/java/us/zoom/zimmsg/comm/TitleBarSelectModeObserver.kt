/*
 * Shows one of two title-bar controls: the select-mode view when the value is true, the
 * normal-mode button when false.
 */
package us.zoom.zimmsg.comm

import android.view.View
import us.zoom.proguard.TitleBarBinding

/**
 * 初始化标题栏
 */
internal class TitleBarSelectModeObserver(
    private val titleBar: TitleBarBinding
) : (Boolean) -> Unit {
    override fun invoke(selectMode: Boolean) {
        titleBar.normalModeButton.visibility = if (selectMode) View.GONE else View.VISIBLE
        titleBar.selectModeView.visibility = if (selectMode) View.VISIBLE else View.GONE
    }
}
