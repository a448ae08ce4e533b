package app.support

import android.graphics.Typeface
import androidx.core.content.ContextCompat
import android.text.InputFilter
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.compose.foundation.lazy.LazyListState
import com.google.android.material.textfield.TextInputEditText
import com.ixritra.android.R
import com.ixritra.android.data.model.Photo
import formatting.formatPrice
import java.math.BigDecimal
import logging.Logger
import strings.findRange

fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

/** Shows [view] when [visible], else takes it out of the layout. */
@JvmName("setViewVisible")
fun setVisible(view: View, visible: Boolean) = view.setVisible(visible)

fun TextView.setSignedAmount(amount: BigDecimal) {

    // BigDecimal comparisons use compareTo, so scale is ignored and 0.00 counts as zero. Only
    // positive amounts get "+", for example 5 shows with "+" and 0 shows with none.
    val sign = if (amount > BigDecimal(0.0)) {
        "+"
    } else if (amount < BigDecimal(0.0)) {
        ""
    } else {
        ""
    }

    setPriceText("", amount, sign, displayDecimalDigits = 2L)
}

fun View.setRotationAroundOrigin(rotation: Float) {
    // A rotation of 0 changes nothing, so it does not reset the pivots or an earlier rotation.
    if (rotation != 0.0f) {
        pivotX = 0.0f
        pivotY = 0.0f

        this.rotation = rotation
    }
}

fun View.getPhoto(): Photo? {
    // Null when the tag is missing or holds another type.
    return getTag(R.id.photo) as? Photo
}

fun View.getComponentId(): String? {
    return getTag(R.id.componentId) as? String
}

fun TextInputEditText.setMaxLength(length: Int) {
    // Replaces any filters already set on the field.
    filters = arrayOf(
        TextInputFilter(),
        InputFilter.LengthFilter(length)
    )
}

fun TextView.setBoldSuffix(@StringRes suffixResId: Int) {
    // The suffix is always the optional label, whatever suffixResId is. suffixResId is formatted
    // with it as the argument.
    val suffix = resources.getString(R.string.address_form_optional_label)
    text = resources.getString(suffixResId, suffix)
    val boldEndIndex =
        text.indexOf(suffix, ignoreCase = false) - 1 // end bold at the character before the suffix
    // A missing suffix gives -2, and a suffix at index 0 or 1 leaves nothing to bold; both take
    // the log branch.
    if (boldEndIndex > 0) {
        val spannable = SpannableStringBuilder(text)
        // The end is exclusive, so with the suffix at index 8 the span is 0..7. Characters 0 to 6
        // are bold and character 7 stays plain.
        spannable.setSpan(
            StyleSpan(Typeface.BOLD),
            0,
            boldEndIndex,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        text = spannable
    } else {
        Logger.log("Could not find index of supplied text within TextView's text")
    }
}

/**
 * Shows [str1] with the part [str2] and, if given, the part [str3] as clickable links.
 */
fun <T : TextView> T.setClickableLinks(
    str1: String,
    str2: String,
    onClick1: () -> Unit,
    str3: String?,
    onClick2: (() -> Unit)?
) {
    val spannable = SpannableString(str1)

    val clickableSpan1 = object : ClickableSpan() {
        override fun onClick(widget: View) {
            onClick1()
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.color = ContextCompat.getColor(context, R.color.pb_blue)
            ds.isUnderlineText = false
        }
    }

    val (start1, end1) = str1.findRange(str2)
    spannable.setSpan(
        clickableSpan1,
        start1,
        end1,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )

    // With str3 null only one link is set. A null onClick2 makes the second link do nothing when
    // tapped.
    str3?.let { str3 ->
        val clickableSpan2 = object : ClickableSpan() {
            override fun onClick(widget: View) {
                onClick2?.invoke()
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = ContextCompat.getColor(context, R.color.pb_blue)
                ds.isUnderlineText = false
            }
        }
        val (start2, end2) = str1.findRange(str3)
        spannable.setSpan(
            clickableSpan2,
            start2,
            end2,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    text = spannable
    // Without LinkMovementMethod, taps never reach the ClickableSpans.
    movementMethod = LinkMovementMethod.getInstance()
}

fun TextView.setClickableLink(
    linkText: String,
    str1: String,
    onClick: () -> Unit
) {
    setClickableLinks(linkText, str1, onClick, null, null)
}

fun LazyListState.isLastItemVisible(): Boolean {
    val lastVisibleItem = layoutInfo.visibleItemsInfo.lastOrNull()
    // With no visible items, lastOrNull gives null, and null never equals an Int, so the result is
    // false.
    val isLastItemVisible =
        (lastVisibleItem?.index == layoutInfo.totalItemsCount - 1)
    return isLastItemVisible
}

/**
 * Shows the formatted amount, or clears the text when there is no amount.
 */
fun TextView.setPriceText(
    countryCode: String,
    amount: BigDecimal?,
    sign: String?,
    displayDecimalDigits: Long
) {
    text = amount?.formatPrice(
        countryCode,
        sign,
        displayDecimalDigits
    )
}
