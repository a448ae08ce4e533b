/*
 * These extension properties turn a GlobalBelnoMexSummary into display strings, and JvmName fixes
 * the Java class that holds them.
 */
@file:JvmName("GlobalBelnoMexSummaryKt")

package com.ixritra.android.data.model

/**
 * Joins currency and balance with no separator, so "USD" and 12.5 give "USD12.50". A null part
 * adds nothing.
 */
val GlobalBelnoMexSummary.getFormattedBalance: String
    get() = (currency ?: "") + (balance?.let { String.format("%.2f", it) } ?: "")


/**
 * Returns null when the receiver, nearestExpiry or amount is null.
 */
val GlobalBelnoMexSummary?.getFormattedExpireAmount: String?
    get() = this?.nearestExpiry?.amount?.let {
        (this.currency ?: "") + String.format("%.2f", it)
    }

/**
 * Keeps only the text before the first space.
 */
val GlobalBelnoMexSummary.getFormattedExpiryDate: String?
    get() = nearestExpiry?.date?.split(" ")?.firstOrNull()
