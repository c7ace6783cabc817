/*
 * Saves a bitmap to a file path as a JPEG.
 */
package us.zoom.proguard;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapFileUtils {
    /** Writes the bitmap as a JPEG of this quality (0-100). */
    public static boolean saveBitmap(Bitmap bitmap, String path, int quality) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            // Returns compress's own result; try-with-resources closes the stream, and a failure
            // to open or close it gives false.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            return false;
        }
    }
}
