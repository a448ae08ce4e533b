/*
 * Lets the user type a voucher code or pick one from a paged list, and passes the chosen code to
 * ApplyVoucherViewModel. When the screen is opened for a cart item (the "cartItemHashKey" extra),
 * the code goes out as a RemoveVoucher action for that item; otherwise it goes through
 * applyVoucher. onCreate reads the intent extras first, then builds the view model, and only then
 * builds the views. LiveData observers fill the adapter, reload from page one after a claim, and
 * pass dialog and cart-item events to ApplyVoucherObserver. currentPage is shared by the data
 * observer, pull-to-refresh and the endless scroll listener.
 */
package com.ixritra.android.page.cart

import android.content.Intent
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixritra.android.BaseActivity
import com.ixritra.android.page.vouchers.VoucherDetailActivity
import app.databinding.ActivityApplyVoucherBinding
import app.ui2.LastItemBottomSpacing
import app.voucher.VoucherListAdapter

class ApplyVoucherActivity : BaseActivity(), View.OnClickListener,
    com.ixritra.android.widgets.CellVoucher.VoucherActionListener {

    lateinit var binding: ActivityApplyVoucherBinding
    lateinit var viewModel: ApplyVoucherViewModel

    /**
     * Holds the last page number delivered by vouchersLiveData. The scroll listener asks for
     * currentPage + 1, and refresh or a claim reset it to INITIAL_VALUE.
     */
    private var currentPage = INITIAL_VALUE

    /**
     * Set from intent extras in onCreate before setupViewModel reads them. A null cartItemHashKey
     * makes every apply path call applyVoucher directly.
     */
    var presentVoucherCode: String? = null
    var cartItemHashKey: String? = null

    private lateinit var recyclerAdapter: VoucherListAdapter
    private lateinit var endlessScrollListener: EndlessScrollListener

    /**
     * registerForActivityResult must be called before the activity is started, so it runs as a
     * field initializer. A voucher chosen on its detail page comes back under "EXTRA_VOUCHER" and is
     * used as a tap on its cell would be.
     */
    private val voucherDetailLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        (result.data?.getSerializableExtra("EXTRA_VOUCHER") as? com.ixritra.android.data.model.Voucher)?.let { onVoucherUse(it) }
    }

    /**
     * Must run after setupViewModel, because it calls viewModel.getVouchers, and an unset lateinit
     * property would throw.
     */
    override fun setupView(savedInstanceState: android.os.Bundle?) {
        binding = ActivityApplyVoucherBinding.inflate(layoutInflater)
        enableHomeButton()
        setActionBarTitle(getString(com.ixritra.android.R.string.cart_apply_voucher_title))
        setContentView(binding.root)
        binding.applyVoucherButton.setOnClickListener(this)

        binding.voucherEditText.addTextChangedListener(object : android.text.TextWatcher {
            override fun afterTextChanged(s: android.text.Editable?) {
                val voucherCode = binding.voucherEditText.text

                // Keeps the button disabled for empty or whitespace-only input, so typing "  "
                // leaves it off.
                binding.applyVoucherButton.isEnabled = voucherCode.isNullOrBlank().not()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

        })

        binding.voucherEditText.requestFocus()

        // Page one is requested before the adapter exists. This works because LiveData delivers
        // values only once the activity is started, which is after onCreate has assigned
        // recyclerAdapter.
        viewModel.getVouchers(currentPage)
        recyclerAdapter = VoucherListAdapter(
            ArrayList(), this,
            getString(com.ixritra.android.R.string.vouchers_apply)
        )
        with(binding.vouchersRecyclerView) {
            val linearLayoutManager = LinearLayoutManager(binding.vouchersRecyclerView.context)
            // The listener keeps a reference to the activity so it can read currentPage when the
            // list nears its end.
            endlessScrollListener = EndlessScrollListener(linearLayoutManager, this@ApplyVoucherActivity)
            layoutManager = linearLayoutManager
            addOnScrollListener(endlessScrollListener)
            adapter = recyclerAdapter
            setEmptyStateView(binding.emptyStateLayout)
            val dividerHeight = resources.getDimensionPixelSize(
                com.ixritra.android.R.dimen.vouchers_cell_vertical_margin
            )
            addItemDecoration(
                LastItemBottomSpacing(dividerHeight)
            )
        }
        with(binding.cartApplyVoucherSwipeRefresh) {
            setColorSchemeResources(com.ixritra.android.R.color.colorAccent)
            setOnRefreshListener {
                // Restarts paging from page one. The data observer then stops the spinner, and
                // because 1 <= INITIAL_VALUE it replaces the list rather than appending to it.
                currentPage = INITIAL_VALUE
                viewModel.getVouchers(INITIAL_VALUE)
            }
        }
    }

    override fun setupViewModel() {
        viewModel = ViewModelProvider(this).get(ApplyVoucherViewModel::class.java)

        // Runs only when the screen was launched for a cart item. It hands the item key and its
        // current code to the view model before any observer is attached.
        cartItemHashKey?.let { cartItemKey ->
            viewModel.handleVoucherAction(
                ApplyVoucherViewModel.VoucherAction.SetSelectedCartItem(
                    cartItemHashKey = cartItemKey,
                    cartItemVoucherCode = presentVoucherCode
                )
            )
        }

        viewModel.dialogEvents.observe(this, ApplyVoucherObserver(this, 0))
        // A code claimed into the wallet appears in the list, which is loaded again from the first page.
        viewModel.claimVoucherLiveData.observe(this) {
            currentPage = INITIAL_VALUE
            viewModel.getVouchers(INITIAL_VALUE)
        }
        // The first page replaces the list; later pages are appended.
        viewModel.vouchersLiveData.observe(this) { page ->
            showShimmerState()
            binding.cartApplyVoucherSwipeRefresh.isRefreshing = false
            currentPage = page.page
            // With INITIAL_VALUE = 1, page 1 passes true and clears the list, while page 2 passes
            // false and appends.
            recyclerAdapter.addVouchers(page.vouchers, page.page <= INITIAL_VALUE)
        }
        viewModel.cartItemStateLiveData.observe(this, ApplyVoucherObserver(this, 1))
    }

    /**
     * A voucher with a null code is ignored. With a cart item the code goes through RemoveVoucher;
     * otherwise applyVoucher is called with null as its second argument.
     */
    override fun onVoucherUse(voucher: com.ixritra.android.data.model.Voucher) {
        voucher.voucherCode?.let { voucherCode ->

            cartItemHashKey?.let {
                viewModel.handleVoucherAction(
                    ApplyVoucherViewModel.VoucherAction.RemoveVoucher(
                        voucherCode = voucherCode
                    )
                )
            } ?: run {
                viewModel.applyVoucher(voucherCode, null)
            }
        }
    }

    override fun onVoucherDetails(voucher: com.ixritra.android.data.model.Voucher) {
        // Launched through voucherDetailLauncher in apply mode, so a voucher chosen on the detail
        // page comes back to onVoucherUse.
        Intent(this, VoucherDetailActivity::class.java).apply {
            putExtra("EXTRA_VOUCHER", voucher)
            putExtra("APPLY_MODE", true)

        }.run {
            voucherDetailLauncher.launch(this)
        }
    }

    /**
     * Fires when the list is within 3 items of its end. It ignores the page argument it receives
     * and uses currentPage + 1 instead, so paging follows the pages actually received: after page
     * 2 has arrived, it asks for page 3.
     */
    private class EndlessScrollListener(
        layoutManager: LinearLayoutManager,
        private val activity: ApplyVoucherActivity
    ) : app.ui2.EndlessScrollListener(
        layoutManager,
        // visible threshold
        3
    ) {

        override fun onLoadMore(page: Int, totalItemsCount: Int) {
            activity.viewModel.getVouchers(activity.currentPage + 1)
        }
    }

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing extras leave both fields null, which makes the screen apply codes directly.
        intent?.let{
            it.getStringExtra("presentVoucherCode")?.let{ cartItemVoucherCode ->
                presentVoucherCode = cartItemVoucherCode
            }
            it.getStringExtra("cartItemHashKey")?.let { cartKey ->
                cartItemHashKey = cartKey
            }
        }
        // This order is required: the view model needs the extras, and setupView needs the view
        // model.
        setupViewModel()
        setupView(savedInstanceState)
    }

    /**
     * Follows the same branching as onVoucherUse, but uses the typed text. The blank check exists
     * only on the plain apply path, so with a cart item the text is sent unchanged.
     */
    override fun onClick(view: View?) {
        if(view == binding.applyVoucherButton){
            val voucherCode = binding.voucherEditText.text.toString()
            cartItemHashKey?.let {
                viewModel.handleVoucherAction(
                    ApplyVoucherViewModel.VoucherAction.RemoveVoucher(
                        voucherCode = voucherCode
                    )
                )
            } ?: run {
                if (voucherCode.trim().isNotEmpty()) {
                    viewModel.applyVoucher(voucherCode, null)
                }
            }
        }
    }



    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results with request code 456 are handled here. RESULT_OK needs no action,
        // RESULT_CANCELED shows the not-applied dialog, and every other result goes to super.
        if(requestCode == 456 && resultCode == android.app.Activity.RESULT_OK){
            // nothing to do on success
        }else if(requestCode == 456 && resultCode == android.app.Activity.RESULT_CANCELED){
            showAppDialog(
                title = getString(com.ixritra.android.R.string.mobile_verification_voucher_not_applied_title),
                message = getString(com.ixritra.android.R.string.mobile_verification_voucher_not_applied_description)
            )
        }else{
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onBackPressed() {
        // Hides the keyboard before leaving. The call after super disables the exit animation.
        requestOrRemoveKeyboard(binding.voucherEditText, false)
        super.onBackPressed()
        overridePendingTransition(0, 0)
    }

    companion object {
        /**
         * The first page number. A page at or below it replaces the list instead of being
         * appended.
         */
        const val INITIAL_VALUE = 1
    }

    /**
     * Hides the shimmer placeholders and shows the voucher list
     * and its empty state view.
     */
    fun showShimmerState() {
        with(binding) {
            applyVouchersCellShimmerLayout.visibility = View.GONE
            vouchersRecyclerView.visibility = View.VISIBLE
            emptyStateLayout.visibility = View.VISIBLE

            // Stops the placeholder animations of the three shimmer cells, since their layout is
            // now hidden.
            cellOneShimmerLayout.stopShimmer()
            cellTwoShimmerLayout.stopShimmer()
            cellThreeShimmerLayout.stopShimmer()
        }

    }
}
