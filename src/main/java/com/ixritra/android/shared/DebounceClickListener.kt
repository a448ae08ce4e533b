package com.ixritra.android.shared

import android.os.SystemClock
import android.view.View

/**
 * A click listener that passes a click on to [onDebouncedClick] only when at least [interval]
 * milliseconds have gone by since the last click it passed on, so a quick double tap acts once.
 */
abstract class DebounceClickListener(private val interval: Long = DEFAULT_INTERVAL) : View.OnClickListener {

    private var lastClickTime = 0L

    abstract fun onDebouncedClick(view: View)

    override fun onClick(view: View) {
        val now = SystemClock.uptimeMillis()
        if (lastClickTime != 0L && now - lastClickTime < interval) {
            return
        }
        lastClickTime = now
        onDebouncedClick(view)
    }

    companion object {
        const val DEFAULT_INTERVAL = 600L
    }
}
