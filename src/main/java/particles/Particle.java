package particles;

/**
 * Plain mutable holder: coordinates default to zero and enabled to false.
 */
public final class Particle {
    public float posX;
    public float posY;
    public float posZ;
    public int kind;
    public int group;
    public boolean enabled;
}
