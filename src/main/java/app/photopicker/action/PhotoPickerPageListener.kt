/*
 * Forwards ViewPager scroll progress to the view model as OnPageScrolled, with the offset and the
 * page title at the same index; the other two callbacks do nothing.
 */
package app.photopicker.action

import androidx.viewpager.widget.ViewPager
import com.ixritra.android.module.photopicker.PhotoPickerActivity

class PhotoPickerPageListener(
    private val activity: PhotoPickerActivity,
    private val adapter: PhotoSourcePagerAdapter
) : ViewPager.OnPageChangeListener {
    override fun onPageScrollStateChanged(state: Int) {
        // Unused
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // This relies on fragmentsByTitle's key order matching page order; a position past the
        // last key throws.
        val pageTitle = adapter.fragmentsByTitle.keys.elementAt(position)
        activity.viewModel.processPhotoPickerViewAction(
            PhotoPickerAction.OnPageScrolled(
                positionOffset,
                pageTitle
            )
        )
    }

    override fun onPageSelected(position: Int) {
        // Unused
    }
}
