package us.zoom.feature.videoeffects.ui.avatar

import us.zoom.proguard.AvatarItem
import us.zoom.videomeetings.R

/** A row of the avatar action sheet: its label and what it does to the avatar. */
sealed class AvatarAction(val labelRes: Int, val action: (AvatarItem) -> Unit) {
    class SelectAction(action: (AvatarItem) -> Unit) : AvatarAction(R.string.zm_btn_select_avatar_371962, action)
    class DeleteAction(action: (AvatarItem) -> Unit) : AvatarAction(R.string.zm_sip_accessbility_delete_button_61381, action)
    class ShareAction(action: (AvatarItem) -> Unit) : AvatarAction(R.string.zm_btn_share, action)
}
