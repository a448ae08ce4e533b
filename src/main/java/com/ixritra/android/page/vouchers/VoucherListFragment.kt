/*
 * Shows one tab of vouchers for a single status, drawing states and one-shot effects from a view
 * model that is shared across the host activity. onCreateView builds the binding by hand.
 * onViewCreated then reads the status, subscribes to both streams, requests vouchers and wires up
 * the list, pull-to-refresh and claim-code input. Cell actions arrive in onVoucherUse and
 * onVoucherDetails, which either send an action to the view model or open the detail screen. When
 * the view model asks for mobile verification, the voucher kept in lastUsedVoucher is used again
 * once that screen reports success.
 */
package com.ixritra.android.page.vouchers

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.textfield.TextInputEditText
import com.ixritra.android.R
import com.ixritra.android.data.model.Voucher
import com.ixritra.android.type.VoucherStatus
import com.ixritra.android.widgets.CellVoucher
import com.ixritra.android.widgets.LottieSwipeRefreshLayout
import com.ixritra.android.widgets.ShimmerVoucherCellView
import com.ixritra.android.widgets.StatefulRecyclerView
import com.ixritra.android.widgets.TextInputLayoutPB
import app.base.BaseFragment
import app.databinding.FragmentVouchersBinding
import app.ui2.LastItemBottomSpacing
import androidx.lifecycle.ViewModelProvider
import app.voucher.VoucherEffect
import app.voucher.VoucherState
import com.ixritra.android.page.mobileverification.MobileVerificationActivity
import app.voucher.ClaimButtonListener
import app.voucher.ClaimCodeWatcher
import app.voucher.LoadMoreListener
import app.voucher.VoucherAction
import app.voucher.VoucherListAdapter
import contracts.PhotoPickerContract

/**
 * The adapter is given this fragment as its VoucherActionListener, so cell actions reach
 * onVoucherUse and onVoucherDetails.
 */
class VoucherListFragment : BaseFragment<FragmentVouchersBinding>(),
    CellVoucher.VoucherActionListener {

    /**
     * Assigned in onViewCreated from the activity's ViewModelProvider, so every fragment of the
     * same activity gets the same instance; reading it before then throws.
     */
    lateinit var vouchersViewModel: VouchersViewModel
    lateinit var vouchersListAdapter: VoucherListAdapter
    lateinit var endlessScrollListener: LoadMoreListener
    /**
     * Replaced from the arg_vouchers_type argument and compared with every incoming state and
     * effect before anything is drawn.
     */
    var voucherStatus = VoucherStatus.ACTIVE

    /**
     * Both launchers are registered as property initialisers because AndroidX only allows
     * registering before the fragment is started.
     */
    // After the mobile verification a voucher is used again; without it the voucher is not applied.
    val resultLauncher =
        registerForActivityResult(PhotoPickerContract()) { result ->
            val voucher = lastUsedVoucher
            // A non-OK result and a missing last voucher both end in the popup, so UseNow is only
            // sent when there is a voucher to send.
            if (result.resultCode == android.app.Activity.RESULT_OK && voucher != null) {
                onVoucherUse(voucher)
            } else {
                showPopup(
                    title = getString(R.string.mobile_verification_voucher_not_applied_title),
                    message = getString(R.string.mobile_verification_voucher_not_applied_description),
                    cancelButtonVisible = false
                )
            }
        }

    /** The voucher last used from this list, used again once its mobile verification succeeds. */
    private var lastUsedVoucher: Voucher? = null

    // A voucher taken with "use now" on its detail page comes back under "EXTRA_VOUCHER".
    val voucherDetailLauncher =
        registerForActivityResult(PhotoPickerContract()) { result ->
            (result.data?.getSerializableExtra("EXTRA_VOUCHER") as? Voucher)?.let { onVoucherUse(it) }
        }

    companion object {
        const val DEFAULT_INT = 0
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing argument casts to null and falls back to ACTIVE; a value of another type makes
        // the cast throw.
        voucherStatus = arguments?.getSerializable("arg_vouchers_type") as VoucherStatus? ?: VoucherStatus.ACTIVE

        activity?.let {
            // If activity is null this block is skipped and vouchersViewModel stays unassigned,
            // yet every later call in this method uses it.
            vouchersViewModel = ViewModelProvider(it)[VouchersViewModel::class.java]
            // Observers are tied to the view lifecycle, so they are removed when the view is
            // destroyed and added again on recreation. The view model is shared by the tabs, so each
            // list takes only the events of its own status.
            vouchersViewModel.vouchersLiveData.observe(viewLifecycleOwner) { event ->
                if (event.peekContent().voucherStatus == voucherStatus) renderState(event.peekContent())
            }
            // peekContent checks the status without consuming the event, so an effect for another
            // status stays unhandled for that tab, and getContentIfNotHandled makes each effect
            // render at most once.
            vouchersViewModel.messageLiveData.observe(viewLifecycleOwner) { event ->
                if (event.peekContent().voucherStatus == voucherStatus) event.getContentIfNotHandled()?.let { renderEffect(it) }
            }
        }

        // LiveData only delivers once the view lifecycle is started, which happens after this
        // method returns, so the adapter below exists before renderEffect can run. The refresh
        // listener sends this same action with true.
        vouchersViewModel.processVoucherAction(VoucherAction.GetVoucher(voucherStatus, false))

        vouchersListAdapter = VoucherListAdapter(
            arrayListOf(),
            this, getString(R.string.vouchers_use_now)
        )

        with(binding.vouchersRecyclerView) {
            val layoutManager = LinearLayoutManager(context)
            // The receiver of this block is the same recycler view, so the scroll listener and the
            // list share one layout manager.
            endlessScrollListener = LoadMoreListener(layoutManager, this@VoucherListFragment)
            binding.vouchersRecyclerView.layoutManager = layoutManager
            binding.vouchersRecyclerView.addOnScrollListener(endlessScrollListener)

            setHasFixedSize(true)
            adapter = vouchersListAdapter
            setEmptyStateView(binding.emptyStateLayout)
            addItemDecoration(
                LastItemBottomSpacing(
                    resources.getDimensionPixelSize(R.dimen.vouchers_cell_vertical_margin)
                )
            )
        }

        with(binding.swipeRefreshLayout) {
            setColorSchemeResources(R.color.colorAccent)
            // The spinner is stopped in renderState only by a Success or Error for this status;
            // states for other statuses leave it running.
            setOnRefreshListener {
                vouchersViewModel.processVoucherAction(VoucherAction.GetVoucher(voucherStatus, true))
            }
        }

        vouchersViewModel.processVoucherAction(VoucherAction.SetupVoucherInput(voucherStatus))

        binding.saveVoucherButton.setOnClickListener(ClaimButtonListener(this))
        binding.voucherEditText.addTextChangedListener(ClaimCodeWatcher(this))
    }

    override fun onResume() {
        super.onResume()
        // Sent on every resume, including the return from the verification and detail screens.
        // Their result callbacks fire when the fragment starts, which is before resume, so any
        // UseNow they send goes out before this Dismiss.
        vouchersViewModel.processVoucherAction(VoucherAction.Dismiss)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.fragment_voucher_list, container, false)

        val cellOneShimmerLayout: ShimmerVoucherCellView? = view.findViewById(R.id.cellOneShimmerLayout)
        val cellThreeShimmerLayout: ShimmerVoucherCellView? = view.findViewById(R.id.cellThreeShimmerLayout)
        val cellTwoShimmerLayout: ShimmerVoucherCellView? = view.findViewById(R.id.cellTwoShimmerLayout)
        val emptyAddressTextView: TextView? = view.findViewById(R.id.emptyAddressTextView)
        val emptyStateLayout: LinearLayout? = view.findViewById(R.id.emptyStateLayout)
        val saveVoucherButton: Button? = view.findViewById(R.id.saveVoucherButton)
        val swipeRefreshLayout: LottieSwipeRefreshLayout? = view.findViewById(R.id.swipeRefreshLayout)
        val voucherEditText: TextInputEditText? = view.findViewById(R.id.voucherEditText)
        val voucherTextInputLayout: TextInputLayoutPB? = view.findViewById(R.id.voucherTextInputLayout)
        val vouchersCellShimmerLayout: LinearLayout? = view.findViewById(R.id.vouchersCellShimmerLayout)
        val vouchersRecyclerView: StatefulRecyclerView? = view.findViewById(R.id.vouchersRecyclerView)

        // Each required view is checked in turn. A missing one fails at once with a
        // NullPointerException that carries the full resource name, for example one ending in
        // id/cellOneShimmerLayout.
        if (cellOneShimmerLayout == null) {
            throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.cellOneShimmerLayout)}")
        }
        if (cellThreeShimmerLayout == null) {
            throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.cellThreeShimmerLayout)}")
        }
        if (cellTwoShimmerLayout == null) {
            throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.cellTwoShimmerLayout)}")
        }
        if (emptyAddressTextView == null) {
            throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.emptyAddressTextView)}")
        }
        if (emptyStateLayout == null) {
            throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.emptyStateLayout)}")
        }
        if (saveVoucherButton == null) {
            throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.saveVoucherButton)}")
        }
        if (swipeRefreshLayout == null) {
            throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.swipeRefreshLayout)}")
        }
        if (voucherEditText == null) {
            throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.voucherEditText)}")
        }
        if (voucherTextInputLayout == null) {
            throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.voucherTextInputLayout)}")
        }
        if (vouchersCellShimmerLayout == null) {
            throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.vouchersCellShimmerLayout)}")
        }
        if (vouchersRecyclerView == null) {
            throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.vouchersRecyclerView)}")
        }

        // The root must be a ConstraintLayout or the cast throws. The views are passed by
        // position, so this order must follow the binding's constructor. onViewCreated runs
        // afterwards and reads this binding.
        binding = FragmentVouchersBinding(
            view as ConstraintLayout,
            cellOneShimmerLayout,
            cellThreeShimmerLayout,
            cellTwoShimmerLayout,
            emptyStateLayout,
            saveVoucherButton,
            swipeRefreshLayout,
            voucherEditText,
            voucherTextInputLayout,
            vouchersCellShimmerLayout,
            vouchersRecyclerView
        )

        return view
    }

    override fun onVoucherUse(voucher: Voucher) {
        // The voucher is stored before the action is sent, so that if the view model answers with
        // RequestMobileVerification, resultLauncher has the voucher to send again; that second
        // call stores it once more.
        lastUsedVoucher = voucher
        vouchersViewModel.processVoucherAction(VoucherAction.UseNow(voucher))
    }

    override fun onVoucherDetails(voucher: Voucher) {
        val intent = Intent(requireContext(), VoucherDetailActivity::class.java)
        intent.putExtra("EXTRA_VOUCHER", voucher)
        intent.putExtra("APPLY_MODE", false)
        // The result goes to voucherDetailLauncher, which uses any voucher handed back under
        // EXTRA_VOUCHER.
        voucherDetailLauncher.launch(intent)
    }

    /**
     * Loading swaps the list for shimmer placeholders, while LoadMore leaves the current list on
     * screen. Success and Error both end the refresh spinner and bring the list back, so a failed
     * load does not leave the placeholders showing.
     */
    private fun renderState(state: VoucherState) {
        when (state) {
            is VoucherState.Loading -> {
                binding.vouchersCellShimmerLayout.visibility = View.VISIBLE
                binding.vouchersRecyclerView.visibility = View.GONE
            }
            is VoucherState.LoadMore -> Unit
            is VoucherState.Success, is VoucherState.Error -> {
                binding.swipeRefreshLayout.isRefreshing = false
                showVouchersList()
            }
            is VoucherState.ToggleEmptyState ->
                binding.emptyStateLayout.visibility = if (state.shouldShow) View.VISIBLE else View.GONE
            is VoucherState.ToggleVoucherInput -> {
                // The input and its save button always share a single visibility.
                val visibility = if (state.shouldShow) View.VISIBLE else View.GONE
                binding.voucherTextInputLayout.visibility = visibility
                binding.saveVoucherButton.visibility = visibility
            }
        }
    }

    /**
     * Effects arrive already filtered to this status and consumed. ShowErrorDialog with a null
     * message falls back to the generic something-went-wrong text, and ShowProgressDialog does
     * nothing when there is no base activity.
     */
    private fun renderEffect(effect: VoucherEffect) {
        when (effect) {
            is VoucherEffect.ShowVouchers -> vouchersListAdapter.addVouchers(effect.vouchers, true)
            is VoucherEffect.LoadMoreVouchers -> vouchersListAdapter.addVouchers(effect.vouchers, false)
            is VoucherEffect.ShowDialog -> showPopup(title = effect.title, message = effect.message, cancelButtonVisible = false)
            is VoucherEffect.ShowErrorDialog -> showPopup(
                message = effect.errorMessage ?: getString(R.string.dialog_error_general_message_something_went_wrong),
                cancelButtonVisible = false
            )
            is VoucherEffect.RequestMobileVerification -> {
                // The loading dialog is closed before the verification screen opens. The voucher
                // code is passed as extraVoucherCode, and the outcome is handled by
                // resultLauncher.
                dismissLoading()
                resultLauncher.launch(
                    Intent(requireContext(), MobileVerificationActivity::class.java).putExtra("extraVoucherCode", effect.voucherCode)
                )
            }
            is VoucherEffect.ShowProgressDialog -> baseActivity?.showProgressDialog(effect.title, effect.message)
            is VoucherEffect.ShowClaimVoucherToast -> {
                // No other branch clears the entered code.
                binding.voucherEditText.text?.clear()
                showToast(effect.message, null)
            }
            is VoucherEffect.DismissDialog -> dismissLoading()
        }
    }

    /**
     * Reverses the Loading branch: hides the placeholders, shows the list and stops the three
     * shimmer cells.
     */
    fun showVouchersList() {
        with(binding) {
            vouchersCellShimmerLayout.visibility = View.GONE
            vouchersRecyclerView.visibility = View.VISIBLE
            cellOneShimmerLayout.stopShimmer()
            cellTwoShimmerLayout.stopShimmer()
            cellThreeShimmerLayout.stopShimmer()
        }
    }
}
