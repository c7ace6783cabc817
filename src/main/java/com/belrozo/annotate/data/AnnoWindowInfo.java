/*
 * Plain mutable holder for a window's rotation degree and skew pair.
 */
package com.belrozo.annotate.data;

public class AnnoWindowInfo {
	public float degree;
	public float skewX;
	public float skewY;
}
