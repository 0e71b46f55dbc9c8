/*
 * Covers the activity's content with a full-size, half-transparent message once a wave is cleared.
 * A tap lays out new flyers through FlyerController and then removes the message one second later.
 */
package fireworks.game;

import app.fireworks.ViewUtils;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torletor.fireworksshooter.ActivityTestingGalaxyShooter;

// Overlay shown once the wave is cleared; a tap on it brings in the next wave

public final class RoundEndScreen {

	// marks the overlay, so the round-end check that runs every second shows it only once
	public static final String TAG = "RoundEndScreen";

	// host activity
	public final ActivityTestingGalaxyShooter activity;


	// constructor
	public RoundEndScreen(ActivityTestingGalaxyShooter activity) {
		this.activity = activity;
	}


	// cover the content with the round-end message, unless it is already shown
	public void show() {

		final ViewGroup content = ViewUtils.getContentView(activity);
		// Because of the tag lookup, repeated calls while the box is up return here and never
		// stack a second overlay.
		if (content.findViewWithTag(TAG) != null) return;

		final TextView box = new TextView(activity);
		box.setTag(TAG);
		box.setText("WAVE CLEARED\n\nTap for the next wave");
		box.setTextColor(Color.WHITE);
		box.setTextSize(30);
		box.setGravity(Gravity.CENTER);
		// Black with alpha 0x99, about 60% opaque, so the game stays faintly visible underneath.
		box.setBackgroundColor(0x99000000);

		// the box sits at 0,0 with the content's size, so it covers the whole game
		content.addView(box);
		box.setX(0.0f);
		box.setY(0.0f);
		// Sized from the content view's current width and height, so a later change in content
		// size does not resize the box.
		ViewUtils.setSize(box, ViewUtils.getViewWidth(content), ViewUtils.getViewHeight(content));

		// The next wave starts at once. The box stays one more second, until the first flyers
		// are in, so the check does not show it again meanwhile.
		ViewUtils.setClickAction(box, () -> {
			// The listener is cleared first, so a second tap during the one-second wait cannot lay
			// out another wave.
			box.setOnClickListener(null);
			new FlyerController(activity).layoutFlyers();
			ViewUtils.runDelayed(1000, () -> content.removeView(box));
		});
	}

}
