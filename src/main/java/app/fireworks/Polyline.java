package app.fireworks;

import android.graphics.Paint;
import android.graphics.Path;

import java.util.ArrayList;

public final class Polyline {
   public ArrayList<Vector2> points;
   public Path path;
   public int width;
   public Paint paint;

   /**
    * Width and paint are kept as the references passed in, and points and path start empty.
    */
   public Polyline(int width, Paint paint) {
      this.points = new ArrayList<>();
      this.path = new Path();
      this.width = width;
      this.paint = paint;
   }
}
