/*
 * Click listener that runs its action and hands any Exception to ViewUtils.logException instead of
 * letting it escape onClick.
 */
package app.fireworks;

import android.view.View;

public final class SafeClickListener implements View.OnClickListener {
  public final Action task;
    
  public SafeClickListener(Action task) {
    this.task = task;
  }

  @Override
  public void onClick(View view) {
    try {
      task.run();
    } catch (Exception e) {
      ViewUtils.logException(e);
    }
  }
}
