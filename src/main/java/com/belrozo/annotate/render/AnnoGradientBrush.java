/*
 * Plain data for a brush: its type, its colours with optional stops, a linear gradient's box, and
 * a radial gradient's centre and radius.
 */
package com.belrozo.annotate.render;

public class AnnoGradientBrush {

	public enum AnnoBrushType {
		kAnnoBrushTypeSolid,
		kAnnoBrushTypeBitmap,
		kAnnoBrushTypeLinearGradiant,
		kAnnoBrushTypeRadialGradiant
	}

	public int brushType;
	public int[] colorList;
	public float[] localList;
	public float left;
	public float top;
	public float right;
	public float bottom;
	public float centerPosX;
	public float centerposY;
	public float radius;
}
