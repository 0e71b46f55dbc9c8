package app.evvaria;

import app.fireworks.DelayTimer;

import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * One entry of a shelf layout, with the views attached to it and its collection progress.
 */
public final class BoardItem {
    public ShelfLayout.Shelf shelf;
    public  int id;
    public RectF bounds;
    public  float x, y;
    public View view;
    public  int placedCount;
    /** Number of items lying in this entry's bounds, counted afresh on every board update. */
    public  int count;
    public  TextView label = null;
    public ViewGroup parentView;
    public  ImageView iconView = null;
    public  ImageView badgeView = null;
    public  ProgressBar progressBar = null;
    /** Extra image views attached to this item. */
    public ArrayList<ImageView> cellViews = new ArrayList<>();
    /** Number of items needed to satisfy this entry. */
    public  int requiredCount = 1;
    /** Number of items collected so far. */
    public  int collectedCount = 1;
    /** Timer that must have expired before the entry is satisfied. */
    public DelayTimer condition = null;

    public BoardItem(
            ShelfLayout.Shelf shelf,
            View view, int placedCount ) {

        this.shelf = shelf;
        // bounds is the shelf's own RectF, not a copy, so changes to either show in both.
        this.bounds = shelf.bounds;
        this.view = view;
        this.x = view.getX();
        this.y = view.getY();
        this.placedCount = placedCount;
        this.parentView = (ViewGroup) view.getParent();
        this.requiredCount = shelf.count;
    }

    /** Whether the given x/y point is within this region's bounds, with padding. */
    public final boolean containsPoint(float px, float py, float padding) {
        // The edges are inclusive and padding widens every side. Bounds 0..100 with padding 10
        // accept -10..110.
        if ( this.bounds.left - padding <= px
                && px <= this.bounds.right + padding ) {
            return this.bounds.top - padding <= py
                    && py <= this.bounds.bottom + padding;
        }
        return false;
    }

    public final boolean isSatisfied() {

        // Satisfied only when the count is reached and a timer is set and expired. A null
        // condition is never satisfied.
        if ( this.collectedCount >= this.requiredCount) {
            if ( this.condition != null ) {
                if ( this.condition.isExpired() ) {
                    return true;
                }
            }
        }

        return false;
    }

}
