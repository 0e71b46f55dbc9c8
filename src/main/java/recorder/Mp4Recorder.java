/*
 * Turns a sequence of bitmaps into an MP4 video track. Each call to encodeFrame draws one bitmap
 * onto the encoder's input surface and then drains every encoded sample that is ready into the
 * muxer. The samples get consecutive presentation times. frames and frameLock are the queue shared
 * with the GL thread, and running is checked under the recorder's monitor, so no frame is drawn
 * once the stop has taken effect.
 */
package recorder;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaCodec;
import android.media.MediaMuxer;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * An H.264 ("video/avc") encoder fed through its input surface, written into an MP4 by a
 * MediaMuxer. The GL thread queues frames under frameLock; ViewTask 9 takes them off the queue and
 * hands each one to encodeFrame.
 */
public final class Mp4Recorder {
    public MediaCodec encoder;
    public MediaMuxer muxer;
    public Surface inputSurface;
    /** -1 until the encoder reports its output format and the track is added. */
    public int trackIndex = -1;
    public int frameCount;
    public int width;
    public int height;
    public int state;
    public volatile boolean running;
    public final Object frameLock = new Object();
    public final List<Frame> frames = new ArrayList<>();
    /**
     * Presentation stamp in microseconds for the next sample written. It only advances when a
     * sample reaches the muxer.
     */
    private long presentationUs;

    public static final class Frame {
        public Bitmap bitmap;
        public long durationMs;
    }

    /**
     * Draws the frame onto the encoder's input surface, then writes whatever the encoder has ready
     * to the muxer. Samples are stamped one after another, each durationMs after the last. Runs
     * under the recorder's lock, which the stop in renderFrame takes before it releases the encoder;
     * a frame taken after the stop is dropped.
     */
    public final synchronized void encodeFrame(long durationMs, Bitmap bitmap) {
        if (!running) {
            return;
        }
        // Drawing onto the input surface is how frames enter the encoder; no input buffers are
        // queued by hand.
        Canvas canvas = inputSurface.lockHardwareCanvas();
        try {
            // glReadPixels fills the bitmap bottom row first, so it is drawn flipped vertically.
            canvas.scale(1f, -1f, width / 2f, height / 2f);
            // Under the flip around the centre, y maps to height - y. With a height of 1920,
            // bitmap row 0 lands on row 1920 and the last row lands at the top.
            canvas.drawBitmap(bitmap, 0, 0, null);
        } finally {
            inputSurface.unlockCanvasAndPost(canvas);
        }
        // Counts bitmaps drawn, not samples written. Encoder output can lag behind input.
        frameCount++;
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (true) {
            // Each dequeue waits up to 10000 µs (10 ms). The drain stops at the first wait that
            // yields nothing.
            int index = encoder.dequeueOutputBuffer(info, 10000);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                break;
            }
            // The track can only be added once the encoder knows its format (with the codec data).
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                trackIndex = muxer.addTrack(encoder.getOutputFormat());
                // MediaMuxer accepts samples only after addTrack and start. That is why samples
                // drained before this point are skipped by the trackIndex check below.
                muxer.start();
                continue;
            }
            if (index < 0) {
                // Other negative status codes carry no data and are skipped.
                continue;
            }
            ByteBuffer data = encoder.getOutputBuffer(index);
            // Codec config is already part of the track format.
            boolean config = (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
            if (!config && info.size > 0 && trackIndex >= 0) {
                info.presentationTimeUs = presentationUs;
                // Every sample drained in this call advances the stamp by this call's duration.
                // For example, with 40 ms frames the stamps run 0, 40000, 80000 µs.
                presentationUs += durationMs * 1000;
                muxer.writeSampleData(trackIndex, data, info);
            }
            // Released in every case, written or skipped, so the encoder gets its buffer back.
            encoder.releaseOutputBuffer(index, false);
        }
    }
}
