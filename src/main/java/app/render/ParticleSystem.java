package app.render;

import app.fireworks.Animations;
import app.fireworks.ViewUtils;
import app.fireworks.FireworksOverlay;
import app.fireworks.LinkedQueue;
import app.fireworks.PixelGrid;
import app.fireworks.SoundPlayer;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Live particles are grouped into queues keyed by texture. Emitters wait in pending until they
 * finish.
 */
public final class ParticleSystem extends Animations.Animation {
    public HashMap<Integer, LinkedQueue<ShadedParticle>> buckets = new HashMap<>();
    public LinkedQueue<ParticleEmitter> pending = new LinkedQueue<>();
    public int tick = 0;
    public SoundPlayer sounds;
    public PixelGrid grid;
    public int generation;

    public ParticleSystem(SoundPlayer sounds) {
        // one grid cell per 20 pixels
        int screenWidth = (int)(ViewUtils.getScreenWidth()/20f);
        int screenHeight = (int)(ViewUtils.getScreenHeight()/20f);
        grid = new PixelGrid(screenWidth, screenHeight);
        generation = 0;
        this.sounds = sounds;
    }

    @Override
    public final boolean update(long elapsed) {
        // The parent is always advanced by 33, whatever elapsed is.
        super.update(33);

        tick++;

// Clear occupancy map at start of frame
        Arrays.fill(grid.pixels, 0);


        for (LinkedQueue<ShadedParticle> queue : buckets.values()) {
            LinkedQueue.Node<ShadedParticle> node = queue.head;
            while (node != null) {
                ShadedParticle sp = node.value;
                // update returns true when a particle is finished. Finished particles are unlinked
                // and are not counted in the grid.
                if(!sp.update()){
                    // grid cell of the particle
                    float thecell = 20;
                    // The row comes from y and the column from x. For example, position (45, 130)
                    // lands in row 6, column 2, at index 6 * width + 2.
                    int row = (int) (sp.position.y / thecell);
                    int col = (int) (sp.position.x / thecell);
                    boolean inBounds = row < grid.height && row >= 0 && col < grid.width && col >= 0;
                    if (inBounds) {
                        grid.pixels[row * grid.width  +  col]++; // occupancy-only
                    }
                }else{
                    queue.unlink(node);
                }
                node = node.next;
            }
        }
        Iterator<LinkedQueue<ShadedParticle>> bucketIt = buckets.values().iterator();
        while (bucketIt.hasNext()) {
            LinkedQueue<ShadedParticle> q = bucketIt.next();
            LinkedQueue.Node<ShadedParticle> n = q.head;
            while (n != null) {
                ShadedParticle p = n.value;
                // Colours are updated in a second pass, after every bucket has moved and dropped
                // its finished particles.
                p.updateColor();
                n = n.next;
            }
        }

        LinkedQueue.Node<ParticleEmitter> node = pending.head;
        while (node != null) {
            ParticleEmitter emitter = node.value;
            // A finished emitter is reset and removed. If its config names a nextConfig, a new
            // emitter is started from that spec.
            if (emitter.update()) {
                emitter.onReset();
                pending.unlink(node);
                // a finished emitter may be followed by another one
                EmitterConfig2 next = emitter.emitterConfig.nextConfig;
                if (next!=null) {
                    addEntity(new ParticleEmitter(next));
                }
            }
            node = pending.next(node);
        }


        // Always returns false.
        return false;
    }


    /**
     * The shaded flag decides the route. True must be a ShadedParticle and is bucketed by
     * texture. False must be a ParticleEmitter. Any other type fails the cast.
     */
    public final void addEntity(Particle theparticle){
        theparticle.system = this;
        if(theparticle.shaded){
            ShadedParticle particle = (ShadedParticle) theparticle;
            int bucket = particle.texture;
            LinkedQueue<ShadedParticle> list = buckets.get(bucket);
            if (list == null) {
                list = new LinkedQueue<>();
                buckets.put(bucket, list);
            }
            list.enqueue(particle);

        }else{
            pending.enqueue((ParticleEmitter) theparticle);
        }
    }
    /**
     * Releases every particle and resets every emitter before emptying the queues. Bucket entries
     * stay in the map, now empty.
     */
    public final void clear(){
        LinkedQueue.Node<ShadedParticle> node;
        for (LinkedQueue<ShadedParticle> queue : buckets.values()) {
            node = queue.head;
            while (node != null) {
                node.value.release();
                node = queue.next(node);
            }

            while (!queue.isEmpty()) {
                queue.unlink(queue.head);
            }
        }

        LinkedQueue.Node<ParticleEmitter> node2 = pending.head;
        while (node2 != null) {
            node2.value.onReset();
            node2 = pending.next(node2);
        }

        while (!pending.isEmpty()) {
            pending.unlink(pending.head);
        }
        FireworksOverlay.releaseTextures();
        tick = 0;
    }

    /**
     * Counts particles only; pending emitters are not included.
     */
    public final int count(){
        int count = 0;
        for (final LinkedQueue<ShadedParticle> queue:buckets.values()) {
            count+=queue.size;
        }
        return count;
    }
}
