/*
 * Wraps a bitmap, its ImageType and a detectAll flag for face matching. Every constructor chains
 * into the three-argument one, which also assigns a random UUID string as the identifier. Because
 * of this, two instances built from the same bitmap still have different identifiers. detectAll is
 * false unless it is passed in.
 */
package com.ralnevio.facesdk.model;

import android.graphics.Bitmap;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralnevio.facesdk.enums.ImageType;

import imaging.BitmapEncoder;

import java.util.UUID;

/**
 * A class that contains images and its scenario for further detections.
 */
public final class MatchFacesImage {

	@NonNull
	public final String identifier;

	@NonNull
	public final ImageType imageType;

	@Nullable
	public final Bitmap bitmap;

	public final boolean detectAll;

	public MatchFacesImage(@Nullable Bitmap bitmap, @NonNull ImageType imageType, boolean detectAll) {
		this.bitmap = bitmap;
		this.imageType = imageType;
		this.detectAll = detectAll;
		// A fresh random UUID is made for each instance, so the identifier depends on the object
		// and not on the image content.
		this.identifier = UUID.randomUUID().toString();
	}

	public MatchFacesImage(@Nullable Bitmap bitmap, @NonNull ImageType imageType) {
		this(bitmap, imageType, false);
	}

	/**
	 * Same as the constructor above, only with the arguments in the other order.
	 */
	public MatchFacesImage(@NonNull ImageType imageType, @Nullable Bitmap bitmap) {
		this(bitmap, imageType);
	}

	public MatchFacesImage(@NonNull ImageType imageType, @Nullable Bitmap bitmap, boolean detectAll) {
		this(bitmap, imageType, detectAll);
	}

	public MatchFacesImage(@NonNull Image image) {
		// Copies only the bitmap and type from the Image; its tag is dropped.
		this(image.getBitmap(), image.getImageType(), false);
	}

	public MatchFacesImage(@NonNull Image image, boolean detectAll) {
		this(image.getBitmap(), image.getImageType(), detectAll);
	}

	@Nullable
	public Bitmap getBitmap() {
		return bitmap;
	}

	@NonNull
	public String getBase64Image() {
		// Uses the same compress call as Image.getImageData. NO_WRAP keeps the Base64 text on a
		// single line with no line breaks.
		return Base64.encodeToString(BitmapEncoder.compress(bitmap, 100), Base64.NO_WRAP);
	}

	@NonNull
	public String getIdentifier() {
		return identifier;
	}

	@NonNull
	public ImageType getImageType() {
		return imageType;
	}

	/**
	 * @return whether this image should be processed by FaceSDK if it is a group photo
	 */
	public boolean isDetectAll() {
		return detectAll;
	}
}
