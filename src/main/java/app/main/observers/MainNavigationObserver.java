package app.main.observers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.SparseArray;
import android.view.View;

import androidx.lifecycle.Observer;

import com.freshchat.consumer.sdk.Freshchat;
import com.ixritra.android.R;
import com.ixritra.android.data.model.FreePrints;
import com.ixritra.android.data.repository.UserRepository;
import com.ixritra.android.module.photopicker.PhotoPickerActivity;
import com.ixritra.android.module.simplewebview.SimpleWebViewActivity;
import com.ixritra.android.page.appsettings.AppSettingsActivity;
import com.ixritra.android.page.cart.cartlist.CartActivity;
import com.ixritra.android.page.chat.ChatWebActivity;
import com.ixritra.android.page.discover.DiscoverActivity;
import com.ixritra.android.page.main.MainActivity;
import com.ixritra.android.page.newarrivals.NewArrivalsActivity;
import com.ixritra.android.page.products.ProductsDetailActivity;
import com.ixritra.android.page.search.SearchActivity;
import com.ixritra.android.page.settings.SessionViewModel;

import app.databinding.MainNavigationBinding;
import extensions.ViewModelExtensionsKt;
import helpers.FormatHelper;
import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;
import java.util.HashMap;

/**
 * One class serves two streams. Mode 0 handles free prints state, and every other mode value
 * handles page navigation events.
 */
public final class MainNavigationObserver implements Observer<Object> {
    public final int mode;

    public final MainActivity activity;

    public MainNavigationObserver(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object o) {
        try {
            MainActivity mainActivity = activity;
            switch (mode) {
                case 0: {
                    FreePrintsState state = (FreePrintsState) o;
                    int i = MainActivity.DEFAULT_INDEX;
                    Intrinsics.checkNotNullParameter(mainActivity, "this$0");

                    // Any state that is not Available, including a null one, hides the free prints
                    // menu item.
                    if (state instanceof FreePrintsState.Available) {
                        FreePrintsState.Available available = (FreePrintsState.Available) state;
                        if (available.showBadge) {
                            FreePrints freePrints = available.freePrints;
                            Integer freePrintsBalance;
                            int balance;
                            // A missing FreePrints or a null balance counts as 0, so no badge is
                            // added.
                            if (freePrints != null && (freePrintsBalance = freePrints.getFreePrintsBalance()) != null) {
                                balance = freePrintsBalance;
                            } else {
                                balance = 0;
                            }
                            // Nothing changes when the balance is 0 or negative. A badge that
                            // already exists stays as it was.
                            if (balance > 0) {
                                MainPagerAdapter pagerAdapter = mainActivity.pagerAdapter;
                                if (pagerAdapter == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("pagerAdapter");
                                    throw null;
                                }
                                // This is the id stored under key 1. If none is stored there, the
                                // update is skipped.
                                Number number = (Integer) pagerAdapter.menuItemIds.get(1);
                                if (number != null) {
                                    int menuItemId = number.intValue();
                                    MainNavigationBinding binding = mainActivity.binding;
                                    if (binding == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                                        throw null;
                                    }
                                    jc.a_2 badge = binding.bottomNav.a(menuItemId);
                                    Integer badgeBalance;
                                    int badgeCount;
                                    if (freePrints != null && (badgeBalance = freePrints.getFreePrintsBalance()) != null) {
                                        badgeCount = badgeBalance;
                                    } else {
                                        badgeCount = 0;
                                    }
                                    // The balance is read a second time and clamped at 0. For a
                                    // balance of 3, the badge count is 3.
                                    int max = Math.max(0, badgeCount);

                                    // Shows the free prints balance on the badge with a 10px offset
                                    jc.b_2 badgeState = badge.e;
                                    jc.b_2.a_2 currentState = badgeState.b;
                                    jc.b_2.a_2 overridingState = badgeState.a;
                                    // The count is written only when it differs, but the offsets
                                    // below are reapplied on every update.
                                    if (currentState.e != max) {
                                        overridingState.e = max;
                                        currentState.e = max;
                                        badge.c.d = true;
                                        badge.h();
                                        badge.invalidateSelf();
                                    }
                                    overridingState.n = 10;
                                    currentState.n = 10;
                                    badge.h();
                                    overridingState.p = 10;
                                    currentState.p = 10;
                                    badge.h();
                                }
                            }
                        } else {
                            // When showBadge is false, the badge is removed whatever the balance
                            // is.
                            MainPagerAdapter pagerAdapter = mainActivity.pagerAdapter;
                            if (pagerAdapter == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("pagerAdapter");
                                throw null;
                            }
                            Number number = (Integer) pagerAdapter.menuItemIds.get(1);
                            if (number != null) {
                                int menuItemId = number.intValue();
                                MainNavigationBinding binding = mainActivity.binding;
                                if (binding == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                                    throw null;
                                }

                                // Removes the badge from the matching navigation item
                                ad.d_2 menuView = binding.bottomNav.b;
                                ad.d_2.f(menuItemId);
                                SparseArray<jc.a_2> badges = menuView.q;
                                jc.a_2 badge = badges.get(menuItemId);
                                ad.d_2.f(menuItemId);
                                ad.a_2[] itemViews = menuView.f;
                                ad.a_2 itemView;
                                // itemView is left null when the view array is null or when no
                                // item has this menu id.
                                findItem: {
                                    if (itemViews != null) {
                                        for (int index = 0; index < itemViews.length; index++) {
                                            itemView = itemViews[index];
                                            if (itemView.getId() == menuItemId) {
                                                break findItem;
                                            }
                                        }
                                    }
                                    itemView = null;
                                }
                                if (itemView != null && itemView.B != null) {
                                    View icon = itemView.k;
                                    if (icon != null) {
                                        // Clipping is turned back on before the badge is taken off
                                        // the item.
                                        itemView.setClipChildren(true);
                                        itemView.setClipToPadding(true);
                                        jc.a_2 itemBadge = itemView.B;
                                        if (itemBadge != null) {
                                            if (itemBadge.d() != null) {
                                                itemBadge.d().setForeground(null);
                                            } else {
                                                icon.getOverlay().remove(itemBadge);
                                            }
                                        }
                                    }
                                    itemView.B = null;
                                }
                                // The entry is removed only if it was present, and the array stays
                                // keyed by menu item id.
                                if (badge != null) {
                                    badges.remove(menuItemId);
                                }
                            }
                        }
                    } else {
                        MainNavigationBinding binding = mainActivity.binding;
                        if (binding == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                            throw null;
                        }
                        binding.bottomNav.getMenu().findItem(R.id.free_prints).setVisible(false);
                    }
                    return;
                }
                default: {
                    PageNavigationEvent it = (PageNavigationEvent) o;
                    int i = MainActivity.DEFAULT_INDEX;
                    Intrinsics.checkNotNullParameter(mainActivity, "this$0");

                    // Tab indices used here are checkout 0, onboarding 1, login 2 and sign-up 3.
                    if (Intrinsics.areEqual(it, PageNavigationEvent.DefaultPageNavigation.NavigateToCheckoutPage.INSTANCE)) {
                        mainActivity.selectTab(0);
                    } else if (Intrinsics.areEqual(it, PageNavigationEvent.DefaultPageNavigation.NavigateToLoginPage.INSTANCE)) {
                        mainActivity.selectTab(2);
                    } else if (Intrinsics.areEqual(it, PageNavigationEvent.DefaultPageNavigation.NavigateToSignUpPage.INSTANCE)) {
                        mainActivity.selectTab(3);
                    } else if (Intrinsics.areEqual(it, PageNavigationEvent.DefaultPageNavigation.NavigateToOnboardingPage.INSTANCE)) {
                        mainActivity.selectTab(1);
                    } else if (Intrinsics.areEqual(it, PageNavigationEvent.NavigateToAddressPage.INSTANCE)) {

                        // User Support

                        Intent intent = new Intent(Intent.ACTION_SENDTO);

                        // The version text is built from literals. The body format below gets it
                        // as its only argument, so that format may reference one placeholder at
                        // most, or String.format throws MissingFormatArgumentException.
                        String versionFormat = mainActivity.getString(R.string.profile_app_version);
                        String version = FormatHelper.formatWithArgs(new Object[]{"2.116.1", 2944}, 2, versionFormat,
                                "format(format, *args)");

                        // Using ACTION_SENDTO with a mailto URI limits the chooser to apps that
                        // handle email.
                        intent.setData(Uri.fromParts("mailto", "support@mail.example", null));

                        String bodyFormat = mainActivity.getString(R.string.profile_email_body);
                        String body = String.format(bodyFormat, Arrays.copyOf(new Object[]{version}, 1));

                        intent.putExtra(Intent.EXTRA_TEXT, body);

                        Intent shareIntent = Intent.createChooser(intent, mainActivity.getString(R.string.order_contact_support_team));
                        mainActivity.startActivity(shareIntent);

                    } else if (Intrinsics.areEqual(it, PageNavigationEvent.NavigateToCartPage.INSTANCE)) {

                        Intent browserIntent = new Intent();
                        browserIntent.setAction(Intent.ACTION_VIEW);
                        browserIntent.setData(Uri.parse("http://link.example/app"));
                        // If no app handles ACTION_VIEW, this throws ActivityNotFoundException,
                        // and the outer catch rethrows it unchanged.
                        mainActivity.startActivity(browserIntent);

                    } else if (Intrinsics.areEqual(it, PageNavigationEvent.NavigateToOrdersPage.INSTANCE)) {
                        // Chat page

                        mainActivity.startActivity(new Intent(mainActivity, ChatWebActivity.class));

                    } else if (Intrinsics.areEqual(it, PageNavigationEvent.NavigateToPaymentPage.INSTANCE)) {

                        String url = "https://apps.site.example/devs/ja/app/";
                        String targetUrlMode = "browser=external";
                        // If this branch is taken, the URL opens outside the app. Otherwise it
                        // goes to SimpleWebViewActivity under the "extra_url" key.
                        if (kotlin.text.b_2.B0(url, targetUrlMode, true)) {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            mainActivity.startActivity(browserIntent);
                        } else {
                            Intent simpleWebView = new Intent(mainActivity, SimpleWebViewActivity.class);
                            simpleWebView.putExtra("extra_url", url);
                            mainActivity.startActivity(simpleWebView);
                        }
                    } else {
                        if (it instanceof PageNavigationEvent.NavigateToProductDetailPage) {

                            int productMenuId = ProductsDetailActivity.defaultId;
                            // Only the menu id and the family id come from the event. The other
                            // optional arguments are null.
                            Intent intent = ProductsDetailActivity.IntentBuilder.createIntent(
                                    mainActivity, ((PageNavigationEvent.NavigateToProductDetailPage) it).productMenuId,
                                    null,
                                    ((PageNavigationEvent.NavigateToProductDetailPage) it).productFamilyId, null, null, 116);
                            mainActivity.startActivity(intent);

                        } else if (it instanceof PageNavigationEvent.NavigateToPhotoPickerPage) {

                            int default_value = PhotoPickerActivity.DEFAULT_VALUE;
                            Intent intent = PhotoPickerActivity.IntentFactory.createIntent(mainActivity, ((PageNavigationEvent.NavigateToPhotoPickerPage) it).productFamily, null, null, null, null, 96);
                            mainActivity.startActivity(intent);

                        } else if (it instanceof PageNavigationEvent.NavigateToDiscoverPage) {
                            // Discover

                            String groupCode = ((PageNavigationEvent.NavigateToDiscoverPage) it).groupCode;
                            Intent bundle = new Intent(mainActivity, DiscoverActivity.class);
                            bundle.putExtra("extra_deep_link_group_id", groupCode);
                            mainActivity.startActivity(bundle);

                        } else if (it instanceof PageNavigationEvent.NavigateToAboutPage) {

                            // new Arrivals Activity

                            mainActivity.startActivity(new Intent(mainActivity, NewArrivalsActivity.class));

                        } else if (it instanceof PageNavigationEvent.NavigateToHomePage) {
                            // App Setting

                            mainActivity.startActivity(new Intent(mainActivity, AppSettingsActivity.class));

                        } else if (it instanceof PageNavigationEvent.NavigateToSearchPage) {
                            // Checkout cart

                            int NEW_FLAGS = CartActivity.DEFAULT_FLAGS4;
                            // The cart is opened with the activity's current mainDeeplink.
                            Intent intent = CartActivity.Navigator.createIntent(mainActivity, mainActivity.mainDeeplink, null, 4);
                            mainActivity.startActivity(intent);
                        } else if (it instanceof PageNavigationEvent.NavigateToWishlistPage) {
                            // Search Activity
                            mainActivity.startActivity(new Intent(mainActivity, SearchActivity.class));
                            // Passing zero for both transitions makes the search screen appear
                            // without an animation.
                            mainActivity.overridePendingTransition(0, 0);
                        } else if (!(it instanceof PageNavigationEvent.NavigateToSettingsPage)
                                && it instanceof PageNavigationEvent.NavigateToPreviewPage) {

                            // Settings events end here with no action. Only preview events reach
                            // Freshchat.
                            SessionViewModel sessionViewModel = mainActivity.mainViewModel;
                            if (sessionViewModel == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("mainViewModel");
                                throw null;
                            }

                            UserRepository userRepository = sessionViewModel.getUserRepository();
                            Context context = ViewModelExtensionsKt.getContext(sessionViewModel);

                            String userStore = userRepository.sharedPreferenceManager.getStore();
                            String userCountry = userRepository.sharedPreferenceManager.getUserCountry();

                            HashMap<String, String> userProperty = new HashMap<>();

                            // A null store or country is left out of the map instead of being sent
                            // as a null value.
                            if (userStore != null) {
                                userProperty.put("store", userStore);
                            }
                            if (userCountry != null) {
                                userProperty.put("user_country", userCountry);
                            }

                            // User properties are set before conversations are shown, so both use
                            // the same context from the view model.
                            Freshchat.getInstance(context).setUserProperties(userProperty);

                            Freshchat.showConversations(context);
                        }
                    }
                    return;
                }
            }
        } catch (Throwable throwable) {
            // Every throwable, checked or not, is rethrown as it is rather than wrapped. Callers
            // see the original type.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
