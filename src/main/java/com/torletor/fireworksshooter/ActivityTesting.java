package com.torletor.fireworksshooter;

import app.fireworks.ViewUtils;
import app.fireworks.Vector2;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

import com.torletor.fireworksshooter.Share.MyDrawingTesting;

import java.util.ArrayList;

import game.tasks.TaskRunnable;
import androidx.appcompat.app.AppCompatActivity;

public class ActivityTesting extends AppCompatActivity {


    public ImageView preview;
    public float cellWidth;
    public float cellHeight;
    public int width;
    public int height;
    public int[] pixels;
    public MyDrawingTesting drawing;
    public Vector2[] neighbours = null;
    /**
     * An entry is true for an open neighbour.
     */
    public boolean[] openNeighbours = new boolean[8];
    public static final int FLAG_INITIAL = 0;


    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_testing);

        drawing = findViewById(R.id.layoutBoardTesting);
        preview = findViewById(R.id.imageTesting);


        // TaskRunnable 3 runs after the decor view is laid out.
        ViewUtils.postToDecorView(this, new TaskRunnable(3, this));

    }


    /**
     * Fills openNeighbours with the eight neighbours of (x, y), clockwise from the top left.
     * An entry is true where that neighbour is open and false where it is blocked.
     */
    public final void markNeighbours(int x, int y) {
        // top left
        this.openNeighbours[0] = !isBlocked(x - 1, y - 1);
        // top
        this.openNeighbours[1] = !isBlocked(x, y - 1);
        // top right
        this.openNeighbours[2] = !isBlocked(x + 1, y - 1);
        // right
        this.openNeighbours[3] = !isBlocked(x + 1, y);
        // bottom right
        this.openNeighbours[4] = !isBlocked(x + 1, y + 1);
        // bottom
        this.openNeighbours[5] = !isBlocked(x, y + 1);
        // bottom left
        this.openNeighbours[6] = !isBlocked(x - 1, y + 1);
        // left
        this.openNeighbours[7] = !isBlocked(x - 1, y);
    }

    /**
     * To determine if the target pixel had transparency.
     *
     * @param x x coordinate
     * @param y y coordinate
     * @return true if is transparent or outside the image
     */
    public final boolean isBlocked(int x, int y) {

        int argb;
        // Anything outside the image counts as blocked.
        if ((x < 0) || (x > this.width - 1) || (y < 0) || (y > this.height - 1)) {
            return true;
        }

        // Pixels are stored row by row. With width 100, (3, 2) is at index 203.
        argb = this.pixels[width*y + x] ;

        int alpha = Color.alpha(argb);


        // A check for cells being entirely transparent.
        return alpha == 0;
    }

    /**
     * Points are far apart when either axis differs by more than 6. So (0,0) and (7,0) are far
     * apart, while (0,0) and (6,6) are not.
     */
    public static boolean isFarApart(Vector2 a, Vector2 b){
        float dx = Math.abs(b.x - a.x);
        float dy = Math.abs(b.y - a.y);
        return dx > 6 || dy > 6;
    }
    /**
     * Keeps the first point. A run of close points is cut to the point where it started, the last
     * point before a far jump, and any point more than 6 away from where the run started. Lists of
     * two or fewer points are returned as the same object.
     */
    public static ArrayList removeClose(ArrayList points) {
        ArrayList<Vector2> dst = new ArrayList<>();

        if (points.size() <= 2)
            return points;

        dst.add((Vector2) points.get(0));
        Vector2 runStart = null;
        for (int i = 1, n = points.size(); i < n; i++) {
            Vector2 second = (Vector2) points.get(i);
            Vector2 first = (Vector2) points.get(i - 1);

            if (isFarApart(second, first)) {
                if (runStart != null) {
                    dst.add(first);
                    runStart = null;
                }
                dst.add(second);
            } else {
                if (runStart == null) {
                    runStart = first;
                }
                if (isFarApart(second, runStart)) {
                    dst.add(second);
                    runStart = null;
                }
            }
        }
        return dst;
    }
    /**
     * Looks at the 3x3 cells around point and picks the open, unvisited one with the most blocked
     * neighbours. Cells without blocked neighbours, with seven, or with a single one while a
     * diagonal corner is blocked are skipped.
     *
     * @param point      Vector2 current point
     * @param isComplete boolean array flagging parsed pixels
     * @return next point , null if end reached
     */
    public final Vector2 findNextPoint(final Vector2 point, boolean[][] isComplete) {

        Vector2 bestPoint = new Vector2(-1,-1);
        // The scratch array is built once and reused. The returned point is a new object on each
        // call.
        if(neighbours == null) {
            neighbours = new Vector2[9];
            for (int i=0; i<neighbours.length; i++) {
                neighbours[i] = new Vector2();
            }
        }

        int bestBlockedCount = -1;

        int index = 0;

        // The 3x3 scan includes point itself. It goes column by column from the left, and top to
        // bottom within each column.
        for (int i = (int)point.x-1; i <= (int)point.x+1; i++) {
            for (int j = (int)point.y-1; j <= (int)point.y+1; j++) {
                neighbours[index].x = i;
                neighbours[index].y = j;
                index++;
            }
        }

        for(Vector2 pp : neighbours){
            // True means the cell lies outside the image.
            boolean isOutside = (pp.x<0 || pp.x>width-1 || pp.y<0 || pp.y>height-1);
            if (isOutside) {
                continue;
            }
            // isComplete is indexed [x][y]. A null array skips the visited check.
            if(isComplete!=null) {
                if (isComplete[(int) pp.x][(int) pp.y]) {
                    continue;
                }
            }
            if(isBlocked((int) pp.x, (int) pp.y)) {
                continue;
            }

            // This overwrites openNeighbours for this cell. blockedCount counts its blocked
            // neighbours.
            markNeighbours((int) pp.x, (int) pp.y);
            int i, blockedCount = 0;
            for (boolean b : openNeighbours){
                if (!b) blockedCount++;
            }

            if(blockedCount==0){
                continue;
            }

            if(blockedCount == 1){
                // check the four diagonal corners
                i = (int) pp.x  - 1;
                int j = (int) pp.y  - 1;

                boolean fail = isBlocked(i, j);
                if (!fail) {
                    i += 2;
                    fail = isBlocked(i, j);
                }
                if (!fail) {
                    j += 2;
                    fail = isBlocked(i, j);
                }
                if (!fail) {
                    i -= 2;
                    fail = isBlocked(i, j);
                }

                if (fail) {
                    continue;
                }
            }

            if(blockedCount==7){
                continue;
            }

            // Strict comparison, so on a tie the cell found first in scan order is kept.
            if (blockedCount > bestBlockedCount) {
                bestPoint.x = (int)pp.x;
                bestPoint.y = (int)pp.y;
                bestBlockedCount = blockedCount;
            }

        }



        // The -1 marker means no cell qualified.
        return bestPoint.x == -1 ? null : bestPoint;
    }
    /**
     * Drops middle points that keep the direction from p0, with zero tolerance. For example,
     * (0,0), (1,1), (2,2) becomes (0,0), (2,2). The first and last points are always kept, and
     * lists of two or fewer points are returned as the same object.
     */
    public static ArrayList simplifyLine(ArrayList points) {
        ArrayList<Vector2> dst = new ArrayList();

        if (points.size() <= 2)
            return points;

        Vector2 p0 = (Vector2) points.get(0);
        Vector2 p1 = (Vector2) points.get(1);

        Vector2 p2 = null;
        float minSlope = 0;

            dst.add(p0);

            for (int i=2, n=points.size();   i<n;   ++i)
            {
                p2 = (Vector2) points.get(i);
                boolean differ;

                if (p1.y == p0.y) {
                    // horizontal segment: compare rows directly
                    differ = p2.y != p0.y;
                } else {
                    // Compares dx/dy. Float division by zero gives infinity or NaN, so a step
                    // along a row or a repeated point always counts as a turn.
                    float slope1Recip = (p1.x - p0.x) / (p1.y - p0.y),
                            slope2Recip = (p2.x - p1.x) / (p2.y - p1.y);
                    differ = !(Math.abs(slope2Recip - slope1Recip) <= minSlope);
                }

                if (differ) {
                    dst.add(p1);
                    // p0 moves only at a turn, so each new point is measured against the start of
                    // the current straight run.
                    p0 = p1;
                }

                p1 = p2;
            }

            dst.add(p2);

        return dst;
    }
}
