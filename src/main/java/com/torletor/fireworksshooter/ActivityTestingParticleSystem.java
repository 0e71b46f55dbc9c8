/*
 * Runs a fireworks test screen: an OpenGL overlay draws a shared ParticleSystem, a carousel picks
 * presets, and buttons start video recording, preview capture, sound and settings actions through
 * small task objects. onCreate builds the sound-backed system and stores it in the static
 * currentSystem, restores the saved preset position and schedules a delayed task, while
 * setupViews, reached through runSetup, wires the views. Each overlay frame goes through
 * renderFrame, which advances animations on a 33 ms timer, feeds or finishes a recording, and
 * draws emitters and particles. applySelectedPreset consumes presetIndex after checking a particle
 * budget kept by RecentLaunches against currentSystem's tick. FireworkSpawner fires fans of
 * missiles from a task that reschedules itself.
 */
package com.torletor.fireworksshooter;

import app.fireworks.Animations;
import app.fireworks.DelayTimer;
import app.fireworks.ExitOnBackHandler;
import app.fireworks.FireworksOverlay;
import app.fireworks.GestureRouter;
import app.fireworks.GlCleanupTask;
import app.fireworks.ItemAdapter;
import app.fireworks.LinkedQueue;
import app.fireworks.NoopBackHandler;
import app.fireworks.Preferences;
import app.fireworks.UnityAdsManager;
import app.fireworks.ViewUtils;
import app.fireworks.Vector2;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.net.Uri;
import android.opengl.GLES20;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.render.FireworksPresets;
import app.render.ParticleEmitter;
import app.render.ParticleSystem;
import app.render.ShadedParticle;

import recorder.Mp4Recorder;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.nio.Buffer;
import java.util.ArrayList;
import java.util.HashSet;

import app.actions.ColorCycle;
import app.actions.GameActionTask;
import app.actions.GameStartTask2;
import app.actions.MissileLayoutCreator;
import app.actions.ParticleSystemTask;
import app.actions.PlayButtonTask;
import app.actions.PresetState;
import app.actions.RectDragHandler;
import app.actions.RenderTask;
import app.actions.ScreenshotTask;
import app.actions.SoundMenuTask;
import app.actions.SpriteEffectAnimator;
import app.actions.TaskRunnable;
import app.actions.UiActionTask;
import app.actions.DrawingTouchHandler;
import app.actions.ViewTask;

import app.blocks.BlockSpawner;


/**
 * currentSystem is static, so RecentLaunches and renderFrame share it across instances until
 * onDestroy sets it to null.
 */
public class ActivityTestingParticleSystem extends AppCompatActivity {

    public ImageView rectView;
    public ItemAdapter<String> carousel;
    public ImageView videoStartView;
    public ImageView videoEndView;
    /**
     * Stays null until setupViews runs, and FireworkSpawner.showInterstitial dereferences it, so
     * that call is only valid after this field is set.
     */
    public UnityAdsManager adManager = null;
    /**
     * applySelectedPreset resets this to -1 each time it creates a preset.
     */
    public int framesToPlay = -1;
    /**
     * Set by onPause and cleared by onResume. FireworkSpawner reads it to stop launching and to
     * poll every 1000 ms instead.
     */
    public boolean paused = false;

    public boolean clearRequested = false;
    public boolean soundEnabled = true;
    /**
     * Read by renderFrame, setSoundIcon, applySelectedPreset and RecentLaunches.reserveParticles.
     * setSoundIcon and reserveParticles dereference it without a null check.
     */
    public static ParticleSystem currentSystem;

    public ActivityTestingParticleSystem activity;

    /**
     * showDebugPanel and showSideMenu are read only at the end of setupViews. startWithoutPreset
     * forces presetIndex to -1 in onCreate. useBannerAds chooses which back handler onCreate
     * registers.
     */
    public boolean showDebugPanel = true;
    public boolean showSideMenu = true;
    public boolean startWithoutPreset = true;
    public boolean useBannerAds = true;

    /**
     * Must run after setContentView, since every step looks views up by id. It also depends on
     * adManager being set before the spawner asks for an interstitial.
     */
    private void setupViews(){
        ViewUtils.hideView(findViewById(R.id.layoutSplash));

        // Touches on the pad go to DrawingTouchHandler through the router. The pad is brought
        // above the GL container further down.
        new GestureRouter(findViewById(R.id.touchPad), new DrawingTouchHandler(this));

        adManager = new UnityAdsManager(this, "YOUR_UNITY_GAME_ID");

        // VIDEO RECORDING BUTTON ACTIONS
        videoStartView = (ImageView) findViewById(R.id.videoRecordStart);
        // The end button starts hidden, and each button gets its own task object with a different
        // action code.
        ViewUtils.hideView(videoEndView = (ImageView) findViewById(R.id.videoRecordEnd));
        ViewUtils.setClickAction(videoStartView, new GameActionTask(this, 4));
        ViewUtils.setClickAction(videoEndView, new ParticleSystemTask(this, 3));

        // Release the shader program left over from a previous run
        FireworksOverlay.ShaderProgram program = FireworksOverlay.textureProgram;
        // The program is deleted and the static reference cleared before a new overlay is created,
        // so this instance does not reuse a program id from an earlier activity.
        if (program != null) {
            GLES20.glDeleteShader(0);
            GLES20.glDeleteShader(0);
            GLES20.glUseProgram(0);
            GLES20.glDeleteProgram(program.program);
            FireworksOverlay.textureProgram = null;
        }

        // CREATE OVERLAYGL INSTANCE TO DRAW PARTICLE ANIMATIONS
        ViewGroup container = (ViewGroup) findViewById(R.id.layoutGLParent);
        // The GL area ends where the debug panel starts, rounded down to a multiple of 10. A panel
        // at y = 1287 gives a height of 1280.
        int fwmaxheight = (int) findViewById(R.id.debugPanel).getY();
        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        layoutParams.height = fwmaxheight - fwmaxheight % 10;
        container.setLayoutParams(layoutParams);
        // the capture panel covers the same area, so the picture's rectangle stays on the surface
        // (it is hidden until the capture button shows it, and laid out then)
        findViewById(R.id.rectDragPanel).getLayoutParams().height = layoutParams.height;
        // Created only after the container has its final height, and the two static callbacks are
        // set right after it.
        glRenderer = new FireworksOverlay(container);
        FireworksOverlay.surfaceChangedCallback = new RenderTask(1);
        FireworksOverlay.drawCallback = new GameActionTask(this, 3);

        // Order matters: the second bringToFront wins, so the debug panel ends up above the touch
        // pad, and both sit above the GL surface.
        findViewById(R.id.touchPad).bringToFront();
        findViewById(R.id.debugPanel).bringToFront();
        // ---------------------------------------------------

        // PLAY (STOP) Button
        ImageView imageStartStop = (ImageView) findViewById(R.id.imagePlayStop);
        ViewUtils.setClickAction(imageStartStop, new UiActionTask(this, 1, imageStartStop));

        View imageNextSteps = findViewById(R.id.imageNextSteps);
        ViewUtils.setClickAction(imageNextSteps, new GameActionTask(this, 2));

        View imageRewind = findViewById(R.id.imageRewind);
        ViewUtils.setClickAction(imageRewind, new PlayButtonTask(this, imageStartStop, 1));

        // -----------------------------------------------------------------------------------------------
        // SETTINGS WINDOW
        // -----------------------------------------------------------------------------------------------
        View settingsWindow = findViewById(R.id.settingsWindow);
        ViewUtils.setClickAction(findViewById(R.id.imageSettings), new SoundMenuTask(this, settingsWindow, 0));
        ViewUtils.setClickAction(findViewById(R.id.layoutContactUs), new GameActionTask(this, 5));
        ViewUtils.setClickAction(findViewById(R.id.layoutShare), new ParticleSystemTask(this, 4));
        ViewUtils.setClickAction(findViewById(R.id.layoutPrivacyPolicy), new ScreenshotTask(this, 2));
        ViewUtils.setClickAction(findViewById(R.id.imageClosePrivacyPolicy), new GameActionTask(this, 6));
        ViewUtils.setClickAction(findViewById(R.id.imageMenuClose), new TaskRunnable(this, 1, settingsWindow));
        ViewUtils.setClickAction(findViewById(R.id.overallBackgroundMenu), new SoundMenuTask(this, settingsWindow, 1));

        // The carousel scrolls two items before the preset to show. presetIndex 5 scrolls to 3.
        // When presetIndex is -1, lastPresetIndex is used instead, and -1 - 2 clamps to 0. An
        // index past the end clamps to the last item.
        ArrayList<String> presetNameList = getLevelList().presetNameList;
        carousel = new ItemAdapter<>(this, presetNameList, new PresetState(this));
        int n = presetIndex == -1 ? lastPresetIndex : presetIndex;
        n -= 2;
        int lastIndex = carousel.getItemCount() - 1;
        if (n < 0) {
            n = 0;
        } else if (n > lastIndex) {
            n = lastIndex;
        }
        carousel.recyclerView.scrollToPosition(n);

        // A further setup task runs half a second after the views are wired.
        ViewUtils.runAfterDelay(500, new GameActionTask(this, 7));

        // FOR PREVIEW IMAGE CAPTURE
        ConstraintLayout layoutCaptureRect = (ConstraintLayout) findViewById(R.id.layoutCaptureRect);
        ViewUtils.hideView(layoutCaptureRect);
        // The capture layout starts hidden, and the capture button is handed the layout so it can
        // show it.
        ViewUtils.setClickAction(findViewById(R.id.imageCapture), new BlockSpawner(3, layoutCaptureRect));

        rectView = (ImageView) findViewById(R.id.imageViewRect);
        // Posted to the UI thread instead of run inline, so it executes after setupViews returns.
        ViewUtils.runOnUiThread(this, new ParticleSystemTask(this, 5));

        new GestureRouter(findViewById(R.id.rectDragPanel), new RectDragHandler(this));

        // --- TAKE PREVIEW PICTURE ---
        ViewUtils.setClickAction(findViewById(R.id.imageTakePicture), new ScreenshotTask(this, 3));

        // Called once here, so a menu laid out at x = 0 slides out to its partly hidden position.
        toggleSideMenu();

        if (!showDebugPanel)
            ViewUtils.makeInvisible(findViewById(R.id.debugPanel));
        if (!showSideMenu)
            ViewUtils.makeInvisible(findViewById(R.id.layoutSideMenu));

        // Unity
        new FireworkSpawner(this).showInterstitial(50);
        // GameStartTask2 is built with the arguments 50 and 0 here, while showInterstitial builds
        // it with 50 and 2.
        ViewUtils.setClickAction(findViewById(R.id.layoutNext), new GameStartTask2(50, 0, this));
    }
    /**
     * Only an x of exactly 0 counts as open. Any other x, including one mid-animation, animates
     * back to 0. With a width of 400, the closed position is -280, leaving 30 percent of the panel
     * on screen.
     */
    public final void toggleSideMenu() {
        View leftMenuPanel = (ConstraintLayout) findViewById(R.id.layoutSideMenu);

        int menuWidth = ViewUtils.getViewWidth(leftMenuPanel);

        if(leftMenuPanel.getX() == 0) {
            float menuPos = -menuWidth*0.7f;
            ViewUtils.animateProperty(leftMenuPanel, "x", menuPos);
        } else {
            float menuEnterPos = 0;
            ViewUtils.animateProperty(leftMenuPanel, "x", menuEnterPos);
        }

    }
    /**
======= LIFECYCLE ==============================
     *
     */

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        // Orientation is requested before super.onCreate so the activity starts in portrait unless
        // debug mode is on.
        if (!MainActivity.debugMode) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        super.onCreate(savedInstanceState);

        // The static cached sizes are set to -1 before this activity's layout is inflated.
        ViewUtils.screenWidth = -1;
        ViewUtils.screenHeight = -1;

        ViewUtils.hideSystemUi(this);

        // The flag named useBannerAds decides the back behavior. When true, ExitOnBackHandler is
        // registered; otherwise NoopBackHandler is registered.
        if(useBannerAds) {
            // Handling touch the PHYSICAL back button
            ExitOnBackHandler backHandler = new ExitOnBackHandler(this);
            getOnBackPressedDispatcher().addCallback(backHandler);
        } else {
            NoopBackHandler backHandler = new NoopBackHandler();
            getOnBackPressedDispatcher().addCallback(backHandler);
        }

        // All findViewById calls below depend on this inflation having happened first.
        setContentView(R.layout.activity_testing_particle_system);
        activity = this;

        // The splash is shown with its text fully transparent, and a task posted to the text view
        // handles it once it is attached.
        ViewUtils.showView(findViewById(R.id.layoutSplash));
        View splash = findViewById(R.id.textSplash);
        splash.setAlpha(0);
        ViewUtils.postToView(splash, new ViewTask(3, splash));

        // Animations.animations is static, so entries left by an earlier instance are dropped
        // before a new system is started.
        Animations.animations.clear();

        // currentSystem is created only when soundEnabled is true, and the setSoundIcon call below
        // dereferences it.
        if (soundEnabled) {
            ParticleSystem system = new ParticleSystem(getLevelList().soundPlayer);
            currentSystem = system;
            system.sounds.enabled = true;
            Animations.start(system);
        }

        // The stored preference picks the icon here. persist is false because nothing changed.
        setSoundIcon(R.id.imageSound, Preferences.getBoolean("SoundOn", true), false);

        ViewUtils.setClickAction(findViewById(R.id.imageSound), new ParticleSystemTask(this, 1));

        // An empty stored position falls back to preset 5. With startWithoutPreset left true, the
        // value is replaced by -1, so applySelectedPreset does nothing until a preset is picked.
        String p = Preferences.getInstance().getString("PresetPos");
        presetIndex = p.length() != 0 ? Integer.parseInt(p) : 5;

        if(startWithoutPreset)
            presetIndex = -1;


        // The follow-up setup task runs one second after creation.
        ViewUtils.runDelayed(1000, new ParticleSystemTask(this, 0));
    }
    @Override
    public final void onDestroy() {
        // The surface is paused before cleanup is queued. queueEvent runs GlCleanupTask on the GL
        // thread, and the static reference is cleared only after queuing.
        if (glRenderer != null && FireworksOverlay.surfaceView != null) {
            FireworksOverlay.surfaceView.onPause();
            FireworksOverlay.surfaceView.queueEvent(new GlCleanupTask());
            FireworksOverlay.surfaceView = null; // Release activity-scoped reference
        }
        // The system is cleared before its sound pool is released. Setting the static to null
        // makes renderFrame return false from then on.
        if (currentSystem != null) {
            currentSystem.clear();
            currentSystem.sounds.soundPool.release();
            currentSystem = null;
        }
        super.onDestroy();
    }
    @Override
    public final void onPause() {
        super.onPause();
        // Both the instance flag read by FireworkSpawner and the static flag in Animations are
        // kept in step. onResume clears both.
        paused = true;
        Animations.paused = true;
    }
    @Override
    public final void onResume() {
        super.onResume();
        paused = false;
        Animations.paused = false;
    }

    /**
     * 33 ms gives about 30 ticks a second, which matches the encoder's KEY_FRAME_RATE of 30 and
     * the 33 ms stamped on each recorded frame.
     */
    public DelayTimer frameTimer = new DelayTimer(33L);
    /**
     * A non-null session with ready true records frames. ready false makes the next tick finish
     * the recording.
     */
    public FireworksOverlay.VideoFrameBuffer recorderSession;

    public boolean recording = false;
    public ArrayList<Vector2> points = new ArrayList<>();
    public ArrayList<Long> timestamps = new ArrayList<>();

    public FireworksOverlay glRenderer = null;
    /**
     * Budget of recently launched particles that applySelectedPreset and updateCoverForPreset
     * consult.
     */
    public RecentLaunches recentLaunches = new RecentLaunches();
    public boolean needsRefresh = false;
    /**
     * -1 means no pending preset. applySelectedPreset moves the value to lastPresetIndex and
     * resets this field to -1.
     */
    public int presetIndex = 10;
    public int lastPresetIndex = -1;
    public FireworksPresets presets;
    public ParticleEmitter activeEffect;
    /**
     * Returns true only when animate is true and the frame timer has expired, which is the tick
     * that advanced animations. Drawing still happens on every call while particles exist. Returns
     * false at once if there is no current system.
     */
    public final boolean renderFrame(Canvas canvas, boolean animate) {
        if (currentSystem == null) {
            return false;
        }
        boolean advanced = false;
        if (animate && frameTimer.isExpired()) {
            long interval = frameTimer.duration;
            // The timer restarts from now rather than from the old deadline. A frame arriving at
            // 40 ms sets the next deadline at 73 ms, so late frames are not made up.
            frameTimer.start = System.currentTimeMillis();
            frameTimer.deadline = frameTimer.start + interval;
            Animations.update();
            FireworksOverlay.VideoFrameBuffer session = recorderSession;
            if (session != null) {
                // After the session is finished, recorder is set to null, so later ticks with the
                // same session skip this whole block.
                if (!session.ready) {
                    // Recording ended: finish the encoder and copy the file into the gallery
                    Mp4Recorder recorder = session.recorder;
                    if (recorder != null) {
                        try {
                            MediaCodec encoder = recorder.encoder;
                            // Under the recorder's lock, which encodeFrame holds, so a frame being
                            // encoded on the MP4Recorder thread is finished before the encoder goes.
                            if (encoder != null) synchronized (recorder) {
                                recorder.running = false;
                                encoder.signalEndOfInputStream();
                                if (recorder.encoder != null) {
                                    recorder.encoder.stop();
                                    recorder.encoder.release();
                                    recorder.encoder = null;
                                }
                                if (recorder.muxer != null) {
                                    recorder.muxer.stop();
                                    recorder.muxer.release();
                                    recorder.muxer = null;
                                }
                            }
                        } catch (Exception e) {
                            ViewUtils.logException(e);
                        }
                        // Cleared even if stopping the encoder threw, so the finish runs only once
                        // per session.
                        session.recorder = null;
                        ContentResolver contentResolver = session.activity.getContentResolver();
                        ContentValues values = new ContentValues();
                        // These MediaStore columns place the file under Movies. A null uri from
                        // insert, or a recording with no encoded frame, skips the copy.
                        values.put(MediaStore.MediaColumns.DISPLAY_NAME, new File(session.videoPath).getName());
                        values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
                        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_MOVIES);
                        // frameCount 0 means nothing was encoded. In that case no MediaStore entry
                        // is created and uri stays null.
                        Uri uri = recorder.frameCount == 0 ? null : contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                        if (uri != null) {
                            try (OutputStream out = contentResolver.openOutputStream(uri);
                                 FileInputStream in = new FileInputStream(session.videoPath)) {
                                if (out != null) {
                                    // The file is copied in 1024-byte chunks until read returns -1
                                    // at end of file. A null output stream skips the copy but
                                    // still closes the input.
                                    byte[] buffer = new byte[1024];
                                    int read;
                                    while ((read = in.read(buffer)) > 0) {
                                        out.write(buffer, 0, read);
                                    }
                                }
                            } catch (Exception e) {
                                ViewUtils.logException(e);
                            }
                        }
                    }
                } else {
                    // Start the encoder on the first recorded frame
                    if (session.recorder == null) {
                        // Built lazily on the first ready tick, so the encoder runs at the
                        // session's width and height.
                        Mp4Recorder recorder = new Mp4Recorder();
                        session.recorder = recorder;
                        String path = session.videoPath;
                        int width = session.width;
                        int height = session.height;
                        if (recorder.encoder == null) {
                            recorder.frameCount = 0;
                            recorder.width = width;
                            recorder.height = height;
                            // The fields are reset before the codec is created, so frameCount
                            // starts at 0 for the check made when the recording ends.
                            recorder.state = 3;
                            try {
                                recorder.encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
                                MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
                                // 2 Mbit/s at 30 fps with a key frame every 5 seconds.
                                // COLOR_FormatSurface pairs with the input surface created from
                                // the encoder.
                                format.setInteger(MediaFormat.KEY_BIT_RATE, 2000000);
                                format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
                                format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
                                format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 5);
                                recorder.encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                                recorder.inputSurface = recorder.encoder.createInputSurface();
                                recorder.encoder.start();
                                recorder.muxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                                // The track is added, and the muxer started, by encodeFrame once the
                                // encoder reports its output format.
                                recorder.running = true;
                                ViewUtils.startNamedThread("MP4Recorder", new ViewTask(9, recorder));
                            } catch (Exception e) {
                                ViewUtils.logException(e);
                            }
                        }
                    }
                    // Read back the rendered frame and queue a copy for the encoder
                    ((Buffer) session.pixelBuffer).rewind();
                    GLES20.glReadPixels(0, 0, session.width, session.height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, session.pixelBuffer);
                    ((Buffer) session.pixelBuffer).rewind();
                    session.frameBitmap.copyPixelsFromBuffer(session.pixelBuffer);
                    Mp4Recorder recorder = session.recorder;
                    Bitmap frameBitmap = session.frameBitmap;
                    // session.bitmap is reused every frame, so a copy is queued, while the
                    // encoder thread runs to take it. Each frame is stamped 33 ms to match the frame timer.
                    if (recorder.running) synchronized (recorder.frameLock) {
                        Mp4Recorder.Frame frame = new Mp4Recorder.Frame();
                        frame.bitmap = frameBitmap.copy(Bitmap.Config.ARGB_8888, false);
                        frame.durationMs = 33;
                        recorder.frames.add(frame);
                    }
                }
            }
            // A UI-thread task is posted once per advanced tick.
            ViewUtils.runOnUiThread(this, new ParticleSystemTask(this, 6));
            advanced = true;
        }

        ParticleSystem system = currentSystem;
        // With no pending emitters and a particle count of 0, the system is cleared before its
        // buckets are scanned.
        if (system.pending.size + system.count() == 0) {
            system.clear();
        }
        boolean hasParticles = false;
        for (LinkedQueue<ShadedParticle> bucket : system.buckets.values()) {
            if (bucket.size > 0) {
                hasParticles = true;
                break;
            }
        }
        boolean needBind = true;
        if (!hasParticles) {
            // generation counts down the clears that are still owed. When particles exist it is
            // set to 10. After the last particle is gone, the next 10 frames each clear the
            // default framebuffer, and later frames do nothing.
            if (system.generation > 0) {
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                GLES20.glViewport(0, 0, FireworksOverlay.screenWidth,  FireworksOverlay.screenHeight);
                GLES20.glClearColor(0, 0, 0, 0);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_STENCIL_BUFFER_BIT);
                system.generation--;
            }
            needBind = false;
        } else {
            system.generation = 10;
        }
        if (needBind) {
            // The overlay is drawn first, then each pending emitter onto the canvas, then the
            // particles, so particles end up on top.
            FireworksOverlay.drawOverlay();
            for (LinkedQueue.Node node = system.pending.head; node != null; node = node.next) {
                ParticleEmitter emitter = (ParticleEmitter) node.value;
                emitter.draw(canvas);
            }
            for (LinkedQueue<ShadedParticle> bucket : system.buckets.values()) {
                if (bucket.size != 0) {
                    for (LinkedQueue.Node node = bucket.head; node != null; node = node.next) {
                        ShadedParticle particle = (ShadedParticle) node.value;
                        // Particles with age 0 are skipped entirely, trail included.
                        if (particle.age != 0) {
                            int color = particle.litColor;
                            float width = particle.width;
                            float height = particle.height;
                            Vector2[] trail = particle.trailPoints;
                            if (trail != null) {
                                // Trail segments grow towards the newest point
                                for (int ti = trail.length - particle.trailLength; ti < trail.length - 1; ti++) {
                                    Vector2 a = trail[ti];
                                    Vector2 b = trail[ti + 1];
                                    float sdx = b.x - a.x;
                                    float sdy = b.y - a.y;
                                    float segLen = sdx * sdx + sdy * sdy;
                                    // segLen is the squared distance. The bound 100 * 100 skips
                                    // segments of 100 pixels or more, and zero-length segments are
                                    // skipped too.
                                    if (segLen < 100 * 100 && segLen != 0) {
                                        float fraction = (float) ti / particle.trailPoints.length;
                                        FireworksOverlay.drawTexture(particle.texture, b.x - width * fraction / 2,
                                                b.y - height * fraction / 2, b.x + width * fraction / 2,
                                                b.y + height * fraction / 2, particle.rotation, color, particle.frames.tinted, particle.tintStrength);
                                    }
                                }
                            }
                            // The quad is centred on position plus offset. A texture of -1 skips
                            // the body, while its trail is still drawn above.
                            float left = particle.position.x + particle.offsetX - width * 0.5f;
                            float top = particle.position.y + particle.offsetY - height * 0.5f;
                            float right = left + width;
                            float bottom = top + height;

                            if (particle.texture != -1) {
                                FireworksOverlay.drawTexture(particle.texture, left, top, right, bottom,
                                        particle.rotation, color, particle.frames.tinted, particle.tintStrength);
                            }
                        }
                    }
                }
            }
            // FireworksOverlay.textureProgram must be non-null here. Attribute arrays are disabled and
            // the default framebuffer is rebound after drawing.
            GLES20.glDisableVertexAttribArray(FireworksOverlay.textureProgram.positionAttrib);
            GLES20.glDisableVertexAttribArray(FireworksOverlay.textureProgram.texCoordAttrib);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }
        return advanced;
    }

    /**
     * Does nothing while presetIndex is -1. Otherwise it creates the selected preset through its
     * factory and hands presetApplied to SpriteEffectAnimator.
     */
    public final void applySelectedPreset() {
        if (presetIndex == -1) return;

        boolean presetApplied = false;
        if (soundEnabled) {
            boolean doRefresh = false;
            boolean preview = false;
            if(presetIndex != -1)
                preview = getLevelList().isPresetUnlocked(presetIndex);
            // A refresh happens when the new preset or the last one is unlocked, or when
            // needsRefresh is set. The refresh empties the launch list as well, and with an empty
            // list reserveParticles returns 0, so a refreshed preset is always applied.
            if ((presetIndex != -1 && preview) || (lastPresetIndex != -1 && getLevelList().isPresetUnlocked(lastPresetIndex)) || this.needsRefresh) {
                doRefresh = true;
            }
            if (doRefresh) {
                needsRefresh = false;
                currentSystem.clear();
                recentLaunches.recentLaunchList.clear();
            }


            // The preset's durationMs is the amount reserved against the budget, and its
            // intervalMs is added to currentSystem.tick to get the record's expiry.
            int particles = this.getLevelList().presetList.get(presetIndex).durationMs;
            int cooldown = this.getLevelList().presetList.get(presetIndex).intervalMs;
            // 0 means it fits: the launch is recorded and the preset is created. A positive
            // result, the latest expiry tick, skips both, so presetApplied stays false.
            int ok = recentLaunches.reserveParticles(particles);
            if (ok <= 0) {
                ActivityTestingParticleSystem.LaunchRecord record = new ActivityTestingParticleSystem.LaunchRecord();
                record.particleCount = particles;
                record.expiryTime = currentSystem.tick + cooldown;
                recentLaunches.recentLaunchList.add(record);
                ok = 0;
            }
            if (ok == 0) {
                // sharedGroup points at currentSystem before the factory runs, and the factory's
                // return value is not used in this branch.
                FireworksPresets.sharedGroup = currentSystem;
                FireworksPresets levels = getLevelList();
                levels.presetList.get(presetIndex).factory.create(levels.presetList.get(presetIndex));
                presetApplied = true;
            }
        } else {
            // Here the preset's factory result replaces currentSystem, after the old system is
            // cleared and its animation entry removed.
            if (currentSystem != null) {
                currentSystem.clear();
                // Find current animation in the list by id and remove it
                long id = currentSystem.id;
                // Only the first animation with the same id is removed before the system is
                // replaced.
                for (int y = 0; y < Animations.animations.size(); y++) {
                    if (Animations.animations.get(y).id == id) {
                        Animations.animations.remove(y);
                        break;
                    }
                }
            }
            FireworksPresets levels = getLevelList();
            currentSystem = levels.presetList.get(presetIndex).factory.create(levels.presetList.get(presetIndex));
            presetApplied = true;
        }

        // presetIndex returns to -1, so a second call does nothing until a new index is set.
        // lastPresetIndex keeps the choice for the refresh test and for the carousel scroll in
        // setupViews.
        framesToPlay = -1;
        lastPresetIndex = presetIndex;
        presetIndex = -1;

        ViewUtils.runOnUiThread(this, new SpriteEffectAnimator(this, presetApplied));
    }

    /**
     * Built lazily on first use, and every caller in this class shares the one instance.
     */
    public final FireworksPresets getLevelList() {
        if (presets == null) {
            presets = new FireworksPresets(this);
        }
        return presets;
    }
    /**
     * currentSystem must be non-null. The icon and the sound flag always change, but the
     * preference is written only when persist is true.
     */
    public final void setSoundIcon(int iconId, boolean soundOn, boolean persist) {
        ViewUtils.setImageResource((ImageView) findViewById(iconId), soundOn ? R.drawable.sound_on : R.drawable.sound_off);
        currentSystem.sounds.enabled = soundOn;
        if (persist) Preferences.putBoolean("SoundOn", soundOn);
    }
    /**
     * Flips the stored setting. With sound stored on, both icons switch to off, the second call
     * persists false, and the label reads "Sound is Off".
     */
    public final void refreshSoundState() {
        boolean wasOn = Preferences.getBoolean("SoundOn", true);
        boolean soundOn = !wasOn;
        setSoundIcon(R.id.imageMenuSound, soundOn, false);
        setSoundIcon(R.id.imageSound, soundOn, true);
        ((TextView) findViewById(R.id.textSound)).setText("Sound is " + (wasOn ? "Off" : "On"));
    }
    /**
     * The parameter shadows the field presetIndex. Unlocked presets never get a cover. A locked
     * one is covered while its amount would exceed the budget. The call also prunes expired launch
     * records, but it never adds one.
     */
    public final void updateCoverForPreset(View item, int presetIndex) {
        if (item == null) return;
        boolean reserveResult;
        if (!getLevelList().isPresetUnlocked(presetIndex)) {
            int particles = getLevelList().presetList.get(presetIndex).durationMs;
            reserveResult = recentLaunches.reserveParticles(particles) == 0;
        } else {
            reserveResult = true;
        }
        ViewUtils.setVisible(item.findViewById(R.id.imageCover), !reserveResult);
    }

    /**
     * Static entry point that lets code holding only the activity run its private view setup.
     */
    public static void runSetup(ActivityTestingParticleSystem system) {
        system.setupViews();
    }

    /**
     * expiryTime is measured in currentSystem ticks, the same units reserveParticles compares
     * against.
     */
    public static final class LaunchRecord {
        public int particleCount;
        public int expiryTime;
    }
    public static final class RecentLaunches {
        public ArrayList<ActivityTestingParticleSystem.LaunchRecord> recentLaunchList = new java.util.ArrayList<ActivityTestingParticleSystem.LaunchRecord>();

        // Returns 0 when the particles fit into the budget, otherwise the latest expiry tick of the active launches
        public final int reserveParticles(int numParticles)
        {
            // Reads the static currentSystem, so a current system must exist whenever this is
            // called.
            int tickCount = currentSystem.tick;

            // Drop launches whose cooldown has expired
            for (int i = 0; i < recentLaunchList.size(); i++) {
                if (recentLaunchList.get(i).expiryTime <= tickCount) {
                    recentLaunchList.remove(i);
                    // After a removal the next record shifts into slot i, so i steps back to
                    // examine it.
                    i--;
                }
            }

            int reserved = 0;
            for (int x = 0; x < recentLaunchList.size(); x++) {
                reserved += recentLaunchList.get(x).particleCount;
            }
            // particleCount is summed against a 30000 budget. Active launches of
            // 20000 plus a request of 12000 exceed it and return the latest expiry tick. With an
            // empty list, latestExpiry stays 0, so even an oversized request counts as fitting.
            if ((reserved + numParticles) > 30000) {
                int latestExpiry = 0;
                for (int x = 0; x < recentLaunchList.size(); x++) {
                    int expiry = recentLaunchList.get(x).expiryTime;
                    if (latestExpiry < expiry) {
                        latestExpiry = expiry;
                    }
                }
                return latestExpiry;
            }

            return 0;
        }

    }

    // Launches fans of fireworks across the screen until the requested number
    // of launches is reached and no launch position is in use any more.
    public static final class FireworkSpawner
    {
        public ActivityTestingParticleSystem activity;

        /**
         * The run ends once launchedCount reaches totalCount and usedPositions is empty.
         */
        public int totalCount;
        public int launchedCount;
        /**
         * No missile launches while 70 positions are already in use.
         */
        private static final int MAX_SIMULTANEOUS = 70;

        public int bombsPerFan; // random burst size

        // Fan spread state
        public int currentPreset = -1;
        public int missilesLeft = -1;          // >= 0 while a fan is in progress
        public int fanPresetIdx   = 0;          // advances once per fan
        /**
         * Holds the x positions already handed to MissileLayoutCreator. Collisions with these move
         * a new launch aside.
         */
        public HashSet<Integer> usedPositions = new HashSet<>();
        public ArrayList<Integer> fanPresets;

        public int[] bombDrawables = {
            R.drawable.fireworks_bomb01,
            R.drawable.fireworks_bomb02,
            R.drawable.fireworks_bomb03,
            R.drawable.fireworks_bomb04,
            R.drawable.fireworks_bomb05,
            R.drawable.fireworks_bomb06,
            R.drawable.fireworks_bomb07,
            R.drawable.fireworks_bomb08
        };
        /**
         * Starts at -1 so the first fan uses the first bomb drawable, then cycles through all 8.
         */
        public int bombIndex = -1;
        public boolean finished = false;
        public ColorCycle colors = new ColorCycle(new Integer[]{
            Integer.valueOf(R.color.teal_200),
            Integer.valueOf(R.color.YELLOW),
            Integer.valueOf(R.color.orange),
            Integer.valueOf(R.color.magenta),
            Integer.valueOf(R.color.blue2),
            Integer.valueOf(R.color.RED),
            Integer.valueOf(R.color.GREEN)
        });

        public FireworkSpawner(ActivityTestingParticleSystem activity) {
            this.activity = activity;
        }
        /**
         * Each call launches at most one missile, then reschedules itself. After the done check
         * passes, finished blocks any further work, and the BlockSpawner task is scheduled once,
         * 2000 ms later.
         */
        public final void scheduleNextBurst() {
            if (finished) return;
            boolean done = launchedCount >= totalCount && usedPositions.size() == 0;
            if (done) {
                finished = true;
                ViewUtils.runDelayed(2000, new BlockSpawner(4, this));
                return;
            }

            int delay = 100;
            // When launching is blocked by pause, the total being reached or the position cap, the
            // call still reschedules. This way the spawner keeps polling until the done condition
            // holds.
            boolean canLaunch = !activity.paused && launchedCount < totalCount && usedPositions.size() < MAX_SIMULTANEOUS;
            if (canLaunch) {
                // Set up this burst
                if (missilesLeft < 0) {
                    // missilesLeft counts the missiles still to fire in this fan. It is one less
                    // than randomIntBetween(4, 6).
                    missilesLeft = bombsPerFan = ViewUtils.randomIntBetween(4, 6) - 1;
                    // fanPresets must be set and non-empty before the first burst. The preset
                    // index cycles through it one fan at a time.
                    currentPreset = fanPresets.get(fanPresetIdx);
                    fanPresetIdx = (fanPresetIdx + 1) % fanPresets.size();
                    bombIndex++;
                    FireworksPresets levels = activity.getLevelList();
                    levels.presetList.get(currentPreset).imageResId = bombDrawables[bombIndex % bombDrawables.length];
                }

                // Shoot one missile for this burst
                missilesLeft--;
                int totalWidth = (int) ViewUtils.getScreenWidth() - 200;
                int spacing = totalWidth / (bombsPerFan + 1);
                int jx = ViewUtils.randomIntBetween(0, spacing);
                // A 100-pixel margin sits on each side, and the result snaps down to a multiple of
                // 50. On a 1080-wide screen with bombsPerFan 4, spacing is 176, so slot 1 with a
                // jitter of 30 gives (176 + 30 + 100) / 50 * 50 = 300.
                int xPos = ((bombsPerFan - missilesLeft - 1) * spacing + jx + 100) / 50 * 50;
                int yPos = (int) (ViewUtils.getScreenHeight() * 0.92f);
                // Each collision moves the launch 10 left and 10 down, capped at y 2000. Because
                // the step is 10, a shifted x leaves the 50 grid.
                while (usedPositions.contains(xPos)) {
                    xPos -= 10;
                    yPos += 10;
                    if (yPos > 2000) {
                        yPos = 2000;
                    }
                }
                // If the shift went below zero, the search restarts at x = 1 and walks right to
                // the first free position.
                if (xPos < 0) {
                    xPos = 1;
                    while (usedPositions.contains(xPos)) xPos++;
                }
                usedPositions.add(xPos);
                launchedCount++;
                ViewUtils.runOnUiThread(activity, new MissileLayoutCreator(this, xPos, yPos));
            }
            // Longer pause once a fan is finished
            if (missilesLeft < 0) {
                delay = ViewUtils.randomIntBetween(3000, 3500);
            }
            ViewUtils.runDelayed(activity.paused ? 1000 : delay, new game.tasks.TaskRunnable(4, this));
        }

        /**
         * The same GameStartTask2 is given for all three callbacks of the ad manager, with type as
         * its first argument and 2 as its second.
         */
        public final void showInterstitial(int type) {
            GameStartTask2 task = new GameStartTask2(type, 2, this);
            activity.adManager.showInterstitial(task, task, task);
        }
    }

}
