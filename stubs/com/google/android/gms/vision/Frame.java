// Stand-in for Google Mobile Vision's Frame (play-services-vision is not served): an upright luminance image.
package com.google.android.gms.vision;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.nio.ByteBuffer;

public class Frame {
    final int[] luminance;
    final int width;
    final int height;

    private Frame(int[] luminance, int width, int height) {
        this.luminance = luminance;
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** Luminance 0..255 at (x, y) of the upright image. */
    public int luminanceAt(int x, int y) {
        return luminance[y * width + x];
    }

    public static class Builder {
        private int[] luminance;
        private int width;
        private int height;
        private int rotation;

        /** The first width*height bytes of an NV21 (or other YUV) frame are its luminance. */
        public Builder setImageData(ByteBuffer data, int width, int height, int format) {
            // The format argument is ignored in this stub, which only reads luminance bytes; the
            // library's builder throws IllegalArgumentException for formats other than NV16, NV21
            // and YV12.
            luminance = new int[width * height];
            for (int i = 0; i < luminance.length; i++) {
                luminance[i] = data.get(i) & 0xFF;
            }
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setBitmap(Bitmap bitmap) {
            width = bitmap.getWidth();
            height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            luminance = new int[pixels.length];
            for (int i = 0; i < pixels.length; i++) {
                int p = pixels[i];
                luminance[i] = (299 * Color.red(p) + 587 * Color.green(p) + 114 * Color.blue(p)) / 1000;
            }
            return this;
        }

        /** Rotation in degrees clockwise that makes the image upright. */
        public Builder setRotation(int rotation) {
            // This stub takes degrees and turns the pixels when building; the library takes its
            // ROTATION_0 to ROTATION_270 constants (0 to 3) and keeps the rotation in the frame's
            // metadata.
            this.rotation = ((rotation % 360) + 360) % 360;
            return this;
        }

        public Frame build() {
            if (rotation == 0) return new Frame(luminance, width, height);
            boolean swap = rotation == 90 || rotation == 270;
            int w = swap ? height : width;
            int h = swap ? width : height;
            int[] upright = new int[w * h];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int nx, ny;
                    if (rotation == 90) { nx = height - 1 - y; ny = x; }
                    else if (rotation == 180) { nx = width - 1 - x; ny = height - 1 - y; }
                    else { nx = y; ny = width - 1 - x; }
                    upright[ny * w + nx] = luminance[y * width + x];
                }
            }
            return new Frame(upright, w, h);
        }
    }
}
