/*
 * Creates item views on the board layout and gives each one a physics body in the held world. Each
 * create method follows the same order: it builds an ImageView, adds it to the layout with a
 * generated id, sizes it around the given center, and sets a tag string of body settings. Only
 * after that does it call the world's addBody. The PlaceItemListener callback is how buildShelf
 * hands over each grid cell to be filled.
 */
package app.evvaria;

import app.fireworks.ViewUtils;
import app.physics.PhysicsBody;
import app.physics.PhysicsWorld;

import android.app.Activity;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.torletor.fireworksshooter.R;

import java.util.ArrayList;

/**
 * Creates item views with physics bodies on the game board:
 * matches, stars and candies.
 */
public final class ViewFactory {
    public Activity context;
    public ConstraintLayout layout;
    public PhysicsWorld world;

    /**
     * The context comes from the layout and is cast to Activity, so a layout hosted by anything
     * else throws ClassCastException here.
     */
    public ViewFactory ( PhysicsWorld world, ConstraintLayout layout ) {
        this.world = world;
        this.layout = layout;
        this.context = (Activity) layout.getContext();
    }

    /**
     * Places one item into a cell of a shelf grid.
     */
    public interface PlaceItemListener {
        /**
         * flagged receives the cell's flagged state from buildShelf. Implementations add the ids of
         * created views to ids.
         */
        void onPlaceItem( float x, float y, float w, float h,
                          int row, boolean flagged,
                          ArrayList<Integer> ids );
    }

    public final ImageView createMatch( float x, float y, float w,
                           float h, float rotation ) {

        ImageView iv = new ImageView(this.context);

        ViewUtils.addViewWithId(this.layout, iv);
        ViewUtils.setCenterBounds(iv, x, y,w,h);
        ViewUtils.setImageResource(iv, R.drawable.match01);
        iv.setRotation(rotation);

        // The body settings are set as the tag before addBody is called, and the match's rotation
        // is already applied by then.
        iv.setTag("bodyType=dynamic;shape=rectangle;restitution=0.5;friction=0.4;density=2;linearDumping=1;massData=0.01;label=match;category=matches");
        this.world.addBody(iv);

        return iv;
    }

    public final ImageView createStarOrCandy(
            float x, float y, float w, float h ) {

        ImageView iv = new ImageView(this.context);

        ViewUtils.addViewWithId(this.layout, iv);
        ViewUtils.setCenterBounds(iv, x, y,w,h);

        iv.setTag("bodyType=dynamic;shape=rectangle;restitution=0.5;friction=0.4;density=2;linearDumping=1;massData=0.01;label=diamond;category=goodies");
        // The body is kept so its type can be changed below; label and category stay the same for
        // stars and candies.
        PhysicsBody body = this.world.addBody(iv);

        // Star or candy with equal chance
        boolean typeStar = ViewUtils.randomIntBetween(0, 1) == 1;
        // A result of 1 gives a star with the gold star image; any other result gives a candy with
        // the bomb03 image.
        if(typeStar){
            ViewUtils.setImageResource(iv, R.drawable
                    .star_gold);
            body.type = "star";
        }
        else {
            ViewUtils.setImageResource ( iv, R.drawable
                    .bomb03 );
            body.type = "candy";
        }

        return iv;
    }

}
