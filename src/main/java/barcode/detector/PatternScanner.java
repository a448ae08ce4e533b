package barcode.detector;

import com.google.zxing.NotFoundException;

import com.google.zxing.oned.OneDReader;

/**
 * Shared scratch buffers for one scanner instance. Subclasses reuse them between scans instead of
 * allocating new arrays per row.
 */
public abstract class PatternScanner extends OneDReader {
   public final int[] patternCounters = new int[4];
   public final int[] characterCounters = new int[8];
   public final float[] firstErrors = new float[4];
   public final float[] secondErrors = new float[4];
   public final int[] firstCounts;
   public final int[] secondCounts;

   public PatternScanner() {
      // Each half of the character counters gets its own count array.
      this.firstCounts = new int[this.characterCounters.length / 2];
      // With eight character counters, each half array holds four counts.
      this.secondCounts = new int[this.characterCounters.length / 2];
   }

   // Lowers by one the count whose error is the smallest.
   public static void decrement(float[] errors, int[] counts) {
      int index = 0;
      float smallest = errors[0];
      // The loop runs to counts.length, so errors must be at least that long. On a tie the lowest
      // index is kept.
      for (int i = 1; i < counts.length; i++) {
         float error = errors[i];
         if (error < smallest) {
            index = i;
            smallest = error;
         }
      }
      counts[index]--;
   }

   // Raises by one the count whose error is the largest.
   public static void increment(float[] errors, int[] counts) {
      int index = 0;
      float largest = errors[0];
      // The loop runs to counts.length, so errors must be at least that long. On a tie the lowest
      // index is kept.
      for (int i = 1; i < counts.length; i++) {
         float error = errors[i];
         if (error > largest) {
            index = i;
            largest = error;
         }
      }
      counts[index]++;
   }

   // True when the first two counters take the expected share of all four
   // and no counter is ten or more times the smallest one.
   public static boolean hasFinderRatios(int[] counters) {
      boolean result = false;
      int firstPair = counters[0] + counters[1];
      // Example: counters {8,3,1,1} give 11/13 ≈ 0.846, which passes. If all four are zero, the
      // ratio is NaN, both comparisons fail and the method returns false.
      float ratio = (float) firstPair / (counters[2] + firstPair + counters[3]);
      if (ratio >= 0.7916667F && ratio <= 0.89285713F) {
         int min = Integer.MAX_VALUE;
         int max = Integer.MIN_VALUE;
         for (int counter : counters) {
            if (counter > max) {
               max = counter;
            }
            if (counter < min) {
               min = counter;
            }
         }
         // Example: with a smallest counter of 1, the largest may be at most 9.
         if (max < min * 10) {
            result = true;
         }
      }
      return result;
   }

   // Returns the index of the first pattern the counters match closely enough.
   public static int findPatternIndex(int[] counters, int[][] patterns) throws NotFoundException {
      // The first pattern under the threshold wins, so the order of patterns decides between close
      // matches. Throws when none match, including when patterns is empty.
      for (int i = 0; i < patterns.length; i++) {
         if (OneDReader.patternMatchVariance(counters, patterns[i], 0.45F) < 0.2F) {
            return i;
         }
      }
      throw NotFoundException.getNotFoundInstance();
   }
}
