/*
 * Dresses a copied flyer sprite once its view is ready. It rebuilds the node tree from the layout
 * and parks it off screen. Each ViewSpec then sets a body drawable, a multiply tint on the wings,
 * or a colour sampled from one pixel of the body. Last, it scans the tagged children of the first
 * child, whose string tags hold the pivot ratios, rotation sequences and sprite-sheet settings.
 */
package fireworks.game;

import app.fireworks.Action;
import app.fireworks.Animations;
import app.fireworks.AnimationTarget;
import app.fireworks.PropertyMap;
import app.fireworks.SceneNode;
import app.fireworks.Vector2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class FlyerInitTask implements Action
{
    public final FlyerController controller;
    public final SceneNode sprite;
    public final ConstraintLayout layout;
    public final FlyerTemplate.FlyerLayout layoutSpec;

    public FlyerInitTask (FlyerController controller, SceneNode sprite, ConstraintLayout layout, FlyerTemplate.FlyerLayout layoutSpec)
    {
        this.controller = controller;
        this.sprite = sprite;
        this.layout = layout;
        this.layoutSpec = layoutSpec;
    }
    @Override
    public final void run ()
    {
        // The tag is put back after initFromView, so the hit counter set by FlyerEntryTask
        // survives the rebuild.
        Object tag = sprite.tag;
        sprite.initFromView (layout);
        sprite.tag = tag;
        sprite.setPosition (-1000, -1000);

        for (FlyerTemplate.ViewSpec spec: layoutSpec.specs)
        {
            // In every ViewSpec field, -1 means "none"; a spec without a view is skipped.
            if (spec.viewId == -1) continue;
            SceneNode view = sprite.findById (spec.viewId);

            if (spec.drawableId != -1) view.setDrawableResource (spec.drawableId);
            // tintColor is a colour resource id, resolved through the view's context and
            // multiplied over the drawable.
            if (spec.tintColor != -1)
            {
                Drawable d = view.drawable;
                Context context = view.activity;
                d.setColorFilter (context.getColor (spec.tintColor), PorterDuff.Mode.MULTIPLY);
            }

            if (spec.startAnchorId == -1) continue;

            SceneNode startAnchor = sprite.findById (spec.startAnchorId);
            SceneNode endAnchor = sprite.findById (spec.endAnchorId);

            // With no end anchor, the pixel at the body's centre is sampled. Otherwise the
            // sampler's centre is taken as a fraction of the start anchor's box. Example: anchor
            // at x 0, width 200, sampler centre at x 50 gives xf = 0.25, which is pixel 100 on a
            // 400-wide bitmap. The sampler must lie inside the anchor, or the coordinates leave
            // the bitmap.
            float xf = 0.5f, yf = 0.5f;
            if (endAnchor != null)
            {
                Vector2 center = endAnchor.getCenter ();
                xf = (center.x - startAnchor.transform.position.x) / startAnchor.width;
                yf = (center.y - startAnchor.transform.position.y) / startAnchor.height;
            }

            // The colour stays 0 when the body has no bitmap-backed drawable.
            int color = 0;

            Drawable d = startAnchor.drawable;
            if (d != null)
            {
                if (d instanceof BitmapDrawable)
                {
                    Bitmap bitmap = ((BitmapDrawable)d).getBitmap ();
                    if (bitmap != null)
                    {
                        int sx = (int)(bitmap.getWidth () * xf);
                        int sy = (int)(bitmap.getHeight () * yf);

                        color = bitmap.getPixel (sx, sy);
                    }
                }
            }

            // Any earlier filter is cleared so only the sampled colour paints the view. SRC_ATOP
            // keeps the drawable's own alpha shape.
            d = view.drawable;
            d.clearColorFilter ();
            d.setColorFilter (color, PorterDuff.Mode.SRC_ATOP);
        }

        // Only direct children of the first child are scanned, and any tag on them must be a
        // String or the cast throws.
        SceneNode container = sprite.getChildAt (0);
        for (int i = 0; i < container.getChildCount (); i++)
        {
            SceneNode child = container.getChildAt (i);
            if (child.tag != null)
            {
                String tagText = (String)child.tag;
                PropertyMap propertyMap = new PropertyMap (tagText);
                {
                    // A pivot is set only when both ratios are present. Example: width 80 and
                    // PivotXRatio 0.5 put the pivot x at 40.
                    float pivotXRatio = propertyMap.getFloat ("PivotXRatio", -1);
                    float pivotYRatio = propertyMap.getFloat ("PivotYRatio", -1);

                    if (pivotXRatio != -1 && pivotYRatio != -1)
                    {
                        child.setPivot (child.width * pivotXRatio, child.height * pivotYRatio);
                    }

                    // Each AnimDataN for N below AnimsCount must read "delay,angle,clockwise",
                    // such as "500,90,true". A missing entry splits to one empty part, and parsing
                    // it throws.
                    int animCount = propertyMap.getInt ("AnimsCount");
                    if (animCount > 0)
                    {
                        Animations.GroupAnimation groupAnimation = new Animations.GroupAnimation (-1);
                        {
                            for (int j = 0; j < animCount; j++)
                            {
                                String [] parts = propertyMap.getString ("AnimData" + j, "").split (",");

                                long delay = Long.parseLong (parts [0]);
                                float angle = Float.parseFloat (parts [1]);
                                boolean clockWise = Boolean.parseBoolean (parts [2]);

                                groupAnimation.add (new Animations.RotationAnimation (new AnimationTarget (child), delay, angle, false, clockWise));
                            }
                        }
                        Animations.start (groupAnimation);
                    }
                }

                // A named sprite sheet replaces the static drawable. Frames restart at 0 from the
                // current time and do not loop.
                if (child.tag != null && (child.drawable != null || child.frames != null))
                {
                    tagText = (String)child.tag;
                    propertyMap = new PropertyMap (tagText);
                    {
                        String spriteSheetName = propertyMap.getString ("SpriteSheet", "");
                        if (spriteSheetName.length () != 0)
                        {
                            int frameCount = propertyMap.getInt ("FrameCount");
                            int frameDelay = propertyMap.getInt ("FrameDelay");

                            child.frames = controller.activity.game.createSpriteSheet (frameCount, spriteSheetName);
                            child.drawable = null;
                            child.frameIndex = 0;
                            child.startTime = System.currentTimeMillis ();
                            child.frameDuration = frameDelay;
                            child.looping = false;
                        }
                    }
                }
            }
        }
    }
}
