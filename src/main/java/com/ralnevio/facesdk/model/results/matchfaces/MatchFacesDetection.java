/*
 * Collects the faces found in one image, keyed by its index. The index and image are fixed, but
 * the faces list and the exception stay open for callers to fill in. The exception is null unless
 * something assigns it.
 */
package com.ralnevio.facesdk.model.results.matchfaces;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralnevio.facesdk.exception.MatchFacesException;
import com.ralnevio.facesdk.model.MatchFacesImage;

import java.util.ArrayList;
import java.util.List;

/**
 * Sub model of {@link MatchFacesResponse}
 */
public final class MatchFacesDetection {

	public final int imageIndex;

	@NonNull
	public final MatchFacesImage image;

	@NonNull
	public final List<MatchFacesDetectionFace> faces;

	@Nullable
	public MatchFacesException exception;

	public MatchFacesDetection(int imageIndex, @NonNull MatchFacesImage image) {
		this.imageIndex = imageIndex;
		this.image = image;
		// Each instance gets its own empty list. getFaces returns this same list, so adding faces
		// through it changes this detection.
		this.faces = new ArrayList<>();
	}

	@Nullable
	public MatchFacesException getException() {
		return exception;
	}

	@NonNull
	public List<MatchFacesDetectionFace> getFaces() {
		return faces;
	}

	@NonNull
	public MatchFacesImage getImage() {
		return image;
	}

	public int getImageIndex() {
		return imageIndex;
	}
}
