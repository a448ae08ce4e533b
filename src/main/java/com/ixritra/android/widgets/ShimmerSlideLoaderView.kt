/*
 * Inflates the slide loader layout into this frame and binds its four shimmer placeholders so they
 * can be started and stopped together. The init block looks up each required child in turn,
 * setting missingId before each lookup. It builds the binding only when all six children are
 * found; otherwise it throws an exception naming the first missing id. startShimmer and
 * stopShimmer then act on the four bound ShimmerFrameLayouts.
 */
package com.ixritra.android.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.facebook.shimmer.ShimmerFrameLayout
import com.ixritra.android.R

import app.databinding.ShimmerPlaceholderBinding

import views.ViewFinder

class ShimmerSlideLoaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private val binding: ShimmerPlaceholderBinding

    init {
        // The layout is inflated without attaching, then added by hand, so the inflated root is at
        // hand for the lookups below.
        val view = LayoutInflater.from(context).inflate(R.layout.component_shimmer_slide_loader, this, false)
        addView(view)
        // id of the first required child that could not be found
        var missingId = R.id.ly_one
        var found: ShimmerPlaceholderBinding? = null
        // ly_one and ly_two are only checked for presence and are not kept in the binding.
        if ((ViewFinder.findChildViewById(R.id.ly_one, view) as ConstraintLayout?) != null) {
            missingId = R.id.ly_page_no_one
            val pageNoOne = ViewFinder.findChildViewById(R.id.ly_page_no_one, view) as ShimmerFrameLayout?
            if (pageNoOne != null) {
                missingId = R.id.ly_page_no_two
                val pageNoTwo = ViewFinder.findChildViewById(R.id.ly_page_no_two, view) as ShimmerFrameLayout?
                if (pageNoTwo != null) {
                    missingId = R.id.ly_page_one
                    val pageOne = ViewFinder.findChildViewById(R.id.ly_page_one, view) as ShimmerFrameLayout?
                    if (pageOne != null) {
                        missingId = R.id.ly_page_two
                        val pageTwo = ViewFinder.findChildViewById(R.id.ly_page_two, view) as ShimmerFrameLayout?
                        if (pageTwo != null) {
                            missingId = R.id.ly_two
                            if ((ViewFinder.findChildViewById(R.id.ly_two, view) as LinearLayout?) != null) {
                                // the root of the layout is a ConstraintLayout
                                view as ConstraintLayout
                                found = ShimmerPlaceholderBinding(pageNoOne, pageNoTwo, pageOne, pageTwo)
                            }
                        }
                    }
                }
            }
        }
        // For example, if ly_page_one is missing, missingId was last set to ly_page_one, so the
        // message names that resource.
        binding = found
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    /**
     * Starts all four shimmer layouts; stopShimmer stops them.
     */
    fun startShimmer() {
        binding.shimmerThree.startShimmer()
        binding.shimmerFour.startShimmer()
        binding.shimmerOne.startShimmer()
        binding.shimmerTwo.startShimmer()
    }

    fun stopShimmer() {
        binding.shimmerThree.stopShimmer()
        binding.shimmerFour.stopShimmer()
        binding.shimmerOne.stopShimmer()
        binding.shimmerTwo.stopShimmer()
    }
}
