/*
 * Turns annotation draw calls into Bundles and builds the Paints they carry. Each packBundle
 * overload puts its geometry into one int or float array, under KEY_INTS or KEY_FLOATS, in a fixed
 * order. The reader must index that array in the same order. Text, bitmap, path list and paints go
 * under their own keys. A Paint is not Parcelable, so it travels wrapped in a Binder that getPaint
 * unwraps; this works only while the Bundle stays in this process. The remaining methods build
 * stroke, text, dash and gradient paints, or read the current instance's AnnoDataMgr.
 */
package com.belrozo.annotate;

import android.graphics.Bitmap;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextPaint;

import androidx.annotation.Nullable;

import com.belrozo.annotate.protos.AnnotationProtos;
import com.belrozo.annotate.render.AnnoGradientBrush;

import java.util.ArrayList;
import java.util.List;

/** Packs the engine's draw calls into the Bundles that AnnoRenderImplement draws, and builds their paints. */
public class AnnoUtil {

	/**
	 * These keys are shared by the packers and the readers. What an array under KEY_INTS or
	 * KEY_FLOATS holds depends on which overload filled it.
	 */
	static final String KEY_INTS = "ints";
	static final String KEY_FLOATS = "floats";
	static final String KEY_TEXT = "text";
	static final String KEY_WORD_WRAP = "wordWrap";
	static final String KEY_ALIGNMENT = "alignment";
	static final String KEY_PAINT = "paint";
	static final String KEY_TEXT_PAINT = "textPaint";
	static final String KEY_BITMAP = "bitmap";
	static final String KEY_PATH = "path";

	/** Hands a Paint through a Bundle within the process. */
	private static final class PaintHolder extends Binder {
		final Paint paint;

		PaintHolder(Paint paint) {
			this.paint = paint;
		}
	}

	/**
	 * A null paint leaves the key absent rather than stored as null, so getPaint later returns
	 * null for it.
	 */
	private static void putPaint(Bundle bundle, String key, @Nullable Paint paint) {
		if (paint != null) {
			bundle.putBinder(key, new PaintHolder(paint));
		}
	}

	@Nullable
	static Paint getPaint(Bundle bundle, String key) {
		IBinder binder = bundle.getBinder(key);
		// Anything other than a PaintHolder yields null. That includes a missing key and a Binder
		// proxy arriving from another process.
		return binder instanceof PaintHolder ? ((PaintHolder) binder).paint : null;
	}

	/** clear: the layer and the alpha to clear it to. */
	public static Bundle packBundle(int layerType, int alpha) {
		Bundle bundle = new Bundle();
		bundle.putIntArray(KEY_INTS, new int[]{layerType, alpha});
		return bundle;
	}

	/** clearRect. */
	public static Bundle packBundle(int left, int top, int right, int bottom, int layerType, int alpha) {
		Bundle bundle = new Bundle();
		// Order: left, top, right, bottom at indices 0 to 3, then layerType at 4 and alpha at 5.
		bundle.putIntArray(KEY_INTS, new int[]{left, top, right, bottom, layerType, alpha});
		return bundle;
	}

	/** text and annotator name: the text in its box, over the box filled with bgPaint if any. */
	public static Bundle packBundle(String text, float left, float top, float right, float bottom, boolean wordWrap,
									int alignment, @Nullable Paint bgPaint, Paint textPaint) {
		Bundle bundle = new Bundle();
		bundle.putString(KEY_TEXT, text);
		bundle.putFloatArray(KEY_FLOATS, new float[]{left, top, right, bottom});
		bundle.putBoolean(KEY_WORD_WRAP, wordWrap);
		bundle.putInt(KEY_ALIGNMENT, alignment);
		// With no bgPaint, KEY_PAINT stays unset and getPaint on it returns null.
		putPaint(bundle, KEY_PAINT, bgPaint);
		putPaint(bundle, KEY_TEXT_PAINT, textPaint);
		return bundle;
	}

	/** line (start and end points) and ellipse (its box's corners). */
	public static Bundle packBundle(float x1, float y1, float x2, float y2, Paint paint) {
		Bundle bundle = new Bundle();
		bundle.putFloatArray(KEY_FLOATS, new float[]{x1, y1, x2, y2});
		putPaint(bundle, KEY_PAINT, paint);
		return bundle;
	}

	/** image. */
	public static Bundle packBundle(@Nullable Bitmap bitmap, float left, float top, float right, float bottom) {
		Bundle bundle = new Bundle();
		// putParcelable accepts null, so a missing bitmap is stored as a null value under
		// KEY_BITMAP.
		bundle.putParcelable(KEY_BITMAP, bitmap);
		bundle.putFloatArray(KEY_FLOATS, new float[]{left, top, right, bottom});
		return bundle;
	}

	/** path. */
	public static Bundle packBundle(ArrayList<AnnotationProtos.DrawAnnoPath> annoPathList, Paint paint) {
		Bundle bundle = new Bundle();
		// putSerializable needs a Serializable, which is why the parameter is an ArrayList rather
		// than a List.
		bundle.putSerializable(KEY_PATH, annoPathList);
		putPaint(bundle, KEY_PAINT, paint);
		return bundle;
	}

	/** rectangle, turned by degree about its centre and skewed. */
	public static Bundle packBundle(float left, float top, float right, float bottom, float degree, float skewX,
									float skewY, Paint paint) {
		Bundle bundle = new Bundle();
		// Seven floats: the box at 0 to 3, degree at 4, skewX at 5 and skewY at 6.
		bundle.putFloatArray(KEY_FLOATS, new float[]{left, top, right, bottom, degree, skewX, skewY});
		putPaint(bundle, KEY_PAINT, paint);
		return bundle;
	}

	/** transform. */
	public static Bundle packBundle(float scale, float transX, float transY, float skewX, float skewY) {
		Bundle bundle = new Bundle();
		// Five floats in order scale, transX, transY, skewX, skewY; this bundle carries no paint.
		bundle.putFloatArray(KEY_FLOATS, new float[]{scale, transX, transY, skewX, skewY});
		return bundle;
	}

	public static boolean isPresenter() {
		AnnoDataMgr annoDataMgr = getAnnoDataMgr();
		// Returns false when no annotation instance exists, so callers need no null check.
		return annoDataMgr != null && annoDataMgr.isPresenter();
	}

	@Nullable
	public static AnnoDataMgr getAnnoDataMgr() {
		// Null before ZmAnnotationMgr.initialize or after unInitialize; in that case there is no
		// data manager either.
		ZmAnnotationInstance instance = ZmAnnotationMgr.getInstance();
		return instance == null ? null : instance.getAnnoDataMgr();
	}

	/** capType and joinType are Paint.Cap / Paint.Join ordinals; a non-solid penStyle dashes with effect. */
	public static Paint getPaint(PathEffect effect, Paint.Style style, float width, int color, int alpha,
								 int capType, int joinType, int penStyle) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(style);
		paint.setStrokeWidth(width);
		paint.setColor(color);
		paint.setAlpha(alpha);
		Paint.Cap[] caps = Paint.Cap.values();
		// An index outside Cap.values() falls back to ROUND. With the values BUTT, ROUND and
		// SQUARE, capType 2 gives SQUARE, while 3 or -1 gives ROUND.
		paint.setStrokeCap(capType >= 0 && capType < caps.length ? caps[capType] : Paint.Cap.ROUND);
		Paint.Join[] joins = Paint.Join.values();
		// The same rule applies over MITER, ROUND and BEVEL: joinType 2 gives BEVEL, and any
		// out-of-range index gives ROUND.
		paint.setStrokeJoin(joinType >= 0 && joinType < joins.length ? joins[joinType] : Paint.Join.ROUND);
		// penStyle 0 keeps the line solid even when an effect is passed. Any other style installs
		// the effect as given, and a null effect leaves no path effect.
		if (penStyle != 0) {
			paint.setPathEffect(effect);
		}
		return paint;
	}

	public static TextPaint getTextPaint(int color, int textSize, boolean bold, boolean italic, boolean underline,
										 boolean strikeout) {
		TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		paint.setTextSize(textSize);
		paint.setFakeBoldText(bold);
		// Italic is synthesised by skewing the glyphs; -0.25 leans them to the right.
		paint.setTextSkewX(italic ? -0.25f : 0);
		paint.setUnderlineText(underline);
		paint.setStrikeThruText(strikeout);
		return paint;
	}

	/** The dashes of a pen style: 0 is solid. */
	@Nullable
	public static PathEffect getLineDashPathEffect(int penStyle) {
		// Every non-zero style gets the same dash: 20 on, 10 off, starting at phase 0. Styles are
		// not told apart.
		return penStyle == 0 ? null : new DashPathEffect(new float[]{20, 10}, 0);
	}

	public static Paint getGradientPaint(AnnotationProtos.DrawAnnoGradientBrush brush) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		List<Integer> colorList = brush.getColorListList();
		int[] colors = new int[colorList.size()];
		for (int i = 0; i < colors.length; i++) {
			colors[i] = colorList.get(i);
		}
		float[] positions = null;
		// Stops are used only when there is exactly one per colour. Otherwise positions stays null
		// and the gradient spreads the colours evenly: for example, 3 colours with 2 stops fall
		// back to 0, 0.5 and 1.
		if (brush.getLocalListCount() == colors.length) {
			positions = new float[colors.length];
			for (int i = 0; i < positions.length; i++) {
				positions[i] = brush.getLocalList(i);
			}
		}
		int brushType = brush.getBrushType();
		// brushType is compared with AnnoBrushType ordinals, so the stored values must follow that
		// enum's order: 0 solid, 2 linear, 3 radial.
		if (brushType == AnnoGradientBrush.AnnoBrushType.kAnnoBrushTypeSolid.ordinal()) {
			// An empty colour list gives colour 0, which is fully transparent.
			paint.setColor(colors.length > 0 ? colors[0] : 0);
		} else if (colors.length >= 2 && brushType == AnnoGradientBrush.AnnoBrushType.kAnnoBrushTypeLinearGradiant.ordinal()) {
			paint.setShader(new LinearGradient(brush.getLeft(), brush.getTop(), brush.getRight(), brush.getBottom(),
					colors, positions, Shader.TileMode.CLAMP));
		} else if (colors.length >= 2 && brushType == AnnoGradientBrush.AnnoBrushType.kAnnoBrushTypeRadialGradiant.ordinal()) {
			paint.setShader(new RadialGradient(brush.getCenterPosX(), brush.getCenterPosY(), brush.getRadius(),
					colors, positions, Shader.TileMode.CLAMP));
		}
		// Cap, join and dither are applied to every brush type.
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setDither(true);
		return paint;
	}
}
