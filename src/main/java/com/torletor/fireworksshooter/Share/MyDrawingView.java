/*
 * ConstraintLayout that keeps sprites in a map keyed by integer id and redraws itself continuously
 * by invalidating at the end of each onDraw. Removals are staged: ids go into removedIds during a
 * pass over the sprites and are deleted from spriteMap afterwards. The constructor builds seven
 * static Paints, three of them gradient shaders, so each new instance replaces the Paints shared
 * by all others.
 */
package com.torletor.fireworksshooter.Share;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.torletor.fireworksshooter.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MyDrawingView extends ConstraintLayout
{
    /**
     * Has no members; spriteMap holds instances of its subclasses.
     */
    public abstract static class Sprite
    {

    }

    public static Paint greenYellowGradient;
    public static Paint redGradient;
    public static Paint blueGreenGradient;

    public static Paint redFill;
    public static Paint grayStroke;
    public static Paint yellowFill;
    public static Paint blueStroke;

    public HashMap<Integer,Sprite> spriteMap = new HashMap<>();

    /**
     * Cleared at the start of each onDraw, so ids collected in one frame never carry over to the
     * next.
     */
    public ArrayList<Integer> removedIds = new ArrayList<>();

    static Matrix rotationMatrix = new Matrix();

    public Context context;

    public MyDrawingView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        this.context = context;

        setWillNotDraw(false);

        // Test Paints

        redFill = new Paint();
        redFill.setAntiAlias(true);
        redFill.setColor(this.context.getColor(R.color.red));
        redFill.setAlpha(255);

        grayStroke = new Paint();
        grayStroke.setAntiAlias(true);
        grayStroke.setColor(this.context.getColor(R.color.gray5));
        grayStroke.setAlpha(200);
        grayStroke.setStrokeWidth(5f);

        yellowFill = new Paint();
        yellowFill.setAntiAlias(true);
        yellowFill.setColor(this.context.getColor(R.color.yellow));
        yellowFill.setAlpha(255);
        yellowFill.setStrokeWidth(5f);

        redGradient = new Paint();
        redGradient.setAntiAlias(true);
        redGradient.setAlpha(180);
        // The gradient runs from (10,10) to (50,50) and mirrors beyond that, so the colours go
        // back and forth about every 57 pixels along the diagonal. The Paint's alpha of 180 scales
        // the shader's colours.
        redGradient.setShader(new LinearGradient(10, 10, 50, 50, Color.RED, Color.YELLOW, Shader.TileMode.MIRROR));

        blueGreenGradient = new Paint();
        blueGreenGradient.setAntiAlias(true);
        blueGreenGradient.setAlpha(180);
        blueGreenGradient.setShader(new LinearGradient(10, 10, 50, 50, Color.BLUE, Color.GREEN, Shader.TileMode.MIRROR));

        greenYellowGradient = new Paint();
        greenYellowGradient.setAntiAlias(true);
        greenYellowGradient.setAlpha(180);
        greenYellowGradient.setShader(new LinearGradient(10, 10, 50, 50, Color.GREEN, Color.YELLOW, Shader.TileMode.MIRROR));

        blueStroke = new Paint();
        blueStroke.setAntiAlias(true);
        blueStroke.setColor(this.context.getColor(R.color.blue));
        blueStroke.setAlpha(200);
        blueStroke.setStyle(Paint.Style.STROKE);
        blueStroke.setStrokeWidth(5f);
    }

    @Override
    public final void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        removedIds.clear();

        for ( Sprite s : spriteMap.values() )
        {
        }

        // Removing after the pass avoids changing the HashMap while iterating over its values,
        // which would throw ConcurrentModificationException. id is boxed back to an Integer key
        // here, so this removes by key.
        for ( int id : removedIds )
        {
            spriteMap.remove(id);
        }

        // Schedule another

        invalidate();
    }

}
