/*
 * Back-press callback, enabled from the start, that finishes the given activity and then ends the
 * whole process with exit status zero.
 */
package app.fireworks;

import android.app.Activity;

import androidx.activity.OnBackPressedCallback;

public final class ExitOnBackHandler extends OnBackPressedCallback {
  public final Activity activity;

  public ExitOnBackHandler(Activity activity) {
    super(true);
    this.activity = activity;
  }

  @Override
  public void handleOnBackPressed() {
    activity.finish();
    System.exit(0);
  }
}
