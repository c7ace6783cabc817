/*
 * Static helpers shared by the camera code. They decode a JPEG at a reduced size and repack
 * camera2 YUV_420_888 images into the NV21 layout the frame path uses. They also map focus areas
 * from camera coordinates onto the sensor and format exposure times for display.
 */
package com.ralnevio.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.hardware.camera2.params.MeteringRectangle;
import android.media.Image;
import android.os.Build;

import com.ralnevio.common.RegCameraFragment;

import java.nio.ByteBuffer;
import java.util.Locale;

import imaging.BitmapEncoder;

public final class CameraUtil {

    /** A JPEG decoded with the largest power-of-two reduction that keeps at least the requested size. */
    public static Bitmap decodeSampledBitmapFromByteArray(byte[] jpeg, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This first pass fills only outWidth and outHeight, with no pixels decoded; jpeg must not
        // be null.
        BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, options);
        int sampleSize = 1;
        // Doubling stops before either side would drop under the request. For 4000x3000 with a
        // 1000x750 request: 2000x1500 passes, 1000x750 passes, 500 fails, so sampleSize is 4.
        while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, options);
    }

    /** The Y plane row by row, then V and U interleaved at half resolution. */
    public static byte[] convertYUV420888ToNV21(Image image) {
        int width = image.getWidth(), height = image.getHeight();
        // Y takes one byte per pixel and chroma takes a quarter of that twice, so 4x2 gives 8 + 4
        // = 12 bytes.
        byte[] nv21 = new byte[width * height * 3 / 2];
        Image.Plane[] planes = image.getPlanes();
        int pos = 0;
        ByteBuffer y = planes[0].getBuffer();
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                // Row and pixel strides are applied, so padded rows or interleaved planes are read
                // correctly.
                nv21[pos++] = y.get(row * planes[0].getRowStride() + col * planes[0].getPixelStride());
            }
        }
        ByteBuffer u = planes[1].getBuffer(), v = planes[2].getBuffer();
        for (int row = 0; row < height / 2; row++) {
            for (int col = 0; col < width / 2; col++) {
                // NV21 puts V before U in each pair, so plane 2 (V) is written first.
                nv21[pos++] = v.get(row * planes[2].getRowStride() + col * planes[2].getPixelStride());
                nv21[pos++] = u.get(row * planes[1].getRowStride() + col * planes[1].getPixelStride());
            }
        }
        return nv21;
    }

    public static Bitmap nv21toBitmap(byte[] nv21, int width, int height) {
        // Rotation 0: the bitmap keeps the frame's own orientation.
        return BitmapEncoder.toBitmap(nv21, width, height, 0);
    }

    /** An area in the camera's -1000..1000 coordinates as a metering rectangle on the viewable sensor region. */
    public static MeteringRectangle convertAreaToMeteringRectangle(Rect viewable, RegCameraFragment.Area area) {
        // -1000..1000 is mapped linearly across the viewable rect. For example, on a 4000x3000
        // region, -500..500 becomes 1000..3000 horizontally and 750..2250 vertically.
        Rect rect = new Rect(
                viewable.left + (area.rect.left + 1000) * viewable.width() / 2000,
                viewable.top + (area.rect.top + 1000) * viewable.height() / 2000,
                viewable.left + (area.rect.right + 1000) * viewable.width() / 2000,
                viewable.top + (area.rect.bottom + 1000) * viewable.height() / 2000);
        return new MeteringRectangle(rect, area.weight);
    }

    /** The Oukitel WP7, whose night-vision camera (id 2) needs fixed exposure settings. */
    public static boolean isWP7Device() {
        // Matching is case-insensitive by substring, so any model containing "wp7" in any case
        // counts; a null model gives false.
        return Build.MODEL != null && Build.MODEL.toUpperCase(Locale.US).contains("WP7");
    }

    public static String getExposureTimeString(long exposureTimeNs) {
        // 2000000000 ns gives "2.0 s" and 10000000 ns gives "1/100 s". With 0, the division gives
        // infinity, which rounds to Long.MAX_VALUE.
        if (exposureTimeNs >= 1000000000L) {
            return String.format(Locale.US, "%.1f s", exposureTimeNs / 1e9);
        }
        return "1/" + Math.round(1e9 / exposureTimeNs) + " s";
    }
}
