/*
 * Builds one missile tile in the stage's missile layout and makes it launch on touch. The tile's
 * size comes from the screen size. It is placed at the given x, starts 200 pixels below its row
 * and is animated up into the row while it fades in. Its tag carries the preset index that
 * MissileLaunchTask mode 0 reads back. Inside the tile the preset's image sits over a six-frame
 * jet flame cut from a sprite sheet.
 */
package app.actions;

import app.fireworks.Action;
import app.fireworks.FileNames;
import app.fireworks.SpriteSheet;
import app.fireworks.TouchRunnableListener;
import app.fireworks.ViewUtils;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.torletor.fireworksshooter.ActivityTestingParticleSystem;
import com.torletor.fireworksshooter.R;

public final class MissileLayoutCreator implements Action {
  public final ActivityTestingParticleSystem.FireworkSpawner holder;
  public final int position;
  public final int rowY;

  public MissileLayoutCreator(ActivityTestingParticleSystem.FireworkSpawner holder, int position, int rowY) {
    this.holder = holder;
    this.position = position;
    this.rowY = rowY;
  }

  // Build one touch-launchable missile tile with an animated jet flame.
  @Override public void run() {
    // Read when the action runs, not when it is created, so the tile gets whatever preset the
    // spawner holds at that moment.
    final int presetIndex = holder.currentPreset;
    // The tile is a quarter of the screen height and an eleventh of its width; a 2200×1080 screen
    // gives a 200×270 tile.
    int height = (int) (ViewUtils.getScreenHeight() * 0.25f);
    int width = (int) (ViewUtils.getScreenWidth() / 11.0f);
    ViewGroup missilesLayout = holder.activity.findViewById(R.id.layoutStageMissiles);
    ConstraintLayout tile = new ConstraintLayout(missilesLayout.getContext());

    ViewUtils.addViewWithId(missilesLayout, tile);

    // The tile starts centered 200 pixels below rowY. The Y animation then moves its top to rowY
    // minus half its height, so its center comes to rest on rowY.
    ViewUtils.setCenterBounds(tile, position, rowY + 200.0f, (float) width, (float) height);
    float yTargetPos = (rowY - ViewUtils.getViewHeight(tile) * 0.5f);
    ViewUtils.animateProperty(tile, "Y", yTargetPos);
    tile.setAlpha(0.2f);
    ViewUtils.animateProperty(tile, "alpha", 1.0f);

    MissileLaunchTask missileTouchAction = new MissileLaunchTask(holder, tile, 0);
    // If attaching the listeners fails, the error is logged and the tile is still tagged and
    // filled.
    try {
      tile.setOnTouchListener(new TouchRunnableListener(missileTouchAction));
      ViewUtils.setClickAction(tile, new FileNames());
    } catch (Exception ex) {
      ViewUtils.logException(ex);
    }
    // MissileLaunchTask mode 0 casts this tag back to Integer.
    tile.setTag(presetIndex);

    ImageView missileImage = ViewUtils.createImageView(tile);
    {
      float missileImageX = width * 0.5f;
      // The missile fills the tile's upper half, centered at 25% of its height.
      float missileImageY = height * 0.25f;
      float missileImageWidth = width;
      float missileImageHeight = height * 0.5f;
      ViewUtils.setCenterBounds(missileImage, missileImageX, missileImageY, missileImageWidth, missileImageHeight);
    }
    ViewUtils.setImageResource(missileImage, holder.activity.getLevelList().presetList.get(presetIndex).imageResId);
    missileImage.setScaleType(ImageView.ScaleType.FIT_XY);

    ImageView missileJetFire = ViewUtils.createImageView(tile);
    {
      float jetFireX = width * 0.5f;
      // The flame is centered at 72% of the height and is half the height tall, so its top at 47%
      // overlaps the missile's bottom slightly.
      float jetFireY = height * 0.72f;
      float jetFireWidth = width;
      float jetFireHeight = height * 0.5f;
      ViewUtils.setCenterBounds(missileJetFire, jetFireX, jetFireY, jetFireWidth, jetFireHeight);
    }

    missileJetFire.setScaleType(ImageView.ScaleType.FIT_XY);
    SpriteSheet sheet = new SpriteSheet(holder.activity, R.drawable.sprite_sheet_jetfire02, 6);

    ViewUtils.showView(missileJetFire);

    Drawable drawable = missileJetFire.getDrawable();

    // Frames are built only when the view does not already hold an AnimationDrawable; six frames
    // at 100 ms each make a 600 ms cycle.
    if (!(drawable instanceof AnimationDrawable)) {
      AnimationDrawable frameAnimation = new AnimationDrawable();
      drawable = frameAnimation;
      for (int fIndex = 0; fIndex < 6; ++fIndex) {
        frameAnimation.addFrame(sheet.getFrame(fIndex), 100);
      }
      missileJetFire.setImageDrawable(frameAnimation);
    }

    ((AnimationDrawable) drawable).start();
  }
}
