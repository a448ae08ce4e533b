package com.ixritra.android.data.model

import com.google.gson.annotations.SerializedName as c_2

/**
 * Store lists default to empty but the chat lists default to null, so callers must null-check
 * showLineChat and showFreshChat. Each key in the annotations must match the remote flag name
 * exactly.
 */
data class FeatureFlags(
    @c_2("anniversary_landing_page")
    var anniversaryLandingPage: Boolean = false,
    @c_2("show_slash_prices")
    var showSlashPrices: Boolean = true,
    @c_2("web_editor_hide_top_bar")
    var hideActionBarForWebEditor: Boolean = true,
    @c_2("pass_shipping_credit_store_list")
    var passBelnoMexStoreList: List<String> = emptyList(),
    @c_2("global_shipping_credits")
    var globalShippingCredits: List<String> = emptyList(),
    @c_2("mgm_referral_store_list")
    var mgmReferralStoreList: List<String> = emptyList(),
    @c_2("line_chat")
    var showLineChat: ArrayList<String>? = null,
    @c_2("fresh_chat")
    var showFreshChat: ArrayList<String>? = null,
    @c_2("picsart")
    var showPicsArt: Boolean = true,
    @c_2("facebook_login_photos")
    val isFacebookEnabled: Boolean? = false,
    @c_2("instagram_photos")
    val isInstagramEnabled: Boolean? = false,
    @c_2("photo_picker_continue_button_always_visible")
    val isContinueButtonAlwaysVisible: Boolean? = false,
    @c_2("free_prints_enabled")
    val freePrintsEnabled: Boolean? = false,
    @c_2("kapture_chat")
    val kaptureChatEnabled: Boolean? = false,
    @c_2("shipping_sst_my")
    val shippingSstMy: Boolean? = true,
    @c_2("show_sg_gst")
    val showSgGst: Boolean? = true
)
