package app.fireworks;

import android.graphics.Paint;
import android.graphics.Path;

import java.util.ArrayList;

public final class Polyline {
   public ArrayList<Vector2> points;
   public Path path;
   public int maxPoints;
   public Paint paint;

   /**
    * maxPoints and paint are kept as passed in, and points and path start empty.
    */
   public Polyline(int maxPoints, Paint paint) {
      this.points = new ArrayList<>();
      this.path = new Path();
      this.maxPoints = maxPoints;
      this.paint = paint;
   }
}
