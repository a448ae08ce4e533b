/*
 * Gson request body pairing qualifier and qualified item hash-key lists with a voucher code; every
 * field, and each list element, may be null.
 */
package com.ixritra.android.data.api

import com.google.gson.annotations.SerializedName

data class ApplyPromotionRequestBody(@SerializedName("qualifier_item_hash_keys") var qualifierItemHashKeys: List<String?>?
                                     , @SerializedName("qualified_item_hash_keys") var qualifiedItemHashKeys: List<String?>?
                                     , @SerializedName("voucher_code") var voucherCode: String?
)
