/*
 * Base for fragments that show banners in a ViewPager2. onViewCreated builds a BannerAdapter tied
 * to the view lifecycle, setProductImages fills it with image banners, and onStop cancels the
 * pending auto-scroll. Subclasses must assign viewPager and implement onBannersShown and
 * onBannersHidden, which the adapter's full-screen listener calls.
 */
package app.banner

import android.os.Bundle
import android.view.View
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import app.base.BaseFragment
import app.ui2.PageIndicatorDecoration
import com.ixritra.android.data.model.ProductImage
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerFullScreenListener
import widget.autoscroll.AutoScrollRunnable

abstract class BannerFragmentBase<T: ViewBinding> : BaseFragment<T>() {
    companion object {
        const val INITIAL_INDEX = 0
    }

    protected val scrollRunnable = AutoScrollRunnable(11, this)

    lateinit var viewPager: ViewPager2
    lateinit var pageBannerAdapter: BannerAdapter

    override fun onStop() {
        super.onStop()
        // Cancels a queued scrollRunnable so the pager does not scroll after stop; viewPager must
        // be assigned by then, or reading the lateinit property throws.
        viewPager.removeCallbacks(scrollRunnable)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        pageBannerAdapter = BannerAdapter(
            banners = arrayListOf(),
            lifecycleOwner = viewLifecycleOwner,
            fullScreenListener = object : YouTubePlayerFullScreenListener {
                override fun onYouTubePlayerEnterFullScreen() {
                    onBannersShown()
                    if (viewPager.itemDecorationCount == 0) {
                        viewPager.addItemDecoration(PageIndicatorDecoration(requireContext()))
                    }
                }

                override fun onYouTubePlayerExitFullScreen() {
                    onBannersHidden()
                    if (viewPager.itemDecorationCount > 0) {
                        viewPager.removeItemDecorationAt(0)
                    }
                }
            }
        )
    }

    fun setProductImages(productImages: List<ProductImage>) {
        val objects = ArrayList<BannerMedia>(
            productImages.map {
                BannerMedia.Image(
                    url = it.thumbUrl900
                )
            }
        )

        // The list is cleared and refilled in place because the adapter keeps this same list; for
        // example, three images give three Image banners, and an empty list gives an empty pager.
        // This requires onViewCreated to have run first.
        pageBannerAdapter.banners.let {
            it.clear()
            it.addAll(objects)
        }
        pageBannerAdapter.notifyDataSetChanged()
    }

    abstract fun onBannersShown()
    abstract fun onBannersHidden()
}
