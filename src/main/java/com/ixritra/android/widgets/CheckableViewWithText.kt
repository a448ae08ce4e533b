/*
 * Inflates a text and image row whose initial text, size, drawable and checked state come from
 * styled attributes read by position. The checked flag is mirrored as the activated state of the
 * row and both children, and every click toggles it.
 */
package com.ixritra.android.widgets

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.use
import com.ixritra.android.R

class CheckableViewWithText(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs, 0) {

    private val textView: TextView
    private val imageView: AppCompatImageView
    private var checked: Boolean = false

    init {
        View.inflate(context, R.layout.component_design_service_slide_attribute, this)

        textView = findViewById(R.id.designServiceAttributeTextView)
        imageView = findViewById(R.id.designServiceAttributeImageView)

        context.obtainStyledAttributes(
            attrs,
            R.styleable.CheckableViewWithText, 0, 0
        ).use {
            // Text is set only for a non-zero resource id, and size only when positive; the
            // drawable id is passed on even when 0.
            val textResId = it.getResourceId(2, 0)
            if (textResId != 0) setText(textResId)
            setTextSize(it.getDimensionPixelSize(3, 0))
            setDrawable(it.getResourceId(1, 0))
            setChecked(it.getBoolean(0, false))
        }
    }

    override fun performClick(): Boolean {
        // Toggled before super.performClick so click listeners already see the new state.
        setChecked(!checked)

        return super.performClick()
    }

    fun setChecked(checked: Boolean) {
        this.checked = checked

        // Activated rather than checked, so selectors react through state_activated.
        setActivated(checked)
        textView.isActivated = checked
        imageView.isActivated = checked
    }

    fun setText(textRedId: Int) {
        textView.setText(textRedId)
    }

    fun setTextSize(size: Int) {
        // Size is in pixels; zero or negative keeps the layout's own size.
        if (size > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.toFloat())
        }
    }

    fun setDrawable(drawableResId: Int) {
        imageView.setImageResource(drawableResId)
    }
}
