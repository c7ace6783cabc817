/*
 * Renders the recording page's close icon in a ComposeView on a black background inside
 * SimpleActivity. It then draws the view into an ARGB bitmap and counts the pixels that are
 * exactly white. More than 20 means the icon painted in white. The main looper is advanced 100 ms
 * first so composition and layout are done and the view has a size.
 */
package us.zoom.zclips.ui.recording

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Bundle
import android.os.Looper
import androidx.compose.ui.platform.ComposeView
import com.belrozo.videobox.AppStart
import com.belrozo.videobox.SimpleActivity
import java.time.Duration
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import us.zoom.uicommon.fragment.ZMFragment

@RunWith(RobolectricTestRunner::class)
class ZClipsRecordingIconTest {

    @Test
    fun drawsTheWhiteCloseIcon() {
        // A plain ZMFragment is enough here, because the activity only serves as the view's
        // context and window.
        val intent = AppStart.showIntent(ZMFragment::class.java.name, Bundle())
        val activity = Robolectric.buildActivity(SimpleActivity::class.java, intent).setup().get()
        val view = ComposeView(activity).apply {
            // On a black background, any white pixel can only come from the icon.
            setBackgroundColor(Color.BLACK)
            setContent { ZClipsRecordingPageIcons.closeIcon() }
        }
        activity.setContentView(view)
        // Without this, width and height can still be 0, and Bitmap.createBitmap throws for a zero
        // size.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        // Only exact Color.WHITE matches; antialiased edge pixels don't count, which is why the
        // threshold is kept small.
        assertTrue(pixels.count { it == Color.WHITE } > 20)
    }
}
