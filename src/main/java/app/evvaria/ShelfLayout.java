package app.evvaria;

import app.fireworks.ViewUtils;

import android.graphics.RectF;

import java.util.ArrayList;

/**
 * Holds the shelves of a level and the items placed on them.
 */
public final class ShelfLayout {

    public ArrayList<BoardItem> items = new ArrayList<>();
    public ArrayList<RectF> rects = new ArrayList<>();
    public ArrayList<Shelf> shelves = new ArrayList<>();

    /**
     * Description of a single shelf.
     */
    public static final class Shelf {
        /** Kind of items placed on the shelf. */
        public String type = "matches";
        /** Whether items are aligned to the right edge. */
        public boolean alignRight = false;
        /** Whether items are aligned to the left edge. */
        public boolean alignLeft = false;
        /** Chance in percent that an inner cell gets a star or candy when placing items. */
        public int goodieChance = 30;
        /** Number of items required for the shelf's entry. */
        public int count = 2;
        /** Region bounding box. */
        public RectF bounds;
        /** Item size in percent, and whether the shelf is animated and moving; read from the level data. */
        public int itemScale;
        public boolean animated, moving;
    }

    /**
     * Each element of items must be a String holding an integer. Otherwise this throws
     * ClassCastException or NumberFormatException.
     */
    public static int parseIntAt ( int pos, ArrayList items) {
        String item = (String) items.get(pos );
        return Integer.parseInt(item);
    }

    /**
     * Lays out totalItems items of width itemW with the given gap
     * across span, scaled down if needed. With layoutMode 0 the
     * row is centered, with 1 the spare space is spread into the gaps.
     *
     * @return start and end x of each item, in pairs
     */
    public static ArrayList distributeX(
            float span, float itemW, float gap,
            int totalItems, int layoutMode ) {

        ArrayList positions = new ArrayList ( );
        // There is one gap before each item and one after the last, so 3 items have 4 gaps.
        float groupSpan = totalItems - 1 + 2;
        float needed = gap * groupSpan
                + totalItems * itemW;
        // The row only ever shrinks to fit and is never enlarged.
        float scale = ViewUtils.clamp(span / needed,
                                        0, 1 );
        float w = itemW * scale, g = gap * scale;
        float total = needed * scale;
        if ( layoutMode == 1 ) {
            // Example: span 500, itemW 100, gap 20, 3 items gives needed 380, and g becomes 20 +
            // 120 / 4 = 50. The items are 50-150, 200-300 and 350-450.
            g += ( span - total ) / groupSpan;
        }
        float startX;
        if ( layoutMode == 0 ) {
            // With the same numbers, startX = 250 - 190 + 20 = 80, giving 80-180, 200-300 and
            // 320-420. Any layoutMode other than 0 or 1 starts at g without spreading.
            startX = span * 0.5f - total * 0.5f + g;
        } else {
            startX = g;
        }
        for ( int i = 0; i < totalItems; ++i ) {
            positions.add(startX);
            positions.add(startX + w);
            startX += w + g;
        }
        return positions;
    }
}
