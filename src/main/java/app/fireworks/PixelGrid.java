package app.fireworks;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

// holds the pixels of a bitmap in an Array, row by row
public final class PixelGrid {
	public int[] pixels;

	public int width;
	public int height;
	
	/**
	 * Row-major, index y * width + x, all zero at start.
	 */
	public PixelGrid(int width, int height){
		this.width = width;
		this.height = height;
		this.pixels = new int[width * height];
	}
	
	// reads the pixels of the ImageView's bitmap
	public PixelGrid(ImageView targetImageView) {

		try {
			Drawable d = targetImageView.getDrawable();
			// Without a drawable, width and height stay 0 and pixels stays null.
			if (d == null)
				return;

			BitmapDrawable bmpDrawable = (BitmapDrawable) d;
			Bitmap bmp = bmpDrawable.getBitmap();
			
			width = bmp.getWidth();
			height = bmp.getHeight();
			
			this.pixels = new int[bmp.getWidth() * bmp.getHeight()];
			bmp.getPixels(pixels, 0, bmp.getWidth(), 0, 0, bmp.getWidth(),
					bmp.getHeight());

		} catch (Exception ex) {
			// pixels could not be obtained!
			ViewUtils.logError(ex.toString());
		}
	}

	// the value at row, col; 0 outside the grid
	public int getFilled(int row, int col) {
		if (row < 0 || row >= height || col < 0 || col >= width)
			return 0;
		return pixels[row * width + col];
	}
 
}
