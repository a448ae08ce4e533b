/*
 * Holds one candidate match: an index, its counter values and two points for its start and end on
 * a row.
 */
package barcode.detector;

import com.google.zxing.ResultPoint;

public final class Candidate {
   public final int index;
   public final int[] values;
   public final ResultPoint[] points;

   public Candidate(int index, int start, int end, int row, int[] values) {
      this.index = index;
      this.values = values;
      // Both points share the row as y; e.g. start 10, end 40, row 7 gives (10,7) and (40,7).
      this.points = new ResultPoint[]{new ResultPoint((float)start, (float)row), new ResultPoint((float)end, (float)row)};
   }

   @Override
   public final boolean equals(Object other) {
      boolean isCandidate = other instanceof Candidate;
      boolean result = false;
      if (!isCandidate) {
         return false;
      } else {
         // Equality uses index alone, ignoring values and points; hashCode returns index to match.
         if (this.index == ((Candidate)other).index) {
            result = true;
         }

         return result;
      }
   }

   @Override
   public final int hashCode() {
      return this.index;
   }
}
