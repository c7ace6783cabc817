package com.belrozo.videobox

import us.zoom.feature.videoeffects.ui.ZmVideoEffectsActivity

/** The app's video effects screen, the one it opens at start. */
class VideoEffectsActivity : ZmVideoEffectsActivity()
