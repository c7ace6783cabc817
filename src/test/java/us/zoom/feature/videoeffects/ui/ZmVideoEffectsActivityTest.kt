/*
 * Drives the video effects screen and checks each user action against the effects engine held by
 * the ZmVideoEffectsServiceImpl singleton. The actions cover camera permission and preview,
 * settings, background and filter tiles, custom backgrounds, and avatars with their action sheet.
 * The helpers open the screen from the launch intent, select a tab and fetch a tile from that
 * page's RecyclerView, find visible text, and walk the Compose semantics tree of the avatar sheet.
 * After most clicks the main looper is advanced by 200 ms, so delayed loads and state updates have
 * landed before the asserts read the engine.
 */
package us.zoom.feature.videoeffects.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.camera2.CameraManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.recyclerview.widget.RecyclerView
import com.belrozo.videobox.VideoEffectsActivity
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowToast
import us.zoom.feature.videoeffects.data.ZmVideoEffectsServiceImpl
import us.zoom.feature.videoeffects.ui.avatar.Custom3DAvatarEditorActivity
import us.zoom.proguard.AvatarItem
import java.io.File
import us.zoom.videomeetings.R
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ZmVideoEffectsActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Both are getters, so each use reads the singleton afresh instead of keeping a reference
     * taken when the test was constructed.
     */
    private val di get() = ZmVideoEffectsServiceImpl.getInstance().videoEffectsDiContainer
    private val engine get() = di.dataSource

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))

    /** Opens the screen the way the launcher does. */
    private fun start(): ActivityController<VideoEffectsActivity> {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
        return Robolectric.buildActivity(VideoEffectsActivity::class.java, intent).setup().also { idle() }
    }

    /**
     * The two cameras and the permission are put in place before setup, so the screen finds them
     * as soon as it starts.
     */
    private fun startWithCamera(): VideoEffectsActivity {
        val cameras = shadowOf(app.getSystemService(CameraManager::class.java))
        cameras.addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics())
        cameras.addCamera("1", ShadowCameraCharacteristics.newCameraCharacteristics())
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA) // the user allows the camera
        return start().get()
    }

    /** The tile at index on the tab's page. */
    private fun tile(activity: Activity, tab: Int, index: Int): View {
        // Selects the tab and idles so its page is created, then looks up the page fragment by the
        // tag "f" followed by the tab index. The `!!` make the test fail at once if the page or
        // the tile's holder does not exist yet.
        activity.find<TabLayout>(R.id.tab_layout).getTabAt(tab)!!.select()
        idle()
        val page = (activity as VideoEffectsActivity).supportFragmentManager.findFragmentByTag("f$tab")!!
        return (page.view as RecyclerView).findViewHolderForAdapterPosition(index)!!.itemView
    }

    /**
     * Depth-first search that returns the first shown TextView whose text matches exactly; hidden
     * views are passed over.
     */
    private fun byText(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text && view.isShown -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { byText(view.getChildAt(it), text) }
        else -> null
    }

    private fun <T : View> Activity.find(id: Int): T = findViewById<T>(id)!!

    /**
     * Idling after the click lets work that the click posted or delayed run before the test checks
     * state.
     */
    private fun click(view: View) {
        view.performClick()
        idle()
    }

    @Test
    fun cameraAllowedShowsPreviewSwitchesCameraAndCloses() {
        val cameras = shadowOf(app.getSystemService(CameraManager::class.java))
        cameras.addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics())
        cameras.addCamera("1", ShadowCameraCharacteristics.newCameraCharacteristics())
        val controller = start()
        val activity = controller.get()
        // Without the permission granted, the screen asks for the camera while starting.
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).lastRequestedPermission.requestedPermissions[0])
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA) // the user allows the camera
        // The result is delivered by hand with request code 1000, and the pause and resume that
        // follow let the screen recheck the permission and open the preview.
        activity.onRequestPermissionsResult(1000, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_GRANTED))
        controller.pause().resume()
        idle()
        val firstRender = engine.previewHandle
        assertNotEquals(0L, firstRender)
        assertEquals(4, activity.find<TabLayout>(R.id.tab_layout).tabCount)

        // Switching to camera "1" gives a new preview handle, and closing sets it back to 0, so a
        // handle of 0 means no preview is running.
        click(activity.find(R.id.switch_camera_button))
        assertEquals("1", di.getVideoConnectionParams().getUserSelectedCamera())
        assertNotEquals(firstRender, engine.previewHandle)

        click(activity.find(R.id.close_button))
        assertTrue(activity.isFinishing)
        assertEquals(0L, engine.previewHandle)
    }

    @Test
    fun cameraRefusedTellsWhereToAllowIt() {
        val controller = start()
        val activity = controller.get()
        // Refusing the camera leads, after resume, to the dialog tagged UnableAccessDialog, and no
        // preview is started.
        activity.onRequestPermissionsResult(1000, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_DENIED))
        controller.pause().resume()
        idle()
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("UnableAccessDialog"))
        assertEquals(0L, engine.previewHandle)
    }

    @Test
    fun settingsApplyToAllAndMirror() {
        val activity = startWithCamera()
        click(byText(activity.window.decorView, "Settings")!!)
        click(activity.find(R.id.apply_to_all_container))
        assertTrue(engine.isAppliedToAll(ZmVideoEffectsFeature.VIRTUAL_BACKGROUNDS))
        assertTrue(activity.find<android.widget.Switch>(R.id.apply_to_all_switch).isChecked)
        val mirror = activity.find<View>(R.id.mirror_container)
        // at[1] is the row's top in window coordinates.
        val at = IntArray(2).also { mirror.getLocationInWindow(it) }
        assertTrue(at[1] + mirror.height <= activity.window.decorView.height) // the expanded sheet fits the window
        click(mirror)
        // The mirror setting is stored per preview handle, and one click turns it off for the
        // current one.
        assertEquals(false, engine.renderMirror[engine.previewHandle])

        // the engine no longer offers avatars: the next state's tabs follow
        engine.features.remove(ZmVideoEffectsFeature.AVATARS)
        click(activity.find(R.id.apply_to_all_container))
        assertEquals(3, activity.find<TabLayout>(R.id.tab_layout).tabCount)
    }

    @Test
    fun pickBackground() {
        val activity = start().get()
        // Tile 1 on tab 0 is the blur background.
        click(tile(activity, 0, 1))
        assertTrue(engine.backgrounds[1].isBlur() && engine.backgrounds[1].isSelected())
    }

    @Test
    fun backgroundBeingDownloadedKeepsOtherPicksOutUntilApplied() {
        val activity = start().get()
        val blur = tile(activity, 0, 1)
        // The click on tile 2 has no idle after it, so its background is still loading when blur
        // is clicked. That second pick is refused, and after idling tile 2 ends up selected.
        tile(activity, 0, 2).performClick()
        blur.performClick()
        assertFalse(engine.backgrounds[1].isSelected())
        idle()
        assertTrue(engine.backgrounds[2].isSelected())
    }

    @Test
    fun addOwnBackground() {
        val activity = start().get()
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES) // the user allows the photos
        // Tile 3 on the background tab opens a chooser for a picture; feeding back a content Uri
        // adds a custom background at the end of the list and selects it.
        click(tile(activity, 0, 3))
        val picker = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_CHOOSER, picker.action)
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/images/7")))
        idle()
        val added = engine.backgrounds.last()
        assertTrue(added.isCustom && added.isSelected() && added.imagePath() == "content://media/images/7")
    }

    @Test
    fun deleteOwnBackground() {
        // The custom background is added through the use case before the screen opens, so it shows
        // as tile 3.
        di.vbUseCase.addItems(listOf("content://media/images/7"))
        val activity = start().get()
        // Called only to bring tab 0 to the front before Edit is pressed.
        tile(activity, 0, 0)
        click(byText(activity.window.decorView, "Edit")!!)
        val delete = tile(activity, 0, 3).findViewById<View>(R.id.btn_delete)!!
        assertTrue(delete.isShown)
        click(delete)
        assertFalse(engine.backgrounds.any { it.isCustom })
        assertTrue(engine.backgrounds[0].isSelected())
    }

    @Test
    fun pickFilterLoadsThenApplies() {
        val activity = start().get()
        // Right after the click, before idling, the filter is loading and not yet selected; it is
        // applied only once the delayed load has run.
        tile(activity, 1, 1).performClick()
        assertTrue(di.vfUseCase.isLoading(engine.filters[1]) && !engine.filters[1].isSelected())
        idle()
        assertTrue(engine.filters[1].isSelected())
    }

    @Test
    fun avatarOnRefusesBlurAndFilters() {
        // With an avatar on, blur on tab 0 and filter 1 on tab 1 are refused with a toast, and the
        // first background and first filter stay selected.
        engine.avatarOn = true
        val activity = start().get()
        click(tile(activity, 0, 1))
        assertEquals(app.getString(R.string.zm_video_effects_toast_blur_unavailable_with_avatars_210764), ShadowToast.getTextOfLatestToast())
        click(tile(activity, 1, 1))
        assertEquals(app.getString(R.string.zm_video_effects_toast_filter_unavailable_with_avatars_210764), ShadowToast.getTextOfLatestToast())
        assertTrue(engine.backgrounds[0].isSelected() && engine.filters[0].isSelected())
    }

    /** The avatar action sheet's rows by their text; empty when it is not shown. */
    private fun sheetRows(activity: VideoEffectsActivity): Map<String, SemanticsNode> {
        val sheet = activity.supportFragmentManager.findFragmentByTag("Zm3DAvatarBottomSheet") ?: return emptyMap()
        // Collects a node and all its descendants, so rows nested at any depth are found.
        fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
        // The sheet's view holds a Compose host as its first child, and that host's semantics
        // owner gives the root node.
        val root = ((sheet.view as ViewGroup).getChildAt(0) as RootForTest).semanticsOwner.rootSemanticsNode
        // Only clickable nodes count as rows, keyed by their text parts joined with commas; two
        // rows with the same text would collapse into one key.
        return all(root).filter { SemanticsActions.OnClick in it.config }
            .associateBy { it.config[SemanticsProperties.Text].joinToString() }
    }

    /** Long-presses the avatar and picks the action sheet's row; gives the rows that were shown. */
    private fun choose(activity: VideoEffectsActivity, avatarTile: Int, row: String): List<String> {
        tile(activity, 3, avatarTile).performLongClick()
        idle()
        val rows = sheetRows(activity)
        // Invokes the row's click action directly through semantics, then idles and checks that
        // the sheet has closed.
        rows.getValue(row).config[SemanticsActions.OnClick].action!!.invoke()
        idle()
        assertTrue(sheetRows(activity).isEmpty())
        // The labels come back in the order their nodes appear in the tree.
        return rows.keys.toList()
    }

    @Test
    fun avatarsPickAddOverAndUnderLimitActionSheetRemove() {
        // Two custom avatars are already in the list and the limit is 2, so adding another must be
        // refused.
        engine.maxCustomAvatars = 2
        val mine = AvatarItem(AvatarItem.TYPE_CUSTOM, 7, "mine").also { engine.avatars.add(it) }
        engine.avatars.add(AvatarItem(AvatarItem.TYPE_CUSTOM, 8, "other"))
        val activity = start().get()
        shadowOf(activity).clearNextStartedActivities() // the camera permission request
        click(tile(activity, 3, 1))
        assertTrue(engine.avatars[1].selected && engine.avatarOn)

        click(tile(activity, 3, 5))
        assertEquals(app.getString(R.string.zm_video_effects_toast_exceed_max_customized_avatar_count_371962), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(activity).nextStartedActivity)

        assertEquals(listOf("Select", "Delete", "Share", "Cancel"), choose(activity, 3, "Share"))
        // Sharing writes a file named after the avatar under avatars in the cache directory, its
        // text ending with the avatar's 7 and name.
        assertEquals("2,7,mine", File(app.cacheDir, "avatars/mine.zmavatar").readText())
        choose(activity, 3, "Select")
        assertTrue(mine.selected)
        choose(activity, 3, "Delete")
        // Deleting the selected avatar also turns avatars off.
        assertFalse(mine in engine.avatars || engine.avatarOn)

        click(byText(activity.window.decorView, "Edit")!!)
        // In edit mode the remaining custom avatar, now at tile 3, is removed through its delete
        // button.
        click(tile(activity, 3, 3).findViewById<View>(R.id.btn_delete)!!)
        assertFalse(engine.avatars.any { it.isCustom })

        // With no custom avatar left the count is under the limit, so the tile now at index 3
        // opens the avatar editor, with -1 as the edit index.
        click(tile(activity, 3, 3))
        val editor = shadowOf(activity).nextStartedActivity
        assertEquals(Custom3DAvatarEditorActivity::class.java.name, editor.component!!.className)
        assertEquals(-1, editor.getIntExtra("extra_edit_avatar_index", 0))
    }

    @Test
    fun avatarActionSheetStaysThroughRotation() {
        engine.avatars.add(AvatarItem(AvatarItem.TYPE_CUSTOM, 7, "mine"))
        val controller = start()
        tile(controller.get(), 3, 3).performLongClick()
        idle()
        // recreate destroys and rebuilds the activity as a configuration change does; the sheet
        // fragment must come back with the same four rows.
        controller.recreate()
        idle()
        assertEquals(listOf("Select", "Delete", "Share", "Cancel"), sheetRows(controller.get()).keys.toList())
    }

    @Test
    fun noEffectsClosesTheScreen() {
        // With no feature offered, creating the activity already finishes it; destroy then
        // releases the controller's activity.
        engine.features.clear()
        val controller = Robolectric.buildActivity(VideoEffectsActivity::class.java).create()
        assertTrue(controller.get().isFinishing)
        controller.destroy()
    }
}
