/*
 * Hosts the calendar slide editor as a ViewPager whose last page shows two prints, so the adapter
 * gets size - 1 pages. The page listener and getCurrentFragment translate between pager page and
 * print position in opposite directions. Selecting the last page stores the index of the last
 * print, and that index maps back to the last page's fragment. refreshFragments rebinds whichever
 * of the three fragment types is current and then tells the adapter its data changed.
 */
package com.ixritra.android.module.editor.slideeditor.calendar

import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import app.core.main.ViewIds
import app.core.main.module.editor.slideeditor.calendar.BaseSlideEditorActivity
import app.core.main.module.editor.slideeditor.calendar.CalendarFirstPageSlideEditorFragment
import app.core.main.module.editor.slideeditor.calendar.CalendarPagerAdapter
import app.core.main.module.editor.slideeditor.calendar.CalendarSlideEditorFragment
import com.ixritra.android.module.editor.slideeditor.BaseSlideEditorFragment

class CalendarSlideEditorActivity : BaseSlideEditorActivity<CalendarSlideEditorViewModel>() {

    override fun createPagerAdapter(size: Int) {
        pagerAdapter = CalendarPagerAdapter(supportFragmentManager, size - 1)
    }

    override fun createViewModel() {
        viewModel = ViewModelProvider(this).get(CalendarSlideEditorViewModel::class.java)
    }

    override fun setUpViewPager() {
        val viewPager: ViewPager = findViewById(ViewIds.slideEditorViewPager)
        viewPager.adapter = pagerAdapter

        // The last page holds the final two prints, so selecting it points at the last print
        pageChangeListener = object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(pos: Int) {
                // With 14 prints there are 13 pages; page 12 is the last one, so slidePosition
                // becomes 13, the final print, while pages 0 to 11 map one to one.
                val isLastPage = pos == viewModel.getCalendarPrintCount() - 1 - 1
                viewModel.slidePosition = if (isLastPage) pos + 1 else pos
            }

            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        }

        addPageChangeListener()
    }

    override fun refreshFragments() {
        getCurrentFragment()?.let {
            when (it) {
                is CalendarSlideEditorFragment -> it.updateBindings<ViewDataBinding>()
                is CalendarLastPageSlideEditorFragment -> it.updateBindings<ViewDataBinding>()
                is CalendarFirstPageSlideEditorFragment -> it.updateBindings<ViewDataBinding>()
            }
            // Runs only when a current fragment was found.
            pagerAdapter.notifyDataSetChanged()
        }
    }

    override fun getCurrentFragment(): BaseSlideEditorFragment<*>? {
        val viewPager: ViewPager = findViewById(ViewIds.slideEditorViewPager)
        val lastPos = viewModel.getCalendarPrintCount() - 1
        // This is the inverse of onPageSelected: with 14 prints, position 13 resolves to page 12,
        // the page that shows prints 12 and 13.
        return if (viewModel.slidePosition == lastPos) {
            pagerAdapter.getFragment(viewModel.slidePosition - 1, viewPager)
        } else {
            pagerAdapter.getFragment(viewModel.slidePosition, viewPager)
        }
    }
}
