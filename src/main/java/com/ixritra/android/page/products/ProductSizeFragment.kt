/*
 * Shows the sizes of one product family in a tabbed, grouped list, with a banner pager above it,
 * and is driven by the activity-scoped ProductsDetailViewModel. onViewCreated connects the view
 * model's uiUpdates and dialog events to handleState and handleAction, builds the size adapter and
 * attaches the banner pager. A size tap goes back to the view model as ProductSizeSelected, and
 * the view model answers with list, banner and description updates. The view model is also sent
 * ProductSizeNone when the entering animation ends, or at once without one, and ProductSizeCleared
 * in onDestroy. onBannersShown and onBannersHidden switch between the normal layout and a
 * full-screen pager.
 */
package com.ixritra.android.page.products

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.banner.BannerFragmentBase
import app.banner.BannerMedia
import ci.ProductSizeEntity
import app.databinding.ProductSizeBinding
import app.support.RecyclerTabSync
import app.ui2.PageIndicatorDecoration
import com.ixritra.android.BaseActivity
import com.ixritra.android.R
import products.detail.EmptyTabListener
import products.detail.FixedLayoutManager
import products.detail.ProductSizeAdapter
import products.detail.ProductSizeCellAdapter

class
ProductSizeFragment
    : BannerFragmentBase<ProductSizeBinding>(), ProductSizeCellAdapter.OnProductSizeClickListener {

    private lateinit var viewModel: ProductsDetailViewModel
    private lateinit var adapter: ProductSizeAdapter

    // Applies one UiUpdate and does nothing for null. ShowProductSizesList rebuilds the tabs, the
    // adapter data and the scroll position, while UpdateProductSizesList refreshes only the
    // description, the images and the adapter data.
    private fun handleState(state: ProductsDetailViewModel.UiUpdate?) {
        when (state) {
            is ProductsDetailViewModel.UiUpdate.ShowProductSizesList -> {
                val sizesByHeader = state.sizesByHeader

                // A new RecyclerTabSync is attached on each ShowProductSizesList, with its tab
                // count taken from sizesByHeader.size, so there is one tab per header group.
                RecyclerTabSync(
                    binding.recyclerView,
                    binding.tabLayout,
                    sizesByHeader.size,
                    // each tab is titled with the header of its group
                    { tab, position -> tab.text = sizesByHeader.keys.elementAt(position) },
                    EmptyTabListener()
                ).attach()

                // A single group, or none, hides the tab row; two headers show two tabs.
                binding.tabLayout.visibility = if (sizesByHeader.size <= 1) View.GONE else View.VISIBLE

                adapter.sizesByHeader = sizesByHeader
                adapter.notifyDataSetChanged()

                // The flattened values keep the map's iteration order, so this index counts items
                // across groups. With groups of 3 and 4 sizes and the second size of the second
                // group selected, flatIndex is 4. It is -1 when nothing is selected, and then no
                // scroll starts.
                val flatIndex = sizesByHeader.values.flatten().indexOfFirst { it.isSelected }
                if (flatIndex != -1) {
                    // FixedLayoutManager is the scroller handed to startSmoothScroll, and it is
                    // given the target position. Nothing scrolls if the RecyclerView has no layout
                    // manager.
                    val smoothScroller = FixedLayoutManager(requireContext()).apply {
                        targetPosition = flatIndex
                    }
                    binding.recyclerView.layoutManager?.startSmoothScroll(smoothScroller)
                }
            }

            is ProductsDetailViewModel.UiUpdate.UpdateBannerAndDescription -> {
                showDescription(state.productSize)
                // A size without images passes an empty list instead of null.
                state.productSize.productImages?.let {
                    setProductImages(it)
                } ?: run {
                    setProductImages(listOf())
                }
            }

            is ProductsDetailViewModel.UiUpdate.UpdateProductSizesList -> {
                showDescription(state.productSize)
                state.productSize.productImages?.let {
                    setProductImages(it)
                } ?: run {
                    setProductImages(listOf())
                }
                // Only the list data changes here; the tabs and scroll position set by the last
                // ShowProductSizesList stay as they are.
                adapter.sizesByHeader = state.sizesByHeader
                adapter.notifyDataSetChanged()
            }

            is ProductsDetailViewModel.UiUpdate.ApplyPromotion -> {
                // The voucher is applied only once onViewCreated has built the adapter; a
                // promotion received earlier is not kept.
                if (::adapter.isInitialized) {
                    adapter.promotionVoucher = state.voucher
                    adapter.notifyDataSetChanged()
                }
            }

            is ProductsDetailViewModel.UiUpdate.ShowVideoBanner -> {
                val youtubeBanner = state.banner
                // The video banner is inserted at the front only if the list doesn't already
                // contain an equal banner, so repeated ShowVideoBanner updates don't duplicate it.
                if (!pageBannerAdapter.banners.contains(youtubeBanner)) {
                    pageBannerAdapter.banners.add(0, youtubeBanner)
                    pageBannerAdapter.notifyItemInserted(0)
                }

                // scrollRunnable is posted 100 ms later even when the banner was already present.
                viewPager.postDelayed(scrollRunnable, 100L)
            }

            ProductsDetailViewModel.UiUpdate.HideVideoBanner -> {
                removeVideoBanner()
            }

            null -> {}
        }
    }

    // The fragment keeps no selection of its own; it only forwards the tapped size.
    override fun onProductSizeClicked(productSize: ProductSizeEntity) {
        viewModel.onUserAction(ProductsDetailViewModel.UserAction.ProductSizeSelected(productSize))
    }


    // With an animation resource, ProductSizeNone is sent when an entering animation ends, and an
    // exit animation sends nothing. With no resource (nextAnim 0), it is sent at once for enter
    // and exit alike, and null is returned.
    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        return if (nextAnim != 0) {
            AnimationUtils.loadAnimation(requireActivity(), nextAnim).apply {
                setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationRepeat(animation: Animation?) {}
                    override fun onAnimationStart(animation: Animation?) {}
                    override fun onAnimationEnd(animation: Animation?) {
                        if (enter) {
                            viewModel.onUserAction(ProductsDetailViewModel.UserAction.ProductSizeNone)
                        }
                    }
                })
            }
        } else {
            viewModel.onUserAction(ProductsDetailViewModel.UserAction.ProductSizeNone)
            null
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        inflater.inflate(R.menu.menu_product, menu)
        // The shared product menu is reused, with its next action hidden on this screen.
        menu.findItem(R.id.action_product_next)?.isVisible = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflates with the fragment's own layoutInflater rather than the inflater argument, and
        // stores the result in the base class's binding.
        binding = ProductSizeBinding.bind(layoutInflater.inflate(R.layout.fragment_product_size, container, false))
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // The view model belongs to the activity and outlives this fragment, so ProductSizeCleared
        // is sent here. The check covers a fragment destroyed before onViewCreated ran.
        if (::viewModel.isInitialized) {
            viewModel.onUserAction(ProductsDetailViewModel.UserAction.ProductSizeCleared)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_product_next -> viewModel.onProductFamilyAction(ProductsDetailViewModel.ProductFamilyAction.ProductFamilyNone)
        }

        // The selection is always passed on to super, which supplies the return value.
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)

        // Scoped to the activity, so every user of that activity's provider gets the same
        // instance.
        viewModel = ViewModelProvider(requireActivity()).get(ProductsDetailViewModel::class.java)

        // Both observers are tied to the view lifecycle, so they stop with the view and are not
        // doubled when the view is recreated.
        viewModel
            .uiUpdates
            .observe(viewLifecycleOwner) { handleState(it) }

        viewModel
            .dialogEventsMapped
            .observe(viewLifecycleOwner) { handleAction(it) }

        binding.recyclerView.let {
            it.setHasFixedSize(true)
            it.layoutManager = LinearLayoutManager(requireContext())
            it.isNestedScrollingEnabled = false
            it.setEmptyStateView(binding.emptyStateView)
        }

        // A null country code or currency is passed as an empty string.
        val preferences = viewModel.userRepository.sharedPreferenceManager
        adapter = ProductSizeAdapter(
            countryCode = viewModel.getCountryCode(),
            currency = preferences.currency ?: "",
            locale = preferences.currencyDecimalPlaces,
            cellClickListener = this
        )

        binding.recyclerView.adapter = adapter

        // ShowVideoBanner posts on viewPager, so it is assigned here along with the pager's
        // adapter.
        viewPager = binding.bannerViewPager
        binding.bannerViewPager.adapter = pageBannerAdapter
        binding.bannerViewPager.addItemDecoration(PageIndicatorDecoration(requireContext()))

        // While the normal layout shows, the orientation ignores the sensor; onBannersHidden lets
        // it follow the sensor for the full-screen pager.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_NOSENSOR
    }

    override fun onBannersShown() {
        TransitionManager.beginDelayedTransition(binding.root)
        val set = ConstraintSet()
        // The original constraints are restored by cloning a freshly inflated copy of the same
        // layout. This undoes the MATCH_PARENT params set in onBannersHidden, and the delayed
        // transition animates the change.
        set.clone(LayoutInflater.from(requireContext()).inflate(R.layout.fragment_product_size, null) as ConstraintLayout?)
        set.applyTo(binding.root)

        binding.bannerViewPager.isUserInputEnabled = true
        binding.scrollView.visibility = View.VISIBLE
        (activity as? BaseActivity)?.supportActionBar?.show()
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_NOSENSOR
    }

    // Full-screen banner mode: the details are hidden, swiping is turned off, the action bar is
    // hidden, the window goes full screen and the orientation follows the sensor.
    override fun onBannersHidden() {
        TransitionManager.beginDelayedTransition(binding.root)

        binding.scrollView.visibility = View.GONE
        binding.bannerViewPager.isUserInputEnabled = false
        // The pager fills the screen.
        binding.bannerViewPager.layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        (activity as? BaseActivity)?.supportActionBar?.hide()
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
    }

    /** Removes the video page that ShowVideoBanner put first, if there is one. */
    private fun removeVideoBanner() {
        // Only the first YoutubeVideo page is removed, wherever it sits.
        val index = pageBannerAdapter.banners.indexOfFirst { it is BannerMedia.YoutubeVideo }
        if (index != -1) {
            pageBannerAdapter.banners.removeAt(index)
            pageBannerAdapter.notifyItemRemoved(index)
        }
    }

    /** Shows the view model's dialogs: errors, an empty family and an unsupported product version. */
    private fun handleAction(event: ProductsDetailViewModel.ErrorEvent?) {
        // Events are dropped while baseActivity is null.
        val activity = baseActivity ?: return
        when (event) {
            is ProductsDetailViewModel.ErrorEvent.ShowErrorDialog -> activity.showGeneralError(event.message)
            is ProductsDetailViewModel.ErrorEvent.ShowProductDetailsEmptyErrorDialog -> activity.showGeneralError(
                getString(R.string.product_detail_sizes_empty, event.productFamilyDisplayName.orEmpty())
            )
            ProductsDetailViewModel.ErrorEvent.ShowUnsupportedVersion ->
                activity.showGeneralError(getString(R.string.product_detail_unsupported_version))
            // The web product screen has already been opened over this one.
            ProductsDetailViewModel.ErrorEvent.ShowPricedFamilyDialog, null -> {}
        }
    }

    private fun showDescription(productSize: ProductSizeEntity) {
        // A blank or null description leaves the view unchanged, including any text and visibility
        // it already had.
        val isNotBlank = !productSize.description.isNullOrBlank()
        if (isNotBlank) {
            binding.description.apply {
                visibility = View.VISIBLE
                text = productSize.description
            }
        }
    }
}
