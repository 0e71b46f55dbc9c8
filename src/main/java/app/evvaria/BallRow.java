/*
 * Lays out count BallLaunchers in a horizontal row centered on centerX, 100 apart, and drives them
 * as one. updatePositions moves every launcher's aim point by the same pull offset and creates
 * each launcher's aim and ball previews on the first pulling call. clearBalls tears down the
 * previews and live balls of all launchers.
 */
package app.evvaria;

import app.fireworks.ViewUtils;

import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.torletor.fireworksshooter.ActivityGame;

import java.util.ArrayList;
import java.util.Iterator;

import app.physics.PhysicsBody;
import app.physics.PhysicsWorld;

public final class BallRow {
  public ArrayList<BallLauncher> launchers = new ArrayList();
  public float centerX;
  public float spacing;
  public int count;

  public BallRow(int count, ConstraintLayout container, PhysicsWorld physicsWorld, float centerX, float startY) {
    this.centerX = centerX;
    this.count = count;
    this.spacing = 100;
    ActivityGame game = (ActivityGame) container.getContext();

    for (int i = 0; i < count; ++i) {
      // Centers the row: with count 3, centerX 500 and spacing 100, the launchers sit at x 400,
      // 500 and 600.
      float x = centerX + (float) i * this.spacing - (float) (count - 1) * this.spacing / 2.0F;
      BallLauncher b = new BallLauncher(container, physicsWorld, x, startY);
      launchers.add(b);
    }
  }

  public final void updatePositions(float pullOffsetX, float pullOffsetY, boolean pulling) {
    for (int i = 0; i < this.launchers.size(); ++i) {
      BallLauncher b = this.launchers.get(i);
      float x = this.centerX + (float) i * this.spacing - (float) (this.count - 1) * this.spacing / 2.0F;
      // Aim x is the launcher's offset from the row center plus pullOffsetX, so three launchers
      // with pullOffsetX 300 aim at x 200, 300 and 400, and every launcher aims at y pullOffsetY.
      b.currentX = x - this.centerX + pullOffsetX;
      b.currentY = pullOffsetY;
      // Previews are created once while pulling and only repositioned after that; a non-pulling
      // call updates aim points but leaves the views as they are.
      if (pulling) {
        if (b.aimView == null) {
          ImageView v = ViewUtils.createTriangle(b.container, b.ballSize * 0.8f, b.startX, b.startY, b.currentX, b.currentY);
          b.aimView = v;
          b.aimView.setElevation(-1.0f);
          ViewUtils.setTintFromTheme(b.aimView);
        } else {
          ViewUtils.positionLine(b.aimView, b.startX, b.startY, b.currentX, b.currentY);
        }

        if (b.bodyView == null) {
          b.bodyView = b.createBodyView();
        }
      }
    }

  }

  public final void clearBalls() {
    Iterator i = this.launchers.iterator();

    while (i.hasNext()) {
      BallLauncher b = (BallLauncher) i.next();
      b.removeBallViews();
      // Ids are copied first because removeBall removes from activeBalls, and removing while
      // iterating its values view would throw ConcurrentModificationException.
      ArrayList<Integer> ballNumbers = new ArrayList();
      Iterator i2 = b.activeBalls.values().iterator();

      while (i2.hasNext()) {
        PhysicsBody v = (PhysicsBody) i2.next();
        ballNumbers.add(v.getId());
      }

      i2 = ballNumbers.iterator();

      while (i2.hasNext()) {
        int n = ((Integer) i2.next()).intValue();
        b.removeBall(n);
      }

      b.activeBalls.clear();
    }
  }
}
