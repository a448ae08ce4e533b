/*
 * Turns a deeplink Uri into the Intent to launch, choosing by the uri host alone. Most hosts lead
 * to MainActivity with a bottom-navigation index and, when the query supplies data, a MainDeeplink
 * carrying it. Only an affiliate link with a code goes to QrScannerActivity instead. Unknown
 * hosts, and product, partnership, banner and affiliate links missing their parameter, fall back
 * to MainActivity on tab 0 with no deeplink. requiredPartnershipId reaches the intent only for
 * product and productmenu/productfamily links that carry their parameter.
 */
package app.support

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.ixritra.android.data.model.MainDeeplink
import com.ixritra.android.page.main.MainActivity
import com.ixritra.android.page.qrscanner.QrScannerActivity

object DeeplinkRouter {
    /**
     * Hosts are matched exactly and case-sensitively. A null host matches no branch and goes to
     * else.
     */
    fun route(context: Context, uri: Uri, requiredPartnershipId: Boolean): Intent {
        return when (uri.host) {
            "account" -> MainActivity.IntentFactory.createIntent(
                context,
                bottomNavItem = 4
            )
            "pblive" -> {
                // A missing ixritra parameter still builds a deeplink, with a null project id.
                val deeplink = MainDeeplink(
                    ixritraProjectId = uri.getQueryParameter("ixritra")
                )
                // Tab 2, with the ixritra query value as the project id.
                MainActivity.IntentFactory.createIntent(
                    context,
                    bottomNavItem = 2,
                    deeplink = deeplink
                )
            }
            "product" -> {
                // The id parameter is the product code. For example, ?id=ABC gives
                // MainDeeplink(productCode = "ABC") on tab 0.
                val productCode = uri.getQueryParameter("id")
                if (productCode != null) {
                    val deeplink = MainDeeplink(productCode = productCode)
                    MainActivity.IntentFactory.createIntent(
                        context,
                        bottomNavItem = 0,
                        deeplink = deeplink,
                        isPartnershipIdRequired = requiredPartnershipId
                    )
                } else {
                    // Without an id the link still opens tab 0, but with no deeplink and no
                    // partnership flag.
                    MainActivity.IntentFactory.createIntent(context, bottomNavItem = 0)
                }

            }
            "project" -> MainActivity.IntentFactory.createIntent(
                context,
                bottomNavItem = 3
            )
            "voucherwallet", "shipping-credits", "signin", "signup", "referral", "settings" -> {
                // navigateTo carries the host itself, for example "referral", so the six hosts
                // share tab 4 but stay distinguishable in the deeplink.
                val deeplink = MainDeeplink(
                    navigateTo = uri.host
                )
                MainActivity.IntentFactory.createIntent(
                    context,
                    bottomNavItem = 4,
                    deeplink = deeplink
                )
            }
            "productmenu", "productfamily" -> {
                // For these two hosts the partnership id comes from the code parameter, not from
                // id.
                val partnershipId = uri.getQueryParameter("code")
                if (partnershipId != null) {
                    val deeplink = MainDeeplink(partnershipId = partnershipId)
                    MainActivity.IntentFactory.createIntent(
                        context,
                        bottomNavItem = 0,
                        deeplink = deeplink,
                        isPartnershipIdRequired = requiredPartnershipId
                    )
                } else {
                    MainActivity.IntentFactory.createIntent(context, bottomNavItem = 0)
                }
            }
            "cart" -> MainActivity.IntentFactory.createIntent(
                context,
                bottomNavItem = 0,
                deeplink = MainDeeplink(navigateTo = uri.host)
            )
            "order" -> {
                // projectId is read into orderId, and id is read into paymentId.
                val orderId = uri.getQueryParameter("projectId")
                val paymentId = uri.getQueryParameter("id")
                // A last path segment of checkstatus drops orderId. For example, host order, path
                // /checkstatus and query id=7&projectId=9 give paymentId "7" and no orderId. Any
                // other path keeps both.
                val deeplink =
                    if (uri.lastPathSegment == "checkstatus") {
                        MainDeeplink(paymentId = paymentId, navigateTo = uri.host)
                    } else {
                        MainDeeplink(
                            paymentId = paymentId,
                            orderId = orderId,
                            navigateTo = uri.host
                        )
                    }

                MainActivity.IntentFactory.createIntent(
                    context,
                    bottomNavItem = 4,
                    deeplink = deeplink
                )
            }
            "dorviria" -> {
                // file becomes eUrl and uuid becomes orderId. Either may be null, and the intent
                // is built anyway.
                val file = uri.getQueryParameter("file")
                val uuid = uri.getQueryParameter("uuid")
                MainActivity.IntentFactory.createIntent(
                    context,
                    bottomNavItem = 0,
                    deeplink = MainDeeplink(orderId = uuid, eUrl = file)
                )
            }
            "discover" -> {
                // A missing code still builds a discover deeplink, because orEmpty turns it into a
                // non-null query.
                val code = uri.getQueryParameter("code")
                MainActivity.IntentFactory.createIntent(
                    context,
                    bottomNavItem = 0,
                    deeplink = MainDeeplink(discoverQuery = code.orEmpty())
                )
            }
            "freeprints" -> {
                // Tab 1. A missing sharelink passes a null deeplink but still opens tab 1, not tab
                // 0.
                val shareLink = uri.getQueryParameter("sharelink")
                MainActivity.IntentFactory.createIntent(
                    context,
                    bottomNavItem = 1,
                    deeplink = shareLink?.let { MainDeeplink(freePrintsShareLink = shareLink) }
                )
            }
            "banner" -> {
                val bannerId = uri.getQueryParameter("id")
                // With an id present, let builds the banner deeplink on tab 0. A missing id falls
                // through the elvis to the plain tab 0 intent.
                bannerId?.let {
                    MainActivity.IntentFactory.createIntent(
                        context,
                        bottomNavItem = 0,
                        deeplink = MainDeeplink(bannerId = bannerId)
                    )
                } ?: MainActivity.IntentFactory.createIntent(context, bottomNavItem = 0)
            }
            "claimvoucher" -> {
                // Here and for pcp, the whole uri string, query included, is passed on instead of
                // a single parameter.
                MainActivity.IntentFactory.createIntent(
                    context,
                    bottomNavItem = 0,
                    deeplink = MainDeeplink(voucherClaimUrl = uri.toString())
                )
            }
            "pcp" -> {
                MainActivity.IntentFactory.createIntent(
                    context,
                    bottomNavItem = 0,
                    deeplink = MainDeeplink(activityCardUrl = uri.toString())
                )
            }
            "affiliate" -> {
                val code = uri.getQueryParameter("code")
                if (code != null) {
                    // A code opens the QR scanner with the code as referralCode.
                    QrScannerActivity.ScannerIntents.createIntent(context, referralCode = code)
                } else {
                    MainActivity.IntentFactory.createIntent(context, bottomNavItem = 0)
                }
            }

            else -> {
                // Any other host lands on tab 0 with no deeplink.
                MainActivity.IntentFactory.createIntent(context, bottomNavItem = 0)
            }
        }
    }
}
