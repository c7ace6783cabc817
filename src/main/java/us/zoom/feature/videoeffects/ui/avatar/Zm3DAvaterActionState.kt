/*
 * Holds an optional AvatarItem, its AvatarAction list and a cancel callback, each defaulting to
 * empty or no-op.
 */
package us.zoom.feature.videoeffects.ui.avatar

import us.zoom.proguard.AvatarItem

data class Zm3DAvaterActionState(
    val targetItem: AvatarItem? = null,
    val actions:List<AvatarAction> = emptyList(),
    val onCancel: () -> Unit = {})
