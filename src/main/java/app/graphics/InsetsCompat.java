/*
 * Immutable left/top/right/bottom inset values with value equality, convertible to and from
 * android.graphics.Insets. The factory methods return the shared ZERO instance for all-zero
 * values. union merges two sets side by side.
 */
package app.graphics;

import android.graphics.Insets;

public final class InsetsCompat {
    public static final InsetsCompat ZERO = new InsetsCompat(0, 0, 0, 0);
    public final int bottom;
    public final int left;
    public final int right;
    public final int top;

    public InsetsCompat(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * Takes the larger value per side, so (0,24,0,0) and (0,0,0,48) give (0,24,0,48).
     */
    public static InsetsCompat union(InsetsCompat a, InsetsCompat b) {
        return of(Math.max(a.left, b.left), Math.max(a.top, b.top), Math.max(a.right, b.right), Math.max(a.bottom, b.bottom));
    }

    public static InsetsCompat of(int left, int top, int right, int bottom) {
        // All-zero values reuse ZERO; equals still compares fields, so callers need not rely on
        // identity.
        if (left == 0 && top == 0 && right == 0 && bottom == 0) {
            return ZERO;
        }
        return new InsetsCompat(left, top, right, bottom);
    }

    public static InsetsCompat fromInsets(Insets insets) {
        return of(insets.left, insets.top, insets.right, insets.bottom);
    }

    public final Insets toInsets() {
        return InsetsFactory.create(this.left, this.top, this.right, this.bottom);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Requires the exact class; the class is final, so no subclass can compare equal.
        if (o == null || InsetsCompat.class != o.getClass()) {
            return false;
        }
        InsetsCompat that = (InsetsCompat) o;
        if (this.bottom != that.bottom || this.left != that.left || this.right != that.right || this.top != that.top) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Combines the same four fields that equals compares, so equal insets hash equally;
        // overflow only wraps the value.
        return (((((this.left * 31) + this.top) * 31) + this.right) * 31) + this.bottom;
    }

    @Override
    public final String toString() {
        return "Insets{left=" + this.left + ", top=" + this.top + ", right=" + this.right + ", bottom=" + this.bottom + '}';
    }

    public static final class InsetsFactory {
        public static Insets create(int l, int t, int r, int b) {
            return Insets.of(l, t, r, b);
        }
    }
}
