package us.zoom.proguard

import us.zoom.feature.videoeffects.ui.avatar.Zm3DAvaterActionState

/** What the avatars tab does next: refresh, open the avatar editor, show or dismiss the action sheet. */
class AvatarUiState(
    private val showAvatarActions: Boolean = false,
    private val actionState: Zm3DAvaterActionState? = null,
    private val showAvatarEditor: Boolean = false,
    private val modleType: Int = -1,
    private val modleIndex: Int = -1,
    private val notify: Boolean = false,
) {
    fun isRefreshRequired() = notify

    fun isEditRequested() = showAvatarEditor

    fun getEditAvatarType() = modleType

    fun getEditAvatarIndex() = modleIndex

    fun isActionSheetRequired() = showAvatarActions

    fun getActionState() = actionState ?: Zm3DAvaterActionState()
}
