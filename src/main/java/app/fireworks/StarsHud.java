package app.fireworks;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.actions.UiActionTask;
import app.evvaria.GameProgress;

import com.torletor.fireworksshooter.ActivityGame;
import com.torletor.fireworksshooter.R;

// star counter shown in the game's foreground layout
public final class StarsHud {
	
	public ActivityGame activity;
	public ViewGroup foreground;
	public TextView starsLabel;
	public Vector2 position;
	
	public StarsHud (ActivityGame activity, Vector2 position){
		this.activity = activity;
		foreground = activity.findViewById(R.id.layoutForeground);
		
		starsLabel = activity.findViewById(R.id.textStarsCount);
		// The label is set once here; this class never updates it afterwards.
		starsLabel.setText("" + GameProgress.stars());
		this.position = position;
	}

	// flies a star from the point to the top-bar star in 1 s, then removes it
	public void spawn(Vector2 from) {
		ImageView star = ViewUtils.createImageView(foreground);
		ViewUtils.setImageResource(star, R.drawable.star_gold);
		ViewUtils.setCenterBounds(star, from.x, from.y, 64, 64);
		star.animate().x(position.x - 32).y(position.y - 32).setDuration(1000)
				.withEndAction(new SafeTask(0, new UiActionTask(this, 6, star)));
	}
}
