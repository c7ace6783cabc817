/*
 * Converts NV21 camera frames to bitmaps and bitmaps to JPEG bytes through static methods that
 * share no state. toBitmap turns each pixel's luma and shared chroma into RGB, then rotates the
 * result with a matrix unless the angle is 0; scale resizes by a rounded factor.
 */
package imaging;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;

public final class BitmapEncoder {

    public static byte[] compress(Bitmap bitmap, int quality) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        return stream.toByteArray();
    }

    public static Bitmap scale(Bitmap bitmap, float factor) {
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * factor), Math.round(bitmap.getHeight() * factor), true);
    }

    /**
     * An NV21 frame as a Bitmap, turned upright by the frame's rotation.
     */
    public static Bitmap toBitmap(byte[] nv21, int width, int height, int rotationDegrees) {
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int luma = nv21[y * width + x] & 0xFF;
                // Chroma follows the width*height luma plane as interleaved V,U pairs, one pair
                // per 2x2 block, and x & ~1 rounds x down to the pair's even column: x=5 on row
                // y=3 reads offset width*height + 1*width + 4.
                int chroma = width * height + (y / 2) * width + (x & ~1);
                int v = (nv21[chroma] & 0xFF) - 128, u = (nv21[chroma + 1] & 0xFF) - 128;
                pixels[y * width + x] = Color.rgb(clamp(luma + 1.402f * v), clamp(luma - 0.344f * u - 0.714f * v), clamp(luma + 1.772f * u));
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        if (rotationDegrees == 0) return bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(rotationDegrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private static int clamp(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }
}
