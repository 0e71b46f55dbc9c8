package app.fireworks;

import android.view.ViewGroup;
import android.widget.TextView;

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
		starsLabel.setText("" + androidx.activity.v_2.s());
		this.position = position;
	}
}
