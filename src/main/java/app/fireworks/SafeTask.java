/*
 * Runnable that runs an action and passes any Exception to ViewUtils.logException; mode 0 and all
 * other modes behave the same way.
 */
package app.fireworks;

public final class SafeTask implements Runnable {
  public final Action task;
  public final int mode;

  public SafeTask(int mode, Action task) {
    this.task = task;
    this.mode = mode;
  }

  @Override
  public void run() {
    switch (mode) {
      case 0:
      try {
        task.run();
      } catch (Exception e) {
        ViewUtils.logException(e);
      }
      break;
      default:
      try {
        task.run();
      } catch (Exception e) {
        ViewUtils.logException(e);
      }
      break;
    }
  }
}
