/*
 * Enabled back-press callback with an empty handler, so back presses are intercepted and ignored.
 */
package app.fireworks;

import androidx.activity.OnBackPressedCallback;

public final class NoopBackHandler extends OnBackPressedCallback {
  public NoopBackHandler() {
    super(true);
  }

  @Override
  public void handleOnBackPressed() {
    /* empty */
  }
}
