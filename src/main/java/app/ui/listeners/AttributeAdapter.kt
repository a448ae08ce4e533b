/*
 * Shows upgrade attributes as rows, each with a thumbnail, name, recommended icon, signed price
 * and a radio button that follows the attribute's isSelectedLiveData. The owner sets listener
 * after construction. Image clicks reach listener.onAttributeDetail through
 * AttributeClickListener, and nothing happens while listener is null. Row clicks go to
 * ClickDispatcher with the row position.
 */
package app.ui.listeners

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import androidx.lifecycle.Observer
import databinding.UpgradeOptionBinding
import app.support.setSignedAmount
import app.support.setVisible
import app.util2.loadImage
import com.ixritra.android.R
import com.ixritra.android.data.model.UpgradeableComponent
import com.ixritra.android.data.model.UpgradeableComponent.UpgradeableComponentAttributes

class AttributeAdapter(
    var attributes: List<UpgradeableComponent.UpgradeableComponentAttributes>,
    val lifecycleOwner: LifecycleOwner
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var listener: AttributeListener? = null

    override fun getItemCount(): Int {
        return attributes.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return AttributeViewHolder(
            UpgradeOptionBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val attributeViewHolder = holder as AttributeViewHolder
        val attribute = attributes[position]
        // Position 0 equals VIEW_TYPE, so the first row hides its top border and every later row
        // shows it.
        val visibility = when (position) {
            AttributeViewHolder.VIEW_TYPE -> View.GONE
            else -> View.VISIBLE
        }

        attributeViewHolder.binding.let { binding ->

            binding.topBorder.visibility = visibility
            // Removes the observer from this holder's previous bind first, so a recycled row's
            // radio button no longer follows the old attribute's LiveData.
            attributeViewHolder.clearObserver?.invoke()
            val observer = Observer<Boolean> { binding.radioButton.setChecked(it) }
            attribute.isSelectedLiveData.observe(lifecycleOwner, observer)
            // Kept so the next bind of this holder can remove this observer.
            attributeViewHolder.clearObserver = { attribute.isSelectedLiveData.removeObserver(observer) }

            binding.upgradeableComponentImageView.loadImage(binding.root.context, attribute.thumbnail, imagePlaceholder = R.drawable.img_placeholder_products)
            binding.upgradeableComponentTextView.text = attribute.displayName
            binding.likeIcon.setVisible(attribute.isRecommended)
            binding.upgradeableComponentPriceTextView.setSignedAmount(attribute.amount)

            binding.root.setOnClickListener(ClickDispatcher(position, 0, this, attribute))
            binding.upgradeableComponentImageView.setOnClickListener(AttributeClickListener(this, attribute))
        }
    }

    class AttributeViewHolder(val binding: UpgradeOptionBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Removes the observer added by the last bind. It is null before the first bind.
         */
        var clearObserver: (() -> Unit)? = null

        companion object {
            /**
             * Compared with the row position in onBindViewHolder, not used as a view type.
             */
            const val VIEW_TYPE = 0
        }
    }

    interface AttributeListener {
        fun onAttributeClicked(attributes: UpgradeableComponentAttributes)
        fun onAttributeDetail(attribute: UpgradeableComponentAttributes)
    }
}
