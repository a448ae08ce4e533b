/*
 * onViewCreated hides the fragment's own add button and shows the activity's loading indicator. It
 * then fetches the components on the IO dispatcher and fills the list with an adapter that calls
 * back into this fragment. onComponentChanged writes each pick onto the matching component the
 * repository holds, and onPositionChanged scrolls the list. Every step reads the view model, the
 * project and the repositories through the activity-scoped view model.
 */
package com.ixritra.android.page.upgradeablecomponents

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.BaseFragment
import app.databinding.ProductUpgradesBinding
import app.ui.listeners.UpgradeableComponentAdapter
import com.ixritra.android.BaseActivity
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.model.UpgradeableComponent
import com.ixritra.android.data.model.setSelectedAttributeAtPosition
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The upgrade screen's list: loads the upgradeable components of the project's selected size from
 * the server and lets the user pick one value of each. The picks stay on the components in the
 * view model's repository, where the screen's add to cart reads them.
 */
class UpgradeableComponentFragment : BaseFragment<ProductUpgradesBinding>(),
    UpgradeableComponentAdapter.UpgradeableComponentListener {

    /**
     * A getter, not a stored field: each read asks the provider, which returns the instance
     * already scoped to the activity, so the fragment shares it with the activity.
     */
    private val viewModel: UpgradeableComponentViewModel
        get() = ViewModelProvider(requireActivity())[UpgradeableComponentViewModel::class.java]

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ProductUpgradesBinding.inflate(inflater, container).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The screen's menu adds to the cart.
        binding.addToCartButton.visibility = View.GONE
        binding.upgradesRecycler.layoutManager = LinearLayoutManager(requireContext())
        // Read once into a local, so the coroutine below works with a single instance.
        val viewModel = viewModel
        val project = viewModel.project
        val family = project.printboxProject.productFamily
        val mappings = viewModel.sharedPreferenceManager.upgradeableComponentsMapping ?: emptyList()
        (requireActivity() as BaseActivity).showLoading()
        viewLifecycleOwner.lifecycleScope.launch {
            val result = withContext(Dispatchers.IO) {
                // project.id!! throws if the project has no id. A missing token becomes an empty
                // string, a missing family id becomes 0, and a size with no keys sends an empty
                // key list.
                viewModel.upgradeableComponentRepository.getAllUpgradeableComponentList(
                    viewModel.userRepository.getUser()?.token.orEmpty(), project.id!!, family.id?.toLong() ?: 0L,
                    ArrayList(family.selectedProductSize?.upgradeableComponentKeys ?: emptyList()), mappings
                )
            }
            (requireActivity() as BaseActivity).hideLoading()
            // Loading is hidden before either branch, so it also goes away on failure. Any result
            // other than Success shows the general error, with null errors when the result is not
            // a Failure.
            when (result) {
                is ApiResult.Success -> binding.upgradesRecycler.adapter =
                    UpgradeableComponentAdapter(result.data, viewLifecycleOwner, mappings, this@UpgradeableComponentFragment, 0)
                else -> (requireActivity() as BaseActivity).showGeneralError((result as? ApiResult.Failure)?.errors, true)
            }
        }
    }

    /**
     * Left empty; picks arrive through onComponentChanged instead.
     */
    override fun onAttributeSelected(componentName: String, value: UpgradeableComponent.UpgradeableComponentAttributes?) {}

    /** Selects the tapped value in its component, deselecting the others. */
    override fun onComponentChanged(attributeValue: String, componentKey: String) {
        // The component is found by name against the key, and an unknown key changes nothing. A
        // value that is not in the list passes index -1 on.
        viewModel.upgradeableComponentRepository.components.firstOrNull { it.name == componentKey }?.attributes?.let { attributes ->
            attributes.setSelectedAttributeAtPosition(attributes.indexOfFirst { it.value == attributeValue })
        }
    }

    override fun onPositionChanged(selectedPosition: Int) {
        // Smooth-scrolls so the component at that position comes into view.
        binding.upgradesRecycler.smoothScrollToPosition(selectedPosition)
    }
}
