package app.fireworks;

/**
 * Runs an action on any mode, logging and swallowing Exceptions while letting Errors propagate.
 */
public final class SafeTaskAlt implements Runnable {
  public final Action task;
  public final int mode;

  public SafeTaskAlt(int mode, Action task) {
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
