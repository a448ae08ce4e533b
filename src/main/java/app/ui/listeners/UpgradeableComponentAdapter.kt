/*
 * Shows each visible upgradeable component as an expandable panel. The header previews the
 * selected attribute, and the body holds a nested AttributeAdapter list of the component's
 * attributes. When a component has attributes, its holder is set as the nested adapter's listener.
 * An attribute click then updates the preview, reports the change to UpgradeableComponentListener,
 * and recomputes which components are visible, inserting or removing rows to match.
 * visibleComponents backs every position: updateComponents replaces it, while attribute clicks
 * edit it in place. Panels are added to selectionTracker when bound and removed when recycled.
 */
package app.ui.listeners

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.comparators.IndexComparator
import app.databinding.UpgradeableComponentExpandablePanelCellBinding
import app.expansion.ExpansionTracker
import app.support.setSignedAmount
import app.support.setVisible
import app.ui.listeners.AttributeAdapter.AttributeListener
import com.ixritra.android.data.model.AttributeMapping
import com.ixritra.android.data.model.UpgradeableComponent
import com.ixritra.android.data.model.UpgradeableComponent.UpgradeableComponentAttributes
import com.ixritra.android.data.model.updateVisibilityByUpgradeableKey

class UpgradeableComponentAdapter(
    var upgradeableComponents: List<UpgradeableComponent>,
    val lifecycleOwner: LifecycleOwner,
    val attributeMappings: List<AttributeMapping>,
    val listener: UpgradeableComponentListener,
    var selectedPosition: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The rows shown are the components of upgradeableComponents whose isVisible is true, in their
     * original order, both here and in updateComponents.
     */
    var visibleComponents: MutableList<UpgradeableComponent> = ArrayList(upgradeableComponents.filter { it.isVisible })

    /** The list this adapter is attached to; null while detached. */
    var recyclerView: RecyclerView? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = null
        super.onDetachedFromRecyclerView(recyclerView)
    }
    val selectionTracker = ExpansionTracker().apply { singleMode = true }

    override fun getItemCount(): Int {
        return visibleComponents.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Each holder's nested list is wired to its own attributesAdapter once, here. Binding only
        // swaps that adapter's attributes.
        return ComponentViewHolder(
            UpgradeableComponentExpandablePanelCellBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        ).apply {
            binding.upgradeableComponentRecyclerView.apply {
                setHasFixedSize(true)
                layoutManager = LinearLayoutManager(context)
                adapter = attributesAdapter
            }
        }
    }

    fun updateComponents(upgradeableComponents: List<UpgradeableComponent>) {
        // Picks the first visible component that was not shown before and moves selectedPosition
        // to it. For example, shown [A, B] and new visible [A, C, B] give C and selectedPosition
        // 1. With no new component, indexOfFirst returns -1 and the old position stays.
        val selected = upgradeableComponents.firstOrNull { it.isVisible && it !in this.visibleComponents }

        this.upgradeableComponents = upgradeableComponents
        this.visibleComponents = ArrayList(this.upgradeableComponents.filter { it.isVisible })

        val newPosition = this.visibleComponents.indexOfFirst { it == selected }
        this.selectedPosition = if (newPosition < 0) this.selectedPosition else newPosition

        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val componentViewHolder = (holder as ComponentViewHolder)
        val component = visibleComponents[position]
        // A missing name gives an empty key, which onAttributeClicked passes both to the listener
        // and to updateVisibilityByUpgradeableKey.
        componentViewHolder.componentKey = component.name.orEmpty()

        componentViewHolder.binding.let { binding ->

            binding.expansionHeaderLayout.apply {
                title.text = component.displayName

                // The header previews the first selected attribute, and both preview views are
                // hidden when no attribute is selected.
                val attribute = component.attributes?.firstOrNull { it.isSelected }
                if (attribute != null) {
                    componentViewHolder.setPreviewVisible(visible = true)
                    componentViewHolder.bindPreview(attribute)
                } else {
                    componentViewHolder.setPreviewVisible(visible = false)
                }
            }

            binding.expansionLayout.apply {
                isExpanded = true
                val attributes = component.attributes
                // A component with attributes gets them in its nested list, and a
                // ToggleExpansionTask is posted to run later. A component with none is collapsed
                // and disabled.
                if (!attributes.isNullOrEmpty()) {
                    componentViewHolder.attributesAdapter.attributes = attributes
                    componentViewHolder.attributesAdapter.listener = componentViewHolder
                    binding.upgradeableComponentRecyclerView.post(ToggleExpansionTask(componentViewHolder, position))
                } else {
                    collapse(false)
                    isEnabled = false
                }

                // The listener from this holder's previous bind is removed first, so a recycled
                // panel does not keep one for its old position.
                componentViewHolder.expansionStateListener?.let { removeListener(it) }
                componentViewHolder.expansionStateListener =
                    ExpansionStateListener(componentViewHolder, this@UpgradeableComponentAdapter, position).also { addListener(it) }

                val expanded = isExpanded
                val listeners = indicatorListeners
                val listener = ExpansionOpenListener(this@UpgradeableComponentAdapter, position)
                // Either branch leaves one ExpansionOpenListener, for this position. The expanded
                // branch also drops every other indicator listener.
                if (expanded) {
                    listeners.clear()
                    listeners.add(listener)
                } else {
                    listeners.removeAll { it is ExpansionOpenListener }
                    listeners.add(listener)
                }

                selectionTracker.addPanel(this)
            }
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        val componentViewHolder = (holder as ComponentViewHolder)

        with(componentViewHolder.binding.expansionLayout) {
            // Pairs with addPanel in onBindViewHolder, so the tracker holds only bound panels.
            collapse(false)
            selectionTracker.removePanel(this)
        }

        super.onViewRecycled(componentViewHolder)
    }

    inner class ComponentViewHolder(val binding: UpgradeableComponentExpandablePanelCellBinding) : RecyclerView.ViewHolder(binding.root), AttributeListener {

        val attributesAdapter = AttributeAdapter(emptyList(), lifecycleOwner)
        var componentKey = ""
        val adapter: UpgradeableComponentAdapter get() = this@UpgradeableComponentAdapter

        /** True while this row's panel is closed; kept by its expansion listener. */
        var isCollapsed = true

        /** The expansion listener of this holder's last bind, removed at its next bind. */
        var expansionStateListener: ExpansionStateListener? = null

        /**
         * Updates the header preview and reports the attribute value, empty if null, under
         * componentKey. When updateVisibilityByUpgradeableKey returns true, it then syncs
         * visibleComponents with the new visible set.
         */
        override fun onAttributeClicked(attribute: UpgradeableComponentAttributes) {
            bindPreview(attribute)
            listener.onComponentChanged(attribute.value.orEmpty(), componentKey)

            if (upgradeableComponents.updateVisibilityByUpgradeableKey(componentKey, attributeMappings)) {
                val newVisibleComponents = upgradeableComponents.filter { it.isVisible }
                // More visible components than rows means some were added, and they are appended
                // after the existing rows. For example, shown [A, B] with new visible [A, X, B]
                // gives [A, B, X] and one row inserted at index 2.
                if (newVisibleComponents.size > itemCount) {
                    val differences = newVisibleComponents.filter { it !in visibleComponents }
                    val index = itemCount
                    visibleComponents.addAll(differences)
                    notifyItemRangeInserted(index, differences.size)
                } else {
                    val differences = visibleComponents.filter { it !in newVisibleComponents }
                    // Indexes are taken before removal, so each notifyItemRemoved names the row's
                    // old position. They are ordered with IndexComparator first.
                    val differencesIndex = differences.map { visibleComponents.indexOf(it) }.sortedWith(IndexComparator)
                    visibleComponents.removeAll(differences)

                    differencesIndex.forEach {
                        if (it >= 0) {
                            notifyItemRemoved(it)
                        }
                    }
                }
            }
        }

        /**
         * The header title text is passed as the component name.
         */
        override fun onAttributeDetail(attribute: UpgradeableComponentAttributes) {
            listener.onAttributeSelected(binding.expansionHeaderLayout.title.text.toString(), attribute)
        }

        fun setPreviewVisible(visible: Boolean) {
            binding.expansionHeaderLayout.apply {
                upgradeableComponentTextPreview.setVisible(visible)
                upgradeableComponentPricePreview.setVisible(visible)
            }
        }

        fun bindPreview(attribute: UpgradeableComponentAttributes) {
            binding.expansionHeaderLayout.apply {
                this.upgradeableComponentTextPreview.text = attribute.displayName
                this.upgradeableComponentPricePreview.setSignedAmount(attribute.amount)
            }
        }
    }

    interface UpgradeableComponentListener {
        fun onAttributeSelected(componentName: String, value: UpgradeableComponentAttributes?)
        fun onComponentChanged(attributeValue: String, componentKey: String)
        fun onPositionChanged(selectedPosition: Int)
    }
}
