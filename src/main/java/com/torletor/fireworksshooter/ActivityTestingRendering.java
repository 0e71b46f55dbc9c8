/*
 * Software-renders sprite particles into one int array and shows it as a single bitmap on the
 * drawing panel's canvas. drawFrame is the per-frame step. Every 33 ms it advances the shared
 * Animations and moves each particle. Then, once frameBitmap exists, it clears pixelBuffer, blends
 * each particle's scaled and rotated pixels into it, and copies the result to the canvas.
 * pixelBuffer must hold canvasWidth * canvasHeight ARGB ints and frameBitmap must be at least that
 * size, since setPixels writes the whole area.
 */
package com.torletor.fireworksshooter;

import app.actions.ViewTask;
import androidx.appcompat.app.AppCompatActivity;
import app.fireworks.Animations;
import app.fireworks.DelayTimer;
import app.fireworks.ViewUtils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;

import com.torletor.fireworksshooter.Share.MyDrawingPanel;

import java.util.ArrayList;
import java.util.Arrays;

import app.blocks.BlockSpawner;

public class ActivityTestingRendering extends AppCompatActivity
{
    public static final int INITIAL_FRAME = 0;

    /**
     * One sprite. pixels holds rows * cols ARGB colours row by row, and (x, y) is where the centre
     * of the drawn image lands. angle is in degrees, and scaleX and scaleY stretch the image
     * before it is rotated.
     */
    public final class Particle
    {
        public int[] pixels;
        public int rows;
        public int cols;
        public float x;
        public float y;
        public float angle;
        public float scaleX;
        public float scaleY;
    }

    public MyDrawingPanel drawingPanel;

    public Bitmap frameBitmap = null;

    public int[] pixelBuffer = null;

    public ArrayList<Particle> particles = new ArrayList<>();

    public int canvasWidth;
    public int canvasHeight;

    public int particleCount = 4;

    /**
     * start is set from System.currentTimeMillis() below, so 33 ms gives about 30 animation
     * steps per second.
     */
    public DelayTimer frameTimer = new DelayTimer(33);

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_testing_rendering);

        drawingPanel = findViewById(R.id.drawingPanel);

        drawingPanel.drawCallback = new ViewTask(4,this);

        ViewUtils.runOnUiThread(this,new BlockSpawner(5,this));
    }

    /**
     * Returns true only when the 33 ms timer had expired and an animation step ran in this call.
     */
    public final boolean drawFrame(Canvas canvas,boolean debug)
    {
        boolean updated = false;

        // Animate

        if ( frameTimer.isExpired() )
        {
            // Restart the timer from now
            frameTimer.start = System.currentTimeMillis();
            // The next deadline is measured from now, not from the old deadline, so a late frame
            // never triggers extra catch-up steps.
            frameTimer.deadline = frameTimer.start + frameTimer.duration;

            updated = true;
            // Runs once per step, so the shared Animations advance at the same 33 ms rate as the
            // particles.
            Animations.update();

            for (Particle p : particles)
            {
                // Each step moves a particle 3 pixels right and 3 down until its far edge would
                // come within 100 pixels of the canvas edge, then it jumps to a random spot. With
                // canvasWidth 1080 and cols 64, it moves while x < 916 and then restarts between
                // 100 and 916.
                float x = p.x;
                float y = p.y;

                // Move

                if (x < canvasWidth - 100 - p.cols)
                    x += 3;
                else
                    x = ViewUtils.randomIntBetween(100, canvasWidth - p.cols - 100);

                if (y < canvasHeight - 100 - p.rows)
                    y += 3;
                else
                    y = ViewUtils.randomIntBetween(100, canvasHeight - p.rows - 100);

                p.angle += 0;
                p.x = x;
                p.y = y;
            }

        }

        // Draw

        if (frameBitmap == null) return false;

        // Clear pixel buffer

        Arrays.fill(pixelBuffer, Color.TRANSPARENT);

        // Draw all particles to pixelBuffer

        for (Particle p : particles)
        {
            int[] pixels = p.pixels;

            int cols = p.cols;
            int rows = p.rows;

            float angle = p.angle;

            float scaleX = p.scaleX;
            float scaleY = p.scaleY;

            float x = p.x;
            float y = p.y;

            float cx = canvasWidth / 2.0f;
            float cy = canvasHeight / 2.0f;

            float ox = x - cx;
            float oy = y - cy;

            float angleInRadians = (float) Math.toRadians(angle);

            float cosa = (float) Math.cos(angleInRadians);
            float sina = (float) Math.sin(angleInRadians);

            float scaledCols = cols * scaleX;
            float scaledRows = rows * scaleY;

            //
            // Rotate image into the pixel buffer
            //

            for (int x0 = 0; x0 < scaledCols; x0+=1)
            {
                for (int y0 = 0; y0 < scaledRows; y0+=1)
                {
                    // Nearest-lower sampling: at scaleX 2, destination columns 0 to 127 read
                    // source columns 0 to 63. Since x0 < cols * scaleX, srcX always stays below
                    // cols.
                    int srcX = (int) (x0 / scaleX);
                    int srcY = (int) (y0 / scaleY);

                    float tx = x0 - scaledCols / 2.0f;
                    float ty = y0 - scaledRows / 2.0f;

                    // cx + ox equals x, so each sample is rotated about the image centre and lands
                    // around (x, y). For a 64-wide image at scale 1, x0 = 0 gives tx = -32.
                    float x1 = tx * cosa - ty * sina + cx + ox;
                    float y1 = tx * sina + ty * cosa + cy + oy;

                    // Samples that rotate outside the canvas are dropped, which also keeps index1
                    // inside pixelBuffer.
                    if ( x1 >= 0 && x1 < canvasWidth && y1 >= 0 && y1 < canvasHeight )
                    {
                        // Row-major index: a sample at (10.7, 2.3) on a 1080-wide canvas goes to 2
                        // * 1080 + 10 = 2170.
                        int index1 = ((int) y1) * canvasWidth + ((int) x1);

                        int pixel = pixels[srcY * cols + srcX];

                        // Reading the buffer back makes overlapping particles blend in list order,
                        // with later particles on top. Filling the buffer with Color.TRANSPARENT
                        // before the loop keeps earlier frames from showing through.
                        int pixelB = pixelBuffer[index1];

                        // Set pixel color (source over destination)

                        int alpha = Color.alpha(pixel);
                        int red = Color.red(pixel);
                        int green = Color.green(pixel);
                        int blue = Color.blue(pixel);

                        int _alpha = Color.alpha(pixelB);
                        int _red = Color.red(pixelB);
                        int _green = Color.green(pixelB);
                        int _blue = Color.blue(pixelB);

                        // Source-over with integer division: a source alpha of 128 over an opaque
                        // pixel gives 128 + 127 * 255 / 255 = 255. Over a transparent pixel it
                        // stays 128.
                        int outAlpha = alpha + ( (255-alpha)*_alpha )/255;
                        red = red + ( (255-alpha)*_red )/255;
                        green = green + ( (255-alpha)*_green )/255;
                        blue = blue + ( (255-alpha)*_blue )/255;

                        pixelBuffer[index1] = Color.argb(outAlpha,red,green,blue);
                    }
                }
            }
        }

        // Draw pixels buffer to bitmap

        frameBitmap.setPixels(pixelBuffer, 0, canvasWidth, 0, 0, canvasWidth, canvasHeight);

        // Draw the bitmap to canvas

        canvas.drawBitmap(frameBitmap, 0, 0, null);

        // Even after a step, a null frameBitmap returns false earlier, before anything is drawn.
        return updated;
    }

}
