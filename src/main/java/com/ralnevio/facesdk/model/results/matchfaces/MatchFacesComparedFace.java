/*
 * Links a compared face to its source: an image index, the MatchFacesImage, and optionally a face
 * index and the detected face. All fields are final and set once by the constructor.
 */
package com.ralnevio.facesdk.model.results.matchfaces;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralnevio.facesdk.model.MatchFacesImage;

/**
 * Sub model of {@link MatchFacesResponse}
 */
public final class MatchFacesComparedFace {

	/**
	 * A plain int that is always present, while faceIndex and detectionFace may be missing.
	 */
	public final int imageIndex;

	@NonNull
	public final MatchFacesImage matchesFaceImage;

	@Nullable
	public final Integer faceIndex;

	@Nullable
	public final MatchFacesDetectionFace detectionFace;

	public MatchFacesComparedFace(int imageIndex, @NonNull MatchFacesImage matchesFaceImage, @Nullable Integer faceIndex, @Nullable MatchFacesDetectionFace detectionFace) {
		this.imageIndex = imageIndex;
		this.matchesFaceImage = matchesFaceImage;
		this.faceIndex = faceIndex;
		this.detectionFace = detectionFace;
	}

	public int getImageIndex() {
		return imageIndex;
	}

	@NonNull
	public MatchFacesImage getMatchesFaceImage() {
		return matchesFaceImage;
	}

	@Nullable
	public Integer getFaceIndex() {
		return faceIndex;
	}

	@Nullable
	public MatchFacesDetectionFace getDetectionFace() {
		return detectionFace;
	}
}
