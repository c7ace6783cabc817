/*
 * Robolectric tests that drive the annotation render sink and read pixels back from its layer
 * bitmap. Each test starts with a freshly initialized annotation manager and a sink for the
 * content layer with its bitmap created; @After releases both in reverse order. The tests cover
 * drawing callbacks, a serialized draw list, points fed to the engine, the new-tip popup and the
 * saved last tool. Pixel positions are picked inside each shape so that an exact color, or 0 for
 * fully transparent, can be asserted.
 */
package com.belrozo.annotate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;

import com.belrozo.annotate.popup.AnnoNewTipPopup;
import com.belrozo.annotate.protos.AnnotationProtos;
import com.belrozo.annotate.util.AnnoUtilNew;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import us.zoom.videomeetings.R;

@RunWith(RobolectricTestRunner.class)
public class AnnotationTest {

    private AnnoRenderEventSink sink;

    @Before
    public void startAnnotation() {
        ZmAnnotationMgr.initialize();
        sink = new AnnoRenderEventSink(AnnoLayerType.ANNO_LAYER_TYPE_CONTENT);
        sink.createBitmap(7, 100, 100);
    }

    @After
    public void endAnnotation() {
        sink.release();
        ZmAnnotationMgr.unInitialize();
    }

    private int pixel(int x, int y) {
        // Idles the main looper first, so drawing posted to it has finished before the pixel is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return sink.getAnnoRender().getBitmap().getPixel(x, y);
    }

    private static AnnotationProtos.DrawAnnoPath step(int type, float x, float y) {
        return AnnotationProtos.DrawAnnoPath.newBuilder().setType(type).setX(x).setY(y).build();
    }

    @Test
    public void engineDrawCallbacksDrawOnTheLayerBitmap() throws Exception {
        sink.beginDraw();
        sink.strokeLine(10, 10, 90, 10, 4, Color.BLUE, 255, 1, 1, 0);
        // Before endDraw the bitmap still holds nothing at (50, 10), 0 being fully transparent.
        assertEquals("a frame shows at endDraw", 0, pixel(50, 10));
        sink.endDraw();
        assertEquals(Color.BLUE, pixel(50, 10));

        sink.drawRectangle(false, 10, 30, 30, 50, 1, Color.GREEN, 255, 0, 0, 0);
        sink.drawEllipse(false, 40, 30, 60, 50, 1, Color.RED, 255, 0, 0, 0);
        sink.drawPath(new ArrayList<>(Arrays.asList(step(0, 70, 30), step(1, 90, 30), step(1, 90, 50), step(1, 70, 50))),
                false, 1, Color.YELLOW, 255, 0, 0, 0);
        sink.drawAnnotatorName("Ann", 10, 60, 40, 80, Color.MAGENTA, 255, 1f);
        Bitmap image = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.CYAN);
        File file = File.createTempFile("anno", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        sink.drawImage(60, 60, 80, 80, file.getPath());
        sink.drawText("Hello", 10, 85, 90, 100, Color.BLACK, 14, true, false, false, false, false, 0);
        // Each point lies inside one shape's box. (20,40) is in the rectangle's 10..30 by 30..50
        // and (50,40) at the ellipse's centre. (80,40) is in the path's square 70..90 by 30..50
        // and (70,70) in the image's 60..80 square.
        assertEquals(Color.GREEN, pixel(20, 40));
        assertEquals(Color.RED, pixel(50, 40));
        assertEquals(Color.YELLOW, pixel(80, 40));
        assertEquals(Color.MAGENTA, pixel(11, 79));
        assertEquals(Color.CYAN, pixel(70, 70));
        boolean textDrawn = false;
        // Glyph positions depend on the font, so any non-transparent pixel along row 92 from x 10
        // to 59 counts as drawn text.
        for (int x = 10; x < 60; x++) {
            textDrawn |= Color.alpha(pixel(x, 92)) > 0;
        }
        assertTrue(textDrawn);

        sink.clearRect(10, 30, 30, 50, 0, 0);
        // clearRect on the rectangle's box turns it back to transparent, while the ellipse beside
        // it stays red.
        assertEquals(0, pixel(20, 40));
        assertEquals(Color.RED, pixel(50, 40));
        sink.setTransform(2, 0, 0, 0, 0);
        sink.strokeLine(5, 45, 45, 45, 2, Color.BLUE, 255, 1, 1, 0);
        // With the factor 2, the line from (5,45) to (45,45) lands on (10,90) to (90,90), so
        // (50,90) lies on it.
        assertEquals("drawn at twice the size", Color.BLUE, pixel(50, 90));
        sink.clear(0, 0);
        // clear makes the earlier blue line transparent. Deleting the bitmap with the same value
        // given to createBitmap then leaves no bitmap.
        assertEquals(0, pixel(50, 10));
        sink.deleteBitmap(7);
        assertNull(sink.getAnnoRender().getBitmap());
    }

    @Test
    public void drawInfoListIsDrawn() {
        AnnotationProtos.DrawInfoList list = AnnotationProtos.DrawInfoList.newBuilder()
                .addDrawInfo(AnnotationProtos.DrawInfo.newBuilder().setCloudWBTransform(
                        AnnotationProtos.CloudWBTransform.newBuilder().setScaleX(2).setTransX(10)))
                .addDrawInfo(AnnotationProtos.DrawInfo.newBuilder().setStrokeLineInfo(
                        AnnotationProtos.StrokeLineInfo.newBuilder().setStartPointX(0).setStartPointY(5).setEndPointX(40)
                                .setEndPointY(5).setWidth(2).setColor(Color.BLUE).setAlpha(255)))
                .addDrawInfo(AnnotationProtos.DrawInfo.newBuilder().setDrawGradientPathInfo(
                        AnnotationProtos.DrawGradientPathInfo.newBuilder()
                                .addDrawAnnoPath(step(0, 0, 20)).addDrawAnnoPath(step(1, 40, 20))
                                .addDrawAnnoPath(step(1, 40, 40)).addDrawAnnoPath(step(1, 0, 40))
                                .setDrawAnnoGradientBrush(AnnotationProtos.DrawAnnoGradientBrush.newBuilder()
                                        .setBrushType(2).addColorList(Color.RED).addColorList(Color.GREEN)
                                        .setLeft(0).setRight(40))))
                .addDrawInfo(AnnotationProtos.DrawInfo.newBuilder().setEndDrawInfo(AnnotationProtos.EndDrawInfo.getDefaultInstance()))
                .build();
        // The list goes in as serialized bytes. It ends with an end-draw entry, the step the first
        // test needs before any pixels show.
        sink.receiveDrawInfoList(list.toByteArray());
        // With scaleX 2 and transX 10, the line's x 0..40 maps to 10..90. Reading it at y 10, and
        // the path at y 60, means the test expects the scale to apply to y as well.
        assertEquals("scaled by 2, moved by 10", Color.BLUE, pixel(50, 10));
        // The gradient runs red to green across the path's left 0 to right 40, now 10 to 90. Red
        // dominates near the left edge and green near the right; the loose bounds allow for
        // blending.
        int left = pixel(12, 60), right = pixel(88, 60);
        assertTrue(Color.red(left) > 200 && Color.green(left) < 50);
        assertTrue(Color.green(right) > 200 && Color.red(right) < 50);
    }

    @Test
    public void uiCallsReachTheEngine() {
        // A non-zero handle shows the sink is tied to a native engine. The test sets no color
        // itself and expects red strokes.
        assertNotEquals(0, sink.getNativeHandle());
        // Two points make a stroke from (10,50) to (90,50), which passes through (50,50).
        sink.addToMyDrawList(10, 50);
        sink.addToMyDrawList(90, 50);
        assertEquals("the engine strokes its draw list", Color.RED, pixel(50, 50));

        sink.minusStatusbarHeight(true);
        // The stroke goes on from (90,50) toward (90,94). With the status-bar height taken off,
        // (90,60) is covered but (90,80) is not.
        sink.addToMyDrawList(90, 94);
        assertEquals(Color.RED, pixel(90, 60));
        assertEquals("the status bar is taken off", 0, pixel(90, 80));

        // After the transform's 0.5 factor, the test expects the next stroke through (25,35) and
        // nothing at (50,70).
        sink.onTransformUpdated(0.5f, 0, 0);
        sink.addToMyDrawList(10, 94);
        assertEquals("drawn at half the size", Color.RED, pixel(25, 35));
        assertEquals(0, pixel(50, 70));

        sink.updatePickStatus(true);
        assertTrue(sink.getAnnoRender().isPickVisible());

        // After release the handle is 0. The bitmap is wiped so that (50,50) staying 0 shows that
        // later points draw nothing.
        sink.release();
        assertEquals(0, sink.getNativeHandle());
        sink.getAnnoRender().getBitmap().eraseColor(0);
        sink.addToMyDrawList(10, 10);
        sink.addToMyDrawList(90, 90);
        assertEquals(0, pixel(50, 50));
    }

    @Test
    public void newTipPopupShowsAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AnnoNewTipPopup popup = new AnnoNewTipPopup(activity);
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(popup.isShowing());

        long now = SystemClock.uptimeMillis();
        // A down event at (-5,-5), outside the popup's content, must not dismiss it.
        popup.getContentView().getRootView().dispatchTouchEvent(
                MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, -5, -5, 0));
        assertTrue("a touch outside leaves it open", popup.isShowing());
        popup.getContentView().findViewById(R.id.ivClose).performClick();
        assertFalse(popup.isShowing());

        // Shown again so that the second close button, btnClose, is checked on its own.
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        popup.getContentView().findViewById(R.id.btnClose).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void lastToolIsSavedRestoredAndCleared() {
        AnnoDataMgr dataMgr = AnnoUtil.getAnnoDataMgr();
        // With nothing saved, the last tool reads as the pen.
        assertEquals(AnnoToolType.ANNO_TOOL_TYPE_PEN, AnnoUtilNew.INSTANCE.getLastTool());
        dataMgr.setCurToolType(AnnoToolType.ANNO_TOOL_TYPE_HIGHLIGHTER);
        AnnoUtilNew.INSTANCE.saveLastTool();
        dataMgr.setCurToolType(AnnoToolType.ANNO_TOOL_TYPE_NONE);
        // Saving while the tool is NONE must not overwrite the saved highlighter.
        AnnoUtilNew.INSTANCE.saveLastTool();
        assertEquals(AnnoToolType.ANNO_TOOL_TYPE_HIGHLIGHTER, AnnoUtilNew.INSTANCE.getLastTool());
        // Clearing brings the pen back as the last tool.
        AnnoUtilNew.INSTANCE.clearLastTool();
        assertEquals(AnnoToolType.ANNO_TOOL_TYPE_PEN, AnnoUtilNew.INSTANCE.getLastTool());
    }
}
