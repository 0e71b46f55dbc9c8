/*
 * Action that calls detach on its target, always with false, since the flag is fixed at
 * construction.
 */
package app.fireworks;

public final class SetFlagTask implements Action {
  public final SceneNode target;
  public final boolean flag;
  
  public SetFlagTask(SceneNode target) {
    this.target = target;
    this.flag = false;
  }
  
  @Override
  public void run() {
    target.detach(flag);
  }
}
