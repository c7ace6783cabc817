/*
 * A FrameLayout holding a ConstraintLayout, which stacks an oval overlay under a face frame view,
 * both filling the parent. Each constructor first reads the dark and light overlay colors from a
 * fixed theme style, then builds the children. The face frame gets a reference to the overlay. The
 * public setters forward size, border color and background color to the overlay; the color setters
 * then invalidate it.
 */
package com.ralnevio.facesdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ralnevio.facesdk.R;

import internal.FaceFrameView;
import internal.OvalOverlayView;

public final class FaceAreaView extends FrameLayout {
    public int darkBackgroundColor;
    public int whiteBackgroundColor;
    /**
     * When false, setLightState ignores the theme colors and parses the two fixed color strings.
     */
    public boolean useCustomColors;
    /**
     * When false, setLightState forces the background paint fully opaque, overriding the color's
     * own alpha.
     */
    public boolean backgroundOverlayTransparent;
    public OvalOverlayView overlayView;
    public FaceFrameView faceView;

    public FaceAreaView(Context context) {
        super(context);
        readStyleAttributes(context);
        initViews();
    }

    public FaceAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readStyleAttributes(context);
        initViews();
    }

    public FaceAreaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readStyleAttributes(context);
        initViews();
    }

    /**
     * Both children share one LayoutParams object that fills the parent. The overlay is added
     * first, so the face frame draws on top of it. faceView.oval links the frame to the overlay it
     * sits on.
     */
    public final void initViews() {
        final ConstraintLayout parent = new ConstraintLayout(getContext());
        parent.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));
        overlayView = new OvalOverlayView(getContext());
        faceView = new FaceFrameView(getContext());
        faceView.oval = overlayView;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        overlayView.setLayoutParams(params);
        faceView.setLayoutParams(params);
        parent.addView(overlayView);
        parent.addView(faceView);
        addView(parent);
    }

    /**
     * Colors come from the fixed FaceOverlayStyle, not from the XML attrs. Each falls back to a
     * default when its attribute is absent. recycle runs in finally even if reading fails.
     */
    public final void readStyleAttributes(Context context) {
        final TypedArray ta = context.getTheme().obtainStyledAttributes(R.style.FaceSdkTheme_FaceOverlayStyle, R.styleable.FaceSdk);
        try {
            darkBackgroundColor = ta.getColor(R.styleable.FaceSdk_facesdk_colorOverlayBackgroundDark, Color.parseColor("#A6000000"));
            whiteBackgroundColor = ta.getColor(R.styleable.FaceSdk_facesdk_colorOverlayBackgroundWhite, Color.parseColor("#F0FFFFFF"));
        } finally {
            ta.recycle();
        }
    }

    public void setBackgroundOverlayTransparent(boolean flag) {
        backgroundOverlayTransparent = flag;
    }

    public void setFaceViewVisibility(int visibility) {
        faceView.setVisibility(visibility);
    }

    /**
     * The size is enlarged by 1.25 before both views get it, so 200 becomes 250 in each and the
     * two stay aligned.
     */
    public void setFaceAreaSize(float areaSize) {
        areaSize *= 1.25f;
        overlayView.setAreaSize(areaSize);
        faceView.setAreaSize(areaSize);
    }

    /**
     * Only sets the field, with no invalidate; the overlay picks it up on its next draw.
     */
    public void setActive(boolean active) {
        overlayView.active = active;
    }

    /**
     * The border switches between the active and default resource colors, then the overlay is
     * redrawn.
     */
    public void setFaceIntoFrame(boolean faceIntoFrame) {
        final int borderColor = getResources()
                .getColor(faceIntoFrame ? R.color.facesdk_overlay_border_active : R.color.facesdk_overlay_border_default);
        overlayView.borderPaint.setColor(borderColor);
        overlayView.invalidate();
    }

    /**
     * Example: with lightOn true and useCustomColors false, the color is #F0FFFFFF. Its 0xF0 alpha
     * survives only when backgroundOverlayTransparent is set; otherwise alpha becomes 255.
     */
    public void setLightState(boolean lightOn) {
        final int backgroundColor = useCustomColors ? (lightOn ? whiteBackgroundColor : darkBackgroundColor)
                : Color.parseColor(lightOn ? "#F0FFFFFF" : "#A6000000");
        overlayView.backgroundPaint.setColor(backgroundColor);
        if (!backgroundOverlayTransparent) {
            overlayView.backgroundPaint.setAlpha(255);
        }
        overlayView.invalidate();
    }

    /**
     * Returns a copy, so callers cannot move the overlay's own oval.
     */
    public RectF getOvalRectF() {
        return new RectF(overlayView.ovalRect);
    }

    /**
     * Height is divided by the overlay's scaleFactor, so 600 with a factor of 2 gives 300.
     */
    public float getOvalHeight() {
        return overlayView.ovalRect.height() / overlayView.scaleFactor;
    }
}
