/*
 * Turns gestures on the drawing screen into a recorded drag path for one particle emitter. A press
 * near a pending emitter picks it and starts recording. Each drag moves that emitter and appends a
 * point with its time, and a double tap replays the points with their recorded spacing. A fling
 * stops recording and resets the emitter. The recording flag, points, timestamps and picked
 * emitter all live on the activity, so this handler keeps no state of its own.
 */
package app.actions;

import app.fireworks.GestureRouter;
import app.fireworks.LinkedQueue;
import app.fireworks.Vector2;
import app.fireworks.ViewUtils;
import app.render.ParticleEmitter;

import com.torletor.fireworksshooter.ActivityTestingParticleSystem;

public final class DrawingTouchHandler implements GestureRouter.GestureCallback {
  public final ActivityTestingParticleSystem activity;

  public DrawingTouchHandler(ActivityTestingParticleSystem activity) {
    this.activity = activity;
  }

  @Override
  public void onPressed(int x, int y) {
    float hitMargin = 60;
    boolean nearActiveEffect = false;
    // Walks the pending emitters in queue order and keeps the first whose box, grown by hitMargin
    // on every side, holds the press. For example, an emitter at (500, 300) sized 100×40 is hit
    // for x in 390..610 and y in 220..380.
    for (LinkedQueue.Node node = ActivityTestingParticleSystem.currentSystem.pending.head; node != null; node = node.next) {
      ParticleEmitter effect = (ParticleEmitter) node.value;
      float x1 = effect.position.x - effect.width * 0.5f - hitMargin;
      float x2 = effect.position.x + effect.width * 0.5f + hitMargin;
      float y1 = effect.position.y - effect.height * 0.5f - hitMargin;
      float y2 = effect.position.y + effect.height * 0.5f + hitMargin;
      if (x1 <= x && x <= x2 && y1 <= y && y <= y2) {
        nearActiveEffect = true;
        activity.activeEffect = effect;
        break;
      }
    }
    // A miss leaves the recording flag, the points and the picked emitter as they were.
    if (nearActiveEffect) {
      activity.recording = true;
      activity.points.clear();
      activity.timestamps.clear();
    }
  }

  @Override public void onTapped() {
    activity.toggleSideMenu();
  }

  @Override public void onSingleTapped() { }

  // Replay the recorded drag path with its original timing.
  @Override public void onDoubleTapped() {
    // Delays are measured from the first timestamp, so timestamps 1000, 1040 and 1100 schedule
    // points 0..2 after 0, 40 and 100 ms. A one-point path is skipped and an empty one schedules
    // nothing.
    if (activity.points.size() != 1) {
      for (int index = 0; index < activity.points.size(); ++index) {
        ViewUtils.runDelayed((int)(activity.timestamps.get(index) - activity.timestamps.get(0)), new GameStartTask2(index, 1, activity));
      }
    }
  }

  @Override
  public void onDragged(int x, int y) {
    // Relies on onPressed having set activeEffect before recording became true.
    if (activity.recording) {
      activity.activeEffect.setPosition(x, y);
      activity.points.add(new Vector2(x, y));
      activity.timestamps.add(System.currentTimeMillis());
    }
  }

  @Override
  public void onFlung(float startX, int x, int y) {
    activity.toggleSideMenu();
    activity.recording = false;
    if (activity.activeEffect != null) {
      activity.activeEffect.reset();
    }
  }
}
