package com.ralnevio.facesdk.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralnevio.facesdk.model.MatchFacesImage;

import java.util.List;

import org.json.JSONObject;

/**
 * Request to detect and compare faces on the passed images.
 */
public final class MatchFacesRequest {

	public final List<MatchFacesImage> images;

	@Deprecated
	public float similarityThreshold = 0.75f;

	public boolean thumbnails;

	public JSONObject customMetadata;

	/**
	 * @param images {@link List<MatchFacesImage>} containing images with faces for processing.
	 */
	public MatchFacesRequest(@NonNull List<MatchFacesImage> images) {
		this.images = images;
	}

	/**
	 * @return custom metadata attached to the request
	 */
	@Nullable
	public JSONObject getCustomMetadata() {
		return customMetadata;
	}

	@NonNull
	public List<MatchFacesImage> getImages() {
		return images;
	}

	/**
	 * @return the similarity threshold set for the request
	 */
	public float getSimilarityThreshold() {
		return similarityThreshold;
	}

	/**
	 * @return whether face thumbnails are requested
	 */
	public boolean isThumbnails() {
		return thumbnails;
	}

	public void setCustomMetadata(@Nullable JSONObject customMetadata) {
		this.customMetadata = customMetadata;
	}

	public void setThumbnails(boolean thumbnails) {
		this.thumbnails = thumbnails;
	}
}
