/*
 * Provides pixel geometry over a BitMatrix: it moves points by one unit, interpolates between two
 * points, checks bounds and counts colour changes along a line. The constructor also builds a
 * PatternFinder from the same image.
 */
package app.scan;

import com.google.zxing.NotFoundException;

import finder.PatternFinder;
import geometry.ResultPoint;
import matrix.BitMatrix;

public final class LineTransitionScanner {
	public final BitMatrix image;
	public final PatternFinder patternFinder;

	public LineTransitionScanner(BitMatrix image) throws NotFoundException {
		this.image = image;
		patternFinder = new PatternFinder(image);
	}

	public static ResultPoint pushOutward(ResultPoint p, float xMax, float yMax) {
		// Each coordinate moves one unit away from the reference value, so p=(3,10) with reference
		// (5,5) becomes (2,11).
		float x = p.x < xMax ? p.x - 1.0f : p.x + 1.0f;
		float y = p.y < yMax ? p.y - 1.0f : p.y + 1.0f;
		return new ResultPoint(x, y);
	}

	public static ResultPoint pointBetween(ResultPoint p1, ResultPoint p2, int i) {
		// Moves 1/(i+1) of the way from p1 to p2: i=1 gives the midpoint and i=0 gives p2.
		float x = p1.x + (p2.x - p1.x) / (i + 1);
		float y = p1.y + (p2.y - p1.y) / (i + 1);
		return new ResultPoint(x, y);
	}

	public final boolean isInside(ResultPoint point) {
		// Bounds are width-1 and height-1; x accepts 0, but y must be strictly above 0.
		return point.x >= 0.0f && point.x <= (float)(image.width - 1) && point.y > 0.0f && point.y <= (float)(image.height - 1);
	}

	// Walks the line from start to end (Bresenham) and counts colour changes along it.
	public final int countTransitions(ResultPoint start, ResultPoint end) {
		int x = (int)start.x;
		int y = (int)start.y;
		int endX = (int)end.x;
		// Only endY is clamped to the last row, so endX must already lie inside the image.
		int endY = Math.min(image.height - 1, (int)end.y);

		// For steep lines the axes are swapped, so the loop always steps along the longer axis and
		// get swaps its arguments back.
		boolean flipped = Math.abs(endY - y) > Math.abs(endX - x);
		if (flipped) {
			int temp = x;
			x = y;
			y = temp;
			temp = endX;
			endX = endY;
			endY = temp;
		}
		int dx = Math.abs(endX - x);
		int dy = Math.abs(endY - y);
		int error = -dx / 2;
		int ystep = y < endY ? 1 : -1;
		int xstep = x < endX ? 1 : -1;
		int transitions = 0;
		// The first sample equals the start pixel, so counting begins from the start colour; for
		// example a row black, black, white, black gives 2.
		boolean lastMatch = image.get(flipped ? y : x, flipped ? x : y);
		// The loop stops before sampling endX, and it can stop earlier once the minor axis has
		// reached endY.
		for (int currentX = x, currentY = y; currentX != endX; currentX += xstep) {
			boolean match = image.get(flipped ? currentY : currentX, flipped ? currentX : currentY);
			if (match != lastMatch) {
				transitions++;
				lastMatch = match;
			}
			error += dy;
			if (error > 0) {
				if (currentY == endY) {
					break;
				}
				currentY += ystep;
				error -= dx;
			}
		}
		return transitions;
	}
}
