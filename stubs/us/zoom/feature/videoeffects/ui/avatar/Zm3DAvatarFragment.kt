// Stand-in for the 3D avatars tab (src/main/java/.../ui/avatar, not joined yet): an empty page. The engine
// stand-in offers no avatars, so nothing opens it.
package us.zoom.feature.videoeffects.ui.avatar

import us.zoom.feature.videoeffects.ui.ZmAbsVideoEffectsFragment

class Zm3DAvatarFragment : ZmAbsVideoEffectsFragment() {
    override val fragmentName = "Zm3DAvatarFragment"
}
