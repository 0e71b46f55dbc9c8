package app.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.lifecycle.k_2;
import androidx.lifecycle.t_2;

import j0.g_2;
import o.h_2;

/**
 * Key events may be consumed by g_2.a on the decor view; otherwise g_2.b gets this activity and
 * the event.
 */
public class LifecycleActivity extends Activity implements k_2, g_2.a_2 {
  public androidx.lifecycle.l_2 lifecycleRegistry;

  @Override
  public boolean dispatchKeyEvent(KeyEvent keyEvent) {
    View decorView = getWindow().getDecorView();
    if (decorView != null && g_2.a(decorView, keyEvent)) {
      return true;
    }
    return g_2.b(this, decorView, this, keyEvent);
  }

  /**
   * Calls the superclass dispatch directly, skipping the dispatchKeyEvent override above, so it
   * cannot recurse into it.
   */
  @Override
  public final boolean d(KeyEvent keyEvent) {
    return super.dispatchKeyEvent(keyEvent);
  }

  @Override
  public final boolean dispatchKeyShortcutEvent(KeyEvent keyEvent) {
    View decorView = getWindow().getDecorView();
    if (decorView != null && g_2.a(decorView, keyEvent)) {
      return true;
    }
    // Unlike key events, unconsumed shortcuts go straight to the superclass.
    return super.dispatchKeyShortcutEvent(keyEvent);
  }

  public LifecycleActivity() {
    new h_2<>();
    lifecycleRegistry = new androidx.lifecycle.l_2(this);
  }

  @Override
  public androidx.lifecycle.l_2 k() {
    return lifecycleRegistry;
  }

  @SuppressLint("RestrictedApi")
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    t_2.b_2.b(this);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    // Both registry calls run before super.onSaveInstanceState; keep that order.
    lifecycleRegistry.d("markState");
    lifecycleRegistry.g();
    super.onSaveInstanceState(outState);
  }
}
