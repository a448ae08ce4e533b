package com.ixritra.android.util

import android.os.Build
import android.text.InputFilter
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.compose.foundation.lazy.LazyListState
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.jaychang.st.Range
import com.ixritra.android.R
import com.ixritra.android.data.model.Photo
import app.support.TextInputFilter
import formatting.formatAsCurrencyForCountry
import java.math.BigDecimal
import links.addClickableLink
import logging.Logger
import com.jaychang.st.SimpleText

/**
 * Get the component id stored as a tag if it exists, otherwise null
 * @return the component id of view
 */
val View.tagString: String? get() = this.getTag(R.id.componentId) as? String

/**
 * Null when no tag is set or the tag is not a Photo.
 */
val View.photoTag: Photo? get() = this.getTag(R.id.photo) as? Photo

/**
 * Returns true if the last item of this list is visible to the user
 */
fun LazyListState.isLastItemVisible(): Boolean = layoutInfo.visibleItemsInfo.lastOrNull()?.index == layoutInfo.totalItemsCount - 1

/**
 * Rotates this view by [rotation] degrees around its top-left corner (0,0).
 * Does nothing when [rotation] is 0.
 */
fun View.setRotationFromOrigin(rotation: Float) {
    // Returning early leaves any existing pivot untouched when there is no rotation.
    if (rotation == 0f) return
    // assign 0,0 as pivot and set new rotation
    this.pivotX = 0f
    this.pivotY = 0f
    this.rotation = rotation
}

/**
 * Set a maximum number of allowed characters to be input on the EditText.
 * The number of characters is specified with [maxLength]
 */
fun EditText.setMaxLength(maxLength: Int) {
    // Replaces all existing filters. TextInputFilter runs before the length limit.
    this.filters = arrayOf(TextInputFilter(), InputFilter.LengthFilter(maxLength))
}

fun TextView.setAmountText(countryCode: String, amount: BigDecimal?, currencyCode: String?,
                           scale: Long = 2L,
                           isNegative: Boolean = false) {
    // When not negative, a null amount sets the text to null.
    text = if (isNegative) {
        val negativeAmount = amount?.formatAsCurrencyForCountry(countryCode, currencyCode, scale)?.let { "-$it" }
        negativeAmount
    } else {
        amount?.formatAsCurrencyForCountry(countryCode, currencyCode, scale)
    }
}

fun TextView.setSignedAmountText(amount: BigDecimal) {
    val countryCode = ""

    val sign = when {
        // compareTo ignores scale, so 0.00 also gets no sign.
        amount > BigDecimal(0.0) -> "+"
        amount < BigDecimal(0.0) -> "-"
        else -> ""
    }

    text = sign + amount.abs().formatAsCurrencyForCountry(countryCode, null, 2L)
}

fun <T : TextView> T.setTextWithUnboldedPart(
        textResource: Int,
        unBoldStringResource: Int) {

    val formatSlot = resources.getString(unBoldStringResource)
    text = (resources.getString(textResource, formatSlot))

    // Example: the text "Total: 5" with slot "5" gives indexOf 7, so startIndex is 6 and the range
    // 0..7 bolds "Total: ". A missing slot gives -2. Bolding also needs at least two characters
    // before the slot.
    val startIndex = text.toString().indexOf(formatSlot) - 1

    if (startIndex > 0) {
        // bold everything before the unbolded part
        val builder = SimpleText.from(text)
        builder.ranges.clear()
        builder.ranges.add(Range(0, startIndex + 1))
        builder.bold()
        text = builder
    } else {
        Logger.logMessage("Could not find index of supplied text within TextView's text")
    }
}

fun  <T : TextView> T.setTextAndSetupLinks(
        text: String,
        textLink1: String, textLink1action: () -> Unit,
        textLink2: String? = null,
        textLink2action: (() -> Unit)? = null) {

    val builder = SimpleText.from(text)
    builder.addClickableLink(textLink1, this) {
        textLink1action()
    }

    // A non-null textLink2 with a null action makes a link whose click does nothing.
    if (textLink2 != null) {
        builder.addClickableLink(textLink2, this) {
            textLink2action?.invoke()
        }
    }

    this.text = builder
}

fun  <T : TextView> T.setTextAppearanceCompat(resId: Int) {
    // Below API 23, only the deprecated Context overload exists.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        setTextAppearance(resId)
    } else {
        setTextAppearance(context, resId)
    }
}

fun ViewPager2.scaleTouchSlop(value: Int) {
    // A missing field or denied access is only printed, and the slop stays unchanged.
    try {
        // multiply the touch slop of the inner RecyclerView through reflection
        val touchSlopField = RecyclerView::class.java.getDeclaredField("mTouchSlop")
        touchSlopField.isAccessible = true
        val touchSlop = touchSlopField.get(getChildAt(0) as RecyclerView) as Int
        touchSlopField.set(getChildAt(0) as RecyclerView, touchSlop * value)
    } catch (e: NoSuchFieldException) {
        e.printStackTrace()
    } catch (e: IllegalAccessException) {
        e.printStackTrace()
    }
}

/**
 * Sets the visibility of this view based on [visible].
 */
fun View.setVisibleOrGone(visible: Boolean) {
    visibility = if (visible) {
        View.VISIBLE
    } else {
        View.GONE
    }
}
