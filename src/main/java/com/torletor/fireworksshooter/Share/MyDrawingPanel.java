/*
 * ConstraintLayout that hands its canvas to an external DrawCallback on every onDraw and then
 * invalidates itself, so it redraws continuously whether or not a callback is set. Each
 * constructor calls initPaints, which rebuilds six static Paints, so every new instance replaces
 * the Paints shared by all others.
 */
package com.torletor.fireworksshooter.Share;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.torletor.fireworksshooter.R;

public class MyDrawingPanel extends ConstraintLayout
{
    /**
     * Whatever is assigned to drawCallback must implement this; ActivityTestingRendering assigns a
     * ViewTask.
     */
    public interface DrawCallback
    {
        void draw(Canvas canvas);
    }

    public Context context;

    public static Paint blueStroke;
    public static Paint greenStroke;
    public static Paint blueStrokeDim;
    public static Paint whiteFill;
    public static Paint greenFill;
    public static Paint whiteStroke;

    public DrawCallback drawCallback = null;

    public MyDrawingPanel(Context context)
    {
        super(context);

        initPaints(context);
    }

    public MyDrawingPanel(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        initPaints(context);
    }

    public final void initPaints(Context context)
    {
        this.context = context;

        // A ViewGroup skips onDraw by default; without this the callback is never called.
        setWillNotDraw(false);

        // Test Paints

        greenFill = new Paint();
        greenFill.setAntiAlias(true);
        greenFill.setColor(this.context.getColor(R.color.green2));

        {
            whiteFill = new Paint();
            whiteFill.setAntiAlias(true);
            whiteFill.setColor(Color.WHITE);
        }

        whiteStroke = new Paint();
        whiteStroke.setAntiAlias(true);
        whiteStroke.setColor(this.context.getColor(R.color.white));
        whiteStroke.setStrokeWidth(3f);
        whiteStroke.setStyle(Paint.Style.STROKE);

        blueStroke = new Paint();
        blueStroke.setAntiAlias(true);
        blueStroke.setColor(this.context.getColor(R.color.blue));
        // setAlpha comes after setColor because setColor also sets the alpha from the colour.
        blueStroke.setAlpha(200);
        blueStroke.setStyle(Paint.Style.STROKE);
        blueStroke.setStrokeWidth(2f);

        greenStroke = new Paint();
        greenStroke.setAntiAlias(true);
        greenStroke.setColor(this.context.getColor(R.color.green));
        greenStroke.setAlpha(200);
        greenStroke.setStyle(Paint.Style.STROKE);
        greenStroke.setStrokeWidth(6f);

        blueStrokeDim = new Paint();
        blueStrokeDim.setAntiAlias(true);
        blueStrokeDim.setColor(this.context.getColor(R.color.blue));
        blueStrokeDim.setAlpha(200);
        blueStrokeDim.setStyle(Paint.Style.STROKE);
        blueStrokeDim.setStrokeWidth(2f);

    }

    @Override
    public final void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // With no callback the panel draws only its background, but it keeps invalidating.
        if ( drawCallback!=null )
        {
            drawCallback.draw(canvas);
        }

        // Schedule another

        invalidate();
    }

}
