/*
 * Hosts the wall calendar editor, where the adapter is given the full size rather than size - 1,
 * and the selected page index is stored as slidePosition unchanged. refreshFragments rebinds the
 * current fragment when it is a WallCalendarSlideEditorFragment, then notifies the adapter.
 */
package com.ixritra.android.module.editor.slideeditor.calendar

import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import app.core.main.ViewIds
import app.core.main.module.editor.slideeditor.calendar.BaseSlideEditorActivity
import app.core.main.module.editor.slideeditor.calendar.WallCalendarPagerAdapter
import app.core.main.module.editor.slideeditor.calendar.WallCalendarSlideEditorFragment

class WallCalendarSlideEditorActivity : BaseSlideEditorActivity<WallCalendarSlideEditorViewModel>() {

    override fun createPagerAdapter(size: Int) {
        // No page is dropped here, unlike the calendar and landscape desk editors, which pass size
        // - 1.
        pagerAdapter = WallCalendarPagerAdapter(supportFragmentManager, size)
    }

    override fun createViewModel() {
        viewModel = ViewModelProvider(this).get(WallCalendarSlideEditorViewModel::class.java)
    }

    override fun setUpViewPager() {
        val viewPager: ViewPager = findViewById(ViewIds.slideEditorViewPager)
        viewPager.adapter = pagerAdapter

        pageChangeListener = object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(pos: Int) {
                // Page index and print position are the same here, so page 5 edits print 5.
                viewModel.slidePosition = pos
            }

            override fun onPageScrollStateChanged(state: Int) { }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        }

        addPageChangeListener()
    }

    override fun refreshFragments() {
        getCurrentFragment()?.let {
            when (it) {
                is WallCalendarSlideEditorFragment -> it.updateBindings<ViewDataBinding>()
            }
            // Runs only when a current fragment exists, whatever its type.
            pagerAdapter.notifyDataSetChanged()
        }
    }
}
