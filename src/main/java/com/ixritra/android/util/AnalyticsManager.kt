/*
 * Sends app events to Firebase Analytics, CleverTap, AppsFlyer and UserTracker. Most report
 * methods start a fire-and-forget coroutine on GlobalScope. They hand their inputs, plus this
 * manager, to event-building functions defined outside the class. A few methods build a Bundle or
 * a property map inline and send it at once. The only shared state is appContext, which is used to
 * look up the Firebase and CleverTap instances on each call, and because launches are never
 * awaited, a caller returns before its event is built and close events have no guaranteed order.
 */
package com.ixritra.android.util

import android.content.Context
import android.os.Bundle

import com.ixritra.android.data.room.model.ProductFamilyEntity
import ci.ProductSizeEntity
import com.appsflyer.AppsFlyerLib
import com.clevertap.android.sdk.CleverTapAPI
import com.google.firebase.analytics.FirebaseAnalytics
import com.ixritra.android.autocrop.FaceDetectorRepository
import com.ixritra.android.data.model.ApOrder
import com.ixritra.android.data.model.Cart
import com.ixritra.android.data.model.CartItem
import com.ixritra.android.data.model.Checkout
import com.ixritra.android.data.model.DorviriaDetails
import com.ixritra.android.data.model.PaymentAction
import com.ixritra.android.data.model.ProductFamily
import com.ixritra.android.data.model.ProductGroupMenu
import com.ixritra.android.data.model.Project
import com.ixritra.android.data.model.SubmitOrderRequestBody
import com.ixritra.android.data.model.Upsell
import com.ixritra.android.data.model.User
import com.ixritra.android.data.repository.ProductMenuRepository
import com.ixritra.android.module.advancededitor.editorconfig.EditorAction

import java.util.HashMap

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import usertracking.UserTracker

/**
 * Holds no state besides appContext, so separate instances behave the same; the context reference
 * is kept for the manager's whole lifetime and used for every Firebase and CleverTap lookup.
 */
class AnalyticsManager(val appContext: Context) {

    // PB Live related
    enum class PbLiveLocations(val value: String) {
        /**
         * Each constant carries in value the exact string for a PB Live screen; renaming a
         * constant changes nothing, but changing value changes the reported string.
         */
        Settings("pb_live_photobooksettings"),
        SinglePhotoMode("pb_live_singlephotomode"),
        IxritraLibrary("pb_live_photobooklibrary"),
        PhotoDetail("pb_live_photodetail"),
        AlbumView("pb_live_albumview"),
        QrShareView("pb_live_qrshareview")
    }

    enum class PbLiveActions(val value: String) {
        /**
         * As with PbLiveLocations, the string in value, not the constant name, is the identifier
         * for each PB Live action.
         */
        DeleteAlbum("pb_live_delete_album"),
        DeletePhoto("pb_live_delete_photo"),
        ShareAlbum("pb_live_share_album"),
        DownloadPhoto("pb_live_downloaded_photo"),
        RenameAlbum("pb_live_rename_album")
    }

    // location of "Create Ixritra Button"
    enum class CreateIxritraLocation(val value: String) {
        NavBar("navigation_bar"),
        CenterButton("center_button")
    }

    enum class MobileVerificationStatus(val status:String) {
        /**
         * status holds the lower-case word for each outcome; reportVerifyCode takes one of these
         * constants.
         */
        SUCCESS("success"),
        ERROR("error"),
        FAIL("fail")
    }

    enum class TrackingStatusOfVoucher(val status:String) {
        /**
         * Voucher outcomes taken by reportApplyVoucher; the status strings are lower-case snake
         * case, e.g. REQUIRE_VERIFICATION carries "require_verification".
         */
        REQUIRE_VERIFICATION("require_verification"),
        ERROR("error"),
        INVALID("invalid"),
        VALID("valid")
    }

    fun reportAddToCartEvent(project: Project, cart: Cart?, upsell: Upsell?) {
        // A null cart drops the event entirely, while a null upsell is passed through as is; the
        // coroutine runs on GlobalScope's default dispatcher, so this returns before the event is
        // built.
        GlobalScope.launch {
            cart?.let { addToCartEvent(it, project, upsell, this@AnalyticsManager) }
        }
    }

    fun reportAutoCropSettings(autoCropOption: FaceDetectorRepository.AutoCropOptions) {
        GlobalScope.launch {
            // The option is passed on unchecked; only the dialog variant below accepts and filters
            // a null option.
            autoCropSettingsEvent(autoCropOption, this@AnalyticsManager)
        }
    }

    fun reportAutoCropCompleted(
        trackCancelConfirmation: Boolean,
        totalNoImage: Int,
        timeTakenInSec: Long,
        project: Project?
    ) {
        // The project gates the event: with a null project nothing is reported, even though the
        // counts and time are known.
        GlobalScope.launch {
            project?.let {
                autoCropCompletedEvent(trackCancelConfirmation, it, totalNoImage, timeTakenInSec, this@AnalyticsManager)
            }
        }
    }

    fun reportAutoCropDialogOptionSelected(options: FaceDetectorRepository.AutoCropOptions?) {
        GlobalScope.launch {
            options?.let { autoCropDialogOptionSelectedEvent(it, this@AnalyticsManager) }
        }
    }

    fun reportAutoCropCancelled(imagesAutocropped: Int, imagesSelected: Int) {
        GlobalScope.launch {
            // Both counts are passed on as given, including zero, with no check that
            // imagesAutocropped stays within imagesSelected.
            autoCropCancelledEvent(imagesAutocropped, imagesSelected, this@AnalyticsManager)
        }
    }

    fun reportVerifyCode(verificationStatus: MobileVerificationStatus) {
        GlobalScope.launch {
            // This call resolves to a reportVerifyCode that also takes the manager, not to this
            // one-argument method, so it does not recurse.
            reportVerifyCode(verificationStatus, this@AnalyticsManager)
        }
    }

    fun reportCheckoutEvent(cart: Cart?) {
        GlobalScope.launch {
            cart?.let { this@AnalyticsManager.trackCheckoutEvent(it) }
        }
    }

    fun identifyUser(userId: String?) {
        // All three trackers always get the same id; a null userId becomes the literal
        // "ANONYMOUS", so signed-out sessions share one id instead of keeping the previous user's.
        if (userId != null) {
            FirebaseAnalytics.getInstance(appContext).setUserId(userId)
            UserTracker.getInstance().setUserId(userId)
            AppsFlyerLib.getInstance().setCustomerUserId(userId)
        } else {
            FirebaseAnalytics.getInstance(appContext).setUserId("ANONYMOUS")
            UserTracker.getInstance().setUserId("ANONYMOUS")
            AppsFlyerLib.getInstance().setCustomerUserId("ANONYMOUS")
        }
    }

    fun reportViewContent(productFamily: ProductFamilyEntity, it: ProductSizeEntity?) {
        GlobalScope.launch {
            // Only productFamily is required here; the size entity may be null and is handed on
            // first, ahead of the family.
            reportViewContent(it, productFamily, this@AnalyticsManager)
        }
    }

    fun reportViewProductFamily(productFamily: ProductFamilyEntity) {
        GlobalScope.launch {
            reportViewProductFamily(productFamily, this@AnalyticsManager)
        }
    }

    fun reportRemoveItemFromCart(cartItem: CartItem, cart: Cart?, productMenuRepository: ProductMenuRepository?) {
        GlobalScope.launch {
            // The repository, not the cart, gates this event: a null cart is still passed on, but
            // a null productMenuRepository drops the event.
            productMenuRepository?.let { reportRemoveItemFromCartEvent(cart, cartItem, this@AnalyticsManager, it) }
        }
    }

    fun reportTemplateSelectionEvent(family: ProductFamily?, selectedTemplate:String?) {
        GlobalScope.launch {
            // A null template is reported as an empty string, while a null family drops the event.
            family?.let { reportTemplateSelectionEvent(it, selectedTemplate.orEmpty(), this@AnalyticsManager) }
        }
    }

    fun reportSearchKeyword(currentStore:String?, searchKeyword:String?, selectedProduct:String?) {
        // Logged synchronously on the calling thread; store and keyword are put even when null,
        // but selected_product is added only when present, so searches without a pick lack that
        // key rather than carrying null.
        val bundle = Bundle()
        bundle.putString("store", currentStore)
        bundle.putString("language_code", LocaleManager.currentLanguage.languageCode)
        bundle.putString("keyword", searchKeyword)
        if (selectedProduct != null) {
            bundle.putString("selected_product", selectedProduct)
        }
        FirebaseAnalytics.getInstance(appContext).logEvent("search_keyword", bundle)
    }

    fun logReferralInvite(source: String) {
        val bundle = Bundle()
        bundle.putString("source", source)
        FirebaseAnalytics.getInstance(appContext).logEvent("referral_invite", bundle)
    }

    fun logDismissedMinNotification(event: String) {
        val bundle = Bundle()
        bundle.putString("event", event)
        FirebaseAnalytics.getInstance(appContext).logEvent("dismissed_min_notification", bundle)
    }

    fun reportAppSettingsDisplay() {
        // The safe call skips the event when CleverTap returns no default instance; the same holds
        // for every getDefaultInstance call below.
        CleverTapAPI.getDefaultInstance(appContext, null)?.pushEvent("app_settings_display")
    }

    /** A retry on a screen of results; null values are left out. */
    fun reportTryAgainCat(categoryId: String?, searchKeyword: String?, selectedProduct: String?, hasResults: Boolean) {
        val bundle = Bundle()
        categoryId?.let { bundle.putString("category_id", it) }
        searchKeyword?.let { bundle.putString("keyword", it) }
        selectedProduct?.let { bundle.putString("selected_product", it) }
        // has_results is always present, unlike the three optional keys; e.g. categoryId "12" with
        // null keyword and product yields only category_id and has_results.
        bundle.putBoolean("has_results", hasResults)
        FirebaseAnalytics.getInstance(appContext).logEvent("try_again_cat", bundle)
    }

    fun reportApplyVoucher(voucherCode: String, voucherStatus: TrackingStatusOfVoucher) {
        GlobalScope.launch {
            // The voucher code is passed on unchanged alongside the status constant.
            applyVoucherEvent(voucherCode, voucherStatus, this@AnalyticsManager)
        }
    }

    fun reportCartDisplay() {
        GlobalScope.launch {
            // Pushes only the name cart_display with no properties.
            CleverTapAPI.getDefaultInstance(appContext, null)?.pushEvent("cart_display")
        }
    }

    /** Reported when the last item leaves the cart. */
    fun reportEmptyCartEvent() {
        GlobalScope.launch {
            CleverTapAPI.getDefaultInstance(appContext, null)?.pushEvent("empty_cart")
        }
    }

    fun reportPurchaseEvent(checkout: Checkout?, action: PaymentAction?, cart: Cart?, accessToken:String?, productMenuRepository: ProductMenuRepository?) {
        // This is the only launch here that passes an explicit context, Dispatchers.IO, and not the
        // GlobalScope default.
        GlobalScope.launch(Dispatchers.IO) {
            // A null productMenuRepository drops the purchase event; checkout, cart, action and
            // accessToken may each be null and are passed on unchanged.
            productMenuRepository?.let { purchaseEventTracking(checkout, cart, action, this@AnalyticsManager, accessToken, it) }
        }
    }

    fun reportEditorStart(currentProject:Project?, isFixToA4:Boolean, isAutoCropped:Boolean) {
        GlobalScope.launch {
            // A null project drops the editor-start event; the two flags are passed on with it.
            currentProject?.let { this@AnalyticsManager.trackEditorStart(it, isFixToA4, isAutoCropped) }
        }
    }

    fun reportExitEditor(isSave: Boolean) {
        GlobalScope.launch {
            reportExitEditor(isSave, this@AnalyticsManager)
        }
    }

    fun reportShowAccountLinkScreen() {
        GlobalScope.launch {
            CleverTapAPI.getDefaultInstance(appContext, null)?.pushEvent("account_exists_link_display")
        }
    }

    fun reportTabDisplay(pageNumber: Int, store:String?) {
        // Maps a page number to an event: 1 rewards landing, 3 projects, 4 profile, 89 orders.
        // Page 2 reports the PB Live tab only when store is known and sends nothing otherwise, and
        // any other number, such as 0 or 5, falls to home_display with the store.
        when(pageNumber) {
            1 -> {
                CleverTapAPI.getDefaultInstance(appContext, null)?.pushEvent("page_loaded_rewards_landing")
            }
            2 -> {
                if (store!=null) {
                    GlobalScope.launch {
                        // Unlike the CleverTap cases in this when, which push on the caller's
                        // thread, this one runs inside a coroutine.
                        reportPbLiveTabClick(store)
                    }
                }
            }
            3 -> {
                CleverTapAPI.getDefaultInstance(appContext, null)?.pushEvent("projects_display")
            }
            4 -> {
                CleverTapAPI.getDefaultInstance(appContext, null)?.pushEvent("profile_display")
            }
            89 -> {
                CleverTapAPI.getDefaultInstance(appContext, null)?.pushEvent("order_display")
            }
            else -> {
                val objectMap = HashMap<String, Any>()
                // A null store becomes the string "null" because this property map holds non-null
                // values of type Any.
                objectMap.put("store", store ?: "null")
                CleverTapAPI.getDefaultInstance(appContext, null)?.pushEvent("home_display", objectMap)
            }
        }
    }

    fun reportFSTCheckout(cart: Cart?, orderId: String?) {
        GlobalScope.launch {
            // The cart gates the event; orderId may be null and is passed on unchanged.
            cart?.let { reportFSTCheckout(it, orderId, this@AnalyticsManager) }
        }
    }

    fun reportSectionDisplay(sectionAnalyticsName:String?) {
        GlobalScope.launch {
            // Passes a fixed event name, discover_display, together with the possibly null section
            // name.
            reportSectionDisplayEvent(this@AnalyticsManager, sectionAnalyticsName, "discover_display")
        }
    }

    fun reportDiscoverTabSelectedDisplay(groupMenu: ProductGroupMenu) {
        GlobalScope.launch {
            this@AnalyticsManager.trackDiscoverTabSelected(groupMenu)
        }
    }

    fun reportHomeSection(section: String?, pageNumber: Int, assetName:String?, action:String, hasLogin: String) {
        GlobalScope.launch {
            // Null section and asset names become empty strings; action and hasLogin must be
            // given.
            reportHomeSection(section.orEmpty(), pageNumber, assetName.orEmpty(), action, hasLogin, this@AnalyticsManager)
        }
    }

    fun reportUserDoNotLinkAccount() {
        GlobalScope.launch {
            CleverTapAPI.getDefaultInstance(appContext, null)?.pushEvent("account_exists_link_no")
        }
    }

    fun reportUserLinkAccount() {
        GlobalScope.launch {
            CleverTapAPI.getDefaultInstance(appContext, null)?.pushEvent("account_exists_link_yes")
        }
    }

    fun reportTapOnContinueWithSocialAccount() {
        GlobalScope.launch {
            CleverTapAPI.getDefaultInstance(appContext, null)?.pushEvent("signin_social_exists_continue")
        }
    }

    fun reportTapOnLoginWithDifferentAccount() {
        GlobalScope.launch {
            CleverTapAPI.getDefaultInstance(appContext, null)?.pushEvent("signin_social_exists_stop")
        }
    }


    fun reportTapOnSetPassword() {
        GlobalScope.launch {
            CleverTapAPI.getDefaultInstance(appContext, null)?.pushEvent("signin_social_exists_set_password")
        }
    }

    fun reportShowExistingAccountScreen(loginType:String?) {
        GlobalScope.launch {
            // A null login type is reported as an empty string.
            reportShowExistingAccountScreenEvent(loginType.orEmpty(), this@AnalyticsManager)
        }

    }

    fun reportDisplaySignInScreen(earn:String?) {
        GlobalScope.launch {
            // A null earn value is reported as an empty string.
            this@AnalyticsManager.trackSignInScreen(earn.orEmpty())
        }
    }

    fun reportSocialMediaRegister(loginType:String?) {
        GlobalScope.launch {
            reportSocialMediaRegisterEvent(loginType.orEmpty(), this@AnalyticsManager)
        }
    }

    fun reportHasLogin(origin: String?, hasLogin:Boolean) {
        GlobalScope.launch {
            // The hand-off reorders the arguments: hasLogin comes first and origin, defaulted to
            // empty, comes last.
            reportHasLogin(hasLogin, this@AnalyticsManager, origin.orEmpty())
        }
    }

    fun reportUserLogin(loginType:String?) {
        GlobalScope.launch {
            reportUserLogin(loginType.orEmpty(), this@AnalyticsManager)
        }
    }

    fun reportUserApplyFilter(sku: String, effectName: String) {
        GlobalScope.launch {
            reportUserApplyFilterEvent(this@AnalyticsManager, effectName, sku)
        }
    }

    fun reportRequestVerificationCode(telephoneCode: String, resend: Boolean) {
        GlobalScope.launch {
            reportRequestVerificationCodeEvent(this@AnalyticsManager, telephoneCode, resend)
        }
    }

    fun reportSupportChat(screenName: String, resend: Boolean) {
        GlobalScope.launch {
            reportSupportChatEvent(this@AnalyticsManager, screenName, resend)
        }
    }

    fun reportEnhanceCompleted(numOfSuccess: Int, numOfEnhanced: Int, timeTaken: Long, sku: String) {
        GlobalScope.launch {
            this@AnalyticsManager.trackEnhanceCompleted(numOfEnhanced, numOfSuccess, timeTaken, sku)
        }
    }

    fun reportEnhanceStopAll(numOfSuccess: Int, numOfEnhanced: Int) {
        GlobalScope.launch {
            this@AnalyticsManager.trackEnhanceStopAll(numOfSuccess, numOfEnhanced)
        }
    }

    fun reportTapOnBookEditorSnackBar(button: String?) {
        GlobalScope.launch {
            // A null button label is reported as an empty string.
            reportTapOnBookEditorSnackBarEvent(button.orEmpty(), this@AnalyticsManager)
        }
    }

    fun reportOrderNow(submitOrderRequestBody: SubmitOrderRequestBody, cart:Cart?) {
        GlobalScope.launch {
            // The cart is not checked here and may be passed on as null, unlike most cart-taking
            // methods above.
            reportOrderNowAnalytics(cart, submitOrderRequestBody, this@AnalyticsManager)
        }
    }

    fun reportOrderFixProjectEvent(apOrder: ApOrder?, failed: Int) {
        GlobalScope.launch {
            // A null apOrder drops the event; the failed count is passed on as given.
            apOrder?.let { reportOrderFixProjectEvent(it, failed, this@AnalyticsManager) }
        }
    }

    fun reportDorviriaDetailsDisplay(ebookDetails: DorviriaDetails?) {
        GlobalScope.launch {
            // A null details object drops the event.
            ebookDetails?.let { this@AnalyticsManager.trackDorviriaDetailsDisplay(it) }
        }
    }

    fun reportDorviriaShareNowClick(ebookcode: String?, targetAccessType: String, sharelink: Boolean) {
        GlobalScope.launch {
            // A null book code becomes an empty string, while the access type and share flag must
            // be given.
            reportDorviriaShareNowClick(ebookcode.orEmpty(), targetAccessType, sharelink, this@AnalyticsManager)
        }
    }

    /** The e-photobook fileId is opened in the viewer. */
    fun reportDorviriaView(ebookDetails: DorviriaDetails, fileId: String) {
        GlobalScope.launch {
            // type is "owned" when isOwner is true, else "shared"; a missing productCode is sent
            // as "null". For example, a shared book with no code and file "f1" gives sku "null",
            // file "f1", type "shared".
            val properties = HashMap<String, Any>()
            properties["sku"] = ebookDetails.productCode ?: "null"
            properties["file"] = fileId
            properties["type"] = if (ebookDetails.isOwner) "owned" else "shared"
            CleverTapAPI.getDefaultInstance(appContext, null)?.pushEvent("ebook_view", properties)
        }
    }

    /** The e-photobook was added to the cart; orderId when the server names one. */
    fun reportDorviriaAddCartSuccess(ebookDetails: DorviriaDetails, orderId: String?) {
        GlobalScope.launch {
            val properties = HashMap<String, Any>()
            properties["sku"] = ebookDetails.productCode ?: "null"
            // order_id falls back to "null" when no id is given, so the key is always present.
            properties["order_id"] = orderId ?: "null"
            CleverTapAPI.getDefaultInstance(appContext, null)?.pushEvent("ebook_add_to_cart", properties)
        }
    }

    fun reportDorviriaViewModeOrientationChange(horizontal: Boolean) {
        GlobalScope.launch {
            reportDorviriaViewModeOrientationChange(horizontal, this@AnalyticsManager)
        }
    }

    fun reportDorviriaViewModeShareClick() {
        GlobalScope.launch {
            // Pushes an empty property map rather than calling the no-property overload; the back,
            // seek and apq_no events follow the same pattern.
            CleverTapAPI.getDefaultInstance(appContext, null)?.pushEvent("ebook_viewmode_share", HashMap<String, Any>())
        }
    }

    /** The user leaves the e-photobook viewer. */
    fun trackBackNavigation() {
        GlobalScope.launch {
            CleverTapAPI.getDefaultInstance(appContext, null)?.pushEvent("ebook_viewmode_back", HashMap<String, Any>())
        }
    }

    fun reportDorviriaViewModeSeekClick() {
        GlobalScope.launch {
            CleverTapAPI.getDefaultInstance(appContext, null)?.pushEvent("ebook_viewmode_gotopage", HashMap<String, Any>())
        }
    }

    /** The free-prints history was shown, for the [times]th time, opened from [eventFrom]. */
    fun trackFreePrintsHistoryScreenView(times: Int, eventFrom: String?) {
        GlobalScope.launch {
            val properties = HashMap<String, Any>().apply {
                // times is stored as an Int rather than a string, and eventFrom falls back to
                // "null".
                put("times", times)
                put("event_from", eventFrom ?: "null")
            }
            CleverTapAPI.getDefaultInstance(appContext, null)?.pushEvent("free_prints_history_display", properties)
        }
    }

    /** The cart showed the qualified-promotion banner for the qualified item [sku]. */
    fun apqDisplayEventClevertapReport(sku: String, store: String) {
        GlobalScope.launch {
            val properties = HashMap<String, Any>().apply {
                put("sku", sku)
                put("store", store)
            }
            // Both values are required, so the map always holds sku and store.
            CleverTapAPI.getDefaultInstance(appContext, null)?.pushEvent("apq_display", properties)
        }
    }

    /** The user accepted the qualified promotion for the item [sku]. */
    fun apqYesEventCleverTapReport(sku: String) = reportEventWithSku("apq_yes", sku)

    /** The user declined the qualified promotion. */
    fun apqNoEventCleverTapEventReport() {
        GlobalScope.launch {
            CleverTapAPI.getDefaultInstance(appContext, null)?.pushEvent("apq_no", HashMap<String, Any>())
        }
    }

    /** The user opened the preview of a product variant on the upgrades screen. */
    fun userOpenedVariantPreview() {
        // Logged synchronously with an empty Bundle, so only the event name is recorded.
        FirebaseAnalytics.getInstance(appContext).logEvent("variant_preview_opened", Bundle())
    }

    fun reportEventWithSku(event: String?, sku:String) {
        GlobalScope.launch {
            // A null event name is sent as an empty string; the inner call takes the manager
            // first, then sku, then the name.
            reportEventWithSku(this@AnalyticsManager, sku, event.orEmpty())
        }
    }

    fun reportEditorAction(action:EditorAction) {
        val bundle = Bundle()

        //If toString() contains '$' it has no readable description,
        //so log the simple class name instead
        bundle.putString("item_name", if (action.toString().contains("$")) action::class.java.simpleName else action.toString())
        FirebaseAnalytics.getInstance(appContext).logEvent("editor_action", bundle) //EVENT: editor_action with params item_name
    }

    companion object {

        @JvmStatic
        fun reportCreateIxritraButton(location: CreateIxritraLocation, store:String?) {
            GlobalScope.launch {
                // The map is built inside a coroutine; store falls back to "null" and location is
                // stored as the enum constant itself, not its value string.
                val objectMap = HashMap<String, Any>()
                objectMap.put("store", store ?: "null")
                objectMap.put("location", location)
            }
        }

        @JvmStatic
        fun reportLetsGetStartedClicked(store:String?) {
            GlobalScope.launch {
                val objectMap = HashMap<String, Any>()
                // store falls back to the string "null" when absent.
                objectMap.put("store", store ?: "null")
            }
        }

        @JvmStatic
        fun buildUserAttributes(user:User?, isLoggedIn: Boolean) {
            val objectMap = HashMap<String, Any>()
            // A null user gives "null" for both names; login_status is the number 1 when logged in
            // and 0 otherwise, and source is always "app".
            objectMap.put("first_name", user?.firstName ?: "null")
            objectMap.put("last_name", user?.lastName ?: "null")
            objectMap.put("login_status", if (isLoggedIn) 1 else 0)
            objectMap.put("source", "app")
        }
    }


}
