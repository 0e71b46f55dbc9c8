/*
 * Steers this emitter's particles through a grid of direction vectors, and lets the particles bend
 * those vectors in turn. After the base update, each of its particles is normalised to speed 20,
 * nudged toward its cell's vector and wrapped at the edges. The cell vector then turns slightly
 * toward the particle while keeping its own length. drawGridWave twists the vectors around a
 * random cell with a linear falloff, and gridRows, grid and cellSize must be assigned before
 * either method runs.
 */
package app.render;

import app.fireworks.LinkedQueue;
import app.fireworks.Vector2;
import app.fireworks.ViewUtils;

import android.graphics.Canvas;

/**
 * GridWaveEffect steers particles through a grid of direction vectors; a wave
 * twists the vectors around a random grid cell.
 */
public final class GridWaveEffect extends ParticleEmitter {

  public GridWaveEffect(EmitterConfig2 config) {
    super(config);
    center = new Vector2();
  }

  public int gridCols = 90;

  public int gridRows;
  /**
   * Indexed [x][y], column first, to match the lookups in update and drawGridWave.
   */
  public Vector2[][] grid;
  public int cellSize;
  public Vector2 scratch = new Vector2();

  @Override
  public final void onReset() {
  }


  @Override
  public final boolean update() {
    super.update();
    // Visits every queue of the system but steers only the particles this effect spawned.
    for(LinkedQueue<ShadedParticle> lsp : system.buckets.values()) {
      for(LinkedQueue.Node sp = lsp.head; sp!= null; sp=sp.next ) {{
          ShadedParticle sp2 = (ShadedParticle) sp.value;
          // The buckets are shared with other emitters, so particles whose parent is a different
          // emitter are skipped.
          if(!(sp2.parent==this))
            continue;
          Particle p = sp2;
          // Positions outside the grid are clamped to the edge cells.
          int x = (int)(p.position.x/cellSize);
          if(x<0)
            x = 0;
          else if(x>gridCols-1)
            x = gridCols-1;
          int y = (int)(p.position.y/cellSize);
          if(y<0)
            y = 0;
          else if(y>gridRows-1)
            y = gridRows-1;
          Vector2 vector = grid[x][y];
          // Adds 0.07 of the cell vector to a speed-20 velocity, then renormalises, so only the
          // heading changes.
          p.velocity.normalize();
          p.velocity.scale(20);
          scratch.set(vector);
          scratch.scale(0.07f);
          p.velocity.add(scratch);
          p.velocity.normalize();
          p.velocity.scale(20);
          // Wraps to the opposite edge of width by height.
          p.position.x = p.position.x<0?width:p.position.x;
          p.position.x = p.position.x>width?0:p.position.x;
          p.position.y = p.position.y<0? height :p.position.y;
          p.position.y = p.position.y>height?0:p.position.y;
          // The old length is kept so that the feedback rotates the vector without changing its
          // strength.
          float speed = (float) Math.sqrt(vector.x*vector.x+vector.y*vector.y);
          scratch.set(p.velocity);
          scratch.scale(0.05f);
          vector.add(scratch);
          vector.normalize();
          vector.scale(speed);

        }}}
    return false;
  }

  @Override
  public final void draw(Canvas canvas) {
  }
  public final void drawGridWave() {
    // Pick a random center point for a new wave.
    int anchorX = ViewUtils.randomIntBetween(0, gridCols - 1);
    int anchorY = ViewUtils.randomIntBetween(0, gridRows - 1);
    int rotationAngle = ViewUtils.randomIntBetween(1, 359);
    float radius = 600f;
    for (int y = 0; y < gridRows; y++) {
      for (int x = 0; x < gridCols; x++) {
        float dist = (float) Math.sqrt(
            (cellCenter(anchorX) - cellCenter(x)) * (cellCenter(anchorX) - cellCenter(x))
                + (cellCenter(anchorY) - cellCenter(y)) * (cellCenter(anchorY) - cellCenter(y)));
        float strengthFactor;
        if (dist > radius) {
          strengthFactor = 0f;
        } else {
          // Linear falloff. Example: a cell 300 px from the anchor turns by half of rotationAngle,
          // and the anchor cell turns by the full angle.
          strengthFactor = (radius - dist) / radius;
        }
        if (strengthFactor != 0f) {
          Vector2 vec = grid[x][y];
          vec.rotate(rotationAngle * strengthFactor);
        }
      }
    }
  }

  /**
   * Pixel center of a cell along one axis. Example: index 3 with cellSize 10 gives 35.
   */
  public final float cellCenter(int index) {
    return index * cellSize + cellSize / 2f;
  }
}
