// Stand-in for the native video-effects engine (reached through VideoEffectDataSource): keeps the effects it
// supports, the backgrounds and filters (with the images the user imports), downloads an item's data on the
// next turn of the main loop and reports it to the registered callbacks, applies the selection asked,
// and keeps the settings (apply to all, mirror) and the preview render the effects go to. It also keeps the 3D
// avatars (built in and the user's own, up to a limit), downloads the components a new avatar is built from,
// exports an avatar to a file and names the avatar editor screen (Custom3DAvatarEditorActivity).
package us.zoom.proguard

import android.app.Activity
import android.net.Uri
import android.os.Handler
import android.os.Looper
import us.zoom.feature.videoeffects.ui.ZmVideoEffectsFeature
import us.zoom.feature.videoeffects.ui.avatar.Custom3DAvatarEditorActivity
import us.zoom.libtools.ZmBaseApplication
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

open class VideoEffectDataSource {

    companion object {
        const val CATEGORY_VIRTUAL_BACKGROUND = 0
        const val CATEGORY_VIDEO_FILTER = 1
        const val CATEGORY_AVATAR = 5
    }

    private val callbacks = CopyOnWriteArrayList<Custom3DAvatarCallback>()
    private val handler = Handler(Looper.getMainLooper())
    private val downloading = mutableSetOf<Pair<Int, Int>>()

    /** The effects this device supports, in tab order. */
    val features = mutableListOf(
        ZmVideoEffectsFeature.VIRTUAL_BACKGROUNDS,
        ZmVideoEffectsFeature.VIDEO_FILTERS,
        ZmVideoEffectsFeature.STUDIO_EFFECTS,
        ZmVideoEffectsFeature.AVATARS,
    )

    val backgrounds = mutableListOf(
        VirtualBackgroundItem(VirtualBackgroundItem.TYPE_NONE, "none").apply { selected = true },
        VirtualBackgroundItem(VirtualBackgroundItem.TYPE_BLUR, "blur"),
        VirtualBackgroundItem(VirtualBackgroundItem.TYPE_IMAGE, "zmvb_beach", thumbnail("zmvb_beach")).apply { downloaded = false },
    )

    val filters = mutableListOf(
        VideoFilterItem(true, "none", null, true).apply { selected = true },
        VideoFilterItem(false, "zmvf_sepia", thumbnail("zmvf_sepia"), false),
        VideoFilterItem(false, "zmvf_mono", thumbnail("zmvf_mono"), false),
    )

    val avatars = mutableListOf(
        AvatarItem(AvatarItem.TYPE_NONE, 0, "none").apply { selected = true },
        AvatarItem(AvatarItem.TYPE_BUILT_IN, 1, "zmavatar_cat"),
        AvatarItem(AvatarItem.TYPE_BUILT_IN, 2, "zmavatar_fox").apply { downloaded = false },
    )

    var maxCustomAvatars = 3
    var customAvatarDeletable = true
    var componentsDownloading = false

    /** The module API's avatar editor screen. */
    val createAvatarActivityClass: Class<out Activity> = Custom3DAvatarEditorActivity::class.java

    val applyToAll = mutableMapOf<ZmVideoEffectsFeature, Boolean>()
    var mirror = true
    val renderMirror = mutableMapOf<Long, Boolean>()
    var previewHandle = 0L

    /** An avatar is applied to my video. */
    var avatarOn = false

    /** The thumbnail of a built-in item, which the engine keeps on the device (a plain colour in stubs/res). */
    private fun thumbnail(name: String) = "android.resource://${ZmBaseApplication.getAppContext().packageName}/drawable/$name"

    fun registerVECallback(callback: Custom3DAvatarCallback) {
        callbacks.addIfAbsent(callback)
    }

    fun unregisterVECallback(callback: Custom3DAvatarCallback) {
        callbacks.remove(callback)
    }

    fun isAppliedToAll(feature: ZmVideoEffectsFeature) = applyToAll[feature] ?: false

    fun mirrorRender(renderHandle: Long, mirror: Boolean) {
        renderMirror[renderHandle] = mirror
    }

    fun importBackground(path: String): VirtualBackgroundItem {
        val item = VirtualBackgroundItem(
            VirtualBackgroundItem.TYPE_IMAGE, Uri.parse(path).lastPathSegment ?: path, path, isCustom = true)
        backgrounds.add(item)
        return item
    }

    /** Removes an imported background; the video goes back to none when it was applied. */
    fun removeBackground(item: VirtualBackgroundItem): Boolean {
        if (!item.isCustom || !backgrounds.remove(item)) return false
        if (item.selected) applyBackground(backgrounds.first())
        return true
    }

    fun applyBackground(item: VirtualBackgroundItem) {
        backgrounds.forEach { it.selected = it === item }
    }

    fun applyFilter(item: VideoFilterItem) {
        filters.forEach { it.selected = it === item }
    }

    fun isDownloading(category: Int, index: Int) = (category to index) in downloading

    fun download(category: Int, index: Int) {
        if (!downloading.add(category to index)) return
        handler.post {
            downloading.remove(category to index)
            when (category) {
                CATEGORY_VIRTUAL_BACKGROUND -> backgrounds.getOrNull(index)?.downloaded = true
                CATEGORY_VIDEO_FILTER -> filters.getOrNull(index)?.downloaded = true
                CATEGORY_AVATAR -> avatars.find { it.modelIndex() == index }?.downloaded = true
            }
            callbacks.forEach { it.onFaceMakeupDataDownloaded(true, 0, index, category) }
        }
    }

    fun applyAvatar(item: AvatarItem) {
        avatars.forEach { it.selected = it === item }
        avatarOn = !item.isNone()
    }

    /** Deletes one of the user's avatars; the video goes back to none when it was applied. */
    fun deleteAvatar(item: AvatarItem): Boolean {
        if (!item.isCustom || !avatars.remove(item)) return false
        if (item.selected) applyAvatar(avatars.first())
        return true
    }

    /** Writes the avatar to a file in the app's cache that can be shared. */
    fun exportAvatar(item: AvatarItem): File? {
        if (item.isAddItem()) return null
        val file = File(ZmBaseApplication.getAppContext().cacheDir, "avatars/${item.name}.zmavatar")
        file.parentFile?.mkdirs()
        file.writeText("${item.modelType()},${item.modelIndex()},${item.name}")
        return file
    }

    /** Downloads the components a new avatar is built from; false while they are being downloaded. */
    fun downloadDefaultComponents(): Boolean {
        if (componentsDownloading) return false
        componentsDownloading = true
        handler.post {
            componentsDownloading = false
            callbacks.forEach { it.onCustom3DAvatarAllElementsInDefaultComponentDownloaded(true) }
        }
        return true
    }
}
