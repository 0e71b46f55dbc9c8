package app.fireworks;

public final class Transform {
   public Vector2 position = new Vector2();
   public float rotation = 0.0F;
   public Vector2 scale = new Vector2(1.0F, 1.0F);
   public float flipX;
   public float flipY;

   /**
    * Defaults form an identity: zero offset, no rotation, scale 1×1, and flipX and flipY at 1.
    */
   public Transform() {
      this.flipX = 1.0F;
      this.flipY = 1.0F;
   }
}
