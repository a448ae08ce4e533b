/*
 * Extension helpers for views and text: showing, hiding and rotating views, reading tags stored on
 * a view, limiting input length, and styling or linking parts of a TextView with spans.
 * setSignedAmount builds on setPriceText, and setClickableLink is the single-link case of
 * setClickableLinks. One helper checks a Compose LazyListState for its last item.
 */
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

/**
 * Only a positive amount gets an explicit "+"; zero and negative amounts pass an empty sign. The
 * comparisons use compareTo, which ignores scale, so 0.00 counts as zero.
 */
fun TextView.setSignedAmount(amount: BigDecimal) {

    val sign = if (amount > BigDecimal(0.0)) {
        "+"
    } else if (amount < BigDecimal(0.0)) {
        ""
    } else {
        ""
    }

    setPriceText("", amount, sign, displayDecimalDigits = 2L)
}

/**
 * Pivots at the top-left corner. A zero rotation changes neither the pivot nor any rotation
 * already set.
 */
fun View.setRotationAroundOrigin(rotation: Float) {
    if (rotation != 0.0f) {
        pivotX = 0.0f
        pivotY = 0.0f

        this.rotation = rotation
    }
}

/**
 * Null when no R.id.photo tag is set or when the tag holds something other than a Photo.
 */
fun View.getPhoto(): Photo? {
    return getTag(R.id.photo) as? Photo
}

fun View.getComponentId(): String? {
    return getTag(R.id.componentId) as? String
}

/**
 * Replaces any filters already on the field, with TextInputFilter applied before the length limit.
 */
fun TextInputEditText.setMaxLength(length: Int) {
    filters = arrayOf(
        TextInputFilter(),
        InputFilter.LengthFilter(length)
    )
}

/**
 * The suffix is always the optional-label string, inserted into the suffixResId format. Example:
 * for text "Street Opt" with the suffix at 7, boldEndIndex is 6, so "Street" is bold and the space
 * stays plain. A missing suffix gives -2, and a suffix at index 0 or 1 gives 0 or less; both cases
 * only log.
 */
fun TextView.setBoldSuffix(@StringRes suffixResId: Int) {
    val suffix = resources.getString(R.string.address_form_optional_label)
    text = resources.getString(suffixResId, suffix)
    val boldEndIndex =
        text.indexOf(suffix, ignoreCase = false) - 1 // end bold at the character before the suffix
    if (boldEndIndex > 0) {
        val spannable = SpannableStringBuilder(text)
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
 * Shows [fullText] with the part [firstLinkText] and, if given, the part [secondLinkText] as clickable links.
 */
fun <T : TextView> T.setClickableLinks(
    fullText: String,
    firstLinkText: String,
    onFirstLinkClick: () -> Unit,
    secondLinkText: String?,
    onSecondLinkClick: (() -> Unit)?
) {
    val spannable = SpannableString(fullText)

    val clickableSpan1 = object : ClickableSpan() {
        override fun onClick(widget: View) {
            onFirstLinkClick()
        }

        override fun updateDrawState(ds: TextPaint) {
            // Both links are drawn in pb_blue with no underline.
            ds.color = ContextCompat.getColor(context, R.color.pb_blue)
            ds.isUnderlineText = false
        }
    }

    val (start1, end1) = fullText.findRange(firstLinkText)
    spannable.setSpan(
        clickableSpan1,
        start1,
        end1,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )

    // With secondLinkText null only one link is set. A null onSecondLinkClick makes the second link do
    // nothing when tapped.
    secondLinkText?.let { secondLinkText ->
        val clickableSpan2 = object : ClickableSpan() {
            override fun onClick(widget: View) {
                onSecondLinkClick?.invoke()
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = ContextCompat.getColor(context, R.color.pb_blue)
                ds.isUnderlineText = false
            }
        }
        val (start2, end2) = fullText.findRange(secondLinkText)
        spannable.setSpan(
            clickableSpan2,
            start2,
            end2,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    text = spannable
    // Without LinkMovementMethod the spans are drawn but taps never reach onClick.
    movementMethod = LinkMovementMethod.getInstance()
}

fun TextView.setClickableLink(
    fullText: String,
    linkText: String,
    onClick: () -> Unit
) {
    setClickableLinks(fullText, linkText, onClick, null, null)
}

fun LazyListState.isLastItemVisible(): Boolean {
    // For an empty list, lastOrNull gives null, which never equals totalItemsCount - 1, so the
    // result is false. With 10 items it is true once index 9 is in visibleItemsInfo, even if that
    // item is only partly shown.
    val lastVisibleItem = layoutInfo.visibleItemsInfo.lastOrNull()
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
