package us.zoom.proguard

/** A 3D avatar tile: one of the engine's avatars (built in or the user's own), or the add button. */
class AvatarItem(
    private val type: Int,
    private val index: Int,
    val name: String,
) {
    companion object {
        const val TYPE_ADD = -1
        const val TYPE_NONE = 0
        const val TYPE_BUILT_IN = 1
        const val TYPE_CUSTOM = 2
    }

    val isCustom get() = type == TYPE_CUSTOM

    /** Set by the engine: applied to my video. */
    var selected = false

    /** Set by the engine: its model is on the device. */
    var downloaded = true

    fun isAddItem() = type == TYPE_ADD

    fun isNone() = type == TYPE_NONE

    /** The user's own avatars can be edited, shared and deleted. */
    fun isEditable() = isCustom

    fun modelType() = type

    fun modelIndex() = index

    override fun toString() = "AvatarItem(type=$type, index=$index, name=$name, selected=$selected)"
}
