@file:JvmName("GlobalBelnoMexSummaryKt")

package com.ixritra.android.data.model

/**
 * Currency prefix with no space and two decimals, e.g. "USD" and 12.5 give "USD12.50"; format uses
 * default locale.
 */
fun GlobalBelnoMexSummary.getGetFormattedBalance() =
    currency + String.format("%.2f", balance)


/**
 * Null when the summary, its expiry or the amount is null.
 */
fun GlobalBelnoMexSummary?.getGetFormattedExpireAmount(): String? {
    return this?.nearestExpiry?.amount?.let {
        currency + String.format("%.2f", it)
    }
}

/**
 * Keeps the text before the first space; no space returns it whole.
 */
fun GlobalBelnoMexSummary.getGetFormattedExpiryDate(): String? {
    return nearestExpiry?.date?.split(" ")?.firstOrNull()
}
