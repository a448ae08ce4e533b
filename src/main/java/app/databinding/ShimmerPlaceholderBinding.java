/*
 * Holds four shimmer frame layouts; the first one is also the root returned by getRoot, so
 * shimmerOne and the root are the same view.
 */
package app.databinding;

import android.view.View;

import com.facebook.shimmer.ShimmerFrameLayout;

public final class ShimmerPlaceholderBinding
implements androidx.viewbinding.ViewBinding {
    public final ShimmerFrameLayout shimmerFour;
    public final ShimmerFrameLayout shimmerOne;
    public final ShimmerFrameLayout shimmerThree;
    public final ShimmerFrameLayout shimmerTwo;

    private final View bindingRoot;

    /**
     * Argument order fixes the root: it is always the first layout passed.
     */
    public ShimmerPlaceholderBinding(ShimmerFrameLayout shimmerFrameLayout, ShimmerFrameLayout shimmerFrameLayout2, ShimmerFrameLayout shimmerFrameLayout3, ShimmerFrameLayout shimmerFrameLayout4) {
        this.bindingRoot = shimmerFrameLayout;
        this.shimmerOne = shimmerFrameLayout;
        this.shimmerTwo = shimmerFrameLayout2;
        this.shimmerThree = shimmerFrameLayout3;
        this.shimmerFour = shimmerFrameLayout4;
    }

    @Override
    public View getRoot() {
        return bindingRoot;
    }
}
