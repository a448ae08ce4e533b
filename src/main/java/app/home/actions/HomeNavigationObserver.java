/*
 * Routes LiveData values from the home page to UI actions on one HomePageFragment, choosing the
 * event family by the kind fixed at construction. Each branch matches the value against event
 * subtypes with an instanceof chain checked top to bottom, and the first match wins. Claim events
 * drive a loading dialog and a result toast. Navigation events build an Intent from the event's
 * fields and start it from the fragment, sometimes for a result. Every path goes through the
 * fragment, so it must be attached whenever a value arrives.
 */
package app.home.actions;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.lifecycle.Observer;

import app.base.BaseFragment;
import androidx.core.content.ContextCompat;
import app.main.observers.ClaimEvent;
import app.main.observers.HomeNavigationEvent;
import app.support.DeepLinkRouter;
import kotlin.jvm.internal.Intrinsics;

import com.ixritra.android.R;
import com.ixritra.android.data.model.DorviriaDetails;
import com.ixritra.android.module.login.LoginActivity;
import com.ixritra.android.module.onboarding.CountrySelectionActivity;
import com.ixritra.android.module.simplewebview.SimpleWebViewActivity;
import com.ixritra.android.page.campaign.CampaignWebActivity;
import com.ixritra.android.page.cart.cartlist.CartActivity;
import com.ixritra.android.page.chat.ChatWebActivity;
import com.ixritra.android.page.discover.DiscoverActivity;
import com.ixritra.android.page.dorviria.DorviRiaDetailsActivity;
import com.ixritra.android.page.dorviria.EphotobooksListActivity;
import com.ixritra.android.page.home.HomePageFragment;
import com.ixritra.android.page.partner.PartnerProductsActivity;
import com.ixritra.android.page.productcarousel.ProductCarouselActivity;
import com.ixritra.android.page.products.ProductsDetailActivity;
import com.ixritra.android.page.projects.ProjectsActivity;

import java.util.Objects;

/**
 * Observer of the home page: kind 0 handles voucher claim events, any other kind
 * opens the screen a navigation event asks for.
 */
public final class  HomeNavigationObserver implements Observer {
    /**
     * 0 expects ClaimEvent values and every other value expects HomeNavigationEvent. A mismatched
     * value fails with ClassCastException on the cast.
     */
    public final int kind;
    /**
     * The fragment supplies the context, string resources, dialogs and activity launching for
     * every branch. requireContext throws IllegalStateException if it is not attached.
     */
    public final HomePageFragment homeFragment;

    public HomeNavigationObserver(HomePageFragment homeFragment, int kind) {
        this.kind = kind;
        this.homeFragment = homeFragment;
    }

    @Override
    public final void onChanged(Object value) {
        HomePageFragment fragment = this.homeFragment;
        // Every path in case 0 returns, so the switch never falls through into the navigation
        // handling.
        switch (kind) {
            case 0:
                ClaimEvent it = (ClaimEvent) value;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // ClaimStart opens a loading dialog titled with the loading string. Only the
                // success or failure branches below hide it again.
                if (it instanceof ClaimEvent.ClaimStart) {
                    fragment.showAlert(null, fragment.getString(R.string.dialog_title_loading));
                    return;
                } else if (it instanceof ClaimEvent.ClaimSuccess) {
                    fragment.hideLoading();
                    String message = fragment.getString(R.string.voucher_added_to_wallet);
                    Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.voucher_added_to_wallet)");
                    fragment.showToast(message, ContextCompat.getDrawable(fragment.requireContext(), R.drawable.bg_toast_success));
                    return;
                } else if (!(it instanceof ClaimEvent.ClaimFailed)) {
                    return;
                } else {
                    fragment.hideLoading();
                    String errorMessage = ((ClaimEvent.ClaimFailed) it).getErrorMessage();
                    // A failure without a message falls back to the generic try again string, so
                    // the toast always has text.
                    if (errorMessage == null) {
                        errorMessage = fragment.getString(R.string.voucher_something_wrong_try_again);
                        Intrinsics.checkNotNullExpressionValue(errorMessage, "getString(R.string.vouch\u2026omething_wrong_try_again)");
                    }
                    fragment.showToast(errorMessage, ContextCompat.getDrawable(fragment.requireContext(), R.drawable.bg_toast_fail));
                    return;
                }
            default:
                // A null value or a subtype not listed below matches no instanceof test, falls to
                // the final else and does nothing.
                HomeNavigationEvent result = (HomeNavigationEvent) value;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // This event opens CampaignWebActivity with no extras.
                if (result instanceof HomeNavigationEvent.NavigateToHomeEvent) {
                    Context context = fragment.requireContext();
                    Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
                    fragment.startActivity(new Intent(context, CampaignWebActivity.class));
                    return;
                } else if (result instanceof HomeNavigationEvent.NavigateToDeepLink) {
                    Context context = fragment.requireContext();
                    Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
                    // The action url is parsed as given and handed to DeepLinkRouter, and the
                    // intent it returns is started directly.
                    Uri parse = Uri.parse(((HomeNavigationEvent.NavigateToDeepLink) result).getActionUrl());
                    Intrinsics.checkNotNullExpressionValue(parse, "parse(result.actionUrl)");
                                        fragment.startActivity(DeepLinkRouter.INSTANCE.resolveIntent(context, parse));
                    return;
                } else if (result instanceof HomeNavigationEvent.NavigateToSettingsEvent) {
                    Context context = fragment.requireContext();
                    Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
                    // Both login launches pass the same "other" source string. Request code 10
                    // here and 11 for the voucher login below are what separate them when results
                    // come back.
                    fragment.startActivityForResult(LoginActivity.IntentFactory.INSTANCE.createIntent(context, "other", null), 10);
                    return;
                } else if (result instanceof HomeNavigationEvent.NavigateToLoginForClaimVoucher) {
                    Context context = fragment.requireContext();
                    Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
                    // The event's action url goes in as the third argument, where the settings
                    // case passes null.
                    fragment.startActivityForResult(LoginActivity.IntentFactory.INSTANCE.createIntent(context, "other", ((HomeNavigationEvent.NavigateToLoginForClaimVoucher) result).getActionUrl()), 11);
                    return;
                } else if (result instanceof HomeNavigationEvent.NavigateToSimpleWebEvent) {
                    // The context goes straight to the launcher without a not-null check, with
                    // null as the third argument.
                    SimpleWebViewActivity.IntentFactory.launch(fragment.requireContext(), ((HomeNavigationEvent.NavigateToSimpleWebEvent) result).getActionUrl(), null);
                    return;
                } else if (result instanceof HomeNavigationEvent.NavigateToProductDetailPageEvent) {
                    Context context = fragment.requireContext();
                    Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
                    // The menu id, deep link product id, deep link code and promotion voucher come
                    // straight from the event. The fourth argument is always null here.
                    fragment.startActivity(ProductsDetailActivity.IntentBuilder.createIntent(context, ((HomeNavigationEvent.NavigateToProductDetailPageEvent) result).getProductMenuId(), ((HomeNavigationEvent.NavigateToProductDetailPageEvent) result).getDeepLinkProductId(), null, ((HomeNavigationEvent.NavigateToProductDetailPageEvent) result).getDeepLinkCode(), ((HomeNavigationEvent.NavigateToProductDetailPageEvent) result).getPromotionVoucher()));
                    return;
                } else if (result instanceof HomeNavigationEvent.NavigateToPartnerProductsEvent) {
                    Context context = fragment.requireContext();
                    Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
                    HomeNavigationEvent.NavigateToPartnerProductsEvent partnerEvent = (HomeNavigationEvent.NavigateToPartnerProductsEvent) result;
                    // partnerId is a boxed Integer, so putExtra resolves to the Serializable
                    // overload. A null id is stored as a null extra.
                    Integer partnerId = partnerEvent.getPartnerId();
                    Intent intent = new Intent(context, PartnerProductsActivity.class);
                    intent.putExtra("partnerId", partnerId);
                    intent.putExtra("deeplink_uri", partnerEvent.getDeepLinkUri());
                    fragment.startActivity(intent);
                    return;
                } else if (result instanceof HomeNavigationEvent.NavigateToDiscoverEvent) {
                    Context context = fragment.requireContext();
                    Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
                    // The group code from the event selects which discover group is opened.
                    fragment.startActivity(DiscoverActivity.DiscoverLauncher.INSTANCE.createIntent(context, ((HomeNavigationEvent.NavigateToDiscoverEvent) result).getGroupCode()));
                    return;
                } else if (result instanceof HomeNavigationEvent.NavigateToDorviRiaDetailsEvent) {
                    Context context = fragment.requireContext();
                    Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
                    // The whole details object is stored as the extra, not just an id, under the
                    // key "extra_deep_link_file_id".
                    DorviriaDetails eBookDetails = ((HomeNavigationEvent.NavigateToDorviRiaDetailsEvent) result).getDorviriaDetails();
                    Intent intent = new Intent(context, DorviRiaDetailsActivity.class);
                    intent.putExtra("extra_deep_link_file_id", eBookDetails);
                    fragment.startActivity(intent);
                    return;
                } else if (result instanceof HomeNavigationEvent.NavigateToProductCarouselEvent) {
                    Context context = fragment.requireContext();
                    Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
                    HomeNavigationEvent.NavigateToProductCarouselEvent carouselEvent = (HomeNavigationEvent.NavigateToProductCarouselEvent) result;
                    int pageComponentDataId = carouselEvent.getPageComponentDataId();
                    String title = carouselEvent.getTitle();
                    // A null title throws here, before any intent is built.
                    Intrinsics.checkNotNullParameter(title, "title");
                    Intent intent = new Intent(context, ProductCarouselActivity.class);
                    intent.putExtra("extra_component_data_id", pageComponentDataId);
                    intent.putExtra("extra_top_app_bar_title", title);
                    fragment.startActivity(intent);
                    return;
                } else if (result instanceof HomeNavigationEvent.NavigateToHelpEvent) {
                    Context context = fragment.requireContext();
                    Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
                    // The deep link uri extra is set to an explicit null String. The intent is
                    // launched through the fragment's activity result launcher rather than
                    // startActivity.
                    Intent intent = new Intent(context, CountrySelectionActivity.class);
                    intent.putExtra("extra_deeplink_uri", (String) null);
                    fragment.getActivityResultLauncher().launch(intent);
                    // The fade transition must come after the launch, since
                    // overridePendingTransition applies to the activity start just requested.
                    fragment.requireActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    return;
                } else if (result instanceof HomeNavigationEvent.NavigateToCheckoutEvent) {
                    // This event opens ChatWebActivity with no extras and no not-null check on the
                    // context.
                    fragment.startActivity(new Intent(fragment.requireContext(), ChatWebActivity.class));
                    return;
                } else if (result instanceof HomeNavigationEvent.NavigateToCartEvent) {
                    Context context = fragment.requireContext();
                    Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
                    HomeNavigationEvent.NavigateToCartEvent navigateToCartEvent = (HomeNavigationEvent.NavigateToCartEvent) result;
                    // The earned free print points from the event are passed along with null as
                    // the second argument.
                    fragment.startActivity(CartActivity.Navigator.createIntent(context, null, navigateToCartEvent.getEarnedFreePrintPoints()));
                    return;
                } else if (result instanceof HomeNavigationEvent.NavigateToBackEvent) {
                    Context context = fragment.requireContext();
                    Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
                    // This event starts ProjectsActivity with no extras.
                    fragment.startActivity(new Intent(context, ProjectsActivity.class));
                    return;
                } else if (result instanceof HomeNavigationEvent.NavigateToProfileEvent) {
                    Context context = fragment.requireContext();
                    Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
                    // This event starts EphotobooksListActivity with no extras.
                    fragment.startActivity(new Intent(context, EphotobooksListActivity.class));
                    return;
                } else {
                    return;
                }
        }
    }
}
