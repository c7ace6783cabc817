package internal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.ralnevio.facesdk.R;

import app.face.model.FaceAttributes;

/**
 * Draws the frame of the last detected face, placed on the view by the oval overlay.
 */
public class FaceFrameView extends View {
    public FaceAttributes face;
    public OvalOverlayView oval;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FaceFrameView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setColor(getResources().getColor(R.color.facesdk_overlay_border_active));
    }

    /** The face frame is placed against the oval, so it is drawn again when the oval changes. */
    public void setAreaSize(float areaSize) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (face != null && oval != null && oval.frameWidth > 0) {
            canvas.drawRect(oval.getFaceRect(face), paint);
        }
    }
}
