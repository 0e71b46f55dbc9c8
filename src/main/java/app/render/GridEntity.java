/*
 * Keeps one static list of boolean rows that every instance shares, so all grids show the same
 * blocks under the same row cap. spawnRow is called from outside on a timer, and draw lays the
 * rows out from the emitter's centre, width and height, with gridScale setting the cell size.
 */
package app.render;

import app.fireworks.Vector2;
import app.fireworks.ViewUtils;

import android.graphics.Canvas;

import com.torletor.fireworksshooter.Share.MyDrawingPanel;

import java.util.ArrayList;

/**
 * A grid of falling blocks over the emitter's area, 150 columns wide. New rows of blocks come in at
 * the top and push the older ones down; a grid holds at most rows rows.
 */
public final class GridEntity extends ParticleEmitter {
    /**
     * The cap that BlockSpawner mode 10 passes to spawnRow. At 0, spawnRow adds a row and then
     * removes it, so no rows are kept.
     */
    public static int rows;
    /** Rows of blocks, top row first; a true cell holds a block. */
    public static final ArrayList<boolean[]> blockRows = new ArrayList<>();
    /** One cell's share of the width (x) and of the height (y). */
    public Scale gridScale = new Scale();
    public Cell topLeft, topRight, bottomLeft, bottomRight, top, bottom;

    public GridEntity(EmitterConfig2 config) {
        super(config);
        // center is replaced with a new zero vector.
        center = new Vector2();
    }

    /** Adds a row of random blocks at the top, dropping the bottom row once there are more than rowCount. */
    public static void spawnRow(int rowCount) {
        boolean[] row = new boolean[150];
        // A cell holds a block when randomFraction falls below 0.5.
        for (int i = 0; i < row.length; i++) row[i] = ViewUtils.randomFraction() < 0.5f;
        // New rows go in at index 0, pushing older rows down: with rowCount 3 and rows A, B, C,
        // adding D leaves D, A, B.
        blockRows.add(0, row);
        while (blockRows.size() > rowCount) blockRows.remove(blockRows.size() - 1);
    }

    /** Each block is one stroke of MyDrawingPanel.blueStrokeDim, whose width is the cell size. */
    @Override public final void draw(Canvas canvas) {
        // The GL frame loop draws with no canvas; only canvas renders (screenshots) show the blocks.
        if (canvas == null || MyDrawingPanel.blueStrokeDim == null) return;
        // With a width of 1500 and gridScale.x of 1/150, each cell is 10 px wide.
        float cellW = width * gridScale.x, cellH = height * gridScale.y;
        float left = center.x - width / 2f, topY = center.y - height / 2f;
        for (int r = 0; r < blockRows.size(); r++) {
            boolean[] row = blockRows.get(r);
            for (int c = 0; c < row.length; c++) {
                if (!row[c]) continue;
                // The line runs down the middle of the cell from its top edge to its bottom edge,
                // so the stroke width sets the block's width.
                float x = left + (c + 0.5f) * cellW, y = topY + r * cellH;
                canvas.drawLine(x, y, x, y + cellH, MyDrawingPanel.blueStrokeDim);
            }
        }
    }

    public static final class Scale {
        public float x, y;
    }

    /** An edge cell of the grid: on the upper or the lower edge, with or without a block. */
    public final class Cell {
        /**
         * upper says which edge the cell is on; filled says whether it holds a block.
         */
        public boolean upper, filled;

        public Cell(boolean upper, boolean filled) {
            this.upper = upper;
            this.filled = filled;
        }
    }
}
