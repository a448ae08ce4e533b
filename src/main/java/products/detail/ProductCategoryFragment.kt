/*
 * Fragment that lists the product families from the shared ProductsDetailViewModel, minus the free
 * prints family, in a spaced vertical RecyclerView. onCreate fetches the activity-scoped view
 * model, and onCreateView builds the DualRecyclerBinding around the inflated RecyclerView.
 * onViewCreated configures the list and creates the ProductFamilyAdapter, whose clicks go back to
 * the view model through FamilyClickBridge. onResume reports ProductFamilyTapped each time the
 * fragment resumes.
 */
package products.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment
import app.databinding.DualRecyclerBinding
import app.ui2.UniformSpacing
import ci.FamilyWithAttributes
import com.google.android.gms.internal.measurement.NumberHelpers
import com.ixritra.android.R
import com.ixritra.android.page.products.ProductsDetailViewModel

class ProductCategoryFragment: BaseFragment<DualRecyclerBinding>() {

    lateinit var viewModel: ProductsDetailViewModel
    lateinit var adapter: ProductFamilyAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the activity, so this fragment shares one view model instance with the
        // activity and its other fragments.
        viewModel = ViewModelProvider(requireActivity()).get(ProductsDetailViewModel::class.java)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        val item = menu.findItem(R.id.action_product_next)
        // findItem returns null when the menu has no such item, and then nothing is hidden.
        item?.setVisible(false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView =
            inflater.inflate(R.layout.fragment_product_category, container, false)
                ?: throw NullPointerException("rootView")

        // The layout's root must be a RecyclerView, since any other root makes this cast throw.
        // The same view is passed as both binding arguments.
        val recyclerView = rootView as RecyclerView
        val dualBinding = DualRecyclerBinding(recyclerView, recyclerView)
        binding = dualBinding

        return dualBinding.primaryList
    }

    override fun onResume() {
        super.onResume()

        viewModel.onProductFamilyAction(ProductsDetailViewModel.ProductFamilyAction.ProductFamilyTapped)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        showErrorMessage(getString(R.string.product_detail_category))
        // Needed for onCreateOptionsMenu above to be called.
        setHasOptionsMenu(true)

        // Set up recycler view
        binding!!.secondaryList.setHasFixedSize(true)
        binding!!.secondaryList.layoutManager = LinearLayoutManager(requireContext())
        val spacing = NumberHelpers.dpToPx(8, context)
        binding!!.secondaryList.addItemDecoration(UniformSpacing(spacing.toInt()))

        // Filter out Free Prints
        val families: MutableList<FamilyWithAttributes> = viewModel.productFamilies.toMutableList()
        // The list is copied first, so removeAll leaves viewModel.productFamilies unchanged.
        // Families whose id equals the stored preference value are dropped.
        val freePrintsIdDefault = viewModel.userRepository.sharedPreferenceManager.preferences
            .getString("key_free_prints_id", "") ?: ""
        families.removeAll { it.productFamily?.id == freePrintsIdDefault }

        // Set up family adapter
        adapter = ProductFamilyAdapter(families.mapNotNull { it.productFamily }, listener = FamilyClickBridge(this))
        binding!!.secondaryList.adapter = adapter
    }
}
