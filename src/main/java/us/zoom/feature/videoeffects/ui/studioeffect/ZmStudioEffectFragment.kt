/*
 * Subclasses the video effects base, overriding only the fragment name it reports.
 */
package us.zoom.feature.videoeffects.ui.studioeffect

import us.zoom.feature.videoeffects.ui.ZmAbsVideoEffectsFragment

class ZmStudioEffectFragment : ZmAbsVideoEffectsFragment() {

    companion object {
        private const val TAG = "ZmStudioEffectFragment"
    }

    /**
     * Reuses the TAG constant, so both hold the same string.
     */
    override val fragmentName = TAG
}
