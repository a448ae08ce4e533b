/*
 * Holds feature switches and per-store lists read from JSON through Gson. Each property is bound
 * to a JSON key by its @SerializedName annotation, not by its Kotlin name.
 */
package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every constructor parameter has a default, so Kotlin also emits a no-argument constructor. Keys
 * missing from the JSON keep these defaults; for example, a payload without show_slash_prices
 * leaves showSlashPrices true. The two chat lists default to null rather than empty.
 */
data class FeatureFlags(
    @SerializedName("anniversary_landing_page")
    var anniversaryLandingPage: Boolean = false,
    @SerializedName("show_slash_prices")
    var showSlashPrices: Boolean = true,
    @SerializedName("web_editor_hide_top_bar")
    var hideActionBarForWebEditor: Boolean = true,
    @SerializedName("pass_shipping_credit_store_list")
    var passBelnoMexStoreList: List<String> = emptyList(),
    @SerializedName("global_shipping_credits")
    var globalShippingCredits: List<String> = emptyList(),
    @SerializedName("mgm_referral_store_list")
    var mgmReferralStoreList: List<String> = emptyList(),
    @SerializedName("line_chat")
    var showLineChat: ArrayList<String>? = null,
    @SerializedName("fresh_chat")
    var showFreshChat: ArrayList<String>? = null,
    @SerializedName("picsart")
    var showPicsArt: Boolean = true,
    @SerializedName("facebook_login_photos")
    val isFacebookEnabled: Boolean? = false,
    @SerializedName("instagram_photos")
    val isInstagramEnabled: Boolean? = false,
    @SerializedName("photo_picker_continue_button_always_visible")
    val isContinueButtonAlwaysVisible: Boolean? = false,
    @SerializedName("free_prints_enabled")
    val freePrintsEnabled: Boolean? = false,
    @SerializedName("kapture_chat")
    val kaptureChatEnabled: Boolean? = false,
    @SerializedName("shipping_sst_my")
    val shippingSstMy: Boolean? = true,
    @SerializedName("show_sg_gst")
    val showSgGst: Boolean? = true
)
