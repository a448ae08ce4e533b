/*
 * Inflates or wraps one expandable component cell and finds its header views, its expansion layout
 * and its attribute list. bind looks up each id through a local find that throws when a view is
 * missing. It groups the header's four views into a Header and passes everything to the private
 * constructor.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.github.florent37.expansionpanel.ExpansionHeader
import com.github.florent37.expansionpanel.ExpansionLayout
import com.ixritra.android.R
import views.ViewFinder

/**
 * View binding of upgradeable_component_expandable_panel_cell: one upgradeable component, its
 * header (name and the chosen attribute) over the panel that lists its attributes.
 */
class UpgradeableComponentExpandablePanelCellBinding private constructor(
    private val rootView: LinearLayout,
    val expansionHeaderLayout: Header,
    val expansionLayout: ExpansionLayout,
    val upgradeableComponentRecyclerView: RecyclerView
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    /** The header's views. */
    class Header(
        val root: ExpansionHeader,
        val title: TextView,
        val upgradeableComponentTextPreview: TextView,
        val upgradeableComponentPricePreview: TextView
    )

    companion object {
        /**
         * A null parent with attachToParent true is skipped silently through the safe call, where
         * the Java bindings here would throw.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): UpgradeableComponentExpandablePanelCellBinding {
            val root = inflater.inflate(R.layout.upgradeable_component_expandable_panel_cell, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        fun bind(rootView: View): UpgradeableComponentExpandablePanelCellBinding {
            // T is taken from the parameter each call fills, so find needs no type argument. The
            // unchecked cast cannot verify the type, so a view of the wrong class fails only where
            // the result is used as that parameter's type. A missing view throws
            // NullPointerException naming the id's resource.
            fun <T : View> find(id: Int): T {
                @Suppress("UNCHECKED_CAST")
                return ViewFinder.findChildViewById(id, rootView) as T?
                    ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))
            }
            return UpgradeableComponentExpandablePanelCellBinding(
                rootView as LinearLayout,
                Header(
                    find(R.id.expansionHeaderLayout),
                    find(R.id.title),
                    find(R.id.upgradeableComponentTextPreview),
                    find(R.id.upgradeableComponentPricePreview)
                ),
                find(R.id.expansionLayout),
                find(R.id.upgradeableComponentRecyclerView)
            )
        }
    }
}
