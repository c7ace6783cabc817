/*
 * Every engine call arrives as a Message on the main looper and is drawn by draw() into a new
 * Canvas over the current bitmap. Between MSG_BEGIN_DRAW and MSG_END_DRAW, messages are only
 * copied into mFrame, then drawn in arrival order. Each drawing passes through mPageMatrix, which
 * a type-15 message sets, and mViewMatrix from setMatrix. createBitmap and deleteBitmap choose the
 * bitmap drawn on.
 */
package com.belrozo.annotate;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import androidx.annotation.Nullable;

import com.belrozo.annotate.protos.AnnotationProtos;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import us.zoom.proguard.LogUtil;

/**
 * Draws one annotation layer: the engine's draw calls come as messages (AnnoRenderEventSink) and are drawn,
 * in order on the main thread, onto the layer's bitmap. The calls between beginDraw and endDraw are one
 * frame and reach the bitmap together at endDraw.
 */
public class AnnoRenderImplement {

	private static final String TAG = "Annotate_Log_AnnoRenderImplement";
	static final int MSG_END_DRAW = 1;
	static final int MSG_BEGIN_DRAW = 16;

	private final AnnoLayerType mLayerType;
	/**
	 * Bound to the main looper, so messages sent from any thread are handled one at a time, in the
	 * order sent.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper(), this::handleMessage);
	private final Map<Long, Bitmap> mBitmaps = new HashMap<>();
	@Nullable
	private Bitmap mBitmap;
	/** The view's zoom and pan (onTransformUpdated). */
	private final Matrix mViewMatrix = new Matrix();
	/** The engine's transform of the page (setTransform). */
	private final Matrix mPageMatrix = new Matrix();
	private final List<Message> mFrame = new ArrayList<>();
	private boolean mInFrame;
	private boolean mPickVisible;

	public AnnoRenderImplement(AnnoLayerType layerType) {
		mLayerType = layerType;
	}

	public void sendEventSinkMessage(Message msg) {
		mHandler.sendMessage(msg);
	}

	public void sendMessageToHandler(int what) {
		mHandler.sendEmptyMessage(what);
	}

	/** The engine asks for the layer's bitmap of this size; it is drawn on until deleted. */
	public void createBitmap(long handle, int width, int height) {
		mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		mBitmaps.put(handle, mBitmap);
	}

	/**
	 * Drawing stops only if the removed handle held the current bitmap; removing another handle
	 * leaves mBitmap alone.
	 */
	public void deleteBitmap(long handle) {
		Bitmap bitmap = mBitmaps.remove(handle);
		if (bitmap == mBitmap) {
			mBitmap = null;
		}
	}

	@Nullable
	public Bitmap getBitmap() {
		return mBitmap;
	}

	/**
	 * Scales, then translates: with ratio 2 and transX 5, page x 10 lands at 2*10+5 = 25.
	 */
	public void setMatrix(float ratio, float transX, float transY) {
		mViewMatrix.setScale(ratio, ratio);
		mViewMatrix.postTranslate(transX, transY);
	}

	public void updatePickStatus(boolean visible) {
		mPickVisible = visible;
	}

	/** Whether the marks of the annotations the user picked are shown on this layer. */
	public boolean isPickVisible() {
		return mPickVisible;
	}

	private boolean handleMessage(Message msg) {
		if (msg.what == MSG_BEGIN_DRAW) {
			mInFrame = true;
		} else if (msg.what == MSG_END_DRAW) {
			mInFrame = false;
			for (Message framed : mFrame) {
				draw(framed.what, framed.getData());
				framed.recycle();
			}
			mFrame.clear();
		} else if (mInFrame) {
			// Copied because the looper recycles msg once this method returns; the copy is
			// recycled after it is drawn.
			mFrame.add(Message.obtain(msg));
		} else {
			draw(msg.what, msg.getData());
		}
		return true;
	}

	private void draw(int what, Bundle data) {
		// A page transform, applied before the bitmap check so it holds even while no bitmap
		// exists. t[0] scales both axes, t[1] and t[2] translate, and t[3] and t[4] skew: t = {2,
		// 10, 20, 0, 0} maps (x, y) to (2x+10, 2y+20).
		if (what == 15) {
			float[] t = data.getFloatArray(AnnoUtil.KEY_FLOATS);
			mPageMatrix.setValues(new float[]{t[0], t[3], t[1], t[4], t[0], t[2], 0, 0, 1});
			return;
		}
		if (mBitmap == null) {
			LogUtil.error(TAG, mLayerType.name() + " has no bitmap to draw " + what);
			return;
		}
		Canvas canvas = new Canvas(mBitmap);
		// A full clear to white with alpha clear[1] ignores both matrices; alpha 0 leaves the
		// layer transparent.
		if (what == 2) {
			int[] clear = data.getIntArray(AnnoUtil.KEY_INTS);
			mBitmap.eraseColor(Color.argb(clear[1], 0xff, 0xff, 0xff));
			return;
		}
		// Points go through the page matrix first, then through the view's zoom and pan.
		canvas.concat(mViewMatrix);
		canvas.concat(mPageMatrix);
		float[] f = data.getFloatArray(AnnoUtil.KEY_FLOATS);
		Paint paint = AnnoUtil.getPaint(data, AnnoUtil.KEY_PAINT);
		switch (what) {
			case 3: {
				int[] r = data.getIntArray(AnnoUtil.KEY_INTS);
				Paint clearPaint = new Paint();
				// SRC replaces the pixels rather than blending, so a low alpha in r[5] clears the
				// area.
				clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
				clearPaint.setColor(Color.argb(r[5], 0xff, 0xff, 0xff));
				canvas.drawRect(r[0], r[1], r[2], r[3], clearPaint);
				break;
			}
			case 4:
				canvas.drawLine(f[0], f[1], f[2], f[3], paint);
				break;
			case 5: {
				RectF oval = new RectF(f[0], f[1], f[2], f[3]);
				// Swaps corners given right-to-left or bottom-to-top, so the oval is not empty.
				oval.sort();
				canvas.drawOval(oval, paint);
				break;
			}
			case 6:
				// Canvas operations reach the points in reverse order: the rectangle is skewed by
				// f[5], f[6] about its centre, then rotated by f[4] degrees about the same centre.
				canvas.rotate(f[4], (f[0] + f[2]) / 2, (f[1] + f[3]) / 2);
				canvas.translate((f[0] + f[2]) / 2, (f[1] + f[3]) / 2);
				canvas.skew(f[5], f[6]);
				canvas.translate(-(f[0] + f[2]) / 2, -(f[1] + f[3]) / 2);
				canvas.drawRect(f[0], f[1], f[2], f[3], paint);
				break;
			case 7: {
				@SuppressWarnings("unchecked")
				List<AnnotationProtos.DrawAnnoPath> steps = (List<AnnotationProtos.DrawAnnoPath>) data.getSerializable(AnnoUtil.KEY_PATH);
				Path path = new Path();
				for (AnnotationProtos.DrawAnnoPath step : steps) {
					if (step.getType() == 0) {
						path.moveTo(step.getX(), step.getY());
					} else {
						path.lineTo(step.getX(), step.getY());
					}
				}
				canvas.drawPath(path, paint);
				break;
			}
			case 8:
			case 9:
				drawText(canvas, data, f, paint);
				break;
			case 10: {
				Bitmap image = data.getParcelable(AnnoUtil.KEY_BITMAP);
				if (image != null) {
					canvas.drawBitmap(image, null, new RectF(f[0], f[1], f[2], f[3]), null);
				}
				break;
			}
			default:
				LogUtil.error(TAG, "unknown draw message " + what);
		}
	}

	private void drawText(Canvas canvas, Bundle data, float[] box, @Nullable Paint bgPaint) {
		if (bgPaint != null) {
			canvas.drawRect(box[0], box[1], box[2], box[3], bgPaint);
		}
		String text = data.getString(AnnoUtil.KEY_TEXT);
		TextPaint textPaint = (TextPaint) AnnoUtil.getPaint(data, AnnoUtil.KEY_TEXT_PAINT);
		Layout.Alignment[] alignments = Layout.Alignment.values();
		int alignment = data.getInt(AnnoUtil.KEY_ALIGNMENT);
		// The layout is at least one pixel wide, so a box with right <= left still lays out. An
		// alignment index outside Layout.Alignment's range falls back to ALIGN_NORMAL (2 gives
		// ALIGN_CENTER). Without word wrap, one line is kept.
		StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), textPaint, Math.max(1, (int) (box[2] - box[0])))
				.setAlignment(alignment >= 0 && alignment < alignments.length ? alignments[alignment] : Layout.Alignment.ALIGN_NORMAL)
				.setMaxLines(data.getBoolean(AnnoUtil.KEY_WORD_WRAP) ? Integer.MAX_VALUE : 1)
				.build();
		canvas.save();
		// The layout draws from (0, 0), so the canvas moves to the box's top-left corner and is
		// restored afterwards.
		canvas.translate(box[0], box[1]);
		layout.draw(canvas);
		canvas.restore();
	}
}
