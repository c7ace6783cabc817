/*
 * Holds an image's type, an optional tag and an optional bitmap, all fixed at construction.
 * getImageData hands the bitmap and the value 100 to BitmapEncoder.compress and returns the bytes
 * it produces.
 */
package com.ralnevio.facesdk.model;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralnevio.facesdk.enums.ImageType;

import imaging.BitmapEncoder;

/**
 * A type of object that can be processed by the FaceSDK
 */
public final class Image {

	@NonNull
	public final ImageType imageType;

	@Nullable
	public final Bitmap bitmap;

	@Nullable
	public final String tag;

	public Image(@NonNull ImageType imageType, @Nullable String tag, @Nullable Bitmap bitmap) {
		this.imageType = imageType;
		this.tag = tag;
		this.bitmap = bitmap;
	}

	public Image(@NonNull ImageType imageType, @Nullable Bitmap bitmap) {
		// The two-argument form leaves the tag null.
		this(imageType, null, bitmap);
	}

	@Nullable
	public Bitmap getBitmap() {
		return bitmap;
	}

	@NonNull
	public ImageType getImageType() {
		return imageType;
	}

	@Nullable
	public String getTag() {
		return tag;
	}

	public byte[] getImageData() {
		// The bitmap is passed as is, even when it is null.
		return BitmapEncoder.compress(bitmap, 100);
	}
}
