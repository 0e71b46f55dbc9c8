/*
 * Pairs an Android view with a JBox2D body and keeps the two in step. Each step, update copies the
 * body's position and angle onto the view, unless an animator is stored in extras; then the body
 * is moved to the view instead. setState can pin the body as static and handle restores the type
 * its tag describes, while destroy takes the item out of its world's items map.
 */
package app.physics;

import app.fireworks.PropertyMap;
import app.fireworks.ViewUtils;
import app.messages.MessageHandler;

import android.view.View;

import org.jbox2d.collision.shapes.PolygonShape;
import org.jbox2d.collision.shapes.Shape;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyType;

import java.util.HashMap;

/**
 * A view on the board and its body in a PhysicsWorld. type is the tag's label (lower case) unless a
 * caller sets another; tag is the description the body was last set from.
 */
public final class PhysicsBody implements MessageHandler {
    public PhysicsWorld world;
    public View view;
    public Body body;
    /** The view's position when the body was made. */
    public float startX, startY;
    public String type;
    public String tag;
    /** Anything callers keep with the item, for example its swing "animator" or its "trail". */
    public HashMap<String, Object> extras = new HashMap<>();
    /** Set once the view's swing animation has been stopped. */
    public boolean swingStopped = false;

    public PhysicsBody(PhysicsWorld world, View view, Body body, String type) {
        this.world = world;
        this.view = view;
        this.body = body;
        this.type = type;
        // The tag must be a String, or this cast throws.
        this.tag = (String) view.getTag();
        // getX and getY give the view's top-left corner, not the centre that bodies use.
        this.startX = view.getX();
        this.startY = view.getY();
    }

    public final int getId() {
        return this.view.getId();
    }

    public final void setActive(boolean active) {
        this.body.setActive(active);
    }

    /** Scales the view and its body's shape alike. */
    public final void applyScale(float scale) {
        this.view.setScaleX(scale);
        this.view.setScaleY(scale);
        Shape shape = this.body.getFixtureList().getShape();
        // For a circle m_radius is its radius; for a polygon it is the skin radius, scaled as
        // well.
        shape.m_radius *= scale;
        if (shape instanceof PolygonShape) {
            PolygonShape polygon = (PolygonShape) shape;
            for (int i = 0; i < polygon.m_count; i++) {
                // Vertices are local to the body, so scaling them about the origin scales the box
                // about its centre: a 0.5 m half-width becomes 0.75 m at scale 1.5.
                polygon.m_vertices[i].mulLocal(scale);
            }
        }
        // Mass is recomputed from density and the new area, so scale 1.5 gives 2.25 times the
        // mass.
        this.body.resetMassData();
    }

    public final void setGravityScale(float scale) {
        this.body.setGravityScale(scale);
    }

    public final void setLabel(String label) {
        this.type = label;
    }

    /** Takes the body out of the world (once) and, if asked, the view off the board. */
    public final void destroy(boolean removeView) {
        // The two-argument remove only succeeds while this exact item is mapped under the id, so a
        // repeat call does not destroy the body twice.
        if (this.world.items.remove(getId(), this)) {
            this.world.engine.destroyBody(this.body);
        }
        if (removeView) {
            ViewUtils.removeFromParent(this.view);
        }
    }

    /** A collected item leaves the board. */
    public final void setCollected(boolean collected) {
        if (collected) {
            destroy(true);
        }
    }

    /** A state whose name ends in "Static" ("matchesStatic") holds the body still. */
    public final void setState(String state) {
        this.tag = state;
        // Any other state only changes tag.
        if (state.endsWith("Static")) {
            this.body.setType(BodyType.STATIC);
        }
    }

    /** Sets the body back as the given tag describes it (the one setState replaced). */
    @Override
    public final void handle(String message) {
        PropertyMap properties = new PropertyMap(message);
        this.tag = message;
        // A missing bodyType falls back to static.
        this.body.setType(PhysicsWorld.bodyType(properties.getString("bodyType", "static")));
        PhysicsWorld.applyMass(this.body, properties);
    }

    /** The view follows the body; a view still swinging leads its body instead. */
    public final void update() {
        // While an animator is stored, the body is moved to the view's centre and keeps its angle.
        // Pixels become metres by dividing by SCALE, so 250 px gives 2.5 m.
        if (this.extras.get("animator") != null) {
            this.body.setTransform(new Vec2(ViewUtils.getCenterX(this.view) / PhysicsWorld.SCALE,
                    ViewUtils.getCenterY(this.view) / PhysicsWorld.SCALE), this.body.getAngle());
            return;
        }
        Vec2 position = this.body.getPosition();
        ViewUtils.setCenterPosition(this.view, position.x * PhysicsWorld.SCALE, position.y * PhysicsWorld.SCALE);
        // JBox2D angles are in radians; View rotation is in degrees.
        this.view.setRotation((float) Math.toDegrees(this.body.getAngle()));
    }
}
