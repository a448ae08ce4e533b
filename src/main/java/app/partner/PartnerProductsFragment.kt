/*
 * Shows partner product categories in a list and turns a tap into a ShowProductSizes action on a
 * view model shared with the activity. The products event is observed for the view's lifetime, and
 * a ShowProductCategories event replaces the adapter's list and redraws it. The adapter outlives
 * the view, so its categories are still there when the user comes back from the sizes screen.
 * onResume sends TrackAnalytics and relies on onViewCreated having set viewModel first.
 */
package app.partner

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixritra.android.R
import com.ixritra.android.data.model.PartnerCategory
import com.ixritra.android.page.partner.PartnerProductsViewModel
import app.base.BaseFragment
import app.databinding.RecyclerBinding
import app.ui2.UniformSpacing
import com.google.android.gms.internal.measurement.NumberHelpers

class PartnerProductsFragment : BaseFragment<RecyclerBinding>(), PartnerCategoryAdapter.CellClickListener {

    lateinit var viewModel: PartnerProductsViewModel
    lateinit var adapter: PartnerCategoryAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.fragment_partner_product_category, container, false) as ConstraintLayout
        // The binding is built by hand from the inflated root and its recyclerView child.
        _binding = RecyclerBinding(root, root.findViewById(R.id.recyclerView))

        return binding!!.root
    }

    override fun onResume() {
        super.onResume()
        viewModel.onAction(PartnerProductsViewModel.Action.TrackAnalytics)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Kept with its categories while the sizes are shown over this fragment (Back draws its view again).
        if (!::adapter.isInitialized) adapter = PartnerCategoryAdapter(this)

        binding!!.recyclerView.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(requireContext())
            // An 8 dp gap, converted to pixels for this context.
            addItemDecoration(UniformSpacing(NumberHelpers.dpToPx(8, context)))
            adapter = this@PartnerProductsFragment.adapter
        }
        // Scoped to the activity, so other fragments in the same activity get this same instance.
        viewModel = ViewModelProvider(requireActivity()).get(PartnerProductsViewModel::class.java)

        viewModel.products.observe(viewLifecycleOwner) { event ->
            if (event is PartnerProductsViewModel.ViewEvent.ShowProductCategories) {
                adapter.categories = event.products
                // The whole list is redrawn because categories was replaced outright.
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun onCategoryClick(product: PartnerCategory) {
        viewModel.onAction(PartnerProductsViewModel.Action.ShowProductSizes(product))
    }

    companion object {
        private const val DEFAULT_INDEX = 0
    }
}
