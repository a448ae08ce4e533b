/*
 * Stand-in for TSnackbar of com.androidadvance:topsnackbar (not served by the registry): a snackbar
 * shown at the top of the screen. It hands the work on to Material's Snackbar and moves its view to
 * the top of its parent.
 */
package com.androidadvance.topsnackbar

import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.google.android.material.snackbar.Snackbar

class TSnackbar private constructor(private val snackbar: Snackbar) {

    val view: View
        get() = snackbar.view

    fun show() = snackbar.show()

    companion object {
        const val LENGTH_SHORT = Snackbar.LENGTH_SHORT
        const val LENGTH_LONG = Snackbar.LENGTH_LONG

        @JvmStatic
        fun make(view: View, text: CharSequence, duration: Int): TSnackbar {
            val snackbar = Snackbar.make(view, text, duration)
            (snackbar.view.layoutParams as? FrameLayout.LayoutParams)?.let { params ->
                params.gravity = Gravity.TOP
                snackbar.view.layoutParams = params
            }
            return TSnackbar(snackbar)
        }
    }
}
