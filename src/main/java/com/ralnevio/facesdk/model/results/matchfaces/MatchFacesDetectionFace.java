/*
 * Describes one detected face: its index, bounding rect, rotation angle and landmark points, all
 * set by the constructor. Only thumbnail can change afterwards.
 */
package com.ralnevio.facesdk.model.results.matchfaces;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * Sub model of {@link MatchFacesResponse}
 */
public final class MatchFacesDetectionFace {

	@NonNull
	public final Rect faceRect;

	@NonNull
	public final Double rotationAngle;

	@NonNull
	public final List<Point> landmarks;

	public final int faceIndex;

	@Nullable
	public Bitmap thumbnail;

	public MatchFacesDetectionFace(int faceIndex, @NonNull Double rotationAngle, @NonNull List<Point> landmarks, @NonNull Rect faceRect) {
		this.faceIndex = faceIndex;
		this.rotationAngle = rotationAngle;
		// The caller's list is stored by reference, so later changes to that list show through
		// getLandmarks.
		this.landmarks = landmarks;
		this.faceRect = faceRect;
	}

	public int getFaceIndex() {
		return faceIndex;
	}

	@NonNull
	public Rect getFaceRect() {
		return faceRect;
	}

	@NonNull
	public List<Point> getLandmarks() {
		return landmarks;
	}

	@NonNull
	public Double getRotationAngle() {
		return rotationAngle;
	}

	@Nullable
	public Bitmap getThumbnail() {
		return thumbnail;
	}
}
