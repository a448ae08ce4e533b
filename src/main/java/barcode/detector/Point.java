/*
 * Integer coordinate pair compared by value, with a short text form.
 */
package barcode.detector;

public class Point {
   public final int x;
   public final int y;

   public Point(int x, int y) {
      this.x = x;
      this.y = y;
   }

   @Override
   public final boolean equals(Object other) {
      boolean isPoint = other instanceof Point;
      boolean result = false;
      if (!isPoint) {
         return false;
      } else {
         Point point = (Point)other;
         int otherX = point.x;
         if (this.x == otherX && this.y == point.y) {
            result = true;
         }

         return result;
      }
   }

   @Override
   public final int hashCode() {
      // XOR hash: (1,2) and (2,1) both give 3, and any point with x equal to y gives 0.
      return this.x ^ this.y;
   }

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append(this.x);
      builder.append("(");
      builder.append(this.y);
      // Prints x then y in parentheses, e.g. (3,5) becomes "3(5)".
      builder.append(')');
      return builder.toString();
   }
}
