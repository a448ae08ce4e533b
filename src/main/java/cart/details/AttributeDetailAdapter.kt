/*
 * Binds each cart product attribute to a row showing "attributeDisplayName: displayName" and,
 * below it, the attribute's subtotal formatted as a price for the given currency and country.
 * onCreateViewHolder inflates the row layout, looks up its three required children and wraps them
 * in a ChipsBinding held by the view holder. onBindViewHolder then writes the label and subtitle
 * from the attribute at that position. attributes is a public var, and setting it does not notify
 * the adapter, so a caller that replaces it must notify the adapter itself.
 */
package cart.details

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ChipsBinding
import com.ixritra.android.R
import com.ixritra.android.data.model.CartProductDetail
import app.rpc.ArrayUtils
import views.ViewFinder
import java.math.BigDecimal

class AttributeDetailAdapter(
    var attributes: List<CartProductDetail.Attribute>,
    private val countryId: Long,
    private val currencyCode: String?
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount() = attributes.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast succeeds for every row because onCreateViewHolder either returns an
        // AttributeDetailViewHolder or throws.
        val attributeHolder = holder as AttributeDetailViewHolder
        val attribute = attributes[position]
        attributeHolder.binding.apply {

            // Display main label
            (label as TextView).text = "${attribute.attributeDisplayName}: ${attribute.displayName}"

            // Display subtotal if available
            val subtotal = attribute.subTotal
            // Only a subtotal equal to BigDecimal("0.0") clears the subtitle. A null subtotal
            // passes this test, and the run block below then sets the text to null.
            if (subtotal != BigDecimal("0.0")) {
                (subtitle as TextView).text = attribute.subTotal?.run {
                    // A null currencyCode is passed on as an empty string.
                    ArrayUtils.formatPrice(this, currencyCode.orEmpty(), null, countryId, false)
                }
            } else {
                (subtitle as TextView).text = ""
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.cell_cart_details_order_details, parent, false)
        // Bind the required child views, remembering which one is looked up
        var missingId = R.id.cartDetailsAttributeDisplayName
        val displayName = ViewFinder.findChildView(R.id.cartDetailsAttributeDisplayName, view) as TextView?
        if (displayName != null) {
            missingId = R.id.cartDetailsAttributeSubtotal
            val subtotal = ViewFinder.findChildView(R.id.cartDetailsAttributeSubtotal, view) as TextView?
            if (subtotal != null) {
                val layout = view as ConstraintLayout
                missingId = R.id.guideline
                val guideline = ViewFinder.findChildView(R.id.guideline, view) as Guideline?
                if (guideline != null) {
                    val binding = ChipsBinding(layout, displayName, subtotal, layout, guideline)
                    return AttributeDetailViewHolder(binding)
                }
            }
        }
        // Reached when any lookup returns null. missingId then holds the id of the first view that
        // was not found; for example, a layout without the guideline reports R.id.guideline.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    /**
     * Both branches of the when cast rootGroup to ConstraintLayout, so the item view is the same
     * whatever layoutType holds.
     */
    inner class AttributeDetailViewHolder(val binding: ChipsBinding): androidx.recyclerview.widget.RecyclerView.ViewHolder(
        when (binding.layoutType) {
            0 -> binding.rootGroup as ConstraintLayout
            else -> binding.rootGroup as ConstraintLayout
        }
    )
}
