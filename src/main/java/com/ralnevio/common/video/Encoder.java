/*
 * Each frame is turned from NV21 into NV12 on the calling thread and encoded on one worker thread.
 * The codec and muxer are made at the first frame, with that frame's size. finish queues the end
 * of stream behind waiting frames, closes codec and file, reports to the listener and shuts the
 * worker down; later addFrame or finish calls do nothing.
 */
package com.ralnevio.common.video;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.ralnevio.common.utils.RegulaLog;

import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Records NV21 camera frames to an H.264 mp4 on its own thread; {@link #finish(int)} closes the file and tells the listener.
 */
public class Encoder {
    private static final String MIME = MediaFormat.MIMETYPE_VIDEO_AVC;
    private static final long TIMEOUT_US = 10000;

    public interface EncoderListener {
        void videoEncodingFinished(int status, String videoPath);
    }

    private final String videoPath;
    private final EncoderListener listener;
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    /**
     * Timestamps count from construction, not from the first frame.
     */
    private final long startNs = System.nanoTime();
    private MediaCodec codec;
    private MediaMuxer muxer;
    /**
     * Stays -1 until the codec reports its output format; no sample is written before that.
     */
    private int track = -1;
    private boolean finished;
    /** Why the recording ended: 0 done, 1 aborted, 2 timeout, 3 inactive. */
    private int currentVideoStatus;

    public Encoder(String videoPath, EncoderListener listener) {
        this.videoPath = videoPath;
        this.listener = listener;
    }

    /**
     * Synchronized with finish, so no frame is handed to the worker after it has been shut down.
     */
    public synchronized void addFrame(byte[] nv21, final int width, final int height) {
        if (finished) return;
        final byte[] nv12 = nv21.clone();
        // The Y plane's width*height bytes stay; each V,U pair after it becomes U,V. For a 4x2
        // frame, bytes 8..11 are chroma, and pairs (8,9) and (10,11) are swapped.
        for (int i = width * height; i + 1 < width * height * 3 / 2; i += 2) {
            nv12[i] = nv21[i + 1];
            nv12[i + 1] = nv21[i];
        }
        final long timeUs = (System.nanoTime() - startNs) / 1000;
        worker.execute(new Runnable() {
            @Override
            public void run() {
                encode(nv12, width * height * 3 / 2, width, height, timeUs);
            }
        });
    }

    /**
     * A codec exists only once a frame was encoded; with none, only the listener is called.
     */
    public synchronized void finish(final int status) {
        if (finished) return;
        finished = true;
        currentVideoStatus = status;
        worker.execute(new Runnable() {
            @Override
            public void run() {
                if (codec != null) {
                    encode(null, 0, 0, 0, (System.nanoTime() - startNs) / 1000);
                    codec.stop();
                    codec.release();
                    // The muxer was started only if the track was added.
                    if (track >= 0) muxer.stop();
                    if (muxer != null) muxer.release();
                }
                listener.videoEncodingFinished(status, videoPath);
            }
        });
        // Tasks already queued still run; the thread ends after them.
        worker.shutdown();
    }

    public int getCurrentVideoStatus() {
        return currentVideoStatus;
    }

    /** The video keeps the camera frames' size. */
    public boolean getIsFixedVideoSize() {
        return false;
    }

    /** Queues one frame (null: the end of the stream) and writes what the codec has ready. */
    private void encode(byte[] frame, int size, int width, int height, long timeUs) {
        try {
            if (codec == null) {
                if (frame == null) return;
                MediaFormat format = MediaFormat.createVideoFormat(MIME, width, height);
                // Semi-planar YUV 4:2:0 is the NV12 layout made in addFrame; 2 Mbit/s, 30 fps, one
                // key frame each second.
                format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
                format.setInteger(MediaFormat.KEY_BIT_RATE, 2000000);
                format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
                format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
                codec = MediaCodec.createEncoderByType(MIME);
                codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                codec.start();
                muxer = new MediaMuxer(videoPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            }
            // If no input buffer frees within TIMEOUT_US, the frame is not queued; for the end of
            // stream, ending then stays false and the drain stops at the first empty poll.
            int input = codec.dequeueInputBuffer(TIMEOUT_US);
            boolean ending = frame == null && input >= 0;
            if (input >= 0) {
                if (frame != null) codec.getInputBuffer(input).put(frame, 0, size);
                codec.queueInputBuffer(input, 0, size, timeUs, frame == null ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
            }
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            while (true) {
                int output = codec.dequeueOutputBuffer(info, TIMEOUT_US);
                if (output == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    // Only after the end of stream was queued does the loop keep polling, until
                    // the EOS buffer comes out.
                    if (!ending) break;
                } else if (output == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // The format change comes before any data; the muxer needs the track added and
                    // started before writeSampleData.
                    track = muxer.addTrack(codec.getOutputFormat());
                    muxer.start();
                } else if (output >= 0) {
                    ByteBuffer data = codec.getOutputBuffer(output);
                    // Codec-config buffers are left out, since the muxer takes them from the
                    // output format.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0 && track >= 0) {
                        muxer.writeSampleData(track, data, info);
                    }
                    codec.releaseOutputBuffer(output, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) break;
                }
            }
        } catch (Exception e) {
            // Errors are logged and swallowed, so the worker goes on with its next task.
            RegulaLog.e(e);
        }
    }
}
