/*
 * Shows the checkout's payment methods in a list, keeps track of which one the user picked and
 * hands every choice to the checkout view model shared with the host activity. On view creation it
 * builds the binding by hand, wires up the adapter, moves the selected method to the top and
 * restores the selection from the checkout data. Row events from the adapter come back through the
 * listener methods, which update selectedPaymentMethodId and dispatch user actions.
 * ProceedClickListener later reads that id to confirm the choice, or warns when none is set.
 */
package app.checkout.address

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.PopupMenu
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.BaseFragment
import app.checkout.address.PaymentMethodListAdapter.PaymentMethodListener
import app.databinding.RecyclerButtonBinding
import app.checkout.address.CheckoutContract.UserAction
import androidx.lifecycle.ViewModelProvider
import com.ixritra.android.R
import com.ixritra.android.module.simplewebview.SimpleWebViewActivity
import com.ixritra.android.page.checkout.CheckoutActivity
import com.ixritra.android.page.checkout.DefaultCheckoutViewModel
import com.ixritra.android.widgets.StatefulRecyclerView

class PaymentMethodFragment : BaseFragment<RecyclerButtonBinding>(),
    PaymentMethodListener {

    companion object {
        const val DEFAULT_INDEX = 0
    }

    /**
     * Id that the proceed button confirms; null means nothing is chosen yet, and proceeding then
     * shows a warning instead.
     */
    var selectedPaymentMethodId: String? = null
    private lateinit var paymentMethodListAdapter: PaymentMethodListAdapter
    lateinit var checkoutViewModel: DefaultCheckoutViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the activity, so this fragment sees the same checkout state as the activity;
        // the double bang throws if the fragment is detached.
        checkoutViewModel =
            activity?.let {
                ViewModelProvider(it)[DefaultCheckoutViewModel::class.java]
            }!!
        // Any value emitted here opens a generic error popup; the detail text is filled in only
        // for UnlinkPaypalError messages and is null otherwise.
        checkoutViewModel.unlinkErrorData.observe(
            viewLifecycleOwner,
            Observer { errorMessage ->
                showPopup(
                    getString(R.string.general_error_general_message),
                    (errorMessage as? CheckoutContract.UiMessage.UnlinkPaypalError)?.errorMessage
                )
            }
        )
        val currentActivity: FragmentActivity? = activity
        if (currentActivity is CheckoutActivity) {
            currentActivity.setActionBarTitle(getString(R.string.order_payment_method))
        }
        // The fragment is both lifecycle owner and row listener. The amount due divided by three
        // is the per-instalment price shown on the Hoolah row, and it stays null when the amount
        // due is null.
        paymentMethodListAdapter = PaymentMethodListAdapter(
            this,
            this,
            checkoutViewModel.getAmountDue()?.div(3), checkoutViewModel.countryCode,
            checkoutViewModel.currency,
            checkoutViewModel.currencyDecimalPlaces
        )
        binding!!.statefulRecycler.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this.context)
            isFocusable = false
            setItemViewCacheSize(20)
            adapter = paymentMethodListAdapter
            isNestedScrollingEnabled = false
        }
        // Must run after the adapter is assigned, since it fills the adapter's list.
        moveSelectedToTop()
        // The last selected method wins when several are flagged as selected
        val selectedPaymentMethod =
            checkoutViewModel.checkout?.payment?.paymentMethods
                ?.lastOrNull { paymentMethod -> paymentMethod.isSelected }
        // Throws if the selected method has no id.
        val selectedId: String? = selectedPaymentMethod?.let { it.id!! }
        if (selectedId != null) {
            checkoutViewModel.selectPaymentMethod(selectedId, null)
        } else {
            // With nothing flagged as selected, the first row whose selection LiveData is still
            // true is reset, so that row no longer shows as chosen.
            checkoutViewModel.checkout?.payment?.paymentMethods?.find { paymentMethod ->
                paymentMethod.isSelectedLiveData().value == true
            }?.let { it.isSelectedLiveData().value = false }
        }
        selectedPaymentMethodId = selectedId

        binding!!.actionButton.setOnClickListener(ProceedClickListener(this))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view: View =
            inflater.inflate(com.ixritra.android.R.layout.fragment_payment_method, container, false)
        // id always holds the last view looked up, so when a lookup fails the exception names the
        // view that was missing.
        var id: Int = com.ixritra.android.R.id.paymentMethodRecyclerView
        val recyclerView: StatefulRecyclerView? = view.findViewById(id) as StatefulRecyclerView?
        if (recyclerView != null) {
            id = com.ixritra.android.R.id.selectPaymentButton
            val button: Button? = view.findViewById(id) as Button?
            if (button != null) {
                id = com.ixritra.android.R.id.selectPaymentLinearLayout
                val linearLayout: LinearLayout? = view.findViewById(id) as LinearLayout?
                if (linearLayout != null) {
                    // The linear layout is only checked for presence. The binding keeps the root,
                    // list and button, and the cast throws if the root is not a ConstraintLayout.
                    val constraintLayout = view as ConstraintLayout
                    binding =
                            RecyclerButtonBinding(
                                    constraintLayout,
                                    recyclerView,
                                    button
                            )
                    return view
                }
            }
        }
        val resourceName: String = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onResume() {
        super.onResume()
        // Dispatched on every resume, not only the first.
        checkoutViewModel.dispatch(UserAction.OpenTerms)
    }

    private fun moveSelectedToTop() {
        // Works on a copy of the view model's list, so only the adapter's order changes.
        // indexOfFirst gives -1 when nothing is selected and 0 when the selected method already
        // leads, and neither moves anything. For [A, B*, C] it gives 1, and the list becomes [B,
        // A, C].
        checkoutViewModel.getPaymentMethods()?.toMutableList()?.let { localPaymentMethodList ->
            var firstListSize = localPaymentMethodList.indexOfFirst { it.isSelected }
            if (firstListSize > 0) {
                val paymentMethod = localPaymentMethodList.removeAt(firstListSize)
                localPaymentMethodList.add(DEFAULT_INDEX, paymentMethod)
            }
            paymentMethodListAdapter.methods.apply {
                clear()
                addAll(localPaymentMethodList)
            }
            paymentMethodListAdapter.notifyDataSetChanged()
        }
    }

    override fun onPaymentMethodSelected(paymentId: String) {
        selectedPaymentMethodId = paymentId
        checkoutViewModel.dispatch(UserAction.SelectPaymentMethod(paymentId, null))
    }

    override fun onPaymentMethodChanged(paymentId: String, saveForLatter: Boolean) {
        // Turning the save switch on always selects that method with saving enabled. Turning it
        // off takes effect only for the method already selected, so switching an unselected row
        // off is ignored.
        if (saveForLatter || selectedPaymentMethodId == paymentId) {
            selectedPaymentMethodId = paymentId
            checkoutViewModel.dispatch(UserAction.SelectPaymentMethod(paymentId, saveForLatter))
        }
    }

    override fun openInfoUrl(url: String) {
        SimpleWebViewActivity.start(
            context = context,
            url = url,
            toolbarTitle = null
        )
    }

    override fun showPopupMenu(v: View) {
        PopupMenu(context, v).apply {
            menuInflater.inflate(
                com.ixritra.android.R.menu.menu_payment_method_item,
                menu
            )
            // The item's only action unlinks the saved PayPal account.
            setOnMenuItemClickListener {
                checkoutViewModel.dispatch(UserAction.UnlinkPaypalAccount)
                true
            }
            show()
        }
    }
}
