package internal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.ralnevio.facesdk.R;

import app.face.model.FaceAttributes;

/**
 * The oval the face is to fit in, cut out of a dimmed background, with a border.
 * It also maps a detected face from the camera frame onto the view, where the preview fills the view.
 */
public class OvalOverlayView extends View {
    /** The oval's height to its width. */
    private static final float OVAL_RATIO = 1.3f;

    public boolean active;
    public final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Rect ovalRect = new Rect();
    public float scaleFactor = 1f;
    /** Size of the upright camera frame that detections refer to. */
    public int frameWidth, frameHeight;
    /** Space between the oval and the view's sides, in pixels. */
    private float areaSize;
    private final Path path = new Path();

    public OvalOverlayView(Context context) {
        super(context);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        borderPaint.setColor(getResources().getColor(R.color.facesdk_overlay_border_default));
        backgroundPaint.setColor(Color.parseColor("#A6000000"));
        // EVEN_ODD makes the oval added inside the full-view rectangle a hole, so the dim covers
        // everything but the oval.
        path.setFillType(Path.FillType.EVEN_ODD);
    }

    public void setAreaSize(float areaSize) {
        this.areaSize = areaSize;
        // Before layout the width and height are 0, which gives an empty oval until onSizeChanged
        // places it again.
        placeOval(getWidth(), getHeight());
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        placeOval(w, h);
    }

    private void placeOval(int width, int height) {
        // The oval's width is the view width less areaSize on each side, never below 0. Example:
        // width 1080 and areaSize 140 give 800. The height is then 800 × 1.3 = 1040, capped at the
        // view height.
        int ovalWidth = Math.max(0, Math.round(width - 2 * areaSize));
        int ovalHeight = Math.min(height, Math.round(ovalWidth * OVAL_RATIO));
        // Centred both ways, so any leftover space is split evenly on either side.
        int left = (width - ovalWidth) / 2, top = (height - ovalHeight) / 2;
        ovalRect.set(left, top, left + ovalWidth, top + ovalHeight);
    }

    public float getScale() {
        return scaleFactor;
    }

    /** The face's box in view coordinates. */
    public Rect getFaceRect(FaceAttributes face) {
        // Centre-crop mapping: the larger ratio makes the frame cover the view, and dx or dy go
        // negative by the cropped half. Example: a 1080×1920 view and a 480×640 frame give scale
        // max(2.25, 3.0) = 3.0 and dx = (1080 − 1440) / 2 = −180. frameWidth and frameHeight must
        // be set to non-zero values first.
        float scale = Math.max((float) getWidth() / frameWidth, (float) getHeight() / frameHeight);
        float dx = (getWidth() - frameWidth * scale) / 2, dy = (getHeight() - frameHeight * scale) / 2;
        return new Rect(Math.round(dx + face.position.x * scale), Math.round(dy + face.position.y * scale),
                Math.round(dx + (face.position.x + face.width) * scale), Math.round(dy + (face.position.y + face.height) * scale));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF oval = new RectF(ovalRect);
        // The path is reused across draws, so it is emptied before being rebuilt.
        path.reset();
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        path.addOval(oval, Path.Direction.CW);
        canvas.drawPath(path, backgroundPaint);
        // The border is drawn after the dim, so it sits on top of it.
        canvas.drawOval(oval, borderPaint);
    }
}
