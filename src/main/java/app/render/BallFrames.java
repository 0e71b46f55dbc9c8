/*
 * Holds particle appearance settings on top of EmitterConfig, plus a list of texture ids that
 * serve as animation frames. addVariant turns a drawable resource into a bitmap, can whiten it so
 * its brightness becomes alpha, and can pad it vertically. It then uploads the bitmap through
 * FireworksOverlay.loadTexture and appends the returned id. addTexture is the plain form with no
 * padding and no whitening. textureAt picks an id from a particle's age, cycling through the list.
 * When the list is empty it first loads a white circle drawable. The constructor marks the config
 * as shaded and sets a 40 by 40 size.
 */
package app.render;

import app.fireworks.ViewUtils;
import app.fireworks.FireworksOverlay;

import com.torletor.fireworksshooter.R;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.HashSet;

public final class BallFrames extends EmitterConfig {
    public int colorMode = 1;
    public ColorGradient source = new ColorGradient();
    public AnimatedParam alpha = new AnimatedParam(1.0f);
    public boolean tinted = false;
    public float tintStrength = 1;
    public AnimatedParam glow = new AnimatedParam(30.0f);
    public boolean loop = false;
    public AnimatedParam offsetX = new AnimatedParam(0.0f);
    public AnimatedParam offsetY = new AnimatedParam(0.0f);
    public AnimatedParam stretch = new AnimatedParam(0.0f);
    /**
     * Texture ids in the order they were added; textureAt treats this order as the frame sequence.
     */
    public ArrayList<Integer> textures = new ArrayList<>();
    /**
     * Ticks each texture stays on screen when there are several; with three textures one full
     * cycle takes 51 ticks.
     */
    public int frameDuration = 17;

    static {
        new HashSet<>();
    }


    public BallFrames(Activity context) {
        super(context);
        this.source.context = context;

        this.shaded = true;
        this.height = this.width = 40;

    }


    /**
     *
     * @param distortion Fraction of the image height by which the image is padded vertically and moved up
     * @param drawableResId This is the resource id of the drawable image
     * @param grayscale Whether to turn the image white, keeping its brightness as alpha.
     */
    public final void addVariant(float distortion, int drawableResId, boolean grayscale) {
        // A null bitmap ends the call with nothing added, so textures can stay empty after this
        // call.
        Bitmap copyBitmap = ViewUtils.drawableToBitmap(activity, drawableResId);
        if (copyBitmap==null){
            return;
        }

        // Iterate over each pixel and convert it to grayscale if needed
        if(grayscale){
            Bitmap grayscaleBitmap;
            int width = copyBitmap.getWidth();
            int height = copyBitmap.getHeight();

            grayscaleBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    int pixel = copyBitmap.getPixel(x, y);
                    int red = Color.red(pixel);
                    int green = Color.green(pixel);
                    int blue = Color.blue(pixel);
                    // The weights sum to 1.0, so gray stays within 0..255. For pure red, 0.3*255 =
                    // 76.5 truncates to 76, giving a white pixel at alpha 76.
                    int gray = (int) (0.3 * red + 0.59 * green + 0.11 * blue);
                    if(gray >255){
                        gray=255;
                    }
                    // Replace RGB with white while keeping the luminosity intact as alpha
                    int grayColor = Color.argb(gray,255 , 255, 255);
                    grayscaleBitmap.setPixel(x, y, grayColor);
                }
            }
            // Each stage recycles the bitmap it replaces, so only the newest copy stays alive.
            copyBitmap.recycle();
            copyBitmap = grayscaleBitmap;
        }


        float angleDegrees = ViewUtils.normalizeAngle(0f);
        if (angleDegrees != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(angleDegrees);

            Bitmap rotatedBitmap = Bitmap.createBitmap(copyBitmap, 0, 0, copyBitmap.getWidth(), copyBitmap.getHeight(), matrix, true);
            copyBitmap.recycle();
            copyBitmap = rotatedBitmap;
        }

        if (distortion!=0) {
            // Increase the dimensions of the image
            int originalWidth = copyBitmap.getWidth();
            int originalHeight = copyBitmap.getHeight();
            // The horizontal padding term is zero, so newWidth equals originalWidth and only the
            // height grows.
            int newWidth = originalWidth + Math.abs((int) (0 * originalWidth)) * 2;
            int newHeight = originalHeight + Math.abs((int) (distortion * originalHeight)) * 2;

            Bitmap paddedBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);

            // Position of the original drawable within the padded image
            int xPos = (int) ((int) (newWidth * 0.5f) - originalWidth * 0.5f);
            // With height 100 and distortion 0.2, newHeight is 140 and yPos is 70 - 0.7*100 = 0,
            // so the image sits at the top with 40 empty pixels below. With distortion -0.2,
            // newHeight is also 140 because of abs, but yPos is 40, so the image sits at the
            // bottom.
            int yPos = (int) ((int) (newHeight * 0.5f) - (distortion + 0.5f) * originalHeight);

            // Draw the original drawable into the padded image
            Canvas canvas = new Canvas(paddedBitmap);
            canvas.drawColor(Color.TRANSPARENT);
            Rect destRect = new Rect(xPos, yPos, xPos + originalWidth, yPos + originalHeight);
            canvas.drawBitmap(copyBitmap, null, destRect, null);

            copyBitmap.recycle();
            copyBitmap = paddedBitmap;
        }



        if(copyBitmap!=null){
            int texture = FireworksOverlay.loadTexture(copyBitmap);
            textures.add(texture);
        }


    }

    public final void addTexture(int resID) {
        final float distortion = 0;
        final boolean grayscale = false;
        addVariant(distortion, resID, grayscale);

    }

    public final int textureAt(int ageCount) {
        if(textures.size()==1){
            return textures.get(0);
        }else if(textures.size()==0){
            // After the default circle is added, the repeated call takes the single-texture branch
            // if that load produced a bitmap.
            addTexture(R.drawable.circle_white);

            return textureAt(ageCount);
        }else{
            // each texture is shown for frameDuration ticks
            ageCount%=textures.size()*frameDuration;
            ageCount/=frameDuration;
            return textures.get(ageCount);
        }


    }


}
