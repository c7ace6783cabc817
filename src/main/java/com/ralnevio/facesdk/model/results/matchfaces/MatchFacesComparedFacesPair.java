/*
 * Holds the result of comparing two faces as an immutable pair: both faces, an optional exception,
 * and optional similarity and score, all set once in the constructor.
 * MatchFacesSimilarityThresholdSplit reads the exception and similarity of these pairs to sort
 * them.
 */
package com.ralnevio.facesdk.model.results.matchfaces;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralnevio.facesdk.exception.MatchFacesException;

/**
 * Sub model of {@link MatchFacesResponse}
 */
public final class MatchFacesComparedFacesPair {

	@NonNull
	public final MatchFacesComparedFace first;

	@NonNull
	public final MatchFacesComparedFace second;

	@Nullable
	public final Float similarity;

	@Nullable
	public final MatchFacesException exception;

	@Nullable
	public final Float score;

	/**
	 * Arguments come as exception, then similarity, then score, which is not the order of the
	 * fields; similarity and score are boxed so either may be null.
	 */
	public MatchFacesComparedFacesPair(@NonNull MatchFacesComparedFace first, @NonNull MatchFacesComparedFace second, @Nullable MatchFacesException exception, @Nullable Float similarity, @Nullable Float score) {
		this.first = first;
		this.second = second;
		this.similarity = similarity;
		this.score = score;
		this.exception = exception;
	}

	@Nullable
	public MatchFacesException getException() {
		return exception;
	}

	@NonNull
	public MatchFacesComparedFace getFirst() {
		return first;
	}

	@Nullable
	public Float getScore() {
		return score;
	}

	@NonNull
	public MatchFacesComparedFace getSecond() {
		return second;
	}

	@Nullable
	public Float getSimilarity() {
		return similarity;
	}
}
