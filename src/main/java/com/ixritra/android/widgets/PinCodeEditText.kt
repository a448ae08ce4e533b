/*
 * A row of single-digit numeric EditTexts for entering a PIN code, built at runtime by setWidgets.
 * Each box gets a PinCodeTextWatcher linked to its next and previous box, with null at either end,
 * and getPinCode joins the boxes' text in order. setWidgets must run before getPinCode, getWidgets
 * or setPinCodeLineColor, because they read a lateinit list that only setWidgets fills.
 */
package com.ixritra.android.widgets

import android.content.Context
import androidx.core.content.ContextCompat
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import com.ixritra.android.R
import app.ui.listener.PinCodeTextWatcher

class PinCodeEditText constructor(
    context: Context?,
    attrs: AttributeSet?
) : LinearLayout(context, attrs, DEFAULT_FLAGS) {

    companion object {
        private const val DEFAULT_FLAGS = 0
        /**
         * These margins, together with the width and padding below, are raw pixel values passed
         * straight to the layout params; they are not dp.
         */
        private const val PIN_CODE_VIEW_MARGIN_LEFT = 20
        private const val PIN_CODE_VIEW_MARGIN_RIGHT = 20
        private const val INPUT_MAX_LENGTH = 1
        private const val PIN_CODE_VIEW_HEIGHT = ViewGroup.LayoutParams.WRAP_CONTENT
        /**
         * Every box gets this same weight, so the boxes share the row's spare width equally.
         */
        private const val PIN_CODE_VIEW_WEIGHT_SUM = 1f
        private const val PIN_CODE_VIEW_WIDTH = 40
        private const val PIN_CODE_TEXT_SIZE = 24f
        private const val PIN_CODE_VIEW_PADDING_TOP = 10
        private const val PIN_CODE_VIEW_PADDING_BOTTOM = 10
    }

    private lateinit var editTextList: ArrayList<EditText>

    init {
        inflate(context, R.layout.cell_code_edit_text, this)
        val typedValue = TypedValue()
        getContext().theme.resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true)

        if (context != null) {
            isClickable = true
            isFocusable = true
        }
    }

    private fun setEditTextMaxLength(digit: EditText) {
        val filters: Array<InputFilter> =
            kotlin.arrayOf(InputFilter.LengthFilter(INPUT_MAX_LENGTH))
        digit.filters = filters
    }

    /**
     * Concatenates each box's text in order, and empty boxes add nothing, so four boxes holding 1,
     * nothing, 3 and 4 give "134".
     */
    fun getPinCode(): String {
        var userSms = ""
        editTextList.forEach {
            userSms = userSms.plus(it.text)
        }
        return userSms
    }

    fun getWidgets(): List<EditText> {
        return editTextList
    }

    /**
     * The argument is passed to getDrawable, so it must be a drawable resource id. It replaces the
     * background of every box.
     */
    fun setPinCodeLineColor(editTextLineColor: Int) {
        editTextList.forEach {
            it.background = ContextCompat.getDrawable(context, editTextLineColor)
        }
    }

    /**
     * Needs number to be at least 2, because the wiring below reads editTextList[1] and lastIndex
     * - 1. A second call adds further boxes without removing the earlier views.
     */
    fun setWidgets(number: Int) {
        editTextList = ArrayList()
        repeat(number) {
            val isLast: Boolean = it == number - 1

            val editText = EditText(context)

            val params = LinearLayout.LayoutParams(PIN_CODE_VIEW_WIDTH, PIN_CODE_VIEW_HEIGHT)
            // Margins go only between boxes, with no start margin on the first and no end margin
            // on the last, so 4 boxes have 3 gaps of 40px each.
            if (it != 0) params.marginStart = PIN_CODE_VIEW_MARGIN_LEFT
            if (!isLast) params.marginEnd = PIN_CODE_VIEW_MARGIN_RIGHT
            params.weight = PIN_CODE_VIEW_WEIGHT_SUM
            editText.layoutParams = params

            if (editText.context != null) {
                editText.background =
                    ContextCompat.getDrawable(editText.context, R.drawable.bg_code_edittext)
                editText.setTextColor(
                    ContextCompat.getColor(
                        editText.context,
                        R.color.grey
                    )
                )
            }

            // Each box's id is its position, from 0 to number - 1.
            editText.id = it

            editText.textSize = PIN_CODE_TEXT_SIZE
            editText.textAlignment = TEXT_ALIGNMENT_CENTER
            editText.setPadding(
                0, PIN_CODE_VIEW_PADDING_TOP, 0,
                PIN_CODE_VIEW_PADDING_BOTTOM
            )

            editText.inputType = InputType.TYPE_CLASS_NUMBER

            setEditTextMaxLength(editText)

            addView(editText)

            editTextList.add(editText)
        }

        // The first box takes focus and the soft keyboard is forced open as soon as the boxes are
        // built.
        editTextList[0].requestFocus()

        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE)
            as InputMethodManager
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)

        val firstEditText = editTextList.first()
        val secondEditText = editTextList[1]
        firstEditText.addTextChangedListener(
            PinCodeTextWatcher(
                firstEditText,
                secondEditText,
                null,
                this
            )
        )

        val lastEditText = editTextList.last()
        val lastEditTextPrevious = editTextList[editTextList.lastIndex - 1]
        lastEditText.addTextChangedListener(
            PinCodeTextWatcher(
                lastEditText,
                null,
                lastEditTextPrevious,
                this
            )
        )

        // Only inner boxes are wired here, because the first and last received their watchers
        // above. With 2 boxes this loop does nothing.
        for ((index, currentEditText) in editTextList.withIndex()) {
            if (index > 0 && index < editTextList.lastIndex) {
                val nextEditText = editTextList[index + 1]
                val previousEditText = editTextList[index - 1]
                currentEditText.addTextChangedListener(
                    PinCodeTextWatcher(
                        currentEditText,
                        nextEditText,
                        previousEditText,
                        this
                    )
                )
            }
        }
    }
}
