/*
 * Lists a cart product's attributes as tappable rows and hands the tapped attribute's name to an
 * AttributeSelectListener supplied by the owner. onCreateViewHolder inflates the head cell and
 * binds it through UpgradeableComponentBinding2. onBindViewHolder fills that cell from the
 * attribute at its position.
 */
package cart.details

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.UpgradeableComponentBinding2
import app.support.setSignedAmount
import app.support.setVisible
import com.ixritra.android.R
import com.ixritra.android.data.model.CartProductDetail
import java.math.BigDecimal

/**
 * One row per attribute showing its name, chosen value and signed price. A tap reports the
 * attribute's name.
 */
class AttributeHeadAdapter(
    var attributes: List<CartProductDetail.Attribute>,
    private val listener: AttributeSelectListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount() = attributes.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only returns AttributeHeadViewHolder.
        val attributeHolder = holder as AttributeHeadViewHolder
        val attribute = attributes[position]
        attributeHolder.binding.apply {
            title.text = attribute.attributeDisplayName
            textPreview.apply {
                // setVisible(true) is applied to both previews on every bind, so a recycled row
                // shows them whatever state it was left in.
                setVisible(true)
                text = attribute.displayName
            }
            pricePreview.apply {
                setVisible(true)
                // A null subtotal is shown as a signed amount of zero.
                setSignedAmount(attribute.subTotal ?: BigDecimal(0))
            }
            // The listener gets the attribute's name, the key that the upgrades are listed under.
            rootView.setOnClickListener { listener.onAttributeSelected(attribute.attributeName) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = UpgradeableComponentBinding2.bind(
            LayoutInflater.from(parent.context).inflate(
            R.layout.cell_upgradeable_attribute_head, parent, false)
        )
        return AttributeHeadViewHolder(binding)
    }

    inner class AttributeHeadViewHolder(val binding: UpgradeableComponentBinding2): RecyclerView.ViewHolder(binding.rootView)

    interface AttributeSelectListener {
        fun onAttributeSelected(value: String)
    }
}
