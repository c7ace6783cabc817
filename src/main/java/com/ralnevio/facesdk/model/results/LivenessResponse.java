package com.ralnevio.facesdk.model.results;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralnevio.facesdk.enums.LivenessStatus;
import com.ralnevio.facesdk.exception.LivenessErrorException;

/**
 * Face liveness detection result.
 */
public final class LivenessResponse {

	/**
	 * Liveness result code.
	 */
	@NonNull
	public LivenessStatus liveness = LivenessStatus.UNKNOWN;

	/**
	 * Liveness session guid.
	 */
	@Nullable
	public String guid;

	/**
	 * Bitmaps made during the detection; the first one is returned by {@link #getBitmap()}.
	 */
	@Nullable
	public Bitmap[] bitmaps;

	@Nullable
	public LivenessErrorException exception;

	/**
	 * @return bitmap of the person whose face was detected.
	 */
	@Nullable
	public Bitmap getBitmap() {
		if (bitmaps != null && bitmaps.length >= 1) {
			return bitmaps[0];
		}
		return null;
	}

	/**
	 * @return liveness session guid.
	 */
	@Nullable
	public String getGuid() {
		return guid;
	}

	/**
	 * @return liveness detection result code.
	 */
	@NonNull
	public LivenessStatus getLiveness() {
		return liveness;
	}

	/**
	 * @return {@link LivenessErrorException} if any error occurred during the process.
	 */
	@Nullable
	public LivenessErrorException getException() {
		return exception;
	}

	/**
	 * Builder for {@link LivenessResponse}.
	 */
	public static class Builder {
		public LivenessResponse response;

		public Builder populate(@Nullable String guid, @NonNull LivenessStatus status, @Nullable LivenessErrorException exception, @Nullable Bitmap[] bitmaps) {
			response = new LivenessResponse();
			response.guid = guid;
			response.bitmaps = bitmaps;
			response.liveness = status;
			response.exception = exception;
			return this;
		}

		/**
		 * @return {@link LivenessResponse} object
		 */
		public LivenessResponse build() {
			return response;
		}
	}
}
