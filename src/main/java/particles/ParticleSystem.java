package particles;

import androidx.fragment.app.e0_2;

import common.Buffer;
import events.ItemEventListener;
import events.ValueArrays;
import app.render.Animatable;
import solver.InputSet;
import solver.ItemEvent;
import solver.NodePool;
import solver.ParticleState;

/**
 * Arrays grow in reset but never shrink, so slots at or past count can still hold objects from an
 * earlier run.
 */
public final class ParticleSystem {
    public ItemEventListener renderer;
    public int count;
    public int cursor;
    public int activeCount;
    public int maxNodes;
    public int maxEdges;
    public androidx.activity.result.c_2[] resultLaunchers;
    public final NodePool nodePool;
    public final Buffer buffer;
    public final e0_2 queue;
    public final NodePool.Scratch nodeScratch;
    public final NodePool edgePool;
    public final NodePool.Scratch edgeScratch;
    public final ValueArrays floatBuffers;
    public ItemEvent[] edges;
    public Body[] cells;
    public Animatable[] sprites;
    public ParticleState[] particles;

    public ParticleSystem() {
        this.nodePool = new NodePool();
        this.buffer = new Buffer();
        this.queue = new e0_2(3);
        this.nodeScratch = new NodePool.Scratch();
        this.edgePool = new NodePool();
        this.edgeScratch = new NodePool.Scratch();
        this.floatBuffers = new ValueArrays();
    }

    /**
     * The body records its own slot before count advances. count is not checked against
     * cells.length, so appending past the size given to reset throws
     * ArrayIndexOutOfBoundsException.
     */
    public final void append(Body body) {
        body.index = this.count;
        this.cells[this.count++] = body;
    }

    /**
     * Zeroes the counters and reallocates an array only when it is too small. cells and edges are
     * replaced with empty arrays, dropping old entries. particles and sprites keep their existing
     * objects and only fill the new tail.
     */
    public final void reset(int maxNodes, int maxEdges, ItemEventListener renderer) {
        this.maxNodes = maxNodes;
        this.maxEdges = maxEdges;
        this.count = 0;
        this.activeCount = 0;
        this.cursor = 0;
        this.renderer = renderer;
        if (this.cells == null || maxNodes > this.cells.length) {
            cells = new Body[maxNodes];
        }

        if (this.resultLaunchers == null || this.resultLaunchers.length < 0) {
            this.resultLaunchers = new androidx.activity.result.c_2[0];
        }

        if (this.edges == null || maxEdges > this.edges.length) {
            edges = new ItemEvent[maxEdges];
        }

        if (this.particles == null || maxNodes > this.particles.length) {
            ParticleState[] temp = this.particles;
            if (temp == null) {
                temp = new ParticleState[0];
            }

            this.particles = new ParticleState[maxNodes];
            // Existing instances are copied over and only the new tail gets fresh objects. Growing
            // from length 4 to 10 copies slots 0-3 and creates slots 4-9.
            System.arraycopy(temp, 0, this.particles, 0, temp.length);

            for(int i = temp.length; i < this.particles.length; ++i) {
                this.particles[i] = new ParticleState();
            }
        }

        if (this.sprites == null || this.maxNodes > this.sprites.length) {
            Animatable[] temp;
            if (this.sprites == null) {
                temp = new Animatable[0];
            } else {
                temp = this.sprites;
            }

            this.sprites = new Animatable[this.maxNodes];
            System.arraycopy(temp, 0, this.sprites, 0, temp.length);

            for(int i = temp.length; i < this.sprites.length; ++i) {
                this.sprites[i] = new Animatable(1);
            }
        }

    }

    /**
     * Does nothing without a renderer. inputs needs at least activeCount entries, and each input's
     * points must fit in the float buffers.
     */
    public final void loadInputs(InputSet[] inputs) {
        if (this.renderer == null) {
            return;
        }

        for(int i = 0; i < this.activeCount; ++i) {
            ItemEvent edge = this.edges[i];
            InputSet input = inputs[i];
            ValueArrays values = this.floatBuffers;
            int pointCount = input.count;

            // Copy each point's value pair into the shared buffers before notifying
            for(int j = 0; j < pointCount; ++j) {
                float[] firsts = values.primary;
                InputSet.Point point = input.points[j];
                firsts[j] = point.primary;
                values.secondary[j] = point.secondary;
            }

            // The shared buffers are overwritten by the next input, so the renderer has to read
            // them inside this call. Slots past pointCount still hold an earlier input's values.
            this.renderer.onEvent();
        }
    }
}
