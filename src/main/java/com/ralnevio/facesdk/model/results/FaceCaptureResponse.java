package com.ralnevio.facesdk.model.results;

import androidx.annotation.Nullable;

import com.ralnevio.facesdk.exception.FaceCaptureException;
import com.ralnevio.facesdk.model.Image;

/**
 * Result of a face capture.
 */
public final class FaceCaptureResponse {

	@Nullable
	public Image image;

	@Nullable
	public FaceCaptureException exception;

	/**
	 * @return the captured {@link Image}.
	 */
	@Nullable
	public Image getImage() {
		return image;
	}

	/**
	 * @return {@link FaceCaptureException} if any error occurred during the process.
	 */
	@Nullable
	public FaceCaptureException getException() {
		return exception;
	}
}
