package app.align;

import com.google.zxing.NotFoundException;

import dg.l_2;

import app.charset.b_2;

import java.util.ArrayList;

/**
 * Searches near an expected position for an alignment pattern, and estimates module size from two
 * finder patterns.
 */
public final class AlignmentPatternLocator {

	public final b_2 image;
	public l_2 resultPointCallback;

	/**
	 * <p>Creates a locator that searches the given image.</p>
	 *
	 * @param image    image to search
	 */
	public AlignmentPatternLocator(b_2 image) {
		this.image = image;
	}

	/**
	 * <p>Follows the line from (aX, aY) towards (bX, bY) across a black, a white and a black run
	 * and returns the length covered, or NaN if those runs were not found.</p>
	 *
	 * @param aX start x
	 * @param aY start y
	 * @param bX end x
	 * @param bY end y
	 */
	public final float sizeOfBlackWhiteBlackRun(int aX, int aY, int bX, int bY) {

		// Scanning black/white/black transition.
		boolean steep = Math.abs(bY - aY) > Math.abs(bX - aX);
		// Swapping the axes makes x the longer axis, so each step advances x by exactly one pixel.
		if (steep) {
			int temp = aX;
			aX = aY;
			aY = temp;
			int temp2 = bX;
			bX = bY;
			bY = temp2;
		}
		int dx = Math.abs(bX - aX);
		int dy = Math.abs(bY - aY);
		// Starting the error at -dx/2 centres the y steps along the line.
		int error = -dx / 2;
		int xStep = aX < bX ? 1 : -1;
		int yStep = aY < bY ? 1 : -1;
		int currentState = 0;
		// In black pixels, looking for white, first or second time.
		int xLimit = bX + xStep;
		for (int y = aY, x = aX; x != xLimit; x += xStep) {
			int realX = steep ? y : x;
			int realY = steep ? x : y;
			// States 0 and 2 advance on a white pixel and state 1 on a black one. The return is
			// the distance to the first white pixel after the second black run.
			if ((currentState == 1) == image.b(realX, realY)) {
				if (currentState == 2) {
					double runX = x - aX;
					double runY = y - aY;
					return (float) Math.sqrt(runY * runY + runX * runX);
				}
				currentState++;
			}
			error += dy;
			if (error > 0) {
				// Stops y from stepping past the end point.
				if (y == bY) {
					break;
				}
				y += yStep;
				error -= dx;
			}
		}
		// Found black-white-black; give the rest of the benefit of the doubt.
		if (currentState == 2) {
			// This distance runs to xLimit, one step past the end point.
			double runX = xLimit - aX;
			double runY = bY - aY;
			return (float) Math.sqrt(runY * runY + runX * runX);
		}
		// NaN means the black-white-black sequence was not completed.
		return Float.NaN;
	}

	/**
	 * <p>Measures the black-white-black run towards (toX, toY) and in the opposite direction,
	 * clipped to the image, and returns the combined length.</p>
	 *
	 * @param fromX start x
	 * @param fromY start y
	 * @param toX   end x
	 * @param toY   end y
	 */
	public final float sizeOfBlackWhiteBlackRunBothWays(int fromX, int fromY, int toX, int toY) {

		float result = sizeOfBlackWhiteBlackRun(fromX, fromY, toX, toY);

		// Now count other way -- don't run off image though of course
		float scale = 1.0f;
		// The mirrored end point is clipped to the image, and the other coordinate is scaled by
		// the same factor. Example: fromX 10 and toX 30 give otherToX -10, scale 10/20 = 0.5, and
		// otherToX 0.
		int otherToX = fromX - (toX - fromX);
		if (otherToX < 0) {
			scale = (float) fromX / (float) (fromX - otherToX);
			otherToX = 0;
		} else if (otherToX >= image.a) {
			scale = (float) (image.a - 1 - fromX) / (float) (otherToX - fromX);
			otherToX = image.a - 1;
		}
		int otherToY = (int) (fromY - (toY - fromY) * scale);

		scale = 1.0f;
		if (otherToY < 0) {
			scale = (float) fromY / (float) (fromY - otherToY);
			otherToY = 0;
		} else if (otherToY >= image.b) {
			scale = (float) (image.b - 1 - fromY) / (float) (otherToY - fromY);
			otherToY = image.b - 1;
		}
		// x is rescaled after y is clipped, so both coordinates stay on the mirrored line.
		otherToX = (int) (fromX + (otherToX - fromX) * scale);

		// A NaN from either direction makes the sum NaN.
		result += sizeOfBlackWhiteBlackRun(fromX, fromY, otherToX, otherToY);

		// Middle pixel is double-counted this way; subtract 1
		return result - 1.0f;
	}

	/**
	 * Computes an average estimated module size from the runs measured between
	 * two finder patterns.
	 */
	public final float estimateModuleSize(FinderPattern topLeft, FinderPattern topRight) {
		// Each both-ways run is treated as 7 modules. When both are present they are averaged, so
		// 70 and 77 give 147/14 = 10.5. If both are NaN, NaN is returned.
		int startX = (int) topLeft.a;
		int startY = (int) topLeft.b;
		int endX = (int) topRight.a;
		int endY = (int) topRight.b;
		float horizontalSize = sizeOfBlackWhiteBlackRunBothWays(startX, startY, endX, endY);
		// The second measurement starts from topRight and heads towards topLeft, so it samples the
		// other pattern.
		float verticalSize = sizeOfBlackWhiteBlackRunBothWays((int) topRight.a, endY, (int) topLeft.a, startY);
		if (Float.isNaN(horizontalSize)) {
			return verticalSize / 7.0f;
		}
		if (Float.isNaN(verticalSize)) {
			return horizontalSize / 7.0f;
		}
		// Average
		return (horizontalSize + verticalSize) / 14.0f;
	}

	/**
	 * Finds an AlignmentPattern in the image.
	 *
	 * @param overallEstModuleSize estimated module size so far
	 * @param allowanceFactor      size of the search area around the expected position, in modules
	 * @param expectedX  image X coordinate of where the alignment pattern is expected to be
	 * @param expectedY  image Y coordinate of where the alignment pattern is expected to be
	 * @return AlignmentPattern confirmed twice, or else the first candidate seen
	 */
	public final AlignmentPattern findAlignment(float overallEstModuleSize, float allowanceFactor, int expectedX, int expectedY) throws NotFoundException {

		// Look for an alignment pattern (3 modules in size) around where it should be
		int alignmentAreaAllowance = (int) (allowanceFactor * overallEstModuleSize);
		// Example: allowanceFactor 15 with module size 4 gives a window of ±60 pixels, clipped to
		// the image.
		int alignmentAreaStartX = Math.max(0, expectedX - alignmentAreaAllowance);
		int alignmentAreaEndX = Math.min(image.a - 1, expectedX + alignmentAreaAllowance);
		// Clipping at an edge can shrink the window below three modules; that throws instead of
		// scanning.
		if (alignmentAreaEndX - alignmentAreaStartX < overallEstModuleSize * 3) {
			throw NotFoundException.getNotFoundInstance();
		}

		int alignmentAreaStartY = Math.max(0, expectedY - alignmentAreaAllowance);
		int alignmentAreaEndY = Math.min(image.b - 1, expectedY + alignmentAreaAllowance);
		int alignmentAreaWidth = alignmentAreaEndX - alignmentAreaStartX;
		int alignmentAreaHeight = alignmentAreaEndY - alignmentAreaStartY;
		if (alignmentAreaHeight < overallEstModuleSize * 3) {
			throw NotFoundException.getNotFoundInstance();
		}

		AlignmentPatternFinder alignmentPatternFinder = new AlignmentPatternFinder(image, alignmentAreaStartX, alignmentAreaStartY, alignmentAreaWidth, alignmentAreaHeight, overallEstModuleSize, resultPointCallback);

		int startX = alignmentPatternFinder.startX;
		int maxJ = startX + alignmentPatternFinder.width;
		int numRows = alignmentPatternFinder.height;
		int middleI = alignmentPatternFinder.startY + (numRows / 2);
		int[] stateCount = new int[3];
		b_2 searchImage = alignmentPatternFinder.image;

		for (int iGen = 0; iGen < numRows; iGen++) {
			// Search from middle outwards
			int i = middleI + (((iGen & 0x01) == 0) ? ((iGen + 1) / 2) : -((iGen + 1) / 2));
			stateCount[0] = 0;
			stateCount[1] = 0;
			stateCount[2] = 0;
			int j = startX;
			// Burn off leading white pixels before anything else; if we start in the middle of
			// a white run, it doesn't make sense to count its length, since we don't know if the
			// white run continued to the left of the start point
			while (j < maxJ && !searchImage.b(j, i)) {
				j++;
			}
			// Runs are counted as white, black, white. stateCount[0] stays 0 for the first black
			// run, so that run can never pass foundPatternCross.
			int currentState = 0;
			while (j < maxJ) {
				if (searchImage.b(j, i)) {
					// Black pixel
					if (currentState == 1) { // Counting black pixels
						stateCount[1]++;
					} else { // Counting white pixels
						if (currentState == 2) { // A winner?
							if (alignmentPatternFinder.foundPatternCross(stateCount)) { // Yes
								AlignmentPattern confirmed = alignmentPatternFinder.handlePossibleCenter(i, j, stateCount);
								if (confirmed != null) {
									return confirmed;
								}
							}
							// The trailing white run becomes the leading white run of the next
							// candidate.
							stateCount[0] = stateCount[2];
							stateCount[1] = 1;
							stateCount[2] = 0;
							currentState = 1;
						} else {
							stateCount[++currentState]++;
						}
					}
				} else { // White pixel
					if (currentState == 1) { // Counting black pixels
						currentState++;
					}
					stateCount[currentState]++;
				}
				j++;
			}
			// The row end closes the last white run, with maxJ as the position after it.
			if (alignmentPatternFinder.foundPatternCross(stateCount)) {
				AlignmentPattern confirmed = alignmentPatternFinder.handlePossibleCenter(i, maxJ, stateCount);
				if (confirmed != null) {
					return confirmed;
				}
			}

		}
		// Hmm, nothing we saw was observed and confirmed twice. If we had
		// any guess at all, return it.
		ArrayList possibleCenters = alignmentPatternFinder.possibleCenters;
		if (!possibleCenters.isEmpty()) {
			return (AlignmentPattern) possibleCenters.get(0);
		}
		throw NotFoundException.getNotFoundInstance();
	}
}
