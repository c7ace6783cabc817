/*
 * Turns drawing requests, given as direct calls or as a protobuf-encoded DrawInfoList, into a
 * Paint plus geometry packed into a Bundle. Each request is posted as a Message to
 * AnnoRenderImplement, which owns the bitmaps and the drawing. The integer `what` code selects the
 * operation: 2 clear, 3 clearRect, 4 line, 5 ellipse, 6 rectangle, 7 path, 8 text, 9 annotator
 * name, 10 image and 15 transform. A native peer handle is created in the constructor, passed to
 * every native call and freed by release(). receiveDrawInfoList replays a decoded list through the
 * same draw methods in list order.
 */
package com.belrozo.annotate;

import android.content.Context;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Message;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.belrozo.annotate.data.AnnoWindowInfo;
import com.belrozo.annotate.protos.AnnotationProtos;
import com.belrozo.annotate.render.AnnoGradientBrush;
import com.belrozo.annotate.render.AnnoPath;

import java.util.ArrayList;
import java.util.List;

import us.zoom.libtools.ZmBaseApplication;
import us.zoom.proguard.CollectionsUtil;
import us.zoom.proguard.ExceptionReporter;
import us.zoom.proguard.LogUtil;

public class AnnoRenderEventSink implements ZmAnnotationInstance.IAnnoModule {

	private static final String TAG = "Annotate_Log_AnnoRenderEventSink";

	private final AnnoRenderImplement mAnnoRender;
	/**
	 * Zero means there is no native peer: it stays 0 when nativeInit throws, and release() resets
	 * it to 0 after freeing the peer.
	 */
	private long mNativeHandle = 0;

	private boolean bLayerVisible = true;

	/**
	 * Dash pattern of 10 px on and 10 px off with phase 1, passed to AnnoUtil.getPaint for every
	 * shape and text-background paint built here.
	 */
	private final PathEffect mEffects = new DashPathEffect(new float[]{10, 10}, 1);

	/**
	 * The renderer is created before the native call, so it exists even when nativeInit fails. Any
	 * Throwable, including a linkage error, is only logged and leaves the handle at 0.
	 */
	public AnnoRenderEventSink(AnnoLayerType layerType) {
		LogUtil.info(TAG, "init AnnoRenderEventSink " + layerType.name());
		mAnnoRender = new AnnoRenderImplement(layerType);
		try {
			mNativeHandle = nativeInit();
		} catch (Throwable e) {
			LogUtil.error(TAG, "init AnnoRenderEventSink failed" + e);
		}
	}

	/**
	 * Each request gets a fresh Message. The receiving side tells operations apart by `what` and
	 * reads its parameters from the Bundle built by AnnoUtil.packBundle.
	 */
	private void sendEventSinkMessage(int what, Bundle bundle) {
		Message msg = new Message();
		msg.what = what;
		msg.setData(bundle);
		mAnnoRender.sendEventSinkMessage(msg);
	}

	/**
	 * The casts truncate toward zero, so a point at 12.9 is sent as 12.
	 */
	public void addToMyDrawList(float x, float y) {
		addToMyDrawListImpl(mNativeHandle, (int) x, (int) y);
	}

	public void beginDraw() {
		mAnnoRender.sendMessageToHandler(AnnoRenderImplement.MSG_BEGIN_DRAW);
	}

	/**
	 * pageId is not forwarded. The last packed value is 0xff when the local user is presenter and
	 * 0 otherwise.
	 */
	public void clear(int layerType, int pageId) {
		sendEventSinkMessage(2,
				AnnoUtil.packBundle(layerType, AnnoUtil.isPresenter() ? 0xff : 0));
	}

	/**
	 * Same presenter flag as clear, packed after the four rectangle edges and the layer type.
	 */
	public void clearRect(int left, int top, int right, int bottom, int layerType, int pageId) {
		sendEventSinkMessage(3,
				AnnoUtil.packBundle(left, top, right, bottom, layerType, AnnoUtil.isPresenter() ? 0xff : 0));
	}

	public void createBitmap(long handle, int width, int height) {
		LogUtil.debug(TAG, "createBitmap() called with: bitmapHandle = [" + handle + "], width = [" + width + "], height = [" + height + "]");
		mAnnoRender.createBitmap(handle, width, height);
	}

	public void deleteBitmap(long handle) {
		LogUtil.debug(TAG, "deleteBitmap() called with: bitmapHandle = [" + handle + "]");
		mAnnoRender.deleteBitmap(handle);
	}

	/**
	 * The name is drawn centered, without word wrap, in white 16-size bold text. It sits over a
	 * filled paint in the caller's color and transparency, with width 4 and cap and join values of
	 * 1.
	 */
	public void drawAnnotatorName(String text, int left, int top, int right, int bottom, int color, int transparency, float decelerateFactor) {
		Paint paint = AnnoUtil.getPaint(mEffects, Paint.Style.FILL, 4, color, transparency, 1, 1, 0);
		TextPaint textPaint = AnnoUtil.getTextPaint(Color.WHITE, 16, true, false, false, false);
		sendEventSinkMessage(9,
				AnnoUtil.packBundle(text, left, top, right, bottom, false, Layout.Alignment.ALIGN_CENTER.ordinal(), paint, textPaint));
	}

	/**
	 * bStroke picks an outlined or filled ellipse. The two corner points are sent as they are, as
	 * code 5.
	 */
	public void drawEllipse(boolean bStroke, float startX, float startY, float endX, float endY, float width, int color, int transparency,  int capType, int joinType, int penStyle) {
		Paint.Style style = bStroke ? Paint.Style.STROKE : Paint.Style.FILL;
		Paint paint = AnnoUtil.getPaint(
				mEffects,
				style,
				width,
				color,
				transparency,
				capType,
				joinType,
				0);
		sendEventSinkMessage(5,
				AnnoUtil.packBundle(startX, startY, endX, endY, paint));
	}

	@Deprecated
	public void drawGradientPath(ArrayList<AnnoPath> annoPathList, AnnoGradientBrush brush) {
		final Paint paint = new Paint();
		Shader shader = null;
		if (brush.brushType == AnnoGradientBrush.AnnoBrushType.kAnnoBrushTypeSolid.ordinal()) {
			paint.setColor(brush.colorList.length > 0 ? brush.colorList[0] : 0);
		} else if (brush.brushType == AnnoGradientBrush.AnnoBrushType.kAnnoBrushTypeBitmap.ordinal()) {
			// bitmap brushes get no shader
		} else if (brush.brushType == AnnoGradientBrush.AnnoBrushType.kAnnoBrushTypeLinearGradiant.ordinal()) {
			shader = new LinearGradient(brush.left, brush.top, brush.right, brush.bottom, brush.colorList, brush.localList, Shader.TileMode.CLAMP);
		} else if (brush.brushType == AnnoGradientBrush.AnnoBrushType.kAnnoBrushTypeRadialGradiant.ordinal()) {
			shader = new RadialGradient(brush.centerPosX, brush.centerposY, brush.radius, brush.colorList, brush.localList, Shader.TileMode.CLAMP);
		}
		if (shader != null) {
			paint.setShader(shader);
		}
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setAntiAlias(true);
		paint.setDither(true);
	}

	/**
	 * Does nothing when no ZmAnnotationMgr instance exists. A missing application context is
	 * reported and the image is skipped. 1280 * 960 (1,228,800) is passed as the size argument to
	 * the decoder before the bitmap is posted with its bounds.
	 */
	public void drawImage(float left, float top, float right, float bottom, String imagePath) {
		if (ZmAnnotationMgr.getInstance() == null) {
			return;
		}
		Context context = ZmBaseApplication.getAppContext();
		if (context == null) {
			ExceptionReporter.report("drawImage");
			return;
		}
		sendEventSinkMessage(10,
				AnnoUtil.packBundle(ZMBitmapFactory.decodeFile(context, imagePath, 1280 * 960, false, false), left, top, right, bottom));
	}

	/**
	 * penStyle reaches the paint twice: once through getPaint and once as a dash effect. When
	 * getLineDashPathEffect returns null, the effect set by getPaint is kept.
	 */
	public void drawPath(ArrayList<AnnotationProtos.DrawAnnoPath> annoPathList, boolean bStroke, float width, int color, int transparency, int capType, int joinType, int penStyle) {
		Paint.Style style = bStroke ? Paint.Style.STROKE : Paint.Style.FILL;
		Paint paint = AnnoUtil.getPaint(
				mEffects,
				style,
				width,
				color,
				transparency,
				capType,
				joinType,
				penStyle);
		PathEffect pathEffect = AnnoUtil.getLineDashPathEffect(penStyle);
		if (pathEffect != null) {
			paint.setPathEffect(pathEffect);
		}
		sendEventSinkMessage(7,
				AnnoUtil.packBundle(annoPathList, paint));
	}

	/**
	 * Shares code 7 with drawPath, so gradient paths reach the renderer as ordinary paths. Only
	 * the paint, built from the protobuf brush, differs.
	 */
	private void drawGradientPath(ArrayList<AnnotationProtos.DrawAnnoPath> annoPathList, AnnotationProtos.DrawAnnoGradientBrush brush) {
		Paint paint = AnnoUtil.getGradientPaint(brush);
		sendEventSinkMessage(7,
				AnnoUtil.packBundle(annoPathList, paint));
	}

	/**
	 * Nothing is sent when no AnnoDataMgr exists. The current window rotation degree and skew
	 * travel with the rectangle, so the receiver can orient it.
	 */
	public void drawRectangle(boolean bStroke, float left, float top, float right, float bottom, float width, int color, int transparency, int capType, int joinType, int penStyle) {
		AnnoDataMgr annoDataMgr = AnnoUtil.getAnnoDataMgr();
		if (annoDataMgr != null) {
			Paint.Style style = bStroke ? Paint.Style.STROKE : Paint.Style.FILL;
			AnnoWindowInfo windowInfo = annoDataMgr.getAnnoWindowInfo();
			Paint paint = AnnoUtil.getPaint(mEffects, style, width, color, transparency, capType, joinType, 0);
			sendEventSinkMessage(6,
					AnnoUtil.packBundle(left, top, right, bottom, windowInfo.degree, windowInfo.skewX, windowInfo.skewY, paint));
		}
	}

	/**
	 * Null or empty text returns before any paint is built. Bold is applied as fake bold and
	 * italic as a -0.25 horizontal skew. The size is set again after getTextPaint. A null
	 * background paint is packed, unlike drawAnnotatorName.
	 */
	public void drawText(String text, float left, float top, float right, float bottom,
						 int color, int fontSize, boolean bold, boolean italic, boolean underline, boolean strikeout, boolean wordWrap, int alignment) {
		if (TextUtils.isEmpty(text)) {
			return;
		}
		TextPaint paint = AnnoUtil.getTextPaint(color, fontSize, bold, italic, underline, strikeout);
		paint.setFakeBoldText(bold);
		paint.setTextSkewX(italic ? -0.25f : 0);
		paint.setTextSize(fontSize);
		sendEventSinkMessage(8,
				AnnoUtil.packBundle(text, left, top, right, bottom, wordWrap, alignment, null, paint));
	}

	public void endDraw() {
		mAnnoRender.sendMessageToHandler(AnnoRenderImplement.MSG_END_DRAW);
	}

	public AnnoRenderImplement getAnnoRender() {
		return mAnnoRender;
	}

	public long getNativeHandle() {
		LogUtil.info(TAG, "getNativeHandle = " + mNativeHandle);
		return mNativeHandle;
	}

	/**
	 * Only records the flag for callers of isLayerVisible; nothing here redraws.
	 */
	public boolean isLayerVisible() {
		return bLayerVisible;
	}

	/**
	 * The flag is passed straight to the native peer through the current handle.
	 */
	public void minusStatusbarHeight(boolean v) {
		LogUtil.info(TAG, "minusStatusbarHeight=" + v);
		minusStatusbarHeightImpl(mNativeHandle, v);
	}

	/**
	 * Bypasses the message queue: scale and translation are applied to the renderer's matrix on
	 * the calling thread.
	 */
	public void onTransformUpdated(float ratio, float transX, float transY) {
		mAnnoRender.setMatrix(ratio, transX, transY);
	}

	/**
	 * Null input is ignored, and a parse failure is only logged.
	 */
	public void receiveClearDrawInfoList(byte[] bytes) {
		if (bytes == null) {
			return;
		}
		try {
			AnnotationProtos.ClearDrawInfoList.parseFrom(bytes);
		} catch (Exception e) {
			LogUtil.error(TAG, "receiveClearDrawInfoList " + e.getLocalizedMessage());
		}
	}

	/**
	 * Null bytes, a parse failure or an empty list return without drawing. Entries run in list
	 * order and null entries are skipped. Each entry acts only on the first kind found in this
	 * if-chain, so an entry with both a transform and a line applies just the transform.
	 */
	public void receiveDrawInfoList(byte[] bytes) {
		if (bytes == null) {
			return;
		}
		AnnotationProtos.DrawInfoList infoList = null;
		try {
			infoList = AnnotationProtos.DrawInfoList.parseFrom(bytes);
		} catch (Exception e) {
			LogUtil.error(TAG, "receiveDrawInfoList " + e.getLocalizedMessage());
		}
		if (infoList == null) {
			return;
		}
		List<AnnotationProtos.DrawInfo> drawInfoList = infoList.getDrawInfoList();
		if (CollectionsUtil.isEmpty(drawInfoList)) {
			return;
		}
		for (AnnotationProtos.DrawInfo drawInfo: drawInfoList) {
			if (drawInfo == null) {
				continue;
			}
			if (drawInfo.hasCloudWBTransform()) {
				AnnotationProtos.CloudWBTransform transform = drawInfo.getCloudWBTransform();
				// The transform carries a single scale factor taken from scaleX, plus translation
				// and skew.
				setTransform(transform.getScaleX(), transform.getTransX(), transform.getTransY(), transform.getSkewX(), transform.getSkewY());
			} else if (drawInfo.hasStrokeLineInfo()) {
				AnnotationProtos.StrokeLineInfo line = drawInfo.getStrokeLineInfo();
				strokeLine(line.getStartPointX(), line.getStartPointY(), line.getEndPointX(), line.getEndPointY(), line.getWidth(),
						line.getColor(), line.getAlpha(), line.getCapStyle(), line.getLineJoin(), line.getDashPattern());
			} else if (drawInfo.hasDrawRectangleInfo()) {
				AnnotationProtos.DrawRectangleInfo rectangle = drawInfo.getDrawRectangleInfo();
				drawRectangle(rectangle.getBStroke(), rectangle.getLeft(), rectangle.getTop(), rectangle.getRight(), rectangle.getBottom(),
						rectangle.getWidth(), rectangle.getColor(), rectangle.getAlpha(), rectangle.getCapStyle(), rectangle.getLineJoin(), rectangle.getDashPattern());
			} else if (drawInfo.hasDrawEllipseInfo()) {
				AnnotationProtos.DrawEllipseInfo ellipse = drawInfo.getDrawEllipseInfo();
				drawEllipse(ellipse.getBStroke(), ellipse.getStartX(), ellipse.getStartY(), ellipse.getEndX(), ellipse.getEndY(),
						ellipse.getWidth(), ellipse.getColor(), ellipse.getAlpha(), ellipse.getCapStyle(), ellipse.getLineJoin(), ellipse.getDashPattern());
			} else if (drawInfo.hasDrawPathInfo()) {
				AnnotationProtos.DrawPathInfo path = drawInfo.getDrawPathInfo();
				// A path with no segments sends no message. Its segment list is copied into an
				// ArrayList for drawPath.
				if (!CollectionsUtil.isEmpty(path.getDrawAnnoPathList())) {
					drawPath(new ArrayList<>(path.getDrawAnnoPathList()), path.getBStroke(), path.getWidth(),
							path.getColor(), path.getAlpha(), path.getCapStyle(), path.getLineJoin(), path.getDashPattern());
				}
			} else if (drawInfo.hasDrawGradientPathInfo()) {
				AnnotationProtos.DrawGradientPathInfo gradientPath = drawInfo.getDrawGradientPathInfo();
				// Both a non-empty segment list and a brush are required before anything is sent.
				if (!CollectionsUtil.isEmpty(gradientPath.getDrawAnnoPathList()) && gradientPath.getDrawAnnoGradientBrush() != null) {
					drawGradientPath(new ArrayList<>(gradientPath.getDrawAnnoPathList()), gradientPath.getDrawAnnoGradientBrush());
				}
			} else if (drawInfo.hasDrawTextInfo()) {
				AnnotationProtos.DrawTextInfo text = drawInfo.getDrawTextInfo();
				drawText(text.getText(), text.getLeft(), text.getTop(), text.getRight(), text.getBottom(),
						text.getColor(), text.getFontSize(), text.getIsBold(), text.getIsItalic(),
						text.getIsUnderLine(), text.getIsStrikeout(), text.getWordWarp(), text.getTextAlignment());
			} else if (drawInfo.hasDrawImageInfo()) {
				AnnotationProtos.DrawImageInfo image = drawInfo.getDrawImageInfo();
				drawImage(image.getLeft(), image.getTop(), image.getRight(), image.getBottom(), image.getImagePath());
			} else if (drawInfo.hasEndDrawInfo()) {
				endDraw();
			}
		}
	}

	/**
	 * Safe to call twice: the handle is zeroed after nativeUninit, so a second call skips the
	 * native free.
	 */
	@Override
	public void release() {
		LogUtil.info(TAG, "release mNativeHandle=" + mNativeHandle);
		if (mNativeHandle != 0) {
			nativeUninit(mNativeHandle);
			mNativeHandle = 0;
		}
	}

	public void setAndroidLayerVisible(boolean v) {
		this.bLayerVisible = v;
	}

	/**
	 * Does nothing when no ZmAnnotationMgr instance exists; otherwise the five values are posted
	 * as code 15.
	 */
	public void setTransform(float scaleFactor, float transX, float transY, float skewX, float skewY) {
		if (ZmAnnotationMgr.getInstance() == null) {
			return;
		}
		sendEventSinkMessage(15,
				AnnoUtil.packBundle(scaleFactor, transX, transY, skewX, skewY));
	}

	/**
	 * Always uses stroke style, since a line has no fill, and forwards penStyle to getPaint.
	 */
	public void strokeLine(float startX, float startY, float endX, float endY, float width, int color, int transparency, int capType, int joinType, int penStyle) {
		Paint paint = AnnoUtil.getPaint(mEffects, Paint.Style.STROKE, width, color, transparency, capType, joinType, penStyle);
		sendEventSinkMessage(4,
				AnnoUtil.packBundle(startX, startY, endX, endY, paint));
	}

	public void updatePickStatus(boolean bVisiable) {
		mAnnoRender.updatePickStatus(bVisiable);
	}

	private native long nativeInit();

	private native void addToMyDrawListImpl(long nativeHandle, int x, int y);

	private native void minusStatusbarHeightImpl(long nativeHandle, boolean v);

	private native void nativeUninit(long nativeHandle);

}
