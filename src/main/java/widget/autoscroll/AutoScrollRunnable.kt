package widget.autoscroll

import app.banner.BannerFragmentBase

/**
 * Scrolls a banner pager back to its first page, where a newly inserted video banner sits.
 * [tag] names the caller's use and changes nothing.
 */
class AutoScrollRunnable(private val tag: Int, private val fragment: BannerFragmentBase<*>) : Runnable {
    override fun run() {
        fragment.viewPager.setCurrentItem(BannerFragmentBase.INITIAL_INDEX, true)
    }
}
