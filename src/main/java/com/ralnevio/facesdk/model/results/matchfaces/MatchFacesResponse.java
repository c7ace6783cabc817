/*
 * Gathers a face-matching outcome: per-image detections, the compared pairs in results, and an
 * optional exception. At construction it wraps results in a MatchFacesSimilarityThresholdSplit
 * with 0.75, and the deprecated getMatchedFaces and getUnmatchedFaces ask that split for their
 * lists.
 */
package com.ralnevio.facesdk.model.results.matchfaces;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralnevio.facesdk.exception.MatchFacesException;

import java.util.ArrayList;
import java.util.List;

/**
 * Faces comparison result.
 */
public final class MatchFacesResponse {

	@NonNull
	public final List<MatchFacesDetection> detections;

	@NonNull
	public final List<MatchFacesComparedFacesPair> results;

	/**
	 * Built once in each constructor and handed the same list instance that results holds, always
	 * with 0.75.
	 */
	public final MatchFacesSimilarityThresholdSplit thresholdSplit;

	@Nullable
	public MatchFacesException exception;

	public MatchFacesResponse() {
		// The no-argument form starts with empty lists and leaves exception null.
		detections = new ArrayList<>();
		results = new ArrayList<>();
		thresholdSplit = new MatchFacesSimilarityThresholdSplit(results, 0.75);
	}

	public MatchFacesResponse(@NonNull List<MatchFacesDetection> detections, @NonNull List<MatchFacesComparedFacesPair> results, @Nullable MatchFacesException exception) {
		this.detections = detections;
		this.results = results;
		this.exception = exception;
		// Assigned after results so the split receives the list that was passed in, not a separate
		// copy held by this class.
		this.thresholdSplit = new MatchFacesSimilarityThresholdSplit(results, 0.75);
	}

	@NonNull
	public List<MatchFacesDetection> getDetections() {
		return detections;
	}

	@Deprecated
	@NonNull
	public List<MatchFacesComparedFacesPair> getMatchedFaces() {
		return thresholdSplit.getMatchedFaces();
	}

	@NonNull
	public List<MatchFacesComparedFacesPair> getResults() {
		return results;
	}

	@Deprecated
	@NonNull
	public List<MatchFacesComparedFacesPair> getUnmatchedFaces() {
		return thresholdSplit.getUnmatchedFaces();
	}

	@Nullable
	public MatchFacesException getException() {
		return exception;
	}
}
