/*
 * Shared date pattern, with zone offset, for parsing voucher expiry timestamps.
 */
@file:JvmName("PromotionVoucherKt")

package com.ixritra.android.data.model

const val PROMOTION_EXPIRY_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSSSSZ"
