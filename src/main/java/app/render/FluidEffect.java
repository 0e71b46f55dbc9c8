/*
 * Drives a set of particles with a coarse grid of cell velocities, where particles and cells push
 * on each other. Each update first splats particles either at the touch point, using the drag
 * since the previous setPosition, or along an automatic sine/cosine path. It then moves and wraps
 * the particles and couples each one with the cell slightly ahead of it. When diffuse is on, it
 * also spreads and relaxes the cell velocities. setPosition and reset keep the touch state that
 * update reads, and cells, cols, rows, areaWidth, areaHeight and a filled particles list must be
 * set before update runs.
 */
package app.render;

import app.fireworks.Vector2;
import app.fireworks.ViewUtils;

import java.util.ArrayList;

/**
 * A particle effect steered by a coarse velocity grid. cells is indexed [row][col]; cols and rows
 * map onto an areaWidth by areaHeight pixel area.
 */
public final class FluidEffect extends ParticleEmitter {
  /**
   * velocity is the flow particles read and feed; force is the target the diffuse pass computes,
   * which is then blended slowly into velocity.
   */
  public static final class Cell {
    public Vector2 velocity = new Vector2();
    public Vector2 force = new Vector2();

  }
  public Cell[][] cells;
  public boolean diffuse = true;
  public boolean autoMove = true;
  /**
   * Speed cap in pixels per tick, applied before the 0.9 damping, so a particle's speed ends at
   * most about 0.9 times this plus jitter and cell pull.
   */
  public float maxSpeed = 30f;
  /**
   * Length of the velocity given to each splatted particle; update declares a local of the same
   * name that hides this field in the auto-move branch.
   */
  public float radius = 20f;
  public int prevX;
  public int prevY;
  public ArrayList<ShadedParticle> particles = new ArrayList<>();
  public int cols;
  public int rows;
  public int areaWidth;
  public int areaHeight;
  public int touchX;
  public int touchY;
  public boolean touching;
  /**
   * -1 marks "no previous touch"; update only uses the touch branch while prevTouchY is above 0,
   * so a previous touch exactly at y 0 also falls through to auto-move.
   */
  public int prevTouchX = -1;
  public int prevTouchY = -1;
  public int tick = 0;
  public Vector2 scratch = new Vector2();
  public FluidEffect(EmitterConfig2 config) {
    super(config);
  }

  @Override
  public final void onReset() {
    particles.clear();
  }

  public static int seed = 1;

  public static float random() {
    // A shared, repeatable sequence that visits every seed in 0..99 once in 100 calls, so the
    // result is in 0..0.99. Example: seed 1 becomes 22 (0.22), then 63 (0.63).
    seed = seed*21+1;
    seed %= 100;
    return 0 + seed/100f*(1-0);
  }

  @Override
  public final boolean update() {
    int xForce = 0;
    int yForce = 0;
    tick++;
    int splatRadius = 20;
    // Force is the pixel drag since the last setPosition; 50 particles are splatted here, against
    // 20 for the automatic point.
    if (touching && prevTouchY > 0) {
      xForce = touchX - prevTouchX;
      yForce = touchY - prevTouchY;
      splat(touchX, touchY, xForce, yForce, splatRadius*2+10);
    } else if (autoMove) {
      // The automatic point traces a curve within 5%–95% of each axis. Example: tick 0 gives x =
      // 0.5*areaWidth and y = 0.95*areaHeight.
      int sx = (int) ((Math.sin(tick*0.016)*0.45f + 0.5)*areaWidth);
      int sy = (int) ((Math.cos(tick*0.023)*0.45f + 0.5)*areaHeight);
      xForce = sx - prevX;
      yForce = sy - prevY;
      prevX = sx;
      prevY = sy;
      if(xForce != 0 || yForce != 0) {
        // Example: a step of (3, 4) has length 5, so totalMove is 20 and the local radius is 6;
        // any step of length 25 or more caps totalMove at 100 and radius at 30.
        float totalMove = ViewUtils.clamp((float) (Math.sqrt(xForce*xForce+yForce*yForce)*4),0,100);
        float radius = totalMove*0.3f;
        for(ShadedParticle sp2 : particles) {
          Particle p = sp2;
          float dx = sx-p.position.x;
          float dy = sy-p.position.y;
          float distance = (float) Math.sqrt(dx*dx+dy*dy);
          if(distance<radius) {
            float k = (1-distance/radius);
            // k becomes k to the fifth power, so the pull falls off sharply: at half the radius k
            // is 1/32 of full.
            k *= k*k*k*k;
            p.velocity.x = k*xForce+(1-k)*p.velocity.x;
            p.velocity.y = k*yForce+(1-k)*p.velocity.y;
          }
        }
        float ratioX = (cols/(float)areaWidth);
        float ratioY = (rows/(float)areaHeight);
        int centerCol = (int) (sx*ratioX);
        int centerRow = (int) (sy*ratioY);
        // The cast applies before the shift. Example: 40 cols over 800 px gives ratioX 0.05; with
        // radius 6, (int)(1.3) is 1, shifted to 2, so five columns are cleared.
        int spanX = (int) (ratioX*radius+1) << 1;
        int spanY = (int) (radius*ratioY+1) << 1;
        // Reset the cells around the moving point
        for (int col = centerCol-spanX; col <= centerCol+spanX; col++) {
          if (col >= 0 && col < cols) {
            for (int row = centerRow-spanY; row <= centerRow+spanY; row++) {
              if (row >= 0 && row < rows) {
                Cell cell = cells[row][col];
                cell.velocity.x = 0;
                cell.velocity.y = 0;
                cell.force.x = 0;
                cell.force.y = 0;
              }
            }
          }
        }
      }
      splatRadius = 5;
      splat(sx, sy, xForce, yForce, splatRadius*2+10);
    }
    // Pixel-to-cell factors, recomputed here because the touch branch does not set them.
    float ratioY = (rows/(float)areaHeight);
    float ratioX = (cols/(float)areaWidth);
    for(int particleNumber = 0; particleNumber < particles.size(); particleNumber++) {
      ShadedParticle sp2 = particles.get(particleNumber);
      Particle p = sp2;
      p.shiftTrail();
      // Occasionally respawn a particle at a random spot
      if (Math.random() < 0.01) {
        p.position.x = ViewUtils.randomIntBetween(0,areaWidth);
        p.position.y = ViewUtils.randomIntBetween(0,areaHeight);
        p.velocity.x = ViewUtils.randomFloatBetween(-0.5f,0.5f);
        p.velocity.y = ViewUtils.randomFloatBetween(-0.5f,0.5f);
      } else {
        // Clamp to a maximum speed so the particles don't fly off too fast
        float velocity = (float) Math.sqrt(p.velocity.x*p.velocity.x + p.velocity.y*p.velocity.y);
        if (velocity>maxSpeed) {
          p.velocity.scale(maxSpeed/velocity);
        }
        p.velocity.translate(ViewUtils.randomFloatBetween(-0.05f,0.05f),ViewUtils.randomFloatBetween(-0.05f,0.05f));
        p.velocity.scale(0.9f);
        // The pre-move position is kept; on a wrap both position and savedPosition are set to the
        // wrapped value so they agree.
        p.savedPosition.set(p.position);
        p.position.add(p.velocity);
        if (p.position.x<0)
          p.savedPosition.x = p.position.x += areaWidth;
        if (p.position.x>areaWidth)
          p.savedPosition.x = p.position.x -= areaWidth;
        if (p.position.y<0)
          p.savedPosition.y = p.position.y += areaHeight;
        if (p.position.y> areaHeight)
          p.savedPosition.y = p.position.y -= areaHeight;
        // Looks up the cell five velocity steps ahead; adding cols before the modulo keeps small
        // negative indices inside 0..cols-1.
        int cellX = ((int) (ratioX*(p.position.x+p.velocity.x*5))+cols)% cols;
        int cellY = ((int) (ratioY*(p.position.y+p.velocity.y*5))+rows)% rows;
        Cell cell = cells[(cellY)][cellX];
        // Two-way coupling: the cell takes 0.11 of the particle's velocity, and the particle then
        // takes 0.45 of the updated cell velocity.
        cell.velocity.translate(p.velocity.x*0.11f,p.velocity.y*0.11f);
        p.velocity.translate(cell.velocity.x*0.45f,cell.velocity.y*0.45f);
      }
    }
    // Both the diffuse pass and the blend loop below sit inside this block, so with diffuse off
    // the grid velocities change only through particle coupling and auto-move clearing.
    if(diffuse) {
    for (int x = cols; x-->0; ) {
      for (int y = rows; y-->0; ) {
        Cell cell = cells[(y)][x];
        // random() is below 0.01 only when seed is 0, which its full-period sequence reaches once
        // every 100 calls.
        if (random()<0.01) {
          cell.velocity.x = 0;
          cell.velocity.y = 0;
          cell.force.x = 0;
          cell.force.y = 0;
        } else {
          float yAccel = 0.0f;
          float xAccel = 0.0f;
          if (x>0) {
            xAccel += cells[y][x-1].velocity.x;
          }
          if (x+1< cols) {
            xAccel += cells[y][x+1].velocity.x;
          }
          if (y> 0) {
            xAccel += cells[y-1][x].velocity.x;
          }
          if (y+1< rows) {
            xAccel += cells[y+1][x].velocity.x;
          }
          if (x>0) {
            yAccel += cells[y][x-1].velocity.y;
          }
          if (x+1< cols) {
            yAccel += cells[y][x+1].velocity.y;
          }
          if (y> 0) {
            yAccel += cells[y-1][x].velocity.y;
          }
          if (y+1< rows) {
            yAccel += cells[y+1][x].velocity.y;
          }

          // Example: neighbour x velocities summing to 2, own velocity 0.5 and random() 0.4 give
          // 0.2 + 0.2 = 0.4.
          xAccel *= 0.1f;
          xAccel += cell.velocity.x*random();
          yAccel *= 0.1f;
          yAccel += cell.velocity.y*random();
          float speed = (float) Math.sqrt(xAccel*xAccel+yAccel*yAccel);
          // Caps the force at length 1, keeping its direction.
          if(speed>1) {
            xAccel *= 1/speed;
            yAccel *= 1/speed;
          }
          cell.force.x = xAccel;
          cell.force.y = yAccel;
        }
      }
    }
    for (int x = cols; x-->0; ) {
      for (int y = rows; y-->0; ) {
        Cell cell = cells[(y)][x];
        // Each tick moves velocity 1.5% toward force; since force is at most length 1, one tick
        // adds at most 0.015.
        float OLD = 0.985f;
        float NEW = 0.015f;
        cell.velocity.x = (cell.velocity.x*OLD+cell.force.x*NEW)*1;
        cell.velocity.y = (cell.velocity.y*OLD+cell.force.y*NEW)*1;
      }
    }
    }

    return false;
  }

  @Override
  public final void setPosition(int x, int y) {
    // During a drag the old touch becomes the previous one, so update sees the drag since the last
    // call. The first touch after reset keeps the -1, so no splat spans the old and new points.
    if (touching) {
      prevTouchX = touchX;
      prevTouchY = touchY;
    }
    touchX = x;
    touchY = y;
    touching = true;
  }

  @Override
  public final void reset() {
    touching = false;
    prevTouchX = -1;
    prevTouchY = -1;
  }

  public final void splat(int splatX, int splatY, int xForce, int yForce, int particleCount) {
    // Points outside 0..areaWidth and 0..areaHeight are ignored.
    if(splatX<0||splatX> areaWidth||splatY<0|| areaHeight <splatY)
      return;
    // Scatter particles around the point, each with a randomly rotated velocity
    AnimatedParam rateParam = emitterConfig.particleConfigs.get(0).rate;
    // The first particle config's animated rate, evaluated at the current progress, gives how many
    // particles are eligible.
    float progress = getProgress();
    Modifier rateModifier = rateParam.scratch;
    rateModifier.bind(rateParam, frame);
    float waterParticles = rateModifier.apply(progress);
    while (particleCount-- > 0) {
      // Picks from indices 0..waterParticles-1, so particles must hold at least that many entries;
      // a particle can be picked more than once.
      ShadedParticle sp1 = particles.get(ViewUtils.randomIntBetween(0, (int) waterParticles-1));
      Particle p = sp1;
      // A jitter of up to 25 px each way, wrapped by modulo into 0..areaWidth-1 and
      // 0..areaHeight-1.
      p.position.x = (splatX+ViewUtils.randomIntBetween(-25,25)+areaWidth)% areaWidth;
      p.position.y = (splatY+ViewUtils.randomIntBetween(-25,25)+ areaHeight)%
          areaHeight;
      p.trailPoints = null;
      p.trailLength = 0;
      scratch.x = xForce;
      scratch.y = yForce;
      // Direction opposite to the force at length radius, then rotated by a random 30..330, so
      // splatted particles spread out rather than all moving back along the force.
      scratch.normalize();
      scratch.scale(-radius);
      scratch.rotate(ViewUtils.randomIntBetween(30,330));
      p.velocity.set(scratch);
    }
  }
}
