/*
 * Shows a list of upgradeable component attributes as rows, each with an optional thumbnail, a
 * name, a signed price and a selected state. onCreateViewHolder inflates the cell and checks that
 * its three child views exist, then wraps them in a SwitchableViewHolder. onBindViewHolder fills
 * those views from the attribute at that position and attaches a click listener that reports back
 * through listener along with selectedKey. attributes is a var that the owner swaps out, and the
 * owner must then call a notify method itself.
 */
package app.editor.upgrade

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.ixritra.android.R
import com.ixritra.android.data.model.UpgradeableComponent
import app.databinding.SwitchableViewHolder
import android.view.LayoutInflater
import java.util.Locale
import app.rpc.ArrayUtils
import views.ViewFinder
import java.math.BigDecimal

class UpgradeableComponentAdapter(
    var attributes: List<UpgradeableComponent.UpgradeableComponentAttributes>,
    val currencyId: Long,
    val listener: OnAttributeSelectedListener
) : RecyclerView.Adapter<UpgradeableComponentAdapter.UpgradeableViewHolder>() {

    /**
     * Starts null and is not changed in this adapter; AttributeClickListener reads it on every
     * tap.
     */
    var selectedKey: String? = null

    interface OnAttributeSelectedListener {
        fun onAttributeSelected(key: String?, attributes: UpgradeableComponent.UpgradeableComponentAttributes)
    }

    override fun getItemCount(): Int = attributes.size

    override fun onBindViewHolder(holder: UpgradeableViewHolder, position: Int) {
        val attribute = attributes[position]

        holder.binding.apply {
            // A null or empty thumbnail hides the image. Otherwise the image is made visible again
            // explicitly, because a recycled holder may still be GONE from an earlier row.
            when (attribute.thumbnail.isNullOrEmpty()) {
                true -> (firstView as ImageView).visibility = View.GONE
                else -> {
                    (firstView as ImageView).visibility = View.VISIBLE
                    (Glide.with(constraintLayout.context).load(attribute.thumbnail)
                            .centerCrop() as RequestBuilder<*>)
                            .into(firstView)
                }
            }

            when {
                // The sign is added by hand. A negative amount is formatted from its absolute
                // value with a leading "-", so -2.50 shows as "-" before the formatted 2.50. Zero
                // and positive amounts get "+". compareTo is used so that the scale of the
                // BigDecimal doesn't affect the test.
                attribute.amount.compareTo(BigDecimal(0.0)) < 0 -> "-${ArrayUtils.formatPrice(attribute.amount.abs(), Locale.getDefault().country, null, currencyId)}"
                else -> "+${ArrayUtils.formatPrice(attribute.amount, Locale.getDefault().country, null, currencyId)}"
            }.also { (thirdView as TextView).text = it }

            (secondView as TextView).text = attribute.displayName
            constraintLayout.isSelected = attribute.isSelected
            // A fresh listener is made on every bind and captures this row's attribute, so a
            // recycled row never reports the item it showed before.
            constraintLayout.setOnClickListener(AttributeClickListener(this@UpgradeableComponentAdapter, attribute))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UpgradeableViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.cell_editor_upgradable_compoment, parent, false)
        // missingId follows whichever lookup is in progress, so the exception below names the
        // first required view that wasn't found.
        var missingId = R.id.editorUpgradableComponentImageView
        val imageView = ViewFinder.findChildViewById(R.id.editorUpgradableComponentImageView, itemView) as ImageView?
        if (imageView != null) {
            missingId = R.id.editorUpgradableComponentNameTextView
            val nameTextView = ViewFinder.findChildViewById(R.id.editorUpgradableComponentNameTextView, itemView) as TextView?
            if (nameTextView != null) {
                missingId = R.id.editorUpgradableComponentPriceTextView
                val priceTextView = ViewFinder.findChildViewById(R.id.editorUpgradableComponentPriceTextView, itemView) as TextView?
                if (priceTextView != null) {
                    return UpgradeableViewHolder(SwitchableViewHolder(
                        itemView as ConstraintLayout,
                        imageView,
                        nameTextView,
                        priceTextView,
                        2
                    ))
                }
            }
        }
        // This is reached only when one of the three lookups returns null.
        throw NullPointerException("Missing required view with ID: " + itemView.resources.getResourceName(missingId))
    }

    /**
     * The row's root view is the binding's ConstraintLayout, the same view that receives the click
     * listener.
     */
    inner class UpgradeableViewHolder(val binding: SwitchableViewHolder) : RecyclerView.ViewHolder(binding.constraintLayout)

}
