/*
 * Collision body that mirrors an Android view. Tag text on the view sets blocking, gravity and
 * shape. The constructor builds local-space vertices (an eight-point ring for circles, a traced
 * outline for bitmap image views, otherwise the four box corners), copies them into a world-space
 * collisionPolygon and records whether that polygon is convex. updateTransform must run first,
 * since updatePolygon and updateBounds rebuild world geometry only from the stored transform.
 * collidesWith tests bounding boxes, then box SAT, then a shape-specific test; computePenetration
 * gives the push vector for an overlap.
 */
package app.fireworks;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;

public final class ShapeBody {
  public View view;
  /**
   * Fallback name in toString for views without an id or resource entry; when empty, "no-id" is
   * used.
   */
  public String tag = "";
  /**
   * World pose copied from the view by updateTransform; updatePolygon and updateBounds read only
   * this, not the view.
   */
  public Transform transform;
  public Vector2 tempPos;
  public Vector2 scale;
  /**
   * World box, made by rotating and scaling baseBounds about its centre and then moving it; used
   * for fast rejects and as the circle diameter.
   */
  public BoundingBox bounds;
  public BoundingBox baseBounds;
  public Vector2[] collisionPolygon = null;
  
  /**
   * Local-space outline; this class only reads it, so it stays the reference for every rebuild of
   * collisionPolygon.
   */
  public Vector2[] vertices = null;

  /**
   * Static bodies count as blocking whatever the tag says.
   */
  public boolean isStatic = false;
  public boolean usesGravity = false;
  public boolean isBlocker;
  public boolean marked;
  
    
  public float mass = 0;
  public Vector2 startPoint = new Vector2();
  public Vector2 endPoint = new Vector2();
  public Vector2 delta = new Vector2();
  public float angle = 0;
  public float elapsed = 0;
  
  /**
   * Computed once in the constructor; it picks the branch that collidesWith and computePenetration
   * take.
   */
  public boolean isConvex;
  public boolean isCircle = false;

  public ShapeBody(View view) {
    tempPos = new Vector2();
    scale = new Vector2();
    transform = new Transform();
    bounds = new BoundingBox();
    baseBounds = new BoundingBox();

    this.view = view;
    // Blocking unless the tag contains "blocker=false", while gravity stays off unless it contains
    // "use_gravity=true".
    this.isBlocker = ! ViewUtils.getTagText(view).contains("blocker=false");
    this.usesGravity = ViewUtils.getTagText(view).contains("use_gravity=true");
    // Must come before updateBounds, which reads the transform filled here.
    updateTransform();

    // store local space vertices for bounds
    baseBounds = new BoundingBox(ViewUtils.getViewWidth(view), ViewUtils.getViewHeight(view));
    updateBounds();

    // Built from width and height alone, like baseBounds, so the shape vertices below are in local
    // space.
    BoundingBox box = new BoundingBox(ViewUtils.getViewWidth(view), ViewUtils.getViewHeight(view));
    if (ViewUtils.getTagText(view).contains("shape=circle")) {
      isCircle = true;
      // approximation of a circle
      var collisionCircle = new Vector2[8];
      for (var i = 0; i < 8; i ++)
        collisionCircle[i] = new Vector2();
      // Diagonal offsets use 0.75 of the vertical half-extent on both axes: a half-height of 40
      // gives 30, which puts the diagonal points about 42.4 from the centre, against 40 for the
      // top and bottom points.
      var radius = (box.maxY - box.centerY) * 0.75f;
      collisionCircle[0].set(box.centerX, box.maxY);
      collisionCircle[1].set(box.centerX + radius, box.centerY + radius);
      collisionCircle[2].set(box.maxX, box.centerY);
      collisionCircle[3].set(box.centerX + radius, box.centerY - radius);
      collisionCircle[4].set(box.centerX, box.minY);
      collisionCircle[5].set(box.centerX - radius, box.centerY - radius);
      collisionCircle[6].set(box.minX, box.centerY);
      collisionCircle[7].set(box.centerX - radius, box.centerY + radius);

      vertices = collisionCircle;
    } else if (ViewUtils.getTagText(view).contains("shape=bitmap")) {
      // The cast means shape=bitmap must be set on an ImageView; any other view throws
      // ClassCastException.
      var imageView = (ImageView) view;
      vertices = (new OutlineTracer()).
        traceOutline(imageView);
    } else {
      vertices = new Vector2[] {
        box.getBottomLeft(), box.getBottomRight(), box.getTopRight(), box.getTopLeft()
      };
    }

    // polygon for collisions and intersection tests
    {
      // A separate copy, so updatePolygon can overwrite collisionPolygon each time from unchanged
      // local vertices.
      Vector2[] copyTo = new Vector2[vertices.length];
      for (var i = 0; i < copyTo.length; i ++) {
        var vector = vertices[i];
        copyTo[i] = new Vector2(vector);
      }
      collisionPolygon = copyTo;
    }
    updatePolygon();

    // store if the polygon is convex or concave for collisions
    if (collisionPolygon.length < 3) {
      // Fewer than three points enclose no area, so such bodies take the edge-crossing paths in
      // collidesWith and computePenetration.
      isConvex = false;
    } else {
      boolean isFirst = true;
      int oldCrossProduct = 0;
      for (int i = 0, j = 0; i < collisionPolygon.length; i++) {
        var p1 = collisionPolygon[i];
        j = (i + 1) % collisionPolygon.length;
        var p2 = collisionPolygon[j];

        var edge = PolygonUtils.tempA;
        edge.x = p2.x - p1.x;
        edge.y = p2.y - p1.y;

        j = (i + 2) % collisionPolygon.length;
        var p3 = collisionPolygon[j];
        if (isFirst) {
          // This is minus the cross product of edge p1→p2 with p1→p3, truncated to int, so its
          // sign gives the turn at p2. The square (0,0),(10,0),(10,10),(0,10) gives -100 at every
          // corner, so it is convex.
          int crossProduct = (int) (edge.x * p1.y + (p3.x * edge.y - p3.y * edge.x) - edge.y * p1.x);
          oldCrossProduct = crossProduct;
          isFirst = false;
        } else {
          int crossProduct = (int) (edge.x * p1.y + (p3.x * edge.y - p3.y * edge.x) - edge.y * p1.x);
          // Each turn is compared with the sign of the first turn, which is never updated, and a
          // zero result cannot flip it. Returning here just ends the constructor, because this
          // check is its last step.
          if (crossProduct > 0 && oldCrossProduct < 0
              || crossProduct < 0 && oldCrossProduct > 0) {
            isConvex = false;
            return;
          }
        }
      }
      isConvex = true;
    }
  }

  /**
   * Rotation is View.getRotation in degrees, and position is whatever ViewUtils.storeCenter writes
   * into tempPos. Nothing is recomputed here, so call updatePolygon and updateBounds afterwards.
   */
  public void updateTransform() {
    ViewUtils.storeCenter(view, tempPos);
    float localRotation = view.getRotation();
    scale.set(view.getScaleX(), view.getScaleY());

    transform.position.set(tempPos);
    transform.rotation = localRotation;
    transform.scale.set(scale);
  }

  // computes the push vector that separates this body from the other one
  public boolean computePenetration(ShapeBody other, Vector2 out) {
    // Both circles: out points from this centre toward the other, with length half the overlap,
    // each radius being half its box width. Widths 20 and 30 with centres 20 apart give (15 + 10 -
    // 20) * 0.5 = 2.5.
    if (isCircle && other.isCircle) {
      float distance = ViewUtils.pointDistance(bounds.getCenter(), other.bounds.getCenter());
      float radius1 = (bounds.maxX - bounds.minX) * 0.5f;
      float overlap = ((other.bounds.maxX - other.bounds.minX) * 0.5f + radius1 - distance) * 0.5f;
      if (overlap <= 0.0f)
        return false;
      Vector2 otherCenter = other.bounds.getCenter();
      out.x = otherCenter.x;
      out.y = otherCenter.y;
      out.subtract(bounds.getCenter());
      out.normalize();
      out.scale(overlap);
      return true;
    }
    if (this.isConvex) {
      Vector2[] polygon1 = this.collisionPolygon;
      Vector2[] polygon2 = other.collisionPolygon;
      // Both polygons are saved to the shared PolygonUtils caches and loaded back afterwards,
      // which undoes any change projectionGap makes to their points.
      PolygonUtils.cacheA.save(polygon1);
      PolygonUtils.cacheB.save(polygon2);
      float totalAngle = 0.0f;
      float bestAngle = 0.0f;
      float minDepth = Float.POSITIVE_INFINITY;
      // Each edge of this polygon, with the modulo wrapping last to first, goes to projectionGap
      // with its start as pivot and its negated angle. The smallest gap is kept, with the running
      // sum of edge angles mod 360 as bestAngle.
      for (int i = 0; i < polygon1.length; ) {
        var p1 = polygon1[i];
        i++;
        var p2 = polygon1[i % polygon1.length];
        PolygonUtils.tempB.set(p1);
        float edgeAngle = Vector2.angleBetween(p1, p2);
        float depth = PolygonUtils.projectionGap(polygon1, polygon2, PolygonUtils.tempB, -edgeAngle);
        totalAngle = (totalAngle + edgeAngle) % 360.0f;
        if (depth < minDepth) {
          bestAngle = totalAngle;
          minDepth = depth;
        }
      }
      PolygonUtils.cacheA.loadInto(polygon1);
      PolygonUtils.cacheB.loadInto(polygon2);
      // Infinity (nothing found) or a zero gap means no push; otherwise out becomes (0, -minDepth)
      // rotated by bestAngle.
      if (minDepth != Float.POSITIVE_INFINITY && minDepth != 0.0f) {
        out.x = 0.0f;
        out.y = -minDepth;
        out.rotate(bestAngle);
        return true;
      }
      return false;
    }
    // Non-convex case: only edges of this polygon that cross an edge of the other are measured,
    // each as the two-point polygon pair. Both polygons are reloaded from the caches before each
    // outer edge and after each measured pair.
    Vector2[] polygon1 = this.collisionPolygon;
    Vector2[] polygon2 = other.collisionPolygon;
    PolygonUtils.cacheA.save(polygon1);
    PolygonUtils.cacheB.save(polygon2);
    float bestAngle = 0.0f;
    float minDepth = Float.POSITIVE_INFINITY;
    for (int i = 0; i < polygon1.length; ) {
      PolygonUtils.cacheA.loadInto(polygon1);
      PolygonUtils.cacheB.loadInto(polygon2);
      var p1 = polygon1[i];
      i++;
      var p2 = polygon1[i % polygon1.length];
      for (int u = 0; u < polygon2.length; ) {
        var p3 = polygon2[u];
        u++;
        if (!PolygonUtils.segmentsIntersect(p1, p2, p3, polygon2[u % polygon2.length]))
          continue;
        PolygonUtils.tempB.set(p1);
        float edgeAngle = Vector2.angleBetween(p1, p2);
        PolygonUtils.pair[0].set(p1);
        PolygonUtils.pair[1].set(p2);
        float depth = PolygonUtils.projectionGap(PolygonUtils.pair, polygon2, PolygonUtils.tempB, -edgeAngle);
        if (depth < minDepth) {
          minDepth = depth;
          // Here bestAngle is the crossing edge's own angle, not the running sum used in the
          // convex branch.
          bestAngle = edgeAngle;
        }
        PolygonUtils.cacheB.loadInto(polygon2);
      }
    }
    PolygonUtils.cacheA.loadInto(polygon1);
    PolygonUtils.cacheB.loadInto(polygon2);
    if (minDepth != Float.POSITIVE_INFINITY && minDepth != 0.0f) {
      out.x = 0.0f;
      out.y = -minDepth;
      out.rotate(bestAngle);
      return true;
    }
    return false;
  }

  /**
   * Rebuilds collisionPolygon from the local vertices: copy, scale and rotate about the origin,
   * then translate by transform.position. Copying first keeps successive calls from compounding
   * transforms. Translating last makes scale and rotation act about the body's local origin, not
   * the world's.
   */
  public void updatePolygon() {
    {
      var src = vertices;
      var dst = collisionPolygon;
      Vector2 origin = Vector2.ZERO;
      if (src.length == dst.length) {
        for (int i = 0; i < src.length; i ++) {
          {
            var vector = src[i];
            dst[i].set(vector);
          }
        }
      }

      Transform transform = this.transform;
      Vector2[] polygon = this.collisionPolygon;
      {
        // scale
        Vector2 scale = transform.scale;
        for (var i = 0; i < polygon.length; i++) {
          polygon[i].scaleAround(scale, origin);
        }
      }
      {
        Vector2.rotatePointsAround(origin, transform.rotation, polygon);
      }
      {
        Vector2 position = transform.position;
        var tx = position.x;
        var ty = position.y;
        for (Vector2 vertex : polygon) {
          vertex.translate(tx, ty);
        }
      }
    }
  }

  /**
   * Starting again from baseBounds on each call keeps rotation and scale from piling up; rotating
   * and scaling act about the box centre, before the translation by transform.position.
   */
  public void updateBounds() {
    {
      // set to default bounds
      bounds.copyFrom(baseBounds);

      // rotates the rectangle defined by the bounds
      {
        bounds.rotate(transform.rotation, bounds.getCenter());
      }

      // scale rotated rectangle
      {
        bounds.scaleAround(transform.scale, bounds.getCenter());
      }

      // translate rotated and scaled rectangle
      {
        bounds.translate(transform.position);
      }
    }
  }

  public boolean isBlocking() {
    return isBlocker || isStatic;
  }

  public boolean collidesWith(ShapeBody other) {
    // A body never collides with itself; views without an id all share -1, so the views are
    // compared, not their ids.
    if (this.view == other.view)
      return false;
    else if (this.bounds.maxX < other.bounds.minX || other.bounds.maxX < this.bounds.minX)
      return false;
    else if (this.bounds.maxY < other.bounds.minY || other.bounds.maxY < this.bounds.minY)
      return false;

    // separating axis theorem
    Vector2[] vertices1 = PolygonUtils.bufferA;
    vertices1[0] = bounds.getBottomLeft();
    vertices1[1] = bounds.getBottomRight();
    vertices1[2] = bounds.getTopRight();
    vertices1[3] = bounds.getTopLeft();
    
    Vector2[] vertices2 = PolygonUtils.bufferB;
    vertices2[0] = other.bounds.getBottomLeft();
    vertices2[1] = other.bounds.getBottomRight();
    vertices2[2] = other.bounds.getTopRight();
    vertices2[3] = other.bounds.getTopLeft();

    // axis of the first object
    {
      boolean separated1;
      // axis of this object
      separated1 = PolygonUtils.isSeparated(vertices1, vertices2);
      if (separated1)
        return false;

      boolean separated2;
      // each axis of other
      separated2 = PolygonUtils.isSeparated(vertices2, vertices1);
      if (separated2)
        return false;
      // The boxes overlap, so a finer test decides. Circles hit when the centre distance is below
      // the summed half-widths (widths 20 and 30 with centres 24 apart: 24 < 25, a hit). Convex
      // pairs use SAT in both directions, and anything else needs an edge crossing.
      if (isCircle && other.isCircle) {
        var distance = ViewUtils.
          pointDistance(bounds.getCenter(), other.bounds.getCenter());
        var radius1 = (bounds.maxX - bounds.minX) * 0.5f;
        var radius2 = (other.bounds.maxX - other.bounds.minX) * 0.5f;
        return distance < radius1 + radius2; 
      } else if (this.isConvex && other.isConvex) {
        return (! PolygonUtils.isSeparated(
            this.collisionPolygon, other.collisionPolygon)) && (! PolygonUtils.isSeparated(
              other.collisionPolygon, this.collisionPolygon));
      } else {
        {
          for (int i = 0; i < this.collisionPolygon.length; i ++) {
            var p1 = this.collisionPolygon[i];
            int j = (i + 1) % this.collisionPolygon.length;
            var p2 = this.collisionPolygon[j];
            // A crossing breaks out of this labelled block to return true; a full inner loop
            // without one reaches continue and tries this polygon's next edge.
            findPolygonIntersections:
            {
              for (int u = 0; u < other.collisionPolygon.length; u ++) {

                var p3 = other.collisionPolygon[u];
                // edge vertex
                    j = (u + 1) % other.collisionPolygon.length;
                var p4 = other.collisionPolygon[j];

                var intersects = PolygonUtils.
                  segmentsIntersect(p1, p2, p3, p4);
                if (intersects) {
                  break findPolygonIntersections;
                }
              }
              continue;
            }
            return true;
          }
        }
        return false;
      }
    }
  }

  @Override
  public String toString() {
    // Gives the resource entry name, the part after the last '/' (for example "rocket" from
    // "pkg:id/rocket"), then a space and the bounds centre.
    var key = new StringBuilder();
    key.append(" ");
    {
      key.append(bounds.getCenter().toString());
    }
    if (view.getId() == -1) {
      return (tag.length() != 0 ? tag : "no-id") + key;
    }
    try {
      var fullName = view.getResources().getResourceName(view.getId());
      var name = fullName.substring(1 + fullName.lastIndexOf("/"));
      return name + key;
    } catch (Resources.NotFoundException e) {
      ViewUtils.logError("something");
      return (tag.length() != 0 ? tag : "no-id") + key;
    }
  }

  /**
   * Inner class, so each Transform belongs to a ShapeBody; rotation is in degrees as read from the
   * view.
   */
  public final class Transform {
    public Vector2 position = new Vector2();
    public float rotation = 0.0f;
    public Vector2 scale = new Vector2();
  }
}
