/*
 * Hosts the upgradeable component list inside the editor, driven by an EditorViewModel scoped to
 * the host activity rather than a view model of its own. onViewCreated gets that view model,
 * builds the list whenever it emits the upgrades navigation event, redraws the list on attribute
 * changes and wires the update button. Adapter callbacks become UpgradeEvent values sent through
 * processUpgradeAction. onDestroy sends HideUpgradeDialog before the fragment is torn down.
 */
package com.ixritra.android.module.advancededitor.upgradablecomponent

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.BaseFragment
import com.ixritra.android.data.model.UpgradeableComponent
import com.ixritra.android.module.advancededitor.EditorViewModel
import com.ixritra.android.module.advancededitor.editorconfig.EditorAction
import app.databinding.ProductUpgradesBinding
import app.editor.state.NavigationEvent
import app.editor.state.UpgradeEvent
import app.ui.listeners.ProductUpgradesBackListener
import app.ui.listeners.UpgradeableComponentAdapter

class ProductUpgradesFragment : BaseFragment<ProductUpgradesBinding>(), UpgradeableComponentAdapter.UpgradeableComponentListener {
    /**
     * Assigned in onViewCreated from the activity's ViewModelProvider, so every fragment of that
     * activity asking for EditorViewModel gets this same instance.
     */
    lateinit var editorViewModel: EditorViewModel
    private var upgradeAdapter: UpgradeableComponentAdapter? = null

    private companion object {
        private const val DEFAULT_INDEX = 0
    }

    /**
     * Built lazily because requireContext works only once the fragment is attached; the one
     * instance is reused for every scroll.
     */
    private val smoothScroller: UpgradeFragmentScroller by lazy { UpgradeFragmentScroller(requireContext()) }

    /**
     * Brings the target item's top to the top of the list. Before the first list event sets a
     * layout manager, the safe call makes this do nothing.
     */
    override fun onPositionChanged(position: Int) {
        val layoutManager = binding.upgradesRecycler.layoutManager
        smoothScroller.targetPosition = position
        layoutManager?.startSmoothScroll(smoothScroller)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The inflated binding is stored before its root is returned as the fragment's view, so
        // later callbacks can reach the recycler and button through it.
        return ProductUpgradesBinding.inflate(inflater, container).let {
            binding = it
            return@let it.root
        }
    }

    override fun onDestroy() {
        // Sent before super.onDestroy, while the fragment still holds the shared view model.
        editorViewModel.processUpgradeAction(UpgradeEvent.HideUpgradeDialog)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // The page load is reported on every resume.
        editorViewModel.onViewAction(EditorAction.ViewAction.ReportPageLoadEditorUpgrades)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        editorViewModel = ViewModelProvider(requireActivity())[EditorViewModel::class.java]
        // Observers use viewLifecycleOwner, so they stop with the view, and a recreated view
        // registers new ones.
        editorViewModel.attributesEvents.observe(viewLifecycleOwner) {
            // Only the upgrades list event is used. Each one builds a new adapter and layout
            // manager, so the list starts again at the top.
            (it as? NavigationEvent.NavigateToProductUpgradesScreen)?.let {
                // The list here always opens at position 0, whereas the activity takes the open
                // position from its event.
                upgradeAdapter = UpgradeableComponentAdapter(
                    it.upgradeableComponents,
                    viewLifecycleOwner,
                    it.upgradeableComponentsMapping ?: emptyList(),
                    this,
                    DEFAULT_INDEX
                )

                binding.upgradesRecycler.run {
                    val layoutManager = LinearLayoutManager(requireContext())
                    this.layoutManager = layoutManager
                    this.adapter = upgradeAdapter
                }
            }
        }

        // A changed attribute is shown again on every rendered page of the list.
        editorViewModel.attributeLiveData.observe(viewLifecycleOwner) {
            upgradeAdapter?.notifyDataSetChanged()
        }
        binding.addToCartButton.setOnClickListener(ProductUpgradesBackListener(this))
    }


    /**
     * Unlike the activity, both the component name and the key are passed on.
     */
    override fun onComponentChanged(componentName: String, componentKey: String) {
        editorViewModel.processUpgradeAction(
            UpgradeEvent.CheckForUpdateAttribute(
                componentName,
                componentKey
            )
        )
    }

    override fun onAttributeSelected(upgradeableName: String,
                                     attribute: UpgradeableComponent.UpgradeableComponentAttributes?
    ) {
        editorViewModel.processUpgradeAction(
            UpgradeEvent.ShowAttributePreviewDialog(
                upgradeableName,
                attribute
            )
        )
    }
}
