/*
 * Inflates the voucher cell layout, whose root must be a ShimmerFrameLayout, adds it to this frame
 * and wraps it in a TaggedLayoutBinding. startShimmer and stopShimmer cast the binding's view back
 * to ShimmerFrameLayout to control the animation.
 */
package com.ixritra.android.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.facebook.shimmer.ShimmerFrameLayout
import com.ixritra.android.R

import app.databinding.TaggedLayoutBinding

class ShimmerVoucherCellView @JvmOverloads constructor(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val binding: TaggedLayoutBinding

    init {
        val rootView = LayoutInflater.from(context).inflate(R.layout.component_shimmer_voucher_cell, this, false)
        addView(rootView)
        if (rootView == null) {
            throw NullPointerException("rootView")
        }
        // This cast throws if the layout root is not a ShimmerFrameLayout.
        val layout = rootView as ShimmerFrameLayout
        binding = TaggedLayoutBinding(4, layout, layout)
    }

    fun startShimmer() {
        (binding.view as ShimmerFrameLayout).startShimmer()
    }

    fun stopShimmer() {
        (binding.view as ShimmerFrameLayout).stopShimmer()
    }
}
