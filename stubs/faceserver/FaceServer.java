// Stand-in for the remote face server, on 127.0.0.1: POST /api/match answers with the detections and
// similarities that the FACE Core stand-in computes from the images sent; a body that is not JSON gets
// HTTP 400 with the server's error JSON ({"code": 203}).
// POST /api/liveness/3d unmasks the body with the key of stubs/native/dsxh.c, reads its two JPEGs and their landmarks,
// and answers livenessStatus 0 (passed) when the face came closer between the two images (its eyes at least 15 %
// further apart), else 1; a dark image or a missing face is {"code": 231} (low quality), an unreadable body 203.
// POST /api/liveness keeps the uploaded video in `videos`.
package faceserver;

import com.ralnevio.facerecognition.NativeFaceWrapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaceServer implements AutoCloseable {
    private final HttpServer server;
    private final NativeFaceWrapper core = new NativeFaceWrapper();
    /** The key that libdsxh hands the app (stubs/native/dsxh.c). */
    private static final byte[] MASK_KEY = "dsxh-stand-in-key".getBytes(StandardCharsets.UTF_8);
    private static final int MIN_LUMINANCE = 40;
    public final BlockingQueue<Video> videos = new LinkedBlockingQueue<>();

    public static class Video {
        public final String query;
        public final String contentType;
        public final byte[] data;

        Video(String query, String contentType, byte[] data) {
            this.query = query;
            this.contentType = contentType;
            this.data = data;
        }
    }

    public FaceServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/match", this::match);
        server.createContext("/api/liveness/3d", this::liveness);
        server.createContext("/api/liveness", exchange -> {
            videos.add(new Video(exchange.getRequestURI().getQuery(), exchange.getRequestHeaders().getFirst("Content-Type"),
                    exchange.getRequestBody().readAllBytes()));
            respond(exchange, 200, "{\"code\":0}");
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void match(HttpExchange exchange) throws IOException {
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String answer = core.Process(NativeFaceWrapper.MATCH_FACES, null, body);
            respond(exchange, new JSONObject(answer).optInt("code") == 0 ? 200 : 400, answer);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private void liveness(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        for (int i = 0; i < body.length; i++) body[i] ^= MASK_KEY[i % MASK_KEY.length];
        int code;
        double closer = 0;
        try {
            ByteBuffer in = ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN);
            byte[][] parts = new byte[3][];
            for (int i = 0; i < 3; i++) {
                parts[i] = new byte[in.getInt()];
                in.get(parts[i]);
            }
            JSONObject info = new JSONObject(new String(parts[2], StandardCharsets.UTF_8));
            JSONArray normal = info.optJSONArray("landmarksNormal"), scaled = info.optJSONArray("landmarksScaled");
            code = normal == null || scaled == null || dark(parts[0]) || dark(parts[1]) ? 231 : 0;
            if (code == 0) closer = eyeDistance(scaled) / eyeDistance(normal);
        } catch (RuntimeException | JSONException e) {
            code = 203;
        }
        if (code != 0) {
            respond(exchange, 400, "{\"code\":" + code + "}");
        } else {
            respond(exchange, 200, "{\"code\":0,\"results\":{\"livenessStatus\":" + (closer >= 1.15 ? 0 : 1) + "}}");
        }
    }

    private static boolean dark(byte[] jpeg) throws IOException {
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(jpeg));
        if (image == null) return true;
        long sum = 0;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int rgb = image.getRGB(x, y);
                sum += (299 * ((rgb >> 16) & 0xFF) + 587 * ((rgb >> 8) & 0xFF) + 114 * (rgb & 0xFF)) / 1000;
            }
        }
        return sum / ((long) image.getWidth() * image.getHeight()) < MIN_LUMINANCE;
    }

    private static double eyeDistance(JSONArray landmarks) throws JSONException {
        double[] left = null, right = null;
        for (int i = 0; i < landmarks.length(); i++) {
            JSONObject point = landmarks.getJSONObject(i);
            double[] xy = {point.getDouble("x"), point.getDouble("y")};
            if ("LEFT_EYE".equals(point.optString("type"))) left = xy;
            if ("RIGHT_EYE".equals(point.optString("type"))) right = xy;
        }
        return Math.hypot(right[0] - left[0], right[1] - left[1]);
    }

    static void respond(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
