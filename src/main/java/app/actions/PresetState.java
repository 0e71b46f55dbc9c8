/*
 * Shares the activity and the selected carousel position among the carousel's select actions.
 */
package app.actions;

import app.fireworks.ItemAdapter;

import com.torletor.fireworksshooter.ActivityTestingParticleSystem;

public final class PresetState implements ItemAdapter.ItemListener {
  public final ActivityTestingParticleSystem activity;
  public int currentPosition;

  public PresetState(ActivityTestingParticleSystem activity) {
    this.activity = activity;
    // -1 means no item has been selected yet.
    currentPosition = -1;
  }
}
