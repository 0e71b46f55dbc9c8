package app.fireworks;

public final class Transform {
   public Vector2 position = new Vector2();
   public float rotation = 0.0F;
   public Vector2 scale = new Vector2(1.0F, 1.0F);
   public float alpha;
   public float zoom;

   /**
    * Defaults form an identity: zero offset, no rotation, scale 1×1, and alpha and zoom at 1.
    */
   public Transform() {
      this.alpha = 1.0F;
      this.zoom = 1.0F;
   }
}
