/*
 * Voucher display states, picked by the status extension.
 */
package com.ixritra.android.data.model

enum class AffiliateVoucherStatus {
    COLLECT, USE_NOW, USED, FULLY_REDEEMED
}
