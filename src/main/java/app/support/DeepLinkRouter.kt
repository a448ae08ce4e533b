/*
 * Turns an incoming deep link URI into an Android Intent in two steps. parseDeepLink reads the
 * URI's host and query parameters into one variant of the sealed DeepLink hierarchy. resolveIntent
 * then maps that variant to an intent for MainActivity or QrScannerActivity. No state is kept
 * between calls, and each call parses the URI afresh. Unknown hosts fall back to the home tab
 * instead of failing, and so do links missing a required parameter.
 */
package app.support

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.ixritra.android.data.model.MainDeeplink
import com.ixritra.android.page.main.MainActivity
import com.ixritra.android.page.qrscanner.QrScannerActivity

object DeepLinkRouter {
    /**
     * Builds the intent that opens the destination of the given deep link URI.
     */
    fun resolveIntent(context: Context, deepLink: Uri): Intent {
        // The parsed value is named deeplink while the raw Uri stays deepLink, and the branches
        // use both. PCP and claim-voucher links forward deepLink.toString(), the whole URI,
        // instead of their parsed fields. Order, account-style and chat links forward
        // deepLink.host. DeepLink is sealed and this when is an expression, so the compiler
        // requires a branch for every variant, and adding a variant forces a new branch here.
        return when (val deeplink = parseDeepLink(deepLink)) {
            // Home opens tab 0 and carries no MainDeeplink payload.
            DeepLink.TabDestination.HomeTab -> MainActivity.IntentFactory.createIntent(context, selectTab = 0)
            // Cart has no tab index of its own: it opens tab 0 and carries deepLinkHost "cart" for
            // MainActivity to act on.
            DeepLink.TabDestination.CartTab -> MainActivity.IntentFactory.createIntent(
                context,
                selectTab = 0,
                deeplink = MainDeeplink(deepLinkHost = "cart")
            )
            DeepLink.TabDestination.AccountTab -> MainActivity.IntentFactory.createIntent(
                context,
                selectTab = 4
            )
            DeepLink.TabDestination.ProjectTab -> MainActivity.IntentFactory.createIntent(
                context,
                selectTab = 3
            )
            is DeepLink.ToPCP -> MainActivity.IntentFactory.createIntent(
                context,
                selectTab = 0,
                deeplink = MainDeeplink(deepLinkPCP = deepLink.toString())
            )
            is DeepLink.ToQrCodeReader -> QrScannerActivity.ScannerIntents.createIntent(
                context,
                affiliateCode = deeplink.code
            )
            is DeepLink.ToOrder -> MainActivity.IntentFactory.createIntent(
                context,
                selectTab = 4,
                deeplink = MainDeeplink(deepLinkHost = deepLink.host, deepLinkProjectId = deeplink.projectId, deepLinkOrderId = deeplink.orderId)
            )
            is DeepLink.ToProductDetails -> MainActivity.IntentFactory.createIntent(
                context,
                selectTab = 0,
                clearTop = false,
                deeplink = MainDeeplink(deepLinkProductId = deeplink.productId)
            )
            is DeepLink.ToProductFamily -> MainActivity.IntentFactory.createIntent(
                context,
                selectTab = 0,
                clearTop = false,
                deeplink = MainDeeplink(deepLinkCode = deeplink.code)
            )
            is DeepLink.ToProductMenu -> MainActivity.IntentFactory.createIntent(
                context, selectTab = 0, clearTop = false, deeplink = MainDeeplink(deepLinkCode = deeplink.code)
            )
            is DeepLink.ClaimVoucher -> MainActivity.IntentFactory.createIntent(
                context, selectTab = 0, deeplink = MainDeeplink(deepLinkClaimVoucher = deepLink.toString())
            )
            is DeepLink.ToBanner -> MainActivity.IntentFactory.createIntent(
                context, selectTab = 0, deeplink = MainDeeplink(bannerId = deeplink.bannerId)
            )
            is DeepLink.ToDorviRiaDetails -> MainActivity.IntentFactory.createIntent(
                context,
                selectTab = 0,
                deeplink = MainDeeplink(
                    deepLinkProjectId = deeplink.dorviRiaProjectId,
                    deepLinkDorviRiaFileId = deeplink.dorviRiaFileId)
            )
            is DeepLink.ToDiscover -> MainActivity.IntentFactory.createIntent(
                context,
                selectTab = 0,
                deeplink = MainDeeplink(deepLinkGroupCode = deeplink.groupCode)
            )
            is DeepLink.ToPbLiveProject -> MainActivity.IntentFactory.createIntent(
                context,
                selectTab = 2,
                deeplink = MainDeeplink(deepLinkPbLiveURL = deeplink.pbLiveURL)
            )
            // These seven variants all open tab 4, the same index AccountTab uses. They pass the
            // URI host, for example "settings" or "signin", so the receiver can tell them apart.
            DeepLink.SettingsDeepLink,
            DeepLink.ShippingCreditsDeepLink,
            DeepLink.VoucherWalletDeepLink,
            DeepLink.FreePrintsDeepLink,
            DeepLink.SignUpDeepLink,
            DeepLink.SignInDeepLink,
            DeepLink.ReferralDeepLink -> MainActivity.IntentFactory.createIntent(
                context,
                selectTab = 4,
                deeplink = MainDeeplink(deepLinkHost = deepLink.host)
            )
            // Chat also forwards its host, but opens tab 0.
            DeepLink.ChatDeepLink -> MainActivity.IntentFactory.createIntent(
                context,
                selectTab = 0,
                deeplink = MainDeeplink(deepLinkHost = deepLink.host)
            )
        }
    }

    /**
     * Gives the same result as resolveIntent, to which it only delegates.
     */
    fun getDeepLinkIntent(context: Context, deepLink: Uri): Intent = resolveIntent(context, deepLink)

    /**
     * Matching goes by host alone, except for order links, which also look at the last path
     * segment. Query values come from Uri.getQueryParameter, which returns null for an absent key.
     */
    fun parseDeepLink(deepLink: Uri): DeepLink {
        // A null host matches no string branch and lands in else, so it yields HomeTab just as
        // "home" or an empty host does.
        return when (deepLink.host) {
            "home", "" -> DeepLink.TabDestination.HomeTab
            "project" -> DeepLink.TabDestination.ProjectTab
            "account" -> DeepLink.TabDestination.AccountTab
            "cart" -> DeepLink.TabDestination.CartTab
            "signup" -> DeepLink.SignUpDeepLink
            "signin" -> DeepLink.SignInDeepLink
            "shipping-credits" -> DeepLink.ShippingCreditsDeepLink
            "voucherwallet" -> DeepLink.VoucherWalletDeepLink
            "referral" -> DeepLink.ReferralDeepLink
            "settings" -> DeepLink.SettingsDeepLink
            "affiliate" -> {
                // Without a code the link opens home rather than the scanner, so ToQrCodeReader is
                // only built with a non-null code.
                when (val code = deepLink.getQueryParameter("code")) {
                    null -> DeepLink.TabDestination.HomeTab
                    else -> DeepLink.ToQrCodeReader(code = code)
                }
            }
            "order" -> {
                val orderId = deepLink.getQueryParameter("id")
                val projectKey = deepLink.getQueryParameter("projectId")
                // Take host order, path /checkstatus and query id=5&projectId=9: this gives
                // ToOrder(projectId = null, orderId = "5"). Any other path, or none, keeps
                // projectId as "9". orderId is null in both cases if id is absent.
                if (deepLink.lastPathSegment == "checkstatus") {
                    DeepLink.ToOrder(projectId = null, orderId = orderId)
                } else {
                    DeepLink.ToOrder(projectId = projectKey, orderId = orderId)
                }
            }
            "freeprints" -> DeepLink.FreePrintsDeepLink
            "pcp" -> {
                // All three values may be null. resolveIntent does not read them and sends the
                // full URI string instead.
                val partnerCode = deepLink.getQueryParameter("partner")
                val partnerCategoryCode = deepLink.getQueryParameter("category")
                val productCode = deepLink.getQueryParameter("product")
                DeepLink.ToPCP(partnerCode = partnerCode, partnerCategoryCode = partnerCategoryCode, productCode = productCode)
            }
            "product" -> {
                // This uses the same fallback as affiliate: without an id the link opens home,
                // which lets ToProductDetails hold a non-null productId.
                deepLink.getQueryParameter("id")?.let { id ->
                    DeepLink.ToProductDetails(productId = id)
                } ?: DeepLink.TabDestination.HomeTab
            }
            "productfamily" -> {
                // productfamily and productmenu share this null-code fallback to home. That is why
                // ToProductFamily and ToProductMenu can declare non-null codes.
                when (val code = deepLink.getQueryParameter("code")) {
                    null -> DeepLink.TabDestination.HomeTab
                    else -> DeepLink.ToProductFamily(code = code)
                }
            }
            "productmenu" -> {
                when (val code = deepLink.getQueryParameter("code")) {
                    null -> DeepLink.TabDestination.HomeTab
                    else -> DeepLink.ToProductMenu(code = code)
                }
            }
            "claimvoucher" -> {
                // Each parameter may be null independently. As with PCP, resolveIntent forwards
                // the raw URI, not these fields.
                DeepLink.ClaimVoucher(
                    promotionId = deepLink.getQueryParameter("promotionid"),
                    voucherCode = deepLink.getQueryParameter("vouchercode"),
                    redirectUri = deepLink.getQueryParameter("redirect"))
            }
            "banner" -> {
                val bannerId = deepLink.getQueryParameter("id")
                // A missing id falls back to home, so ToBanner is only built with a non-null
                // bannerId.
                bannerId?.let { DeepLink.ToBanner(bannerId = it) } ?: DeepLink.TabDestination.HomeTab
            }
            "dorviria" -> {
                // The "file" parameter sits in a local named projectKey but becomes
                // dorviRiaFileId, while "uuid" becomes dorviRiaProjectId. resolveIntent sends the
                // latter as deepLinkProjectId.
                val projectKey = deepLink.getQueryParameter("file")
                val dorviRiaProjectId = deepLink.getQueryParameter("uuid")
                DeepLink.ToDorviRiaDetails(dorviRiaFileId = projectKey, dorviRiaProjectId = dorviRiaProjectId)
            }
            "pblive" -> {
                // The value may be null, and unlike product or banner links there is no home
                // fallback: ToPbLiveProject is built either way.
                val url = deepLink.getQueryParameter("ixritra")
                DeepLink.ToPbLiveProject(pbLiveURL = url)
            }
            "discover" -> {
                val groupCode = deepLink.getQueryParameter("code")
                // A missing code becomes an empty string, so groupCode is never null here even
                // though the field is nullable.
                DeepLink.ToDiscover(groupCode = groupCode ?: "")
            }
            "chat" -> {
                DeepLink.ChatDeepLink
            }
            else -> {
                // Any host not listed above, including a null host, opens the home tab.
                DeepLink.TabDestination.HomeTab
            }
        }
    }

    /**
     * Variants that need no data are singleton objects. Those carrying query values are data
     * classes, so they compare by value.
     */
    sealed class DeepLink {
        /**
         * Groups the four variants that name a main-screen tab index directly. Of these, only
         * CartTab adds a payload in resolveIntent.
         */
        sealed class TabDestination: DeepLink() {
            object HomeTab: TabDestination()
            object ProjectTab: TabDestination()
            object AccountTab: TabDestination()
            object CartTab: TabDestination()
        }
        object ChatDeepLink: DeepLink()
        object SignInDeepLink: DeepLink()
        object SignUpDeepLink: DeepLink()
        object VoucherWalletDeepLink: DeepLink()
        object SettingsDeepLink: DeepLink()
        /**
         * Both fields are nullable because the parser requires neither parameter, and it drops
         * projectId for checkstatus paths.
         */
        data class ToOrder(
            val projectId: String?,
            val orderId: String?,
        ): DeepLink()
        data class ToDorviRiaDetails(
            val dorviRiaFileId: String?,
            val dorviRiaProjectId: String?,
        ): DeepLink()
        data class ToPCP(
            val partnerCode: String?,
            val partnerCategoryCode: String?,
            val productCode: String?,
        ): DeepLink()
        /**
         * The type allows null, but the parser only builds this variant when the code is present.
         */
        data class ToQrCodeReader(val code: String?): DeepLink()
        /**
         * Fields mirror the promotionid, vouchercode and redirect query parameters, each nullable.
         */
        data class ClaimVoucher(
            val promotionId: String?,
            val voucherCode: String?,
            val redirectUri: String?,
        ): DeepLink()
        data class ToBanner(
            val bannerId: String?
        ): DeepLink()
        /**
         * Non-null because the parser checks the id before building this variant.
         */
        data class ToProductDetails(val productId: String): DeepLink()
        data class ToProductFamily(val code: String): DeepLink()
        data class ToProductMenu(val code: String): DeepLink()
        object ShippingCreditsDeepLink: DeepLink()
        object ReferralDeepLink: DeepLink()
        object FreePrintsDeepLink: DeepLink()
        /**
         * Holds the raw value of the "ixritra" query parameter, or null when it is absent.
         */
        data class ToPbLiveProject(val pbLiveURL: String?): DeepLink()
        /**
         * Nullable in type, yet the parser always passes a string, substituting an empty one for a
         * missing code.
         */
        data class ToDiscover(val groupCode: String?): DeepLink()
    }
}
