/*
 * Holds placement state for one batch of a particle emitter: the emitter, grid and ring counters,
 * and a list of points, each with an int colour. triangularSum is a standalone helper that uses
 * none of this state.
 */
package app.render;

import java.util.ArrayList;

public final class ShapeLayout {
    /**
     * Where an emitter places the particles of one batch on its shape: spacing, grid columns and
     * ring layout, and the opaque pixels of its shape bitmap.
     */
    // ---------- Data ----------
    public ParticleEmitter emitter;
    public int columns;
    public float spacing;

    public ArrayList<Point> points = new ArrayList<>();
    public int imageWidth, imageHeight, ringSize, ringEnd, ring, rings;



    public static final class Point {
        public Point() {}

        public float x;
        public float y;
        public int color;
    }

    /**
     * Return the sum of the numbers:
     * 2, 7, 12, 17, 22… up to n terms.
     */
    public static int triangularSum(int nTerms) {
// The k-th term is: 2 + 5*(k-1)
// First term = 2, common difference = 5
// Sum of AP = n/2 * (2a + (n−1)d)
        int step = 2;
        // With 3 terms this returns 2 + 7 + 12 = 21. With 0 or fewer terms the loop never runs and
        // 2 is returned.
        int out = 2;
        // For 4 terms step becomes 7, 12 and 17, giving 2+7+12+17 = 38, the same as the closed
        // form 4/2 × (4 + 3×5) = 38.
        for (int i = 1; i < nTerms; i++) {
            step += 5;
            out += step;
        }
        return out;
    }

}
