package us.zoom.proguard

/** A virtual background tile: none, blur, an image (built in or the user's own), or the add button. */
class VirtualBackgroundItem(
    private val type: Int,
    private val name: String,
    private val imagePath: String? = null,
    val isCustom: Boolean = false,
) {
    companion object {
        const val TYPE_NONE = 0
        const val TYPE_BLUR = 1
        const val TYPE_IMAGE = 2
        const val TYPE_ADD = 3
    }

    private var label: String? = null

    /** Set by the engine: applied to my video. */
    var selected = false

    /** Set by the engine: its image is on the device. */
    var downloaded = true

    fun label() = label

    fun setLabel(label: String) {
        this.label = label
    }

    fun name() = name

    fun imagePath() = imagePath

    fun isNone() = type == TYPE_NONE

    fun isBlur() = type == TYPE_BLUR

    fun isAdd() = type == TYPE_ADD

    fun isSelected() = selected

    override fun toString() = "VirtualBackgroundItem(type=$type, name=$name, selected=$selected)"
}
