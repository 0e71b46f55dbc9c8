/*
 * Makes the tapped carousel item the active preset. It rebinds the previously selected item,
 * selects the new position and saves it under "PresetPos". It then paints the item yellow and
 * records the position in the shared PresetState.
 */
package app.actions;

import app.fireworks.Action;
import app.fireworks.Preferences;
import app.fireworks.ViewUtils;

import android.view.View;

import com.torletor.fireworksshooter.ActivityTestingParticleSystem;
import com.torletor.fireworksshooter.R;

public final class PresetSelectAction implements Action {
  public final PresetState state;
  public final int position;
  public final View itemView;

  public PresetSelectAction(PresetState state, int position, View itemView) {
    this.state = state;
    this.position = position;
    this.itemView = itemView;
  }

  @Override public void run() {
    // The old position is rebound before currentPosition is overwritten at the end.
    state.activity.carousel.notifyItemChanged(state.currentPosition);
    ActivityTestingParticleSystem activity = state.activity;
    activity.presetIndex = position;
    // framesToPlay is set to -1 on every selection.
    activity.framesToPlay = -1;
    Preferences.putInt(position, "PresetPos");
    ViewUtils.setBackgroundColorRes(itemView.findViewById(R.id.listItemWrapper), R.color.YELLOW);
    state.currentPosition = position;
  }
}
