/*
 * Provides a scrollable chip input: a flexbox holds chip TextViews plus an AutoCompleteTextView
 * for typing. DelimiterWatcher turns typed text into chips. It splits on a configured delimiter,
 * and each piece that validateEmail accepts and is not already present becomes a chip. chipsMap
 * ties each chip view to its ChipContent, so clicks can show a popup with the chip's title and
 * content. The suggestion adapter drops entries as they are chipped, and updateHint shows the hint
 * only while no chips exist.
 */
package com.ixritra.android.widgets.chipsinput

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import chips.ChipSelectionList
import chips.ChipsItemClickListener
import com.google.android.flexbox.FlexboxLayout
import com.google.android.gms.internal.measurement.NumberHelpers
import com.ixritra.android.R
import com.ixritra.android.widgets.MaxHeightScrollView
import extensions.validateEmail
import java.util.regex.Pattern
import viewutils.showPopupOnDemand

class ChipsInputLayout(context: Context, attrs: AttributeSet?) : MaxHeightScrollView(context, attrs, 0) {
    companion object {
        /**
         * Fallback for getResourceId; addChip treats it as "no custom chip layout" and builds a
         * plain TextView.
         */
        const val DEFAULT_VALUE = 0
    }

    var mFlexboxLayout: FlexboxLayout
    var mAutoCompleteTextView: AutoCompleteTextView
    private val hint: String?
    private val hideKeyboardOnClick: Boolean
    private val delimiter: String?
    private val delimiterIsRegex: Boolean
    var chipLayoutResId: Int? = null

    val chipClickListener = ChipClickListener()
    /**
     * Insertion order is kept, so selectedContent lists chips in the order they were added.
     */
    val chipsMap: MutableMap<View, ChipContent> = LinkedHashMap()
    private val suggestionAdapter: ChipSelectionList

    init {
        // The adapter starts empty; setSuggestionDataList fills it later.
        val defaultBoundItems = mutableListOf<ChipContent>()
        // Passing this as root attaches the inflated layout to the scroll view and returns this,
        // so the lookups search the whole layout.
        val rootView = View.inflate(context, R.layout.layout_chips_input, this)
        mFlexboxLayout = rootView.findViewById(R.id.inputFlexboxLayout)
        mAutoCompleteTextView = rootView.findViewById(R.id.inputTextView)
        val attributeArray = context.obtainStyledAttributes(attrs, R.styleable.ChipsInputLayout, 0, 0)
        // Styleable indices are 0 text color, 1 hint color, 2 hint, 3 chip layout, 4 delimiter, 5
        // regex flag, 6 hide-keyboard flag (default true) and 7 max lines (default 3).
        val placeHolderColorStateList = attributeArray.getColorStateList(1)
        val inputTextColor = attributeArray.getColorStateList(0)

        hint = attributeArray.getString(2)
        if (inputTextColor != null) {
            mAutoCompleteTextView.setTextColor(inputTextColor)
        }
        if (placeHolderColorStateList != null) {
            mAutoCompleteTextView.setHintTextColor(placeHolderColorStateList)
        }
        hideKeyboardOnClick = attributeArray.getBoolean(6, true)
        val maxLines = attributeArray.getInt(7, 3)

        delimiter = attributeArray.getString(4)
        delimiterIsRegex = attributeArray.getBoolean(5, false)
        chipLayoutResId = attributeArray.getResourceId(3, DEFAULT_VALUE)
        // With the default of 3 lines this is 3 × NumberHelpers.dpToPx(48, context).
        setMaxHeight(maxLines * NumberHelpers.dpToPx(48, context))

        mAutoCompleteTextView.addTextChangedListener(DelimiterWatcher())
        suggestionAdapter = ChipSelectionList(context, defaultBoundItems)
        mAutoCompleteTextView.setAdapter(suggestionAdapter)
        mAutoCompleteTextView.threshold = 1 // show list after 1st character
        mAutoCompleteTextView.onItemClickListener = ChipsItemClickListener(this)

        // chipsMap is empty here, so the configured hint is shown.
        updateHint()
        attributeArray.recycle()
    }

    inner class ChipClickListener : View.OnClickListener {

        override fun onClick(target: View?) {
            if (hideKeyboardOnClick) {
                (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                        .hideSoftInputFromWindow(mAutoCompleteTextView.windowToken, 0)
            }
            // The clicked view is used as the key into chipsMap to find its ChipContent.
            target.showPopupOnDemand(chipsMap[target]) { anchor, chip ->
                val layoutInflater = LayoutInflater.from(context)
                val popup = layoutInflater.inflate(R.layout.layout_contact_popup, null)
                popup.findViewById<TextView>(R.id.popupContactNameTextView).apply {
                    // Chips created from typed text have a null title, so their popup shows only
                    // the content line.
                    chip.title?.let {
                        text = it
                    } ?: run {
                        visibility = View.GONE
                    }
                }
                popup.findViewById<TextView>(R.id.popupContactEmailTextView).text = chip.content
                val popupCloseView = popup.findViewById<ImageView>(R.id.closePopupImageView)
                // The popup is created focusable, and the close image dismisses it.
                val popupWindow = PopupWindow(popup, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
                popupCloseView.setOnClickListener {
                    popupWindow.dismiss()
                }
                popupWindow.showAsDropDown(anchor)
            }
        }
    }

    inner class DelimiterWatcher : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            if (!delimiter.isNullOrEmpty()) {
                // A plain delimiter is quoted, so "." matches only a dot rather than any
                // character.
                val delimiterRegex = if (delimiterIsRegex) delimiter!! else Pattern.quote(delimiter!!)
                val pattern = Pattern.compile(delimiterRegex)
                val editableText = s.toString()
                val matcher = pattern.matcher(editableText)
                // Text with no delimiter in it is left untouched.
                if (matcher.find()) {
                    var textLeft = ""
                    editableText.split(delimiterRegex.toRegex()).forEach { rawContent ->
                        if (rawContent.validateEmail()) {
                            // A piece whose content already belongs to a chip is dropped, not
                            // duplicated and not kept as text.
                            if (!chipsMap.values.any { it.content == rawContent}) {
                                addChip(ChipContent(null, rawContent))
                            }
                        }
                        else {
                            textLeft = textLeft + rawContent
                        }
                    }
                    // setText fires this watcher again. For a literal delimiter the remainder
                    // contains none, so the nested call stops at find.
                    mAutoCompleteTextView.setText(textLeft)
                    updateHint()
                }
            }
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) = Unit
    }

    data class ChipContent(val title: String?, val content: String)

    /**
     * Reading this has a side effect: a valid email left in the field is committed as a chip and
     * the field is cleared before the list is built.
     */
    val selectedContent: List<ChipContent>
        get() {
            if (mAutoCompleteTextView.text.isNotEmpty() && mAutoCompleteTextView.text.toString().validateEmail()) {
                if (!chipsMap.values.any { it.content == mAutoCompleteTextView.text.toString() }) {
                    addChip(ChipContent(null, mAutoCompleteTextView.text.toString()))
                }
                mAutoCompleteTextView.setText("")
                updateHint()
            }
            return chipsMap.values.toList()
        }

    /**
     * Appends to both allItems and items. addChip later removes matching entries from items only.
     */
    fun setSuggestionDataList(list: List<ChipContent>) = suggestionAdapter.apply {
        allItems.addAll(list)
        suggestionAdapter.items.addAll(list)
        notifyDataSetChanged()
    }.notifyDataSetChanged()

    internal fun addChip(chipContent: ChipContent) {
        // A custom chip layout must have a TextView as its root, since the inflated view is cast
        // to one.
        val newChipView = chipLayoutResId.let {
            if (it != null && it != DEFAULT_VALUE) {
                LayoutInflater.from(context).inflate(it, mFlexboxLayout, false) as TextView
            } else {
                TextView(context)
            }
        }
        newChipView.text = chipContent.title ?: chipContent.content
        // The chip is inserted before the flexbox's current last child, so whatever ends the
        // flexbox stays at the end.
        mFlexboxLayout.addView(newChipView, mFlexboxLayout.childCount - 1)
        chipsMap[newChipView] = chipContent
        // Suggestions equal in title and content to the new chip are removed, so chosen entries
        // are not offered again.
        suggestionAdapter.items.removeAll {
            (it.title == chipContent.title && it.content == chipContent.content)
        }
        newChipView.setOnClickListener(chipClickListener)
    }
    /**
     * The hint is cleared as soon as one chip exists and restored only when chipsMap is empty.
     */
    internal fun updateHint() = if (chipsMap.isEmpty()) {
        mAutoCompleteTextView.hint = hint
    } else {
        mAutoCompleteTextView.hint = ""
    }
}
