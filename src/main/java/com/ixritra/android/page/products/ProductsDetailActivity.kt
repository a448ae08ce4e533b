/*
 * Shows a product menu's detail page and sends the user on to whichever screen the view model
 * picks. onCreate binds the layout, then loadData copies the intent's menu id, deep-link
 * preselections and voucher into the view model. It also subscribes to the view model's navigation
 * events, fetch status and hardcover check. Navigation events either start another activity with
 * the event's data or switch the actionView fragment between the category and size fragments,
 * while fetch status toggles the shimmer placeholders. Product-family actions are sent back on a
 * matching activity result, from the next menu item and on every resume; the companion builds the
 * intent whose keys loadData reads.
 */
package com.ixritra.android.page.products

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.facebook.shimmer.ShimmerFrameLayout
import com.ixritra.android.BaseActivity
import com.ixritra.android.R
import com.ixritra.android.data.model.PromotionVoucher
import app.databinding.ProductDetailBinding
import com.ixritra.android.module.photopicker.PhotoPickerActivity
import com.ixritra.android.page.mmab.MmabDrawerFragment
import com.ixritra.android.page.pcp.ProductConfigurationActivity
import com.ixritra.android.page.webproduct.WebProductActivity
import products.detail.ProductCategoryFragment

class ProductsDetailActivity : BaseActivity() {

    lateinit var viewModel: ProductsDetailViewModel

    lateinit var binding: ProductDetailBinding

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK for request code 2 counts, and it sends the same ProductFamilyNone action
        // as the next menu item.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            viewModel.onProductFamilyAction(ProductsDetailViewModel.ProductFamilyAction.ProductFamilyNone)
        }
    }

    override fun initContent(savedInstanceState: Bundle?) {
        throw NullPointerException()
    }

    fun showDefaultFragment() {
        // Called for both family events, each time with a new ProductCategoryFragment for the
        // actionView container.
        addFragment(binding.actionView.id, ProductCategoryFragment())
    }

    fun showProductSizeFragment() {
        // The !! needs a fragment already in actionView, so sizes can only be shown after
        // showDefaultFragment has put one there.
        replaceFragment(
            binding.actionView.id,
            supportFragmentManager.findFragmentById(binding.actionView.id)!!,
            ProductSizeFragment(),
            "ProductSizeFragment",
            1
        )
    }

    /**
     * Both branches touch the same four shimmer views, so every start has a matching stop, and
     * they swap the message and actionView visibility in opposite ways; each cast needs the view
     * to be a ShimmerFrameLayout.
     */
    fun showLoading(shouldShow: Boolean) {
        when (shouldShow) {
            true -> {
                binding.messageTextView.visibility = View.VISIBLE
                binding.actionView.visibility = View.GONE
                val shimmerFrameLayout = (binding.closeView.shimmerBannerView) as ShimmerFrameLayout
                shimmerFrameLayout.startShimmer()
                val productImageShimmer =
                    (binding.closeView.shimmerDescriptionView) as ShimmerFrameLayout
                productImageShimmer.startShimmer()

                val productSize1 =
                    (binding.closeView.productSizeShimmerCell1.root) as ShimmerFrameLayout
                productSize1.startShimmer()

                val productSize2 =
                    (binding.closeView.productSizeShimmerCell2.root) as ShimmerFrameLayout
                productSize2.startShimmer()
            }

            false -> {
                val productImageShimmer =
                    (binding.closeView.shimmerBannerView) as ShimmerFrameLayout
                productImageShimmer.stopShimmer()

                val shimmerFrameLayout =
                    (binding.closeView.shimmerDescriptionView) as ShimmerFrameLayout
                shimmerFrameLayout.stopShimmer()

                val productSize1 =
                    (binding.closeView.productSizeShimmerCell1.root) as ShimmerFrameLayout
                productSize1.stopShimmer()

                val productSize2 =
                    (binding.closeView.productSizeShimmerCell2.root) as ShimmerFrameLayout
                productSize2.stopShimmer()

                binding.messageTextView.visibility = View.GONE
                binding.actionView.visibility = View.VISIBLE
            }
        }
    }

    override fun loadData() {
        // The provider returns the same view model across configuration changes, so the extras are
        // written into it again on every onCreate.
        viewModel = ViewModelProvider(this).get(ProductsDetailViewModel::class.java)

        viewModel.apply {
            // A missing or differently typed extra gives null.
            promotionVoucher =
                intent.getSerializableExtra("extra_promotion_voucher") as? PromotionVoucher
            val productMenuId = intent.getStringExtra("productMenuId")
            // The product is loaded only if productMenuId is present; createIntent may leave it null.
            // The preselection is read when the menu's families arrive, so it is set before the
            // menu is loaded.
            preselectedProductSizeId = intent.getStringExtra("extra_deep_link_product_id")
            preselectedProductFamilyId = intent.getStringExtra("extra_deep_link_product_family_id")
            preselectedProductFamilyTag = intent.getStringExtra("extra_deep_link_code")
            productMenuId?.let {
                setProductMenuId(it)
            }
            // The observers use the activity as owner, so events arrive only while it is started
            // and stop when it is destroyed.
            navigationEvents.observe(this@ProductsDetailActivity) { handleNavigation(it) }
            // The emitted value is ignored; inside apply, this is the view model, while
            // supportFragmentManager is the activity's.
            hardcoverCheckLiveData.observe(this@ProductsDetailActivity) { MmabDrawerFragment.showFor(this, supportFragmentManager) }
            fetchStatus.observe(this@ProductsDetailActivity) {
                // Any status other than Started hides the placeholders and shows actionView.
                showLoading(it == ProductsDetailViewModel.FetchStatus.Started)
            }
        }
    }

    /**
     * Opens what the view model asks for: the next screen of the chosen product, or the families
     * or sizes page inside this one.
     */
    private fun handleNavigation(event: ProductsDetailViewModel.NavigationEvent) {
        when (event) {
            ProductsDetailViewModel.NavigationEvent.NavigateBack -> finish()
            is ProductsDetailViewModel.NavigationEvent.NavigateToPhotoPickerActivity -> startActivity(
                PhotoPickerActivity.IntentFactory.createIntent(
                    this, event.productFamily, promotionVoucher = event.promotionVoucher
                )
            )
            is ProductsDetailViewModel.NavigationEvent.NavigateToWebProductActivity -> {
                startActivity(
                    WebProductActivity.createIntent(
                        this, event.webUrl, event.displayName, itemCode = event.promotionVoucher?.voucherCode
                    )
                )
                // The pair is applied right after startActivity, which is when
                // overridePendingTransition has to be called for that launch.
                event.transition?.let { overridePendingTransition(it.first, it.second) }
            }
            is ProductsDetailViewModel.NavigationEvent.NavigateToTemplatesPickerActivity -> startActivity(
                TemplateListActivity.createIntent(this, event.productFamily, promotion = event.promotionVoucher)
            )
            is ProductsDetailViewModel.NavigationEvent.NavigateToProductConfigurationActivity -> startActivity(
                Intent(this, ProductConfigurationActivity::class.java)
                    .putExtra("extra_product_id", event.productId)
                    .putExtra("extra_promotion", event.promotionVoucher)
            )
            ProductsDetailViewModel.NavigationEvent.NavigateToProductSizes -> showProductSizeFragment()
            ProductsDetailViewModel.NavigationEvent.NavigateToProductFamily,
            ProductsDetailViewModel.NavigationEvent.NavigateToProductFamilyDetails -> showDefaultFragment()
            ProductsDetailViewModel.NavigationEvent.NoSelection -> {}
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val content = layoutInflater.inflate(R.layout.activity_product_detail, null, false)
        // binding must exist before loadData, because its fetchStatus observer calls showLoading
        // through it.
        binding = ProductDetailBinding.bind(content)
        setContentView(content)
        enableHomeButton()
        loadData()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate menu to add items to action bar if it is present.
        menuInflater.inflate(R.menu.menu_product, menu)
        val actionProductNext = menu.findItem(R.id.action_product_next)
        // The next item starts hidden each time the menu is created.
        actionProductNext?.isVisible = false

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // When isRepeatedClick reports true, the item counts as unhandled and neither super nor
        // the action below runs.
        if (isRepeatedClick(item)) return false

        // The result of super is ignored, and every item that gets past the check is reported
        // handled.
        super.onOptionsItemSelected(item)
        when (item.itemId) {

            R.id.action_product_next -> {
                viewModel.onProductFamilyAction(ProductsDetailViewModel.ProductFamilyAction.ProductFamilyNone)

            }
        }
        return true
    }

    override fun onResume() {
        super.onResume()
        // This is sent on every resume, including the return from screens started here; loadData
        // in onCreate has already set viewModel.
        viewModel.onProductFamilyAction(ProductsDetailViewModel.ProductFamilyAction.ProductFamilyCleared)
    }

    companion object IntentBuilder {
        /** Read by the Java callers before they build the intent. */
        const val INIT_TOKEN = 0

        /**
         * The form the compiled Java callers use: the last argument is the mask of the arguments
         * they leave to their defaults, which are all null here; productMenuId may be null.
         */
        fun createIntent(
            context: Context,
            productMenuId: String?,
            deepLinkProductId: String?,
            deepLinkProductFamilyId: String?,
            deepLinkCode: String?,
            promotionVoucher: PromotionVoucher?,
            @Suppress("UNUSED_PARAMETER") defaultsMask: Int
        ): Intent = createIntent(
            context, productMenuId, deepLinkProductId, deepLinkProductFamilyId, deepLinkCode, promotionVoucher
        )

        /**
         * Every extra is put even when null; getStringExtra then returns null for it, just as for
         * an absent key, so loadData treats both cases alike.
         */
        fun createIntent(
            context: Context,
            productMenuId: String?,
            deepLinkProductId: String? = null,
            deepLinkProductFamilyId: String? = null,
            deepLinkCode: String? = null,
            promotionVoucher: PromotionVoucher? = null
        ): Intent {
            return Intent(context, ProductsDetailActivity::class.java).apply {
                putExtra("productMenuId", productMenuId)
                putExtra("extra_deep_link_product_id", deepLinkProductId)
                putExtra("extra_deep_link_product_family_id", deepLinkProductFamilyId)
                putExtra("extra_deep_link_code", deepLinkCode)
                putExtra("extra_promotion_voucher", promotionVoucher)
            }
        }
    }
}
