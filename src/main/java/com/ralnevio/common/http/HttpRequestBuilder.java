/*
 * Wraps the http-request library's HttpRequest behind this SDK's own API. A request is made with
 * post, then headers and send, then code or response, and finally disconnect. Each network call
 * catches the library's runtime HttpRequestException and rethrows this class's
 * HttpRequestException, which carries the underlying cause and its message. As a result, callers
 * never depend on the library's exception type.
 */
package com.ralnevio.common.http;

import com.github.kevinsawicki.http.HttpRequest;

import java.net.HttpURLConnection;
import java.util.Map;

/**
 * The SDK's HTTP request, handed on to kevinsawicki's {@link HttpRequest}.
 */
public class HttpRequestBuilder {

    public static class HttpRequestException extends RuntimeException {
        public HttpRequestException(Exception cause) {
            // The message is taken from the cause, so a null cause fails here with a
            // NullPointerException.
            super(cause.getMessage(), cause);
        }
    }

    private final HttpRequest request;

    /**
     * Private, so the only way to build one is a static factory such as post.
     */
    private HttpRequestBuilder(HttpRequest request) {
        this.request = request;
    }

    public static HttpRequestBuilder post(String url) {
        try {
            return new HttpRequestBuilder(HttpRequest.post(url));
        } catch (HttpRequest.HttpRequestException e) {
            throw new HttpRequestException(e.getCause());
        }
    }

    public HttpURLConnection getConnection() {
        try {
            return request.getConnection();
        } catch (HttpRequest.HttpRequestException e) {
            throw new HttpRequestException(e.getCause());
        }
    }

    /**
     * Returns this so that calls can be chained.
     */
    public HttpRequestBuilder headers(Map<String, String> headers) {
        request.headers(headers);
        return this;
    }

    public HttpRequestBuilder send(byte[] body) {
        try {
            request.send(body);
        } catch (HttpRequest.HttpRequestException e) {
            throw new HttpRequestException(e.getCause());
        }
        return this;
    }

    /**
     * The response body as text; error responses (such as 400) are read from the error stream.
     */
    public String response(HttpRequestBuilder req) {
        try {
            // Reads from the request of the builder passed in, not from this one.
            return req.request.body();
        } catch (HttpRequest.HttpRequestException e) {
            throw new HttpRequestException(e.getCause());
        }
    }

    public int code() {
        try {
            // The library obtains the connection's response code, which sends the request if it
            // has not been sent yet.
            return request.code();
        } catch (HttpRequest.HttpRequestException e) {
            throw new HttpRequestException(e.getCause());
        }
    }

    public HttpRequestBuilder disconnect() {
        request.disconnect();
        return this;
    }
}
