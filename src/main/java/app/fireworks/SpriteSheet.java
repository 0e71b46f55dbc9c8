package app.fireworks;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;


public final class SpriteSheet {

	public Bitmap sheetBitmap = null;
	public int frameCount;

	public Context context;

	public float frameWidth;
	public float frameHeight;

	public Bitmap[] frameCache = null;

	// sprite sheets!
	public SpriteSheet(Context context, int resourceId, int sheetFrames) {
		this.context = context;
		this.frameCount = sheetFrames;

		// One slot per frame, filled on first request.
		frameCache = new Bitmap[sheetFrames];

		// this bitmap is not scaled, so we enforce it, just to be sure
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = false;
		// Decode the Bitmap according to the options set.
		sheetBitmap = BitmapFactory.decodeResource(context.getResources(),
				resourceId, options);
		
		// frames are laid out side by side
		this.frameHeight = sheetBitmap.getHeight();
		// Frames share the width evenly: an 800 px sheet with 8 frames gives 100 px each.
		this.frameWidth = (float) sheetBitmap.getWidth() / sheetFrames;

	}

	// get the Nth frame of a SpriteSheet
	public final BitmapDrawable getFrame(int frameNumber) {
		Resources resources = context.getResources();
		
		// Frame numbers wrap, so a rising counter loops the animation; a negative number gives a
		// negative index and throws.
		frameNumber = frameNumber % frameCount;

		Bitmap framePicture = frameCache[frameNumber];

		if (framePicture == null) {
			float xPos = frameNumber * frameWidth;
			framePicture =
				Bitmap.createBitmap(sheetBitmap, (int)xPos,
					0, (int)frameWidth, (int)frameHeight);
			// Cache this frame!
			frameCache[frameNumber] = framePicture;
		}
		// A new drawable on each call, all sharing the cached bitmap.
		return new BitmapDrawable(resources, framePicture);
	}
}
