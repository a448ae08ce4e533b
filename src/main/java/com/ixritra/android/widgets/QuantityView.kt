/*
 * A stepper for a quantity between minQuantity and maxQuantity, with minus and plus image buttons
 * around a number field you can type into. Button taps and Back or Enter released in the field all
 * pass through commitTypedQuantity, which clamps the value and calls setQuantity. setQuantity
 * writes the text, refreshes the buttons' enabled state and tint, and notifies minChangeListener
 * with the quantity, callbackTag and userChanged. The views are held in a SwitchableViewHolder as
 * firstView (plus), secondView (field) and thirdView (minus).
 */
package com.ixritra.android.widgets

import androidx.core.content.ContextCompat
import android.content.Context
import android.text.InputFilter
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.ixritra.android.R
import app.databinding.SwitchableViewHolder
import app.ui2.NumberRangeInputFilter
import views.ViewFinder

class QuantityView constructor(
    context: Context,
    attrs: AttributeSet?
) : ConstraintLayout(context, attrs, DEFAULT_FLAGS), KeyEventEditText.EditTextImeListener,
    View.OnClickListener, View.OnFocusChangeListener {

    companion object {
        private const val DEFAULT_FLAGS = 0
    }

    var minChangeListener: ((Int, Any?, Boolean) -> Unit)? = null
    var editTextClickListener: ((Int, Any?, Boolean) -> Unit)? = null
    var callbackTag: Any? = null
    /**
     * Becomes true after a plus or minus tap and is reset to false when the field gains focus. It
     * is passed to both listeners.
     */
    var userChanged = false
    var minQuantity: Int = 1
    var maxQuantity: Int = 9999

    /**
     * Starts from minQuantity's initial value; the field's text is only written by setQuantity.
     */
    private var quantity: Int = minQuantity

    val binding: SwitchableViewHolder

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.view_quantity, this, false)
        this.addView(view)
        val increaseQuantityImageView =
            ViewFinder.findChildViewById(R.id.increaseQuantityImageView, view) as ImageView?
                ?: missingView(view, R.id.increaseQuantityImageView)
        val quantityEditText =
            ViewFinder.findChildViewById(R.id.quantityEditText, view) as KeyEventEditText?
                ?: missingView(view, R.id.quantityEditText)
        val reduceQuantityImageView =
            ViewFinder.findChildViewById(R.id.reduceQuantityImageView, view) as ImageView?
                ?: missingView(view, R.id.reduceQuantityImageView)
        binding = SwitchableViewHolder(
            view as LinearLayout,
            increaseQuantityImageView,
            quantityEditText,
            reduceQuantityImageView,
            3
        )

        quantityEditText.setEditTextImeListener(this)
        quantityEditText.isCursorVisible = true
        quantityEditText.isActivated = true
        quantityEditText.isFocusableInTouchMode = true
        quantityEditText.onFocusChangeListener = this
        // The range filter is built from the limits at construction, so later changes to
        // minQuantity or maxQuantity do not change what can be typed.
        quantityEditText.filters = arrayOf<InputFilter>(
            NumberRangeInputFilter(minQuantity.toString(), maxQuantity.toString())
        )
        reduceQuantityImageView.setOnClickListener(this)
        increaseQuantityImageView.setOnClickListener(this)
        quantityEditText.setOnClickListener(this)
    }

    override fun onImeAction() {
        commitTypedQuantity()
    }

    override fun onClick(view: View?) {
        if (view == binding.thirdView as ImageView) {
            userChanged = true
            commitTypedQuantity(quantity - 1)
        } else if (view == binding.firstView as ImageView) {
            userChanged = true
            commitTypedQuantity(quantity + 1)
        } else if (view == binding.secondView as KeyEventEditText) {
            // A tap on the field only reports the current quantity and does not commit what was
            // typed.
            editTextClickListener?.invoke(quantity, callbackTag, userChanged)
        }
    }

    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        if (view == binding.secondView as KeyEventEditText && hasFocus) {
            userChanged = false
        }
    }

    fun setQuantity(quantity: Int, notifyListener: Boolean) {
        this.quantity = quantity
        (binding.secondView as KeyEventEditText).setText(quantity.toString())
        updatePlusButton()
        updateMinusButton()
        if (notifyListener) {
            minChangeListener?.invoke(quantity, callbackTag, userChanged)
        }
    }

    private fun updatePlusButton() {
        val atMax = quantity == maxQuantity
        val plusButton = binding.firstView as ImageView
        // Returns early when the button already matches the quantity, meaning disabled at the max
        // or enabled below it, so the tint is only reset when the state changes.
        if (atMax && !plusButton.isEnabled || quantity < maxQuantity && plusButton.isEnabled) {
            return
        }
        val enable = quantity != maxQuantity
        plusButton.setColorFilter(
            if (enable) ContextCompat.getColor(
                context,
                R.color.charcoal_grey
            )
            else ContextCompat.getColor(
                context,
                R.color.light_grey
            )
        )
        plusButton.isEnabled = enable
    }

    private fun updateMinusButton() {
        val atMin = minQuantity == quantity
        val minusButton = binding.thirdView as ImageView
        // Uses the same early return as the plus button, mirrored for the minimum.
        if (atMin && !minusButton.isEnabled || quantity > minQuantity && minusButton.isEnabled) {
            return
        }
        val enable = quantity != minQuantity
        minusButton.setColorFilter(
            if (enable) ContextCompat.getColor(
                context,
                R.color.charcoal_grey
            )
            else ContextCompat.getColor(
                context,
                R.color.light_grey
            )
        )
        minusButton.isEnabled = enable
    }

    /**
     * With no argument, the field's trimmed text is parsed, and text that is empty or not a number
     * falls back to minQuantity. Values at or past a limit snap to that limit: with min 1 and max
     * 9999, 0 gives 1, 12000 gives 9999 and 42 stays 42. Every path calls setQuantity with
     * notification on, so the listener fires even when the value is unchanged.
     */
    fun commitTypedQuantity(proposedInt: Int? = null) {
        try {
            val proposed: Int? = proposedInt
                ?: (binding.secondView as KeyEventEditText).text?.toString()?.trim()?.toIntOrNull()
            if (proposed != null) {
                when {
                    proposed <= minQuantity -> setQuantity(minQuantity, true)
                    proposed >= maxQuantity -> setQuantity(maxQuantity, true)
                    else -> setQuantity(proposed, true)
                }
            } else {
                setQuantity(minQuantity, true)
            }

        } catch (e: NumberFormatException) {
            setQuantity(minQuantity, true)
        }
    }

    /**
     * Only the field is disabled here. When disabling, the buttons are left as they are; they are
     * only re-evaluated when enabling.
     */
    fun setViewEnabled(enabled: Boolean) {
        (binding.secondView as KeyEventEditText).isEnabled = enabled
        if (enabled) {
            updateMinusButton()
            updatePlusButton()
        }
    }

    private fun missingView(root: View, id: Int): Nothing {
        throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(id)))
    }
}
