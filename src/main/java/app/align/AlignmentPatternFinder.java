/*
 * Tests a horizontal three-run candidate for a pattern of equal-width runs and confirms it
 * vertically. foundPatternCross checks that each run is close to the module size.
 * handlePossibleCenter rescans one image column through the candidate and compares the result with
 * earlier sightings. possibleCenters persists between calls, so a first sighting is stored and
 * returns null, and a later close one returns their average. AlignmentPatternLocator.findAlignment
 * calls both methods row by row, and falls back to the first stored candidate.
 */
package app.align;

import dg.l_2;

import app.charset.b_2;

import java.util.ArrayList;

public final class AlignmentPatternFinder {

    public final l_2 resultPointCallback;
    public final b_2 image;
    public final ArrayList possibleCenters;
    public final int startX;
    public final int startY;
    public final int width;
    public final int height;
    public final float moduleSize;
    /**
     * Scratch counts for the vertical check. Each handlePossibleCenter call resets and refills
     * them, so overlapping calls on one finder would overwrite each other.
     */
    public final int[] crossCheckStateCount;

    /**
     * <p>Creates a finder that will look in a portion of the whole image.</p>
     *
     * @param image         image to search
     * @param startX        left column from which to start searching
     * @param startY        top row from which to start searching
     * @param width         width of region to search
     * @param height        height of region to search
     * @param moduleSize    estimated module size so far
     * @param callback      callback on alignment patterns found
     */
    public AlignmentPatternFinder(b_2 image,
                           int startX,
                           int startY,
                           int width,
                           int height,
                           float moduleSize,
                           l_2 callback) {
        this.image = image;
        this.possibleCenters = new ArrayList<>(5);
        this.startX = startX;
        this.startY = startY;
        this.width = width;
        this.height = height;
        this.moduleSize = moduleSize;
        this.crossCheckStateCount = new int[3];
        this.resultPointCallback = callback;
    }

    public final boolean foundPatternCross(int[] stateCount) {
        float moduleSize = this.moduleSize;
        float maxVariance = moduleSize / 2.0f;
        for (int i = 0; i < 3; i++) {
            // Each count must differ from moduleSize by strictly less than half of it. With
            // moduleSize 4, counts 3, 4 and 5 pass, but 6 fails because |4-6| equals 2.
            if (Math.abs(moduleSize - stateCount[i]) >= maxVariance) {
                return false;
            }
        }
        return true;
    }

    public final AlignmentPattern handlePossibleCenter(int i, int j, int[] stateCount) {

        int stateCountTotal = stateCount[0] + stateCount[1] + stateCount[2];
        // j is the first column past the third run. Stepping back over that run and half the
        // middle one gives the middle run's center: j 20 with counts 4,4,4 gives 14.
        float centerJ = (float) j - (float) stateCount[2] - (float) stateCount[1] / 2.0f;
        int centerJInt = (int) centerJ;
        // Each vertical run is capped at twice the horizontal middle run. A loop stops at
        // maxCount+1, and the following <= maxCount test then rejects the candidate.
        int maxCount = stateCount[1] * 2;
        b_2 bitMatrix = this.image;
        int maxI = bitMatrix.b;
        int[] crossCheck = this.crossCheckStateCount;
        crossCheck[0] = 0;
        crossCheck[1] = 0;
        crossCheck[2] = 0;
        int up = i;
        int count = 0;
        // Cross-check vertically: black run above the row, then the white run before it
        while (up >= 0 && bitMatrix.b(centerJInt, up)) {
            count = crossCheck[1];
            if (count > maxCount) {
                break;
            }
            crossCheck[1] = count + 1;
            up--;
        }
        float centerI = Float.NaN;
        // If the middle run reaches the top edge (up < 0), centerI stays NaN and the candidate is
        // rejected. The downward scan does the same at the bottom edge.
        if (up >= 0 && crossCheck[1] <= maxCount) {
            while (up >= 0 && !bitMatrix.b(centerJInt, up)) {
                count = crossCheck[0];
                if (count > maxCount) {
                    break;
                }
                crossCheck[0] = count + 1;
                up--;
            }
            if (crossCheck[0] <= maxCount) {
                int down = i + 1;
                while (down < maxI && bitMatrix.b(centerJInt, down)) {
                    count = crossCheck[1];
                    if (count > maxCount) {
                        break;
                    }
                    crossCheck[1] = count + 1;
                    down++;
                }
                if (down != maxI && crossCheck[1] <= maxCount) {
                    while (down < maxI && !bitMatrix.b(centerJInt, down)) {
                        int whiteCount = crossCheck[2];
                        if (whiteCount > maxCount) {
                            break;
                        }
                        crossCheck[2] = whiteCount + 1;
                        down++;
                    }
                    if (crossCheck[2] <= maxCount) {
                        count = crossCheck[0] + crossCheck[1] + crossCheck[2];
                        // The vertical total must be within 40% of the horizontal total. For a
                        // total of 12, |count - 12| * 5 < 24 allows a difference of at most 4.
                        if (Math.abs(count - stateCountTotal) * 5 < stateCountTotal * 2 && foundPatternCross(crossCheck)) {
                            // down lies past the lower run, so this mirrors centerJ: step back
                            // over crossCheck[2], then half the middle run.
                            centerI = ((float) down - (float) crossCheck[2]) - (((float) crossCheck[1]) / 2.0f);
                        }
                    }
                }
            }
        }
        if (!Float.isNaN(centerI)) {
            float newModuleSize = (float) (stateCount[0] + stateCount[1] + stateCount[2]) / 3.0f;
            ArrayList arrayList = this.possibleCenters;
            int size = arrayList.size();
            AlignmentPattern alignmentPattern = null;
            for (int index = 0; index < size; index++) {
                AlignmentPattern candidate = (AlignmentPattern) arrayList.get(index);
                float aModuleSize = newModuleSize;
                float bModuleSize = candidate.estimatedModuleSize;
                // Sizes count as matching when they differ by at most 1, or by at most the stored
                // candidate's own size.
                boolean sizesMatch = Math.abs(aModuleSize - bModuleSize) <= 1.0f || Math.abs(aModuleSize - bModuleSize) <= bModuleSize;
                boolean iMatch = Math.abs(centerI - candidate.b) <= aModuleSize;
                boolean jMatch = Math.abs(centerJ - candidate.a) <= aModuleSize;
                if (iMatch && jMatch && sizesMatch) {
                    alignmentPattern = candidate;
                    break;
                }
            }
            boolean found = alignmentPattern != null;
            if (!found) {
                arrayList.add(new AlignmentPattern(centerJ, centerI, newModuleSize));
                l_2 resultPointCallback = this.resultPointCallback;
                if (resultPointCallback != null) {
                    resultPointCallback.a();
                }
            } else {
                // A match returns the average of both sightings. It does not add to
                // possibleCenters or call the callback.
                return  new AlignmentPattern((alignmentPattern.a + centerJ) / 2.0f, (alignmentPattern.b + centerI) / 2.0f, (newModuleSize + alignmentPattern.estimatedModuleSize) / 2.0f);
            }
        }
        return null;
    }
}
