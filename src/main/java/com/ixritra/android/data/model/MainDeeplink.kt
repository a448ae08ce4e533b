/*
 * Holds values taken from a deep link (ids, codes, host, URLs, a cart voucher, banner and tab) in
 * one Serializable object; every field defaults to null.
 */
package com.ixritra.android.data.model

import java.io.Serializable

/**
 * Java serialization of an instance with a non-null cartVoucher succeeds only if CartVoucher is
 * Serializable too.
 */
data class MainDeeplink(
    var deepLinkProductId: String?=null,
    var deepLinkProjectId: String?=null,
    var deepLinkOrderId: String?=null,
    var deepLinkCode: String?=null,
    var deepLinkGroupCode: String?=null,
    var deepLinkHost: String?=null,
    var deepLinkDorviRiaFileId: String?=null,
    var deepLinkPCP: String?=null,
    var deepLinkPbLiveURL: String?=null,
    var deepLinkFreePrintsSharerLink: String?=null,
    var deepLinkClaimVoucher: String?=null,
    var cartVoucher: CartVoucher?=null,
    var bannerId: String? = null,
    var currentTab: String? = null

):Serializable
