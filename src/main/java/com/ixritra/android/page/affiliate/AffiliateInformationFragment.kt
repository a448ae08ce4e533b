/*
 * Shows one affiliate's banner details and voucher list, and lets the user collect or use those
 * vouchers. onViewCreated creates the view model, starts observing its uiState, reads
 * affiliateCode from the arguments, sets up the list, toolbar and pull-to-refresh, and then calls
 * loadVouchers. Each UiState the view model emits goes to the companion's handleViewState, which
 * switches on the state and changes only the part of the layout that state owns. Voucher taps
 * return through onVoucherClicked to the view model, whose result states come back through the
 * same observer. affiliateCode must be in the arguments, as newInstance puts it, before
 * loadVouchers runs.
 */
package com.ixritra.android.page.affiliate

import app.affiliate.ui.AffiliateAction
import app.affiliate.ui.AffiliateAppBarListener
import app.affiliate.ui.AffiliateDialogCallback
import app.affiliate.ui.AffiliateVoucherAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.BaseFragment
import com.ixritra.android.R
import com.ixritra.android.data.model.AffiliateInformationVoucher
import com.ixritra.android.data.model.AffiliateVoucherStatus
import com.ixritra.android.data.model.status
import com.ixritra.android.page.main.MainActivity
import app.databinding.FragmentAffiliateInformationBinding
import app.ui2.FirstItemTopSpacing
import app.util2.ImageLoader
import kotlinx.coroutines.launch
import logging.Logger
import textformat.setFormattedText

class AffiliateInformationFragment : BaseFragment<FragmentAffiliateInformationBinding>(),
    AffiliateVoucherAdapter.OnVoucherClickListener {

    /**
     * Assigned in onViewCreated, which runs before onResume, so the page-view tracking call in
     * onResume finds it set.
     */
    lateinit var affiliateInformationViewModel: AffiliateInformationViewModel
    lateinit var recyclerAdapter: AffiliateVoucherAdapter
    /**
     * Set only from the "affiliateCode" argument; if that argument is missing, the first
     * loadVouchers call throws UninitializedPropertyAccessException.
     */
    lateinit var affiliateCode: String

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = FragmentAffiliateInformationBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back to this screen from another one records another
        // page view.
        affiliateInformationViewModel.trackViewAction(AffiliateAction.PageViewed)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)
        affiliateInformationViewModel =
            ViewModelProvider(this).get(AffiliateInformationViewModel::class.java)

        // Bound to viewLifecycleOwner, so states stop arriving once the view is destroyed and
        // handleViewState never touches a binding that is gone; inside the lambda, this refers to
        // the fragment.
        affiliateInformationViewModel.uiState.observe(
            viewLifecycleOwner,
            Observer { handleViewState(this, it) }
        )
        // Only an AppCompatActivity host gets the toolbar installed as its action bar; other hosts
        // skip this step.
        when (val context = activity) {
            is AppCompatActivity -> {
                context.setSupportActionBar(binding.toolbar)
                context.supportActionBar?.setDisplayHomeAsUpEnabled(true)
            }
        }
        arguments?.let {
            it.getString("affiliateCode")?.let { code -> affiliateCode = code }
        }
        with(binding.voucherRecyclerView) {
            layoutManager = LinearLayoutManager(context)
            // Turned off so the list scrolls together with its scrolling parent instead of on its
            // own.
            isNestedScrollingEnabled = false
            setEmptyStateView(binding.comingSoonTextView)
            recyclerAdapter =
                AffiliateVoucherAdapter(this@AffiliateInformationFragment)
            adapter = recyclerAdapter
            // getDimension returns pixels as a Float, and toInt truncates it, for example 16.5
            // becomes 16.
            addItemDecoration(
                FirstItemTopSpacing(
                    resources.getDimension(R.dimen.affiliate_voucher_top_start_end_margin)
                        .toInt()
                )
            )
        }

        binding.appBarAffiliateInformation.addOnOffsetChangedListener(
            AffiliateAppBarListener(this)
        )
        with(binding.swipeRefresh) {
            this.setColorSchemeResources(R.color.colorAccent)
            // Pull-to-refresh repeats both requests; the spinner is switched off again only by the
            // SHOW_AFFILIATE_INFO and SHOW_AFFILIATE_VOUCHER states.
            this.setOnRefreshListener {
                loadVouchers()
            }
        }
        loadVouchers()
    }

    /**
     * The two requests each drive their own LOADING and SHOW states, so the banner and the voucher
     * list fill in separately.
     */
    fun loadVouchers() {
        affiliateInformationViewModel.fetchVouchers(affiliateCode)
        affiliateInformationViewModel.getAffiliateInfo(affiliateCode)
    }

    override fun onVoucherClicked(voucher: AffiliateInformationVoucher) {
        // COLLECT claims the voucher by its promotionId, USE_NOW needs a voucherCode and does
        // nothing when it is null, and every other status ignores the tap.
        when (voucher.status) {
            AffiliateVoucherStatus.COLLECT -> affiliateInformationViewModel.collectVoucher(voucher.promotionId)
            AffiliateVoucherStatus.USE_NOW -> {
                voucher.voucherCode?.let {
                    affiliateInformationViewModel.useNowVoucherStatus(it)
                }
            }
            else -> {
            }
        }
    }

    companion object {

        /**
         * Stores the code under the same "affiliateCode" key that onViewCreated reads.
         */
        fun newInstance(affiliateCode: String) = AffiliateInformationFragment().apply {
            arguments = Bundle().apply { putString("affiliateCode", affiliateCode) }
        }

        /**
         * The fragment is passed in explicitly because this is a companion function and has no
         * instance of its own.
         */
        private fun handleViewState(
            fragment: AffiliateInformationFragment,
            uiState: AffiliateInformationViewModel.UiState
        ) {
            val viewState = uiState.state

            when (viewState) {
                // Banner content hides behind its shimmer while the affiliate info loads; the list
                // is left as it is.
                AffiliateInformationViewModel.AffiliateInformationViewState.LOADING_AFFILIATE_INFO -> {
                    fragment.binding.apply {
                        swipeRefresh.isRefreshing = true
                        affiliateBannerContent.visibility = View.GONE
                        affiliateBannerShimmerLayout.visibility = View.VISIBLE
                    }
                }
                // The list and the coming-soon text are both hidden so only the shimmer shows
                // until the vouchers arrive.
                AffiliateInformationViewModel.AffiliateInformationViewState.LOADING_AFFILIATE_VOUCHER -> {
                    with(fragment.binding) {
                        swipeRefresh.isRefreshing = true
                        affiliateVouchersCellShimmerLayout.visibility = View.VISIBLE
                        voucherRecyclerView.visibility = View.GONE
                        comingSoonTextView.visibility = View.GONE
                    }
                }
                AffiliateInformationViewModel.AffiliateInformationViewState.SHOW_AFFILIATE_INFO -> {
                    fragment.binding.apply {
                        swipeRefresh.isRefreshing = false
                        affiliateBannerShimmerLayout.visibility = View.GONE
                        affiliateBannerContent.visibility = View.VISIBLE
                        // When information is null, the shimmer is removed but the banner views
                        // keep whatever they held before.
                        uiState.information?.let {
                            with(fragment) {
                                // The view model keeps the name, with a single space in place of a
                                // null name.
                                affiliateInformationViewModel.affiliateName = it.affiliateName ?: " "
                                binding.affiliateNameTextView.text = it.affiliateName
                                binding.affiliateLocationTextView.text = it.affiliateAddress
                                val aboutTeam = getString(
                                    R.string.affiliate_details_about_affiliate,
                                    it.affiliateName
                                )
                                binding.aboutAffiliateTextView.text = aboutTeam
                                // The logo image loads only when the name is present and the logo
                                // URL is not blank; otherwise the image is hidden and the name's
                                // first letter stands in, for example "Acme" gives "A" and a null
                                // name gives an empty string.
                                if (it.affiliateName != null && it.affiliateLogo?.isNotBlank() == true) {
                                    binding.affiliateEmptyLogoTextView.visibility = View.GONE
                                    ImageLoader.load(
                                        binding.affiliateLogoImageView,
                                        context,
                                        it.affiliateLogo,
                                        true,
                                        0
                                    )
                                } else {
                                    binding.affiliateLogoImageView.visibility = View.GONE
                                    binding.affiliateEmptyLogoTextView.text = it.affiliateName?.firstOrNull()?.toString().orEmpty()
                                }
                                // A null or blank description is replaced by a fallback sentence
                                // built from the name.
                                if (it.affiliateDescription.isNullOrBlank()) {
                                    val aboutTeamText = getString(R.string.affiliate_about_empty_voucher, it.affiliateName)
                                    binding.affiliateDescriptionTextView.text = aboutTeamText
                                } else {
                                    // The non-null assertion holds because the isNullOrBlank check
                                    // above has just failed.
                                    binding.affiliateDescriptionTextView.setFormattedText(
                                        it.affiliateDescription!!
                                    )
                                }
                                // The banner image loads in both cases, with a product placeholder
                                // drawable passed in.
                                ImageLoader.load(
                                    binding.affiliateImageBanner,
                                    context,
                                    it.affiliateBannerImage,
                                    false,
                                    R.drawable.img_placeholder_products
                                )
                            }
                        }
                    }
                }
                AffiliateInformationViewModel.AffiliateInformationViewState.ERROR -> {
                    // Logs the view model's message, but the user sees only the fixed text in a
                    // popup that cannot be cancelled and shows just an okay button, which is wired
                    // to AffiliateDialogCallback.
                    Logger.error("AIFRAGMENT", "error is: ${viewState.errorMessage}")
                    val message = "Unable to load page, please try again later."
                    val dialogTitle = fragment.getString(R.string.general_error)
                    fragment.showPopup(
                        title = dialogTitle,
                        message = message,
                        okayButtonText = fragment.getString(R.string.general_okay),
                        okayListener = AffiliateDialogCallback(fragment),
                        cancelable = false,
                        cancelButtonVisible = false
                    )
                }
                AffiliateInformationViewModel.AffiliateInformationViewState.SHOW_AFFILIATE_VOUCHER -> {
                    with(fragment) {
                        binding.apply {
                            swipeRefresh.isRefreshing = false
                            affiliateVouchersCellShimmerLayout.visibility = View.GONE
                            voucherRecyclerView.visibility = View.VISIBLE
                        }
                        // A null vouchers object or a null items list leaves the adapter
                        // unchanged; otherwise the whole list is replaced and redrawn.
                        uiState.vouchers
                            ?.items
                            ?.let { vouchers ->
                                recyclerAdapter.vouchers = vouchers
                                recyclerAdapter.notifyDataSetChanged()
                            }
                    }
                }
                AffiliateInformationViewModel.AffiliateInformationViewState.USING_NOW -> {
                    // The loading alert shown here stays up until a later result state calls
                    // hideLoading.
                    fragment.showAlert(title = null, message = fragment.getString(R.string.dialog_title_loading))
                }
                AffiliateInformationViewModel.AffiliateInformationViewState.USE_NOW_SUCCESS -> {
                    with(fragment) {
                        hideLoading()
                        // A single product is opened directly, several products lead to the main screen
                        uiState.products?.let { products ->
                            when (products.second.size) {
                                // The second element of the products pair is the product list; an
                                // empty list shows the generic error banner.
                                0 -> showBanner(getString(R.string.dialog_error_general_message_something_went_wrong))
                                // With exactly one product, selectVoucherProduct gets the whole
                                // pair; if that product or the context is null, nothing happens.
                                1 -> products.second[0].product?.let { product ->
                                    context?.let { context ->
                                        selectVoucherProduct(product, context, products)
                                    }
                                }
                                else -> context?.let {
                                    // Two or more products open the main screen on tab 0.
                                    it.startActivity(
                                        MainActivity.IntentFactory.createIntent(it, selectTab = 0)
                                    )
                                }
                            }
                        } ?: showBanner(
                            viewState.errorMessage
                                ?: getString(R.string.dialog_error_general_message_something_went_wrong)
                        )
                    }
                }
                // hideLoading runs before the banner so the loading alert from USING_NOW does not
                // stay behind the error.
                AffiliateInformationViewModel.AffiliateInformationViewState.USE_NOW_ERROR -> {
                    with(fragment) {
                        hideLoading()
                        Logger.error("AIFRAGMENT", "error is: ${viewState.errorMessage}")
                        // A null error message gives an empty banner.
                        showBanner(viewState.errorMessage.orEmpty())
                    }
                }
                AffiliateInformationViewModel.AffiliateInformationViewState.USE_NOW_NOT_AVAILABLE -> {
                    with(fragment) {
                        // This popup has a single space as its title and cannot be cancelled.
                        val error = getString(R.string.anniversary_campaign_unsupported_app_voucher)
                        showPopup(
                            title = " ",
                            message = error,
                            cancelable = false
                        )
                    }
                }
                AffiliateInformationViewModel.AffiliateInformationViewState.NAVIGATE_TO_HOME_PAGE -> {
                    with(fragment) {
                        hideLoading()
                        // requireContext throws if the fragment is detached; this state only
                        // arrives while the view is alive.
                        startActivity(
                            MainActivity.IntentFactory.createIntent(
                                requireContext(),
                                selectTab = 0
                            )
                        )
                    }
                }
                // Collecting uses the same loading alert as USING_NOW, and COLLECTED or
                // COLLECT_ERROR dismiss it.
                AffiliateInformationViewModel.AffiliateInformationViewState.COLLECTING -> {
                    fragment.showAlert(title = null, message = fragment.getString(R.string.dialog_title_loading))
                }
                AffiliateInformationViewModel.AffiliateInformationViewState.COLLECTED -> {
                    with(fragment) {
                        hideLoading()
                        // voucher is a pair of promotion id and collected voucher; both parts are
                        // needed to find the row and fill in its code.
                        val promotionId = uiState.voucher?.first
                        val voucherCode = uiState.voucher?.second?.voucherCode
                        if (promotionId != null && voucherCode != null) {
                            // indexOfFirst returns -1 when no loaded voucher has this promotionId,
                            // for example after a refresh, and that case is skipped.
                            val index = recyclerAdapter.vouchers.indexOfFirst { it.promotionId == promotionId }
                            if (index > -1) {
                                // The loaded voucher object is changed in place, and
                                // notifyItemChanged redraws only that row from its new fields.
                                recyclerAdapter.vouchers[index].let { voucher ->
                                    voucher.isUsed =
                                        false
                                    voucher.voucherCode = voucherCode
                                    recyclerAdapter.notifyItemChanged(index)
                                }
                            }
                        }
                    }
                }
                // Handled the same way as USE_NOW_ERROR: dismiss the loading alert, log, and show
                // the message, which is empty when it is null.
                AffiliateInformationViewModel.AffiliateInformationViewState.COLLECT_ERROR -> {
                    with(fragment) {
                        hideLoading()
                        Logger.error("AIFRAGMENT", "error is: ${viewState.errorMessage}")
                        showBanner(viewState.errorMessage.orEmpty())
                    }
                }
                else -> {
                }
            }
        }
    }
}
