// Stand-in for the remote face server, on 127.0.0.1: POST /api/match answers with the detections and
// similarities that the FACE Core stand-in computes from the images sent; a body that is not JSON gets
// HTTP 400 with the server's error JSON ({"code": 203}).
package faceserver;

import com.ralnevio.facerecognition.NativeFaceWrapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceServer implements AutoCloseable {
    private final HttpServer server;
    private final NativeFaceWrapper core = new NativeFaceWrapper();

    public FaceServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/match", this::match);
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
