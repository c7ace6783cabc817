/*
 * Runs face matching and liveness checks on a background thread and hands the results back through
 * a Handler. Subclasses supply the two executors through the factory methods. Those methods are
 * called once per request, so each call gets a fresh executor. Each request makes its own
 * single-thread ExecutorService and runs the blocking work there. It then posts the result to a
 * Handler bound to the caller's Looper, or to the main Looper when the caller has none.
 * runLiveness does the liveness work itself and can also be called directly with any Handler.
 */
package com.ralnevio.facesdk.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.ralnevio.facesdk.model.results.matchfaces.MatchFacesResponse;
import com.ralnevio.facesdk.request.MatchFacesRequest;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import frame.FrameData;
import imaging.BitmapEncoder;
import liveness.LivenessResponse;
import liveness.LivenessResult;

public abstract class FaceServiceBase implements ServiceContract {

    /**
     * Blocking match call; matchFaces invokes it on its worker thread, never on the thread that
     * called matchFaces.
     */
    public interface MatchFacesExecutor {
        MatchFacesResponse match(MatchFacesRequest request);
    }

    /**
     * Blocking liveness call made by runLiveness with the two decoded frames; guid, tryId and cft
     * come from RequestParams getId, getTryId and isPrefixed.
     */
    public interface LivenessExecutor {
        LivenessResult checkLiveness(
                Context context,
                Bitmap image1,
                Bitmap image2,
                int imageHeight,
                String guid,
                int tryId,
                boolean cft
        );
    }

    public abstract MatchFacesExecutor createMatchFacesExecutor();
    public abstract LivenessExecutor createLivenessExecutor();

    /**
     * The callback may be null; the match still runs but its result is dropped.
     */
    public void matchFaces(MatchFacesRequest request, ResponseCallback callback) {
        MatchFacesExecutor matchFacesExecutor = createMatchFacesExecutor();

        // The Looper is captured before switching threads, so the callback runs on the calling
        // thread when that thread has a Looper; a plain background thread without one gets its
        // callback on the main thread instead.
        Looper looper = Looper.myLooper();
        if (looper == null) {
            looper = Looper.getMainLooper();
        }
        final Handler handler = new Handler(looper);
        
        // A new single-thread pool is created for every call, so concurrent requests never queue
        // behind each other.
        ExecutorService worker = Executors.newSingleThreadExecutor();
        worker.execute(() -> {
            final MatchFacesResponse response = matchFacesExecutor.match(request);
            // The response crosses to the Looper thread first; the callback null check happens
            // there, not on the worker.
            handler.post(() -> {
                if (callback != null) callback.onResult(response);
            });

        });
        // Shutting down right after execute still lets the queued task finish, and the pool's
        // thread ends once it does, so nothing has to be closed later.
        worker.shutdown();
    }

    public void startLiveness(
            Context context,
            FrameData packFirst,
            FrameData packSecond,
            int imageHeight,
            RequestParams params
    ) {
        // Uses the same thread handoff as matchFaces, but the result reaches the caller through
        // params.setResult rather than a callback.
        LivenessExecutor livenessExecutor = createLivenessExecutor();

        Looper looper = Looper.myLooper();
        if (looper == null) {
            looper = Looper.getMainLooper();
        }
        final Handler handler = new Handler(looper);

        ExecutorService worker = Executors.newSingleThreadExecutor();
        worker.execute(() -> runLiveness(
                packFirst,
                packSecond,
                livenessExecutor,
                context,
                imageHeight,
                params,
                handler
        ));
        worker.shutdown();
    }

    /**
     * Runs entirely on the current thread up to the final post, so it blocks for the whole check.
     */
    public static void runLiveness(
            FrameData packFirst,
            FrameData packSecond,
            LivenessExecutor livenessExecutor,
            Context context,
            int imageHeight,
            RequestParams params,
            Handler handler
    ) {
        // Each frame's raw data becomes a Bitmap built from its width, height and rotation; the
        // same Bitmap objects are passed to the check and kept in the response.
        Bitmap bitmap1 = BitmapEncoder.toBitmap(packFirst.data, packFirst.width, packFirst.height, packFirst.rotation);
        Bitmap bitmap2 = BitmapEncoder.toBitmap(packSecond.data, packSecond.width, packSecond.height, packSecond.rotation);

        final LivenessResult response = livenessExecutor.checkLiveness(
                context,
                bitmap1,
                bitmap2,
                imageHeight,
                params.getId(),
                params.getTryId(),
                params.isPrefixed()
        );

        // The response pairs the request id with the check's result and both input Bitmaps, even
        // when that result holds only an exception.
        final LivenessResponse livenessResponse = new LivenessResponse(
                params.getId(),
                response,
                new Bitmap[]{bitmap1, bitmap2}
        );
        // setResult runs on the Handler's thread, not the worker, so RequestParams receives the
        // result on the Looper captured in startLiveness.
        handler.post(() -> params.setResult(livenessResponse));
    }
}
