/*
 * Shows voucher products in a list and forwards product clicks as VoucherActions to the
 * VouchersViewModel shared across the activity. The list is refilled whenever the ViewModel's
 * state holds a ShowVoucherProduct. The ViewModel and adapter are set up in onViewCreated, and the
 * callbacks depend on them.
 */
package app.voucher

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.BaseFragment
import app.databinding.RecyclerListBinding
import app.ui2.ListSpacingItemDecoration
import com.ixritra.android.R
import com.ixritra.android.data.model.ProductFamily
import com.ixritra.android.data.model.ProductSize
import com.ixritra.android.data.model.VoucherProducts
import com.ixritra.android.page.vouchers.VouchersViewModel

class VoucherProductsFragment : BaseFragment<RecyclerListBinding>(), VoucherProductsAdapter.OnItemClickListener {

    /**
     * Both lateinit fields are set in onViewCreated, and the click and resume callbacks use them
     * afterwards.
     */
    private lateinit var vouchersViewModel: VouchersViewModel
    private lateinit var voucherProductListAdapter: VoucherProductsAdapter

    override fun onProductFamilyClick(productFamily: ProductFamily, voucherProducts: VoucherProducts?) {
        // A family with no VoucherProducts is ignored, because the action needs both values.
        voucherProducts ?: return
        vouchersViewModel.processVoucherAction(VoucherAction.OnWebProductClick(productFamily, voucherProducts))
    }

    override fun onProductSizeClick(productSize: ProductSize) {
        vouchersViewModel.processVoucherAction(VoucherAction.OnProductSizeClick(productSize))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_voucher_products, container, false)
        binding = RecyclerListBinding.bind(view)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Sent on every resume, including a return to this page.
        vouchersViewModel.processVoucherAction(VoucherAction.Back)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the activity, so this fragment shares one ViewModel with VouchersFragment.
        vouchersViewModel = ViewModelProvider(requireActivity()).get(VouchersViewModel::class.java)
        // The observer is added before the adapter exists, but LiveData only delivers once the
        // view lifecycle is started, which happens after the adapter is set below.
        vouchersViewModel.stateLiveData.observe(viewLifecycleOwner) { event ->
            (event.peekContent() as? VoucherProductsState.ShowVoucherProduct)?.let { state ->
                voucherProductListAdapter.items = state.products
                // The whole product list is swapped out, so every row is redrawn.
                voucherProductListAdapter.notifyDataSetChanged()
            }
        }
        voucherProductListAdapter = VoucherProductsAdapter(this@VoucherProductsFragment)

        binding.recyclerView.apply {

            // Changes to the adapter's content do not resize the RecyclerView itself.
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(requireContext())
            // Scrolls are not passed to nested-scrolling parents.
            isNestedScrollingEnabled = false
            adapter = voucherProductListAdapter

            // getDimension returns pixels as a float; toInt truncates it, so 12.7 becomes 12.
            val productFamilySpacing = resources.getDimension(R.dimen.template_cell_vertical_spacing).toInt()
            addItemDecoration(ListSpacingItemDecoration(productFamilySpacing))
        }
    }
}
