// Stand-in for the video effects module's 3D avatar editor (the screen its API names): a plain screen that
// shows which avatar it was opened for (extra_edit_avatar_type / extra_edit_avatar_index; -1 = a new one).
package us.zoom.feature.videoeffects.ui.avatar

import android.os.Bundle
import android.widget.TextView
import us.zoom.uicommon.activity.ZMActivity

class Custom3DAvatarEditorActivity : ZMActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val type = intent.getIntExtra("extra_edit_avatar_type", -1)
        val index = intent.getIntExtra("extra_edit_avatar_index", -1)
        setContentView(TextView(this).apply { text = "Avatar editor: type $type, index $index" })
    }
}
