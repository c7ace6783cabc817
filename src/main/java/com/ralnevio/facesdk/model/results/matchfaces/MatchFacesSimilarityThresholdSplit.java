/*
 * Splits stored compared-face pairs into matched and unmatched lists around one threshold; each
 * getter makes a fresh pass over the stored list.
 */
package com.ralnevio.facesdk.model.results.matchfaces;

import java.util.ArrayList;
import java.util.List;

public final class MatchFacesSimilarityThresholdSplit {

	public final List<MatchFacesComparedFacesPair> pairs;
	public final double threshold;

	public MatchFacesSimilarityThresholdSplit(List<MatchFacesComparedFacesPair> pairs, double threshold) {
		this.pairs = pairs;
		this.threshold = threshold;
	}

	public List<MatchFacesComparedFacesPair> getMatchedFaces() {
		return filterPairs(true);
	}

	public List<MatchFacesComparedFacesPair> getUnmatchedFaces() {
		return filterPairs(false);
	}

	/**
	 * A pair with an exception is always unmatched, and its similarity is not read; otherwise a
	 * similarity at or above the threshold matches, so with threshold 0.75, 0.75 matches and 0.74
	 * does not.
	 */
	public final List<MatchFacesComparedFacesPair> filterPairs(boolean matched) {
		List<MatchFacesComparedFacesPair> result = new ArrayList<>();

		for (MatchFacesComparedFacesPair pair : pairs) {
			if (matched) {
				if (pair.getException() == null && pair.getSimilarity() >= threshold)
					result.add(pair);
			} else {
				if (pair.getException() != null || pair.getSimilarity() < threshold)
					result.add(pair);
			}
		}
		return result;
	}
}
