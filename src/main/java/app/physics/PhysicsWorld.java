/*
 * Builds JBox2D bodies from the string tags of views, and maps view ids to PhysicsBody items so
 * that contacts and lookups can find the view. The constructor makes this world the contact
 * listener and schedules the stepping task, so a world runs as soon as it is made. Collision
 * categories are numbered in the order this world first meets them. beginContact stores the
 * contact and then calls onContact, which reads it from lastEvent.
 */
package app.physics;

import app.fireworks.Action;
import app.fireworks.PropertyMap;
import app.fireworks.Vector2;
import app.fireworks.ViewUtils;

import android.view.View;
import android.view.ViewGroup;

import org.jbox2d.callbacks.ContactImpulse;
import org.jbox2d.callbacks.ContactListener;
import org.jbox2d.collision.Manifold;
import org.jbox2d.collision.shapes.CircleShape;
import org.jbox2d.collision.shapes.MassData;
import org.jbox2d.collision.shapes.PolygonShape;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.FixtureDef;
import org.jbox2d.dynamics.World;
import org.jbox2d.dynamics.contacts.Contact;

import game.tasks.TaskRunnable;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A JBox2D world for views. A view tagged "bodyType=dynamic;shape=circle;density=5;..." gets a body,
 * kept in items under the view's id. Bodies live in metres, SCALE pixels to the metre, y down. Every
 * stepDelay ms game.tasks.TaskRunnable kind 5 steps the world by 1/30 s, moves each view after its
 * body and runs onUpdate.
 */
public final class PhysicsWorld implements ContactListener {
    /** Pixels per metre. */
    public static final float SCALE = 100.0f;
    /** Milliseconds between two steps. */
    public static int stepDelay = 33;

    /**
     * Gravity is 10 m/s² in +y, which points down the screen.
     */
    public World engine = new World(new Vec2(0.0f, 10.0f));
    public HashMap<Integer, PhysicsBody> items = new HashMap<>();
    /** Runs after each step. */
    public Action onUpdate;
    /** The last contact that began; its fixtures carry the ids of the two views. */
    public Contact lastEvent;
    /** Runs when a contact begins, once lastEvent holds it. */
    public Action onContact;
    /** Category names in the order met; category n gets collision bit n. */
    public ArrayList<String> categories = new ArrayList<>();

    public PhysicsWorld() {
        this.engine.setContactListener(this);
        ViewUtils.runAfterDelay(stepDelay, new TaskRunnable(5, this));
    }

    /** "DYNAMIC", "KINEMATIC"; anything else is static. */
    public static BodyType bodyType(String name) {
        // Matching ignores case, so "Dynamic" also gives DYNAMIC.
        if (name.equalsIgnoreCase("dynamic")) {
            return BodyType.DYNAMIC;
        }
        // Any other name, or an empty one, gives STATIC.
        return name.equalsIgnoreCase("kinematic") ? BodyType.KINEMATIC : BodyType.STATIC;
    }

    /** A massData value in the tag is the body's mass. */
    public static void applyMass(Body body, PropertyMap properties) {
        // Without massData the body keeps the mass JBox2D derives from density. The current mass
        // data is read first, so the centre and inertia stay as they are and only the mass
        // changes.
        if (properties.hasKey("massData")) {
            MassData massData = new MassData();
            body.getMassData(massData);
            massData.mass = properties.getFloat("massData", massData.mass);
            body.setMassData(massData);
        }
    }

    /** Builds the body the view's tag describes, at the view's centre and rotation. */
    public final PhysicsBody addBody(View view) {
        PropertyMap properties = new PropertyMap((String) view.getTag());
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = bodyType(properties.getString("bodyType", "static"));
        // Pixels to metres: a view centred at (300, 450) gets a body at (3, 4.5).
        bodyDef.position.set(ViewUtils.getCenterX(view) / SCALE, ViewUtils.getCenterY(view) / SCALE);
        bodyDef.angle = (float) Math.toRadians(view.getRotation());
        // The tag key linearDumping feeds linearDamping; without it the damping is 0.
        bodyDef.linearDamping = properties.getFloat("linearDumping", 0.0f);
        bodyDef.gravityScale = properties.getFloat("gravityScale", 1.0f);
        Vector2 velocity = properties.getPoint("velocity");
        bodyDef.linearVelocity.set(velocity.x, velocity.y);
        Body body = this.engine.createBody(bodyDef);

        // Half extents in metres: a 120 by 80 px view gives half-widths of 0.6 and 0.4.
        float halfW = ViewUtils.getViewWidth(view) * 0.5f / SCALE;
        float halfH = ViewUtils.getViewHeight(view) * 0.5f / SCALE;
        FixtureDef fixtureDef = new FixtureDef();
        if (properties.getString("shape", "rectangle").equalsIgnoreCase("circle")) {
            fixtureDef.shape = new CircleShape();
            // A circle takes half the view's width as its radius; the height is not used.
            fixtureDef.shape.m_radius = halfW;
        } else {
            PolygonShape box = new PolygonShape();
            box.setAsBox(halfW, halfH);
            fixtureDef.shape = box;
        }
        fixtureDef.density = properties.getFloat("density", 1.0f);
        fixtureDef.friction = properties.getFloat("friction", 0.2f);
        fixtureDef.restitution = properties.getFloat("restitution", 0.0f);
        // Under Box2D filtering, fixtures that share a positive group always collide and fixtures
        // that share a negative one never do.
        fixtureDef.filter.groupIndex = properties.getInt("groupIndex");
        if (properties.hasKey("category")) {
            String category = properties.getString("category", "");
            if (!this.categories.contains(category)) {
                this.categories.add(category);
            }
            // Each new category takes the next bit: the first gets 1, the second 2, the third 4.
            // maskBits keeps its default, so categories alone do not stop collisions.
            fixtureDef.filter.categoryBits = 1 << this.categories.indexOf(category);
        }
        // Contact handlers read this id from the fixture and pass it to findItem to reach the
        // PhysicsBody.
        fixtureDef.userData = view.getId();
        body.createFixture(fixtureDef);
        // Runs after createFixture, because making a fixture recomputes mass from density and
        // would overwrite the tag's mass.
        applyMass(body, properties);

        // The label is lower-cased, so label=Block and label=block give the same type.
        PhysicsBody item = new PhysicsBody(this, view, body, properties.getString("label", "").toLowerCase());
        this.items.put(view.getId(), item);
        return item;
    }

    /** Gives a body to each tagged child of the group. */
    public final void attachView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // Children without a String tag are skipped and get no body.
            if (child.getTag() instanceof String) {
                addBody(child);
            }
        }
    }

    /** The item of the view with this id, or null once it has left the world. */
    public final PhysicsBody findItem(int id) {
        return this.items.get(id);
    }

    @Override
    public final void beginContact(Contact contact) {
        // Only the latest contact is kept, so onContact must read lastEvent during this call,
        // before the next contact replaces it.
        this.lastEvent = contact;
        if (this.onContact != null) {
            this.onContact.run();
        }
    }

    @Override
    public final void endContact(Contact contact) {}

    @Override
    public final void preSolve(Contact contact, Manifold oldManifold) {}

    @Override
    public final void postSolve(Contact contact, ContactImpulse impulse) {}
}
