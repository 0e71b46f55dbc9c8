/*
 * Finishes a PixelCopy read by turning the copied pixels into a preset thumbnail. On success it
 * crops the given rectangle from the copied bitmap and scales it to 200×200. It stores the result
 * on the last selected preset, refreshes that carousel item and writes a JPEG named after the
 * preset id. On failure it shows a snackbar.
 */
package app.actions;

import app.fireworks.ViewUtils;
import app.render.FireworksPresets;

import android.graphics.Bitmap;
import android.view.PixelCopy;

import com.torletor.fireworksshooter.ActivityTestingParticleSystem;

import java.io.File;
import java.io.FileOutputStream;

public final class PresetImageSaver implements PixelCopy.OnPixelCopyFinishedListener {
  public final ActivityTestingParticleSystem activity;
  public final Bitmap source;
  public final int x;
  public final int y;
  public final int width;
  public final int height;

  public PresetImageSaver(ActivityTestingParticleSystem activity, Bitmap source, int x, int y, int width, int height) {
    this.activity = activity;
    this.source = source;
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }

  // Crop and scale the copied pixels into the selected preset's thumbnail
  // and save it as a JPEG.
  @Override
  public void onPixelCopyFinished(int copyResult) {
    if (copyResult == PixelCopy.SUCCESS) {
      // x, y, width and height must lie inside source, or createBitmap throws.
      Bitmap subBitmap = Bitmap.createBitmap(source, x, y, width, height);
      // Passing false turns filtering off, so the scaled image takes nearest pixels.
      Bitmap subScaledBitmap = Bitmap.createScaledBitmap(subBitmap, 200, 200, false);
      // -1 means no preset is selected, and the crop is then dropped.
      if (activity.lastPresetIndex != -1) {
        activity.getLevelList().presetList.get(activity.lastPresetIndex).bitmap = subScaledBitmap;
        activity.carousel.notifyItemChanged(activity.lastPresetIndex);
        final FireworksPresets.Preset preset = activity.getLevelList().presetList.get(activity.lastPresetIndex);
        int bitmapID = preset.id;
        // For example, preset id 7 is written to preset_image_7.jpg at JPEG quality 100.
        String fileName = "preset_image_" + bitmapID + ".jpg";
        try {
          String filePath = ViewUtils.resolvePath(fileName);
          File file = new File(filePath);
          FileOutputStream out = new FileOutputStream(file);
          subScaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
          out.close();
        } catch (Exception e) {
          System.out.println(e);
        }
      }
    } else {
      ViewUtils.showSnackbar(activity.activity, "Can't read OpenGL bitmap");
    }
  }
}
