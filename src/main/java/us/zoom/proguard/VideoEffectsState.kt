package us.zoom.proguard

import us.zoom.feature.videoeffects.ui.ZmVideoEffectsFeature

/** The video effects bottom sheet: its tabs, the tabs with items to edit, the settings' switches. */
data class VideoEffectsState(
    val features: List<ZmVideoEffectsFeature> = emptyList(),
    val featureEnabled: Map<ZmVideoEffectsFeature?, Boolean> = emptyMap(),
    val isSettingVisible: Boolean = false,
    val isMirrorLocked: Boolean = false,
    val isMirrorMyVideo: Boolean = false,
    val isVirtualBackgroundOn: Boolean = false,
    val isVideoFilterOn: Boolean = false,
    val isStudioEffectOn: Boolean = false,
    val isAvatarOn: Boolean = false,
)
