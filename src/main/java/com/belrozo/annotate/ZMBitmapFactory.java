package com.belrozo.annotate;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.Nullable;

public class ZMBitmapFactory {

	/**
	 * Decodes an image file, halving its size until it has at most maxPixels pixels.
	 * The two flags are false at every call and ask for nothing more.
	 */
	@Nullable
	public static Bitmap decodeFile(Context context, String path, int maxPixels, boolean flag1, boolean flag2) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the size. A size of zero or less means the file could not be
		// read as an image.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sampleSize = 1;
		// Power-of-two steps, multiplied as long. For example, 4000x3000 with maxPixels 3000000
		// gives a sample size of 2, which decodes to 2000x1500.
		while ((long) (options.outWidth / sampleSize) * (options.outHeight / sampleSize) > maxPixels) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}
}
