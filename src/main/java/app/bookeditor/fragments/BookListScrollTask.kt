/*
 * A timer task that scrolls the book list by the fragment's `scrollSpeed` on each run. When the
 * list cannot move further in that direction, it cancels and clears the fragment's `scrollTimer`.
 * Any NullPointerException during a run is logged along with the scroll state, and scrolling is
 * stopped.
 */
package app.bookeditor.fragments

import crash.CrashReporter
import com.ixritra.android.module.advancededitor.bookeditor.BookEditorBookListFragment
import java.util.TimerTask

class BookListScrollTask(val fragment: BookEditorBookListFragment) : TimerTask() {
    override fun run() {
        // The speed is read once, so the direction checks and the scroll use the same value even
        // if the fragment changes it during this run.
        val scrollSpeed = fragment.scrollSpeed
        try {

            val recyclerView = fragment.binding.recyclerView
            // A negative speed needs room above and zero or more needs room below; for example, a
            // speed of -20 at the top of the list ends the timer.
            val up = scrollSpeed < 0 && recyclerView.canScrollVertically(-1)
            val down = scrollSpeed >= 0 && recyclerView.canScrollVertically(1)
            if (up || down) {
                recyclerView.smoothScrollBy(0, scrollSpeed)
            } else {
                fragment.scrollTimer?.cancel()
                // Clearing the reference after cancelling lets the fragment see that no scroll
                // timer is running.
                fragment.scrollTimer = null
            }
        } catch (nullPointerException: NullPointerException) {
            CrashReporter.getInstance().log(
                "Scroll Pixel Value",
                fragment.scrollSpeed.toString()
            )
            CrashReporter.getInstance().log(
                "Child count",
                fragment._binding?.recyclerView?.childCount.toString()
            )
            CrashReporter.getInstance()
                .log(
                    "Rcv View Rect",
                    fragment.bookEditorRecyclerViewRect.toString()
                )
            CrashReporter.getInstance().logException(nullPointerException)
            // Setting the speed to 0 as well as stopping the timer leaves no leftover speed for
            // the next scroll.
            fragment.apply {
                this.scrollSpeed = 0
                scrollTimer?.cancel()
                scrollTimer = null
            }
        }
    }
}
