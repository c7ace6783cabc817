package us.zoom.zimmsg.comm

import android.view.View
import us.zoom.proguard.TitleBarBinding

/**
 * 初始化标题栏
 */
internal class MMCommMsgListFragmentInitTitleBarClosure3(
    private val titleBar: TitleBarBinding
) : (Boolean) -> Unit {
    override fun invoke(selectModel: Boolean) {
        titleBar.normalModeButton.visibility = if (selectModel) View.GONE else View.VISIBLE
        titleBar.selectModeView.visibility = if (selectModel) View.VISIBLE else View.GONE
    }
}
