/*
 * Derives an affiliate voucher's display status from whether it has a code and its flags.
 */
@file:JvmName("AffiliateInformationVoucherKt")

package com.ixritra.android.data.model

val AffiliateInformationVoucher.status: AffiliateVoucherStatus
    get() = when {
        // With no code only isFullyRedeemed decides; with a code only isUsed does, e.g. code set
        // and isUsed false gives USE_NOW.
        this.voucherCode.isNullOrBlank() && this.isFullyRedeemed.not() -> AffiliateVoucherStatus.COLLECT
        this.voucherCode.isNullOrBlank() && this.isFullyRedeemed -> AffiliateVoucherStatus.FULLY_REDEEMED
        this.voucherCode.isNullOrBlank().not() && this.isUsed.not() -> AffiliateVoucherStatus.USE_NOW
        this.voucherCode.isNullOrBlank().not() && this.isUsed -> AffiliateVoucherStatus.USED
        else -> AffiliateVoucherStatus.COLLECT
    }
