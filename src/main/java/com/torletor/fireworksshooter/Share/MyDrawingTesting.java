package com.torletor.fireworksshooter.Share;

import app.fireworks.Vector2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.torletor.fireworksshooter.R;

import java.util.ArrayList;

/**
 * Draws each cell as a rectangle filled with its colour in cellColors and joins the cell centres in order. setCellSize must run
 * before any cells are drawn, since it creates both Paints.
 */
public class MyDrawingTesting extends ConstraintLayout
{
    public Context context;

    public Paint linePaint;
    public Paint fillPaint;

    public float cellWidth;
    public float cellHeight;

    public ArrayList<Vector2> cells = new ArrayList<>();
    public ArrayList<Integer> cellColors = new ArrayList<>();

    public MyDrawingTesting(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        this.context = context;

        // ViewGroups skip onDraw by default; without this, the cells are never drawn.
        setWillNotDraw(false);
    }

    public final void setCellSize(float width,float height)
    {
        this.cellWidth = width;
        this.cellHeight = height;

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(this.context.getColor(R.color.blue_strong));
        linePaint.setStrokeWidth(2f);
        linePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public final void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // Nothing is drawn for an empty list, so cells.get(0) below is always valid.
        if ( cells.size()==0 ) return;

        // Zero inset, so each rectangle fills its whole cell.
        int lineWidth = 0;

        Vector2 prev = cells.get(0);

        // Draw first cell;

        fillPaint.setColor(cellColors.get(0));
        canvas.drawRect(
                prev.x+lineWidth,
                prev.y+lineWidth,
                prev.x+cellWidth-lineWidth,
                prev.y+cellHeight-lineWidth,
                fillPaint);

        // Draw remaining cells, each connected to the previous one

        for ( int i=1; i<cells.size(); ++i )
        {
            Vector2 cell = cells.get(i);

            // cellColors needs at least as many entries as cells, or this get throws.
            int color = cellColors.get(i);

            fillPaint.setColor(color);

            canvas.drawRect(
                    cell.x+lineWidth,
                    cell.y+lineWidth,
                    cell.x+cellWidth-lineWidth,
                    cell.y+cellHeight-lineWidth,
                    fillPaint);

            float x = cell.x;
            float y = cell.y;

            // Links the centre of this cell to the centre of the one before it.
            canvas.drawLine(
                    x + cellWidth*0.5f,
                    y + cellHeight*0.5f,
                    prev.x + cellWidth*0.5f,
                    prev.y + cellHeight*0.5f,
                    linePaint);

            prev = cell;
        }

        // Draw line to close the polygon

        canvas.drawLine(
                cells.get(0).x + cellWidth*0.5f,
                cells.get(0).y + cellHeight*0.5f,
                prev.x + cellWidth*0.5f,
                prev.y + cellHeight*0.5f,
                linePaint);
    }

}
