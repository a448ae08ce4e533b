/*
 * Hosts the landscape desk calendar editor, whose pager has one page fewer than size because print
 * 0 has no page. Each selected page is stored as the print index one above it. refreshFragments
 * rebinds the current fragment when it is a LandscapeDeskSlideEditorFragment and then notifies the
 * adapter.
 */
package com.ixritra.android.module.editor.slideeditor.calendar

import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import app.core.main.ViewIds
import app.core.main.module.editor.slideeditor.calendar.BaseSlideEditorActivity
import app.core.main.module.editor.slideeditor.calendar.LandscapeDeskPagerAdapter
import app.core.main.module.editor.slideeditor.calendar.LandscapeDeskSlideEditorFragment

class LandscapeDeskCalendarSlideEditorActivity : BaseSlideEditorActivity<LandscapeDeskCalendarSlideEditorViewModel>() {

    override fun createPagerAdapter(size: Int) {
        pagerAdapter = LandscapeDeskPagerAdapter(supportFragmentManager, size - 1)
    }

    override fun createViewModel() {
        viewModel = ViewModelProvider(this).get(LandscapeDeskCalendarSlideEditorViewModel::class.java)
    }

    override fun setUpViewPager() {
        val viewPager: ViewPager = findViewById(ViewIds.slideEditorViewPager)
        viewPager.adapter = pagerAdapter

        // Pages start at the second print
        pageChangeListener = object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(pos: Int) {
                // Page 0 edits print 1, and page pos edits print pos + 1.
                viewModel.slidePosition = pos + 1
            }

            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        }

        addPageChangeListener()
    }

    override fun refreshFragments() {
        // When no current fragment is found, nothing is rebound and the adapter is not notified.
        getCurrentFragment()?.let {
            when (it) {
                is LandscapeDeskSlideEditorFragment -> it.updateBindings<ViewDataBinding>()
            }
            pagerAdapter.notifyDataSetChanged()
        }
    }
}
