/*
 * Maps an input onto a curve given by parallel arrays of sorted times and values. Inputs outside
 * the time range return the first or last value, and inputs inside it are interpolated between the
 * two neighbouring points, either linearly or with a half-sine ease. The constructor only logs
 * problems with the times and keeps the arrays as given. valueAt remembers the last input and
 * output, so repeating an input skips the search.
 */
package app.fireworks;

public final class CurveSampler {
   public float lastInput = Float.MIN_VALUE;
   public float lastOutput = 0.0F;
   public float[] times;
   public float[] values;
   public boolean linear;

   public CurveSampler(float[] values, float[] times, boolean linear) {
      this.times = times;
      this.values = values;
      this.linear = linear;
      // A null or empty times array is logged and leaves the sampler unchecked; the arrays are
      // still stored.
      if(times == null || times.length == 0) {
         ViewUtils.logError("ContinuousValue: timeArray is null or has zero values");
         return;
      }

      // Only the first out-of-order or repeated pair triggers a log, which lists every time and
      // then stops the scan.
      for(int index = 0; index < this.times.length - 1; ++index) {
         if(!(this.times[index] < this.times[index + 1])) {
            StringBuilder message = new StringBuilder("ContinuousValue: timeArray is not unique or sorted ");
            StringBuilder list = new StringBuilder();

            for(int i = 0; i < this.times.length; ++i) {
               list.append(i == 0 ? "" : ", ").append(this.times[i]);
            }

            ViewUtils.logError(message.append(list.toString()).toString());
            break;
         }
      }

   }

   public final float valueAt(float input) {
      boolean cached;
      // Only an exact repeat of the previous input is served from the cache.
      if(input == this.lastInput) {
         cached = true;
      } else {
         this.lastInput = input;
         cached = false;
      }

      if(cached) {
         return this.lastOutput;
      }

      if(this.times.length != this.values.length) {
         throw new IllegalArgumentException("In ContinuousValue.getValue(), Input arrays must be of the same size");
      }

      int count = this.times.length;
      float firstTime = this.times[0];
      // Clamping both ends here means that, below, the input lies strictly between the first and
      // last times.
      if(input <= firstTime) {
         this.lastOutput = this.values[0];
      } else if(input >= this.times[count - 1]) {
         this.lastOutput = this.values[count - 1];
      } else {
         int index = 0;
         // Finds the first time that is not below the input.
         search: {
            // Short arrays use a linear scan for the first time above the input. When the input
            // equals an inner time, the scan finds no match, and the binary search below runs from
            // index 0 to find the first time at or above the input.
            if(this.times.length < 5) {
               if(input <= firstTime) {
                  break search;
               }

               if(input >= this.times[this.times.length - 1]) {
                  index = this.times.length - 1;
                  break search;
               }

               for(int i = 1; i < this.times.length - 1; ++i) {
                  if(input < this.times[i]) {
                     index = i;
                     break search;
                  }
               }
            }

            int high = this.times.length - 1;
            int found = -1;
            while(index <= high) {
               int middle = (high - index) / 2 + index;
               if(this.times[middle] >= input) {
                  high = middle - 1;
                  found = middle;
               } else {
                  index = middle + 1;
               }
            }

            index = found;
         }

         // Because inputs at or below times[0] were clamped earlier, index is at least 1 here, so
         // index - 1 is valid.
         float startTime = this.times[index - 1];
         float endTime = this.times[index];
         float startValue = this.values[index - 1];
         float endValue = this.values[index];
         float result;
         if(this.linear) {
            // For times {0, 10}, values {0, 100} and input 2.5, this gives 100 × 2.5 / 10 + 0 =
            // 25.
            result = (endValue - startValue) * (input - startTime) / (endTime - startTime) + startValue;
         } else {
            result = endValue;
            if(startValue != endValue) {
               // Eased interpolation along a half sine wave.
               float phase = (input - startTime) / (endTime - startTime) * 180.0F - 90.0F;
               if(!(startValue < endValue)) {
                  // Adding 180 to the angle makes the weight fall from 1 to 0, so the result
                  // starts at startValue and eases down to endValue.
                  result = (startValue - endValue)
                        * ((float)(Math.sin(Math.toRadians(phase + 180.0F)) + 1.0D) / 2.0F) + endValue;
               } else {
                  // phase runs from -90 to 90 across the interval, so (sin + 1) / 2 rises smoothly
                  // from 0 to 1; for values 0 to 100 at a quarter of the way, phase is -45 and the
                  // result is about 14.6.
                  result = (endValue - startValue) * ((float)(Math.sin(Math.toRadians(phase)) + 1.0D) / 2.0F) + startValue;
               }
            }
         }

         this.lastOutput = result;
      }

      return this.lastOutput;
   }
}
