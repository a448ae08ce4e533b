/*
 * Display helpers that reformat a transaction's date for the app language and pick a color and
 * sign from its status.
 */
package com.ixritra.android.data.model

import com.ixritra.android.util.LocaleManager

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import androidx.compose.ui.graphics.Color
import theme.AppColors

fun TransactionCreditResultItem.getFormattedDateString(): String? {
    val locale = Locale(LocaleManager.getLanguageCode2())
    val selectedDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", locale)
    val expectedDateFormat = SimpleDateFormat("dd MMM yyyy", locale)
    // Expects yyyy-MM-dd HH:mm:ss. A null date returns null, but unparsable text makes parse throw
    // ParseException.
    val date: Date? = this.date?.let { selectedDateFormat.parse(it) }
    return date?.let { expectedDateFormat.format(it) }
}

fun TransactionCreditResultItem.getGetTransactionCreditColor(): Color {
    // Only the exact "debit" counts as debit; null or any other status, including other casing,
    // shows as credit.
    return if (this.status == "debit") {
        AppColors.debitColor
    } else {
        AppColors.creditColor
    }
}

fun TransactionCreditResultItem.getGetTransactionCreditIndicator(): String {
    return if (this.status == "debit") {
        "-"
    } else {
        "+"
    }
}
