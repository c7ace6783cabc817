package us.zoom.feature.videoeffects.ui

import us.zoom.videomeetings.R

/** The effect categories of the video effects screen, each a tab with its title. */
enum class ZmVideoEffectsFeature(val resId: Int) {
    VIRTUAL_BACKGROUNDS(R.string.zm_video_effects_tab_item_backgrounds),
    VIDEO_FILTERS(R.string.zm_video_effects_tab_item_filters_210764),
    STUDIO_EFFECTS(R.string.zm_video_effects_tab_item_studio_effects),
    AVATARS(R.string.zm_video_effects_tab_item_avatars),
}
