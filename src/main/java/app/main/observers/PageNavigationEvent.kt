/*
 * Page-level navigation requests: pages needing input are data classes carrying it, and the rest
 * are singletons.
 */
package app.main.observers

import com.ixritra.android.data.model.ProductFamily

sealed class PageNavigationEvent {

    /**
     * Abstract rather than sealed, so a when over DefaultPageNavigation alone needs an else
     * branch, while matching it as one branch of PageNavigationEvent stays exhaustive.
     */
    abstract class DefaultPageNavigation : PageNavigationEvent() {
        object NavigateToOnboardingPage : DefaultPageNavigation()
        object NavigateToLoginPage : DefaultPageNavigation()
        object NavigateToSignUpPage : DefaultPageNavigation()
        object NavigateToCheckoutPage : DefaultPageNavigation()
    }

    object NavigateToCartPage : PageNavigationEvent()

    object NavigateToOrdersPage : PageNavigationEvent()

    object NavigateToAddressPage : PageNavigationEvent()

    object NavigateToHomePage : PageNavigationEvent()

    object NavigateToPaymentPage : PageNavigationEvent()

    object NavigateToSearchPage : PageNavigationEvent()

    /**
     * Both ids are non-null Strings, so this event cannot be built without them.
     */
    data class NavigateToProductDetailPage(
        val productMenuId: String,
        val productFamilyId: String
    ) : PageNavigationEvent()

    data class NavigateToPhotoPickerPage(
        val productFamily: ProductFamily
    ) : PageNavigationEvent()

    data class NavigateToDiscoverPage(
        val groupCode: String?
    ) : PageNavigationEvent()

    object NavigateToWishlistPage : PageNavigationEvent()

    object NavigateToSettingsPage : PageNavigationEvent()

    /**
     * A class, not an object, so each instance is distinct and equality is by reference.
     */
    class  NavigateToAboutPage: PageNavigationEvent()

    // Preview navigation event
    object NavigateToPreviewPage : PageNavigationEvent()
}
