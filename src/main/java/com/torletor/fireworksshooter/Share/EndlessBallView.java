/*
 * View running a JBox2D world with no gravity, in which six balls bounce inside four walls.
 * onSizeChanged sets the scale so the world is 8 units wide and derives its height. onLayout,
 * which Android calls after the size is set, builds the walls and balls from those numbers. onDraw
 * advances the world, draws every ball, then invalidates itself so frames keep coming. Positions
 * are in world units and become pixels only when drawn.
 */
package com.torletor.fireworksshooter.Share;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.torletor.fireworksshooter.R;

import java.util.ArrayList;

import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.FixtureDef;
import org.jbox2d.dynamics.World;

import org.jbox2d.collision.shapes.CircleShape;
import org.jbox2d.collision.shapes.EdgeShape;
import org.jbox2d.collision.shapes.Shape;

import org.jbox2d.common.Vec2;

public class EndlessBallView extends View
{
    public World world;

    public float pixelsPerUnit;
    public float worldHeight;

    public float worldWidth;
    public float ballScale = 0.75f;

    public Body ball;
    public ArrayList<Body> balls = new ArrayList<>();

    public Paint paint = new Paint();

    /**
     * Field initializers run after the View constructor, so getContext() is already set here.
     */
    public int fillColor = getContext().getColor(R.color.blue_strong);
    public int strokeColor = getContext().getColor(R.color.white);

    public EndlessBallView(Context context, AttributeSet attrs)
    {
        super(context, null, 0);

        worldWidth = 8;
    }

    public final Body createBall(int i)
    {
        BodyDef bd = new BodyDef();
        bd.type = BodyType.DYNAMIC;
        // i/2 is integer division: i = 0 and 1 both give 0, 2 and 3 give 1, and 4 and 5 give 2.
        // Pairs of balls therefore start at the same spot, and the solver pushes them apart.
        bd.position.x = worldWidth / 2 + i/2;
        bd.position.y = worldHeight / 2 + i/2;

        Shape circle = new CircleShape();
        circle.m_radius = ballScale;

        FixtureDef fd = new FixtureDef();
        fd.shape = circle;
        // Box2D gives a dynamic body whose fixtures have no mass a mass of 1, so density 0 still
        // leaves each ball movable.
        fd.density = 0.0f;
        fd.friction = 1.0f;
        fd.restitution = 0.10f;

        Body body = world.createBody(bd);

        body.createFixture(fd);

        // Every ball starts with the same velocity: 20 units per second right and 15 down.
        body.setLinearVelocity(new Vec2(20, 15));

        return body;
    }

    public final void drawBall(Canvas canvas,Body ball)
    {
        canvas.save();

        // World positions times pixelsPerUnit give pixels, and scaling by the radius in pixels
        // lets a unit circle be drawn. At 135 pixels per unit, the 0.75 radius becomes 101.25
        // pixels.
        canvas.translate(ball.getPosition().x * pixelsPerUnit, ball.getPosition().y * pixelsPerUnit);
        canvas.scale(ballScale * pixelsPerUnit, ballScale * pixelsPerUnit);
        // The line drawn along the x axis turns with the body to show its spin. getAngle is in
        // radians and rotate takes degrees.
        canvas.rotate((float) (ball.getAngle() * 180 / Math.PI));

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fillColor);
        canvas.drawCircle(0, 0, 1f, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(strokeColor);
        canvas.drawCircle(0, 0, 1f, paint);
        canvas.drawLine(0, 0, 1f, 0, paint);

        canvas.restore();
    }

    @Override
    public final void onDraw(Canvas canvas)
    {
        // A fixed 1/60 s step per drawn frame, with 8 velocity and 3 position iterations, so the
        // simulation speed follows the frame rate.
        world.step(1/60f, 8, 3);

        canvas.drawColor(getContext().getColor(R.color.green));

        drawBall(canvas,ball);

        for ( Body b : balls )
        {
            drawBall(canvas,b);
        }

        invalidate();
    }

    @Override
    public final void onLayout(boolean changed,int left,int top,int right,int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);

        // A layout pass that keeps the view's frame keeps its world and balls.
        if (!changed && world != null) return;

        world = new World(new Vec2(0,0));

        BodyDef bd;
        Body body;
        EdgeShape shape;
        FixtureDef fd;

        bd = new BodyDef();
        body = world.createBody(bd);

        shape = new EdgeShape();
        fd = new FixtureDef();
        fd.shape = shape;

        // Top. The same shape object is reused for all four walls, which works because each
        // createFixture stores its own copy of the shape.
        shape.set(new Vec2(0, 0), new Vec2(worldWidth, 0));
        body.createFixture(fd);

        // Left

        shape.set(new Vec2(0, 0), new Vec2(0, worldHeight));
        body.createFixture(fd);

        // Right

        shape.set(new Vec2(worldWidth, 0), new Vec2(worldWidth, worldHeight));
        body.createFixture(fd);

        // Bottom.
        shape.set(new Vec2(0, worldHeight), new Vec2(worldWidth, worldHeight));
        body.createFixture(fd);

        // Balls of an earlier world are dropped with it.
        balls.clear();
        // Five balls here plus ball below make six.
        for ( int i=1; i<6; ++i )
        {
            balls.add(createBall(i));
        }

        ball = createBall(0);
    }

    @Override
    public final void onSizeChanged(int w,int h,int oldw,int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);

        // Camera view about 8 meters across,
        // so scale so that world is 8 meters
        // wide and proportional in height.

        pixelsPerUnit = w / worldWidth;
        // Example: a 1080 x 1920 view gives 135 pixels per unit and a world 14.22 units high.
        worldHeight = h / pixelsPerUnit;
    }
}
