/*
 * Describes how flyer layouts are decorated. createLayout turns a random slot number into a layout
 * resource id looked up by name. For slots below 10 it also picks a colour-specific body drawable
 * and a contrasting wing tint. ViewSpec holds per-view ids, and FlyerLayout pairs a layout id with
 * its specs. A template holds the layouts for one wave.
 */
package fireworks.game;

import app.fireworks.ViewUtils;

import com.torletor.fireworksshooter.ActivityTestingGalaxyShooter;
import com.torletor.fireworksshooter.R;

import java.util.ArrayList;

public final class FlyerTemplate
{
    public static final class ViewSpec
    {
        public int viewId;
        public int drawableId;
        public int tintColor;
        public int startAnchorId;
        public int endAnchorId;

        public ViewSpec (int viewId, int drawableId, int tintColor, int startAnchorId, int endAnchorId)
        {
            this.viewId = viewId;
            this.drawableId = drawableId;
            this.tintColor = tintColor;
            this.startAnchorId = startAnchorId;
            this.endAnchorId = endAnchorId;
        }
    }

    public static final class FlyerLayout
    {
        public int layoutId;
        public ArrayList <ViewSpec> specs = new ArrayList <> ();

        public FlyerLayout (int layoutId, ArrayList <ViewSpec> specs)
        {
            this.layoutId = layoutId;
            this.specs.addAll (specs);
        }

        public FlyerLayout (int layoutId)
        {
            this.layoutId = layoutId;
        }
    }

    public FlyerLayout [] layouts;

    public static FlyerLayout createLayout (ActivityTestingGalaxyShooter activity, int [] slotGroup)
    {
        // Slot 7 gives "07" and "flyer07Layout". Slots from 10 up give a layout with no specs, so
        // its views keep the layout's own images.
        int layoutIndex = ViewUtils.randomChoice (slotGroup);
        String index = (layoutIndex < 10 ? "0" : "") + layoutIndex;
        int layoutResId = ViewUtils.getResourceId (activity, "id", "flyer" + index + "Layout");
        if (layoutIndex > 9) return new FlyerLayout (layoutResId);

        String [] colors = { "orange", "blue", "pink", "green" };
        String colorChoice = colors [ViewUtils.randomIntBetween (0, 3)];
        // Looks for a name such as "flyer07_orange". A result of 0 is taken as "not found" and
        // falls back to the plain "flyer07".
        int drawableResId = ViewUtils.getResourceId (activity, "drawable", "flyer" + index + "_" + colorChoice);
        if (drawableResId == 0) drawableResId = ViewUtils.getResourceId (activity, "drawable", "flyer" + index);
        int tintColor;
        // The wing tint is drawn from a list paired with the body colour.
        switch (colorChoice)
        {
            case "green":
                tintColor = ViewUtils.randomChoice (R.color.red_strong, R.color.orange, R.color.blue2, R.color.magenta, R.color.white);
                break;
            case "pink":
                tintColor = ViewUtils.randomChoice (R.color.green2, R.color.blue2, R.color.yellow_strong, R.color.white);
                break;
            case "blue":
                tintColor = ViewUtils.randomChoice (R.color.red_strong, R.color.yellow_strong, R.color.orange, R.color.white);
                break;
            case "orange":
                tintColor = ViewUtils.randomChoice (R.color.green2, R.color.blue2, R.color.magenta, R.color.white);
                break;
            default:
                tintColor = ViewUtils.randomChoice (R.color.red_strong, R.color.green2, R.color.blue2, R.color.magenta, R.color.orange);
                break;
        }

        return new FlyerLayout (layoutResId, createViewSpecs (drawableResId, tintColor));
    }

    // Builds preset spec lists; the results are not kept.
    static
    {
        new ArrayList <ViewSpec> ().addAll (createViewSpecs (R.drawable.flyer07_orange, R.color.blue2));
        new ArrayList <ViewSpec> ().addAll (createViewSpecs (R.drawable.flyer03_orange, R.color.red_strong));
        new ArrayList <ViewSpec> ().addAll (createViewSpecs (R.drawable.flyer04_orange, R.color.green2));
        new ArrayList <ViewSpec> ().addAll (createViewSpecs (R.drawable.flyer06_blue, R.color.red_strong));
    }

    /**
     * Each inner array is one family of slot numbers, and a wave draws all its layouts from one
     * family. The group {10, 11, 12} yields only spec-less layouts.
     */
    public static int [] [] slotGroups = new int [] []
    {
        new int [] { 1, 3, 4 },
        new int [] { 2, 7 },
        new int [] { 5 }, new int [] { 6 },
        new int [] { 8, 9 },
        new int [] { 10, 11, 12 }
    };

    public FlyerTemplate (int objectCount, FlyerLayout... layouts)
    {
        this.layouts = layouts;
    }

    /**
     * Gives five specs: the body gets the drawable, the two wings get the overlay tint, and the
     * two semi wings take the colour found at the sampler's position within the body.
     */
    public static ArrayList <ViewSpec> createViewSpecs (int body, int overlay)
    {
        ArrayList <ViewSpec> specs = new ArrayList <> ();

        specs.add (new ViewSpec (R.id.imageFlyer, body, -1, -1, -1));

        specs.add (new ViewSpec (R.id.imageWingLeft, -1, overlay, -1, -1));
        specs.add (new ViewSpec (R.id.imageWingRight, -1, overlay, -1, -1));

        specs.add (new ViewSpec (R.id.imageWingLeftSemi, -1, -1, R.id.imageFlyer, R.id.imageColorSampler));
        specs.add (new ViewSpec (R.id.imageWingRightSemi, -1, -1, R.id.imageFlyer, R.id.imageColorSampler));

        return specs;
    }
}
