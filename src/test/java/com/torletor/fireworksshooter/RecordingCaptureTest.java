/*
 * Robolectric tests for recording the fireworks screen to an MP4 and for capturing a preset's
 * preview image from its GL surface. Two shadows stand in for device behaviour: the encoder's
 * input surface becomes an ImageReader that feeds each posted frame into the codec, and PixelCopy
 * paints a picture the test supplies. Setup registers a fake H.264 encoder and opens the fireworks
 * screen from the intent MainActivity starts. Frames are produced by calling the GL renderer's
 * onDrawFrame directly and then draining the main looper, while work on the recorder's own threads
 * is awaited by polling. The static ShadowGlPixelCopy fields are shared state that each test sets
 * before it clicks.
 */
package com.torletor.fireworksshooter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaCodec;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.PixelCopy;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.util.ReflectionHelpers;

import app.fireworks.FireworksOverlay;
import app.fireworks.ViewUtils;
import recorder.Mp4Recorder;

/** Video recording (J9) and preview capture (J10) on the fireworks screen, on a 1080 x 1920 phone. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", shadows = {RecordingCaptureTest.ShadowSurfaceEncoder.class, RecordingCaptureTest.ShadowGlPixelCopy.class})
public class RecordingCaptureTest {

    /**
     * The encoder's input surface as a device has it (Robolectric's MediaCodec gives none): each
     * frame posted on it goes into the codec as one input buffer.
     */
    @Implements(MediaCodec.class)
    public static class ShadowSurfaceEncoder extends ShadowMediaCodec {
        /**
         * The real MediaCodec behind this shadow, so the listener queues frames into the same
         * codec the recorder drains.
         */
        @RealObject private MediaCodec codec;

        @Implementation
        protected Surface createInputSurface() {
            // One RGBA_8888 plane of 4 bytes per pixel at the overlay's screen size, with at most
            // two images held at once.
            ImageReader reader = ImageReader.newInstance(FireworksOverlay.screenWidth, FireworksOverlay.screenHeight, PixelFormat.RGBA_8888, 2);
            // Images arrive on their own real thread, so they are consumed without the test idling
            // the main looper.
            HandlerThread thread = new HandlerThread("encoder input");
            thread.start();
            reader.setOnImageAvailableListener(r -> {
                try (Image image = r.acquireNextImage()) {
                    // A timeout of 0 asks for a free input buffer without waiting.
                    int index = codec.dequeueInputBuffer(0);
                    ByteBuffer in = codec.getInputBuffer(index);
                    ByteBuffer frame = image.getPlanes()[0].getBuffer();
                    // Caps the copy at whichever is smaller, the frame or the buffer: a 1080 x
                    // 1920 frame is 8,294,400 bytes, but the 1024-byte input buffers from setup
                    // take only its first 1024.
                    frame.limit(Math.min(frame.remaining(), in.remaining()));
                    in.put(frame);
                    // The size is the number of bytes just written; the presentation time and
                    // flags are 0.
                    codec.queueInputBuffer(index, 0, in.position(), 0, 0);
                }
            }, new Handler(thread.getLooper()));
            // The recorder draws into this surface, and each frame posted on it fires the listener
            // above.
            return reader.getSurface();
        }
    }

    /** PixelCopy of the GL surface as a device answers it: the test's picture, on the given handler. */
    @Implements(PixelCopy.class)
    public static class ShadowGlPixelCopy {
        /**
         * Drawn into the destination bitmap only on success; tests must set it before a capture
         * succeeds.
         */
        static Bitmap picture;
        /**
         * The code handed to the listener; setup resets it to SUCCESS because a test sets an
         * error.
         */
        static int result;

        @Implementation
        protected static void request(SurfaceView source, Bitmap dest, PixelCopy.OnPixelCopyFinishedListener listener, Handler handler) {
            // On any other result the destination bitmap is left as it was.
            if (result == PixelCopy.SUCCESS) {
                new Canvas(dest).drawBitmap(picture, 0, 0, null);
            }
            // Posted rather than called directly, so the listener runs only when the test idles
            // that handler's looper, as a device's asynchronous callback would.
            handler.post(() -> listener.onPixelCopyFinished(result));
        }
    }

    private ActivityTestingParticleSystem activity;
    // Read from GLSurfaceView's mRenderer field so the tests can draw frames themselves without a
    // GL thread.
    private GLSurfaceView.Renderer renderer;

    @Before
    public void startFireworksScreen() {
        // The encoder codec: its "encoding" copies the frame's first bytes into the sample.
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(1024, 1024, (in, out) -> out.put(in)));
        // The field is static and keeps its value between tests, so it is reset here.
        ShadowGlPixelCopy.result = PixelCopy.SUCCESS;
        activity = startScreen();
        // Taken after the screen is up, from the overlay's surface view.
        renderer = ReflectionHelpers.getField(FireworksOverlay.surfaceView, "mRenderer");
    }

    private static ActivityTestingParticleSystem startScreen() {
        // setup() runs MainActivity through its start, which starts the next activity; its intent
        // is then used to build the fireworks screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        ActivityTestingParticleSystem screen = Robolectric.buildActivity(ActivityTestingParticleSystem.class, next).setup().get();
        // Advances the looper clock 2 s so start-up work posted with delays has run.
        idle(2000);
        return screen;
    }

    private static void idle(long ms) {
        // Runs main-looper tasks due within ms of the fake clock; idle(0) runs only those due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** One GL frame after the 33 ms frame timer has run out. */
    private void frame() throws InterruptedException {
        // A real sleep: the renderer is called on the test thread, not through the looper, so only
        // wall time passes for it.
        Thread.sleep(40);
        renderer.onDrawFrame(null);
        // Runs whatever the frame posted to the main thread.
        idle(0);
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Polls for up to 250 x 20 ms, about 5 s, for work done on the recorder's threads; the
        // assert below fails the test if it never became true.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private static boolean showsText(View view, String text) {
        // A depth-first search of the view tree; isShown also requires every ancestor to be
        // visible.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A finger put down at (x0, y0) on the view and moved to (x1, y1). */
    private static void drag(View view, float x0, float y0, float x1, float y1) {
        // All four events share down time t and are 100 ms apart in event time.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // A midpoint move, so the gesture has an intermediate step before the end point.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x1, y1, 0));
        // Lets work posted while handling the gesture run.
        idle(400);
    }

    /** Taps carousel item 1 and lets a frame apply it: the preset in view. */
    private int selectPreset() throws InterruptedException {
        View item = activity.carousel.recyclerView.getChildAt(1);
        // The click only records the choice; the following frame applies it.
        item.findViewById(R.id.imageItem).performClick();
        frame();
        assertEquals(1, activity.lastPresetIndex);
        // The preset's id, which names its saved image file preset_image_<id>.jpg.
        return activity.getLevelList().presetList.get(1).id;
    }

    @Test
    public void recordingEncodesEachFrameIntoAnMp4CopiedToMovies() throws Exception {
        ContentResolver resolver = activity.getContentResolver();
        // Set so that the app's MediaStore insert gets the id the output stream below is
        // registered under.
        shadowOf(resolver).setNextDatabaseIdForInserts(0);
        ByteArrayOutputStream movies = new ByteArrayOutputStream();
        // Whatever the app writes to that Uri is collected in movies for the comparison at the
        // end.
        shadowOf(resolver).registerOutputStream(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 1), movies);

        activity.videoStartView.performClick();
        // Starting swaps in the stop button.
        assertEquals(View.VISIBLE, activity.videoEndView.getVisibility());
        for (int i = 0; i < 5; i++) {
            frame();
        }
        Mp4Recorder recorder = activity.recorderSession.recorder;
        // Five frames: the recorder has counted all five and its writer has drained the queue, and
        // the muxer's video track is its first, index 0.
        waitFor(() -> recorder.frameCount == 5 && recorder.frames.isEmpty());
        assertEquals(0, recorder.trackIndex);

        activity.videoEndView.performClick();
        // Lets the save message and button changes posted on stop be shown.
        idle(100);
        assertTrue(showsText(activity.getWindow().getDecorView(), "A new Video was saved in the device's Gallery"));
        assertEquals(View.GONE, activity.videoEndView.getVisibility());
        // The frame after the stop releases the recorder: the session's recorder and its encoder
        // and muxer are all null afterwards.
        frame();
        assertNull(activity.recorderSession.recorder);
        assertNull(recorder.encoder);
        assertNull(recorder.muxer);
        // The file is read only after the MP4Recorder thread has ended.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("MP4Recorder")));

        ContentValues values = shadowOf(resolver).getInsertStatements().get(0).getContentValues();
        assertEquals("fireworks_video.mp4", values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        assertEquals("video/mp4", values.getAsString(MediaStore.MediaColumns.MIME_TYPE));
        assertEquals("Movies", values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        byte[] mp4 = Files.readAllBytes(new File(activity.recorderSession.videoPath).toPath());
        // Each sample carries the 1024 bytes the fake encoder copied, so a file with at least one
        // sample holds at least this many.
        assertTrue(mp4.length >= 1024);
        // The Movies copy must match the private file byte for byte.
        assertArrayEquals(mp4, movies.toByteArray());
    }

    @Test
    public void aStopWithNoFrameSavesNothingAndEachLaterRecordingIsANewMp4() throws Exception {
        ContentResolver resolver = activity.getContentResolver();
        // A start and a stop with no frame between them.
        activity.videoStartView.performClick();
        activity.videoEndView.performClick();
        frame();
        // No MediaStore insert, so nothing was saved.
        assertTrue(shadowOf(resolver).getInsertStatements().isEmpty());

        // When the video file can't be made, no frame is queued and nothing is saved.
        File video = new File(activity.recorderSession.videoPath);
        // A directory at the video path stops the file from being opened as a file.
        assertTrue(video.mkdir());
        activity.videoStartView.performClick();
        for (int i = 0; i < 3; i++) frame();
        assertTrue(activity.recorderSession.recorder.frames.isEmpty());
        activity.videoEndView.performClick();
        frame();
        assertTrue(shadowOf(resolver).getInsertStatements().isEmpty());
        // Removing the directory lets the later takes write their files.
        assertTrue(video.delete());

        Mp4Recorder first = null;
        // Two takes of one frame each: every take needs a new recorder and adds exactly one
        // insert; first is null on the first take, so that check only bites on the second.
        for (int take = 1; take <= 2; take++) {
            activity.videoStartView.performClick();
            frame();
            Mp4Recorder recorder = activity.recorderSession.recorder;
            assertNotSame(first, recorder);
            waitFor(() -> recorder.frameCount == 1);
            activity.videoEndView.performClick();
            frame();
            assertEquals(take, shadowOf(resolver).getInsertStatements().size());
            first = recorder;
        }
    }

    @Test
    public void takePictureSavesTheRectsRegionOfTheSurfaceAsThePresetsImage() throws Exception {
        int id = selectPreset();
        View captureRect = activity.findViewById(R.id.layoutCaptureRect);
        // The capture button toggles the rectangle; the second click at the end hides it.
        activity.findViewById(R.id.imageCapture).performClick();
        idle(0);
        assertEquals(View.VISIBLE, captureRect.getVisibility());
        // dragged down as far as it goes: it stops at the bottom of the picture
        ImageView rect = activity.rectView;
        float x = rect.getX(), y = rect.getY();
        // Pressed 300 px right of and below the rectangle's top-left, inside it, then pulled to y
        // 1900, past the bottom of the surface.
        drag(activity.findViewById(R.id.rectDragPanel), x + 300, y + 300, x + 300, 1900);
        // The rectangle's bounds in surface pixels, used to paint the red region of the picture.
        int left = (int) rect.getX(), top = (int) rect.getY(), width = ViewUtils.getViewWidth(rect), height = ViewUtils.getViewHeight(rect);
        assertEquals(FireworksOverlay.surfaceView.getHeight(), top + height);
        // the surface: red in the rectangle, blue elsewhere
        ShadowGlPixelCopy.picture = Bitmap.createBitmap(FireworksOverlay.surfaceView.getWidth(), FireworksOverlay.surfaceView.getHeight(), Bitmap.Config.ARGB_8888);
        ShadowGlPixelCopy.picture.eraseColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        // The red fill covers exactly the rectangle, so every pixel of the saved crop should be
        // red and none blue.
        new Canvas(ShadowGlPixelCopy.picture).drawRect(left, top, left + width, top + height, red);

        activity.findViewById(R.id.imageTakePicture).performClick();
        idle(100);
        // Saved under the selected preset's id.
        Bitmap saved = BitmapFactory.decodeFile(ViewUtils.resolvePath("preset_image_" + id + ".jpg"));
        // The crop is stored at 200 x 200 whatever the rectangle's size.
        assertEquals(200, saved.getWidth());
        assertEquals(200, saved.getHeight());
        // The four corners one pixel in, and the centre; JPEG changes colours slightly, so the
        // check uses thresholds rather than exact values.
        for (int[] p : new int[][] {{1, 1}, {198, 1}, {1, 198}, {198, 198}, {100, 100}}) {
            int c = saved.getPixel(p[0], p[1]);
            assertTrue(Color.red(c) > 200 && Color.blue(c) < 50);
        }
        ImageView cover = activity.carousel.recyclerView.getLayoutManager().findViewByPosition(1).findViewById(R.id.imageItem);
        // The carousel cover must show the very Bitmap object the preset now holds.
        assertSame(activity.getLevelList().presetList.get(1).bitmap, ((BitmapDrawable) cover.getDrawable()).getBitmap());
        // The next start loads it for that preset.
        assertEquals(200, startScreen().getLevelList().presetList.get(1).bitmap.getWidth());

        activity.findViewById(R.id.imageCapture).performClick();
        assertEquals(View.GONE, captureRect.getVisibility());
    }

    @Test
    public void rectMovesFromInsideResizesFromAnEdgeAndStaysInThePanel() {
        activity.findViewById(R.id.imageCapture).performClick();
        idle(0);
        View panel = activity.findViewById(R.id.rectDragPanel);
        ImageView rect = activity.rectView;
        // Centred on the 1080 px width: (1080 - 600) / 2 = 240.
        assertEquals(240, rect.getX(), 0);
        assertEquals(500, rect.getY(), 0);
        assertEquals(600, ViewUtils.getViewWidth(rect));

        // An edge resizes about the centre; a resize to 180 px or less is ignored.
        drag(panel, 850, 800, 900, 900);
        assertEquals(180, rect.getX(), 0);
        assertEquals(720, ViewUtils.getViewWidth(rect));
        assertEquals(600, ViewUtils.getViewHeight(rect));
        // Pulling the right edge in from 910 to 600 would leave too small a width, so 720 stays.
        drag(panel, 910, 800, 600, 800);
        assertEquals(720, ViewUtils.getViewWidth(rect));
        // The bottom edge is at 500 + 600 = 1100; pulling it up 110 px about the centre at 800
        // gives height 400 and top 800 - 200 = 600.
        drag(panel, 540, 1110, 540, 1000);
        assertEquals(600, rect.getY(), 0);
        assertEquals(400, ViewUtils.getViewHeight(rect));

        // A press away from the rectangle does nothing; a move past the panel is held inside it.
        drag(panel, 100, 1500, 300, 1800);
        assertEquals(180, rect.getX(), 0);
        assertEquals(600, rect.getY(), 0);
        // A press inside moves the rectangle; it is held so its right edge is at 1080 and its
        // bottom at the surface's bottom.
        drag(panel, 540, 800, 1040, 1900);
        assertEquals(1080 - 720, rect.getX(), 0);
        assertEquals(FireworksOverlay.surfaceView.getHeight() - 400, rect.getY(), 0);

        // A resize past the panel's height is cut to the panel and keeps the rectangle on it.
        drag(panel, 540, rect.getY() - 10, 540, 100);
        assertEquals(0, rect.getY(), 0);
        assertEquals(FireworksOverlay.surfaceView.getHeight(), ViewUtils.getViewHeight(rect));
    }

    @Test
    public void aFailedCopyOnlySaysSo() throws Exception {
        int id = selectPreset();
        // Any result other than SUCCESS leaves the bitmap unpainted.
        ShadowGlPixelCopy.result = PixelCopy.ERROR_SOURCE_INVALID;
        activity.findViewById(R.id.imageCapture).performClick();
        activity.findViewById(R.id.imageTakePicture).performClick();
        idle(100);
        assertTrue(showsText(activity.getWindow().getDecorView(), "Can't read OpenGL bitmap"));
        // No file for the preset after the failed copy.
        assertFalse(new File(ViewUtils.resolvePath("preset_image_" + id + ".jpg")).exists());
    }
}
