/*
 * Swaps the inner EditText's background between a default and an error drawable as the error state
 * changes, and restyles the error text view. Both drawables come from the two styleable attributes
 * read in init or from the setters. Each background swap is made from drawableStateChanged and
 * setError. Each swap also clears any color filter on the new background, so the drawable keeps
 * its own colors. styleErrorView looks up the error TextView by id on every call, because it may
 * appear or disappear as error display is toggled.
 */
package com.ixritra.android.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.google.android.gms.internal.measurement.NumberHelpers
import com.google.android.material.textfield.TextInputLayout
import com.ixritra.android.R

/**
 * Lint's Recycle check is suppressed for the class, while init still recycles its TypedArray in a
 * finally block.
 */
@SuppressLint("Recycle")
class TextInputLayoutPB constructor(
        context: Context?,
        attrs: AttributeSet?
) : TextInputLayout(context!!, attrs, 0) {

    /**
     * Set again on every styleErrorView call; it is null until the error view exists.
     */
    private var errorTextView: AppCompatTextView? = null

    private var defaultBackgroundDrawable: Drawable? = null

    private var errorBackgroundDrawable: Drawable? = null

    init {
        val attributeArray = this.context.obtainStyledAttributes(
                attrs, R.styleable.TextInputLayoutPB, 0, 0
        )

        try {
            // Index 0 of the styleable holds the default background and index 1 holds the error
            // background; a missing attribute leaves the field null.
            var defaultDrawable = attributeArray.getDrawable(0)
            if (defaultDrawable != null) {
                // Uses the Drawable overload, which stores the drawable and applies it at once if
                // an EditText is already attached.
                setDefaultBackgroundDrawable(defaultDrawable)
            }

            var errorDrawable = attributeArray.getDrawable(1)
            if (errorDrawable != null) {
                setErrorBackgroundDrawable(errorDrawable)
            }
        } finally {
            attributeArray.recycle()
        }
    }

    override fun drawableStateChanged() {
        super.drawableStateChanged()
        // Error state is inferred from the error view's text, so an enabled but empty error still
        // counts as no error.
        val error = findViewById<TextView>(R.id.textinput_error)

        if (error != null && error.text.isNotEmpty()) {
            editText?.background = errorBackgroundDrawable
            editText?.getBackground()?.clearColorFilter()
            styleErrorView()
        } else {
            editText?.background = defaultBackgroundDrawable
            editText?.getBackground()?.clearColorFilter()
            styleErrorView()
        }
    }

    /**
     * Resolves the resource, then hands the Drawable to the other overload so it is applied to the
     * EditText immediately.
     */
    fun setDefaultBackgroundDrawable(@DrawableRes drawableRes: Int) {
        defaultBackgroundDrawable = ContextCompat.getDrawable(context, drawableRes)
        defaultBackgroundDrawable?.let { setDefaultBackgroundDrawable(it) }
    }

    override fun setError(error: CharSequence?) {
        super.setError(error)
        // Null and empty text both restore the default background.
        if (error != null && error.isNotEmpty()) {
            editText?.background = errorBackgroundDrawable
            editText?.getBackground()?.clearColorFilter()

            styleErrorView()
        } else {
            editText?.background = defaultBackgroundDrawable
            editText?.getBackground()?.clearColorFilter()
        }
    }

    /**
     * Only stores the drawable; it takes effect on the next setError or drawable state change.
     */
    fun setErrorBackgroundDrawable(@DrawableRes drawableRes: Int) {
        errorBackgroundDrawable = ContextCompat.getDrawable(context, drawableRes)
    }

    override fun setErrorEnabled(enabled: Boolean) {
        super.setErrorEnabled(enabled)
        styleErrorView()
    }

    private fun styleErrorView() {
        errorTextView = findViewById<AppCompatTextView>(R.id.textinput_error)
        // With error display on, the error view is reset to full width with no start margin, an
        // 8-unit top margin and fixed text styling.
        if (isErrorEnabled) {
            val parent = errorTextView?.parent as? FrameLayout
            val params = errorTextView?.layoutParams as? FrameLayout.LayoutParams
            params?.let {
                it.height = ViewGroup.LayoutParams.WRAP_CONTENT
                it.width = ViewGroup.LayoutParams.MATCH_PARENT
                it.marginStart = 0
                it.leftMargin = 0
                it.topMargin = NumberHelpers.dpToPx(8, context)
            }

            // the error view gets its layout params even when they could not be adjusted
            errorTextView?.apply {
                layoutParams = params
                parent?.setPadding(
                        0,
                        0,
                        0,
                        NumberHelpers.dpToPx(5, context)
                )
                setTextColor(ContextCompat.getColor(context, R.color.blush_red))
                textSize = 14f
                includeFontPadding = false
                setLineSpacing(2f, 1f)
            }
        } else if (!isErrorEnabled) {
            // Hides the looked-up error view when error display is off; nothing happens if it was
            // never created.
            errorTextView?.visibility = GONE
        }
    }

    fun setErrorBackgroundDrawable(drawable: Drawable) {
        errorBackgroundDrawable = drawable
    }

    fun setDefaultBackgroundDrawable(drawable: Drawable) {
        defaultBackgroundDrawable = drawable
        editText?.background = defaultBackgroundDrawable
    }
}
