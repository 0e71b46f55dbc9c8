/*
 * Mirrors an Android view tree as a tree of drawable nodes and renders it on a Canvas.
 * initFromView copies a view's size, centre, scale, rotation, pivot, alpha, tag and image, and
 * builds one child node for each child view. Layout runs in stages that share the bounds corners
 * and origin. updateBounds sets them from the local rectangle and the pivot. updateLayout scales,
 * rotates and moves them by this node's transform and every ancestor's. computeTransform reads the
 * corners back into scaleX, scaleY, rotation, posX, posY and rect, and draw uses those values, so
 * each stage depends on the one before it.
 */
package app.fireworks;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torletor.fireworksshooter.Share.MyDrawingPanel;

import java.util.TreeMap;

public final class SceneNode
{
    /**
     * The value comes from the static nextId counter and is also the key in the parent's children
     * map.
     */
    public int order;					    // unique id, children are drawn in ascending order
    /**
     * Starts equal to order. initFromView replaces it with the view's id, and findById matches on
     * it.
     */
    public int viewId;               // original view if any
    public ImageView.ScaleType scaleType;
    public String name;

    public SceneNode parent;			    // null for root
    /**
     * transform.position holds the node's top-left corner, not its centre: setPosition subtracts
     * half the size and getCenter adds it back.
     */
    public Transform transform;
    public BoundingBox bounds;
    /**
     * Holds the local pivot after updateBounds. updateLayout adds the position to it, and
     * ancestors' updateChildren transform it, so it ends up in the same space as the bounds
     * corners.
     */
    public Vector2 origin;
    public Drawable drawable;
    public SpriteHolder frames;
    public float alpha;

    public TreeMap<Integer, SceneNode> children;
    public Activity activity;
    /**
     * Any non-zero value makes draw skip this node, its trail and its whole subtree.
     */
    public int hidden;

    /**
     * Both start at 100. setWidth and setHeight divide by the current value to get the factor for
     * children, so a current size of zero gives an infinite or NaN factor.
     */
    public float width, height;    // size of the node

    public RectF rect;
    public Object tag;

    public Vector2 center;         // reused by getCenter()

    // Computed by computeTransform(), used when drawing
    public float scaleX, scaleY;
    public float rotation;
    public float posX, posY;
    public Vector2 pivot;
    /**
     * Rebuilt in draw as the closed outline of the transformed bounds corners.
     */
    public Path path = new Path();

    public int frameIndex = 0;
    public long startTime = 0;
    public int frameDuration = 200;  // 5 frames per second
    /**
     * When true, getCurrentFrame returns null once frameIndex has reached frames.frameCount.
     */
    public boolean looping = false;

    public Polyline trail = null;

    /**
     * Shared by all nodes and only incremented, so nodes created later get larger order values and
     * sort after earlier ones.
     */
    public static int nextId = 0;

    public SceneNode()
    {
        order = nextId++;
        viewId = order;
        name = "";

        parent = null;
        transform = new Transform();
        bounds = new BoundingBox();
        origin = new Vector2();
        rect = new RectF();
        center = new Vector2();
        tag = null;
        activity = null;
        hidden = 0;
        children = null;
        drawable = null;
        frames = null;
        alpha = 1.0f;
        width = 100.0f;
        height = 100.0f;
        scaleType = ImageView.ScaleType.CENTER_INSIDE;
    }

    /**
     * The view's context must be an Activity, or the cast throws ClassCastException.
     */
    public SceneNode(View anyView)
    {
        this();

        activity = (Activity) anyView.getContext();

        initFromView(anyView);
    }

    /**
     * Sets the local rectangle (0,0)-(width,height) and copies the pivot into origin, then
     * recurses into the children. The pivot defaults to the centre only if nothing has set it, so
     * a later size change keeps the old pivot.
     */
    public void updateBounds()
    {
        bounds.setRect(0, 0, width, height);
        if (pivot == null)
            pivot = new Vector2(width * 0.5f, height * 0.5f);
        // origin must be reset here because updateLayout adds the position to it on every pass.
        origin.set(pivot);

        if (children == null) return;

        for (SceneNode child : children.values())
            child.updateBounds();
    }

    /**
     * Makes a fresh default node that shares only this node's activity, and attaches it as a child
     * of this node.
     */
    public SceneNode copy()
    {
        SceneNode copy = new SceneNode();
        copy.activity = this.activity;
        addChild(copy);

        return copy;
    }

    /**
     * Entries are keyed by node.order, so adding the same node again replaces its entry. The node
     * is not removed from any previous parent's map.
     */
    public void addChild(SceneNode node)
    {
        if (children == null) children = new TreeMap<Integer, SceneNode>();
        children.put(node.order, node);
        node.parent = this;
    }

    public void draw(Canvas g)
    {
        try
        {
            // Checked first, so a hidden node draws neither its trail nor its children.
            if (hidden != 0) return;

            name.equals("UserShip");

            // Drawn first, so the trail sits under the node's image.
            drawTrail(g);

            // Outline of the bounds
            path.rewind();
            path.moveTo(bounds.bottomLeft.x, bounds.bottomLeft.y);
            path.lineTo(bounds.bottomRight.x, bounds.bottomRight.y);
            path.lineTo(bounds.topRight.x, bounds.topRight.y);
            path.lineTo(bounds.topLeft.x, bounds.topLeft.y);
            path.lineTo(bounds.bottomLeft.x, bounds.bottomLeft.y);

            if (drawable != null)
            {
                drawDrawable(drawable, g);
            }

            // When both are set, the animation frame is drawn on top of the static drawable.
            if (frames != null)
            {
                BitmapDrawable currentFrame = getCurrentFrame();
                if (currentFrame != null) {
                    drawDrawable(currentFrame, g);
                }
            }

            if (children == null) return;

            // TreeMap iterates in ascending key order, so nodes created later draw on top.
            for (SceneNode child : children.values())
                child.draw(g);

        }
        catch (Exception ex)
        {
            // Each child's draw has its own catch, so a failure in one child does not stop its
            // siblings. A failure in this node skips its remaining drawing and its children.
            ViewUtils.logException(ex);
        }
    }

    /**
     * Fits the drawable into width by height. FIT_XY stretches it to fill, and every other scale
     * type keeps the intrinsic aspect ratio and fits inside. The size is then multiplied by scaleX
     * and scaleY and centred on posX, posY.
     */
    public void drawDrawable(Drawable bd, Canvas g)
    {
        float bdW = (float) bd.getIntrinsicWidth();
        float bdH = (float) bd.getIntrinsicHeight();
        float aw = width;
        float ah = height;

        float nw, nh, x, y;

        if (scaleType == ImageView.ScaleType.FIT_XY)
        {
            nw = aw;
            nh = ah;

        }
        else
        {
            // Example: a 200x100 node with a 50x50 drawable has ratio 2 > 1, so height limits it
            // to nh = 100 and nw = 100. With scaleX 1.5 and posX 300, the width becomes 150 and x
            // = 225.
            if ((aw / ah) > (bdW / bdH))
            {
                nh = ah;
                nw = bdW / bdH * nh;

            }
            else
            {
                nw = aw;
                nh = nw / (bdW / bdH);
            }
        }

        nw *= this.scaleX;
        nh *= this.scaleY;

        x = posX - nw * 0.5f;
        y = posY - nh * 0.5f;

        // Bounds are truncated to whole pixels.
        bd.setBounds((int) x, (int) y, (int) (x + nw), (int) (y + nh));

        g.save();
        // Rotation and mirroring are both applied around the drawn centre. setScale leaves
        // transform.flipX and transform.flipY at -1 or 1, so a negative view scale flips the image
        // here.
        g.rotate(rotation, posX, posY);
        // alpha 0..1 maps to 0..255, truncated: 0.5 gives 127.
        int anAlpha = (int) (alpha * 255);
        g.scale(transform.flipX, transform.flipY, posX, posY);
        bd.setAlpha(anAlpha);
        bd.draw(g);
        // restore undoes the rotation and flip so they don't carry over to later nodes.
        g.restore();
    }

    /**
     * The current centre is added only when it has moved, and at most trail.maxPoints are kept
     * by dropping the oldest. Radii grow from oldest to newest: 4 points with radius 20 give 5,
     * 10, 15, 20.
     */
    public void drawTrail(Canvas g)
    {
        if (trail == null) return;
        // Uses the unrotated centre taken from transform.position, not posX and posY.
        Vector2 center = getCenter();
        float radius = Math.min(width, height) * 0.5f;
        // Returns before any point is recorded, so a zero-sized node neither stores nor draws
        // trail points.
        if (radius <= 0) return;

        Vector2 last = trail.points.size() > 0 ? trail.points.get(trail.points.size() - 1) : null;
        if (last != null && ViewUtils.isNearZero(last.x - center.x) && ViewUtils.isNearZero(last.y - center.y))
        {
            // Don't add new point
        }
        else
        {
            // Copied because getCenter returns the same shared vector on every call.
            trail.points.add(new Vector2(center));
            if (trail.points.size() > trail.maxPoints)
                trail.points.remove(0);
        }

        int ix = 0;
        for (Vector2 point : trail.points)
        {
            float radius2 = ((float) ++ix / trail.points.size()) * radius;
            trail.path.reset();
            trail.path.addCircle(point.x, point.y, radius2, Path.Direction.CW);
            g.drawPath(trail.path, trail.paint);
        }
    }
    
    

    /**
     * Children are created after setSize, so the size cascade in setWidth and setHeight does not
     * touch them. Each child node reads its own size from its view instead.
     */
    public void initFromView(View view)
    {
        viewId = view.getId();

        // The size is set before the position because setPosition subtracts half the size to turn
        // the view's centre into the top-left corner.
        setSize(ViewUtils.getViewWidth(view), ViewUtils.getViewHeight(view));
        Vector2 center = new Vector2();
        ViewUtils.storeCenter(view, center);
        setPosition(center.x, center.y);

        setScale(view.getScaleX(), view.getScaleY());
        transform.rotation = view.getRotation();
        setPivot(view.getPivotX(), view.getPivotY());
        alpha = view.getAlpha();

        tag = view.getTag();

        // Handle children
        if (view instanceof ViewGroup)
        {
            ViewGroup vg = (ViewGroup) view;
            for (int ix = 0; ix < vg.getChildCount(); ix++)
            {
                View viewChild = vg.getChildAt(ix);
                // Drawing panels are left out of the node tree.
                if (viewChild instanceof MyDrawingPanel) continue;

                SceneNode nodeChild = new SceneNode(viewChild);
                addChild(nodeChild);
            }
        }

        if (view instanceof ImageView)
        {
            ImageView iv = (ImageView) view;
            Drawable sourceDrawable = iv.getDrawable();
            if (sourceDrawable != null)
                drawable = sourceDrawable.getConstantState().newDrawable().mutate();
            scaleType = iv.getScaleType();
        }
    }

    /**
     * Checks the direct children first, then searches each child's subtree in order, and returns
     * the first match or null. This node's own viewId is never compared.
     */
    public SceneNode findById(int viewId)
    {
        if (children == null) return null;

        for (SceneNode cn : children.values())
            if (cn.viewId == viewId)
                return cn;

        // If not found at top level, do a depth first search
        for (SceneNode cn : children.values())
        {
            SceneNode temp = cn.findById(viewId);
            if (temp != null) return temp;
        }

        return null;
    }

    /**
     * Returns the shared center field, which is overwritten on every call, so callers that keep
     * the value must copy it.
     */
    public Vector2 getCenter()
    {
        center.x = transform.position.x + width * 0.5f;
        center.y = transform.position.y + height * 0.5f;
        return center;
    }

    public float getCenterX()
    {
        return getCenter().x;
    }

    /**
     * Walks the children in ascending order, so the index counts by creation order. An index past
     * the end, or a negative one, gives null.
     */
    public SceneNode getChildAt(int index)
    {
        if ((children == null) || (children.size() < index + 1)) return null;
        int ix = 0;
        for (SceneNode child : children.values())
        {
            if (ix++ == index) return child;
        }
        return null;
    }

    public int getChildCount()
    {
        if (children == null) return 0;
        return children.size();
    }

    /**
     * Picks the frame from the time since startTime, wrapping every frameDuration *
     * frames.frameCount ms. With 200 ms and 5 frames, 1300 ms elapsed gives 1300 % 1000 = 300, so
     * frame 1. frames must be non-null, and a zero loop length makes the modulo throw
     * ArithmeticException.
     */
    public BitmapDrawable getCurrentFrame()
    {
        if (looping && frameIndex >= frames.frameCount)
            return null;

        long mSec = System.currentTimeMillis() - startTime;
        long loopLimit = (long) frameDuration * frames.frameCount;
        frameIndex = (int) ((mSec % loopLimit) / frameDuration);

        int maxIx = frames.frameCount - 1;
        if (frameIndex > maxIx)
            frameIndex = maxIx;

        return frames.sheet.getFrame(frameIndex);
    }

    /**
     * Without recursive, this only unlinks the node from its parent and keeps its subtree. With
     * it, every node below is unlinked and its children maps are cleared.
     */
    public void detach(boolean recursive)
    {
        if (!recursive)
        {
            if (parent != null)
                parent.children.remove(order);
            parent = null;
            return;
        }

        if (children == null)
        {
            if (parent != null)
                parent.children.remove(order);
            parent = null;
            return;
        }

        // Recursive detach
        for (SceneNode child : children.values())
        {
            // The child's parent is cleared first, so its detach call does not remove it from this
            // map during the loop. The map is cleared afterwards instead.
            child.parent = null;
            child.detach(true);
        }
        children.clear();
        children = null;

        if (parent != null)
            parent.children.remove(order);
        parent = null;
    }

    /**
     * Takes the centre point and stores the top-left corner.
     */
    public void setPosition(float x, float y)
    {
        Vector2 pos = transform.position;
        pos.x = x - width * 0.5f;
        pos.y = y - height * 0.5f;
    }

    public void setX(float x)
    {
        transform.position.x = x - width * 0.5f;
    }

    /**
     * Needs activity to be set, which the View constructor and copy do.
     */
    public void setDrawableResource(int resource)
    {
        drawable = activity.getDrawable(resource);
    }

    /**
     * Keeps the centre fixed: going from 100 to 200 moves the top from 50 to 0, so the centre
     * stays at 100. Each child's centre y and height are scaled by the same factor: with factor 2,
     * a child centred at 30 with height 20 ends centred at 60 with height 40.
     */
    public void setHeight(float height)
    {
        float factor = height / this.height;
        float heightDiff = height - this.height;
        Vector2 pos = transform.position;
        pos.y -= heightDiff * 0.5f;
        this.height = height;

        if (children == null) return;
        for (SceneNode child : children.values())
        {
            float childCenterY = child.getCenter().y * factor;
            // The top is set from the scaled centre using the old height. The recursive setHeight
            // then shifts it by half the growth, which leaves the centre at the scaled value.
            child.transform.position.y = childCenterY - child.height * 0.5f;
            child.setHeight(child.height * factor);
        }
    }

    /**
     * Creates pivot on first use. A pivot set here before updateBounds stops updateBounds from
     * defaulting it to the centre.
     */
    public void setPivot(float x, float y)
    {
        if (pivot == null) pivot = new Vector2();
        pivot.x = x;
        pivot.y = y;
    }

    /**
     * Magnitudes go to transform.scale, and the signs go to transform.flipX and transform.flipY as
     * -1 or 1 for drawDrawable to flip with.
     */
    public void setScale(float scaleX, float scaleY)
    {
        Vector2 scale = transform.scale;
        scale.x = Math.abs(scaleX);
        scale.y = Math.abs(scaleY);
        transform.flipX = (scaleX < 0 ? -1 : 1);
        transform.flipY = (scaleY < 0 ? -1 : 1);
    }

    public String toString()
    {
        return name +
                " TopLeft: (" + transform.position +
                ") Center: (" + getCenter() +
                ") W: " + (int)width +
                ", H: " + (int)height;
    }

    /**
     * Mirrors setHeight on the x axis: the centre stays fixed, and each child's centre x and width
     * are scaled by the same factor.
     */
    public void setWidth(float width)
    {
        float factor = width / this.width;
        float widthDiff = width - this.width;
        transform.position.x -= widthDiff * 0.5f;
        this.width = width;

        if (children == null) return;
        for (SceneNode child : children.values())
        {
            child.setX(child.getCenterX() * factor);
            child.setWidth(child.width * factor);
        }
    }

    /**
     * Width first, then height. Each call scales the children on its own axis only.
     */
    public void setSize(float width, float height)
    {
        setWidth(width);
        setHeight(height);
    }

    /**
     * Stores y directly as the top edge, without the half-height offset that setX applies.
     */
    public void setY(float y)
    {
        transform.position.y = y;
    }

    /**
     * Reads the draw parameters back from the corners that updateLayout transformed, so it must
     * run after updateLayout.
     */
    public void computeTransform()
    {
        if (children != null)
        {
            for (SceneNode child : children.values())
                child.computeTransform();
        }

        // With width 100 and a transformed bottom edge 150 long, scaleX is 1.5. scaleY comes the
        // same way from the right edge and the height.
        scaleX = Math.abs(ViewUtils.pointDistance(bounds.bottomLeft, bounds.bottomRight) / width);
        scaleY = Math.abs(ViewUtils.pointDistance(bounds.bottomRight, bounds.topRight) / height);
        // Gives the bottom edge's direction, from 0 to under 360 degrees, so an unrotated node
        // gives 0.
        rotation = Vector2.angleBetween(bounds.bottomLeft, bounds.bottomRight);
        posX = bounds.centerX;
        posY = bounds.centerY;
        // rect is the axis-aligned box around the corners.
        rect.set(bounds.minX, bounds.minY, bounds.maxX, bounds.maxY);
    }

    /**
     * Descendants first apply their own transforms. Then updateChildren applies this node's
     * transform to the whole subtree, and last this node's own corners are transformed. As the
     * recursion unwinds, each ancestor in turn applies its transform to every node below it.
     */
    public void updateLayout()
    {
        if (children != null)
        {
            for (SceneNode child : this.children.values())
                child.updateLayout();

            updateChildren(transform, origin);
        }

        // "this" may or may not be root. Handle either way
        BoundingBox bounds = this.bounds;
        Transform tr = transform;
        // origin still holds the local pivot here and becomes absolute only at the end.
        Vector2 pivotPoint = origin;
        Vector2[] points = new Vector2[]
                {
                        bounds.bottomLeft,
                        bounds.bottomRight,
                        bounds.topRight,
                        bounds.topLeft
                };
        // Scale, then rotate, then translate, all about the pivot. A different order would change
        // the result when both scale and rotation are set.
        for (Vector2 pi : points)
            pi.scaleAround(tr.scale, pivotPoint);
        Vector2.rotatePointsAround(pivotPoint, tr.rotation, points);
        for (Vector2 pi : points)
            pi.translate(tr.position.x, tr.position.y);
        bounds.updateBounds();

        // Finally update "origin"
        origin.add(this.transform.position);
    }

    /**
     * Applies one ancestor transform tr about pivotPoint to every descendant's origin and corners,
     * grandchildren first through recursion. Points change in place, so a second call applies the
     * transform again.
     */
    public void updateChildren(Transform tr, Vector2 pivotPoint)
    {
        if (children == null) return;

        for (SceneNode child : this.children.values())
        {
            child.updateChildren(tr, pivotPoint);
            // The origin gets the same scale, rotate and translate as the corners, so later pivots
            // stay aligned with them.
            child.origin.scaleAround(tr.scale, pivotPoint);
            child.origin.rotateAround(tr.rotation, pivotPoint);
            child.origin.add(tr.position);

            BoundingBox childBounds = child.bounds;
            Vector2[] points = new Vector2[]
                    {
                            childBounds.bottomLeft,
                            childBounds.bottomRight,
                            childBounds.topRight,
                            childBounds.topLeft
                    };
            for (Vector2 pi : points)
                pi.scaleAround(tr.scale, pivotPoint);
            Vector2.rotatePointsAround(pivotPoint, tr.rotation, points);
            for (Vector2 pi : points)
                pi.translate(tr.position.x, tr.position.y);
            childBounds.updateBounds();
        }
    }
}
