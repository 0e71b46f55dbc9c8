package shape.path;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import androidx.activity.v_2;

public final class ShapePathBuilder {

    /**
     * All three arrays are indexed by corner: 0 top-right, 1 bottom-right, 2 bottom-left, 3
     * top-left. This is the order the outline is traced in.
     */
    public final ShapePath[] cornerPaths = new ShapePath[4];
    public final Matrix[] cornerTransforms = new Matrix[4];
    public final Matrix[] edgeTransforms = new Matrix[4];

    public final PointF cornerPoint = new PointF();
    public final Path overlapPath = new Path();
    public final Path boundsPath = new Path();
    public final ShapePath edgeShapePath = new ShapePath();

    /**
     * Scratch buffers and paths are reused on every call. One builder, the shared INSTANCE
     * included, must not build two paths at once.
     */
    public final float[] pointBuffer = new float[2];
    public final float[] nextPointBuffer = new float[2];
    public final Path edgePath = new Path();
    public final Path cornerPath = new Path();
    public boolean enableClipping = true;

    public static final class Holder {
        public static final ShapePathBuilder INSTANCE = new ShapePathBuilder();
    }

    public ShapePathBuilder() {
        for (int i_index = 0; i_index < 4; i_index++) {
            cornerPaths[i_index] = new ShapePath();
            cornerTransforms[i_index] = new Matrix();
            edgeTransforms[i_index] = new Matrix();
        }
    }

    /**
     * Rewinds path before writing, so anything it held is discarded. pathListener may be null.
     */
    public final void buildPath(ShapeModel shapePathModel, float scaleY,
                                  RectF bounds, ShapeShadows.PathListener pathListener, Path path) {
        path.rewind();
        overlapPath.rewind();
        boundsPath.rewind();
        boundsPath.addRect(bounds, Path.Direction.CW);

        for (int i_index = 0; i_index < 4; ++i_index) {
            CornerSize cornerSize;
            if (i_index == 1) {
                cornerSize = shapePathModel.bottomRightCornerSize;
            } else if (i_index == 2) {
                cornerSize = shapePathModel.bottomLeftCornerSize;
            } else if (i_index == 3) {
                cornerSize = shapePathModel.topLeftCornerSize;
            } else {
                cornerSize = shapePathModel.topRightCornerSize;
            }

            v_2 cornerTreatment;
            if (i_index == 1) {
                cornerTreatment = shapePathModel.bottomRightCorner;
            } else if (i_index == 2) {
                cornerTreatment = shapePathModel.bottomLeftCorner;
            } else if (i_index == 3) {
                cornerTreatment = shapePathModel.topLeftCorner;
            } else {
                cornerTreatment = shapePathModel.topRightCorner;
            }

            ShapePath shapePath = this.cornerPaths[i_index];
            cornerTreatment.q(scaleY, cornerSize.getCornerSize(bounds), shapePath);

            // Index 0 gives 90 degrees, 1 gives 180, 2 gives 270 and 3 gives 0.
            float edgeAngle = ((i_index + 1) % 4) * 90;
            this.cornerTransforms[i_index].reset();

            if (i_index == 1) {
                this.cornerPoint.set(bounds.right, bounds.bottom);
            } else if (i_index == 2) {
                this.cornerPoint.set(bounds.left, bounds.bottom);
            } else if (i_index == 3) {
                this.cornerPoint.set(bounds.left, bounds.top);
            } else {
                this.cornerPoint.set(bounds.right, bounds.top);
            }

            this.cornerTransforms[i_index].setTranslate(this.cornerPoint.x, this.cornerPoint.y);

            // preRotate makes the rotation act first, about the corner's local origin, and the
            // translation second. For index 0 the corner shape turns 90 degrees and then moves to
            // the top-right point.
            this.cornerTransforms[i_index].preRotate(edgeAngle);

            float[] point = this.pointBuffer;
            point[0] = this.cornerPaths[i_index].endX;
            point[1] = this.cornerPaths[i_index].endY;
            this.cornerTransforms[i_index].mapPoints(point);

            this.edgeTransforms[i_index].reset();

            Matrix inverseTransform = this.edgeTransforms[i_index];

            float[] point2 = this.pointBuffer;

            // The edge frame starts where this corner ends. pointBuffer still holds the mapped end
            // point, so this must follow the mapPoints call above.
            inverseTransform.setTranslate(point2[0], point2[1]);

            this.edgeTransforms[i_index].preRotate(edgeAngle);
        }
        // Second pass: join each corner to the next one with the edge between them.

        for (int i_index = 0; i_index < 4; ++i_index) {
            float[] point = this.pointBuffer;
            point[0] = this.cornerPaths[i_index].startX;
            point[1] = this.cornerPaths[i_index].startY;

            this.cornerTransforms[i_index].mapPoints(point);

            // Only the first corner opens the contour. Every later corner is joined by a straight
            // line from the end of the previous edge.
            if (i_index == 0) {
                path.moveTo(point[0], point[1]);
            } else {
                path.lineTo(point[0], point[1]);
            }

            this.cornerPaths[i_index].applyToPath(this.cornerTransforms[i_index], path);

            if (pathListener != null) {
                pathListener.onCornerPathCreated(this.cornerPaths[i_index], this.cornerTransforms[i_index],
                        i_index);
            }

            // Wraps 3 to 0, so the last edge runs back to the top-right corner.
            int next_index = (i_index + 1) % 4;

            point = this.pointBuffer;

            point[0] = this.cornerPaths[i_index].endX;
            point[1] = this.cornerPaths[i_index].endY;

            this.cornerTransforms[i_index].mapPoints(point);

            float[] next_point = this.nextPointBuffer;

            next_point[0] = this.cornerPaths[next_index].startX;
            next_point[1] = this.cornerPaths[next_index].startY;

            this.cornerTransforms[next_index].mapPoints(next_point);

            float sideLength =
                    (float) Math.hypot(point[0] - next_point[0], point[1] - next_point[1]);

            // Shortens the edge by 0.001 and clamps at zero. A gap of 0.0005 yields length 0,
            // never a negative one.
            sideLength = Math.max(sideLength - .001f, 0);

            point = this.pointBuffer;

            point[0] = this.cornerPaths[i_index].endX;
            point[1] = this.cornerPaths[i_index].endY;

            this.cornerTransforms[i_index].mapPoints(point);

            // Distance from the center of the bounds to the start of the edge.

            float correctEdgeOffset;

            // Indexes 1 and 3 are the bottom and top edges, so the offset is measured along x. The
            // left and right edges measure along y.
            if (i_index == 1 || i_index == 3) {
                correctEdgeOffset =
                        Math.abs(bounds.centerX() - point[0]);
            } else {
                correctEdgeOffset =
                        Math.abs(bounds.centerY() - point[1]);
            }

            this.edgeShapePath.reset(0, 270, 0);

            (i_index == 1 ? shapePathModel.bottomEdge
                    : i_index == 2 ? shapePathModel.leftEdge
                    : i_index == 3 ? shapePathModel.topEdge
                    : shapePathModel.rightEdge)
                    .getEdgePath(sideLength, correctEdgeOffset, scaleY, this.edgeShapePath);

            this.edgePath.reset();
            this.edgeShapePath.applyToPath(this.edgeTransforms[i_index], this.edgePath);

            // Clipping runs only when the edge overlaps the corner it starts from or the one it
            // ends at. Otherwise the edge is appended straight to the main path.
            if (this.enableClipping && (intersectsEdge(this.edgePath, i_index)
                    || intersectsEdge(this.edgePath, next_index))) {
                // Keep only the part of the edge outside the bounds and draw it into the overlap path.
                this.edgePath.op(this.edgePath, this.boundsPath, Path.Op.DIFFERENCE);

                point = this.pointBuffer;

                point[0] = this.edgeShapePath.startX;
                point[1] = this.edgeShapePath.startY;

                this.edgeTransforms[i_index].mapPoints(point);

                // A moveTo starts a separate contour, so the overlap piece is not joined by a line
                // to the previous one.
                this.overlapPath.moveTo(point[0], point[1]);

                this.edgeShapePath.applyToPath(this.edgeTransforms[i_index], this.overlapPath);
            } else {
                this.edgeShapePath.applyToPath(this.edgeTransforms[i_index], path);
            }

            if (pathListener != null) {
                pathListener.onEdgePathCreated(this.edgeShapePath, this.edgeTransforms[i_index], i_index);
            }
        }

        path.close();
        this.overlapPath.close();

        // The union runs only when some edge was clipped. An empty overlap leaves the main path as
        // built.
        if (!this.overlapPath.isEmpty()) {
            path.op(this.overlapPath, Path.Op.UNION);
        }
    }

    /**
     * angle is a corner index from 0 to 3, not degrees.
     */
    public final boolean intersectsEdge(Path path, int angle) {
        this.cornerPath.reset();
        this.cornerPaths[angle].applyToPath(this.cornerTransforms[angle], this.cornerPath);
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);

        this.cornerPath.computeBounds(bounds, true);

        // The op replaces the caller's path with its intersection with the corner, so the edge
        // path passed in is changed by this check.
        path.op(this.cornerPath, Path.Op.INTERSECT);

        path.computeBounds(bounds, true);

        return !bounds.isEmpty() || ((bounds.width() > 1) && (bounds.height() > 1));
    }
}
