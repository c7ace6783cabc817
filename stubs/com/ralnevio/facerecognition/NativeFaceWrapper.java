// Stand-in for the FACE Core native library (com.ralnevio.facerecognition.NativeFaceWrapper), which the
// SDK reaches by reflection. Process(502, null, json) matches faces: it takes the same JSON as the face
// server's /api/match and answers the same JSON. A face is the region of an image that stands out from
// its border; two faces are as similar as their normalised 16x16 luminance grids are correlated.
package com.ralnevio.facerecognition;

import android.content.Context;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

public class NativeFaceWrapper {
    public static final int MATCH_FACES = 502;
    static final int IMAGE_EMPTY = 1;
    static final int FACE_NOT_DETECTED = 2;
    static final int COMMAND_IS_NOT_SUPPORTED = 202;
    static final int PARAMS_READ_ERROR = 203;
    private static final int CONTRAST = 40;
    private static final int GRID = 16;

    private static NativeFaceWrapper instance;

    public static synchronized Object initNativeFaceWrapper(Context context) {
        if (instance == null) instance = new NativeFaceWrapper();
        return instance;
    }

    public static synchronized Object getNativeFaceWrapper() {
        return instance;
    }

    public String Process(int command, byte[] data, String json) {
        try {
            if (command != MATCH_FACES) return error(COMMAND_IS_NOT_SUPPORTED, "Command is not supported");
            return match(new JSONObject(json)).toString();
        } catch (JSONException e) {
            return error(PARAMS_READ_ERROR, e.getMessage());
        }
    }

    private static String error(int code, String message) {
        try {
            return new JSONObject().put("code", code).put("message", message).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject match(JSONObject request) throws JSONException {
        JSONArray images = request.getJSONArray("images");
        boolean thumbnails = request.optBoolean("thumbnails");
        JSONArray detections = new JSONArray();
        List<Integer> found = new ArrayList<>();
        List<double[]> grids = new ArrayList<>();
        for (int i = 0; i < images.length(); i++) {
            JSONObject image = images.getJSONObject(i);
            int index = image.optInt("index", i);
            JSONObject detection = new JSONObject().put("imageIndex", index);
            BufferedImage picture = decode(image.optString("data"));
            int[] box = picture == null ? null : findFace(picture);
            if (picture == null) {
                detection.put("status", IMAGE_EMPTY);
            } else if (box == null) {
                detection.put("status", FACE_NOT_DETECTED);
            } else {
                detection.put("status", 0);
                JSONObject face = new JSONObject().put("faceIndex", 0).put("rotationAngle", 0.0)
                        .put("roi", new JSONArray(box)).put("landmarks", landmarks(box));
                if (thumbnails) face.put("thumbnail", thumbnail(picture, box));
                detection.put("faces", new JSONArray().put(face));
                found.add(index);
                grids.add(grid(picture, box));
            }
            detections.put(detection);
        }
        JSONArray results = new JSONArray();
        for (int a = 0; a < found.size(); a++) {
            for (int b = a + 1; b < found.size(); b++) {
                double correlation = correlate(grids.get(a), grids.get(b));
                results.put(new JSONObject().put("firstIndex", found.get(a)).put("firstFaceIndex", 0)
                        .put("secondIndex", found.get(b)).put("secondFaceIndex", 0)
                        .put("similarity", Math.max(0.0, correlation)).put("score", correlation));
            }
        }
        return new JSONObject().put("code", 0).put("detections", detections).put("results", results);
    }

    private static BufferedImage decode(String base64) {
        if (base64.isEmpty()) return null;
        try {
            return ImageIO.read(new ByteArrayInputStream(Base64.decode(base64, Base64.NO_WRAP)));
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    private static int luminance(BufferedImage image, int x, int y) {
        int rgb = image.getRGB(x, y);
        return (299 * ((rgb >> 16) & 0xFF) + 587 * ((rgb >> 8) & 0xFF) + 114 * (rgb & 0xFF)) / 1000;
    }

    /** The face's box {left, top, width, height}, or null when nothing stands out from the border. */
    private static int[] findFace(BufferedImage image) {
        int w = image.getWidth(), h = image.getHeight();
        long border = 0;
        for (int x = 0; x < w; x++) border += luminance(image, x, 0) + luminance(image, x, h - 1);
        for (int y = 0; y < h; y++) border += luminance(image, 0, y) + luminance(image, w - 1, y);
        int background = (int) (border / (2L * (w + h)));
        int minX = w, minY = h, maxX = -1, maxY = -1, count = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (Math.abs(luminance(image, x, y) - background) > CONTRAST) {
                    minX = Math.min(minX, x);
                    maxX = Math.max(maxX, x);
                    minY = Math.min(minY, y);
                    maxY = Math.max(maxY, y);
                    count++;
                }
            }
        }
        if (count < 0.01 * w * h) return null;
        return new int[]{minX, minY, maxX - minX + 1, maxY - minY + 1};
    }

    private static JSONArray landmarks(int[] box) throws JSONException {
        double[][] places = {{0.3, 0.4}, {0.7, 0.4}, {0.5, 0.62}, {0.35, 0.78}, {0.65, 0.78}};
        JSONArray points = new JSONArray();
        for (double[] place : places) {
            points.put(new JSONArray().put((int) (box[0] + place[0] * box[2])).put((int) (box[1] + place[1] * box[3])));
        }
        return points;
    }

    private static String thumbnail(BufferedImage image, int[] box) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            BufferedImage face = new BufferedImage(box[2], box[3], BufferedImage.TYPE_INT_RGB);
            face.getGraphics().drawImage(image.getSubimage(box[0], box[1], box[2], box[3]), 0, 0, null);
            ImageIO.write(face, "jpg", out);
        } catch (IOException e) {
            return "";
        }
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /** The face's luminance on a GRID x GRID grid, with mean 0 and length 1. */
    private static double[] grid(BufferedImage image, int[] box) {
        double[] cells = new double[GRID * GRID];
        int[] counts = new int[GRID * GRID];
        for (int y = box[1]; y < box[1] + box[3]; y++) {
            for (int x = box[0]; x < box[0] + box[2]; x++) {
                int cell = (y - box[1]) * GRID / box[3] * GRID + (x - box[0]) * GRID / box[2];
                cells[cell] += luminance(image, x, y);
                counts[cell]++;
            }
        }
        double mean = 0;
        for (int i = 0; i < cells.length; i++) {
            cells[i] = counts[i] == 0 ? 0 : cells[i] / counts[i];
            mean += cells[i] / cells.length;
        }
        double length = 0;
        for (int i = 0; i < cells.length; i++) {
            cells[i] -= mean;
            length += cells[i] * cells[i];
        }
        length = Math.sqrt(length);
        for (int i = 0; i < cells.length; i++) cells[i] = length == 0 ? 0 : cells[i] / length;
        return cells;
    }

    private static double correlate(double[] a, double[] b) {
        double sum = 0;
        for (int i = 0; i < a.length; i++) sum += a[i] * b[i];
        return sum;
    }
}
