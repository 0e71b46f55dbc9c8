/*
 * Draws textured quads on a GL surface that overlays a view. TextureProgram compiles an OpenGL ES
 * 3 shader pair, and ProgramVariables looks up where its attributes and uniforms live.
 * createTexture uploads bitmaps and records them in textureBitmaps, so releaseTextures can recycle
 * and delete them together. drawTexture turns a pixel rectangle into normalized device coordinates
 * and sends only the uniforms that changed since the last call, tracked in the static last*
 * fields, before drawing a four-vertex fan. SurfaceRenderer stores the surface size and aspect
 * ratio when the surface changes and hands each frame to drawCallback, so drawOverlay or drawRects
 * must run on the GL thread after loadTexture has built textureProgram.
 */
package app.fireworks;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.view.ViewGroup;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import app.actions.MultiActionTask;
import recorder.Mp4Recorder;

public final class FireworksOverlay {

    /**
     * Chooses the generateRects branch: true gives one 300 by 300 pixel rect at (50, 50), false
     * gives 10000 random small rects.
     */
    public static boolean useFixedRects = true;

    public Activity activity;

    public static RenderSurface surfaceView;

    /**
     * Surface size in pixels, written by onSurfaceChanged; drawTexture and the VideoFrameBuffer
     * constructor read these, so they rely on onSurfaceChanged having run first.
     */
    public static int screenWidth;
    public static int screenHeight;
    public static float aspectRatio;

    /**
     * Both callbacks run on the GL thread from SurfaceRenderer; any exception they throw is logged
     * there and not passed on.
     */
    public static Action drawCallback;
    public static Action surfaceChangedCallback;

    /**
     * Created on the first surface change only, so its size stays the one the surface had at that
     * moment.
     */
    public VideoFrameBuffer videoFrame;

    /**
     * Maps each GL texture name made by createTexture to its bitmap; releaseTextures walks it, and
     * loadTexture treats an empty map as the cue to build overlayTexture.
     */
    public static HashMap<Integer, Bitmap> textureBitmaps = new HashMap<>();
    /**
     * Reused single-slot array for glDeleteTextures, so releasing textures allocates no array per
     * name.
     */
    public static int[] glNameBuffer = new int[1];

    /**
     * The cast throws ClassCastException if the parent's context is not an Activity.
     */
    public FireworksOverlay(ViewGroup parent) {
        this.activity = (Activity) parent.getContext();
        ViewUtils.postToView(parent, new MultiActionTask(this, 2, parent));
    }

    /**
     * Texture name drawn by drawOverlay, made from the first bitmap loaded while textureBitmaps is
     * empty.
     */
    public static int overlayTexture;
    public static TextureProgram textureProgram;

    // Raw textures

    public static int loadTexture(Bitmap bitmap) {
        // Builds the shader program lazily on the first load, which needs the GL context current
        // on this thread.
        if (textureProgram == null) {
            textureProgram = new TextureProgram();
        }

        // When the map is empty, the first bitmap is uploaded twice: one name becomes
        // overlayTexture and a second name is returned, both mapped to the same bitmap.
        if (textureBitmaps.size() == 0) {
            overlayTexture = createTexture(bitmap);
        }

        return createTexture(bitmap);
    }

    public static int createTexture(Bitmap bitmap) {

        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);

        int currentTexture = textures[0];

        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);

        // Apply pixelation by using the NEAREST filter
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        // With a minification filter that skips mipmaps, this single-level texture is complete;
        // the default filter expects a mipmap chain.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);

        // Unbinding leaves no texture bound on the active unit, so later binds start from a known
        // state.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        // Registering the name here is what lets releaseTextures delete it later.
        textureBitmaps.put(currentTexture, bitmap);
        return currentTexture;
    }

    public static void releaseTextures() {
        Iterator<Map.Entry<Integer, Bitmap>> iterator = textureBitmaps.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, Bitmap> entry = iterator.next();
            // The same bitmap can sit under two names (see loadTexture), so the check keeps it
            // from being recycled twice.
            if (!entry.getValue().isRecycled()) {
                entry.getValue().recycle();
            }
            int textureId = entry.getKey();
            glNameBuffer[0] = textureId;
            GLES20.glDeleteTextures(1, glNameBuffer, 0);
        }
        // Once cleared, the next loadTexture sees an empty map again and rebuilds overlayTexture.
        textureBitmaps.clear();

        // GL may reuse a deleted name; resetting the cache makes the next drawTexture bind again
        // instead of trusting the old id.
        lastTextureId = -1;
    }

    // Rects
    public static Rect[] generatedRects;
    public static float[] generatedScales;

    public static Rect[] sampleRects;
    public static float[] sampleScales;

    public static int rectCount;

    /**
     * Needs rotations to hold at least rects.length entries. With isTint false, the fragment
     * shader replaces each texel's colour with yellow and keeps the texel's alpha.
     */
    public static void drawRects(int textureId, Rect[] rects, float[] rotations) {
        for (int i = 0; i < rects.length; i++) {
            Rect rect = rects[i];
            drawTexture(textureId, rect.left, rect.top, rect.right, rect.bottom, rotations[i], Color.YELLOW, false, 1);
        }
    }

    public static long timestampNanos;

    /**
     * Sets the pipeline state that drawTexture assumes (program, attribute pointers, viewport) and
     * then draws one quad.
     */
    public static void drawOverlay() {

        // Set the frame buffer to the default
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        GLES20.glViewport(0, 0, screenWidth, screenHeight);

        // Clear the screen
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_STENCIL_BUFFER_BIT);

        // textureProgram exists only after loadTexture, so calling this earlier throws
        // NullPointerException.
        GLES20.glUseProgram(textureProgram.program);

        // Client-side arrays with a stride of 8 bytes, two floats per vertex; they stay enabled,
        // so every later drawTexture call reuses them.
        GLES20.glVertexAttribPointer(textureProgram.positionAttrib, 2, GLES20.GL_FLOAT, false, 2 * 4, textureProgram.vertexBuffer);
        GLES20.glEnableVertexAttribArray(textureProgram.positionAttrib);

        GLES20.glVertexAttribPointer(textureProgram.texCoordAttrib, 2, GLES20.GL_FLOAT, false, 2 * 4, textureProgram.texCoordBuffer);
        GLES20.glEnableVertexAttribArray(textureProgram.texCoordAttrib);

        // The rect spans pixels -100 to -50 on both axes. With a 1000 px wide surface its right
        // edge maps to x = -1.1, so the quad lies wholly outside the viewport while still setting
        // the texture and uniform caches.
        drawTexture(overlayTexture, -100, -100, -50, -50, 0, Color.WHITE, false, 0);

    }

    public static int frameCount;

    public static Rect[] generateRects() {
        Rect[] rects = null;

        if (useFixedRects) {
            rects = new Rect[]{new Rect(50, 50, 350, 350)};
        } else {
            // Every slot is filled with one placeholder first; the loop below then replaces each
            // slot with its own Rect.
            rects = new Rect[10000];

            Rect[] rect = new Rect[1];
            rect[0] = new Rect();

            Arrays.fill(rects, rect[0]);

            for (int i = 0; i < 10000; ++i) {
                // Positions are drawn from 0 up to 500 pixels short of the right and bottom edges,
                // and sides from 30 to 50 pixels.
                int x = ViewUtils.randomIntBetween(0, screenWidth - 500); // x-position
                int y = ViewUtils.randomIntBetween(0, screenHeight - 500); // y-position
                int size = ViewUtils.randomIntBetween(30, 50); // side length
                rect[0] = new Rect(x, y, x + size, y + size);
                rects[i] = rect[0];
            }
        }

        return rects;
    }

    // Last values sent to the shader, to skip redundant uniform updates
    public static float lastTextureId = -1;
    public static float lastTintStrength = -1;
    public static float lastX, lastY, lastWidth, lastHeight, lastRotation, lastColor, lastAspectRatio;
    public static boolean lastIsTint;

    /**
     * l, t, r and b are pixels with the origin at the top left, rot is in degrees, and color is
     * ARGB. The quad is drawn with whatever program and attributes drawOverlay left bound.
     */
    public static void drawTexture(int textureId, float l, float t, float r, float b, float rot, int color, boolean isTint, float tintStrength) {
        float width = r - l;
        float height = b - t;

        if (textureId != lastTextureId) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniform1i(textureProgram.textureUniform, 1);
            lastTextureId = textureId;
        }

        // Centre in NDC. On a 1000 by 2000 surface, the rect (100, 200, 300, 400) has its centre
        // at (200, 300), giving x = 2 * 0.2 - 1 = -0.6 and y = 1 - 2 * 0.15 = 0.7.
        float x = 2 * ((l + 0.5f * width) / screenWidth) - 1;
        float y = 1 - 2 * ((t + 0.5f * height) / screenHeight);

        if (x != lastX || y != lastY) {
            GLES20.glUniform2f(textureProgram.positionUniform, x, y);
            lastX = x;
            lastY = y;
        }

        if (width != lastWidth || height != lastHeight || isTint != lastIsTint || tintStrength != lastTintStrength) {
            // Size in NDC; the example rect gives 0.4 and -0.2. The negative height flips the quad
            // so the vertex with texture t = 0 lands on top, which keeps the bitmap's first row,
            // uploaded at t = 0, at the top of the screen.
            x = (width / screenWidth) * 2;
            y = (height / screenHeight) * 2 * -1;
            // Tint mode travels as 1 or 0 in uDimensions.z; the fragment shader compares it with
            // 0.0 to pick full colouring or a blend weighted by tintStrength in w.
            float z = isTint ? 1f : 0f;

            // Set the dimensions in normalized device units
            GLES20.glUniform4f(textureProgram.dimensionsUniform, x, y, z, tintStrength);

            lastWidth = width;
            lastHeight = height;
            lastIsTint = isTint;
            lastTintStrength = tintStrength;
        }

        if (rot != lastRotation) {
            // Y points up in NDC, so a positive shader angle turns counterclockwise; negating it
            // makes a positive rot turn clockwise on screen.
            float rotZ = (float) Math.toRadians(-rot);
            GLES20.glUniform1f(textureProgram.rotationUniform, rotZ);
            lastRotation = rot;
        }

        if (color != lastColor) {
            // Unpacks ARGB into normalized RGBA; Color.YELLOW (0xFFFFFF00) becomes (1, 1, 0, 1).
            x = ((color >> 16) & 0xFF) / 255f;
            y = ((color >> 8) & 0xFF) / 255f;
            float z = (color & 0xFF) / 255f;
            float w = ((color >> 24) & 0xFF) / 255f;
            GLES20.glUniform4f(textureProgram.colorUniform, x, y, z, w);
            lastColor = color;
        }

        // The shader scales x by this ratio before rotating and divides it back afterwards, so
        // rotation happens where x and y units are the same number of pixels and squares stay
        // square.
        if (aspectRatio != lastAspectRatio) {
            GLES20.glUniform1f(textureProgram.aspectRatioUniform, aspectRatio);
            lastAspectRatio = aspectRatio;
        }

        // Render quad
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4);
    }

    /**
     * Inner (non-static) class, so creating one needs a FireworksOverlay. It asks for an ES 3
     * context because both shaders declare #version 300 es, and it redraws continuously rather
     * than on request.
     */
    public final class RenderSurface extends GLSurfaceView {

        public RenderSurface(Activity activity) {
            super(activity);
            setEGLContextClientVersion(3);
            setRenderer(new SurfaceRenderer());
            this.setRenderMode(RENDERMODE_CONTINUOUSLY);
        }

    }

    public final class SurfaceRenderer implements GLSurfaceView.Renderer {

        public final float[] projectionMatrix = new float[16];

        @Override
        public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
            GLES20.glClearColor(0f, 0f, 0f, 0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

            // Standard alpha blending: result = src * a + dst * (1 - a), so the alpha from uColor
            // fades quads over what is already drawn.
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        }

        @Override
        public final void onSurfaceChanged(GL10 gl, int width, int height) {
            // The new size is stored before VideoFrameBuffer and the callback run, since both read
            // the static screen fields.
            GLES20.glViewport(0, 0, width, height);

            screenWidth = width;
            screenHeight = height;

            // A 1080 by 1920 surface gives 0.5625.
            aspectRatio = (float) screenWidth / (float) screenHeight;

            // Orthographic projection spanning -aspectRatio to aspectRatio horizontally, -1 to 1
            // vertically and depths 3 to 7.
            Matrix.orthoM(projectionMatrix, 0, -aspectRatio, aspectRatio, -1f, 1f, 3f, 7f);

            if (videoFrame == null) {
                videoFrame = new VideoFrameBuffer(activity);
            }

            if (surfaceChangedCallback != null) {
                try {
                    surfaceChangedCallback.run();
                } catch (Exception e) {
                    ViewUtils.logException(e);
                }
            }

        }

        @Override
        public final void onDrawFrame(GL10 gl) {
            // Errors are logged here and not thrown out of onDrawFrame, so a failing frame does
            // not escape to the GL thread.
            try {
                if (drawCallback != null) {
                    drawCallback.run();
                }
            } catch (Exception e) {
                ViewUtils.logException(e);
            }
        }

    }

    /**
     * Sized from screenWidth and screenHeight when it is built. pixelBuffer holds 4 bytes per
     * pixel, so 1080 by 1920 takes 8,294,400 bytes, and frameBitmap matches it as ARGB_8888.
     */
    public static final class VideoFrameBuffer {

        public Activity activity;

        public String videoPath;
        public Bitmap frameBitmap;
        public ByteBuffer pixelBuffer;
        public Mp4Recorder recorder = null;
        public int height, width;

        public boolean ready;

        public VideoFrameBuffer(Activity activity) {
            this.activity = activity;
            videoPath = ViewUtils.resolvePath("fireworks_video.mp4");
            ready = false;

            width = screenWidth;
            height = screenHeight;
            pixelBuffer = ByteBuffer.allocateDirect(width * height * 4);
            frameBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Bitmap frameBitmap = Bitmap.createBitmap(this.frameBitmap.getWidth(), this.frameBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        }

    }

    public static final class TextureProgram extends ShaderProgram {

        public int positionAttrib;
        public int positionUniform;
        public int texCoordAttrib;
        public int textureUniform;

        public int dimensionsUniform;
        public int rotationUniform;
        public int colorUniform;

        public int aspectRatioUniform;

        /**
         * Unit square centred at the origin, listed top-left, bottom-left, bottom-right, top-right
         * so a triangle fan covers it; scaling by uDimensions then gives the full rect size.
         */
        public float[] vertexCoords = new float[]{
                -0.5f, +0.5f,
                -0.5f, -0.5f,
                +0.5f, -0.5f,
                +0.5f, +0.5f
        };

        /**
         * Each pair belongs to the vertex in the same place above.
         */
        public float[] textureCoords = new float[]{
                0, 1,
                0, 0,
                1, 0,
                1, 1
        };

        /**
         * Field initializers run before the constructor body, so these buffers exist before the
         * program is linked.
         */
        public FloatBuffer vertexBuffer = toFloatBuffer(vertexCoords);
        public FloatBuffer texCoordBuffer = toFloatBuffer(textureCoords);

        public TextureProgram() {
            // aPosition is fed two components, and GL fills the rest with z = 0 and w = 1, which
            // is what finalPosition takes from aPosition.zw.
            String vertexShader = "#version 300 es\n\n"
                    + "layout (location = 0) in vec4 aPosition;\n"
                    + "layout (location = 1) in vec2 aTextureCoord;\n\n"
                    + "uniform vec2 uPosition;      // (x, y) position\n"
                    + "uniform vec4 uDimensions;    // (width, height) (z, w) isTint, tintStrength\n"
                    + "uniform float uRotation;     // Rotation angle in radians\n"
                    + "uniform float uAspectRatio;  // Aspect ratio of the entire surface View (winWidth/winHeight)\n\n"
                    + "out vec2 v_TextureCoord;\n\n"
                    + "out vec2 vTintInfo;\n\n"
                    + "void main() {\n"
                    + "    // Calculate the scaling factors for width and height\n"
                    + "        float scaleX = uDimensions.x * uAspectRatio;\n"
                    + "        float scaleY = uDimensions.y;\n\n"
                    + "        // Apply the scaling\n"
                    + "        vec2 scaledPosition = vec2(aPosition.x * scaleX, aPosition.y * scaleY);\n\n"
                    + "        // Calculate the rotation matrix components\n"
                    + "        float cosTheta = cos(uRotation);\n"
                    + "        float sinTheta = sin(uRotation);\n\n"
                    + "        // Apply the rotation\n"
                    + "        vec2 rotatedPosition = vec2(\n"
                    + "            scaledPosition.x * cosTheta - scaledPosition.y * sinTheta,\n"
                    + "            scaledPosition.x * sinTheta + scaledPosition.y * cosTheta\n"
                    + "        );\n\n\n"
                    + "        rotatedPosition.x *= 1.0 / uAspectRatio; // Aspect ratio\n"
                    + "        vec2 pos = uPosition.xy;\n"
                    + "        //pos.x *= uAspectRatio; // Aspect ratio\n\n"
                    + "        // Apply the translation\n"
                    + "        vec2 transformedPosition = rotatedPosition + pos.xy;\n\n"
                    + "        // Construct the final position vector\n"
                    + "        vec4 finalPosition = vec4(transformedPosition, aPosition.zw);\n\n"
                    + "    ////////////////////////////////////////////////\n"
                    + "    vTintInfo = uDimensions.zw;\n\n"
                    + "    // Pass the transformed position to the next stage\n"
                    + "    gl_Position = finalPosition;\n\n"
                    + "    // Pass the texture coordinates to the fragment shader\n"
                    + "    v_TextureCoord = aTextureCoord;\n"
                    + "}\n\n";

            // Samples the texture. With no tint, uColor's colour replaces the texel's; with tint,
            // the two are blended by tintStrength. In both cases alpha is the texel's alpha times
            // uColor's alpha.
            String fragmentShader = "#version 300 es\n"
                    + "precision mediump float;\n\n"
                    + "in vec2 v_TextureCoord;\n"
                    + "uniform sampler2D uTexture;\n"
                    + "uniform vec4 uColor; // Color to apply (RGBA)\n\n"
                    + "out vec4 FragColor;\n\n"
                    + "in vec2 vTintInfo;\n\n"
                    + "void main() {\n"
                    + "     // Sample the texture using the provided texture coordinates\n"
                    + "     vec4 color = texture(uTexture, v_TextureCoord);\n\n"
                    + "    // Apply color and alpha - differentiate between full coloring and tint coloring\n"
                    + "    if (vTintInfo.x == 0.0) { // No tint\n"
                    + "        color.rbg = uColor.rbg;\n"
                    + "    } else { // Tint\n"
                    + "        color.rbg = color.rbg * (1.0 - vTintInfo.y) + uColor.rbg * vTintInfo.y;\n"
                    + "    }\n"
                    + "    color.a *= uColor.a;\n\n"
                    + "     // Set the alpha value from the texture's alpha channel\n"
                    + "     FragColor = vec4(color.rgb, color.a);\n"
                    + "     //FragColor = vec4(0.0, 0.5, 0.0, 1.0);\n"
                    + " }\n\n\n";

            linkProgram(vertexShader, fragmentShader);

            // A name that is not an active variable in the linked program yields -1, and GL
            // ignores uniform writes to location -1.
            this.positionAttrib = attributes.getLocation("aPosition");
            this.texCoordAttrib = attributes.getLocation("aTextureCoord");
            this.textureUniform = uniforms.getLocation("uTexture");

            this.positionUniform = uniforms.getLocation("uPosition");
            this.dimensionsUniform = uniforms.getLocation("uDimensions");
            this.rotationUniform = uniforms.getLocation("uRotation");
            this.colorUniform = uniforms.getLocation("uColor");

            int fboTextureUni = uniforms.getLocation("uFboTexture");

            this.aspectRatioUniform = uniforms.getLocation("uAspectRatio");
        }

    }

    /**
     * Lists a program's active uniforms or attributes by asking GL for their names and then their
     * locations. Array uniforms come back with a "[0]" suffix, so getLocation must be given that
     * spelling.
     */
    public static final class ProgramVariables {

        public int programId;

        public boolean isUniform;

        public String[] names;
        public int[] locations;

        public ProgramVariables(int programId, boolean isUniform) {

            this.programId = programId;
            this.isUniform = isUniform;

            int[] count = new int[1];
            GLES20.glGetProgramiv(programId, isUniform ? GLES20.GL_ACTIVE_UNIFORMS : GLES20.GL_ACTIVE_ATTRIBUTES, count, 0);

            int numVariables = count[0];
            names = new String[numVariables];
            locations = new int[numVariables];

            IntBuffer size;
            IntBuffer type;

            for (int i = 0; i < numVariables; ++i) {
                // Size and type are required outputs of the query but are not kept.
                size = IntBuffer.allocate(1);
                type = IntBuffer.allocate(1);

                // Indices run from 0 to the active count less one, the range GL accepts for this
                // query.
                names[i] = isUniform ? GLES20.glGetActiveUniform(programId, i, size, type) : GLES20.glGetActiveAttrib(programId, i, size, type);
                locations[i] = isUniform ? GLES20.glGetUniformLocation(programId, names[i]) : GLES20.glGetAttribLocation(programId, names[i]);
            }
        }

        /**
         * Linear search by exact name; it returns -1 when the name is absent, the same value GL
         * uses for not found.
         */
        public final int getLocation(String name) {
            int index = -1;

            for (int i = 0; i < names.length; ++i) {
                if (name.equals(names[i])) {
                    index = i;
                    break;
                }
            }

            return index == -1 ? -1 : locations[index];
        }

    }

    // Base class for a linked shader program
    public static class ShaderProgram {

        /**
         * The buffer is direct and in native byte order so GL can read it as a client-side vertex
         * array. Its position is reset to 0 so reads start at the first float.
         */
        public static FloatBuffer toFloatBuffer(float[] coords) {
            ByteBuffer byteBuffer = ByteBuffer.allocateDirect(coords.length * 4); // 4 bytes per float
            byteBuffer.order(ByteOrder.nativeOrder());

            FloatBuffer buffer = byteBuffer.asFloatBuffer();
            buffer.put(coords).position(0);

            return buffer;
        }

        /**
         * Returns the shader name, or -1 after logging the info log and deleting a shader that
         * failed to compile.
         */
        public static int compileShader(int type, String source) {
            int shader = GLES20.glCreateShader(type);

            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);

            int[] compileStatus = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compileStatus, 0);

            boolean result = true;
            if (compileStatus[0] == 0) {
                String error = "Error compiling shader: " + GLES20.glGetShaderInfoLog(shader);
                ViewUtils.logError(error);

                GLES20.glDeleteShader(shader);
                result = false;
            }

            return result ? shader : -1;
        }

        public int program;
        public ProgramVariables uniforms;
        public ProgramVariables attributes;

        /**
         * After a failed link, program holds -1. The program is left current so the
         * ProgramVariables queries that follow run against it.
         */
        public final void linkProgram(String vertexShader, String fragmentShader) {
            int vShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexShader);
            int fShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader);

            program = GLES20.glCreateProgram();

            GLES20.glAttachShader(program, vShader);
            GLES20.glAttachShader(program, fShader);
            GLES20.glLinkProgram(program);

            int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);

            boolean result = true;
            if (linkStatus[0] != GLES20.GL_TRUE) {
                ViewUtils.logError("Link error " + GLES20.glGetProgramInfoLog(program));
                result = false;
            }

            program = result ? program : -1;

            GLES20.glUseProgram(program);

            uniforms = new ProgramVariables(program, true);
            attributes = new ProgramVariables(program, false);
        }

    }

}
